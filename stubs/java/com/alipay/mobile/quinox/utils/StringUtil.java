// Stand-in for the mobile PaaS framework's quinox StringUtil: null-safe string helpers.
package com.alipay.mobile.quinox.utils;

import java.util.Collection;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String join(String[] parts, String separator) {
        return parts == null ? null : String.join(separator, parts);
    }

    public static String collection2String(Collection<?> items) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
