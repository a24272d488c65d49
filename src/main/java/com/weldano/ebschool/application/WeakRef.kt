/*
 * Holds a value weakly; invoking it in a coroutine resumes at once with the value, or null once
 * collected.
 */
package com.weldano.ebschool.application

import java.lang.ref.WeakReference

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class WeakRef<T>(any: T?) {

    private val weakRef = WeakReference(any)


    suspend operator fun invoke(): T? = suspendCancellableCoroutine { it.resume(weakRef.get()) }

}
