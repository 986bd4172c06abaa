/*
 * Validates 18-character ID numbers by shape, birth date and weighted check character.
 */
package com.lanbevan.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IDCardUtils {
    /**
     * One weight for each of the first 17 digits.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. For example, a sum of 167 leaves 2, which selects X.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18 位身份证：17 位数字加校验位（数字或 X），出生日期真实且不晚于今天，校验位符合 GB 11643
     */
    public static boolean isValidate18Idcard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 0230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            // The birth date must fall between 1900-01-01 and now.
            if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Upper-cases the last character, so a lower-case x is accepted.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
