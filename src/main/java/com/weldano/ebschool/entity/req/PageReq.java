/*
 * Request body for getPageData and getPopupAd; the modularType string selects the module.
 */
package com.weldano.ebschool.entity.req;

import java.io.Serializable;

public class PageReq implements Serializable {

    /**
     * modularType : 1
     */

    public String modularType;

}
