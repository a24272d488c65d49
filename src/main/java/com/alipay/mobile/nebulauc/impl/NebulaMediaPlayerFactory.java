/*
 * A factory that the UC WebView calls to get media players, handing out MediaPlayerImpl instances.
 * init must run first: until it sets mValid, valid() reports false and create returns null. It
 * claims support for every URL and codec, and declines only file-descriptor sources and app asset
 * or resource URIs.
 */
package com.alipay.mobile.nebulauc.impl;

import android.content.Context;

import com.alipay.mobile.nebula.util.H5Log;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;

import java.util.Locale;

public class NebulaMediaPlayerFactory implements MediaPlayerFactory {
    private static final String TAG = "NebulaPlayerFactory";

    private Settings mSettings;
    private boolean mValid;

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public boolean valid() {
        return mValid;
    }

    @Override
    public boolean isMediaSupported(String url) {
        return true;
    }

    @Override
    public boolean isTypeSupported(String mimeCodec) {
        return true;
    }

    @Override
    public String[] typeSupports() {
        return null;
    }

    @Override
    public String playerName() {
        return "NebulaMediaPlayer";
    }

    @Override
    public boolean mediaControllerOnlyForSelfPlayer() {
        return true;
    }

    @Override
    public void init(Context ctx, Settings settings, String pluginSettings) {
        mSettings = settings;
        mValid = true;
    }

    @Override
    public MediaPlayer create(int id, Context ctx, String customPlayerParams, boolean audioOnly, boolean sourceIsFileDescriptor, String mediaUri) {
        //file descriptor sources are not supported
        if (!mValid || sourceIsFileDescriptor) {
            return null;
        }

        if (mediaUri != null) {
            String uri = mediaUri.toLowerCase(Locale.getDefault());
            if (uri.startsWith("file:///android_asset/") || uri.startsWith("android.resource://")) {
                return null;
            }
        }

        try {
            return new MediaPlayerImpl(ctx);
        } catch (Throwable ex) {
            H5Log.e(TAG, "create MediaPlayer failed", ex);
        }

        return null;
    }

    @Override
    public MediaController createMediaController(int id, Context ctx) {
        // No custom controller is supplied for any player.
        return null;
    }
}
