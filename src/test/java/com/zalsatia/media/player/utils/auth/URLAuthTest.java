/*
 * Checks URL signing: an auth configuration arrives as AES/CBC-encrypted hex, URLAuth.EncrptMode
 * decrypts it into an AuthMode, and URLAuth.encode signs a URL with it. With chaining off, or with
 * no mode at all, the URL comes back unchanged. The per-mode methods of TxURLAuth and AliURLAuth
 * are checked against layouts rebuilt here with MD5Util, each hashing a string that combines path
 * or stream name, time and key.
 */
package com.zalsatia.media.player.utils.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsatia.media.player.utils.auth.tx.TxURLAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class URLAuthTest {
    /**
     * Fixed URL whose path /dir/a.mp4 is the part hashed by modes D, C and A.
     */
    private static final String URL = "http://vod.example.test/dir/a.mp4";
    private static final String TS = "1700000000000"; // ms -> 1700000000 s = 0x6553f100

    @Test
    public void serverAuthParamsAreDecryptedThenUsedToSignTheUrl() throws Exception {
        String json = "{\"code\":\"tx\",\"openChain\":\"true\",\"encryptMode\":\"D\",\"encryptKey\":\"k1\",\"invalidTime\":\"60000\"}";
        String key = "0123456789abcdef", iv = "fedcba9876543210";
        // The test encrypts the JSON itself with the same key and IV, so EncrptMode must undo
        // exactly AES/CBC with PKCS5 padding followed by lowercase hex.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        StringBuilder hex = new StringBuilder();
        // %02x turns each byte into two lowercase hex digits.
        for (byte b : c.doFinal(json.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));

        AuthMode mode = URLAuth.EncrptMode(hex.toString(), key, iv);
        assertEquals("k1", mode.getEncryptKey());
        String signed = URLAuth.encode(mode, URL);
        // The time used is the current one, so only the shape is checked: a 32-digit hex sign
        // followed by a hex t.
        assertTrue(signed, signed.matches("http://vod\\.example\\.test/dir/a\\.mp4\\?sign=[0-9a-f]{32}&t=[0-9a-f]+"));
    }

    @Test
    public void unchainedOrUnknownVendorKeepsTheUrl() {
        // A mode with openChain set to false and a null mode both leave the URL as it is.
        AuthMode mode = new AuthMode();
        mode.setOpenChain("false");
        assertEquals(URL, URLAuth.encode(mode, URL));
        assertEquals(URL, URLAuth.encode(null, URL));
    }

    @Test
    public void tencentModesFollowTheirUrlLayouts() throws Exception {
        // Mode D appends sign and t as a query; the hashed string is the key, the path and the hex
        // seconds.
        assertEquals(URL + "?sign=" + MD5Util.MD5Encode("k/dir/a.mp46553f100", "utf-8") + "&t=6553f100",
                TxURLAuth.encodeModeD(URL, TS, "k"));
        // Mode C places the sign and the hex time as path segments in front of the original path.
        assertEquals("http://vod.example.test/" + MD5Util.MD5Encode("k/dir/a.mp46553f100", "utf-8") + "/6553f100/dir/a.mp4",
                TxURLAuth.encodeModeC(URL, TS, "k"));
        // Mode A uses decimal seconds and the two zero arguments passed in, and hashes the path,
        // those fields and the key joined by dashes.
        assertEquals(URL + "?sign=1700000000-0-0-" + MD5Util.MD5Encode("/dir/a.mp4-1700000000-0-0-k", "utf-8"),
                TxURLAuth.encodeModeA(URL, TS, "0", "0", "k"));
        String live = "rtmp://live.example.test/live/stream1.flv?x=1";
        // The live form hashes the key, the stream name without its extension and the uppercase
        // hex time, and extends the existing query with txSecret and txTime.
        assertEquals("http://live.example.test/live/stream1.flv?x=1&txSecret=" + MD5Util.MD5Encode("kstream16553F100", "utf-8") + "&txTime=6553F100",
                TxURLAuth.liveUrlParse(live.replace("rtmp", "http"), TS, "k"));
    }

    @Test
    public void aliModeAAppendsAuthKey() throws Exception {
        // AliURLAuth's mode A keeps TS in milliseconds as passed, whereas TxURLAuth's mode A above
        // uses seconds.
        assertEquals(URL + "?auth_key=" + TS + "-0-0-" + MD5Util.MD5Encode("/dir/a.mp4-" + TS + "-0-0-k", "utf-8"),
                AliURLAuth.encodeModeA(URL, TS, "0", "0", "k"));
    }
}
