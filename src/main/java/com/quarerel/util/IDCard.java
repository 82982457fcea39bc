/*
 * Validates a resident ID number's shape, the weighted check character of the 18-character form,
 * and that the embedded birth date is a real day not after today.
 */
package com.quarerel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验
 */
public class IDCard {

    //前 17 位的加权因子，校验码按 ISO 7064 MOD 11-2
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: a remainder of 0 expects '1', 2 expects 'X' and 3
     * expects '9'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 15 位全数字（出生日期 yyMMdd，19xx 年），或 17 位数字加校验码；出生日期须真实存在且不晚于今天
     */
    public static boolean IDCardValidate(String idCard) {
        String birthday;
        if (idCard.matches("\\d{15}")) {
            // Digits 7 to 12 hold yyMMdd, so a 15-digit number carrying "900101" becomes
            // "19900101".
            birthday = "19" + idCard.substring(6, 12);
        } else if (idCard.matches("\\d{17}[0-9Xx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return false;
            }
            birthday = idCard.substring(6, 14);
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19900230 instead of rolling them over into March.
        format.setLenient(false);
        try {
            return !format.parse(birthday).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
