/*
 * Bridges JavaScript calls from pages in the mPaaS H5 container to native Android features. These
 * cover opening pages and activities, login and user-info checks, code scanning, location, picking
 * or shooting pictures that come back as compressed Base64 images, video windows, and WeChat
 * binding. onPrepare registers the action names, and interceptEvent dispatches each one in a
 * switch, replying through the H5BridgeContext either at once or from a later callback. Each call
 * stores its event and bridge context in fields and rebuilds the network client, so async work
 * that reads those fields answers through the most recent call. WeChat binding spans calls:
 * IS_WECHAT_BIND starts WeChat authorisation, the code returns as an EventBus WeChatLoginAction,
 * and getWechatBindData sends it to the server and stores the returned user.
 */
package com.weldano.ebschool.h5;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.web.H5WebView;
import com.amap.api.location.AMapLocationClient;
import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.weldano.ebschool.base.BaseRsp;
import com.weldano.ebschool.client.Nature;
import com.weldano.ebschool.client.RxNetClient;
import com.weldano.ebschool.entity.VideoBusBean;
import com.weldano.ebschool.entity.req.BindPhoneJSReq;
import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.scan.ScanUtils;
import com.weldano.ebschool.utils.BitmapUtils;
import com.weldano.ebschool.utils.DialogUtil;
import com.weldano.ebschool.utils.LogUtil;
import com.weldano.ebschool.utils.UiUtils;
import com.weldano.ebschool.utils.Utils;
import com.weldano.ebschool.utils.h5Click.GoToH5;
import com.weldano.ebschool.utils.location.AmapLocationUtil;
import com.weldano.ebschool.view.activity.login.LoginActivity;
import com.weldano.ebschool.view.activity.map.MapActivity;
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity;
import com.weldano.ebschool.view.activity.picture.GlideEngine;
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity;
import com.weldano.ebschool.view.activity.video.VideoActivity;
import com.weldano.ebschool.wxapi.WeChatLoginAction;
import com.weldano.ebschool.wxapi.WxApiInstance;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.mpaas.framework.adapter.api.MPFramework;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * One plugin instance serves every call from its page, so the fields below carry state from one JS
 * call into the next and into callbacks that finish later.
 */
public class MyJSApiPlugin extends H5SimplePlugin {
    public static final String START_H5APP = "startH5App";    //打开原生H5应用中心
    public static final String LOGIN = "login"; //登录
    public static final String GET_USER_Info = "getUserInfoGD";  //获取用户信息
    public static final String OUT = "out"; //跳转普通h5页面
    public static final String CLOSE_H5PAGE = "closeWebview";   //关闭最前面的webview
    public static final String SCHOOL_BACK = "schoolBack";  //关闭最前面的webview
    public static final String IS_LOGINED = "isLogined";    //判断是否登录过
    public static final String SHOW_SHARE_DIALOG = "showShareDialog";   //showShareDialog
    public static final String START_WXMINI_PROGRAM = "etminiprogramCoupon";    //跳小程序
    public static final String IS_WECHAT_BIND = "isWechatBind"; //是否绑定微信
    public static final String SHOW_OPEN_QR_SCAN = "scanQRCode";    //扫一扫
    public static final String SHOW_OPEN_SCAN = "OpenScan";    //扫一扫
    public static final String CLOSE_WINDOW = "closeWindow";    //关闭最前面的webview
    public static final String OPEN_LOCATION = "openLocation";    //地图定位
    public static final String GET_LOCATION_IMG = "getLocalImg";    //打开相册获取图片
    public static final String GET_CAMERA_IMG = "getCameraImg";    //打开相机
    public static final String OPEN_LIVE = "OpenLive";    //打开视频窗口
    public static final String LIVE_FLOAT = "LiveFloat";    //打开悬浮窗口
    public static final String CLOSE_LIVE = "CloseLive";    //关闭悬浮窗口
    public static final String OPEN_LINE_LESSON = "OpenLineLesson";    //打开互动课堂
    public static final String AUTHEN_TIME_OUT = "AuthenTimeOut";    //授权时间过期
    public static final String IS_SCHOOL_AUTH = "isSchoolAuth";    //判断是否是校内学生 true是、false否
    public static final String GET_LOCATION = "getLocation";    //获取当前定位
    public static final String OPEN_WECHAT_APPLET = "openWechatApplet";    //跳微信小程序
    public static final String IS_XQB_AUTH = "isXqbAuth";    //是否是校APP用户


