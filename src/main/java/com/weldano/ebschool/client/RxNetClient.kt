/*
 * Wraps a network Observable so that it runs on the io scheduler, delivers on the main thread and
 * shows an optional loading dialog, via RxNetObservable.applySchedulers. Each emitted BaseRsp is
 * logged. A failed one may then trigger either a session-expired flow or a generic alert. An
 * RpcException error is passed to the view's showNoNet. The shorter overloads fill in defaults and
 * end in the four-argument version.
 */
package com.weldano.ebschool.client

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import com.alipay.mobile.common.rpc.RpcException
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BaseContract
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.LoadingDialog
import com.weldano.ebschool.utils.LogUtil
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.view.activity.login.LoginActivity

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.HashMap

class RxNetClient(val context: Context?, private val view: BaseContract.BaseView?) {
    /**
     * Kept as a field so the click listener can dismiss the dialog it belongs to. It is replaced
     * each time a new expiry dialog is shown.
     */
    var expiredDialog: Dialog? = null

    /**
     * Defaults to showing both the loading dialog and failure alerts.
     */
    fun <T> request(observable: Observable<T>): Observable<*> {
        return request(observable, true, true)
    }

    fun <T> request(observable: Observable<T>, isShowLoading: Boolean): Observable<*> {
        return request(observable, isShowLoading, true)
    }

    fun <T> request(
        observable: Observable<T>,
        isShowLoading: Boolean,
        toastShow: Boolean
    ): Observable<*> {
        // Passes false for session.
        return request(observable, isShowLoading, toastShow, false)
    }

    fun <T> request(
        observable: Observable<T>,
        isShowLoading: Boolean,
        toastShow: Boolean,
        session: Boolean
    ): Observable<*> {
        // HttpResultFunc only prints the stack trace and re-emits the same error, so the doOnError
        // below still sees it. context must be non-null here, or the !! throws.
        return observable.onErrorResumeNext(
            HttpResultFunc()
        )
            .compose(
                RxNetObservable.applySchedulers(
                    LoadingDialog(context!!, "请稍候..."),
                    isShowLoading
                )
            )
            .doOnNext { result ->
                if (result is BaseRsp<*>) {
                    LogUtil.e("yxf", result)
                    // With toastShow false, failed responses get neither the expiry handling nor
                    // the alert.
                    if (!result.isSuccess && toastShow) {
                        // 401/416: the login session has expired
                        if (result.code == 401 || result.code == 416) {
                            // When not logged in, a 401 or 416 shows nothing at all.
                            if (Utils.isLogin(context)) {
                                UserUtil.clearUser()
                                // Builds a fresh map holding only ostype "0" and hands it to
                                // NatureClient.
                                val headerMap = HashMap<String, String>()
                                headerMap["ostype"] = "0"
                                NatureClient.setHeader(headerMap)
                                expiredDialog = DialogUtil.showAlertOneDialog(
                                    context,
                                    "登陆已过期,请重新登陆",
                                    View.OnClickListener {
                                        expiredDialog?.dismiss()
                                        context.startActivity(
                                            Intent(
                                                context,
                                                LoginActivity::class.java
                                            )
                                        )
                                    })
                            }
                            // Skips the generic alert for 401 and 416 whether or not the expiry
                            // dialog was shown.
                            return@doOnNext
                        }
                        DialogUtil.showAlertDialog(context, "提示：" + result.message)
                    }
                }
            }
            .doOnError {
                // Any exception from the view callback is logged here and not rethrown, so the
                // original error still flows on.
                try {
                    if (it is RpcException) {
                        view?.showNoNet(it)
                    }
                } catch (e: Exception) {
                    Log.e("yxf", "request: ")
                    e.printStackTrace()
                }
            }
    }

    /**
     * Used only for its logging side effect, because it returns Observable.error with the same
     * throwable.
     */
    private inner class HttpResultFunc<T> : Function<Throwable, Observable<T>> {
        override fun apply(throwable: Throwable): Observable<T> {
            throwable.printStackTrace()
            return Observable.error(throwable)
        }

    }
}
