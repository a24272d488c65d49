/*
 * Drives the login screen: it switches between SMS-code login and password login, checks the phone
 * field, the chosen secret and the agreement checkbox, and then hands the request to
 * LoginPresenter. Results come back through the LoginContract.View callbacks, which either close
 * the screen or show a dialog. WeChat login opens a confirmation dialog that sends an
 * authorization request, and the code that later arrives as a WeChatLoginAction event is forwarded
 * to the presenter. Every click first refreshes phone, codeMsg and pwd from the inputs, and a
 * successful send-code reply starts a 60-second countdown that locks the resend button.
 */
package com.weldano.ebschool.view.activity.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.InsallAppUtil
import com.weldano.ebschool.utils.LogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import com.weldano.ebschool.view.activity.bindphone.BindPhoneActivity
import com.weldano.ebschool.view.activity.changepsdsafe.ChangePsdSafeActivity
import com.weldano.ebschool.wxapi.WeChatLoginAction
import com.weldano.ebschool.wxapi.WxApiInstance
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页面
 */
class LoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {
    /**
     * Set when the screen was prefilled with a stored phone number; together with a '*' in the
     * field, it makes sending a code and logging in use UserUtil.getPhone() instead of the field
     * text.
     */
    private var isFlagLogin: Boolean = false
    private val presenter: LoginPresenter by lazy { LoginPresenter(this, this) }
    /**
     * 1 means SMS-code login and 2 means password login; it starts at 1 and only the two
     * mode-switch buttons change it.
     */
    private var typeFlag = 1
    private var phone: String? = ""
    /**
     * Both are assigned at the top of every onViewClicked call, and checkLogin is only called from
     * there, so it never reads them before they are set.
     */
    private lateinit var codeMsg: String
    private lateinit var pwd: String
    private var dialog: Dialog? = null
    override fun getContentLayout(): Int = R.layout.activity_login

    override fun initData() {
    }

