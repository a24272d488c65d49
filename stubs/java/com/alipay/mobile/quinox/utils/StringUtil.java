// Stand-in for the mobile PaaS framework's quinox StringUtil: null-safe string helpers.
package com.alipay.mobile.quinox.utils;

import java.util.Collection;

public class StringUtil {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String join(String[] items, String separator) {
        return items == null ? null : String.join(separator, items);
    }

    public static String collection2String(Collection<?> items) {
        return String.valueOf(items);
    }
}
