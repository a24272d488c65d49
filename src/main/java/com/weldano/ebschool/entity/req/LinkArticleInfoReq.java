/*
 * Request body for getLinkArticleInfo, carrying one id as a string.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class LinkArticleInfoReq  extends BaseEnity{


    /**
     * id : 2
     */

    public String id;

}
