/*
 * Keeps the logged-in user's profile in the CommonKv store: setUser clears old keys, writes the
 * userid, the isXqbUser flag, the phone and the whole UserInfoDTO as Gson JSON, then installs auth
 * headers on NatureClient. Each single-field setter reads the JSON back with getUser, changes one
 * field and writes it again, so these setters only change a profile after setUser has stored one.
 */
package com.weldano.ebschool.response;

import android.util.Base64;

import com.lordavan.efamily.launcher.api.client.NatureClient;
import com.weldano.ebschool.utils.CommonKv;
import com.google.gson.Gson;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.util.HashMap;
import java.util.Map;

public class UserUtil {
    public static final String USERINFO = "userinfo";
    public static final String PHONE = "phone";
    public static final String USERID = "userid";
    public static final String ISXQUSER = "isXqbUser";

    public static void setUser(LoginRsp user) {
        // Runs before the null check, so a null user still triggers the Nebula app update; its
        // result is ignored.
        MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean isSuccess, boolean isWifiOrder) {

            }
        }, false);
        if (user == null) {
            return;
        }
        clearUser();
        // Assumes a non-null data list with at least one entry; element 0 is the only one read.
        String userid = user.data.get(0).getUserInfo().getUserid();
        int isXqbUser = user.data.get(0).getUserInfo().getIsXqbUser();
        MPLogger.setUserId(userid);
        MPLogger.reportUserLogin(userid);
        setUserid(userid);
        setIsXqbUser(isXqbUser);
        // Order matters: clearUser left USERINFO empty, so setPhone writes the JSON text null
        // there, and the full profile write below must come after it.
        setPhone(user.data.get(0).getUserInfo().getMobile());
        CommonKv.setString(USERINFO, new Gson().toJson(user.data.get(0).getUserInfo()));
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("ebplatform","1");
        headerMap.put("ostype","0");
        // The same token is sent twice, raw under token and with a Bearer prefix under
        // Authorization.
        headerMap.put("token", user.data.get(0).getUserInfo().getToken());
        headerMap.put("Authorization", "Bearer " + user.data.get(0).getUserInfo().getToken());
        NatureClient.INSTANCE.setHeader(headerMap);
    }

    public static LoginRsp.LoginEnity.UserInfoDTO getUser() {
        String s = CommonKv.getString(USERINFO);
        // Null or empty means no stored profile; a stored JSON null also yields null from Gson.
        if (s == null || s.length() == 0) {
            return null;
        }
        return new Gson().fromJson(s, LoginRsp.LoginEnity.UserInfoDTO.class);
    }

    public static void setLocalNickName(String nickName) {
        if (nickName == null) {
            return;
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            // Stores the Base64 of the name's bytes in the platform default charset;
            // Base64.DEFAULT ends the text with a newline, so "ab" becomes "YWI=\n".
            userInfoDTO.setNickName(new String(Base64.encode(nickName.getBytes(), Base64.DEFAULT)));
        }
        // Written even when no profile was stored, in which case Gson turns the null into the text
        // null.
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
    }

    public static void setLocalDefualtAvatar(String defualtAvatar) {
        if (defualtAvatar == null) {
            return;
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            userInfoDTO.setAvatar(defualtAvatar);
        }
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
    }

    public static void setNickName(String nickName) {
        if (nickName == null) {
            return;
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            userInfoDTO.setNickName(nickName);
        }
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
    }

    public static void setPhone(String phone) {
        if (phone == null) {
            // Null becomes the empty string, which is written to both the profile and the separate
            // phone key.
            phone = "";
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            userInfoDTO.setMobile(phone);
        }
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
        CommonKv.setString(PHONE, phone);
    }

    public static String getPhone() {
        String s = CommonKv.getString(PHONE);
        if (s == null || s.length() == 0) {
            return "";
        }
        return s;
    }



    public static void setPersonSignature(String personSignature) {
        if (personSignature == null) {
            return;
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            userInfoDTO.setPersonSignature(personSignature);
        }
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
    }

    public static void setUserName(String authName) {
        if (authName == null) {
            return;
        }
        LoginRsp.LoginEnity.UserInfoDTO userInfoDTO = getUser();
        if (userInfoDTO != null) {
            userInfoDTO.setAuthName(authName);
        }
        CommonKv.setString(USERINFO, new Gson().toJson(userInfoDTO));
    }

    /**
     * Only USERINFO and USERID are removed; the phone and isXqbUser keys keep their previous
     * values.
     */
    public static void clearUser() {
        MPLogger.setUserId(null);
        CommonKv.clearKeys(new String[]{USERINFO, USERID});
    }

    public static void setUserid(String userid) {
        if (userid == null) {
            userid = "";
        }
        CommonKv.setString(USERID, userid);
    }

    public static String getUserid() {
        String s = CommonKv.getString(USERID);
        if (s == null || s.length() == 0) {
            return "";
        }
        return s;
    }

    public static void setIsXqbUser(int isXqbUser) {
        CommonKv.setInt(ISXQUSER, isXqbUser);
    }

    public static int getIsXqbUser() {
        return CommonKv.getInt(ISXQUSER);
    }



}
