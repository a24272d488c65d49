/*
 * Request body for sycnInfo, wrapped in BaseReq. It carries a school id, a name, a student number
 * and the last six identity-card digits, all as strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class SycnnfoReq extends BaseEnity {

    /**
     * schoolId : 1111111
     * name : 芬芳删删削
     * studentNum : 11111111
     * identityCardLastSix : 111111
     */
    public String schoolId;
    public String name;
    public String studentNum;
    public String identityCardLastSix;
}