    /**
     * Holds the same 25 action names that onPrepare registers, in a different order. A new action
     * needs an entry here, an addAction in onPrepare and a case in interceptEvent, because only
     * registered names are routed to this plugin.
     */
    public static final String[] JSAPIS = {
            START_H5APP,
            LOGIN,
            GET_USER_Info,
            OUT,
            CLOSE_H5PAGE,
            OPEN_LOCATION,
            GET_LOCATION_IMG,
            GET_CAMERA_IMG,
            SCHOOL_BACK,
            IS_LOGINED,
            SHOW_SHARE_DIALOG,
            START_WXMINI_PROGRAM,
            SHOW_OPEN_SCAN,
            SHOW_OPEN_QR_SCAN,
            OPEN_LIVE,
            LIVE_FLOAT,
            CLOSE_LIVE,
            CLOSE_WINDOW,
            OPEN_LINE_LESSON,
            AUTHEN_TIME_OUT,
            IS_WECHAT_BIND,
            IS_SCHOOL_AUTH,
            GET_LOCATION,
            OPEN_WECHAT_APPLET,
            IS_XQB_AUTH
    };


    /**
     * Overwritten at the start of every interceptEvent call. The camera compression callback and
     * the bind result read these fields rather than a captured copy, so they act on whichever call
     * came last.
     */
    private H5Event mH5Event;
    private H5BridgeContext mH5BridgeContext;
    private Nature mNature;
    private RxNetClient mRxNetClient;
    /**
     * Created on the first GET_LOCATION call that has permission and reused afterwards; each later
     * call replaces its callback listener and starts locating again.
     */
    private AmapLocationUtil amapLocationUtil;
    /**
     * Shared by the timeout dialog and both location dialogs. Their click handlers dismiss
     * whatever this field holds when clicked, so it must still point at the dialog that is
     * showing.
     */
    private Dialog dialog;
    /**
     * Last coordinates reported by the location callback, kept after the reply is sent.
     */
    private Double longitude, latitude;
    private H5WebView h5WebView;
    /**
     * Starts at 1 and keeps the last parsed "max", so a later GET_LOCATION_IMG call without "max"
     * reuses the previous limit rather than going back to 1.
     */
    private int maxSelectNum = 1;//选择图片数量


