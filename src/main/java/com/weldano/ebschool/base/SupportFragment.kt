package com.weldano.ebschool.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.subjects.BehaviorSubject

/**
 * Fragment counterpart of SupportActivity: streams bound here end at the lifecycle event matching
 * the one they were bound in.
 */
abstract class SupportFragment : Fragment() {

    private val lifecycleSubject: BehaviorSubject<Lifecycle.Event> = BehaviorSubject.create()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event -> lifecycleSubject.onNext(event) })
    }

    fun <T> bindToLifecycle(): LifecycleTransformer<T> =
            RxLifecycle.bind(lifecycleSubject, SupportActivity.LIFECYCLE_END)
}
