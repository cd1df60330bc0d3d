/*
 * Finds cached .mp4 files under the external storage "appfactory/videocach" folder by an encoded
 * form of their URL, reports their byte size, and formats byte counts as text with KB, M, G or T
 * suffixes. It also holds a static list of DramaHelper.DramaRelatedInfos and two static fields
 * that every caller shares. setTextSizes, checkFileSize and getNetKib each repeat the same
 * size-to-text steps: divide by 1024 until the value drops below 1024, or stop at T.
 */
package com.fenralia.app.newsmodule.utils;

import android.os.Environment;
import android.widget.TextView;

import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.newsmodule.drama.DramaHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathTool {
    /**
     * All callers share this through the static getter and setter. After setDataNull,
     * getPositiveInfos returns null until the list is set again.
     */
    private static ArrayList<DramaHelper.DramaRelatedInfos> PositiveInfos;
    public static String DramaNames;
    public static boolean isStart = true;

    public static ArrayList<DramaHelper.DramaRelatedInfos> getPositiveInfos() {
        return PositiveInfos;
    }

    public static void setPositiveInfos(ArrayList<DramaHelper.DramaRelatedInfos> positiveInfos) {
        PositiveInfos = positiveInfos;
    }

    public static void setDataNull(){
        PositiveInfos=null;
    }


    /**
     * 获取缓存文件大小，文件不存在时返回 0
     */
    public static long getFileSize(String netUrl) {
        // Removes whitespace and the characters \ / : * ? " < > | before encoding. checkFileSize
        // encodes the URL without this step, so the two methods reach the same file only when the
        // URL contains none of these characters.
        Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
        Matcher m = p.matcher(netUrl);
        netUrl = m.replaceAll("");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appfactory/videocach/" + MD5Encoder.encode(netUrl) + ".mp4";
        File file = new File(path);
        // Returns 0 both when the path is missing and when it names a directory.
        if (file.exists()) {
            if (file.isFile()) {
                return file.length();
            }
        }
        return 0;
    }
    public static void setTextSizes(TextView tv,long fileSize){
        // fileSize / 1024 is long division, so the fraction is dropped before the float
        // conversion. For example, 1536 bytes gives 1 and prints "1.00KB". Anything under 1024
        // bytes prints ".00KB", because the ".00" pattern shows no integer digit for zero.
        float CacheFileSize = fileSize / 1024;
        String str;
        if (CacheFileSize < 1024) {
            str = "KB";
        } else {
            CacheFileSize = CacheFileSize / 1024;
            if (CacheFileSize < 1024) {
                str = "M";
            } else {
                CacheFileSize = CacheFileSize / 1024;
                if (CacheFileSize < 1024) {
                    str = "G";
                } else {
                    CacheFileSize = CacheFileSize / 1024;
                    str = "T";
                }
            }
        }
        tv.setText(new DecimalFormat(".00").format(CacheFileSize) + str);
    }
    /**
     * 获取缓存文件大小并显示到 tv
     */

    public static void checkFileSize(TextView tv, String netUrl) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appfactory/videocach/" + MD5Encoder.encode(netUrl) + ".mp4";
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                long length = file.length();
                // Uses the same integer truncation and unit steps as setTextSizes. For example,
                // 5,242,880 bytes gives 5120, which is at least 1024, so it becomes 5.0 and shows
                // "5.00M". When the file is missing, nothing is written to tv.
                float CacheFileSize = length / 1024;
                String str;
                if (CacheFileSize < 1024) {
                    str = "KB";
                } else {
                    CacheFileSize = CacheFileSize / 1024;
                    if (CacheFileSize < 1024) {
                        str = "M";
                    } else {
                        CacheFileSize = CacheFileSize / 1024;
                        if (CacheFileSize < 1024) {
                            str = "G";
                        } else {
                            CacheFileSize = CacheFileSize / 1024;
                            str = "T";

                        }
                    }
                }
                tv.setText(new DecimalFormat(".00").format(CacheFileSize) + str);


            }
        }
    }

    public static String getNetKib(float NetKib) {
        String cacheNetKib;
        // Float division keeps the fraction, unlike the long-based methods: 1536 gives 1.5 and
        // returns "1.50KB".
        float newNetKib = NetKib / 1024;
        if (newNetKib < 1024) {
            cacheNetKib = "KB";
        } else {
            newNetKib = newNetKib / 1024;
            if (newNetKib < 1024) {
                cacheNetKib = "M";
            } else {
                newNetKib = newNetKib / 1024;
                if (newNetKib < 1024) {
                    cacheNetKib = "G";
                } else {
                    newNetKib = newNetKib / 1024;
                    cacheNetKib = "T";
                }
            }
        }
        return new DecimalFormat(".00").format(newNetKib) + cacheNetKib;
    }


}
