/*
 * Adds a Cookie header to every outgoing request, using the saved "cookiess" value, or an empty
 * one when nothing is stored.
 */
package com.weldano.ebschool.network

import android.content.Context
import com.weldano.ebschool.application.MyApp
import com.weldano.ebschool.utils.SharePreferencesUtils
import okhttp3.Interceptor
import okhttp3.Response

class CookieReadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("Cookie",SharePreferencesUtils.getString(MyApp.myApp,"cookiess",""))

        return chain.proceed(builder.build())
    }

}