    /**
     * Holds the value shown in phone_et, which may differ from the stored number kept in phone.
     */
    private var phonenum: String? = ""
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "登录"
        initSpannableView()
        // Prefill happens only for a logged-out user with a stored phone; a stored value of 6
        // characters or fewer is not put into the field, though phone and isFlagLogin are still
        // set.
        if (!Utils.isLogin(this) && !TextUtils.isEmpty(UserUtil.getPhone())) {
            phonenum = UserUtil.getPhone()
            phone = UserUtil.getPhone()
            isFlagLogin = true
            if (!TextUtils.isEmpty(phonenum)) {
                if (phonenum!!.length > 6) {
                    phonenum = Utils.phoneChange(phonenum)
                    phone_et.setText(phonenum)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means WeChatLoginAction events are
        // handled only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and passes the WeChat authorization code straight to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(weChatLoginAction: WeChatLoginAction) {
        LogUtil.e("yxf---code===", weChatLoginAction.code)
        presenter.wechatLogin(weChatLoginAction.code)
    }

    @OnClick(R.id.back_rl, R.id.forget_tv, R.id.next_bt, R.id.code_click, R.id.passd_click, R.id.sendCode_tv, R.id.wechat_ll)
    fun onViewClicked(view: View) {
        // All three inputs are read on every click, whichever button was pressed.
        phone = phone_et.text.toString()
        codeMsg = codeMsg_et.text.toString()
        pwd = passWord_et.text.toString()
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.code_click -> {//使用验证登陆
                typeFlag = 1
                show_psd_ll.visibility = View.GONE
                passd_click.visibility = View.VISIBLE
                sendCode_tv.visibility = View.VISIBLE
                show_tips_tv.visibility = View.VISIBLE
                forget_tv.visibility = View.GONE
                code_click.visibility = View.GONE
                passd_click.visibility = View.VISIBLE
                show_code_ll.visibility = View.VISIBLE
            }
            R.id.passd_click -> {//使用密码登陆
                typeFlag = 2
                code_click.visibility = View.VISIBLE
                passd_click.visibility = View.GONE
                show_tips_tv.visibility = View.GONE
                show_psd_ll.visibility = View.VISIBLE
                show_code_ll.visibility = View.GONE
                passd_click.visibility = View.GONE
                forget_tv.visibility = View.VISIBLE//忘记密码
                sendCode_tv.visibility = View.GONE
            }
            R.id.forget_tv -> {//忘记密码
                val intent = Intent(this@LoginActivity, ChangePsdSafeActivity::class.java)
                startActivity(intent)
            }
            // The checks run in order: empty, then shorter than 11 characters, then the agreement
            // box; for example, '1380013' fails the length check, and 11 characters pass it.
            R.id.sendCode_tv -> {
                if (TextUtils.isEmpty(phone)) {
                    UiUtils.showToast(this, "请输入手机号")
                    return
                } else if (phone!!.length < 11) {
                    UiUtils.showToast(this, "请检查手机号格式")
                    return
                } else if (!check_img.isChecked) {
                    UiUtils.showToast(this, "请阅读勾选服务协议及隐私政策")
                    return
                }
                // When the field still shows a prefilled value containing '*', the stored number
                // is sent rather than the displayed text.
                if (isFlagLogin && phone!!.contains("*")) {
                    presenter.sendCode(UserUtil.getPhone())
                    return
                }
                presenter.sendCode(phone!!)
            }
            R.id.next_bt -> {
                // Same substitution as for sending a code, so a '*' in the displayed prefill never
                // reaches the login request.
                if (isFlagLogin && phone!!.contains("*")) {
                    checkLogin(typeFlag, UserUtil.getPhone())
                    return
                }
                checkLogin(typeFlag, phone!!)
            }
            R.id.wechat_ll -> {
                if (!check_img.isChecked) {
                    UiUtils.showToast(this, "请阅读勾选服务协议及隐私政策")
                    return
                }
                if (InsallAppUtil.isWxAppInstalledAndSupported(this@LoginActivity)) {
                    // Pressing confirm dismisses the dialog, then sends a SendAuth request with
                    // the snsapi_userinfo scope through the shared IWXAPI instance.
                    dialog = DialogUtil.showWechatDialog(this@LoginActivity, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (dialog != null) dialog!!.dismiss()
                            val api: IWXAPI = WxApiInstance.getInstance(this@LoginActivity)
                            val req = SendAuth.Req()
                            req.scope = "snsapi_userinfo"
                            req.state = "wechat_sdk_demo_test"
                            api.sendReq(req)
                        }
                    })
                } else UiUtils.showToast(this, "未安装微信")
            }
        }
    }

    /**
     * Checks run in this order: phone empty, phone shorter than 11 characters, the code or
     * password for the selected type, then the agreement box; only when all pass is the matching
     * presenter call made.
     */
    private fun checkLogin(type: Int, phone: String) {
        when {
            phone.isEmpty() -> UiUtils.showToast(this, "请输入手机号")
            phone.length < 11 -> UiUtils.showToast(this, "请检查手机号格式")
            else -> {
                if (type == 1) {//手机号验证码登陆
                    if (codeMsg.isEmpty()) {
                        UiUtils.showToast(this, "请输入验证码")
                        return
                    }
                } else {//手机号密码登录
                    if (pwd.isEmpty()) {
                        UiUtils.showToast(this, "请输入密码")
                        return
                    }
                }
                if (!check_img.isChecked) {
                    UiUtils.showToast(this, "请阅读勾选服务协议及隐私政策")
                    return
                }
                if (type == 1) {//手机验证码登陆
                    presenter.smsLogin(phone, codeMsg)
                } else {//手机密码登陆
                    presenter.pwdLogin(phone, pwd)
                }
            }
        }
    }

    /**
     * 短信验证码倒计时
     */
    private val countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        // Ticks about once a second for 60 seconds; at millisUntilFinished = 59000 the button
        // reads '59s' and stays disabled.
        override fun onTick(millisUntilFinished: Long) {
            sendCode_tv.isEnabled = false
            sendCode_tv.text = (millisUntilFinished / 1000).toString() + "s"
        }

        // Re-enables the button with resend text once the 60 seconds are up.
        override fun onFinish() {
            sendCode_tv.text = "重新发送"
            sendCode_tv.setTextColor(resources.getColor(R.color.pink))
            sendCode_tv.isEnabled = true
        }
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this@LoginActivity, content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this@LoginActivity, errorMsg)
    }

    /**
     * A successful code login or password login simply closes the screen.
     */
    override fun getLoginCodeData(data: LoginRsp) {
        finish()
    }

    override fun getPwdLoginData(data: LoginRsp) {
        finish()
    }

    override fun getCodeData(code: BaseRsp<*>) {
        // The countdown starts only when the server confirms the send, not when the button is
        // tapped.
        countDownTimer.start()
        UiUtils.showToast(this, "已发送验证码")
    }

    /**
     * 微信登录接口
     */
    override fun getWeChatData(data: BaseRsp<*>) {
        // Code 2008 opens the phone-binding screen and passes along the response payload, and code
        // 200 stores the user; any other code leaves the screen unchanged.
        if (data.code == 2008) {
            val intent = Intent(this, BindPhoneActivity::class.java)
            intent.putExtra("KEY_BINDPHONE", data.data as Serializable?)
            startActivity(intent)
            finish()
        }
        if (data.code == 200) {
            // The whole response is serialized to JSON and parsed back as LoginRsp, which turns
            // the generic BaseRsp into the type that UserUtil.setUser takes.
            val json = JSONObject.toJSON(data)
            val userInfo = JSONObject.parseObject(json.toString(), LoginRsp::class.java)
            UserUtil.setUser(userInfo)
            finish()
        }
    }


    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    /**
     * 富文本设置
     */
    private fun initSpannableView() {
        // In this 22-character string, range 7..15 covers the first bracketed title 《用户服务协议》 and
        // range 16..22 covers 《隐私政策》; the 和 at index 15 stays plain.
        val sb = SpannableStringBuilder("我已阅读并同意《用户服务协议》和《隐私政策》")
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val clickRouter = ClickRouter(this@LoginActivity, this@LoginActivity)
                clickRouter.clickNew("0", "2", "18000001/eb_campus_intro/notice/userAgreement.html", "服务协议", null, "", "")

            }

            // The empty override suppresses ClickableSpan's default link styling, so there is no
            // underline, and the color comes only from the ForegroundColorSpan.
            override fun updateDrawState(ds: TextPaint) {}
        }, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.xieyi_zhengce)), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val clickRouter = ClickRouter(this@LoginActivity, this@LoginActivity)
                clickRouter.clickNew("0", "2", "18000001/eb_campus_intro/notice/privacyPolicy.html", "隐私政策", null, "", "")

            }

            override fun updateDrawState(ds: TextPaint) {}
        }, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.xieyi_zhengce)), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A transparent highlight hides the background flash when a span is pressed, and
        // LinkMovementMethod is what lets the ClickableSpans receive taps at all.
        agree_tv.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        //设置允许点击
        agree_tv.movementMethod = LinkMovementMethod.getInstance()
        agree_tv.text = sb
    }

    /**
     * Cancelling the WeChat dialog and a running countdown here keeps them from outliving the
     * activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null)
            dialog!!.cancel()
        countDownTimer.cancel()
    }
}
