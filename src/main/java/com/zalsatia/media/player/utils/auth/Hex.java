/*
 * Converts a hex string to bytes two characters at a time. An odd length or a non-hex character
 * throws IllegalArgumentException, and no partial result is returned.
 */
package com.zalsatia.media.player.utils.auth;

/**
 * 十六进制字符串与字节数组互转（AesCBC 解密非 base64 的密文时使用）
 */
public class Hex {

    /**
     * "0a1B" -> {0x0a, 0x1b}; 奇数长度或非十六进制字符抛出 IllegalArgumentException
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + len);
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit accepts both upper and lower case and returns -1 for any other
            // character, which the check below rejects.
            int hi = Character.digit(s.charAt(i), 16);
            int lo = Character.digit(s.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + s.substring(i, i + 2));
            }
            // For example, "b7" gives hi 11 and lo 7, so 183, which is stored as the byte -73
            // because the cast keeps the low 8 bits.
            data[i / 2] = (byte) ((hi << 4) + lo);
        }
        return data;
    }
}
