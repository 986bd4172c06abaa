/*
 * Formatting helpers for money amounts, digit groups of four and minute-second-millisecond
 * durations.
 */
package com.lanbevan.common.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FormatUtils {
    /**
     * 格式化数字，使其以千分位逗号分隔，并保留两位小数。如money(1234.5)返回"¥ 1,234.50"
     */
    public static String money(float money) {
        DecimalFormat df = new DecimalFormat("¥ #,##0.00");

        return df.format(money);
    }

    /**
     * Inserts a space after every four characters; the step of 5 skips over each inserted space.
     * Example: 123456789 gives "1234 5678 9"; the minus sign of a negative number counts as a
     * character.
     */
    public static String fourSpace(long oid) {
        StringBuilder str = new StringBuilder(oid + "");
        for (int i = 4; i <= str.length() - 1; i += 5) {
            str.insert(i, ' ');
        }
        return str.toString();
    }

    /**
     * Negative input is clamped to 0; mm is minute of the hour, so 3,723,000 ms (1 h 2 min 3 s)
     * prints "02:03:000".
     */
    public static String timeMSS(long time) {
        //单位ms将要格式化成 要展示的分分钟钟毫秒
        if (time < 0) time = 0;

        SimpleDateFormat formatter1 = new SimpleDateFormat("mm:ss:SSS");
        // a duration, not a clock time: no zone offset may shift its minutes
        formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter1.format(time);
    }

}
