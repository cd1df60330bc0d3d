/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.alveto.appfactnet.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 请求签名用的 MD5：UTF-8 字节，32 位小写十六进制。
 */
public class Md5Encryption {

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask undoes the sign of Java bytes: for byte -1, b >> 4 is -1, and & 0x0F
                // turns it into 15, written as f.
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
