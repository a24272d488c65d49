/*
 * Static view helpers: toasts that first hide the soft keyboard, text setters that show
 * placeholder text for empty values, and builders for a bottom dialog, a confirm alert and a
 * two-button message dialog. showToast throttles through the shared lastToastTime field, while
 * showToastNoMulti does not. getVersionName reads the app's own package info, and setMoneyText
 * puts a yuan sign before an amount.
 */
package com.weldano.ebschool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.weldano.ebschool.R;

/**
 * INFO : view相关工具类
 *
 */
public class UiUtils {

    /**
     * Shared by every caller of showToast and updated only when a toast is actually shown.
     */
    private static long lastToastTime = 0L;

    public static void showToast(Context context, final int msgRes) {
        // Resolves the string resource, then goes through the throttled string overload.
        showToast(context, context.getString(msgRes));
    }


    public static void showToast(final Context context, final String str) {
        if (str != null && !str.isEmpty()) {
            // The context is cast to Activity, so an application context here throws
            // ClassCastException.
            SoftKeyboardUtil.hideSoftKeyboard((Activity) context);
            // Toasts keep their own 600 ms window, apart from the click throttle, so only a toast
            // within 600 ms of the last shown toast is dropped.
            if (System.currentTimeMillis() - lastToastTime > 600) {
                lastToastTime = System.currentTimeMillis();
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void showToastNoMulti(Context context, String str) {
        if (str != null && !str.isEmpty()) {
            SoftKeyboardUtil.hideSoftKeyboard((Activity) context);
            // Same as showToast but with no time window, so every non-empty message is shown.
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public static Boolean IsStringNotEmpty(String str) {
        // Returns false for null or empty; a string of only spaces counts as not empty.
        if (str == null || TextUtils.isEmpty(str) || str.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public static Dialog showWeChatminDialog(Context mContext, String msg, View.OnClickListener onClickListener) {
        // Builds, shows and returns the dialog; both buttons share one listener, so the caller
        // tells them apart by view id.
        final Dialog mShareDialog = new Dialog(mContext, R.style.dialog_bottom);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_wechat, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        view.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_call).setOnClickListener(onClickListener);
        mShareDialog.setContentView(view);
        // Outside taps do not close it, but the back key does.
        mShareDialog.setCanceledOnTouchOutside(false);
        mShareDialog.setCancelable(true);
        mShareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mShareDialog.show();
        return mShareDialog;
    }

    public static void IsStringEmptyPer(String str, TextView textView) {
        try {
            if (str == null || str.isEmpty()) {
                textView.setText("暂无数据");
            } else {
                // Example: "12.5" shows as "12.5%"; null or empty shows the no-data text.
                textView.setText(str + "%");
            }
        } catch (NullPointerException e) {
            textView.setText("暂无数据");
        }

    }

    public static void IsStringEmptyYuan(String str, TextView textView) {
        try {
            if (str == null || str.isEmpty()) {
                textView.setText("0元");
            } else {
                // Example: "30" shows as "30元"; null or empty shows "0元".
                textView.setText(str + "元");
            }
        } catch (NullPointerException e) {
            textView.setText("0元");
        }

    }

    public static void IsStringEmptyEt(String str, EditText textView) {
        try {
            if (str == null || str.isEmpty()) {
                textView.setText("暂无数据");
            } else {
                // The value is shown as is, with no unit added.
                textView.setText(str);
            }
        } catch (NullPointerException e) {
            textView.setText("暂无数据");
        }

    }

    public static void showAlert(Context context, String title, String hint, String rightBt,
                                 String leftBt, AUNoticeDialog.OnClickPositiveListener onPositiveListener, boolean isAutoCancel) {
        AUNoticeDialog dialog = new AUNoticeDialog(context, title, hint, rightBt, leftBt, isAutoCancel);

        // A no-op negative listener, so only the positive action reaches the caller.
        AUNoticeDialog.OnClickNegativeListener onNegativeListener = new AUNoticeDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {

            }
        };
        dialog.setNegativeListener(onNegativeListener);
        dialog.setPositiveListener(onPositiveListener);
        dialog.show();
    }

    /**
     * 初始化fragment 底部弹窗
     *
     * @param context  activity 上下文
     * @param vContent 弹窗布局
     * @return Dialog  弹窗实体
     */
    public static Dialog initBottomDialog(Context context, View vContent) {
        // Creates the dialog but does not show it; the caller must call show(). It sits at the
        // bottom at full width, uses the bottom animation and closes on an outside tap or the back
        // key.
        Dialog bottomDialog = new Dialog(context, R.style.dialog_bottom);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_animation);
        window.setContentView(vContent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return bottomDialog;
    }

    /**
     * 获取版本号
     *
     * @return VersionName
     */
    public static String getVersionName(Context mContext) {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是应用的包名，0表示不附加额外标志
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get null when the package info cannot be found and must handle it.
            return null;
        }

    }

    public static void setMoneyText(TextView tvMoney, boolean needKonggge, String money) {
        // needKonggge adds one space between the sign and the amount.
        String mark = needKonggge ? "￥ " : "￥";
        //判断安卓版本，如果是7.0以上，则使用新的方式，否则使用原来的设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // On Android 7.0 and later the sign is taken from the HTML entity instead, and the
            // trailing space is kept when needKonggge is set.
            mark = Html.fromHtml("&yen", Html.FROM_HTML_MODE_LEGACY).toString();
            if (needKonggge){
                mark = Html.fromHtml("&yen", Html.FROM_HTML_MODE_LEGACY).toString() + " ";
            }
        }
        // Example before 7.0: with the space flag, null money shows "￥ " and "25" shows "￥ 25".
        if (TextUtils.isEmpty(money)) {
            tvMoney.setText(mark);
        } else {
            tvMoney.setText(mark + money);
        }
    }


}
