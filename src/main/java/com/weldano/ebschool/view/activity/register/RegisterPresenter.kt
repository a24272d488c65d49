/*
 * Turns screen input into network requests. Each method gets the NatureClient instance, builds a
 * request object inside Observable.create, and hands the observable to RxNetClient. Only a BaseRsp
 * whose isSuccess() is true reaches the view; other results are dropped here.
 */
package com.weldano.ebschool.view.activity.register

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.RegistReq
import com.weldano.ebschool.entity.req.SendCodeReq

import io.reactivex.Observable

class RegisterPresenter(private val context: Context, private val view: RegisterContract.View) : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {
    /**
     * Lazy, so it is built from the context and view at the first request and then reused by both
     * methods.
     */
    private val rxNetClient: RxNetClient by lazy {
        RxNetClient(this@RegisterPresenter.context, view)
    }
    /**
     * Shared by both methods and set again at the start of each one, before the observable that
     * reads it is created.
     */
    private var nature: Nature? = null

    override fun sendCode(mobile: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> { emitter ->
            val registerBean = SendCodeReq()
            registerBean.mobile = mobile
            // The client call runs only when the observable is subscribed, and its result is
            // emitted as the single value.
            emitter.onNext(nature!!.sendCode(registerBean))
        }).subscribe {
            if (it is BaseRsp<*>) {
                if (it.isSuccess()) {
                    view.getCodeData(it)
                }
            }
        }
    }

    override fun userRegister(mobile: String, password: String, verify: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> { emitter ->
            val registerBean = RegistReq()
            registerBean.mobile = mobile
            registerBean.password = password
            registerBean.verify = verify
            // Same pattern as sendCode: the request is built from the three fields, and a
            // successful response goes to view.getData.
            emitter.onNext(nature!!.getRegister(registerBean))
        }).subscribe {
            if (it is BaseRsp<*>) {
                if (it.isSuccess()) {
                    view.getData(it)
                }
            }
        }
    }
}
