/*
 * Loads the finance page's content and popup ad and passes each successful result to the view.
 * Both methods build a PageReq with modularType "2" and wrap the Nature call in an Observable.
 * They send it through the lazily built RxNetClient and forward only a response of the expected
 * type whose isSuccess() is true.
 */
package com.weldano.ebschool.view.fragment.finance

import android.content.Context
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.PageReq
import com.weldano.ebschool.response.AdRsp
import com.weldano.ebschool.response.HomeRsp
import io.reactivex.Observable

class FinancePresenter(context: Context?, private val view: FinanceContract.View) : BasePresenter<FinanceContract.View>(), FinanceContract.Presenter {

    /**
     * Created on first use, after the constructor has already assigned the context field it reads.
     */
    private val rxNetClient: RxNetClient by lazy { RxNetClient(this.context, view) }
    private var context: Context? = context
    private var nature: Nature? = null
    override fun getFinanceData() {

        nature = NatureClient.getInstance()

        val observable = Observable.create<Any> { emitter ->

            val pageReq = PageReq()
            pageReq.modularType = "2"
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
            pageReq.modularType = "2"
            emitter.onNext(nature!!.getPopupAd(pageReq))
        }
        // Unlike the page request, the ad request passes two extra false flags to request.
        rxNetClient.request<Any>(observable,false,false).subscribe {

            if (it is AdRsp && it.isSuccess()) {

                view.getAdData(it)

            }
        }
    }




}
