/*
 * Request body shared by getUserMessage and logoff: mobile, user id and verification code strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class UserInfoReq  extends BaseEnity {

    /**
     * mobile : 111111
     * userid : 11111
     * verify : 111
     */

    public String mobile;
    public String userid;
    public String verify;


}
