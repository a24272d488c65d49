// Stand-in for the UC web view SDK's MediaController: a player's control bar type.
package com.uc.webview.export.media;

public interface MediaController {
}
