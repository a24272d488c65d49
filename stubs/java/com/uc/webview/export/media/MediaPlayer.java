// Stand-in for the UC web view SDK's MediaPlayer: a player the web view drives by named commands
// (execute) and that answers through its MediaPlayerListener.
package com.uc.webview.export.media;

public interface MediaPlayer {
    void setListener(MediaPlayerListener listener);

    Object execute(String cmdID, int arg1, int arg2, Object obj);
}
