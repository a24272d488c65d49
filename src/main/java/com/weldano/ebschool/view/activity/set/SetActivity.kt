/*
 * Settings screen: it shows the cache size, shows the logout button only for a logged-in user, and
 * sends each row tap to its own screen. The clear-cache row asks for confirmation before it
 * deletes anything. Logout sends a click-log request, clears the stored user, and replaces the
 * request headers with ostype "0" before the screen closes. Taps on personal info and account
 * cancellation open their screens only when Utils.isLoginTo passes.
 */
package com.weldano.ebschool.view.activity.set

import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.entity.req.UserAddLogReq
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.CommonMessageDialog
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.cache.CacheUtils
import com.weldano.ebschool.view.activity.about.AboutActivity
import com.weldano.ebschool.view.activity.changepassword.ChangePasswordActivity
import com.weldano.ebschool.view.activity.loginoff.LoginOffActivity
import com.weldano.ebschool.view.activity.personinfo.PersonalInfoActivity
import com.weldano.ebschool.view.activity.setpassword.SetPassWordActivity

import io.reactivex.Observable

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_set.*

class SetActivity : BaseActivity<BaseContract.BasePresenter>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_set
    }

    override fun initData() {

    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Any exception while filling the views is printed and swallowed, so the screen still
        // opens, though some fields may be left unset.
        try {
            title_name.text = "设置"
            cache_tv.text = CacheUtils.getTotalCacheSize(this)
            // Visibility is decided once, when the view is bound. Logging in elsewhere does not
            // update it until the screen is rebuilt.
            if (Utils.isLogin(this)) {
                finish_bt.setVisible(true)
            } else {
                finish_bt.setVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this,getString(R.string.work_no))
    }

    // Every id listed here goes to this one handler. A new row needs its id both here and in the
    // when below, or its tap is ignored.
    @OnClick(R.id.about_rl, R.id.back_rl,R.id.setpsd_rl, R.id.personal_rl, R.id.reset_pwd, R.id.overuser_rl,R.id.clear_cache, R.id.finish_bt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.about_rl -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.setpsd_rl -> startActivity(Intent(this, SetPassWordActivity::class.java))
            // When isLoginTo returns false, this branch starts nothing.
            R.id.personal_rl -> if(Utils.isLoginTo(this))
                startActivity(Intent(this, PersonalInfoActivity::class.java))
            R.id.reset_pwd -> startActivity(Intent(this, ChangePasswordActivity::class.java))
            R.id.overuser_rl -> if(Utils.isLoginTo(this))
                startActivity(Intent(this, LoginOffActivity::class.java))
            R.id.clear_cache -> {
                val commonDialog = CommonMessageDialog(this, getString(R.string.clean_cache))
                commonDialog.show()
                commonDialog.setOnConfirmLinstener(object : CommonMessageDialog.ConfirmLinstener {
                    override fun onConfirm() {
                        CacheUtils.clearAllCache(this@SetActivity)
                        // The label is set to a fixed text rather than recomputed through
                        // getTotalCacheSize.
                        cache_tv.text = "0K"
                    }

                    override fun onCancel() {
                        commonDialog.dismiss()
                    }
                })
            }
            R.id.finish_bt -> {
                // Log out: record the click, clear the user and reset the request headers
                putAddClickLog()
                UserUtil.clearUser()
                val map = HashMap<String,String>()
                map.put("ostype", "0")
                NatureClient.setHeader(map)
                finish()
            }
        }
    }
    private fun putAddClickLog() {
        // The empty subscriber discards the response, so the logout flow neither waits for the log
        // request nor reacts to it.
        rxNetClient.request(Observable.create<Any> {
            val mUserAddLogReq = UserAddLogReq()
            mUserAddLogReq.location = "3"
            mUserAddLogReq.type = "0"
            // This is read inside the Observable body, so the value is taken when the request is
            // subscribed, not when putAddClickLog is called.
            mUserAddLogReq.userId = UserUtil.getUserid()
            it.onNext(nature.addClickLog(BaseReq<UserAddLogReq>(mUserAddLogReq)))
        }, false, false).subscribe { }
    }


}
