package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 修改 安全问题
 */
public class SafeQuestionReq extends BaseEnity {
    /**
     * Shared by queryQuestion and getUpdateQuestions; fields a call doesn't need stay null.
     */
    public String mobile;//是	手机号
    public String userid;//是	用户ID
    public String questionId;//是	安全问题ID
    public String answer;//是	安全问题答案
    public String verify;//	是	短信验证码
    public String sceneCode;//是	场景码

}
