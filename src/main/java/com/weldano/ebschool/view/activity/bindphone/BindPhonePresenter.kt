/*
 * Runs the two phone-binding requests on the Nature client through RxNetClient and reports
 * successful results to the view. Each method fetches the client from NatureClient and wraps the
 * call in an Observable that emits its single response. It passes on only a BaseRsp whose
 * isSuccess is true; any other result triggers no view call from here. A successful bind also
 * converts the response into a LoginRsp and stores it before notifying the view.
 */
package com.weldano.ebschool.view.activity.bindphone

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.BindPhoneReq
import com.weldano.ebschool.entity.req.SendCodeReq
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class BindPhonePresenter(private val context: Context, private val view: BindPhoneContract.View) : BasePresenter<BindPhoneContract.View>(), BindPhoneContract.Presenter {
    private val rxNetClient: RxNetClient by lazy { RxNetClient(context, view) }
    /**
     * Reassigned at the start of each request, so the !! inside each Observable relies on
     * NatureClient.getInstance returning a client.
     */
    private var nature : Nature? = null

    override fun sendCode(mobile: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> { emitter ->
            val registerBean = SendCodeReq()
            registerBean.mobile = mobile
            registerBean.sceneCode = "800"
            emitter.onNext(nature!!.sendCode(registerBean))// 执行 网络请求接口 并发送请求参数
        }).subscribe(Consumer {
            if (it is BaseRsp<*> && it.isSuccess()) {
                view.getCodeData(it)
            }
        })
    }

    override fun BindPhoneLogin(openid:String, mobile: String, verify: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> { emitter ->
            val bindBean = BindPhoneReq()
            bindBean.openId = openid
            bindBean.mobile = mobile
            bindBean.verify = verify
            emitter.onNext(nature!!.vxBind(bindBean))
        }).subscribe(Consumer {
            if (it is BaseRsp<*> && it.isSuccess()) {
                // Converts the response to JSON and parses that back into a LoginRsp, copying
                // fields whose names match.
                val json = JSONObject.toJSON(it)
                val user = JSONObject.parseObject(json.toString(), LoginRsp::class.java)
                // The user is stored before the view is told, so the activity finishes with the
                // new login already saved.
                UserUtil.setUser(user)
                view.getBindPhoneData(it)
            }
        })
    }
}
