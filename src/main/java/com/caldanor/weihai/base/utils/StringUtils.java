/*
 * Stateless validators for mobile numbers, Chinese text and ID card numbers, plus Base64 text of
 * Java serialization. IDCardValidate runs its checks in a fixed order and returns the message of
 * the first one that fails, or "" when all pass.
 */
package com.caldanor.weihai.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Eleven digits: 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * find() looks for any single character in this range, not for a fully Chinese string.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /** 18 位身份证前 17 位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 校验码（加权和 mod 11 作下标） */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区划代码 */
    private static final String ID_AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * 是否为空：null 或空串时为 true
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty.
        return str == null || str.length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 是否含有中文
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 身份证号码校验
     *
     * @return 有效时返回 ""，否则返回原因
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        String body;
        if (idCard.length() == 18) {
            body = idCard.substring(0, 17);
        } else {
            // A 15-digit number is widened to 17 digits by putting 19 before its two-digit birth
            // year, so the date, area and digit checks use the same layout for both lengths.
            body = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        }
        if (!body.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        // 出生日期
        String birthday = body.substring(6, 14);
        // Non-lenient, so a date such as 19990230 fails instead of rolling into March.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -150);
        // Accepts birth dates from 150 years ago up to now; a future date is rejected.
        if (birthDate.after(new Date()) || birthDate.before(earliest.getTime())) {
            return "身份证生日不在有效范围。";
        }
        // 地区码
        if (!ID_AREA_CODES.contains("," + body.substring(0, 2) + ",")) {
            // Reached when the first two digits are not a listed code; the commas around each code
            // let only whole codes match, so 21 cannot match across the neighbouring entries 12
            // and 13.
            return "身份证地区编码错误。";
        }
        // 18 位号码的校验码
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // The remainder mod 11 indexes the check table, e.g. a remainder of 2 requires x as
            // the last character.
            char check = ID_CHECK_CODES[sum % 11];
            // Lowercasing the input lets both x and X pass.
            if (Character.toLowerCase(idCard.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码。";
            }
        }
        return "";
    }

    /**
     * 对象序列化为字符串（Base64）
     */
    public static String serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // obj and everything it references must be Serializable, or writeObject throws
        // NotSerializableException, which is an IOException.
        oos.writeObject(obj);
        oos.close();
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
