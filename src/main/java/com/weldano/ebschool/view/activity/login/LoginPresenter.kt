/*
 * Runs the login screen's server calls: sending an SMS code, and logging in by SMS code, by
 * password or by WeChat code. Each method first loads the NatureClient instance into the nature
 * field. It then wraps the blocking call in an Observable and passes it to the lazily built
 * RxNetClient, and on a fitting response calls back into the view. The SMS and password logins
 * store the user through UserUtil before the view callback runs, so the view can read the stored
 * user at that point.
 */
package com.weldano.ebschool.view.activity.login

import android.annotation.SuppressLint
import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.PwdLoginReq
import com.weldano.ebschool.entity.req.SendCodeReq
import com.weldano.ebschool.entity.req.SmsLoginReq
import com.weldano.ebschool.entity.req.weChatReq
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

/**
 * 登录
 */
class LoginPresenter(
    private val context: Context,
    private val view: LoginContract.View
) : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Reassigned at the start of every request method before the Observable is created, so the
     * emitter's `!!` reads a value set just before.
     */
    private var nature: Nature? = null

    /**
     * Built on first request.
     */
    private val rxNetClient by lazy { RxNetClient(context, view) }

    override fun sendCode(mobile: String) {
        nature = NatureClient.getInstance()
        // The emitter only calls onNext with the raw response typed as Any, which is why each
        // subscriber type-checks the result.
        rxNetClient.request(Observable.create<Any> {
            val registerBean = SendCodeReq()
            registerBean.mobile = mobile
            registerBean.sceneCode = "200"
            it.onNext(nature!!.sendCode(registerBean))
        }).subscribe { t ->
            if (t is BaseRsp<*>) {
                // Only a successful response reaches the view from this subscriber.
                if (t.isSuccess) {
                    view.getCodeData(t)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun smsLogin(mobile: String, verify: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            val smsBean = SmsLoginReq()
            smsBean.mobile = mobile
            smsBean.verify = verify
            it.onNext(nature!!.smsLogin(smsBean))
        }).subscribe { t ->
            if (t is LoginRsp) {
                if (t.isSuccess) {
                    // Serializes the response to JSON and parses it back, so UserUtil receives a
                    // new LoginRsp built from t's fields rather than t itself.
                    val json = JSONObject.toJSON(t)
                    UserUtil.setUser(JSONObject.parseObject(json.toString(), LoginRsp::class.java))
                    view.getLoginCodeData(t)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun pwdLogin(mobile: String, password: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            val pwdBean = PwdLoginReq()
            pwdBean.mobile = mobile
            pwdBean.password = password
            it.onNext(nature!!.pwdLogin(pwdBean))
        }).subscribe { t ->
            if (t is LoginRsp) {
                if (t.isSuccess) {
                    val json = JSONObject.toJSON(t)
                    UserUtil.setUser(JSONObject.parseObject(json.toString(), LoginRsp::class.java))
                    // The user is already stored by the line above when the view is notified.
                    view.getPwdLoginData(t)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun wechatLogin(code: String) {
        nature = NatureClient.getInstance()
        // This request passes two extra flags (true, false) to RxNetClient.request, unlike the
        // other methods.
        rxNetClient.request(Observable.create<Any> {
            val weChatReq = weChatReq()
            weChatReq.code = code
            it.onNext(nature!!.vxLogin(weChatReq))
        }, true, false).subscribe { t ->
            if (t is BaseRsp<*>) {
                // isSuccess is not checked here, so the view receives failed WeChat responses too
                // and must handle them itself.
                view.getWeChatData(t)
            }
        }
    }
}
