/*
 * Builds a request object for each of the two operations and wraps the NatureClient call in an
 * Observable. RxNetClient, built with the view, then runs it. Only results that are a BaseRsp with
 * isSuccess reach the view, through getCodeData or getData. Any other result makes no view call
 * from this class.
 */
package com.weldano.ebschool.view.activity.safequestion

import android.content.Context

import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.SafeQuestionReq
import com.weldano.ebschool.entity.req.SendCodeReq
import com.weldano.ebschool.response.UserUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class SafeQuestionPresenter(private val context: Context, private val view: SafeQuestionContract.View) : BasePresenter<SafeQuestionContract.View>(), SafeQuestionContract.Presenter {
    /**
     * Assigned from NatureClient.getInstance() at the start of each request, before the observable
     * runs, which the !! inside each lambda relies on.
     */
    private var nature: Nature? = null

    private val rxNetClient: RxNetClient by lazy {
        RxNetClient(context, view)
    }

    override fun sendCode(mobile: String) {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val registerBean = SendCodeReq()
            registerBean.mobile = mobile
            registerBean.sceneCode = "400"
            // The send-code response is emitted as the observable's value.
            emitter.onNext(nature!!.sendCode(registerBean))
        }
        rxNetClient.request(observable)
            .subscribe(Consumer<Any> {
                // Results that are not a BaseRsp, or that are not successful, are dropped here.
                if (it is BaseRsp<*> && it.isSuccess) {
                    view.getCodeData(it)

                }
            })
    }

    override fun sendDataOk(questionId: String, answer: String, code: String) {
        nature = NatureClient.getInstance()
        val observable = Observable.create<Any> { emitter ->
            val bean = SafeQuestionReq()
            // The user id and mobile number are read from UserUtil when the observable runs, not
            // passed in by the view.
            bean.userid = UserUtil.getUserid()
            val user = UserUtil.getUser()
            bean.mobile = user.mobile
            bean.questionId = questionId
            bean.answer = answer
            // Carries the SMS code the user typed on the screen.
            bean.verify = code

            emitter.onNext(nature!!.getUpdateQuestions(bean))
        }
        rxNetClient.request(observable)
            .subscribe(Consumer<Any> {
                if (it is BaseRsp<*> && it.isSuccess) {
                    view.getData(it)

                }
            })
    }

}
