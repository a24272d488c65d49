/*
 * Lazily builds one RPC proxy for the Nature interface from the framework's RpcService, attaching
 * fixed request headers plus the current user's token, and keeps the service, invoke context and
 * proxy in volatile fields. getInstance uses double-checked locking on the Nature class object.
 * setHeader swaps in a new proxy with other headers and depends on rpcService set by getInstance,
 * so it must run after getInstance.
 */
package com.lordavan.efamily.launcher.api.client

import com.alipay.mobile.common.rpc.RpcInvokeContext
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.common.RpcService
import com.weldano.ebschool.client.CommonInterceptor
import com.weldano.ebschool.client.Nature
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil

object NatureClient {
    @Volatile
    private var SINGLETON: Nature? = null
    @Volatile
    private var rpcService: RpcService? = null
    @Volatile
    private var rpcInvokeContext: RpcInvokeContext? = null

    fun getInstance(): Nature = SINGLETON ?: synchronized(Nature::class.java) {
        if (SINGLETON == null) {
            rpcService = LauncherApplicationAgent.getInstance().microApplicationContext
                .findServiceByInterface(RpcService::class.java.name) as RpcService
            val proxy = (rpcService as RpcService).getRpcProxy(Nature::class.java)
            rpcInvokeContext = (rpcService as RpcService).getRpcInvokeContext(proxy)
            val headerMap: MutableMap<String, String> = HashMap()
            headerMap["ostype"] = "0"
            headerMap["ebplatform"] = "1"
            // Token headers are added only if a user exists at first creation; a later login needs
            // setHeader for them to take effect.
            if (UserUtil.getUser() != null) {
                val token = UserUtil.getUser().token
                headerMap["token"] = token
                headerMap["Authorization"] = "Bearer " + UserUtil.getUser().token
            }
            rpcInvokeContext!!.setRequestHeaders(headerMap)
            (rpcService as RpcService).addRpcInterceptor(OperationType::class.java, CommonInterceptor())
            // Published last, so a thread that skips the lock never gets a proxy without its headers.
            SINGLETON = proxy
        }
        SINGLETON!!
    }

    /**
     * Publishes the new proxy without taking the lock; if getInstance never ran, rpcService is
     * null and the cast throws.
     */
    fun setHeader(headerMap: Map<String, String>){
        val proxy = (rpcService as RpcService).getRpcProxy(Nature::class.java)
        rpcInvokeContext = (rpcService as RpcService).getRpcInvokeContext(proxy)
        rpcInvokeContext!!.setRequestHeaders(headerMap)
        SINGLETON = proxy
    }
}
