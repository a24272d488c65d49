/*
 * Request body for vxLogin, carrying only a single code string.
 */
package com.weldano.ebschool.entity.req;

import java.io.Serializable;

public class weChatReq implements Serializable {
    public String code;
}
