package com.weldano.ebschool.entity

/**
 * Payload of the Retrofit AllApi.getHomeListData call; nothing builds that client, so nothing reads it.
 */
class HomeEntity
