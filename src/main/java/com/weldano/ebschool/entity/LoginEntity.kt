package com.weldano.ebschool.entity

/**
 * Payload of the Retrofit AllApi.userLogin call; nothing builds that client, so nothing reads it.
 */
class LoginEntity
