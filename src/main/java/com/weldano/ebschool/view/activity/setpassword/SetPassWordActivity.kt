/*
 * Screen for choosing a new password. The two text fields are checked for length and for a match.
 * The new password and the current user id then go to SetPassWordPresenter. The presenter calls
 * back getData only on success, which shows the server message and closes the screen. Back and
 * skip both just close it.
 */
package com.weldano.ebschool.view.activity.setpassword

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils

import kotlinx.android.synthetic.main.activity_set_pass_word.*

class SetPassWordActivity : BaseActivity<SetPassWordPresenter>(),SetPassWordContract.View {

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this,content)
    }

    override fun setFail(errorMsg: String) {
        DialogUtil.showAlertDialog(this,errorMsg)
    }

    // This is reached from the presenter's subscriber only for a successful BaseRsp.
    override fun getData(code: BaseRsp<*>) {
        UiUtils.showToast(this,code.message)
        finish()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_set_pass_word
    }

     // These hold the field text captured by the last click, and checkOk reads them rather than
     // the fields.
     private var newPsd = ""
     private var confirmPsd = ""
    override fun initData() {

    }
    // The presenter is built on the first call that passes validation.
    private val presenter by lazy {
        SetPassWordPresenter(this,this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "设置密码"
        right_tv.text = "跳过"
        right_rl.setVisible(true)
    }
    @OnClick(R.id.back_rl,R.id.ok_bt,R.id.tiao_tv)
    fun onViewClicked(view: View) {
        // Both fields are read on every click, including back and skip. confirmPsd holds the
        // confirmation field, not a previous password.
        newPsd = set_psd_et.text.toString()
        confirmPsd = again_set_psd_et.text.toString()
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.ok_bt -> checkOk()
            R.id.tiao_tv -> finish()
        }
    }

    fun checkOk() {
        // Length counts UTF-16 chars. For example, 7 chars shows the toast, 8 and 16 pass, and 17
        // shows the toast.
        if (newPsd.length < 8 || newPsd.length > 16) {
            UiUtils.showToast(this, "请设置8到16位密码")
        } else {
            // A short mismatched pair gets the length message, because equality is tested only
            // after length passes.
            if (newPsd != confirmPsd){
                UiUtils.showToast(this, "密码不一致请重新确认")
            }else{
                val userid = UserUtil.getUserid()
                presenter.setCodeData(newPsd,userid)
            }
        }
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this,getString(R.string.work_no))
    }
}
