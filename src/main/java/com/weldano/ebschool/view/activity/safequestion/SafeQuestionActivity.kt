/*
 * Lets the user pick one of four fixed security questions from a dialog list, type an answer and
 * an SMS verification code, and submit them through SafeQuestionPresenter. Every click goes
 * through onViewClicked. The dialog's item listener stores the chosen question's value in
 * questionId, which checkNext requires before calling the presenter's sendDataOk. When the
 * presenter reports a successful code request through getCodeData, a 60-second countdown starts
 * and locks the send button. A successful submission shows the server message as a toast and
 * closes the screen.
 */
package com.weldano.ebschool.view.activity.safequestion

import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.alipay.mobile.common.rpc.RpcException
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.SafeQuestionAdapter
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.SafeQuestionRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils

import kotlinx.android.synthetic.main.activity_safe_question.*

class SafeQuestionActivity : BaseActivity<SafeQuestionPresenter>(), SafeQuestionContract.View {
    private var list = ArrayList<SafeQuestionRsp>()
    private lateinit var answer: String
    private lateinit var codeMsg: String
    // Stays null until a dialog item is tapped, so checkNext blocks submission until then.
    private var questionId: String? = null
    private var dialog: Dialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_safe_question
    }

    // Built lazily on first use, with this activity passed as both the Context and the View.
    private val presenter: SafeQuestionPresenter by lazy {
        SafeQuestionPresenter(this, this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        val name = findViewById<TextView>(R.id.title_name)
        name.text = "设置安全问题"

        // The value strings "1" to "4" are what gets sent as questionId, and the adapter in
        // initDialog shows this same list.
        list.add(SafeQuestionRsp("您最熟悉的好友的名字是？", "1"))
        list.add(SafeQuestionRsp("您最喜欢的玩具是什么？", "2"))
        list.add(SafeQuestionRsp("对您影响最大的人是？", "3"))
        list.add(SafeQuestionRsp("您小学名字是？", "4"))

        // Must run after the list is filled, and the reset_tv click relies on dialog being
        // non-null from here on.
        initDialog()
    }

    @OnClick(R.id.reset_tv, R.id.next_bt, R.id.sendCode_tv, R.id.back_rl)
    fun onViewClicked(view: View) {
        when (view.getId()) {
            R.id.back_rl -> finish()
            R.id.reset_tv -> {
                dialog!!.show()
            }
            R.id.next_bt -> {
                answer = safe_answer_et.text.toString()
                codeMsg = safe_code_et.text.toString()
                checkNext(answer,codeMsg)
            }
            R.id.sendCode_tv -> {
                val user = UserUtil.getUser()
                // The code goes to the stored mobile number of the logged-in user, not to a number
                // typed on this screen.
                presenter.sendCode(user.mobile)
            }
        }

    }

    // Checks the question, then the answer, then the code. The first empty one shows its toast and
    // returns, so each tap shows at most one prompt.
    private fun checkNext(answer: String, codeMsg: String) {
        if (TextUtils.isEmpty(questionId)) {
            UiUtils.showToast(this, "请选择安全问题")
            return
        }
        if (TextUtils.isEmpty(answer)) {
            UiUtils.showToast(this, "请输入问题答案")
            return
        }
        if (TextUtils.isEmpty(codeMsg)) {
            UiUtils.showToast(this, "请输入验证码")
            return
        }
        presenter.sendDataOk(questionId!!, answer, codeMsg)
    }

    override fun initData() {

    }

    fun initDialog() {
        dialog = Dialog(this, R.style.myDialog)
        dialog!!.setContentView(R.layout.mydialog_safe_style)
        // The RecyclerView and buttons are in the dialog's layout, so they are looked up through
        // the dialog window and not through the activity.
        val recyclerView = dialog!!.window!!.decorView.findViewById<RecyclerView>(R.id.recy_dialog)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = SafeQuestionAdapter(this, list)
        adapter.setNewInstance(list)
        recyclerView.adapter = adapter
        // The position indexes list directly, because the adapter shows that same list; tapping
        // the third row selects value "3". Choosing an item also closes the dialog.
        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            safe_que_tv.text = list[position].name
            questionId = list[position].value
            dialog!!.cancel()
        })

        // Both dialog buttons only cancel it, so a question can be chosen only by tapping a row.
        dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btPos).setOnClickListener {
            dialog!!.cancel()
        }
        dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btNeg).setOnClickListener {
            dialog!!.cancel()
        }
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this, errorMsg)
    }

    // The presenter calls this only after a successful response, so the countdown and the toast
    // never follow a failed send.
    override fun getCodeData(code: BaseRsp<*>) {
        countDownTimer.start()
        UiUtils.showToast(this, "已发送验证码")
    }

    override fun getData(code: BaseRsp<*>) {
        UiUtils.showToast(this, code.message)
        finish()
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    // Dismissing here keeps the dialog window from outliving the activity; a running countdown
    // is cancelled with it.
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        countDownTimer.cancel()
    }

    // Runs for 60 seconds and ticks each second. A tick at 59000 ms left shows "59s" and keeps the
    // button disabled against repeat sends. onFinish re-enables the button and turns it pink.
    private val countDownTimer = object : CountDownTimer(60 * 1000L, 1 * 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            sendCode_tv.isEnabled = false
            sendCode_tv.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            sendCode_tv.text = "重新发送"
            sendCode_tv.setTextColor(resources.getColor(R.color.pink))
            sendCode_tv.isEnabled = true
        }
    }
}
