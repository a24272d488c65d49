/*
 * Exercises the account screens (password setting and reset, security question, settings, account
 * cancellation and an expired session) against the gateway through AccountTestBase's helpers. Each
 * test logs in by SMS with its own mobile, opens a screen, types and taps. It then polls with
 * until for the finishing, toast or alert that follows, and checks both UserUtil's user and the
 * gateway's Accounts and PageOperations modules. Verification codes are read from what the gateway
 * recorded as sent.
 */
package com.weldano.ebschool.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.weldano.ebschool.R;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.view.activity.about.AboutActivity;
import com.weldano.ebschool.view.activity.changepassword.ChangePasswordActivity;
import com.weldano.ebschool.view.activity.changepsdsafe.ChangePsdSafeActivity;
import com.weldano.ebschool.view.activity.loginoff.LoginOffActivity;
import com.weldano.ebschool.view.activity.safequestion.SafeQuestionActivity;
import com.weldano.ebschool.view.activity.set.SetActivity;
import com.weldano.ebschool.view.activity.setpassword.SetPassWordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.Accounts;
import stubs.gateway.PageOperations;

public class AccountScreensTest extends AccountTestBase {

    @Test
    public void setsAPasswordOfEightToSixteenEqualCharacters() throws Exception {
        smsLogin("13900000001");
        SetPassWordActivity set = open(SetPassWordActivity.class);
        // "short7!" has seven characters, one under the required eight. The second attempt differs
        // in its last character, so only the third attempt is accepted.
        enterPasswords(set, R.id.set_psd_et, "short7!", R.id.again_set_psd_et, "short7!", R.id.ok_bt);
        assertEquals("请设置8到16位密码", toast());
        enterPasswords(set, R.id.set_psd_et, "newpass123", R.id.again_set_psd_et, "newpass124", R.id.ok_bt);
        assertEquals("密码不一致请重新确认", toast());
        enterPasswords(set, R.id.set_psd_et, "newpass123", R.id.again_set_psd_et, "newpass123", R.id.ok_bt);
        until(set::isFinishing);
        assertEquals("密码设置成功", toast());
    }

    @Test
    public void resetsThePasswordBySmsCodeOfTheTypedNumberWhenLoggedOut() throws Exception {
        // A second account is created so the reset targets a number other than the logged-in one.
        // Clearing UserUtil then leaves the screen logged out, so the number comes only from the
        // typed field.
        gateway.module(Accounts.class).userByMobile("13900000012", true);
        smsLogin("13900000002");
        UserUtil.clearUser();
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.mobile_et_change, "13900000012");
        tap(change, R.id.sendCode_tv);
        type(change, R.id.change_code_et, codeSent("13900000012", "300"));
        enterPasswords(change, R.id.new_psd_et, "reset12345", R.id.ok_psd_et, "reset12345", R.id.next_bt);
        until(change::isFinishing);
        assertEquals("密码修改成功", toast());

