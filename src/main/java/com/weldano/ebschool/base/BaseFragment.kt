/*
 * Base fragment that stores the activity it attaches to and inflates getContentLayout without
 * adding it to the container. In onViewCreated it binds ButterKnife views, attaches the injected
 * presenter, then calls bindView and initData. Unlike the activity base, the presenter gets its
 * view before bindView runs. onDestroy detaches the presenter, drops the EventBus registration and
 * unbinds the views. The nature, rxNetClient and rxPermissions members are built lazily on first
 * use.
 */
package com.weldano.ebschool.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife
import butterknife.Unbinder

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle2.LifecycleTransformer

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment<T1 : BaseContract.BasePresenter> : SupportFragment(), IBase, BaseContract.BaseView {

    val nature: Nature by lazy { NatureClient.getInstance() }

    /**
     * context is read on first use, so the client must first be used after the fragment is
     * attached.
     */
    val rxNetClient by lazy { RxNetClient(context, this) }

    //权限请求
    val rxPermissions by lazy { RxPermissions(this) }

    @Inject
    @JvmField
    var mPresenter:T1?=null

    protected var mActivity: Activity? = null
    private var mContext: Context? = null
    private var mRootView: View? = null
    var unbinder: Unbinder? = null


    override fun onAttach(activity: Activity) {
        mActivity = activity
        mContext = activity
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves adding the view to the container to the fragment system.
        mRootView = inflater.inflate(getContentLayout(), container, false)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        attachView()
        bindView(view, savedInstanceState)
        initData()
    }


    private fun attachView() {
        mPresenter?.attachView(this)
    }

    override fun <T> bindToLife(): LifecycleTransformer<T> = bindToLifecycle()


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        EventBus.getDefault().unregister(this)
        unbinder?.unbind()
    }
}
