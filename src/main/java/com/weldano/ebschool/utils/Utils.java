package com.weldano.ebschool.utils;

import android.content.Context;
import android.content.Intent;

import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.view.activity.login.LoginActivity;
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity;

/**
 * Session and consent checks shared by the screens, the click router and the H5 plug-in.
 */
public class Utils {

    /**
     * True until the user agreed to the privacy dialog, which stores firstOpen = true.
     */
    public static boolean isFirst() {
        return !CommonKv.getBoolean(CommonKv.FIRSTOPEN);
    }

    public static boolean isLogin(Context context) {
        return UserUtil.getUser() != null;
    }

    /**
     * Like isLogin, but a logged-out user is sent to the login screen.
     */
    public static boolean isLoginTo(Context context) {
        if (isLogin(context)) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * Logged in with a verified identity; authStatus "1" marks a user not yet verified.
     */
    public static boolean isRealName(Context context) {
        LoginRsp.LoginEnity.UserInfoDTO user = UserUtil.getUser();
        return user != null && !"1".equals(user.getAuthStatus());
    }

    /**
     * Like isRealName, but sends the user to log in or to verify the identity.
     */
    public static boolean isRealNameTo(Context context) {
        if (!isLoginTo(context)) {
            return false;
        }
        if (isRealName(context)) {
            return true;
        }
        context.startActivity(new Intent(context, PersonalInfoConfirmActivity.class));
        return false;
    }

    /**
     * Masks the middle of a phone number: 13812341234 -> 138****1234.
     */
    public static String phoneChange(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
