/*
 * Fetches the Me page data, a text payload and a popup ad for MeContract.View through a lazily
 * built RxNetClient. Each method refreshes nature from NatureClient, wraps one blocking Nature
 * call in an Observable that emits the raw result, and hands that Observable to
 * rxNetClient.request. The consumer checks the result's runtime type and isSuccess before calling
 * the matching view method, so failed or mistyped results never reach the view from this code.
 */
package com.weldano.ebschool.view.fragment.me

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BaseEnity
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.PageReq
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class MePresenter(private  var context: Context?,   private  val view: MeContract.View)
    : BasePresenter<MeContract.View>(),MeContract.Presenter
{
    // Reassigned at the start of every request, and the subscribe blocks read it when they run, so
    // each request uses whichever instance was stored last.
    private  var nature: Nature?=null
    // Created on first use, with the context and view held at that moment.
    private val rxNetClient: RxNetClient by lazy{
        RxNetClient(context, view)
    }

    override fun  getMeData(){
        nature= NatureClient.getInstance()

        rxNetClient.request(Observable.create(object : ObservableOnSubscribe<Any?> {
            @Throws(Exception::class)
            override fun subscribe(observableEmitter: ObservableEmitter<Any?>) {

                var pageReq =PageReq()
                pageReq.modularType="3"
                // The Nature result is emitted as Any? and gets its type only in the consumer
                // below.
                observableEmitter.onNext(nature!!.getPageData(pageReq))
            }
        })).subscribe(object : Consumer<Any?> {
            @Throws(Exception::class)
            override fun accept(result: Any?) {
                if(result is HomeRsp&&result.isSuccess)
                    view.getData(result)

            }
        })
    }
    override fun  getTextData(){
        nature= NatureClient.getInstance()

        rxNetClient.request(Observable.create(object : ObservableOnSubscribe<Any?> {
            @Throws(Exception::class)
            override fun subscribe(observableEmitter: ObservableEmitter<Any?>) {
                // The request body is a fresh BaseEnity with no fields set here.
                observableEmitter.onNext(nature!!.getTextData(BaseEnity()))
            }
        })).subscribe(object : Consumer<Any?> {
            @Throws(Exception::class)
            override fun accept(result: Any?) {
                if(result is BaseRsp<*>&&result.isSuccess)
                    view.getTextData(result)

            }
        })
    }

    override fun getPopupAd() {
        nature= NatureClient.getInstance()

        rxNetClient.request(Observable.create(object : ObservableOnSubscribe<Any?> {
            @Throws(Exception::class)
            override fun subscribe(observableEmitter: ObservableEmitter<Any?>) {

                var pageReq = PageReq()
                pageReq.modularType="3"
                observableEmitter.onNext(nature!!.getPopupAd(pageReq))
            }
        }),false,false).subscribe(object : Consumer<Any?> {
            @Throws(Exception::class)
            override fun accept(result: Any?) {
                if(result is AdRsp&&result.isSuccess)
                    view.getAdData(result)


            }
        })
    }


}
