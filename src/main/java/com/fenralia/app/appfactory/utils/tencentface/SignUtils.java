/*
 * Generates the order number and nonce for a verification request and signs its parameters with an
 * uppercase SHA-1 over the sorted values plus a ticket.
 */
package com.fenralia.app.appfactory.utils.tencentface;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SignUtils {
    /**
     * 计算sign所需传递参数
     */
    public static String getOrderNo(String userid){
        // A 12-digit yyMMddHHmmss timestamp followed by the user id, cut to 32 characters, leaves
        // room for 20 id characters.
        StringBuilder orderNo = new StringBuilder();
        orderNo.append(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
        orderNo.append(userid);
        if (orderNo.length() > 32) {
            orderNo.setLength(32);
        }
        return orderNo.toString();
    }
    /**
     * 计算sign所需传递参数
     */
    public static String getNonce(){
        StringBuilder nonce = new StringBuilder();
        // A UUID string without its four dashes is exactly 32 hex digits, so the length check
        // never shortens it.
        nonce.append(UUID.randomUUID().toString().replace("-", "").toLowerCase());
        if (nonce.length() > 32) {
            nonce.setLength(32);
        }
        return nonce.toString();
    }

    /**
     * 获取签名必备参数
     */
    public static String getSign(String apiTicket, String nonce, String userid) {
        // Four values plus the ticket are signed; the list is a fresh ArrayList because sign
        // removes nulls from it and appends to it.
        List<String> list = new ArrayList<>();
        list.add(Const.version);
        list.add(Const.appid);
        list.add(nonce);
        list.add(userid);
        return sign(list, apiTicket);
    }

    /**
     * 计算sign
     *
     * @param signParams  需要排序计算在内的参数
     * @param signTicket  wbappid对应的signTicket
     */
    public static String sign(List<String> signParams, String signTicket) {
        // 1. remove null values
        signParams.removeAll(Collections.singleton(null));

        // 2. add signTicket
        signParams.add(signTicket);
        // 3. sort
        Collections.sort(signParams);
        // 4. concat
        StringBuilder paramsSb = new StringBuilder();
        // Values are joined in sorted order with no separator; the caller's list is changed and
        // now holds the ticket and no nulls.
        for (String signParam : signParams) {
            paramsSb.append(signParam);
        }
        // 5. hex_sha1 and trans to upper letters
        String hex_sha1 = Hashing.sha1().hashString(paramsSb, Charsets.UTF_8).toString();

        // Guava's hex output is lowercase, so it is uppercased here, giving 40 uppercase hex
        // characters.
        return hex_sha1.toUpperCase();
    }
}
