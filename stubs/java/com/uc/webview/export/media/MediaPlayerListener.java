// Stand-in for the UC web view SDK's MediaPlayerListener: the named messages a player sends back.
package com.uc.webview.export.media;

public interface MediaPlayerListener {
    void onMessage(String name, int arg1, int arg2, Object obj);
}
