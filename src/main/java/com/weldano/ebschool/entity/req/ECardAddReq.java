/*
 * Request body for getECardAdd, sent inside BaseReq: the user id plus a card's name and content.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ECardAddReq extends BaseEnity {

    /**
     * userid :
     * cardName : 8
     * cardContent : 8
     */
    public String userid;
    public String cardName;
    public String cardContent;
}
