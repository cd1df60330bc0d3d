/*
 * Static helpers for an interactive video player: comparing, copying and changing lists of Numval
 * variables, testing show and trigger conditions against their current values, building cache
 * paths under the app cache's ivsdk folder, and formatting URLs, colours, times and version
 * numbers. The condition and influence methods find a variable by id in the list and act on its
 * now field. mergeFragments collapses overlapping time ranges. nextUniqCode and
 * getOrCreateDeviceId keep a counter and an id through MediaCacheManager.
 */
package com.renvatro.nativeivview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.renvatro.comment.model.Numval;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.nativeivview.cache.MediaCacheManager;
import com.renvatro.nativeivview.model.NumvalChange;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IvUtils {

    /**
     * Order matters: the lists are equal only when they have the same size and each pair at the
     * same index matches on now, init, id and name. Null and empty lists count as equal to each
     * other.
     */
    public static boolean numvalsEqual(List<Numval> left, List<Numval> right) {
        if (left != null && !left.isEmpty()) {
            if (right == null || left.size() != right.size()) {
                return false;
            } else {
                for (int i = 0; i < left.size(); i++) {
                    Numval leftNumval = left.get(i);
                    Numval rightNumval = right.get(i);
                    if (leftNumval.now != rightNumval.now
                            || leftNumval.init != rightNumval.init
                            || !leftNumval.id.equals(rightNumval.id)
                            || !leftNumval.name.equals(rightNumval.name)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return right == null || right.isEmpty();
        }
    }

    /**
     * 操作变量的值
     * 返回是否改变，改变的id，变之前之后的值
     */
    public static NumvalChange applyInfluence(VideoProtocolInfo.EventOptionNumvalInfluence var, List<Numval> numvals) {

        // The returned change always carries the influence id, even when no variable matches; in
        // that case both values stay 0 and changed is false.
        String id = "";
        float oldNow = 0.0f;
        float newNow = 0.0f;
        boolean changed = false;
        if (var != null) {
            id = var.id;
            String action = var.action;
            float num = var.num;
            if (numvals != null && !numvals.isEmpty()) {

                Numval targetNumber = null;
                // Only the first variable with a matching id is changed.
                for (Numval number : numvals) {
                    if (number.id.equals(id)) {
                        targetNumber = number;
                        break;
                    }
                }

                if (targetNumber != null) {
                    oldNow = targetNumber.now;
                    newNow = oldNow;
                    // An unknown action, or division by zero, leaves newNow equal to oldNow, so
                    // nothing is marked changed. Example: now 3 with action "+" and num 2 gives 5
                    // and changed true.
                    switch (action) {
                        case "+":
                            newNow = oldNow + num;
                            break;
                        case "-":
                            newNow = oldNow - num;
                            break;
                        case "*":
                            newNow = oldNow * num;
                            break;
                        case "/":
                            if (num != 0) {
                                newNow = oldNow / num;
                            }
                            break;
                        case "=":
                            // 等号方式，直接将当前值变为表达式的值
                            newNow = num;
                            break;
                    }

                    if (newNow != oldNow) {
                        changed = true;
                        // 只有值改变了的时候才赋值，否则直接用旧值，虽然可能一样
                        targetNumber.now = newNow;
                    }

                    LogUtils.d("changeNumval", targetNumber.name + ":" + oldNow + "-->" + newNow);
                }
            }
        }

        return new NumvalChange(changed, id, oldNow, newNow);
    }

    public static String normalizeUrl(String u) {

        if (u != null && u.length() > 0) {

            if (u.startsWith("http")) {

                if (u.split("\\.").length == 2) {
                    String[] parts = u.split("//");
                    if (parts.length == 2) {
                        u = parts[0] + "//" + "www." + parts[1];
                    }
                }

            } else {

                // Strings that hold a colon but do not start with "http" are returned unchanged.
                if (!u.contains(":")) {

                    if (u.split("\\.").length == 2) {
                        u = "www." + u;
                    }

                    u = "https://" + u;
                }
            }
        }
        return u;
    }

    /**
     * Every cache location below sits under the ivsdk folder in the app cache dir, which
     * CacheCleaner deletes as a whole.
     */
    public static String getIvsdkDir(Context context) {
        return new File(context.getCacheDir(), "ivsdk").getAbsolutePath();
    }

    public static String getLocalProjectDir(Context context) {
        return new File(context.getCacheDir(), "ivsdk/local_project_cache").getAbsolutePath();
    }

    public static String getLocalProjectFile(Context context, String fileName) {
        return new File(getLocalProjectDir(context), fileName).getAbsolutePath();
    }

    public static String getImageCacheDir(Context context) {
        return new File(context.getCacheDir(), "ivsdk/imagecache").getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        return new File(context.getCacheDir(), "ivsdk/temp").getAbsolutePath();
    }

    public static String getUnzipDir(Context context) {
        return new File(context.getCacheDir(), "ivsdk/local_project_cache/unzip").getAbsolutePath();
    }

    /**
     * Guesses the type from the file extension in the URL through the JDK file name map; an
     * unknown extension gives an empty string instead of null.
     */
    public static String getMimeType(String url) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(url);
        return type == null ? "" : type;
    }

    /**
     * 取协议的文件夹名称。直接使用zip包名，或者用协议下载地址截取得出。
     */
    public static String folderName(String v, String u) {
        if (isEmpty(u)) {
            return v.substring(v.indexOf("//") + 2, v.lastIndexOf(".")).replace("/", "_").replace(".", "_").replace("-", "_");
        }
        return u;
    }

    public static String unzipFolderName(String v, String u) {
        return folderName(v, u) + "_unzip";
    }

    public static String orDefault(String s, String defaultS) {
        return isEmpty(s) ? defaultS : s;
    }

    /**
     * Unlike unzipFolderName, this never derives a name from a URL; it only falls back to u when s
     * is empty.
     */
    public static String unzipFolderNameOrDefault(String s, String u) {
        return orDefault(s, u) + "_unzip";
    }

    /**
     * Every condition must hold. No conditions at all, or no variables to test against, counts as
     * passing.
     */
    public static boolean checkAllShows(List<VideoProtocolInfo.EventOptionNumvalShow> event, List<Numval> numvals) {
        if (event != null && !event.isEmpty()) {
            if (numvals != null && !numvals.isEmpty()) {
                for (VideoProtocolInfo.EventOptionNumvalShow var : event) {
                    if (!checkShow(var, numvals)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A condition fails when its id matches no variable or its judge is not one of the listed
     * operators. Equality uses the spellings "===" and "!==", and the float now value is compared
     * with num.
     */
    public static boolean checkShow(VideoProtocolInfo.EventOptionNumvalShow var, List<Numval> numvals) {
        if (var != null) {
            String id = var.id;
            if (numvals != null && !numvals.isEmpty()) {
                for (Numval numval : numvals) {
                    if (numval.id.equals(id)) {
                        String show = var.judge;
                        float target = var.num;
                        float value = numval.now;
                        switch (show) {
                            case ">":
                                // For ">", a false comparison breaks out of the switch and reaches
                                // the false return below.
                                if (value > target) {
                                    return true;
                                }
                                break;
                            case ">=":
                                return value >= target;
                            case "===":
                                return value == target;
                            case "<":
                                return value < target;
                            case "<=":
                                return value <= target;
                            case "!==":
                                return value != target;
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same comparison rules as checkShow, but a null trigger id never matches, and a variable with
     * a null id is passed over without error.
     */
    public static boolean checkTrigger(VideoProtocolInfo.EventNumvalTriggers var, List<Numval> numvals) {
        if (var != null) {
            String id = var.id;
            if (numvals != null && !numvals.isEmpty()) {
                for (Numval numval : numvals) {
                    if (id != null && id.equals(numval.id)) {
                        String state = var.judge;
                        float target = var.num;
                        float value = numval.now;
                        switch (state) {
                            case ">":
                                if (value > target) {
                                    return true;
                                }
                                break;
                            case ">=":
                                return value >= target;
                            case "<":
                                return value < target;
                            case "<=":
                                return value <= target;
                            case "===":
                                return value == target;
                            case "!==":
                                return value != target;
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 将 rgba(r, g, b, a) 颜色字符串转换为 #AARRGGBB 格式
     */
    public static String colorToHex(String rgba) {

        // Example: "rgba(255, 0, 128, 0.5)" gives FF, 00 and 80 for the colour channels, and
        // round(0.5 × 255) = 128, hex 80, for alpha, which goes in front: "#80FF0080".
        String parse = rgba.substring(rgba.indexOf("(") + 1, rgba.indexOf(")"));
        String[] split = parse.split(",");

        String hexColor = "";
        for (int i = 0; i < split.length; i++) {
            String channelHex = Integer.toHexString((int) Float.parseFloat(split[i].trim()));
            // The fourth value is alpha in the range 0–1, so it is scaled to 0–255 and rounded,
            // while colour channels are truncated to int.
            if (i == 3) {
                String x = Integer.toHexString(Math.round(Float.parseFloat(split[i].trim()) * 0xFF));
                channelHex = x;
            }

            if (channelHex.length() < 2) {
                channelHex = "0" + channelHex;
            }


            // Alpha is put in front so the result is AARRGGBB; with only three values no alpha is
            // written, giving #RRGGBB.
            if (i == 3) {
                channelHex = channelHex.toUpperCase() + hexColor;
                hexColor = channelHex;

            } else {
                channelHex = channelHex.toUpperCase();
                hexColor = hexColor + channelHex;
            }

        }
        return "#" + hexColor;
    }

    public static String randomString(int length) {
        // Characters are taken from the hex text of a random UUID with its dashes removed.
        String replace = UUID.randomUUID().toString().replace("-", "");
        StringBuilder rndStr = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int randomPos = (int) (Math.random() * length);
            rndStr.append(replace.substring(randomPos, randomPos + 1));
        }

        return rndStr.toString();
    }

    private static String padTwo(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    public static float toSeconds(long milliseconds) {
        return milliseconds / 1000f;
    }

    public static String formatDuration(long milliseconds) {

        // Hours are dropped: 3,725,000 ms is 3725 s, or 62 min 5 s, and is shown as "02:05".
        long seconds = milliseconds / 1000;
        long secondRemain = seconds % 60;
        long minutes = seconds / 60;
        long minutesRemain = minutes % 60;
        return padTwo((int) minutesRemain) + ":" + padTwo((int) secondRemain);
    }

    public static String formatTime(long milliseconds) {
        // SimpleDateFormat is built without a locale or time zone, so the device defaults apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(milliseconds);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports being connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isEmpty(String value) {
        return value == null || TextUtils.isEmpty(value);
    }

    /**
     * 合并视频
     */
    public static List<VideoFragment> mergeFragments(List<VideoFragment> segments) {

        // The input list is sorted in place by start time, so the caller's order changes. An empty
        // list is returned as it is, not as a new list.
        List<VideoFragment> finalSegment = new ArrayList<>();

        //判定不处理
        if (segments.size() == 0) {
            return segments;
        }

        //对list里面的vf分段开始时间进行从小到大的排序
        for (int i = 0; i < segments.size(); i++) {
            for (int j = i + 1; j < segments.size(); j++) {
                if (segments.get(i).start > segments.get(j).start) {
                    VideoFragment temp = segments.get(i);
                    segments.set(i, segments.get(j));
                    segments.set(j, temp);
                }
            }
        }

        //暂存分段的开始时间和结束时间，分段类型
        long mergedStart = segments.get(0).start;
        long mergedEnd = segments.get(0).end;
        int mergedType = segments.get(0).type;

        for (int i = 1; i < segments.size(); i++) {
            //如果开始时间小于等于缓存结束时间，说明两段有交叉
            if (segments.get(i).start <= mergedEnd) {
                if (segments.get(i).end > mergedEnd) //取较大的结束值
                {
                    mergedEnd = segments.get(i).end;
                }
            } else {
                //写入合并列表
                finalSegment.add(new VideoFragment(mergedType, mergedStart, mergedEnd));
                //清空变量重置
                mergedStart = segments.get(i).start;
                mergedEnd = segments.get(i).end;
                mergedType = segments.get(i).type;
            }
        }
        //必要写入
        finalSegment.add(new VideoFragment(mergedType, mergedStart, mergedEnd));
        return finalSegment;
    }

    public static String nextUniqCode(Context context) {
        String uniqCode;
        // Codes have the form deviceId_n, counting up from 1 and saved after each call; a stored
        // "andX_4" gives "andX_5". The split needs a device id with no underscore, which is true
        // of ids made by getOrCreateDeviceId.
        String lastUniqCode = MediaCacheManager.getLastUniqCode(context);
        if (isEmpty(lastUniqCode)) {
            uniqCode = getOrCreateDeviceId(context) + "_1";
        } else {
            String[] split = lastUniqCode.split("_");
            int newValue = Integer.parseInt(split[1]) + 1;
            uniqCode = split[0] + "_" + newValue;
        }
        MediaCacheManager.saveLastUniqCode(context, uniqCode);
        return uniqCode;
    }

    public static String getOrCreateDeviceId(Context context) {
        String deviceId = MediaCacheManager.getDeviceId(context);
        if (isEmpty(deviceId)) {
            // A new id is "and" plus 13 random hex characters, saved so that later calls reuse it.
            deviceId = "and" + randomString(13);
            MediaCacheManager.saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    /**
     * dst is the data source: src is cleared and then filled with a fresh copy of each variable in
     * dst, so later changes to the copies leave dst untouched.
     */
    public static void copyNumvals(List<Numval> src, List<Numval> dst) {
        if (src == null) {
            src = new ArrayList<>();
        } else {
            src.clear();
        }

        if (dst != null && !dst.isEmpty()) {

            for (Numval dstNum : dst) {

                Numval num = new Numval();
                num.init = dstNum.init;
                num.now = dstNum.now;
                num.id = dstNum.id;
                num.name = dstNum.name;

                src.add(num);
            }
        }
    }

    public static boolean matchesRegex(String value, String pattern) {
        if (isEmpty(value) || isEmpty(pattern)) {
            return false;
        }

        // Matching ignores case and uses find, so the pattern may match any part of value. An
        // empty value or pattern gives false.
        Pattern patternCompat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patternCompat.matcher(value);
        return matcher.find();
    }

    /**
     * 比较两个版本号：version1 > version2 返回1，version1 < version2 返回-1，相等或解析失败返回0
     */
    public static int compareVersions(String version1, String version2) {
        int result = 0;

        try {
            // Dot-separated numeric parts are compared in order, and the first part that differs
            // decides. Example: "1.10" against "1.9" gives 1.
            if (version1.equals(version2)) {
                return result;
            }

            String[] array1 = version1.split("\\.");
            String[] array2 = version2.split("\\.");

            int idx = 0;
            int minLength = Math.min(array1.length, array2.length);
            int diff = 0;

            while (idx < minLength && (diff = Integer.parseInt(array1[idx]) - Integer.parseInt(array2[idx])) == 0) {
                idx++;

            }

            // When the shared parts are equal, any nonzero extra part on the longer side decides,
            // so "1.2.0" equals "1.2" but "1.2.1" is greater.
            if (diff == 0) {
                for (int i = idx; i < array1.length; i++) {
                    if (Integer.parseInt(array1[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = idx; i < array2.length; i++) {
                    if (Integer.parseInt(array2[i]) > 0) {
                        return -1;
                    }
                }

                result = 0;
            } else {
                result = diff > 0 ? 1 : -1;

            }

        } catch (Exception e) {
            // Non-numeric parts and null input end up here and give 0.
            result = 0;
            e.printStackTrace();

        }
        return result;
    }
}
