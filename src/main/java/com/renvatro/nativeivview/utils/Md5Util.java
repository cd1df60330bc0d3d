/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if the platform has no MD5.
 */
package com.renvatro.nativeivview.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String saltText) {
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] bytes = md.digest(saltText.getBytes());
            byte[] digestBytes = bytes;
            int count = bytes.length;

            for(int index = 0; index < count; ++index) {
                byte b = digestBytes[index];
                // Masking with 255 turns each signed byte into 0–255, and the zero padding keeps
                // two digits per byte, so 0x0A becomes "0a".
                int i = b & 255;
                String str = Integer.toHexString(i);
                if (str.length() < 2) {
                    str = "0" + str;
                }

                sb.append(str);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
