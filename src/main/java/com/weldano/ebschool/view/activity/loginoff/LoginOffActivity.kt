/*
 * Account cancellation screen: the user asks for a verification code, types it, confirms in a
 * dialog, and the presenter submits the cancellation. When the presenter reports that the code was
 * sent, a 60-second countdown runs on the send button. When it reports success, the screen closes
 * SetActivity, clears the stored user, resets the NatureClient header and finishes. The countdown
 * is cancelled in onDestroy so it stops touching the view.
 */
package com.weldano.ebschool.view.activity.loginoff

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.AppActivityManager
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.view.activity.set.SetActivity

import kotlinx.android.synthetic.main.activity_login_off.*

import java.util.HashMap

/**
 * 账号注销
 */
class LoginOffActivity : BaseActivity<LoginOffPresenter>(), LoginOffContract.View {

    override fun getContentLayout(): Int {
        return R.layout.activity_login_off
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.setText("账户注销")
    }

    override fun initData() {
    }

    /**
     * Created on first use, passing this activity as both context and view.
     */
    private val presenter by lazy { LoginOffPresenter(this, this) }

    /**
     * Set from safe_code_et when next is pressed; the dialog's listener reads it later, so it must
     * be assigned before the dialog opens.
     */
    private var verify: String = ""

    //定义一个倒计时的内部类
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        // Runs about once per second. For example, with 42,300 ms left, integer division gives 42
        // and the button shows "42s". The button stays disabled so a new code can't be requested
        // during the countdown.
        override fun onTick(millisUntilFinished: Long) {
            sendCode_tv.isEnabled = false
            sendCode_tv.text = (millisUntilFinished / 1000).toString() + "s"
        }

        override fun onFinish() {
            // Re-enables the button so the user can request a code again.
            sendCode_tv.text = "重新发送"
            sendCode_tv.setTextColor(resources.getColor(R.color.pink))
            sendCode_tv.isEnabled = true
        }
    }

    @OnClick(R.id.sendCode_tv, R.id.back_rl, R.id.next_bt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.sendCode_tv -> {
                // Reachable only while the button is enabled, that is, before the first countdown
                // or after onFinish.
                presenter.sendCode()
            }
            R.id.back_rl -> {
                finish()
            }
            R.id.next_bt -> {
                verify = safe_code_et.text.toString()
                // An empty code stops here with a toast, and no dialog is shown.
                if (TextUtils.isEmpty(verify)) {
                    UiUtils.showToast(this, "请输入验证码")
                    return
                }
                // The listener reads the dialog field, which is assigned from this call's return
                // value, so dismiss acts on the dialog shown here.
                dialog = DialogUtil.showDialog2(
                    this,
                    "是否确定注销？",
                    View.OnClickListener {
                        dialog?.dismiss()
                        presenter.sendDataOk(verify)
                    })
            }
        }
    }

    override fun setContent(content: String) {
        UiUtils.showToast(this, content)
    }

    override fun setFail(errorMsg: String) {

    }

    override fun getCodeData(code: BaseRsp<*>) {
        // The countdown starts only once the presenter reports that the code was sent, not on
        // click.
        countDownTimer.start()
        UiUtils.showToast(this, "已发送验证码")
    }

    override fun getData(code: BaseRsp<*>) {
        UiUtils.showToast(this, code.message)
        // Closes the settings screen and clears the stored user before this activity finishes.
        AppActivityManager.getInstance().killActivity(SetActivity::class.java)
        UserUtil.clearUser()
        val map = HashMap<String, String>()
        // The header is set from a map holding only ostype = "0".
        map["ostype"] = "0"
        NatureClient.setHeader(map)
        finish()
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    /**
     * Null until next_bt opens the confirmation dialog.
     */
    private var dialog: Dialog? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops onTick and onFinish from updating sendCode_tv after the activity is destroyed.
        countDownTimer.cancel()
    }
}
