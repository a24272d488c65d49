/*
 * Picks which behaviour-logger call LoggerUtils.writeUpdateBehaviorLog makes.
 */
package com.alipay.mobile.android.security.upgrade.log;

public enum UserBehaviorIdEnum {
    OPENPAGE, EVENT, CLICKED
}
