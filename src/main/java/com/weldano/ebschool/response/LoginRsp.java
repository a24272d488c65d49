/*
 * Typed response for the login and user-info calls. The payload is a list of LoginEnity, each
 * wrapping a UserInfoDTO with the account's identity, token, profile text, identity-verification
 * fields, role and school. UserInfoDTO is the type UserUtil.getUser() returns. The session checks
 * in Utils treat a non-null stored user as logged in and read its authStatus to decide whether the
 * identity counts as verified.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * Login / user-info response: data holds one LoginEnity whose userInfo is the stored user.
 */
public class LoginRsp extends BaseRsp<List<LoginRsp.LoginEnity>> {

    public static class LoginEnity implements Serializable {
        /**
         * Nothing initialises this field, so it stays null when the response has no user object.
         */
        private UserInfoDTO userInfo;

        public UserInfoDTO getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoDTO userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * authStatus "1" means the identity is not verified yet; roleId "1" is a teacher.
         */
        public static class UserInfoDTO implements Serializable {
            private String userid;
            private String mobile;
            private String token;
            private String nickName;
            private String avatar;
            private String personSignature;
            private String authName;
            private String authNumber;
            /**
             * Utils.isRealName counts any value other than "1" as verified, null included. So a
             * logged-in user whose response leaves out authStatus passes the real-name check.
             */
            private String authStatus;
            /**
             * Compared as text, so only the exact string "1" marks a teacher; "01" or " 1" would
             * not.
             */
            private String roleId;
            private String schoolId;
            /**
             * A primitive int, so it reads 0 when the response leaves it out. It is a number, not
             * a boolean, despite the is prefix.
             */
            private int isXqbUser;
            /**
             * A primitive boolean, so a missing value reads false. Its getter is named isVxBind(),
             * not getVxBind().
             */
            private boolean vxBind;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getPersonSignature() {
                return personSignature;
            }

            public void setPersonSignature(String personSignature) {
                this.personSignature = personSignature;
            }

            public String getAuthName() {
                return authName;
            }

            public void setAuthName(String authName) {
                this.authName = authName;
            }

            public String getAuthNumber() {
                return authNumber;
            }

            public void setAuthNumber(String authNumber) {
                this.authNumber = authNumber;
            }

            public String getAuthStatus() {
                return authStatus;
            }

            public void setAuthStatus(String authStatus) {
                this.authStatus = authStatus;
            }

            public String getRoleId() {
                return roleId;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public int getIsXqbUser() {
                return isXqbUser;
            }

            public void setIsXqbUser(int isXqbUser) {
                this.isXqbUser = isXqbUser;
            }

            public boolean isVxBind() {
                return vxBind;
            }

            public void setVxBind(boolean vxBind) {
                this.vxBind = vxBind;
            }
        }
    }
}