        // Logging in with the new password on the login screen shows that the gateway stored it.
        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.check_img)).setChecked(true);
        tap(login, R.id.passd_click);
        type(login, R.id.phone_et, "13900000012");
        type(login, R.id.passWord_et, "reset12345");
        tap(login, R.id.next_bt);
        until(login::isFinishing);
        assertEquals("13900000012", UserUtil.getUser().getMobile());
    }

    @Test
    public void setsTheSecurityQuestionThenResetsThePasswordByIt() throws Exception {
        smsLogin("13900000003");
        SafeQuestionActivity question = open(SafeQuestionActivity.class);
        tap(question, R.id.reset_tv);
        // Row 1 is the second question in the picker.
        pick(1);
        assertEquals("您最喜欢的玩具是什么？", text(question, R.id.safe_que_tv));
        tap(question, R.id.sendCode_tv);
        // Waits for the code to be recorded, then reads it again from Accounts to type it.
        codeSent("13900000003", "400");
        type(question, R.id.safe_answer_et, "robot");
        type(question, R.id.safe_code_et, accounts.sentCode("13900000003", "400"));
        tap(question, R.id.next_bt);
        until(question::isFinishing);
        assertEquals("安全问题设置成功", toast());

        ChangePsdSafeActivity safe = open(ChangePsdSafeActivity.class);
        until(() -> "您最喜欢的玩具是什么？".equals(text(safe, R.id.safe_que_tv)));
        // The mobile is shown masked: 13900000003 reads 139****0003, with the middle four digits
        // hidden.
        assertEquals("139****0003", text(safe, R.id.mobile_et));
        type(safe, R.id.safe_answer_et, "robot");
        enterPasswords(safe, R.id.new_psd_et, "byanswer12", R.id.ok_psd_et, "byanswer12", R.id.next_bt);
        until(safe::isFinishing);
        assertEquals("密码修改成功", toast());
    }

    @Test
    public void settingsShowCacheAndAboutAndLogOut() throws Exception {
        smsLogin("13900000004");
        SetActivity set = open(SetActivity.class);
        tap(set, R.id.about_rl);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals("1.0.0.1", text(about, R.id.version_tv));
        tap(set, R.id.clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        // After the clear is confirmed, the cache size reads 0K.
        assertEquals("0K", text(set, R.id.cache_tv));

        // The log-out button must be visible while logged in. The tap clears the user at once, and
        // the click log is awaited because it reaches the gateway later.
        assertEquals(View.VISIBLE, set.findViewById(R.id.finish_bt).getVisibility());
        tap(set, R.id.finish_bt);
        assertTrue(set.isFinishing());
        assertNull(UserUtil.getUser());
        until(() -> !gateway.module(PageOperations.class).clickLogs().isEmpty());
        assertEquals("3", gateway.module(PageOperations.class).clickLogs().get(0).getString("location"));

        // Logged out, the same screen sends overuser_rl taps to the login screen.
        SetActivity loggedOut = open(SetActivity.class);
        tap(loggedOut, R.id.overuser_rl);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelsTheAccountWithACodeAfterConfirming() throws Exception {
        smsLogin("13900000005");
        LoginOffActivity off = open(LoginOffActivity.class);
        tap(off, R.id.sendCode_tv);
        type(off, R.id.safe_code_et, codeSent("13900000005", "700"));
        tap(off, R.id.next_bt);
        assertEquals("是否确定注销？", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(off::isFinishing);
        assertEquals("账户已注销", toast());
        assertNull(UserUtil.getUser());
        // With false the lookup returns null, showing that the gateway removed the account.
        assertNull(gateway.module(Accounts.class).userByMobile("13900000005", false));
    }

    @Test
    public void anExpiredSessionLogsOutAndOffersTheLoginScreen() throws Exception {
        smsLogin("13900000006");
        // The session is expired on the gateway, so the password request below comes back as
        // expired.
        accounts.expireSession("13900000006");
        SetPassWordActivity set = open(SetPassWordActivity.class);
        enterPasswords(set, R.id.set_psd_et, "newpass123", R.id.again_set_psd_et, "newpass123", R.id.ok_bt);
        until(() -> "登陆已过期,请重新登陆".equals(alert()));
        assertNull(UserUtil.getUser());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        // Tapping again sends one more request, which must reach the gateway without a token
        // header now that the user has been cleared.
        tap(set, R.id.ok_bt);
        until(() -> accounts.lastHeaders() != null && accounts.lastHeaders().getFirst("token") == null);
    }

    /**
     * Types both password fields, then taps the button once; the caller reads the toast or result
     * that follows.
     */
    private static void enterPasswords(android.app.Activity a, int first, String p1, int second, String p2, int button) {
        type(a, first, p1);
        type(a, second, p2);
        tap(a, button);
    }

    /** Taps a row of the question picker dialog. */
    private static void pick(int row) {
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recy_dialog);
        // The dialog's list is measured 1080 wide and at most 1920 high, then laid out by hand so
        // its rows exist as children. Without this, getChildAt(row) would have no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(row).performClick();
    }
}
