/*
 * Wrapped in BaseReq for both queryXQBinfo and synchronizeXqbInfo, carrying only the user id.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class SynchronizeXqbInfoReq extends BaseEnity {
    public String userid;//用户Id
}
