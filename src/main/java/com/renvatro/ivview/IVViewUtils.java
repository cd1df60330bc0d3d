/*
 * Static helpers for parsing numeric strings and checking the device's build brand and model.
 */
package com.renvatro.ivview;

import android.os.Build;
import android.text.TextUtils;

/**
 * 工具类
 */
public class IVViewUtils {
    /**
     * 解析得到的秒转毫秒
     * @param seconds 秒
     * @return 毫秒
     */
    public static long parseSecondsToMillis(String seconds){
        String floatSec = seconds;
        // Example: "1.5" becomes 1.5f * 1000 = 1500; the cast truncates toward zero, and
        // non-numeric text throws NumberFormatException.
        return (long) (Float.parseFloat(floatSec) * ((float) 1000));
    }

    public static boolean isEebbkDevice(){
        // True only for an exact, case-sensitive match of the brand with one of the two models.
        boolean isLibbtM1 = TextUtils.equals(Build.MODEL,"S2") && TextUtils.equals(Build.BRAND,"EEBBK");
        boolean isCBWXM1 = TextUtils.equals(Build.MODEL,"S3") && TextUtils.equals(Build.BRAND,"EEBBK");
        return isLibbtM1 || isCBWXM1;
    }

    /**
     * 空字符串返回0，否则解析为double值
     */
    public static double parseDoubleOrZero(String dataStr){
        double data;
        // A null argument throws NullPointerException here; other non-numeric text throws
        // NumberFormatException.
        if (!dataStr.equals("")){
            data = Double.parseDouble(dataStr);
        }else {
            data = 0;
        }
        return data;
    }
}