    /**
     * Subscribes this plugin to each of its action names; the order of addAction calls has no
     * effect on dispatch, which is done by the switch in interceptEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(START_H5APP);
        filter.addAction(LOGIN);
        filter.addAction(GET_USER_Info);
        filter.addAction(OUT);
        filter.addAction(CLOSE_H5PAGE);
        filter.addAction(SCHOOL_BACK);
        filter.addAction(IS_LOGINED);
        filter.addAction(SHOW_SHARE_DIALOG);
        filter.addAction(START_WXMINI_PROGRAM);
        filter.addAction(IS_WECHAT_BIND);
        filter.addAction(SHOW_OPEN_QR_SCAN);
        filter.addAction(CLOSE_WINDOW);
        filter.addAction(OPEN_LOCATION);
        filter.addAction(GET_LOCATION_IMG);
        filter.addAction(GET_CAMERA_IMG);
        filter.addAction(SHOW_OPEN_SCAN);
        filter.addAction(OPEN_LIVE);
        filter.addAction(LIVE_FLOAT);
        filter.addAction(CLOSE_LIVE);
        filter.addAction(OPEN_LINE_LESSON);
        filter.addAction(AUTHEN_TIME_OUT);
        filter.addAction(IS_SCHOOL_AUTH);
        filter.addAction(GET_LOCATION);
        filter.addAction(OPEN_WECHAT_APPLET);
        filter.addAction(IS_XQB_AUTH);
    }

    private Dialog mDialog;

    @Override
    public boolean interceptEvent(H5Event event, final H5BridgeContext bridgeContext) {
        // The H5 service is looked up on every call and used to open pages and to find or close
        // the top page. The scan callbacks fetch it again through MPFramework when their result
        // arrives.
        final H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        mH5Event = event;
        mH5BridgeContext = bridgeContext;
        // A fresh client tied to this call's activity; getWechatBindData runs its request through
        // the client built by the most recent call.
        mRxNetClient = new RxNetClient(event.getActivity(), null);
        mNature = NatureClient.INSTANCE.getInstance();
        // interceptEvent runs on every JS call, and EventBus throws if the same subscriber
        // registers twice, so registration is skipped once it has happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 获取jsapi名称
        String action = event.getAction();
        // Each registered action has a case that returns true, telling the container the event is
        // consumed. SHOW_SHARE_DIALOG and START_WXMINI_PROGRAM do nothing else. Any other action
        // reaches default and returns false, leaving it to other handlers.
        switch (action) {
            case START_H5APP://打开原生H5应用中心
                // Builds the start parameters for a new H5 page. The JS names h5AppId, url and
                // param are mapped onto the container's keys, and empty strings are skipped so the
                // container's defaults apply.
                Bundle params = new Bundle();
                if (!TextUtils.isEmpty(event.getParam().getString("h5AppId")))
                    params.putString("appId", event.getParam().getString("h5AppId"));
                if (!TextUtils.isEmpty(event.getParam().getString("url")))
                    params.putString("url", event.getParam().getString("url"));
                // Every key of the "param" JSON string is copied in as a string value. For example
                // {"id":7,"tab":"news"} adds id="7" and tab="news". Because this runs after appId
                // and url are set, a key named "url" inside param replaces the url given directly.
                if (!TextUtils.isEmpty(event.getParam().getString("param"))) {
                    JSONObject jsonObject = JSONObject.parseObject(event.getParam().getString("param"));
                    Iterator<String> iterator = jsonObject.keySet().iterator();
                    while (iterator.hasNext()) {
                        String jsonKey = iterator.next();
                        String value = jsonObject.getString(jsonKey);
                        params.putString(jsonKey, value);
                    }
                }
                // Display options are stored under the container's short keys: readTitle becomes
                // rt, showLoading becomes sl, showOptionMenu becomes so, defaultTitle becomes dt
                // and showTitleBar becomes st. pd is always false here.
                params.putBoolean("rt", event.getParam().getBoolean("readTitle"));
                params.putBoolean("showProgress", event.getParam().getBoolean("showProgress"));
                params.putBoolean("sl", event.getParam().getBoolean("showLoading"));
                params.putBoolean("so", event.getParam().getBoolean("showOptionMenu"));
                params.putBoolean("pd", false);      //是否持久化打开，默认false.
                params.putString("dt", event.getParam().getString("defaultTitle"));
                params.putString("st", event.getParam().getString("showTitleBar"));
                H5Bundle h5Bundle = new H5Bundle(params);
                // Opens the page inside whichever micro app is currently on top, rather than
                // inside a fixed app.
                h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), h5Bundle);
                return true;

            case IS_SCHOOL_AUTH://判断是否是校园内学生
                if (Utils.isLogin(event.getActivity())) {
                    // A logged-in user whose authStatus is anything other than "1" gets the user
                    // object back at once. Status "1" and a logged-out user both go to
                    // PersonalInfoConfirmActivity, and no bridge reply is sent on those paths.
                    if (!Objects.requireNonNull(UserUtil.getUser()).getAuthStatus().equals("1")) {
                        bridgeContext.sendBridgeResult("userInfo", UserUtil.getUser());
                    } else {
                        event.getActivity().startActivity(new Intent(event.getActivity(), PersonalInfoConfirmActivity.class));
                    }
                } else {
                    event.getActivity().startActivity(new Intent(event.getActivity(), PersonalInfoConfirmActivity.class));
                }
                return true;
            case AUTHEN_TIME_OUT://授权时间过期
                // After the user confirms, only the top H5 page is closed; the null check covers
                // the case where no H5 page is left.
                dialog = DialogUtil.showDialog2(event.getActivity(), "您的授权已过期，请重新进入", v -> {
                    dialog.dismiss();
                    if (h5Service.getTopH5Page() != null) {
                        h5Service.getTopH5Page().exitPage();
                    }
                });
                return true;
            case OPEN_LOCATION://地图定位，传经纬度
                Intent intent_Location = new Intent(event.getActivity(), MapActivity.class);
                Bundle bundleLoaction = new Bundle();
                // getFloat returns a boxed Float, so each value is checked for null before
                // putFloat unboxes it. Missing coordinates are simply left out of the bundle that
                // MapActivity receives under "data".
                if (event.getParam().getFloat("latitude") != null) {
                    bundleLoaction.putFloat("latitude", event.getParam().getFloat("latitude"));
                }
                if (event.getParam().getFloat("longitude") != null) {
                    bundleLoaction.putFloat("longitude", event.getParam().getFloat("longitude"));
                }
                if (event.getParam().getString("name") != null) {
                    bundleLoaction.putString("name", event.getParam().getString("name"));
                }
                intent_Location.putExtra("data", bundleLoaction);
                event.getActivity().startActivity(intent_Location);
                return true;
            case OPEN_LINE_LESSON://直播授课窗口
                // VideoActivity is started only on API 26 or higher. On older devices this case
                // and the other video cases still return true but do nothing, and the page gets no
                // reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent WebRTCWJCollege = new Intent(event.getActivity(), VideoActivity.class);
                    Bundle bundleWebRTCJW = new Bundle();
                    bundleWebRTCJW.putString("liveFlag", "OpenLineLesson");
                    bundleWebRTCJW.putString("videoUrl", event.getParam().getString("videoUrl"));
                    bundleWebRTCJW.putString("teachUrl", event.getParam().getString("teachUrl"));
                    bundleWebRTCJW.putString("studentUrl", event.getParam().getString("studentUrl"));
                    bundleWebRTCJW.putString("title", event.getParam().getString("title"));
                    WebRTCWJCollege.putExtra("data", bundleWebRTCJW);
                    event.getActivity().startActivity(WebRTCWJCollege);
                }

                return true;
            case CLOSE_LIVE://关闭悬浮窗：1.CloseLive
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Tells EventBus subscribers to close the floating window by posting "2".
                    // LIVE_FLOAT posts "1" in the same way. Neither action sends a bridge reply.
                    EventBus.getDefault().post(new VideoBusBean("2"));
                }

                return true;
            case LIVE_FLOAT://打开悬浮窗口
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventBus.getDefault().post(new VideoBusBean("1"));
                }
                return true;
            case OPEN_LIVE://录播课堂
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent streamIntent = new Intent(event.getActivity(), VideoActivity.class);
                    Bundle streamBundle = new Bundle();
                    // The JS field liveUrl is passed to VideoActivity under the key "url",
                    // alongside the title, in the "data" bundle.
                    streamBundle.putString("url", event.getParam().getString("liveUrl"));
                    streamBundle.putString("title", event.getParam().getString("title"));
                    streamIntent.putExtra("data", streamBundle);
                    event.getActivity().startActivity(streamIntent);
                }

                return true;
            case SHOW_OPEN_SCAN:    //扫描
                // The scan result arrives later in this callback, on the activity that started the
                // scan.
                ScanUtils.scan(event.getActivity(), new ScanCallback() {
                    @Override
                    public void onScanResult(boolean isSuccess, Intent intent) {
                        H5Service h5Service = (H5Service) MPFramework.getExternalService(H5Service.class.getName());
                        H5Page h5Page = h5Service.getTopH5Page();
                        if (!isSuccess) {
                            h5Page.getBridge().sendDataWarpToWeb("scanResult", null, null);
                            return;
                        }
                        // Only a result whose MaType extra is "qrCode" and whose intent carries
                        // data counts as a hit. Its data URI is returned as a string under
                        // "scanResult".
                        if (null != intent && null != intent.getData()) {
                            String MaType = intent.getExtras().getString("MaType");
                            String content = intent.getData().toString();
                            if (MaType.equals("qrCode")) {
                                // A hit answers through this call's captured bridgeContext.
                                // Failures and other code types instead push "scanResult" with
                                // null data through the bridge of the current top page.
                                bridgeContext.sendBridgeResult("scanResult", content);
                                return;
                            }
                        }
                        h5Page.getBridge().sendDataWarpToWeb("scanResult", null, null);
                    }
                });
                return true;
            case SHOW_OPEN_QR_SCAN: //显示扫一扫
                // Follows the same steps as SHOW_OPEN_SCAN; the only difference is that the result
                // key is "result" instead of "scanResult".
                ScanUtils.scan(event.getActivity(), new ScanCallback() {
                    @Override
                    public void onScanResult(boolean isSuccess, Intent intent) {
                        H5Service h5Service = (H5Service) MPFramework.getExternalService(H5Service.class.getName());
                        H5Page h5Page = h5Service.getTopH5Page();
                        if (!isSuccess) {
                            h5Page.getBridge().sendDataWarpToWeb("result", null, null);
                            return;
                        }
                        if (null != intent && null != intent.getData()) {
                            String MaType = intent.getExtras().getString("MaType");
                            String content = intent.getData().toString();
                            if (MaType.equals("qrCode")) {
                                bridgeContext.sendBridgeResult("result", content);
                                return;
                            }
                        }
                        h5Page.getBridge().sendDataWarpToWeb("result", null, null);
                    }
                });
                return true;

            case LOGIN:   //登录
                // Opens the login screen only when nobody is logged in. Neither branch sends a
                // bridge reply, so the page learns nothing about whether login succeeded.
                if (!Utils.isLogin(event.getActivity()))
                    event.getActivity().startActivity(new Intent(event.getActivity(), LoginActivity.class));
                return true;

            case IS_XQB_AUTH:   //是否是校APP用户
                if (!Utils.isLogin(event.getActivity()))
                    event.getActivity().startActivity(new Intent(event.getActivity(), LoginActivity.class));
                else {
                    // For a logged-in user, an XQB flag of 0 opens SycnInfoActivity with no reply.
                    // Any other value returns the stored user under "userInfo".
                    if (UserUtil.getIsXqbUser() == 0) {
                        event.getActivity().startActivity(new Intent(event.getActivity(), SycnInfoActivity.class));
                    } else {
                        bridgeContext.sendBridgeResult("userInfo", UserUtil.getUser());
                    }
                }
                return true;

            case OPEN_WECHAT_APPLET://跳微信小程序
                // Only url and message are passed to openWechat; mobile is read and logged but not
                // used further. If url is missing, nothing is opened and no reply is sent.
                String url = event.getParam().getString("url");
                String mobile = event.getParam().getString("mobile");
                String message = event.getParam().getString("message");
                Log.e("dbg来了老弟-->url=", String.valueOf(url));
                Log.e("dbg来了老弟-->mobile=", String.valueOf(mobile));
                Log.e("dbg来了老弟-->messgae=", String.valueOf(message));
                if (url != null) {
                    GoToH5.getInstance().openWechat(mH5Event.getActivity(), url, message);
                }
                return true;

            case OUT://跳外部地址普通网页
                Bundle params2 = new Bundle();
                params2.putString("url", event.getParam().getString("url"));
                // Plain external pages are opened with the title bar flag set to false and with no
                // other options.
                params2.putBoolean("st", false);
                H5Bundle h5Bundle2 = new H5Bundle(params2);
                h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), h5Bundle2);
                return true;

            case GET_USER_Info://获取用户信息
                if (Utils.isLogin(event.getActivity())) {
                    bridgeContext.sendBridgeResult("userInfo", UserUtil.getUser());
                } else {
                    // A logged-out user still gets a reply: an empty UserInfoDTO under the same
                    // key, so the page always receives a "userInfo" result.
                    bridgeContext.sendBridgeResult("userInfo", new LoginRsp.LoginEnity.UserInfoDTO());
                }
                return true;
            case SCHOOL_BACK: // 关闭最前面的webview
            // SCHOOL_BACK falls through into this case, so both actions close at most one page,
            // the top one.
            case CLOSE_WINDOW: // 关闭最前面的webview
                if (h5Service.getTopH5Page() != null) {
                    h5Service.getTopH5Page().exitPage();
                }
                return true;

            case GET_LOCATION: // 获取当前定位
                LocationManager manager = (LocationManager) event.getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked. When it is off, the user is sent to the
                // location settings screen and no location is returned on this call.
                boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    dialog = DialogUtil.showDialogOKOrNo(event.getActivity(), "系统检测到未开启GPS定位服务,请开启\"", view -> {
                        dialog.dismiss();
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 10 goes back to the activity's onActivityResult; nothing in
                        // this plugin waits for it, so the page has to call getLocation again.
                        event.getActivity().startActivityForResult(i, 10);
                    });
                } else {
                    // On API levels below 23 with GPS on, neither branch runs: no location is
                    // started and no reply is sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(event.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            dialog = DialogUtil.showDialog2(event.getActivity(), "请开启位置权限", v -> {
                                dialog.dismiss();
                                //没有权限
                                ActivityCompat.requestPermissions(event.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 20);
                            });
                        } else {
                            // The AMap location client requires privacy display and consent to be
                            // recorded before it is used, so both calls come before the utility is
                            // created or started.
                            AMapLocationClient.updatePrivacyShow(event.getActivity(), true, true);
                            AMapLocationClient.updatePrivacyAgree(event.getActivity(), true);
                            if (amapLocationUtil == null)
                                amapLocationUtil = new AmapLocationUtil(event.getActivity());
                            amapLocationUtil.initLocation();
                            amapLocationUtil.startLocation();
                            // The listener is replaced on each call and captures this call's
                            // bridgeContext. A failed fix restarts location, so the client keeps
                            // retrying until one succeeds. A success replies with longitude,
                            // latitude and the address text under "result".
                            amapLocationUtil.setOnCallBackListener((Longitude, Latitude, result, isSucess, addsstr) -> {
                                longitude = Longitude;
                                latitude = Latitude;
                                LogUtil.e("dbg--longitude=", longitude);
                                LogUtil.e("dbg--latitude==", latitude);
                                if (isSucess) {
                                    JSONObject json = new JSONObject();
                                    json.put("longitude", longitude);
                                    json.put("latitude", latitude);
                                    json.put("location", result);
                                    bridgeContext.sendBridgeResult("result", json);
                                } else amapLocationUtil.startLocation();
                            });
                        }
                    }
                }
                return true;


            case CLOSE_H5PAGE://退出当前webview容器
                // exitPage is called up to three times, re-reading the top page before each call.
                // Each exit changes which page is on top, so this unwinds as many as three stacked
                // pages and stops early when none are left.
                if (h5Service.getTopH5Page() != null) {
                    h5Service.getTopH5Page().exitPage();
                }
                if (h5Service.getTopH5Page() != null) {
                    h5Service.getTopH5Page().exitPage();
                }
                if (h5Service.getTopH5Page() != null) {
                    h5Service.getTopH5Page().exitPage();
                }
                return true;
            case IS_LOGINED://判断是否是登录
                if (Utils.isLogin(event.getActivity())) {
                    bridgeContext.sendBridgeResult("userInfo", UserUtil.getUser());
                } else {
                    event.getActivity().startActivity(new Intent(event.getActivity(), LoginActivity.class));
                }
                return true;

            case SHOW_SHARE_DIALOG://分享
                return true;
            case START_WXMINI_PROGRAM:
                return true;
            case IS_WECHAT_BIND://判断是否绑定微信
                // Uses isLoginTo instead of isLogin. When it returns false, no reply is sent at
                // all.
                if (Utils.isLoginTo(mH5Event.getActivity())) {
                    if (!Objects.requireNonNull(UserUtil.getUser()).isVxBind()) {
                        String answer = "{\"code\":500,\"message\":\"您还没有绑定微信\"}";
                        // The page is told at once that WeChat is not bound, with code 500. WeChat
                        // authorisation then starts, and its result arrives later through
                        // onMessageEvent instead of through this reply.
                        bridgeContext.sendBridgeResult(JSONObject.parseObject(answer));
                        IWXAPI wxapi = WxApiInstance.getInstance(event.getActivity());
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        // The scope asks WeChat for user-info authorisation. The auth code that
                        // comes back drives getWechatBindData.
                        wxapi.sendReq(req);
                    } else {
                        String answer = "{\"code\":200,\"message\":\"您已绑定微信\"}";
                        bridgeContext.sendBridgeResult(JSONObject.parseObject(answer));
                    }
                }
                return true;
            case GET_LOCATION_IMG://从相册获取图片
                // "max" is read as a string. A value such as "3" sets maxSelectNum to 3, while
                // text that is not a number makes Integer.parseInt throw NumberFormatException
                // before the gallery opens.
                if (event.getParam().getString("max") != null) {
                    String num = event.getParam().getString("max");
                    maxSelectNum = Integer.parseInt(num);
                }


                PictureSelector.create(event.getActivity())
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(maxSelectNum)
                        .setCompressEngine(new CompressFileEngine() {

                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                LogUtil.e("dbg_sourcesize==", source.size());
                                int count = source.size();
                                // Luban compresses each selected image, and ignoreBy(100) leaves
                                // files of 100 KB or less uncompressed. Each finished file is
                                // reported back to the picture selector through call.
                                Luban.with(context).load(source).ignoreBy(100)
                                        .setCompressListener(new OnNewCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(String source, File compressFile) {
                                                // Passing the source and its compressed path to call
                                                // is how the selector learns each image's compress
                                                // path, which onResult later reads.
                                                if (call != null) {
                                                    call.onCallback(source, compressFile.getAbsolutePath());
                                                    LogUtil.e("dbg_source", source);
                                                    LogUtil.e("dbg_compressFile.getAbsolutePath()", compressFile.getAbsolutePath());
                                                }
                                            }

                                            @Override
                                            public void onError(String source, Throwable e) {
                                                if (call != null) {
                                                    // On failure, the source is reported with a null
                                                    // path, so the selector can still finish instead of
                                                    // waiting for that image.
                                                    call.onCallback(source, null);
                                                }
                                            }
                                        })
                                        .launch();
                            }
                        })
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                LogUtil.e("dbg_pictrue", result);
                                // Each picked image's compress path is turned into a Base64
                                // string. All of them are sent together as one array under
                                // "result", in the order the selector returned them. Cancelling
                                // sends no reply.
                                if (result.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    for (int i = 0; i < result.size(); i++) {
                                        list.add(result.get(i).getCompressPath());


                                    }
                                    LogUtil.e("dbg_list", list);
                                    if (list.size() > 0) {
                                        String[] arr = new String[list.size()];
                                        for (int i = 0; i < list.size(); i++) {
                                            arr[i] = getBase64(list.get(i));
                                        }
                                        bridgeContext.sendBridgeResult("result", arr);
                                    }
                                }

                            }


                            @Override
                            public void onCancel() {

                            }
                        });
                return true;
            case GET_CAMERA_IMG://打开摄像头
                PictureSelector.create(event.getActivity())
                        .openCamera(SelectMimeType.ofImage())
                        .setCompressEngine(new CompressFileEngine() {
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                // The camera flow uses the same Luban threshold, but the reply is
                                // sent from inside the compression callback rather than from
                                // onResult.
                                Luban.with(context).load(source).ignoreBy(100)
                                        .setCompressListener(new OnNewCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(String source, File compressFile) {
                                                if (call != null) {
                                                    call.onCallback(source, compressFile.getAbsolutePath());
                                                    // Sends the photo as Base64 under "image" through
                                                    // the mH5BridgeContext field. If compression fails,
                                                    // onError sends nothing to the page.
                                                    String picture64 = getBase64(compressFile.getAbsolutePath());
                                                    mH5BridgeContext.sendBridgeResult("image", picture64);
                                                    LogUtil.e("dbg_source", source);
                                                    LogUtil.e("dbg_compressFile.getAbsolutePath()", compressFile.getAbsolutePath());
                                                }
                                            }

                                            @Override
                                            public void onError(String source, Throwable e) {
                                                if (call != null) {
                                                    call.onCallback(source, null);
                                                }
                                            }
                                        })
                                        .launch();
                            }
                        })
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            // Left empty because the camera image was already sent to the page
                            // during compression.
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                return true;

            default:
                return false;
        }
    }

    /**
     * Decodes the file into a Bitmap and hands it to BitmapUtils for Base64 encoding.
     * BitmapFactory.decodeFile returns null when the path cannot be decoded.
     */
    public static String getBase64(String s) {
        Bitmap bitmap = BitmapFactory.decodeFile(s);
        return BitmapUtils.bitmapToBase64(bitmap);
    }

