package com.weldano.ebschool.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat calls back: a granted SendAuth answer goes out as a WeChatLoginAction with its
 * code, a mini program's return as "wechatMin"; then it closes. The answer is posted in onDestroy,
 * once the screen below (the login screen listens only while started) is back in front.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WeChatLoginAction answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiInstance.getInstance(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (answer != null) {
            EventBus.getDefault().post(answer);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            answer = new WeChatLoginAction(((SendAuth.Resp) resp).code);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            answer = new WeChatLoginAction("wechatMin");
        }
    }
}
