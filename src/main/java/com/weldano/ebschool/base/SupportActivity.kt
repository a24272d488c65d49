package com.weldano.ebschool.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.OutsideLifecycleException
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

/**
 * AppCompat screen that publishes its lifecycle events, so a stream can be ended at the event
 * matching the one it was bound in (created -> destroyed, started -> stopped, resumed -> paused).
 */
abstract class SupportActivity : AppCompatActivity() {

    private val lifecycleSubject: BehaviorSubject<Lifecycle.Event> = BehaviorSubject.create()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event -> lifecycleSubject.onNext(event) })
    }

    fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycle.bind(lifecycleSubject, LIFECYCLE_END)

    companion object {
        internal val LIFECYCLE_END = Function<Lifecycle.Event, Lifecycle.Event> { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
                Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
                Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
                else -> throw OutsideLifecycleException("Cannot bind to lifecycle when outside of it.")
            }
        }
    }
}
