/*
 * Changes the user's nickname, signature and avatar, and loads the default avatars and the full
 * user record, through the Nature API for the personal info view. Each method stores
 * NatureClient.getInstance() in the nature field, wraps the call in Observable.create and passes
 * it to the lazily created RxNetClient, whose emissions are type-checked before use. Only
 * successful replies of the expected type reach the view. On success the nickname and signature
 * are also written to UserUtil, and the loaded user record replaces the stored user.
 */
package com.weldano.ebschool.view.activity.personinfo

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BaseEnity
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.UpdataUserInfoReq
import com.weldano.ebschool.entity.req.UserInfoReq
import com.weldano.ebschool.response.DefaultAvatarRsp
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class PersonalInfoPresenter(context: Context, view: PersonalInfoContract.View):BasePresenter<PersonalInfoContract.View>(),PersonalInfoContract.Presenter{
    override fun sendUpdataNickNameData(nickName:String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            // Only userid and nickName are set here; the signature and avatar methods use the same
            // request type, each with its own single field.
            with(UpdataUserInfoReq()){
                userid= UserUtil.getUserid()
                this.nickName=nickName
                it.onNext(nature!!.getUpdateUser(BaseReq(this)))
            }
        }).subscribe {
            if(it is BaseRsp<*>){
                if (it.isSuccess) {
                    view.getUpdataNickNameData(it)
                    // The local nickname changes only after the server reports success, so a
                    // failed update leaves UserUtil as it was.
                    UserUtil.setNickName(nickName)
                }
            }
        }
    }
    override fun sendUpdataPersonSignatureData(personSignature: String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            with(UpdataUserInfoReq()){
                userid= UserUtil.getUserid()
                this.personSignature=personSignature
                it.onNext(nature!!.getUpdateUser(BaseReq(this)))
            }
        }).subscribe {
            if(it is BaseRsp<*>){
                if (it.isSuccess) {
                    view.getUpdataPersonSignatureData(it)
                    UserUtil.setPersonSignature(personSignature)
                }
            }
        }
    }
    override fun sendUpdataAvatarData(avatar:String) {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            with(UpdataUserInfoReq()){
                userid= UserUtil.getUserid()
                this.avatar=avatar
                it.onNext(nature!!.getUpdateUser(BaseReq(this)))
            }
        }).subscribe {
            if(it is BaseRsp<*>){
                if (it.isSuccess) {
                    // Unlike the nickname and signature updates, this method sets no UserUtil
                    // field for the avatar.
                    view.getUpdataAvatarData(it)
                }
            }
        }
    }

    override fun getDefaultAvatar() {
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            // The body is a newly constructed BaseEnity, and no user id is attached.
            it.onNext(nature!!.getDefaultAvatar(BaseEnity()))
        }).subscribe {
            if(it is DefaultAvatarRsp){
                if (it.isSuccess) {
                   view.getDefaultAvatarData(it)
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
        }).subscribe {
            when(it){
                is LoginRsp ->{
                    if (it.isSuccess) {
                        // Converting to JSON and parsing it back stores a LoginRsp in UserUtil
                        // that is separate from the reply object the view receives.
                        val jsonObject = JSONObject.toJSON(it)
                        val jsonRsp = JSONObject.parseObject(jsonObject.toString(), LoginRsp::class.java)
                        UserUtil.setUser(jsonRsp)
                        view.getUserMessage(it)
                    }
                }
            }
        }
    }

    private val context: Context = context
    private val view: PersonalInfoContract.View = view
    private var nature: Nature? = null
    /**
     * Created on the first request from the constructor's context and view. Declaring it below the
     * methods is harmless, because it is read only when a method runs.
     */
    private val rxNetClient: RxNetClient by lazy {
        RxNetClient(context,view)
    }

}
