/*
 * Shows a popup whose image is sized from the screen. The image takes the full screen width and a
 * height of 693/1080 of that width, with a top margin of 119/640 of the screen height. The dialog
 * comes from MyDialogFactory anchored at the top, with both back-key cancelling and outside-touch
 * cancelling turned off.
 */
package com.weldano.ebschool.utils.imageLoader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.ebschool.R;

/**
 * 活动图片弹出框
 */
public class ActivityAppPopDialog {


    /**
     * Builds and shows the activity popup. Tapping the image only runs imageListener and does not
     * close the dialog. Only cancel_tv closes it. Either listener may be null.
     */
    public static Dialog showActivityAppPopDialog(Context context, Bitmap bitmap, View.OnClickListener imageListener, View.OnClickListener cancelListener) {

        View root = LayoutInflater.from(context).inflate(R.layout.advertising_dialog, null, false);
        ImageView iv_huodong = (ImageView) root.findViewById(R.id.iv_huodong);
        ImageView cancel_tv = (ImageView) root.findViewById(R.id.cancel_tv);
        // The cast requires the image's layout params in advance.advertising_dialog to be
        // MarginLayoutParams; any other type throws ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_huodong.getLayoutParams();
        int[] screenBounds = ScreenUtils.getScreenBounds(context);
        int w = screenBounds[0];
        int h = screenBounds[1];
        // The height keeps a 1080:693 aspect against the width: with w = 720 it is 693*720/1080 =
        // 462 px, and with w = 1080 it is 693.
        int	imageHeight=(int)(693*w/(double)1080);
        layoutParams.width=w;
        layoutParams.height=imageHeight;
        // The top margin is a fixed share of the screen height: with h = 1280 it is 119*1280/640 =
        // 238 px.
        int   topMargin=(int)(119*h/(double)640);
        layoutParams.setMargins(0,topMargin,0,0);
        iv_huodong.setLayoutParams(layoutParams);

        // A null bitmap leaves whatever image the layout itself sets.
        if(bitmap!=null){
            iv_huodong.setImageBitmap(bitmap);
        }

        final Dialog dialog = MyDialogFactory.getDialogFactory().showFullDialog(context, root, true, R.style.CustomUploadChannelDialog, true, Gravity.TOP);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        iv_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageListener != null) {
                    imageListener.onClick(v);
                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
               // cancelListener runs before the dismiss, while the dialog is still showing.
               dialog.dismiss();
            }
        });
        return dialog;
    }

}
