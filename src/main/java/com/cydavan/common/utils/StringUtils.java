/*
 * Null-tolerant string checks: whether a string is empty, and whether it matches an email-shaped
 * pattern.
 */
package com.cydavan.common.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {

        if (str == null || str.length() == 0)

            return true;

        else

            return false;

    }
    public static boolean isEmail(String str) {
        if (str == null || "".equals(str))
            return false;
        String pattern="^[\\w!#$%^&*+-]++(.([\\w!#$%^&*+-]++))*" +
                "@[a-zA-Z0-9]+(([\\w!#$%^&*+\\-]+)[a-zA-Z0-9])*" +
                "+\\.[a-zA-Z0-9]+(.(([a-zA-Z0-9]){1,}+" +
                "(([!#$%^&*+_-]+)*([a-zA-Z0-9]{1,}))*))*+$";
        // matches requires the whole string to fit the pattern, so any trailing text after the
        // domain fails.
        return str.matches(pattern);
    }
}
