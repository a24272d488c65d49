/*
 * Declares the backend endpoints as a Retrofit interface, with each method bound to a path
 * constant from ApiAddress. The POST methods send a string map as the request body. The GET
 * methods send the user id as the userId query parameter. Every method returns an RxJava 2
 * Observable of BaseEntry wrapping its result entity, so callers subscribe to run the request.
 */
package com.weldano.ebschool.network

import com.weldano.ebschool.base.BaseBean
import com.weldano.ebschool.base.BaseEntry
import com.weldano.ebschool.entity.HomeEntity
import com.weldano.ebschool.entity.HomeOcr
import com.weldano.ebschool.entity.LoginEntity
import com.weldano.ebschool.entity.RecommendGoodsEntity
import com.weldano.ebschool.entity.StatisticsEntity
import io.reactivex.Observable
import java.util.Objects
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AllApi {

    /**
     * 用户登录
     */
    @POST(ApiAddress.userLogin)
    fun userLogin(@Body maps: Map<String, String>): Observable<BaseEntry<LoginEntity>>

    /**
     * 修改密码
     */
    @POST(ApiAddress.SAGE_PSD)
    fun modificationPsd(@Body maps: Map<String, String>): Observable<BaseEntry<BaseBean>>

    /**
     * 创建账簿
     */
    @POST(ApiAddress.createAccount)
    fun createAccount(@Body maps: Map<String, String>): Observable<BaseEntry<Objects>>

    /**
     * 票据识别
     */
    @POST(ApiAddress.distinguishAccount)
    fun distinguishAccount(@Body maps: Map<String, Any>): Observable<BaseEntry<HomeOcr>>

    /**
     * 获取首页
     */
    @GET(ApiAddress.queryAccount)
    fun getHomeListData(
        @Query("userId") userId: String,
    ): Observable<BaseEntry<HomeEntity>>

    /**
     * Fetches statistics data for the given user.
     */
    @GET(ApiAddress.statisticsAccount)
    fun statisticsAccount(
        @Query("userId") userId: String,
    ): Observable<BaseEntry<StatisticsEntity>>

    /**
     * Fetches recommended goods for the given user.
     */
    @GET(ApiAddress.recommendGoods)
    fun recommendGoods(
        @Query("userId") userId: String,
    ): Observable<BaseEntry<RecommendGoodsEntity>>

    /**
     * Fetches recommended goods ranked by rate, returning the same entity type as recommendGoods.
     */
    @GET(ApiAddress.recommendGoodsByRate)
    fun recommendGoodsByRate(
        @Query("userId") userId: String,
    ): Observable<BaseEntry<RecommendGoodsEntity>>
}
