/*
 * Static helpers that order strings and map keys, join them in several layouts, and turn bytes or
 * MD5 digests into hex text. Key ordering uses Arrays.sort, which compares Strings by UTF-16 code
 * units, while getListSort uses a Chinese-locale Collator. SignInterceptor builds its signed text
 * from sortMap followed by getMapSortKeyValue.
 */
package com.elrevan.daily.http;

import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String按字母ASCII排序
 *
 */
public class StringSort {
    //String按字母升序
    public static String[] getStringDesc(String[] str) {
        // Sorts the given array in place in ascending order and returns that same array.
        Arrays.sort(str);
        return str;
    }

    //Map按key字母排序，拼接key 例abc
    public static String getMapSortKey(Map<String, String> params) {
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        String str = "";
        for (int i = 0; i < key.length; i++) {
            str += key[i];
        }
        return str;
    }

    //Map按key字母排序，拼接value 例123
    public static String getMapSortValue(Map<String, String> params) {
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        String str = "";
        for (int i = 0; i < key.length; i++) {
            // A key mapped to null adds the text "null".
            str += params.get(key[i]);
        }
        return str;
    }

    //Map按key:value字母排序 顺序 例a1b2c3
    public static String getMapSortKeyValue(Map<String, String> params) {
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        String str = "";
        for (int i = 0; i < key.length; i++) {
            // Keys and values are joined without separators, and a null value shows up as "null".
            str += key[i] + params.get(key[i]);
        }
        return str;
    }

    public static String getMapSortKeyAndValue(Map<String, String> params) {
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        String str = "";
        for (int i = 0; i < key.length; i++) {
            // The last pair gets no '&', so {b=2, a=1} gives "a=1&b=2".
            if (i == key.length - 1)
                str += key[i] + "=" + params.get(key[i]);
            else
                str += key[i] + "=" + params.get(key[i]) + "&";
        }
        return str;
    }

    /**
     * 对http请求中的参数进行排序，排序规则为根据参量名的ASCII码表的顺序排序
     * 如：foo=1，bar=2，foo_bar=3给baz=4，foo_baz=5重新排序后的顺序为：
     * bar=2，baz=4，foo=1，foo_bar=3，foo_baz=5
     */

    public static LinkedHashMap<String, String> sortMap(Map<String, String> oriMap) {
        Object[] key = oriMap.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        // A LinkedHashMap keeps the sorted insertion order, which a plain HashMap would not; keys
        // are cast to String, so they must be Strings.
        LinkedHashMap keyELinkedHashMap = new LinkedHashMap();
        for (int i = 0; i < key.length; i++) {
            keyELinkedHashMap.put((String) key[i], oriMap.get(key[i]));
        }
        return keyELinkedHashMap;
    }

    //Map按key:value字母排序 顺序 例a1b2c3
    public static String getHashMapSort(HashMap<String, String> params) {
        // For a HashMap argument Java picks this overload, which returns a joined string, while
        // other Map types reach the overload below, which returns a sorted map.
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        String str = "";
        for (Object s : key) {
            str += s + params.get(s);
        }
        return str;
    }

    //Map按key字母排序，返回有序Map
    public static HashMap<String, String> getHashMapSort(Map<String, String> params) {
        Object[] key = params.keySet().toArray();  //取出所有的key值(k1,k3,k2)
        Arrays.sort(key);   //对key值排序
        // Declared as HashMap but built as a LinkedHashMap, so the sorted order survives.
        HashMap keyELinkedHashMap = new LinkedHashMap();
        for (int i = 0; i < key.length; i++) {
            keyELinkedHashMap.put((String) key[i], params.get(key[i]));
        }
        return keyELinkedHashMap;
    }


    public static String getListSort(String[] str) {
        List<String> stringList = new ArrayList<>();
        String str_all = "";
        for (String strs : str) {
            stringList.add(strs);
        }
        // Collator ordering follows locale rules, so non-ASCII strings may sort differently than
        // with Arrays.sort.
        Collections.sort(stringList, Collator.getInstance(Locale.CHINA));//此处排序

        for (String s : stringList) {
            str_all += s;
        }
        return str_all;
    }

    private static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String getParam(String[] str) {
        // The caller's array is sorted in place as a side effect.
        str = getStringDesc(str);

        String param = "";
        for (int i = 0; i < str.length; i++) {
            param += str[i];
        }

        return param;
    }

    private static String byteToHexString(byte b) {
        int n = b;
        // Negative bytes are shifted into 0..255, so -1 becomes 255 and prints as "ff".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String asHex(byte hash[]) {
        String buf = new String();
        for (int i = 0; i < hash.length; i++) {
            // The byte is sign-extended before the shift, but & 0xf keeps only one nibble, so -1
            // still gives "f" then "f"; each byte yields two lowercase hex digits.
            buf += Integer.toHexString((hash[i] >>> 4) & 0xf);
            buf += Integer.toHexString(hash[i] & 0xf);
        }
        return buf;
    }

    public static String getJsonParm(HashMap<String, String> map) {
        JSONObject jasonObject = new JSONObject();
        try {
            // A JSONException is printed, and the object built so far is still returned.
            for (String key : map.keySet()) {
                jasonObject.put(key, map.get(key));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jasonObject.toString();
    }

    public static final String byte2hexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Bytes below 0x10 get a leading '0', so 0x0a prints as "0a" rather than "a".
            if (((int) bytes[i] & 0xff) < 0x10)
                buf.append("0");
            buf.append(Long.toString((int) bytes[i] & 0xff, 16));
        }
        return buf.toString();
    }

    public static String MD5Convert(String inStr) {
        String str = null;
        // Null input, or any exception from the digest, returns null; getBytes uses the platform
        // default charset, and asHex yields 32 lowercase hex digits.
        if (inStr != null) {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
                byte[] s = md5.digest(inStr.getBytes());
                str = asHex(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
