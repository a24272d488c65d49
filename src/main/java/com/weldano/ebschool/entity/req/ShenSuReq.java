/*
 * Request body for exceptionReport: user id, name, user number and mobile, school id and number,
 * and a description, all strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class ShenSuReq extends BaseEnity {

    /**
     * userid : 11111111
     * username : sdf
     * description : sdfsdf
     * userNumber :
     * schoolId :
     * schoolNumber :
     * mobile :
     */
    public String userid;
    public String username;
    public String description;
    public String userNumber;
    public String schoolId;
    public String schoolNumber;
    public String mobile;
}
