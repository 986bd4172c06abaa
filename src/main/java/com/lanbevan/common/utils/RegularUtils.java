/*
 * Checks mobile numbers against one precompiled, anchored pattern. Null gives false instead of
 * throwing.
 */
package com.lanbevan.common.utils;

import java.util.regex.Pattern;

public class RegularUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean phone(String mobile) {
        return mobile != null && PHONE.matcher(mobile).matches();
    }
}
