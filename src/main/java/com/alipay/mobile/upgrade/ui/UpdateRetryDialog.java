package com.alipay.mobile.upgrade.ui;

import android.content.Context;

/**
 * The "download failed, retry?" prompt; built like the upgrade prompt.
 */
public class UpdateRetryDialog {

    public static class Builder extends UpdateCommonDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
