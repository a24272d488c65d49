/*
 * Loads the school page data and its popup ad for SchoolContract.View, both with modularType "1".
 * Each call refreshes nature from NatureClient and emits one blocking Nature result as Any?
 * through an Observable given to a lazily built RxNetClient. The result goes on to the view only
 * when it is the expected response type and isSuccess is true.
 */
package com.weldano.ebschool.view.fragment.school

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.PageReq
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class SchoolPresenter(private  var context: Context?,   private  val view: SchoolContract.View)
    : BasePresenter<SchoolContract.View>(),SchoolContract.Presenter
{
    // Reassigned before each request and read inside the subscribe block, so it holds the instance
    // from the latest call.
    private  var nature: Nature?=null
    private val rxNetClient: RxNetClient by lazy{
        RxNetClient(context, view)
    }

     override fun getSchoolData() {
         nature= NatureClient.getInstance()

         rxNetClient.request(Observable.create(object : ObservableOnSubscribe<Any?> {
             @Throws(Exception::class)
             override fun subscribe(observableEmitter: ObservableEmitter<Any?>) {
                 var pageReq = PageReq()
                 pageReq.modularType="1"
                observableEmitter.onNext(nature!!.getPageData(pageReq))



             }
         })).subscribe(object : Consumer<Any?> {
             @Throws(Exception::class)
             override fun accept(result: Any?) {
                 // Results that are not a HomeRsp, or are unsuccessful, are dropped here, so the
                 // view never receives them from this consumer.
                 if(result is HomeRsp&&result.isSuccess)
                 view.getData(result)


             }
         })
     }

    override fun getPopupAd() {
        nature= NatureClient.getInstance()

        rxNetClient.request(Observable.create(object : ObservableOnSubscribe<Any?> {
            @Throws(Exception::class)
            override fun subscribe(observableEmitter: ObservableEmitter<Any?>) {

                var pageReq = PageReq()
                pageReq.modularType="1"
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
