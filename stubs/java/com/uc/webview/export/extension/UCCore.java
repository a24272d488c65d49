// Stand-in for the UC web view SDK's UCCore: holds the installed media player factory and makes a
// player from it for a page's media element, as the web view does.
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;

public class UCCore {
    private static MediaPlayerFactory factory;

    public static void setMediaPlayerFactory(MediaPlayerFactory playerFactory, Context ctx, String pluginSettings) {
        playerFactory.init(ctx, new Settings(), pluginSettings);
        factory = playerFactory;
    }

    /** The web view's player for a media element, or null when no valid factory takes the source. */
    public static MediaPlayer createMediaPlayer(int id, Context ctx, boolean audioOnly, boolean sourceIsFileDescriptor, String mediaUri) {
        if (factory == null || !factory.valid() || !factory.isMediaSupported(mediaUri)) {
            return null;
        }
        return factory.create(id, ctx, null, audioOnly, sourceIsFileDescriptor, mediaUri);
    }
}
