/*
 * Runs the two network calls of the security-question screen. Each method wraps a blocking call on
 * the NatureClient instance in an Observable that emits that call's result and passes it through
 * RxNetClient.request. The subscriber forwards to the view only BaseRsp results that report
 * success, so failed responses get no callback from here. queryQuestion sends the current user id,
 * and sendDataOk sends the phone, question value, answer and new password.
 */
package com.weldano.ebschool.view.activity.changepsdsafe

import android.content.Context
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BasePresenter
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.ChangePsdSafeReq
import com.weldano.ebschool.entity.req.SafeQuestionReq
import com.weldano.ebschool.response.UserUtil
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class ChangePsdSafePresenter(private val context: Context, private val view: ChangePsdSafeContract.View) : BasePresenter<ChangePsdSafeContract.View>(), ChangePsdSafeContract.Presenter {

    /**
     * Reassigned at the start of each call, before the Observable's body reads it.
     */
    private var nature: Nature? = null
    private val rxNetClient by lazy {
        RxNetClient(context, view)
    }
    override fun queryQuestion() {
        nature = NatureClient.getInstance()
        val observable =
            Observable.create<Any> {
                val bean = SafeQuestionReq()
                bean.userid = UserUtil.getUserid()
                // onNext receives whatever the client returns, and the subscriber checks its type
                // before using it.
                it.onNext(nature!!.queryQuestion(bean))

            }

        rxNetClient.request(observable = observable)
            .subscribe(Consumer { code ->
                if (code is BaseRsp<*>) {
                    // 失败时不提示
                    if (code.isSuccess()) {
                        view.getQuestionData(code)
                    }
                }
            })
    }

    override fun sendDataOk(
        questionId: String,
        answer: String,
        password: String,
        mobile: String
    ) {
        nature = NatureClient.getInstance()
        val observable =
            Observable.create<Any> {
                val bean = ChangePsdSafeReq()
                bean.mobile = mobile
                bean.questionId = questionId
                bean.answer = answer
                bean.password = password
                it.onNext(nature!!.getChangePsdSafe(bean))

            }

        rxNetClient.request(observable = observable)
            .subscribe(Consumer { code ->
                if (code is BaseRsp<*>) {
                    // 失败时不提示
                    if (code.isSuccess()) {
                        // On success the view shows the server's message and closes the screen.
                        view.getData(code)
                    }
                }
            })
    }

}
