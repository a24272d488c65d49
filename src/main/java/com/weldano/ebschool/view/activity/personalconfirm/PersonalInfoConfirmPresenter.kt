/*
 * Turns each contract request into a network call. Each method reassigns the nature field from
 * NatureClient, builds a request bean inside an Observable from its arguments and the user stored
 * in UserUtil, and hands it to RxNetClient, which delivers the response to one view callback. Most
 * callbacks fire only on success. sendDataOk forwards any BaseRsp and, on success, chains into
 * getUserMessageData, which replaces the stored user with the refreshed account and calls no view
 * method.
 */
package com.weldano.ebschool.view.activity.personalconfirm

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseEnity
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.SendCodeReq
import com.weldano.ebschool.entity.req.ShenSuReq
import com.weldano.ebschool.entity.req.UserAuthInfoReq
import com.weldano.ebschool.entity.req.UserInfoReq
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.SchoolListRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class PersonalInfoConfirmPresenter : BasePresenter<PersonalInfoConfirmContract.View>, PersonalInfoConfirmContract.Presenter {

    private val context: Context
    private val view: PersonalInfoConfirmContract.View
    /**
     * Built on first use, so the constructor has already set context and view before RxNetClient
     * receives them.
     */
    private val rxNetClient: RxNetClient by lazy { RxNetClient(context, view) }
    private var nature: Nature? = null

    constructor(context: Context, view: PersonalInfoConfirmContract.View) {
        this.context = context
        this.view = view
    }

    // 发送验证码
    override fun sendCode() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val registerBean = SendCodeReq()
            val user = UserUtil.getUser()
            registerBean.mobile = user.mobile
            registerBean.sceneCode = "500"
            // The mobile comes from the stored user rather than a parameter, so the code goes to
            // the account's own number.
            emitter.onNext(nature!!.sendCode(registerBean))
        }
        // Responses that are not a BaseRsp, or that report failure, are dropped without calling
        // the view.
        rxNetClient.request(observable).subscribe {
            when {
                it is BaseRsp<*> -> if (it.isSuccess) {
                    view.getCodeData(it)
                }
            }
        }
    }

    // 请求用户认证
    override fun sendDataOk(name: String, verify: String, number: String, code: String) {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val user = UserUtil.getUser()
            val bean = UserAuthInfoReq()
            bean.name = name
            bean.verify = verify
            bean.number = number
            bean.type = 2
            // The phone comes from the stored user, while the other fields come from the caller.
            bean.phone = user.mobile
            bean.code = code
            emitter.onNext(nature!!.getUserAuthInfo(BaseReq(bean)))
        }
        rxNetClient.request(observable, true, false).subscribe {
            when {
                it is BaseRsp<*> -> {
                    // This call comes before the success check, so the view also receives failed
                    // authentication responses.
                    view.getData(it)
                    if (it.isSuccess) {
                        // After a successful authentication the account is fetched again, so
                        // UserUtil holds the updated user.
                        this.getUserMessageData()
                    }
                }
            }
        }
    }

    // 请求学校列表
    override fun getSchoolList() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val bean = BaseEnity()
            emitter.onNext(nature!!.getSchoolList(bean))
        }
        rxNetClient.request(observable).subscribe {
            when {
                // Only a SchoolListRsp reaches the view here; any other response type is ignored.
                it is SchoolListRsp -> if (it.isSuccess) {
                    view.getSchoolData(it)
                }
            }
        }
    }

    // 异常反馈
    override fun exceptionReport(username: String, userNumber: String, schoolNumber: String, description: String) {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val bean = ShenSuReq()
            // userid and mobile are read from the stored user, and the other fields come from the
            // caller.
            bean.userid = UserUtil.getUserid()
            bean.mobile = UserUtil.getUser().mobile
            bean.username = username
            bean.userNumber = userNumber
            bean.schoolNumber = schoolNumber
            bean.description = description
            emitter.onNext(nature!!.exceptionReport(bean))
        }
        rxNetClient.request(observable).subscribe {
            when {
                it is BaseRsp<*> -> if (it.isSuccess) {
                    view.getShenSuData(it)
                }
            }
        }
    }

    // 请求账号信息
    override fun getUserMessageData() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val userInfoReq = UserInfoReq()
            userInfoReq.userid = UserUtil.getUserid()
            emitter.onNext(nature!!.getUserMessage(userInfoReq))
        }
        rxNetClient.request(observable, false, true).subscribe {
            when {
                it is LoginRsp -> {
                    if (it.isSuccess) {
                        // Serializing to JSON and parsing back produces a new LoginRsp instance,
                        // and that instance is what UserUtil stores.
                        val responseJSON = JSONObject.toJSON(it)
                        val confirmRsp = JSONObject.parseObject(responseJSON.toString(), LoginRsp::class.java)
                        UserUtil.setUser(confirmRsp)
                    }
                }
            }
        }
    }
}
