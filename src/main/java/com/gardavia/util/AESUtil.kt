package com.gardavia.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS5 padding) for the live socket's request parameters; the ciphertext goes out as
 * Base64. The key is the live server's: set [key] to the one it was given (16, 24 or 32 bytes).
 */
object AESUtil {

    @JvmStatic
    var key: String = "0000000000000000"

    /** The Base64 ciphertext of [content] ("" for null). */
    @JvmStatic
    fun encrypt(content: String?): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal((content ?: "").toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
