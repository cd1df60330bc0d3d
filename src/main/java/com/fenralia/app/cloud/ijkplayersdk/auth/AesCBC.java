/*
 * Encrypts strings with AES in CBC mode and returns lowercase hex, and decrypts hex or Base64
 * input back to text. The key and IV strings are passed in on every call, so calls share no state
 * apart from the lazily created singleton. getKey separately derives a 128-bit AES key from a
 * seeded SHA1PRNG.
 */
package com.fenralia.app.cloud.ijkplayersdk.auth;

import com.zalsatia.media.player.utils.auth.Hex;
import com.zalsatia.media.player.utils.base64.BASE64Decoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description: 数据解密
 */

public class AesCBC {
    private static AesCBC instance;
    private static String sKey = "<AES_KEY>";        //密钥
    private static String ivParameter = "<AES_IV>"; //偏移量

    private AesCBC() {

    }

    /**
     * Created on the first call and then reused.
     */
    public static AesCBC getInstance() {
        if (instance == null) {
            instance = new AesCBC();
        }
        return instance;
    }


    /**
     * The key and IV bytes come from the default charset. AES needs a 16, 24 or 32 byte key and
     * CBC needs a 16 byte IV, otherwise init throws to the caller. With PKCS5 padding a 5-byte
     * input becomes one 16-byte block, returned as 32 hex characters.
     */
    public String encrypt(String sSrc, String encodingFormat, String sKey, String ivParameter) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes(encodingFormat));
        return toHex(encrypted);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 prints as "ff" and
            // every byte gives exactly two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }


    // 解密
    public String decrypt(String sSrc, String encodingFormat, String sKey, String ivParameter, boolean isBase64) {
        try {
            byte[] raw = sKey.getBytes(encodingFormat);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            //"算法/模式/补码方式"
            Cipher cipher;
            if (isBase64) {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1;
            if (isBase64) {
                encrypted1 = new BASE64Decoder().decodeBuffer(sSrc);//先用base64解密
            } else {
                encrypted1 = Hex.hexStringToByteArray(sSrc);
            }
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, encodingFormat);
            return originalString.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Seeds SHA1PRNG with the string's bytes before generating a 128-bit key. Any failure is
     * rethrown as a RuntimeException with a fixed message that does not carry the cause.
     */
    public static SecretKey getKey(String strKey) {
        try {
            KeyGenerator _generator = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            secureRandom.setSeed(strKey.getBytes());
            _generator.init(128, secureRandom);
            return _generator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(" 初始化密钥出现异常 ");
        }
    }
}
