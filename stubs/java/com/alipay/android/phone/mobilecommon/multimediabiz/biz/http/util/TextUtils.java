// Stand-in for the mobile PaaS multimedia module's TextUtils (framework, not served): the empty-text
// check the app's screens call.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util;

public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
