/*
 * Request body for getCodePsd, carrying a mobile number, SMS verify code and password.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class CodePsdReq  extends BaseEnity {

    /**
     * mobile :
     * verify : 000000
     * password : 000000
     */

    public String mobile;
    public String verify;
    public String password;

}
