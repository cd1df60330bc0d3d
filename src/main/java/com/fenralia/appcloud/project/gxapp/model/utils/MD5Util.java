/*
 * Hashes a string with MD5 and writes the 16-byte digest as lowercase hex text, e.g. any input
 * gives a 32-character result.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import java.security.MessageDigest;

/**
 * 文本的 MD5（32 位小写十六进制）；charsetName 为空时用平台默认编码，出错时为 null。
 */
public class MD5Util {

    public static String MD5Encode(String origin, String charsetName) {
        if (origin == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A charset name the runtime doesn't know throws, and the catch below turns that into
            // null.
            byte[] bytes = charsetName == null || charsetName.isEmpty()
                    ? md.digest(origin.getBytes()) : md.digest(origin.getBytes(charsetName));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each byte
            // to two digits, e.g. 0x0A becomes "0a".
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
