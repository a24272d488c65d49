/*
 * Builds request objects for sending an SMS code and for changing the password, and runs each one
 * through RxNetClient. Both methods reassign nature from NatureClient before the request, and the
 * emitting lambda reads that field when it runs. A response reaches the view only if it is a
 * BaseRsp with isSuccess set. Anything else is dropped by these subscribers.
 */
package com.weldano.ebschool.view.activity.changepassword

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.CodePsdReq
import com.weldano.ebschool.entity.req.SendCodeReq

import io.reactivex.Observable

/**
 * 功能描述：从控制层次将数据分开请求处理返回，获取数据，进行业务逻辑处理
 */

class ChangePasswordPresenter(private val context: Context,//上下文信息
                              private val view: ChangePasswordContract.View) : BasePresenter<ChangePasswordContract.View>(), ChangePasswordContract.Presenter {

    /**
     * Created on first use with the same context and view; used by both request methods.
     */
    private val rxNetClient: RxNetClient by lazy { RxNetClient(context, view) }

    override fun sendCode(mobile: String){
        nature = NatureClient.getInstance()
        rxNetClient.request(
                Observable.create<Any> { emitter ->
                    val registerBean = SendCodeReq()
                    registerBean.mobile = mobile
                    // A fixed scene code sent with every code request from this screen.
                    registerBean.sceneCode = "300"
                    emitter.onNext(nature!!.sendCode(registerBean))
                }
        ).subscribe {
            // Unsuccessful or non-BaseRsp results get no view callback here.
            if (it is BaseRsp<*>){
                if (it.isSuccess)  {
                    view.getCodeData(it)
                }
            }
        }
    }

    /**
     * Shared by both methods and set at the start of each call, so the lambda's non-null assertion
     * relies on that order.
     */
    private var nature: Nature? = null
    override fun modificationPsd(mobile: String, newPsd: String, verify: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(
                Observable.create<Any> { emitter ->
                    val bean = CodePsdReq()
                    bean.mobile = mobile
                    bean.verify = verify
                    bean.password = newPsd
                    emitter.onNext(nature!!.getCodePsd(bean))
                }
        ).subscribe {
            if (it is BaseRsp<*>){
                if (it.isSuccess)  {
                    view.getData(it)
                }
            }
        }
    }
}
