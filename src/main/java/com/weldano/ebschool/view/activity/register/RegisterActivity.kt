/*
 * Runs the registration screen. Each click reads the phone field, and the buttons pass the fields
 * to a lazily built RegisterPresenter, which calls back into the view methods below with server
 * responses. A successful code request starts a one-minute countdown that keeps the send button
 * disabled. setContent shows an alert dialog and showNoNet shows a toast. The timer is cancelled
 * in onDestroy so it stops updating the views.
 */
package com.weldano.ebschool.view.activity.register

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils

class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterContract.View {
    /**
     * Built on first use, which is the first click that reaches the presenter; it gets this
     * activity as both Context and View.
     */
    private val presenter: RegisterPresenter by lazy {
        RegisterPresenter(this, this)
    }

    override fun setFail(errorMsg: String) {}

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun getData(register: BaseRsp<*>) {}
    /**
     * Called by the presenter only after a successful send-code response, so the countdown starts
     * only once the server has accepted the request.
     */
    override fun getCodeData(code: BaseRsp<*>) {
        countDownTimer.start()
        UiUtils.showToast(this@RegisterActivity, "已发送验证码")
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this@RegisterActivity, getString(R.string.work_no));
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_register
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.title_name).text = "注册"
    }

    override fun initData() {
    }

    @OnClick(R.id.back_rl, R.id.register_next_bt, R.id.send_tv)
    fun onViewClicked(view: View) {
        // Read on every click, even back, because the send and register branches both need it.
        val mobile = findViewById<EditText>(R.id.username_et)?.text.toString()
        when (view.id) {
            R.id.back_rl -> {
                finish()
            }
            R.id.register_next_bt -> {
                val password = findViewById<EditText>(R.id.reigister_psd_et)?.text.toString()
                val code = findViewById<EditText>(R.id.code_et)?.text.toString()
                // The three values are passed on without being checked here; only the send branch
                // checks the phone for emptiness.
                presenter.userRegister(mobile, password, code)
            }
            R.id.send_tv -> {
                if (UiUtils.IsStringNotEmpty(mobile)) {
                    presenter.sendCode(mobile)
                } else {
                    UiUtils.showToast(this@RegisterActivity, "请输入手机号")
                }
            }
        }
    }

    // 60-second countdown that disables the send button until the code can be requested again
    private val countDownTimer = object : CountDownTimer(1000 * 60, 1 * 1000) {
        // Disabling is applied again on every tick; the label shows whole seconds left, e.g. 59400
        // ms / 1000 = 59.
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.send_tv).isEnabled = false
            findViewById<TextView>(R.id.send_tv).text = (millisUntilFinished / 1000).toString();
        }

        // Turns the button back on so a new code can be requested, which starts another 60-second
        // run on success.
        override fun onFinish() {
            findViewById<TextView>(R.id.send_tv).text = "重新发送"
            findViewById<TextView>(R.id.send_tv).setTextColor(resources.getColor(R.color.bule))
            findViewById<TextView>(R.id.send_tv).isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending tick and finish callbacks from touching the views of a destroyed activity.
        countDownTimer.cancel()
    }
}
