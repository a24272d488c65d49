/*
 * Binds a phone number to the WeChat login passed in the intent. Sending a code and confirming the
 * binding each check the inputs first, then call BindPhonePresenter. That presenter calls back
 * getCodeData only when the code request succeeds, which starts a 60-second resend countdown. It
 * calls back getBindPhoneData only when the binding succeeds, which closes the screen. The
 * agreement text below the form carries tappable links to the same two pages shown by the about
 * screen.
 */
package com.weldano.ebschool.view.activity.bindphone

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import kotlinx.android.synthetic.main.activity_bind_phone_activity.*

class BindPhoneActivity : BaseActivity<BindPhonePresenter>(), BindPhoneContract.View {
    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content);
    }
    override fun setFail(errorMsg: String) {
    }


    // Created on first use. This activity is both its context and its view, so the presenter's
    // results come back to the overrides above.
    private val presenter: BindPhonePresenter by lazy { BindPhonePresenter(this,this) }
    // Stays empty unless the intent carries KEY_BINDPHONE. The confirm handler reads "openId" from
    // it and casts that value to String.
    var weChatResponse = HashMap<String,Any>()
    private var phone = ""
    private var codeMsg = ""
    private var dialog: Dialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_bind_phone_activity
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "绑定手机号"
        initSpannableView()
        if (intent.getSerializableExtra("KEY_BINDPHONE")!=null){
            // The extra is copied into a new HashMap, so the extra must be a Map.
            weChatResponse = HashMap(intent.getSerializableExtra("KEY_BINDPHONE") as Map<String, Any>)
        }
    }

    override fun initData() {
    }

    override fun getCodeData(data: BaseRsp<*>) {
        // Runs only after a successful send, because the presenter calls this only when isSuccess
        // is true.
        countDownTimer.start()
        UiUtils.showToast(this, "已发送验证码")
    }

    override fun getBindPhoneData(data: BaseRsp<*>) {
        finish()
    }

    override fun showNoNet(t: RpcException) {
    }

    @OnClick(R.id.back_rl, R.id.binding_btn, R.id.bind_send_tv)
    fun onViewClicked(view: View) {
        // Both fields are read on every click, including the back row.
        phone = phone_edit.text.toString()
        codeMsg = code_edit.text.toString()
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.binding_btn -> {
                if (TextUtils.isEmpty(phone)) {
                    UiUtils.showToast(this, "请输入手机号")
                    return
                }

                // Only a minimum length of 11 is enforced. Longer or non-digit input still passes.
                if (phone.length < 11) {
                    UiUtils.showToast(this, "请检查手机号格式")
                    return
                }

                if (TextUtils.isEmpty(codeMsg)) {
                    UiUtils.showToast(this, "请输入验证码")
                    return
                }

                if (!check_img.isChecked) {
                    UiUtils.showToast(this, "请阅读勾选服务协议及隐私政策")
                    return
                    }
                // The binding request waits until the user confirms in the dialog. The dialog
                // reference is kept so onDestroy can cancel it.
                dialog = DialogUtil.showWechatDialog(this, View.OnClickListener {
                        dialog?.dismiss()
                    presenter.BindPhoneLogin(weChatResponse.get("openId")as String,phone,codeMsg)
                })
            }

            R.id.bind_send_tv -> {
                // 发送验证码
                if (TextUtils.isEmpty(phone)) {
                    // Sending a code does not require the code field, but it does require the
                    // agreement box to be ticked.
                    UiUtils.showToast(this, "请输入手机号")
                    return
                }

                if (phone.length < 11) {
                    UiUtils.showToast(this, "请检查手机号格式")
                    return
                }

                if (!check_img.isChecked) {
                    UiUtils.showToast(this, "请阅读勾选服务协议及隐私政策")
                    return
                }
                presenter.sendCode(phone)
            }
        }
    }

    //每秒定时回调
    private val countDownTimer = object : CountDownTimer(60000, 1000) {
        // The timer runs 60000 ms with 1000 ms ticks. For example, millisUntilFinished 59000 shows
        // "59s". The button stays disabled while the timer runs.
        override fun onTick(millisUntilFinished: Long) {
            bind_send_tv.isEnabled = false
            bind_send_tv.text = (millisUntilFinished / 1000).toString() + "s"
        }

        //倒计时完成后回调
        override fun onFinish() {
            // Re-enables the button so the user can request another code.
            bind_send_tv.text = "重新发送"
            bind_send_tv.setTextColor(resources.getColor(R.color.pink))
            bind_send_tv.isEnabled = true
        }
    }

    private fun initSpannableView() {
        // Counting characters from 0, range 7 to 15 (end exclusive) covers 《用户服务协议》 including its
        // brackets, and range 16 to 22 covers 《隐私政策》. Changing the wording means recomputing these
        // indices.
        val spannable = SpannableStringBuilder("我已阅读并同意《用户服务协议》和《隐私政策》")
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ClickRouter(this@BindPhoneActivity, this@BindPhoneActivity).clickNew("0", "2", "18000001/eb_campus_intro/notice/userAgreement.html", "服务协议", null, "", "")
            }
            // The empty override skips the default link styling, so there is no underline, and the
            // ForegroundColorSpan below sets the color.
            override fun updateDrawState(ds: TextPaint) {}
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.xieyi_zhengce)),
                7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ClickRouter(this@BindPhoneActivity, this@BindPhoneActivity).clickNew("0", "2", "18000001/eb_campus_intro/notice/privacyPolicy.html", "隐私政策", null, "", "")
            }
            override fun updateDrawState(ds: TextPaint) {}
        }, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.xieyi_zhengce)),
                16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A transparent highlight hides the press highlight. LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        agree_tv.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        agree_tv.movementMethod = LinkMovementMethod.getInstance()
        agree_tv.text = spannable
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a dialog that is still showing, so it does not outlive the activity, and a
        // running countdown.
        if (dialog!=null){
            dialog?.cancel()
        }
        countDownTimer.cancel()

    }


}
