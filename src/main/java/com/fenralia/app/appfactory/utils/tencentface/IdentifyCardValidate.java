/*
 * Validates an ID number in three steps and stops at the first failure with a message: the
 * 18-character shape, the birth date in characters 6–13, and the weighted check character. The
 * result is either the number itself or a message, so callers tell them apart by comparing it with
 * the input.
 */
package com.fenralia.app.appfactory.utils.tencentface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident ID number (18 characters: 17 digits and a check character, X for
 * 10). validate_effective gives the number back when it is valid, otherwise the reason.
 */
public class IdentifyCardValidate {
    /**
     * The weight of each of the first 17 digits; the weighted sum modulo 11 indexes CHECK, e.g. a
     * remainder of 2 requires 'X' as the last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static String validate_effective(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dX]")) {
            return "身份证号码应为18位，前17位为数字，最后一位为数字或X";
        }
        String birth = idNumber.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 20230230 instead of rolling them over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // Comparing the strings is valid here because both are exactly eight digits.
            if (date == null || date.after(new Date()) || birth.compareTo("19000101") < 0) {
                return "身份证号码的出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证号码的出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK[sum % 11] != idNumber.charAt(17)) {
            return "身份证号码校验位不正确";
        }
        return idNumber;
    }
}
