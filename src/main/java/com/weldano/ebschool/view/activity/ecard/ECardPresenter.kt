/*
 * Runs the card fetch and delete calls through RxNetClient, building each request with the current
 * user id. Only a successful ECardRsp reaches the view, and any other result is dropped without a
 * callback. Each call stores the NatureClient instance in the shared nature field before its
 * request runs.
 */
package com.weldano.ebschool.view.activity.ecard

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.ECardDelReq
import com.weldano.ebschool.entity.req.ECardReq
import com.weldano.ebschool.response.ECardRsp
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable

class  ECardPresenter(private  val  context:Context, private  val   view : ECardContract.View) :
        BasePresenter<ECardContract.View>(), ECardContract.Presenter{
    private  var  nature: Nature? = null
    private  val rxNetClient by lazy { RxNetClient(context,view)}

    override fun  sendDataOk(){
        nature  =  NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            var  bean = ECardReq()
            bean.userid =  UserUtil.getUserid()
            // The network call runs inside the create lambda, so it happens on subscription, not
            // when the Observable is built.
            it.onNext(nature!!.getECard(bean))
        }).subscribe { code->  run {
            if (code is ECardRsp){
                if (code.isSuccess){ //请求成功
                    view.getData(code)
                }
            }

        }}
    }
    override fun delteCardData(id: Int) {
        nature  =  NatureClient.getInstance()
        rxNetClient.request(Observable.create<Any> {
            var  bean = ECardDelReq()
            bean.userid =  UserUtil.getUserid()
            bean.id = id
            // The delete response is passed straight to the view as the new list, so no separate
            // fetch follows a delete.
            it.onNext(nature!!.getECardDel(bean))

        }).subscribe { code->  run {
            if (code is ECardRsp){
                if (code.isSuccess){ //请求成功
                    view.getDetelData(code)
                }
            }

        }}
    }
}
