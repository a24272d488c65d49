/*
 * Sends a new password and user id through NatureClient on an RxNetClient request, and passes only
 * successful replies to the view.
 */
package com.weldano.ebschool.view.activity.setpassword

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.SetPassWordReq

import io.reactivex.Observable

class SetPassWordPresenter(private val context: Context,private val view :SetPassWordContract.View):BasePresenter<SetPassWordContract.View>(),SetPassWordContract.Presenter {
    private var nature: Nature? = null
    /**
     * This is built lazily with the same context and view on the first setCodeData call.
     */
    private val rxNetClient by lazy {
        RxNetClient(context,view)
    }

    override fun setCodeData(password:String, userid:String) {
        // The client is fetched on every call before the request is built, so the `!!` below sees
        // the value set here.
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            val mSetPassWordReq = SetPassWordReq()
            mSetPassWordReq.password = password
            mSetPassWordReq.userid = userid
            it.onNext(nature!!.setPassword(mSetPassWordReq))
        }).subscribe {
            // Emissions that are not a BaseRsp, or whose isSuccess() is false, are dropped by this
            // subscriber.
            if (it is BaseRsp<*>&&it.isSuccess()) {
                view.getData(it)
            }
        }
    }


}
