package com.weldano.ebschool.base

import java.io.Serializable

/**
 * des   :基础的父类bean
 */
open class BaseBean:Serializable {

}
