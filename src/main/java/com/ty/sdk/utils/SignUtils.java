/*
 * Hashes the string's UTF-8 bytes with MD5 and prints each of the 16 bytes as two uppercase hex
 * digits, giving 32 characters; a negative byte such as -1 prints as "FF". Any failure becomes an
 * IllegalStateException.
 */
package com.ty.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 上报签名：UTF-8 字节的 MD5，大写十六进制（调用方转小写）。
 */
public class SignUtils {

    public static String sign(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
