/*
 * Sends requests to add or update a card through RxNetClient and passes successful replies back to
 * the view. Each call first stores the NatureClient instance in the shared nature field. It then
 * builds the request inside Observable.create, wraps it in BaseReq and emits the service's result.
 * Only a BaseRsp whose isSuccess is true reaches view.getData or view.getUpData, and any other
 * result is silently dropped here. An add carries the current user id, while an update carries the
 * card id.
 */
package com.weldano.ebschool.view.activity.ecardedit

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.ECardAddReq
import com.weldano.ebschool.entity.req.ECardUpadtaReq
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class ECardEditPresenter(private val context : Context, private val view:ECardEditContract.View): BasePresenter<ECardEditContract.View>(), ECardEditContract.Presenter {

    /**
     * Created on first use from the same context and view that the presenter holds.
     */
    private val rxNetClient by lazy { RxNetClient(context, view) }

    private var nature: Nature? = null

    override fun sendDataOk(cardName:String, cardContent:String) {
        // Assigned before the observable is built, so nature!! inside the block reads the instance
        // set here.
        nature = NatureClient.getInstance()

        rxNetClient.request(Observable.create<Any> {
            val req = ECardAddReq()
            req.userid = UserUtil.getUserid()
            req.cardName = cardName
            req.cardContent = cardContent
            // Emits a single onNext and never calls onComplete.
            it.onNext(nature!!.getECardAdd(BaseReq<ECardAddReq>(req)))
        }).subscribe { data ->
            if (data is BaseRsp<*>){
                // A false isSuccess falls into the empty branch, so the view is not notified.
                when(data.isSuccess()){
                    true -> {
                        //发送提交成功
                        view.getData(data)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getECardUpData(id:Int, cardName: String, cardContent: String) {
        nature = NatureClient.getInstance()

        rxNetClient.request(Observable.create<Any> {
            // Unlike the add request, no userid is set; the card id alone identifies which card to
            // update.
            val req = ECardUpadtaReq()
            req.id = id
            req.cardName = cardName
            req.cardContent = cardContent
            it.onNext(nature!!.getECardUpData(BaseReq<ECardUpadtaReq>(req)))
        }).subscribe { data ->
            if (data is BaseRsp<*>){
                when(data.isSuccess()){
                    true -> {
                        //发送提交成功
                        view.getUpData(data)
                    }
                    else -> {}
                }
            }
        }
    }

}
