/*
 * Wraps a request payload in _requestBody; the empty constructor leaves it null.
 */
package com.weldano.ebschool.base;

/**
 * @describe 业务请求
 */

public class BaseReq<T> {

    public T _requestBody;
    public BaseReq(T _requestBody) {
        this._requestBody = _requestBody;
    }
    public BaseReq() {
    }
}
