/*
 * Shows the stored user's authentication details and lets non-teachers file an exception report.
 * initData asks the presenter to refresh the account. getData fills the labels from UserUtil and
 * chooses teacher or student wording by roleId. bindView builds the report dialog once. Its
 * confirm button sends the typed description through the presenter, and a report response shows a
 * toast and closes the screen.
 */
package com.weldano.ebschool.view.activity.personalconfirmNew

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils
import kotlinx.android.synthetic.main.activity_confirm.*

/**
 * 认证信息
 */
class ConfirmActivity : BaseActivity<ConfirmPresenter>(), ConfirmContract.View {
    // Network failures only show a toast, and the screen stays open.
    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    private val presenter: ConfirmPresenter by lazy { ConfirmPresenter(this, this) }

    override fun getContentLayout(): Int {
        return R.layout.activity_confirm
    }

    private var name = ""
    private var number = ""
    private var code = ""


    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "认证信息"
        // 初始化 异常反馈Dialog
        initShenSuDialog()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        // 请求账号信息
        presenter.getUserMessageData()
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this, errorMsg)
    }

    override fun getData(data: BaseRsp<*>) {
        // 判断用户类型
        val user = UserUtil.getUser()
        // A roleId of "1" selects the teacher labels and hides the report button; any other value
        // selects the student labels and shows it.
        if (user.roleId.equals("1")) {
            name_tv.text = "教师"
            type_name_tv.text = "教师工号"
            setVisible(shensu_bt, false)
        } else {
            name_tv.text = "学生"
            type_name_tv.text = "学生学号"
            setVisible(shensu_bt, true)
        }
        // 赋值
        authName_tv.text = UserUtil.getUser().authName
        authNumber_tv.text = UserUtil.getUser().authNumber
    }

    override fun getShenSuData(data: BaseRsp<*>) {
        UiUtils.showToast(this, data.message)
        // The screen closes after any report response delivered here.
        finish()

    }

    @OnClick(R.id.back_rl, R.id.shensu_bt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.shensu_bt ->
                // 弹出异常反馈弹窗
                shenSuDialog?.show()

        }
    }

    // This stays null until initShenSuDialog runs from bindView, which is why the click handler
    // uses ?. on it.
    private var shenSuDialog: Dialog? = null

    // 初始化Dialog
    fun initShenSuDialog() {
        shenSuDialog = Dialog(this, R.style.myDialog)
        shenSuDialog!!.setContentView(R.layout.dialog_school_ss)
        var description: String? = null
        // The views are found through the dialog window's decor view, which works only after
        // setContentView has inflated the layout.
        val signature_et = shenSuDialog!!.window!!.decorView.findViewById<EditText>(R.id.signature_et)
        val cancel = shenSuDialog!!.window!!.decorView.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            shenSuDialog!!.cancel()
            // Cancel clears the text, so the next opening starts empty. Confirm does not clear it.
            signature_et.setText("")
        }
        val confirm = shenSuDialog!!.window!!.decorView.findViewById<TextView>(R.id.confirm)
        confirm.setOnClickListener {
            description = signature_et.text.toString()
            // The text is sent as typed, including an empty string.
            presenter.exceptionReport(description!!)
            shenSuDialog!!.cancel()
        }
        // Tapping outside the dialog does not close it.
        shenSuDialog!!.setCanceledOnTouchOutside(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving the activity's window.
        shenSuDialog?.dismiss()
    }
}
