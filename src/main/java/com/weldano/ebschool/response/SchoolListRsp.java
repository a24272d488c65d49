/*
 * Typed response for the list of schools a user picks from. The payload is a list of SchoolEnity,
 * each with an id, a display name and a school number.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * Schools to pick from (ops user.getSchoolList / point.getXqbSchoolList).
 */
public class SchoolListRsp extends BaseRsp<List<SchoolListRsp.SchoolEnity>> {

    public static class SchoolEnity implements Serializable {
        private String id;
        private String schoolName;
        /**
         * Text like id, so any leading zeros are kept exactly as sent.
         */
        private String schoolNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSchoolNumber() {
            return schoolNumber;
        }

        public void setSchoolNumber(String schoolNumber) {
            this.schoolNumber = schoolNumber;
        }
    }
}
