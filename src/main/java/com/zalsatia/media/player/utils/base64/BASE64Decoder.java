/*
 * Decodes Base64 text with android.util.Base64 in DEFAULT mode and reports malformed input as an
 * IOException wrapping the original IllegalArgumentException.
 */
package com.zalsatia.media.player.utils.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码（标准字母表，忽略换行等空白）
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
