/*
 * Tests for the account screens, each run against a fresh gateway from AccountTestBase and driven
 * as a user would through its type, tap and until helpers. Every tap first clears the app's click
 * and toast throttles, so no step is swallowed. Answers from background threads are reached by
 * idling the main looper in until, which fails after about ten seconds (1000 rounds of 10 ms).
 * Verification codes are read back from the gateway's AccountOperations module, and the logged-in
 * user is checked through UserUtil. The WeChat cases feed an authorization answer through the
 * SDK's own channel via weChatAnswers, since no WeChat app is present.
 */
package com.weldano.ebschool.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.weldano.ebschool.view.activity.bindphone.BindPhoneActivity;
import com.weldano.ebschool.view.activity.register.RegisterActivity;
import com.weldano.ebschool.wxapi.WXEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import android.app.AlertDialog;

import com.weldano.ebschool.R;
import com.weldano.ebschool.response.UserUtil;

import org.junit.Test;

import stubs.gateway.Accounts;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void smsCodeLogsInAndTheStoredPhoneIsShownMaskedNextTime() throws Exception {
        LoginActivity login = smsLogin("13800000001");
        // After sending a code the button stays disabled while its countdown runs.
        assertFalse(login.findViewById(R.id.sendCode_tv).isEnabled());
        // The countdown may already have ticked once when the text is read, so both "60s" and
        // "59s" pass.
        assertEquals("60s", text(login, R.id.sendCode_tv).replace("59s", "60s"));
        assertNotNull(UserUtil.getUser().getToken());

        // Clearing the user ends the session but leaves the phone number stored, so a new login
        // screen shows it masked: 13800000001 keeps "138" and "0001" with four stars between them.
        UserUtil.clearUser();
        assertEquals("138****0001", text(open(LoginActivity.class), R.id.phone_et));
    }

    @Test
    public void refusesAShortNumberAnUntickedAgreementAndAWrongCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Seven digits, short of a full eleven-digit number, so the screen refuses before any
        // request.
        type(login, R.id.phone_et, "1380000");
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.sendCode_tv);
        assertEquals("请检查手机号格式", toast());

        type(login, R.id.phone_et, "13800000002");
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(false);
        tap(login, R.id.sendCode_tv);
        assertEquals("请阅读勾选服务协议及隐私政策", toast());
        // The gateway recorded no login code (scene "200") for this number, which shows the
        // unticked agreement stopped the request and not only the toast.
        assertNull(accounts.sentCode("13800000002", "200"));

        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.sendCode_tv);
        codeSent("13800000002", "200");
        // Prefixing "x" makes the typed code wrong while a real one has still been issued, so the
        // refusal comes from the gateway.
        type(login, R.id.codeMsg_et, "x" + accounts.sentCode("13800000002", "200"));
        tap(login, R.id.next_bt);
        // The verdict arrives on a background thread, so the test waits for the alert instead of
        // reading it right away.
        until(() -> alert() != null);
        assertEquals("提示：验证码错误或已失效", alert());
        assertNull(UserUtil.getUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersThenLogsInWithThePasswordAndRefusesAWrongOne() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.username_et, "13800000003");
        tap(register, R.id.send_tv);
        // The register screen's code is looked up with a null scene, unlike the login's "200" and
        // the bind screen's "800".
        type(register, R.id.code_et, codeSent("13800000003", null));
        type(register, R.id.reigister_psd_et, "secret1234");
        tap(register, R.id.register_next_bt);
        // Registration ends on a background thread, so the test waits until the gateway knows the
        // user before logging in.
        until(() -> gateway.module(Accounts.class).userByMobile("13800000003", false) != null);

        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.passd_click);
        type(login, R.id.phone_et, "13800000003");
        // One character more than the registered "secret1234", so the gateway refuses and the
        // screen stays open with an alert.
        type(login, R.id.passWord_et, "secret12345");
        tap(login, R.id.next_bt);
        until(() -> alert() != null);
        assertEquals("提示：手机号或密码错误", alert());
        type(login, R.id.passWord_et, "secret1234");
        tap(login, R.id.next_bt);
        until(login::isFinishing);
        assertEquals("13800000003", UserUtil.getUser().getMobile());
    }

    @Test
    public void weChatIsNotInstalledItsAnswerLogsInOrFirstBindsAPhone() throws Exception {
        // The controller is kept so that the screen can be paused, stopped and destroyed later,
        // before the next screen is built.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.wechat_ll);
        // Robolectric has no WeChat app installed, so the tap ends in this toast.
        assertEquals("未安装微信", toast());

        weChatAnswers(accounts.wechatAuthorize("wx-open-1")).destroy();
        // The still-open login screen reacts to the answer by starting another screen. No phone is
        // bound to "wx-open-1" yet, so that screen is the bind-phone screen built below.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        first.pause().stop().destroy();
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(phone, R.id.phone_edit, "13800000004");
        ((CheckBox) phone.findViewById(R.id.check_img)).setChecked(true);
        tap(phone, R.id.bind_send_tv);
        type(phone, R.id.code_edit, codeSent("13800000004", "800"));
        tap(phone, R.id.binding_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(phone::isFinishing);
        assertEquals("13800000004", UserUtil.getUser().getMobile());
        assertTrue(UserUtil.getUser().isVxBind());

        UserUtil.clearUser();
        LoginActivity again = open(LoginActivity.class);
        // The same open id is now bound to 13800000004, so this answer logs in directly without a
        // bind step.
        weChatAnswers(accounts.wechatAuthorize("wx-open-1")).destroy();
        until(again::isFinishing);
        assertEquals("13800000004", UserUtil.getUser().getMobile());
    }

    @Test
    public void weChatsAnswerWhileTheLoginScreenIsStoppedLogsInOnceItIsBack() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // The login screen is stopped before WeChat answers, and it resumes before the entry
        // screen is destroyed.
        screen.pause().stop();
        ActivityController<WXEntryActivity> entry = weChatAnswers(accounts.wechatAuthorize("wx-open-2"));
        screen.restart().resume();
        entry.destroy();
        until(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // No second start follows, so the delayed answer was handled exactly once.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** WeChat hands the auth code back through the SDK's channel to WXEntryActivity. */
    private static ActivityController<WXEntryActivity> weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle that travels with the SDK's message.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The app's own package is the target, so the SDK addresses the message to this app.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the activity start instead of running it, so the intent is taken
        // from the application's shadow and given to WXEntryActivity by hand.
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create() is run, so the caller chooses when the entry screen is destroyed, for
        // example after the login screen resumes.
        return Robolectric.buildActivity(WXEntryActivity.class, delivered).create();
    }
}
