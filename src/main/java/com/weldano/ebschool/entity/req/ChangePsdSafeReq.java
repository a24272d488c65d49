/*
 * Request body for getChangePsdSafe: a mobile number, a security question id, its answer and a
 * password, all strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ChangePsdSafeReq  extends BaseEnity {

    /**
     * mobile :
     * questionId :
     * answer :
     * password : 000000
     */
    public String mobile;
    public String questionId;
    public String answer;
    public String password;

}
