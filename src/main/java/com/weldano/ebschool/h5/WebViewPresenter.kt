/*
 * Fetches a linked article for the screen's view. getLinkArticleInfo wraps the blocking client
 * call in an Observable, passes it through RxNetClient and routes the result. A successful
 * LinkArticlRsp goes to the view's getData, and a failed one goes to setContent with its message.
 * Emissions of any other type are dropped.
 */
package com.weldano.ebschool.h5

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.LinkArticleInfoReq
import com.weldano.ebschool.response.LinkArticlRsp

import io.reactivex.Observable

class WebViewPresenter(private val context: Context, private  val view: WebViewContract.View) : BasePresenter<WebViewContract.View>(),WebViewContract.Presenter {

    private val rxNetClient: RxNetClient by lazy { RxNetClient(context, view) }

    private var nature: Nature? = null
    override fun getLinkArticleInfo(id: String) {
        // The client instance is fetched again on each request and kept in nature for the emitter
        // below.
        nature = NatureClient.getInstance()

        val observable = Observable.create<Any> { emitter ->
            val articleReq = LinkArticleInfoReq()
            articleReq.id = id
            // The client call runs only when the Observable is subscribed, not when it is built.
            emitter.onNext(nature!!.getLinkArticleInfo(articleReq))
        }
        rxNetClient.request(observable).subscribe{
            when (it) {
                is LinkArticlRsp -> {
                    if (it.isSuccess) {

                        view.getData(it)
                    } else {
                        view.setContent("提示：" + it.message)
                    }
                }
            }}
    }
}
