/*
 * Hex-encodes MD5 digests. MD5Encode hashes a string in the given charset, and the two private
 * helpers turn each digest byte into two lowercase hex digits, giving a 32-character result.
 */
package com.zalsatia.media.player.utils.auth;

import java.security.MessageDigest;

public class MD5Util {

    private static final String[] hexDigits  = {
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        if (n < 0) {
            // Maps a signed byte to 0..255: -1 becomes 255, which splits into 15 and 15 and yields
            // "ff".
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }



    public static String MD5Encode(String strsrc, String strEncoding) {
        String resultString = null;
        // Exceptions are swallowed. A missing MD5 algorithm or an unknown charset returns the
        // input text unhashed, and a null input returns null.
        try {
            resultString = new String(strsrc);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty encoding falls back to the platform default charset.
            if (strEncoding == null || "".equals(strEncoding)) {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            } else {
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(strEncoding)));
            }

        } catch (Exception ex) {
        }
        return resultString;
    }
}
