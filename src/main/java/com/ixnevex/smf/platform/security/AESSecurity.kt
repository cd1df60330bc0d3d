package com.ixnevex.smf.platform.security

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES (ECB, PKCS5 padding) as the smf server encrypts its strategies. */
class AESSecurity {

    /** Returns null when the key or the data is not valid for AES. */
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
        cipher.doFinal(data)
    } catch (e: Exception) {
        null
    }
}
