/*
 * Request body for getECard, holding only the user id string.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ECardReq extends BaseEnity {
    /**
     * userid :
     */
    public String userid;
}
