/*
 * Encrypts UTF-8 text with a base64 X.509 RSA public key and returns the ciphertext as one base64
 * line without line breaks.
 */
package com.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密：手机号、验证码、密码等提交前用服务端公钥（字符串资源 rsa_public_key，base64 的 X.509 公钥）加密，
 * 结果为 base64 文本。
 */
public class RSAUtils {

    public static String encrypt(String text, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // With PKCS#1 v1.5 padding the plaintext may be at most the key size in bytes minus 11.
        // Longer text, or a bad key, throws to the caller.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
