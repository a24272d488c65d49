/*
 * Request body for getECardUpData inside BaseReq; it names the card by an int id, which defaults
 * to 0.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ECardUpadtaReq extends BaseEnity {

    /**
     * id : 2
     * cardName : 1
     * cardContent : 1
     */
    public int id;
    public String cardName;
    public String cardContent;
}
