// Stand-in for the Ruijie WMC open-API crypto helper: triple-DES (DESede/ECB/PKCS5, key bytes
// repeated or cut to 24) to Base64, and MD5 to lower-case hex.
package com.ruijie.wmc.open;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Algorithm {
    public static String TrippleEncrypt(String text, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8), k24 = new byte[24];
            for (int i = 0; i < 24; i++) k24[i] = k[i % k.length];
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5Encrypt(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
