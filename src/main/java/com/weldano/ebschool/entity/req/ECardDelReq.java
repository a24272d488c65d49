/*
 * Request body for getECardDel; id is an int, so an unset id sends 0.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ECardDelReq extends BaseEnity {

    /**
     * userid : 2222222
     * id : 22
     */
    public String userid;
    public int id;
}
