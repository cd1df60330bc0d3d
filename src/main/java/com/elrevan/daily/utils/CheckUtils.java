/*
 * Static helpers for null, empty and blank checks, plus whitespace stripping.
 */
package com.elrevan.daily.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtils {

    /***
     * true 空
     * false 非空
     */
    public static boolean isEmptyStr(String mStr) {
        if (TextUtils.isEmpty(mStr)) {
            return true;
        } else {
            // trim drops leading and trailing characters up to the space character, so "  \t"
            // counts as empty.
            return mStr.equals(" ") || mStr.trim().equals("") ? true : false;
        }
    }


    /**
     * 判断集合是否为空
     */
    public static boolean isEmptyList(List mList) {
        return mList == null || mList.size() <= 0 ? true : false;
    }

    /**
     * 去除字符串内的空字符
     *
     * @param str 原始字符串
     * @return String 去除" \t \n \r"剩下的字符串
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* matches every run of whitespace, so all of it is removed: "a b\n" becomes "ab";
            // null yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static boolean isEmpty(Object obj) {
        return obj == null ? true : false;
    }
}
