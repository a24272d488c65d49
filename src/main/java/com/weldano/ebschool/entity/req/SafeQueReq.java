/*
 * Holds question, answer and code strings, without SafeQuestionReq's mobile, userid and scene
 * code.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class SafeQueReq extends BaseEnity {

    /**
     * question : id
     * answer : 11111
     * code : 11111
     */

    public String question;
    public String answer;
    public String code;
}
