// Stand-in for the eID reader module's input checks, com.veltefen.aar.common.InputValidator (part
// of the vendor's module that is not in the tree): a travel permit number is 8 to 10 letters and
// digits; its dates are real calendar days written yyMMdd.
package com.veltefen.aar.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class InputValidator {

    public static boolean isValidNumber(String number) {
        return number != null && number.matches("[A-Za-z0-9]{8,10}");
    }

    public static boolean isValidDate(String date) {
        if (date == null || !date.matches("\\d{6}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
