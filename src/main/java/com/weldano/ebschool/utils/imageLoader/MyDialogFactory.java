/*
 * Hands out one shared instance. Its showFullDialog wraps a view in a Dialog of the given style
 * and cancelability, stretches the window to full width and to full or content height per
 * fullHeight, places it by gravity, shows it and returns it so the caller can dismiss it.
 */
package com.weldano.ebschool.utils.imageLoader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds and shows full-width dialogs around a given view.
 */
public class MyDialogFactory {
    private static final MyDialogFactory FACTORY = new MyDialogFactory();

    public static MyDialogFactory getDialogFactory() {
        return FACTORY;
    }

    public Dialog showFullDialog(Context context, View view, boolean cancelable, int styleRes,
                                 boolean fullHeight, int gravity) {
        Dialog dialog = new Dialog(context, styleRes);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
