// Stand-in for the mobile PaaS framework's AuthService (the login service of the framework's account
// module; this app has its own login and registers none).
package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class AuthService extends ExternalService {
    public static class UserInfo {
        private final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    public abstract UserInfo getUserInfo();

    public abstract void rpcAuth(Bundle options);
}