    /**
     * Returns false because every action is fully handled and consumed in interceptEvent.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    // The plug-in registers on EventBus with its page's first call; it leaves when the page closes,
    // so a closed page no longer answers WeChat codes.
    @Override
    public void onRelease() {
        EventBus.getDefault().unregister(this);
    }

    public String format(String urlJpg) {
        int i = 0;
        for (int j = 0; j < 3; j++) {
            i = urlJpg.indexOf("/", i) + 1;
        }
        return urlJpg.substring(i - 1, (urlJpg.length()));
    }


    /**
     * ThreadMode.MAIN delivers the event on the Android main thread, so the toast in
     * getWechatBindData can be shown from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeChatLoginAction event) {
        // Codes carrying the marker "wechatMin" are ignored here; every other code is treated as a
        // bind authorisation code.
        if (!event.getCode().equals("wechatMin"))
            getWechatBindData(event.getCode());
    }

    private void getWechatBindData(String code) {
        // The emitter makes one blocking mobileBind call with the stored user id and the WeChat
        // code, then emits the response. Scheduling is left to mRxNetClient.request.
        mRxNetClient.request(Observable.create(emitter -> {
            BaseRsp baseRsp = mNature.mobileBind(new BindPhoneJSReq(UserUtil.getUserid(), code));
            emitter.onNext(baseRsp);
        })).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The emitted BaseRsp is cast to LoginRsp, so mobileBind must return a LoginRsp
                // here, or the cast throws ClassCastException.
                LoginRsp loginRsp = (LoginRsp) o;
                if (loginRsp.isSuccess()) {
                    UiUtils.showToast(mH5Event.getActivity(), "绑定微信成功");
                    // Serialises the response to JSON and parses it back into a new LoginRsp
                    // before storing it. UserUtil then holds that rebuilt object, not the response
                    // itself.
                    LoginRsp user = JSONObject.parseObject(JSONObject.toJSON(loginRsp).toString(), LoginRsp.class);
                    UserUtil.setUser(user);
                }
            }

            // Empty, so a failed bind shows no toast and leaves the stored user as it was.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


}
