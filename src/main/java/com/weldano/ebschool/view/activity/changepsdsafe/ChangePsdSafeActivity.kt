/*
 * Lets a user reset the account password by answering a security question. bindView fills a fixed
 * list of four questions and builds the question-picking dialog from it. When the user is logged
 * in, it also shows the stored phone and asks the presenter for the question already set. A tap on
 * the next button gathers the phone, answer and both passwords, and checkNext validates them
 * before handing them to the presenter. questionId is the shared state: it is set either by
 * picking in the dialog or by the server's reply, and is required before submission.
 */
package com.weldano.ebschool.view.activity.changepsdsafe

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils
import com.alipay.mobile.common.rpc.RpcException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.SafeQuestionAdapter
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.SafeQuestionRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.LogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.view.activity.changepassword.ChangePasswordActivity

/**
 * 修改密码-通过安全问题
 */
class ChangePsdSafeActivity : BaseActivity<ChangePsdSafePresenter>(), ChangePsdSafeContract.View {

    /**
     * Built lazily and used for every network call on this screen; the activity is passed both as
     * Context and as the view that receives results.
     */
    private val presenter by lazy {
        ChangePsdSafePresenter(this, this)
    }

    private var answer = ""
    private var list: ArrayList<SafeQuestionRsp> = ArrayList()
    private var dialog: Dialog? = null

    /**
     * Holds the chosen question's value, not its text. It stays empty until the user picks a
     * question or getQuestionData matches the server's value, and checkNext refuses to submit
     * while it is empty.
     */
    private var questionId: String = ""

    private var codeMsg: String? = null

    private var mobile: String = ""
    private var password: String = ""
    private var confirmPassword: String = ""//确认密码
    private var phonenum: String? = ""

    override fun getContentLayout(): Int = R.layout.activity_change_psd_safe

    override fun bindView(view: View, savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.title_name).text = "修改密码"

        // Each entry pairs the shown text with the value sent as questionId. The list must be
        // filled before initDialog, which hands this same list to the adapter, and getQuestionData
        // matches replies against these values.
        list.add(SafeQuestionRsp("您最熟悉的好友的名字是？", "1"))
        list.add(SafeQuestionRsp("您最喜欢的玩具是什么？", "2"))
        list.add(SafeQuestionRsp("对您影响最大的人是？", "3"))
        list.add(SafeQuestionRsp("您小学名字是？", "4"))

        initDialog()


