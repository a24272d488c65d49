/*
 * Sends the account cancellation requests for LoginOffActivity. Both methods reload nature from
 * NatureClient and build a request from the user stored in UserUtil. They run it through the
 * lazily built RxNetClient and pass only successful BaseRsp responses back to the view.
 */
package com.weldano.ebschool.view.activity.loginoff

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.SendCodeReq
import com.weldano.ebschool.entity.req.UserInfoReq
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

/**
 * 账号注销
 */
class LoginOffPresenter(
    private val context: Context,
    private val view: LoginOffContract.View
) : BasePresenter<LoginOffContract.View>(), LoginOffContract.Presenter {

    private var nature: Nature? = null

    /**
     * Built on first request.
     */
    private val rxNetClient by lazy { RxNetClient(context, view) }

    override fun sendCode() {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            val registerBean = SendCodeReq()
            // The mobile number comes from the stored user rather than from input, so a user must
            // be stored when the emitter runs.
            registerBean.mobile = UserUtil.getUser().mobile
            registerBean.sceneCode = "700"
            it.onNext(nature!!.sendCode(registerBean))
        }).subscribe { t ->
            if (t is BaseRsp<*>) {
                if (t.isSuccess) {
                    view.getCodeData(t)
                }
            }
        }
    }

    override fun sendDataOk(verify: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            val bean = UserInfoReq()
            // userid and mobile are read from the stored user when the emitter runs; verify is the
            // code the user typed.
            bean.userid = UserUtil.getUserid()
            bean.mobile = UserUtil.getUser().mobile
            bean.verify = verify
            it.onNext(nature!!.logoff(bean))
        }).subscribe { t ->
            if (t is BaseRsp<*>) {
                if (t.isSuccess) {
                    // getData clears the stored user, so code after this callback cannot rely on
                    // UserUtil.
                    view.getData(t)
                }
            }
        }
    }
}
