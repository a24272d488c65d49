/*
 * Wraps an Android AlertDialog. The nested Builder passes each setter on to an AlertDialog.Builder
 * and returns itself for chaining. show builds and displays the dialog in one step, then returns a
 * wrapper that can only report whether the dialog is still showing.
 */
package com.alipay.mobile.upgrade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * The upgrade prompt: icon, title, message and up to two buttons.
 */
public class UpdateCommonDialog {
    private final AlertDialog mDialog;

    /**
     * Private, so Builder.show is the only way to get an instance, and mDialog always holds the
     * dialog it displayed.
     */
    private UpdateCommonDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setIcon(Drawable icon) {
            mBuilder.setIcon(icon);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mBuilder.setOnKeyListener(listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Without this call the dialog has only one button.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Call this last: it displays the dialog at once, so setters called afterwards do not
         * change it.
         */
        public UpdateCommonDialog show() {
            return new UpdateCommonDialog(mBuilder.show());
        }
    }
}
