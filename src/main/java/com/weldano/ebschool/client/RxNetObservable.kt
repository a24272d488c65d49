package com.weldano.ebschool.client

import com.weldano.ebschool.utils.LoadingDialog

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxNetObservable {

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The dialog shows only
     * if isShowLoading, but dismiss is always called on the first item, on error, on
     * termination and on disposal.
     */
    @JvmStatic
    fun <T> applySchedulers(dialog: LoadingDialog, isShowLoading: Boolean): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe runs on the subscribing thread, so subscribe from the main
                    // thread for show() to work.
                    if (isShowLoading) {
                        //显示进度条
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setOnDismissListener { }
                        dialog.show()
                    }
                }
                .doOnNext {
                    dialog.dismiss()
                }
                .doOnError {
                    dialog.dismiss()
                }
                .doOnTerminate {
                    dialog.dismiss()
                }
                .doOnDispose {
                    dialog.dismiss()
                }
        }
    }

}
