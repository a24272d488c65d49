/*
 * Models the payload of this response type: the base response carries the envelope, and
 * XqbInfoEnity is a plain Serializable bean of Strings and ints with one getter and setter per
 * field. Nothing here computes or checks a value, so fields stay null or 0 until a deserializer or
 * caller sets them.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;

/**
 * Response whose data payload is a single XqbInfoEnity.
 */
public class QueryXQBinfoRsp extends BaseRsp<QueryXQBinfoRsp.XqbInfoEnity> {

    /**
     * Declared without static, so Java code that creates one directly needs an enclosing
     * QueryXQBinfoRsp instance; being Serializable lets it be put in an Intent or Bundle extra.
     */
    public class XqbInfoEnity implements Serializable {
        private String userid;
        private String thirdPartyUserid;
        private String studentNum;
        /**
         * schoolId is an int while schoolName is a String, so an absent value reads as 0 and null
         * respectively.
         */
        private int schoolId;
        /**
         * Kept as a String, so leading zeros and non-digit characters survive, unlike an int.
         */
        private String identityCardLastSix;
        private String xqbName;
        /**
         * The xqb point values are Strings while studyPointTop and pointTop are ints, so any
         * comparison between them needs a parse first.
         */
        private String xqbStudyPoint;
        private int studyPointTop;
        private String xqbPoint;
        private int pointTop;
        private String xqbInfo;
        /**
         * Plain int with no constants defined here; an unset status reads as 0.
         */
        private int status;
        /**
         * Stored as text; nothing here parses it or fixes a format.
         */
        private String updateTime;
        private String schoolName;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getThirdPartyUserid() {
            return thirdPartyUserid;
        }

        public void setThirdPartyUserid(String thirdPartyUserid) {
            this.thirdPartyUserid = thirdPartyUserid;
        }

        public String getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(String studentNum) {
            this.studentNum = studentNum;
        }

        public int getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }

        public String getIdentityCardLastSix() {
            return identityCardLastSix;
        }

        public void setIdentityCardLastSix(String identityCardLastSix) {
            this.identityCardLastSix = identityCardLastSix;
        }

        public String getXqbName() {
            return xqbName;
        }

        public void setXqbName(String xqbName) {
            this.xqbName = xqbName;
        }

        public String getXqbStudyPoint() {
            return xqbStudyPoint;
        }

        public void setXqbStudyPoint(String xqbStudyPoint) {
            this.xqbStudyPoint = xqbStudyPoint;
        }

        public int getStudyPointTop() {
            return studyPointTop;
        }

        public void setStudyPointTop(int studyPointTop) {
            this.studyPointTop = studyPointTop;
        }

        public String getXqbPoint() {
            return xqbPoint;
        }

        public void setXqbPoint(String xqbPoint) {
            this.xqbPoint = xqbPoint;
        }

        public int getPointTop() {
            return pointTop;
        }

        public void setPointTop(int pointTop) {
            this.pointTop = pointTop;
        }

        public String getXqbInfo() {
            return xqbInfo;
        }

        public void setXqbInfo(String xqbInfo) {
            this.xqbInfo = xqbInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }

}
