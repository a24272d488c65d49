/*
 * Fetches the home page's content and popup ad and delivers each successful result to
 * HomeContract.View. Each method builds a PageReq with modularType "0" and runs the Nature call
 * inside an Observable through the lazily created RxNetClient. Only a response of the expected
 * type whose isSuccess() is true is passed on; anything else is ignored by the subscriber.
 */
package com.weldano.ebschool.view.fragment.home

import android.content.Context
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.PageReq
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp
import io.reactivex.Observable

class HomePresenter(context: Context?, private val view: HomeContract.View) : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    private val rxNetClient: RxNetClient by lazy { RxNetClient(this.context, view) }
    private var context: Context? = context
    private var nature: Nature? = null
    override fun getMPAASData() {

        // Assigned before the Observable is created because the emitter dereferences it with !!.
        nature = NatureClient.getInstance()

        val observable = Observable.create<Any> { emitter ->

            val pageReq = PageReq()
            pageReq.modularType = "0"
            emitter.onNext(nature!!.getPageData(pageReq))
        }
        rxNetClient.request<Any>(observable).subscribe {

            if (it is HomeRsp && it.isSuccess()) {

                view.getData(it)
            }
        }
    }

    override fun getPopupAd() {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->

            val pageReq = PageReq()
            pageReq.modularType = "0"
            emitter.onNext(nature!!.getPopupAd(pageReq))
        }
        // The ad request passes two false flags that the page request leaves at their defaults.
        rxNetClient.request<Any>(observable,false,false).subscribe {

            if (it is AdRsp && it.isSuccess()) {

                view.getAdData(it)

            }


        }
    }




}
