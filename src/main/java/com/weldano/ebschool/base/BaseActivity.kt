/*
 * Base screen that inflates the getContentLayout layout, binds ButterKnife views, registers with
 * AppActivityManager, then runs bindView, attachView and initData in that order. An injected
 * presenter, if any, gets this activity as its view and is detached in onDestroy. onDestroy also
 * clears the disposables and drops the EventBus registration. The lazy nature and rxNetClient
 * members are built on first use.
 */
package com.weldano.ebschool.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import butterknife.ButterKnife
import butterknife.Unbinder

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.R
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.utils.AppActivityManager
import com.weldano.ebschool.utils.LogUtil
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity<T : BaseContract.BasePresenter> : SupportActivity(), IBase, BaseContract.BaseView {

    val nature: Nature by lazy { NatureClient.getInstance() }

    val rxNetClient by lazy { RxNetClient(this, this) }

    val compositeDisposable by lazy { CompositeDisposable() }

    @Inject
    @JvmField
    var mPresenter:T?=null

    private var mContext: Context? = null
    private lateinit var mRootView: View
    var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootView = layoutInflater.inflate(getContentLayout(), null)
        setContentView(mRootView)
        unbinder = ButterKnife.bind(this)
        mContext = this
        AppActivityManager.getInstance().addActivity(this)
        // The presenter's view is not set until attachView, so presenter work that touches the
        // view belongs in initData, which runs after it.
        bindView(mRootView, savedInstanceState)
        attachView()
        initData()
        initActionBar()
    }


    private fun initActionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init()
    }


    private fun attachView() {
        mPresenter?.attachView(this)
    }

    override fun <T> bindToLife(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onDestroy() {
        // Subscriptions added through addTo are disposed here; clear, unlike dispose, leaves the
        // container usable.
        compositeDisposable.clear()
        AppActivityManager.getInstance().removeActivity(this)
        super.onDestroy()
        System.gc()
        // unbinder is assigned in onCreate, so this non-null assertion holds whenever onCreate
        // completed.
        unbinder!!.unbind()
        mPresenter?.detachView()
        EventBus.getDefault().unregister(this)
    }


    //恢复状态时忽略异常
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Exceptions thrown while restoring saved state are only printed, so the screen still
        // opens.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 隐藏软键盘
     */
    protected fun hideSoftKeyBoard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus is null when no view has focus, and the assertion then throws; the
            // catch below logs it.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
            LogUtil.e("yxf", "hideSoftKeyBoard exception: " + e.message)
        }
    }

    /**
     * 显示软键盘
     */
    protected fun showSoftKeyBoard() {
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            LogUtil.e("yxf", "showSoftKeyBoard exception: " + e.message)
        }
    }

}
