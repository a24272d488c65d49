/*
 * Generic serializable response envelope carrying the payload plus numeric and string status codes
 * and messages.
 */
package com.weldano.ebschool.base;

import java.io.Serializable;

public class BaseRsp<T> implements Serializable {
    public T data;
    public int code;

    public String rsp_msg;

    public String message;

    public String rsp_code = "";

    @Override
    public String toString() {
        return "BaseRsp{" +
                "data=" + data +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Success depends on code alone; rsp_code, message and rsp_msg are not checked.
     */
    public boolean isSuccess() {
        return code == 200;
    }

}
