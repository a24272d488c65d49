/*
 * Adapts an ijkplayer instance to the UC WebView MediaPlayer interface. The constructor builds and
 * configures the player and registers this object as every player callback. The WebView then
 * drives playback through string commands in execute, and player callbacks are passed on to the
 * MediaPlayerListener as named messages. mDuration, recorded when the player reports prepared, is
 * the bound that execute uses to check seek positions. If the constructor fails it only logs, and
 * when that leaves mMediaPlayer null, execute answers false to every command.
 */
package com.alipay.mobile.nebulauc.impl;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class MediaPlayerImpl implements MediaPlayer, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "mPaaSPlayer";
    /**
     * Passed as the fast-play option and never changed in this class.
     */
    private int mFastPlay = 0;
    /**
     * True only when GLES 3.0 is supported and the pbo_jni library loaded.
     */
    private boolean mUsePBO = false;

    //All related to playing
    private MediaPlayerListener mListener;
    private IjkMediaPlayer mMediaPlayer;
    private int mVideoWidth, mVideoHeight;
    /**
     * Stays 0 until onPrepared runs with a listener set, and seekTo rejects every position while
     * it is 0.
     */
    private long mDuration; //ms

    MediaPlayerImpl(Context ctx) {
        try {
            mUsePBO = VideoUtils.supportGles30(ctx);
            if (mUsePBO) {
                // A failed native load only turns mUsePBO off instead of aborting construction.
                try {
                    AppUtils.loadLibrary("pbo_jni");
                } catch (Throwable e) {
                    H5Log.e(TAG, "loadLibrary pbo_jni failed.");
                    mUsePBO = false;
                }
            }

            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);

            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast-play", mFastPlay);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videotoolbox", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // With start-on-prepared off, playback begins only on the start command, not when
            // preparing finishes.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1048576);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_mpeg4", 1);
        } catch (Throwable e) {
            H5Log.e(TAG, e);
        }
    }

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public Object execute(String cmdID, int arg1, int arg2, Object obj) {
        //no verbose log for getCurrentPosition
        if (!"getCurrentPosition".equals(cmdID)) {
            Log.v(TAG, "execute " + cmdID + " " + arg1 + " " + arg2 + " " + obj);
        }

        if (mMediaPlayer == null) {
            return false;
        }
        switch (cmdID) {
            case "setDataSource": {
                // When obj is not an Object[], nothing is set and the command still reports
                // success.
                if (obj instanceof Object[]) {
                    Object[] params = (Object[]) obj;
                    // Expected layout is {file descriptor, Uri, header map}.
                    if (params.length != 3) {
                        throw new RuntimeException("invalid data source");
                    }
                    if (params[0] instanceof FileDescriptor) {
                        throw new RuntimeException("ijk MediaPlayer doesn't support FileDescriptor");
                    } else if (params[1] instanceof Uri) {
                        Uri uri = (Uri) params[1];
                        try {
                            String dataSourceUrl = uri.toString();
                            Map<String, String> headerParams;
                            // A caller's header map is edited in place, while a missing or non-map
                            // value becomes an empty map. Both spellings of the Referer header are
                            // removed before the source is set.
                            if (params[2] instanceof Map) {
                                headerParams = (Map<String, String>) params[2];}
                            else {
                                headerParams = new HashMap<>();
                            }
                            headerParams.remove("Referer");
                            headerParams.remove("referer");
                            mMediaPlayer.setDataSource(dataSourceUrl, headerParams);
                        } catch (Throwable ex) {
                            Log.e(TAG, "setDataSource", ex);
                            return false;
                        }
                        return true;
                    }
                    // Reached when the second element is neither a FileDescriptor case nor a Uri,
                    // for example a String URL.
                    throw new RuntimeException("invalid params " + params[1]);
                }
                return true;
            }
            case "needSurface": {
                return true;
            }
            case "setSurface":
                setSurface((Surface) obj);
                return true;
            case "getCurrentPosition": {
                return mMediaPlayer.getCurrentPosition();
            }
            case "prepareAsync":
                try {
                    mMediaPlayer.prepareAsync();
                } catch (Throwable ex) {
                    Log.e(TAG, "prepareAsync", ex);
                    // The listener waits for onPrepared or onError, so the failure goes to it.
                    onError(mMediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    return false;
                }
                return true;
            case "start":
                mMediaPlayer.start();
                return true;
            case "pause":
                mMediaPlayer.pause();
                return true;
            case "seekTo":
                // With mDuration 10000, a request for 12000 or -1 is logged and skipped, while
                // 5000 seeks. Before prepare, mDuration is 0, so every seek is skipped.
                if (arg1 < 0 || arg1 > mDuration || mDuration <= 0) {
                    Log.i(TAG, "seekTo - invalid position: pos/duration " + arg1 + "/" + mDuration);
                    break;
                }
                mMediaPlayer.seekTo(arg1);
                return true;
            case "setVolume": {
                // Expects a two-element array of left and right volumes.
                Float[] volumes = (Float[]) obj;
                mMediaPlayer.setVolume(volumes[0], volumes[1]);
                return true;
            }
            case "release":
                // The surface is detached first so the player holds no surface while it is
                // released.
                setSurface(null);
                mMediaPlayer.release();
                return true;
            default:
                return false;
        }

        // Only the skipped-seek break reaches this line, so an invalid seek still reports true.
        return Boolean.TRUE;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mListener == null) return;
        mListener.onMessage("onBufferingUpdate", percent, 0, null);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mListener == null) return;
        mListener.onMessage("onCompletion", 0, 0, null);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Reports the error as handled only when a listener received it.
        if (mListener == null) return false;
        mListener.onMessage("onError", what, extra, null);
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mListener == null) return;
        // The duration is only recorded when a listener exists, so without one seeks stay
        // rejected.
        mDuration = mp.getDuration();
        mListener.onMessage("onPrepared", (int) mDuration, 0, null);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mListener == null) return;
        mListener.onMessage("onSeekComplete", 0, 0, null);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (mListener == null) return;
        // Repeated reports of the same size are dropped; for example, 1280x720 sent twice gives
        // the listener one message.
        if (mVideoWidth != width || mVideoHeight != height) {
            mVideoWidth = width;
            mVideoHeight = height;
            mListener.onMessage("onVideoSizeChanged", width, height, null);
        }
    }

    private void setSurface(Surface surface) {
        if (mMediaPlayer != null)
            mMediaPlayer.setSurface(surface);
    }

    /**
     * Follows ContextWrapper base contexts until it finds an Application. Any other context falls
     * back to its application context, and null yields null.
     */
    private static Application applicationFromContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Application) {
            return (Application) context;
        } else if (context instanceof ContextWrapper) {
            return applicationFromContext(((ContextWrapper) context).getBaseContext());
        }

        return applicationFromContext(context.getApplicationContext());
    }
}
