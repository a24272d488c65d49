/*
 * Builds alert dialogs with a fixed title. showAlertDialog is a plain dialog that is cancelable
 * and closes on its button. Every other method goes through show(), changing only the message and
 * button labels. show() makes the dialog non-cancelable and replaces the positive button's click
 * handling after the dialog is shown.
 */
package com.weldano.ebschool.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Message dialogs of the app. The confirm button runs the caller's listener, which dismisses the
 * returned dialog itself; the cancel button only closes it.
 */
public class DialogUtil {

    public static Dialog showAlertDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    public static Dialog showAlertOneDialog(Context context, String message, View.OnClickListener listener) {
        return show(context, message, "确定", null, listener);
    }

    public static Dialog showDialog2(Context context, String message, View.OnClickListener listener) {
        return show(context, message, "确定", "取消", listener);
    }

    /**
     * Builds the same dialog as showDialog2.
     */
    public static Dialog showDialogOKOrNo(Context context, String message, View.OnClickListener listener) {
        return show(context, message, "确定", "取消", listener);
    }

    public static Dialog showSchoolDialog(Context context, String message, View.OnClickListener listener) {
        return show(context, message, "申诉", "取消", listener);
    }

    public static Dialog showWechatDialog(Context context, View.OnClickListener listener) {
        return show(context, "即将打开\"微信\"", "打开", "取消", listener);
    }

    private static Dialog show(Context context, String message, String confirm, String cancel,
                               View.OnClickListener listener) {
        // Back and outside taps can't close it, so only the listener or the cancel button can.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setCancelable(false).setPositiveButton(confirm, null);
        // A null cancel label leaves a single button.
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        // getButton() returns null until the dialog is shown, so the listener can only be set
        // after show(). With a null listener the confirm button does nothing.
        AlertDialog dialog = builder.show();
        // Replaces the button's auto-dismiss so the listener decides what happens.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
        return dialog;
    }
}
