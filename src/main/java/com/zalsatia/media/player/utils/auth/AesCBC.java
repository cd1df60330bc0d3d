/*
 * AES-CBC helpers. encrypt turns text into lowercase hex ciphertext. decrypt reverses either hex
 * input with PKCS5 padding or Base64 input with no padding. getKey derives a 128-bit key from a
 * seed string. Key and IV arrive as arguments on each call, and the instance from getInstance has
 * no fields these methods read.
 */
package com.zalsatia.media.player.utils.auth;

import com.zalsatia.media.player.utils.base64.BASE64Decoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密实现类（CBC模式）
 */
public class AesCBC {

    private static String sKey = "YOUR_AES_KEY";
    private static String ivParameter = "7384627385960726";

    private static AesCBC instance = null;

    private AesCBC() {
    }

    /**
     * Creates the single instance lazily, on the first call.
     */
    public static AesCBC getInstance() {
        if (instance == null) {
            instance = new AesCBC();
        }
        return instance;
    }

    public String encrypt(String sSrc, String encodingFormat, String sKey, String ivParameter) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key bytes use the platform default charset. AES needs a key of 16, 24 or 32 bytes and
        // CBC needs a 16-byte IV, otherwise init throws.
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes(encodingFormat));
        StringBuilder sb = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            // Each byte becomes two lowercase hex digits, so a 16-byte block yields 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String sSrc, String encodingFormat, String sKey, String ivParameter, boolean raw) {
        try {
            byte[] keyBytes = sKey.getBytes("ASCII");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher;
            // raw selects NoPadding with Base64 input; otherwise the cipher uses PKCS5 padding
            // with hex input.
            if (raw) {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] encrypted =
                    raw ? new BASE64Decoder().decodeBuffer(sSrc) : Hex.hexStringToByteArray(sSrc);
            byte[] original = cipher.doFinal(encrypted);
            String originalString = new String(original, encodingFormat);
            // trim drops leading and trailing characters up to U+0020, and that range includes
            // zero bytes at the end of a NoPadding result.
            return originalString.trim();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a wrong key length to bad padding, is printed and reported as an
            // empty string instead of being thrown.
            return "";
        }

    }

    public static SecretKey getKey(String strKey) {
        try {
            KeyGenerator _generator = KeyGenerator.getInstance("AES");
            SecureRandom _secureRandom = SecureRandom.getInstance("SHA1PRNG");
            // The SHA1PRNG generator is seeded with the key text before init, and its output
            // becomes the 128-bit key. Any failure is rethrown as a RuntimeException.
            _secureRandom.setSeed(strKey.getBytes());
            _generator.init(128, _secureRandom);
            return _generator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(" 初始化密钥出现异常 ");
        }
    }
}
