package com.weldano.ebschool.base

/**
 * The Retrofit envelope of AllApi has the shape of BaseRsp (data, code, message).
 */
typealias BaseEntry<T> = BaseRsp<T>
