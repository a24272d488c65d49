/*
 * Lets a user change their password with an SMS code: logged-out users type a phone number, while
 * logged-in users use the stored one, shown masked. Every button click goes through onViewClicked.
 * The send-code button asks the presenter for a code, and a 60-second countdown starts only once
 * the presenter reports success. The next button checks the inputs with prepareForNext and then
 * submits through the presenter. On success, getData closes this screen and ChangePsdSafeActivity;
 * failure messages arrive through setFail or setContent as alert dialogs.
 */
package com.weldano.ebschool.view.activity.changepassword

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.AppActivityManager
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.view.activity.changepsdsafe.ChangePsdSafeActivity
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordPresenter>(), ChangePasswordContract.View {

    override fun getContentLayout(): Int
        = R.layout.activity_change_password

    // Created on first use, with this activity passed as both the Context and the contract View,
    // so request results come back to getCodeData and getData.
    private val presenter: ChangePasswordPresenter by lazy { ChangePasswordPresenter(this, this) }

    // These three fields are filled only when next_bt is clicked, just before prepareForNext reads
    // them.
    private var newPassword = ""//新密码
    private var confirmPassword = ""//确认密码
    private var verify = ""//验证码
    // Holds the display copy of the stored number, after it has been passed through
    // Utils.phoneChange.
    private var phonenum: String? = ""//手机号
    private var dialog: Dialog? = null
    // Overwritten from mobile_et_change at the start of every click, so the checks always see the
    // current text.
    private var phone: String? = ""

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "修改密码"
        // Both logged-out branches show the phone input row, whether or not a phone is stored;
        // only logged-in users have it hidden and see the stored number instead.
        if (!Utils.isLogin(this@ChangePasswordActivity) && TextUtils.isEmpty(UserUtil.getPhone())) {
            show_mobile_rl.setVisible(true)
        } else if (!Utils.isLogin(this@ChangePasswordActivity) && !TextUtils.isEmpty(UserUtil.getPhone())) {
            show_mobile_rl.setVisible(true)
        } else if (Utils.isLogin(this@ChangePasswordActivity)) {
            phonenum = UserUtil.getPhone()
            show_mobile_rl.setVisible(false)
            if (!TextUtils.isEmpty(phonenum)) {
                // Numbers of 6 or fewer characters are not shown, so mobile_change_tv keeps its
                // layout text.
                if (phonenum!!.length > 6) {
                    phonenum = Utils.phoneChange(phonenum)
                    mobile_change_tv.text = phonenum
                }
            }
        }
    }

    override fun initData() {

    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this, errorMsg)
    }

    /**
     * 验证码的获取：每次获取间隔60s
     */
    override fun getCodeData(code: BaseRsp<*>) {
        // The presenter calls this only on a successful response, so a failed request leaves the
        // button enabled with no countdown.
        countDownTimer.start()
        UiUtils.showToast(this, "已发送验证码")
    }

    override fun getData(code: BaseRsp<*>) {
        UiUtils.showToast(this, code.message)
        finish()
        // Also closes ChangePsdSafeActivity so the user does not return to it after the change.
        AppActivityManager.getInstance().killActivity(ChangePsdSafeActivity::class.java)
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this@ChangePasswordActivity, getString(R.string.work_no))
    }

    /**
     * 倒计时
     */
    private val countDownTimer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            sendCode_tv.isEnabled = false
            sendCode_tv.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            sendCode_tv.text = "重新发送"
            sendCode_tv.setTextColor(resources.getColor(R.color.pink))
            sendCode_tv.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so later ticks do not update views of a destroyed activity.
        countDownTimer.cancel()
    }

    // Returns true when the input is rejected, after toasting the first rule that fails, and false
    // when all rules pass. The phone is checked only when logged out, then the code, new password,
    // length, confirmation and match in that order. For example, a new password "abc" fails the
    // 8–16 length check.
    private fun prepareForNext(): Boolean {
        if (!Utils.isLogin(this@ChangePasswordActivity)) {
            if (TextUtils.isEmpty(phone)) {
                UiUtils.showToast(this@ChangePasswordActivity, "请输入手机号")
                return true
            } else if (phone!!.length < 11) {
                UiUtils.showToast(this@ChangePasswordActivity, "请检查手机号格式")
                return true
            }
        }
        if (change_code_et.length() == 0) {
            UiUtils.showToast(this@ChangePasswordActivity, "请输入验证码")
            return true
        }
        if (new_psd_et.length() == 0) {
            UiUtils.showToast(this@ChangePasswordActivity, "请输入新密码")
            return true
        }
        if (newPassword.length < 8 || newPassword.length > 16) {
            UiUtils.showToast(this@ChangePasswordActivity, "请设置8到16位密码")
            return true
        }
        if (ok_psd_et.length() == 0) {
            UiUtils.showToast(this@ChangePasswordActivity, "请再次输入新密码")
            return true
        }
        if (newPassword != confirmPassword) {
            UiUtils.showToast(this@ChangePasswordActivity, "密码不一致请重新确认")
            return true
        }
        return false
    }

    @OnClick(R.id.back_rl, R.id.sendCode_tv, R.id.next_bt)
    fun onViewClicked(view: View) {
        // This read runs on every click, even for back_rl.
        phone = mobile_et_change.text.toString()
        when (view.id) {
            R.id.back_rl ->
                finish()
            R.id.sendCode_tv ->
                if (Utils.isLogin(this@ChangePasswordActivity)) {
                    // When logged in, the stored number is used and the input field is ignored.
                    presenter.sendCode(UserUtil.getPhone())
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        UiUtils.showToast(this@ChangePasswordActivity, "请输入手机号")
                    } else if (phone!!.length < 11) {
                        UiUtils.showToast(this@ChangePasswordActivity, "请检查手机号格式")
                    } else {
                        presenter.sendCode(phone!!)
                    }
                }

            R.id.next_bt -> {
                newPassword = new_psd_et.text.toString()
                confirmPassword = ok_psd_et.text.toString()
                verify = change_code_et.text.toString()
                // Stops before any request when a check fails.
                if (prepareForNext()) return
                // The number the code went to: the typed one when logged out, the stored one when
                // logged in. phone is never null here because it comes from toString().
                if (!Utils.isLogin(this@ChangePasswordActivity)) {
                    presenter.modificationPsd(phone!!, newPassword, verify)
                } else {
                    presenter.modificationPsd(UserUtil.getPhone(), newPassword, verify)
                }
            }
        }
    }
}
