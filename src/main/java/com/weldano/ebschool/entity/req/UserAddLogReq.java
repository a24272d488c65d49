/*
 * Request body for addClickLog inside BaseReq. All five fields are strings, createTime included,
 * so no date type checks its format.
 */
package com.weldano.ebschool.entity.req;

import java.io.Serializable;

public class UserAddLogReq  implements Serializable {
    /**
     * userId : 33333
     * productId : 3
     * type : 3
     * location : 嗯嗯
     * createTime : 2018-12-21 10:58:10
     */
    public String userId;
    public String productId;
    public String type;
    public String location;
    public String createTime;


}
