/*
 * Hosts four bottom tabs, each a fragment kept alive in one container and switched by hiding and
 * showing rather than replacing. bindView first shows the home tab, then wires each RadioButton to
 * addFragment with a tag, then asks MPNebula to refresh its apps. addFragment shares state through
 * the two fragment fields: currentFragment is the visible tab and is hidden whenever another one
 * is shown. The back key is intercepted so that two presses within two seconds end the process.
 */
package com.weldano.ebschool.view.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.onclick.onClick
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.view.fragment.finance.FinanceFragment
import com.weldano.ebschool.view.fragment.home.HomeFragment
import com.weldano.ebschool.view.fragment.me.MeFragment
import com.weldano.ebschool.view.fragment.school.SchooldFragment
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import kotlin.system.exitProcess

class MainActivity : BaseActivity<BaseContract.BasePresenter>() {

    /**
     * Starts at 0, so the first back press always differs from it by far more than 2000 ms and
     * only shows the toast.
     */
    private var firstTime: Long = 0 // 记录第一次按退出键的时间戳
    private val manager: FragmentManager by lazy {
        supportFragmentManager
    }

    /**
     * The tab now visible; null until the first addFragment call.
     */
    private var currentFragment: Fragment? = null
    /**
     * Scratch slot for the tab being switched to inside addFragment.
     */
    private var fragment: Fragment? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Home is added first so currentFragment is already set when the first tab click arrives.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        addFragment("home")
        initClick()
        updatePackage()
    }

    override fun showNoNet(t: RpcException) {

    }

    override fun initData() {}

    private fun updatePackage() {
        // Any failure of the update call is swallowed so startup continues either way.
        try {
            //获取最新应用信息
            MPNebula.updateAllApp(object : MpaasNebulaUpdateCallback() {
                override fun onResult(success: Boolean, isLimit: Boolean) {
                    super.onResult(success, isLimit)
                }
            }, false)
        } catch (e: Exception) {
        }
    }


    private fun initClick() {
        findViewById<RadioButton>(R.id.main_home).onClick(onClick("home"))
        findViewById<RadioButton>(R.id.main_school).onClick(onClick("school"))
        findViewById<RadioButton>(R.id.main_finance).onClick(onClick("finance"))
        findViewById<RadioButton>(R.id.main_mine).onClick(onClick("me"))
    }

    /**
     * Returns a closure, so the tag is bound now and addFragment runs only on click; a tag outside
     * the four cases does nothing.
     */
    private fun onClick(tag: String): () -> Unit {
        return {
            when (tag) {
                "home" -> {
                    addFragment("home")
                }
                "school" -> {
                    addFragment("school")
                }
                "finance" -> {
                    addFragment("finance")
                }
                "me" -> {
                    addFragment("me")
                }
            }
        }
    }

    /**
     * Each tag's fragment is created once and added with that tag, so later calls find it and only
     * toggle visibility; e.g. home, then school, then home creates home, creates school and hides
     * home, then shows home and hides school.
     */
    private fun addFragment(fTag: String) {
        this.fragment = manager.findFragmentByTag(fTag)
        val transaction = manager.beginTransaction()
        if (this.fragment == null) {
            this.fragment = when (fTag) {
                "home" -> { HomeFragment()
                }
                "school" -> { SchooldFragment()
                }
                "finance" -> { FinanceFragment()
                }
                "me" -> {
                    MeFragment()
                }
                else -> {
                    null
                }
            }
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment as Fragment)
            }
            // Adding with fTag as the tag is what lets findFragmentByTag return this fragment on
            // the next call.
            transaction.add(R.id.layFrame, this.fragment!!, fTag)
            transaction.commit()
            this.currentFragment = this.fragment
        } else {
            // Tapping the tab that is already visible changes nothing.
            if (this.fragment === this.currentFragment) return
            val transaction = manager.beginTransaction()
            transaction.show(this.fragment!!)
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment as Fragment)
                this.currentFragment = this.fragment
            }
            transaction.commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            // Dropping the saved fragment state means a recreated activity does not restore the
            // old tabs; addFragment builds them again from their tags.
            outState.remove("android:support:fragments")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Consumes the back key so the default back handling never finishes the activity; other keys
     * go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        val secondTime = System.currentTimeMillis()
        // E.g. presses at 5000 and 6500 ms differ by 1500, so the second press ends the process;
        // at 5000 and 8000 the gap is 3000, the toast shows again and the window restarts.
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2000毫秒，则不退出
            UiUtils.showToast(this, "再点一次退出，欢迎下次继续使用")
            firstTime = secondTime//更新firstTime
        } else {
            finish()
            exitProcess(0)
        }
    }

}
