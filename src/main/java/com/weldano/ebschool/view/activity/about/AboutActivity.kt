/*
 * Shows the about screen: the title, the app's version name, a back row that closes the screen,
 * and two rows that open the privacy policy and service agreement pages through ClickRouter.
 */
package com.weldano.ebschool.view.activity.about

import android.view.View
import android.os.Bundle
import butterknife.OnClick
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.h5Click.ClickRouter
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity: BaseActivity<BaseContract.BasePresenter>(){
    override fun getContentLayout(): Int {
        return R.layout.activity_about
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        title_name.text = "关于"
        version_tv.text = UiUtils.getVersionName(this)
    }

    override fun initData() {
    }

    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    @OnClick(R.id.back_rl, R.id.yinsi_rl, R.id.xieyi_rl)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> finish()
            R.id.yinsi_rl -> {
                // Both rows make the same clickNew call. Only the page path and the title shown
                // for that page differ.
                ClickRouter(this, this).clickNew("0", "2", "18000001/eb_campus_intro/notice/privacyPolicy.html", "隐私政策", null, "", "")
            }
            R.id.xieyi_rl -> {
                ClickRouter(this, this).clickNew("0", "2", "18000001/eb_campus_intro/notice/userAgreement.html", "服务协议", null, "", "")
            }
        }
    }

}
