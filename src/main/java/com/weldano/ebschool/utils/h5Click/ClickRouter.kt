/*
 * Handles a tap on an H5 entry. MultiClickUtil filters repeated taps. The click is logged, then
 * checked against login, real-name or user-flag gates, and finally passed to GoToH5 as a page type
 * and URL. The companion holds two static helpers: one packs a map into a URL-encoded encrypted
 * string, and one slices a product id.
 */
package com.weldano.ebschool.utils.h5Click

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.lordavan.efamily.launcher.api.client.NatureClient
import com.weldano.ebschool.base.BaseReq
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.client.RxNetClient
import com.weldano.ebschool.entity.req.UserAddLogReq
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.utils.MultiClickUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.rsa.Base64Util
import com.weldano.ebschool.utils.rsa.RSAEncrypt1024
import com.weldano.ebschool.view.activity.login.LoginActivity
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.net.URLEncoder
import java.util.Objects

class ClickRouter(private val context: Context, private val activity: Activity) {
    private val rxNetClient: RxNetClient = RxNetClient(context, null)
    private var nature: Nature? = null

    fun clickNew(clickCondition: String?, clickType: String?, clickUrl: String?, name: String?, productId: String?, location: String?, type: String?) {
        MultiClickUtil.clickButton(object : MultiClickUtil.OnItemClickListener {
            override fun OnItemClick() {
                // The log is sent before any gate is checked, so clicks that are then blocked are
                // still recorded.
                putAddClickLog(location, type, productId)
                // Condition "1" needs login and "2" needs real name; the click stops whenever the
                // matching check returns false.
                if (clickCondition == "1" && !Utils.isLoginTo(context)) {
                    return
                }
                if (clickCondition == "2" && !Utils.isRealNameTo(context)) {
                    return
                }
                // With condition "3" and a flag of 0, the page never opens; the user is sent to
                // login if not signed in, otherwise to SycnInfoActivity.
                if (clickCondition == "3" && UserUtil.getIsXqbUser() == 0) {
                    if (!Utils.isLogin(context)) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    } else {
                        context.startActivity(Intent(context, SycnInfoActivity::class.java))
                    }
                    return
                }
                // Type "99" only shows a toast and stops.
                if (clickType == "99") {
                    UiUtils.showToastNoMulti(context, "敬请期待")
                    return
                }
                // The page opens only when both type and URL are present; a null or empty name or
                // productId is passed as "".
                if (clickType != null && clickUrl != null) {
                    Objects.requireNonNull(GoToH5.getInstance())?.openH5(context, activity, clickType, clickUrl, if(TextUtils.isEmpty(name)) "" else name!!, if(TextUtils.isEmpty(productId)) "" else productId!!)
                }
            }
        })
    }

    private fun putAddClickLog(location: String?, type: String?, productId: String?) {
        // Nature is set here on every call, before the request's lambda runs and dereferences it
        // with !!.
        nature = NatureClient.getInstance()
        rxNetClient.request(Observable.create(ObservableOnSubscribe<Any> { emitter ->
            val bean = UserAddLogReq()
            bean.location = location
            // Clicks by users who are not signed in are logged with userId "guest".
            if (Utils.isLogin(context)) {
                bean.userId = UserUtil.getUserid()
            } else {
                bean.userId = "guest"
            }
            bean.type = type
            bean.productId = productId
            // The response is emitted, but the subscriber below ignores it.
            emitter.onNext(
                nature!!.addClickLog(
                    BaseReq(
                        bean
                    )
                )
            )
        }), false, false)
            .subscribe { baseResponse -> }
    }

    companion object {
        fun encrypt(map: Map<String?, String?>?): String? {
            try {
                // The map becomes JSON, then Base64, then RSA-encrypted, then URL-encoded; any
                // exception yields null.
                val text = JSON.toJSONString(map)
                val data: String = Base64Util.encryptBASE64(text.toByteArray())
                return URLEncoder.encode(RSAEncrypt1024.encrypt(data), "utf-8")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        // Picks a two-character segment of the product id depending on type
        fun getProductId(productId: String?, type: Int): String {
            if (productId == null || productId == "") return ""
            var result = ""

            // For "ABC1234567", type 0 gives "12", type 1 gives "34" and any other type gives
            // "56"; the last case needs at least 9 characters.
            result = when (type) {
                0 -> {
                    productId.substring(3, 5)
                }
                1 -> {
                    productId.substring(5, 7)
                }
                else -> {
                    productId.substring(7, 9)
                }
            }
            return result
        }
    }
}
