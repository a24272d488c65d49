package com.weldano.ebschool.application

import android.app.Application
import android.util.Log
import com.alipay.mobile.nebula.provider.H5ViewProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.kingja.loadsir.core.LoadSir
import com.mpaas.core.MPInitParam
import com.mpaas.core.impl.MPInit
import com.mpaas.nebula.adapter.api.MPNebula
import com.tencent.mmkv.MMKV
import com.weldano.ebschool.h5.H5ViewProviderImpl
import com.weldano.ebschool.h5.MyJSApiPlugin
import com.weldano.ebschool.weight.loadCallBack.EmptyCallback
import com.weldano.ebschool.weight.loadCallBack.EmptyCardCallback
import com.weldano.ebschool.weight.loadCallBack.ErrorCallback
import io.reactivex.plugins.RxJavaPlugins

/**
 * Boots what every screen relies on at process start: the framework (RPC, H5 container), MMKV,
 * the LoadSir state pages, the H5 plug-in and view provider, and the RxJava error handler.
 */
class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        myApp = this
        // H5 registrations wait for the framework's init callback.
        MPInit.getInstance().init(this, MPInitParam.obtain().setCallback {
            MPNebula.registerH5Plugin(MyJSApiPlugin::class.java.name, "", "page", MyJSApiPlugin.JSAPIS)
            H5Utils.setProvider(H5ViewProvider::class.java.name, H5ViewProviderImpl())
        })
        MMKV.initialize(this)
        MMKV_INITED = true
        LoadSir.beginBuilder()
                .addCallback(ErrorCallback())
                .addCallback(EmptyCallback())
                .addCallback(EmptyCardCallback())
                .commit()
        // Presenters subscribe with onNext only; RxNetClient has already shown the failure
        // (showNoNet or a dialog), so the error that reaches here is only logged.
        RxJavaPlugins.setErrorHandler { Log.e("MyApp", "undelivered Rx error", it) }
    }

    companion object {
        var MMKV_INITED = false
        lateinit var myApp: MyApp
    }
}
