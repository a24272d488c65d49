// Stand-in for the UC web view SDK's media Settings: handed to a factory at init.
package com.uc.webview.export.media;

public class Settings {
}
