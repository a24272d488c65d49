// Stand-in for the mobile PaaS antui AUNoticeDialog (framework UI, not served): a title/message
// alert with a positive (right) and a negative (left) button, built on android.app.AlertDialog.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AUNoticeDialog {
    private final AlertDialog.Builder builder;
    private final String positiveText;
    private final String negativeText;
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUNoticeDialog(Context context, CharSequence title, CharSequence message, String positiveText,
                          String negativeText, boolean isAutoCancel) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(isAutoCancel);
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        negativeListener = listener;
    }

    public void show() {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, w) -> {
                if (positiveListener != null) positiveListener.onClick();
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, w) -> {
                if (negativeListener != null) negativeListener.onClick();
            });
        }
        builder.show();
    }

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }
}
