/*
 * Static helpers that turn string maps and arrays into ordered strings or maps, plus hex encoding
 * and an MD5 digest. Most map methods sort the key set into natural String order and then
 * concatenate keys, values, key plus value, or key=value pairs joined by "&". Only two methods
 * call others: getParam sorts through getStringDesc, and MD5Convert encodes its digest through
 * asHex. The only shared state is the read-only hex digit table, so the methods are independent of
 * call order.
 */
package com.fenralia.app.assembly.util;

import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringSort {
    /**
     * Indexed by a nibble value from 0 to 15, so each half of a byte selects one lowercase hex
     * character.
     */
    private static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7","8", "9", "a", "b", "c", "d", "e", "f"};

    public static String[] getStringDesc(String[] ary){
        // The caller's array is reordered in place into ascending natural order.
        Arrays.sort(ary);
        return ary;
    }
    public static String getMapSortKey(Map<String, String> keyValueMap) {
        // Keys sort as Strings by UTF-16 code unit, so uppercase sorts before lowercase: "B" comes
        // before "a". Keys are joined with no separator, so {b=2, a=1} yields "ab".
        Object[] keys = keyValueMap.keySet().toArray();
        Arrays.sort(keys);          //排序
        String ordered = "";
        for (int i = 0; i < keys.length; i++) {
            ordered += keys[i];
        }     //返回自然排序的key
        return ordered;
    }



    public static String getMapSortValue(Map<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();
        Arrays.sort(keys);          //排序
        String orderedV = "";
        for (int i = 0; i < keys.length; i++) {
            // A null value is appended as the text "null" by string concatenation.
            orderedV += keyValueMap.get(keys[i]);
        }           //返回自然排序的value
        return orderedV;
    }


    public static String getMapSortKeyValue(Map<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();
        Arrays.sort(keys);          //排序
        String orderedKey = "";
        for (int i = 0; i < keys.length; i++) {
            // For {b=2, a=1} this yields "a1b2".
            orderedKey += keys[i] + keyValueMap.get(keys[i]);

        }           //返回自然排序的key+value
        return orderedKey;
    }


    public static String getMapSortKeyAndValue(Map<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();
        Arrays.sort(keys);          //排序
        String StrSrc = "";
        for (int i = 0; i < keys.length; i++) {
            // The last pair gets no trailing "&", so {b=2, a=1} yields "a=1&b=2". An empty map
            // yields "".
            if (i == keys.length - 1) {
                StrSrc += keys[i] + "=" + keyValueMap.get(keys[i]);
            } else {
                StrSrc += keys[i] + "=" + keyValueMap.get(keys[i]) + "&";


            }

        }           //返回自然排序的key、=、value、&拼接的字符串
        return StrSrc;
    }

    public static LinkedHashMap<String, String> sortMap(Map<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();
        Arrays.sort(keys);          //排序


        // A LinkedHashMap keeps insertion order, so iterating the result follows the sorted key
        // order.
        LinkedHashMap<String, String> putMap= new LinkedHashMap<String, String>();

        for (int i = 0; i < keys.length; i++) {

                String key = (String) keys[i];
                putMap.put(key,keyValueMap.get(key));

        }           //返回按key自然排序的map
        return putMap;

    }

    /**
     * Overloads are picked by the argument's static type: a HashMap-typed argument reaches this
     * String-returning version, and a Map-typed one reaches the map-returning version below.
     */
    public static String getHashMapSort(HashMap<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();

        Arrays.sort(keys);          //排序


        int length = keys.length;
        String ordered = "";

        for (int i = 0; i < length; i++) {
            String key = null;
            key = (String) keys[i];
            ordered += key + keyValueMap.get(key);


        }           //返回自然排序的key+value
        return ordered;
    }

    public static HashMap<String, String> getHashMapSort(Map<String, String> keyValueMap) {
        Object[] keys = keyValueMap.keySet().toArray();

        Arrays.sort(keys);          //排序


        // The declared type is HashMap, but the instance is a LinkedHashMap so that the sorted
        // order survives iteration.
        HashMap<String, String> putMap= new LinkedHashMap<String, String>();

        for (int i = 0; i < keys.length; i++) {

            String key = (String) keys[i];
            putMap.put(key,keyValueMap.get(key));

        }           //返回按key自然排序的map
        return putMap;
    }

    public static String getListSort(String[] strData) {
        List lt = new ArrayList();
        for(String str:strData){

            lt.add(str);
        }
        // This orders by the Chinese-locale Collator rather than by raw code units, so the result
        // can differ from the other methods for the same input.
        Collections.sort(lt, Collator.getInstance(Locale.CHINA));
        String str = "";
        for(Iterator iterator = lt.iterator(); iterator.hasNext();){
            java.lang.String next = (java.lang.String) iterator.next();

            str+=next;
        }
        return str;
    }

    public static String getParam(String[] param){

        // Sorts the caller's array in place before joining, so the caller sees the reordered array
        // afterwards.
        String[] paramData = getStringDesc(param);
        String paramsJoin = "";
        for (int j = 0;j<paramData.length;j++){
            paramsJoin+=paramData[j];
        }

        return paramsJoin;

    }

    private static String byteToHexString(byte b) {
        // A byte in Java is signed, so adding 256 maps -1 to 255. That gives d1=15 and d2=15,
        // which is "ff".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    //字节数组转十六进制字符串
    public static String asHex(byte[] bytes){

        String strBuf = new String();
        for(int i=0; i<bytes.length; i++){
            // The byte is sign-extended when promoted to int before the shift, and the 0x0F mask
            // keeps only the high nibble. For example, (byte)0xAB gives "a" here and "b" on the
            // next line, so each byte always yields exactly two characters.
            strBuf += Integer.toHexString(((bytes[i]>>>4)&0x0F));
            strBuf += Integer.toHexString(bytes[i]&0x0F);

        }
        return strBuf;

    }
    public static String getJsonParm(HashMap<String, String> map) {

        JSONObject jsonObject=new JSONObject();
        try {
            // Keys are written in HashMap iteration order, not sorted order. If a JSONException
            // occurs, the object built so far is still returned.
            Iterator<String> elementsKey = map.keySet().iterator();
            while (elementsKey.hasNext()) {
                String key = elementsKey.next();

                Object val = map.get(key);
                jsonObject.put(key,val);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject.toString();
    }



    public static final String byte2hexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // Values below 0x10 would print as one digit, so a leading "0" is added. For example,
            // 0x0A becomes "0a".
            if (((int) bytes[i] & 0xff) < 0x10) {
                buf.append("0");
            }
            buf.append(Long.toString((int) bytes[i] & 0xff, 16));
        }
            return buf.toString();
        }

    public static String MD5Convert(String data) {
        if (data != null) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset. The 16-byte digest becomes 32 hex
                // characters through asHex. Null input or any exception returns null.
                byte[] result = mDigest.digest(data.getBytes());
                return  StringSort.asHex(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

}
