/*
 * Holds one lazily created WeChat API object and uses it to launch a mini program, or shows a
 * toast when WeChat is not installed and supported. Both startMiniProgram overloads go through
 * getInstance, so the context from the first call creates and registers the shared object.
 */
package com.weldano.ebschool.wxapi;

import android.content.Context;

import com.weldano.ebschool.utils.InsallAppUtil;
import com.weldano.ebschool.utils.UiUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WxApiInstance
 * <ul>
 * <strong>Introduction:</strong>
 * <li>微信对象</li>
 * </ul>
 */

public class WxApiInstance {


    private static IWXAPI iwxapi;

    /**
     * Creates and registers the API only on the first call; later calls return the cached object
     * and ignore their context.
     */
    public static IWXAPI getInstance(Context mContext) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return iwxapi;
    }


    /**
     * 调起小程序
     *
     * @param context
     * @param originalId
     * @param path
     * @param miniType
     */
    public static void startMiniProgram(Context context, String originalId, String path, String miniType) {
        iwxapi = getInstance(context);
        if (InsallAppUtil.isWxAppInstalledAndSupported(context)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // A null miniType makes this switch throw NullPointerException. Any other unmatched
            // value leaves miniprogramType as a new Req sets it.
            switch (miniType) {
                case "0":
                    //0是正式测试版
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    break;

                case "1":
                    //1是开发版
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                    break;

                case "2":
                    //2是体验版
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                    break;

                default:
                    break;


            }
            req.userName = originalId; // 填小程序原始id
            req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            iwxapi.sendReq(req);
        } else {
            UiUtils.showToast(context, "未安装微信");
        }
    }

    /**
     * Passes the int type straight to the request without mapping, so callers must pass the Req
     * type constants themselves.
     */
    public static void startMiniProgram(Context context, String originalId, String path, int miniType) {
        iwxapi = getInstance(context);
        if (InsallAppUtil.isWxAppInstalledAndSupported(context)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.miniprogramType = miniType;
            req.userName = originalId; // 填小程序原始id
            req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            iwxapi.sendReq(req);
        } else {
            UiUtils.showToast(context, "未安装微信");
        }
    }

}