        // Both not-logged-in branches keep the phone field editable so the user types the number;
        // a logged-in user gets a read-only field, and the stored question is fetched.
        if (!Utils.isLogin(this) && TextUtils.isEmpty(UserUtil.getPhone())) {//如果没有登录,也没有手机号,才可以编辑
            findViewById<EditText>(R.id.mobile_et).isFocusable = true
        } else if (!Utils.isLogin(this) && !TextUtils.isEmpty(UserUtil.getPhone())) {//如果没有登录,但有手机号,可以编辑
            findViewById<EditText>(R.id.mobile_et).isFocusable = true
        } else if (Utils.isLogin(this)) {
            //判断空和修改手机号格式
            if (!android.text.TextUtils.isEmpty(UserUtil.getPhone().also { phonenum = it })) {
                // Only stored numbers longer than six characters are passed through
                // Utils.phoneChange and written into the field; the raw number is still what gets
                // submitted.
                if (phonenum!!.length > 6) {
                    phonenum = Utils.phoneChange(phonenum)
                    findViewById<EditText>(R.id.mobile_et).setText(phonenum)
                }
            }

            findViewById<EditText>(R.id.mobile_et).isFocusable = false
            presenter.queryQuestion()//获取安全问题
        }
    }

    /**
     * Builds the question picker once. The adapter and the click handler both index into list, so
     * tapping position 2 shows "对您影响最大的人是？" and sets questionId to "3".
     */
    fun initDialog() {
        dialog = Dialog(this, R.style.myDialog)
        dialog!!.setContentView(R.layout.mydialog_safe_style)
        dialog!!.window!!.decorView.findViewById<RecyclerView>(R.id.recy_dialog).layoutManager =
            LinearLayoutManager(this)

        val commonAdapter = SafeQuestionAdapter(this, list)
        commonAdapter.setNewInstance(list)
        dialog!!.window!!.decorView.findViewById<RecyclerView>(R.id.recy_dialog).adapter =
            commonAdapter
        commonAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                findViewById<TextView>(R.id.safe_que_tv).text = list[position].name
                questionId = list[position].value
                dialog!!.cancel()
            }
        })

        dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btPos).setOnClickListener {
            dialog!!.cancel()
        }

        dialog!!.window!!.decorView.findViewById<RelativeLayout>(R.id.btNeg).setOnClickListener {
            dialog!!.cancel()
        }

        // Both buttons only close the dialog and outside touches do not, so a question is chosen
        // only by tapping a row.
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun initData() {

    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this, errorMsg)
    }

    override fun getData(code: BaseRsp<*>) {
        UiUtils.showToast(this, code.message)

        this.finish()
    }

    /**
     * When the server returns a value, the picker is locked so the answer must match the stored
     * question. The value is compared as a string with each entry; for example, 2 selects
     * "您最喜欢的玩具是什么？". A value with no match leaves the label and questionId unchanged, with the
     * picker still locked. A null value unlocks the picker.
     */
    override fun getQuestionData(data: BaseRsp<*>) {
        LogUtil.e("yxf---1222==", "${data.data}")
        if (data.data != null) {
            findViewById<RelativeLayout>(R.id.icon_rl).isClickable = false
            for (i in 0 until list.size) {
                if (list[i].value.equals(data.data.toString())) {
                    findViewById<TextView>(R.id.safe_que_tv).text = list[i].name
                    questionId = data.data.toString()
                }
            }

        } else {
            findViewById<RelativeLayout>(R.id.icon_rl).isClickable = true
        }
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }


    @OnClick(value = [R.id.back_rl, R.id.icon_rl, R.id.next_bt, R.id.code_tv])
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> {
                this.finish()
            }
            R.id.icon_rl -> {
                dialog!!.show()
            }
            R.id.next_bt -> {


                if (!Utils.isLogin(this) && TextUtils.isEmpty(UserUtil.getPhone())) {//如果没有登录,也没有手机号,才可以编辑
                    mobile = findViewById<EditText>(R.id.mobile_et).text.toString()
                } else if (!Utils.isLogin(this) && !TextUtils.isEmpty(UserUtil.getPhone())) {//如果没有登录,但有手机号,可以编辑
                    mobile = findViewById<EditText>(R.id.mobile_et).text.toString()
                } else if (Utils.isLogin(this)) {
                    // A logged-in user submits the raw stored phone rather than the field text,
                    // which may hold the reformatted display version.
                    mobile = UserUtil.getPhone()
                }
                answer = findViewById<EditText>(R.id.safe_answer_et).text.toString()
                password = findViewById<EditText>(R.id.new_psd_et).text.toString()
                confirmPassword = findViewById<EditText>(R.id.ok_psd_et).text.toString()
                checkNext(mobile, answer, password, confirmPassword)

            }

            R.id.code_tv -> {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
            }

        }
    }


    //验证内容
    private fun checkNext(
        mobile: String,
        answer: String,
        password: String,
        confirmPassword: String
    ) {
        // Checks run in this order and stop at the first failure with a toast, so only one problem
        // is reported per tap.
        if (TextUtils.isEmpty(mobile)) {
            UiUtils.showToast(this, "请输入手机号码")
            return
        }

        if (TextUtils.isEmpty(questionId)) {
            UiUtils.showToast(this, "请选择安全问题")
            return
        }

        if (TextUtils.isEmpty(answer)) {
            UiUtils.showToast(this, "请输入问题答案")
            return
        }

        if (TextUtils.isEmpty(password)) {
            UiUtils.showToast(this, "请输入新密码")
            return
        }

        // The length check includes both ends: 8 or 16 characters pass, while 7 or 17 are
        // rejected.
        if (!(password.length in 8..16)) {
            UiUtils.showToast(this, "请设置8到16位密码")
            return
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            UiUtils.showToast(this, "请再次输入新密码")
            return
        }

        if (!password.equals(confirmPassword)) {
            UiUtils.showToast(this, "密码不一致请重新确认")
            return
        }

        // This line is reached only when every check passes; the result arrives later through
        // getData.
        presenter.sendDataOk(questionId, answer, password, mobile)
    }

}
