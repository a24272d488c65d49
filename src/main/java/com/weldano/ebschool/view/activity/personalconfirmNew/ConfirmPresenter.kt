/*
 * Sends an appeal and reloads the signed-in user's profile over the Nature API, and passes
 * successful replies to the confirm view. Each method stores NatureClient.getInstance() in the
 * shared nature field. It then builds a request from values held in UserUtil inside
 * Observable.create and hands that observable to the lazily built RxNetClient, subscribing to what
 * it emits. Replies of another type, or without success, are dropped and the view is not called.
 */
package com.weldano.ebschool.view.activity.personalconfirmNew

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.ShenSuReq
import com.weldano.ebschool.entity.req.UserInfoReq
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class ConfirmPresenter(context: Context,view: ConfirmContract.View): BasePresenter<ConfirmContract.View>(),ConfirmContract.Presenter{
    private val context: Context
    private val view: ConfirmContract.View
    private var nature: Nature? = null
    /**
     * Built on first use from the constructor arguments, so no request method needs the fields set
     * first.
     */
    private val rxNetClient: RxNetClient by lazy {
        RxNetClient(context,view)
    }
    init {
        this.context = context
        this.view = view
    }
    /**
     * 申诉
     */
    override fun exceptionReport(description: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            // The user fields are read from UserUtil only when the observable body runs, so they
            // reflect the stored user at that moment.
            with(ShenSuReq()) {
                userid = UserUtil.getUserid()
                mobile = UserUtil.getUser().mobile
                username = UserUtil.getUser().authName
                userNumber =UserUtil.getUser().authNumber
                schoolId =  UserUtil.getUser().schoolId
                this.description=description
                it.onNext(nature!!.exceptionReport(this))
            }
        }).subscribe {
            when(it){
                is BaseRsp<*> ->{
                    if (it.isSuccess) {
                        view.getShenSuData(it)
                    }
                }
            }
        }
    }
    /**
     * 更新个人信息
     */
    override fun getUserMessageData() {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            with(UserInfoReq()) {
                userid = UserUtil.getUserid()
                it.onNext(nature!!.getUserMessage(this))
            }
        },false,true).subscribe {
            when(it){
                is LoginRsp ->{
                    if (it.isSuccess) {
                        // The reply is turned into JSON and parsed back, so UserUtil keeps its own
                        // LoginRsp instance while the view receives the original reply.
                        val jsonObject = JSONObject.toJSON(it)
                        val jsonRsp = JSONObject.parseObject(jsonObject.toString(), LoginRsp::class.java)
                        UserUtil.setUser(jsonRsp)
                        view.getData(it)
                    }
                }
            }
        }
    }
}
