/*
 * Lets a disposable add itself to a CompositeDisposable, and wraps any non-null value in a
 * WeakRef.
 */
package com.weldano.ebschool.application

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(c: CompositeDisposable) {
    c.add(this)
}

fun <T : Any> T.weakReference() : WeakRef<T?> = WeakRef(this)
