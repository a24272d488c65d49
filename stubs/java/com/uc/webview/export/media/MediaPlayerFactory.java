// Stand-in for the UC web view SDK's MediaPlayerFactory: what the web view asks for a player of a
// page's media element (installed with UCCore.setMediaPlayerFactory).
package com.uc.webview.export.media;

import android.content.Context;

public interface MediaPlayerFactory {
    boolean valid();

    boolean isMediaSupported(String url);

    boolean isTypeSupported(String mimeCodec);

    String[] typeSupports();

    String playerName();

    boolean mediaControllerOnlyForSelfPlayer();

    void init(Context ctx, Settings settings, String pluginSettings);

    MediaPlayer create(int id, Context ctx, String customPlayerParams, boolean audioOnly, boolean sourceIsFileDescriptor, String mediaUri);

    MediaController createMediaController(int id, Context ctx);
}
