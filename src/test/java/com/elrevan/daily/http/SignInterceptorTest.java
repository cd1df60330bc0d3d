/*
 * Checks what SignInterceptor does to an e-paper GET. The interceptor runs in front of a second
 * interceptor that records the outgoing request and answers with a canned 200, so nothing reaches
 * the network. The expected signature is rebuilt from the sent request's own timestamp and guid
 * headers and compared with its sign-re header.
 */
package com.elrevan.daily.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An e-paper GET is sent with the default parameters added to its query and signed over the
 * sorted parameters, the timestamp and the guid.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInterceptorTest {

    @Test
    public void getIsSignedOverSortedParamsWithDefaults() throws Exception {
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                })
                .build();
        client.newCall(new Request.Builder().url("http://127.0.0.1:1/epaper_api/e-paper/layout-date?date=2024-03-01&epaperid=1").build()).execute();

        HttpUrl url = sent[0].url();
        assertEquals("2024-03-01", url.queryParameter("date"));
        assertEquals("epaper", url.queryParameter("app_mode"));
        assertEquals("appfactory", url.queryParameter("signature"));
        assertEquals(SignInterceptor.TenantId, url.queryParameter("tenantid"));
        // Sorted parameter names and values joined with no separators (app_mode, date, epaperid,
        // signature, tenantid), then sign_timestamp= with the timestamp, then the guid and the
        // Sign constant.
        String signed = "app_modeepaperdate2024-03-01epaperid1signatureappfactorytenantid" + SignInterceptor.TenantId
                + "sign_timestamp=" + sent[0].header("sign-timestamp") + sent[0].header("sign-guid") + SignInterceptor.Sign;
        assertEquals(md5(signed), sent[0].header("sign-re"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the digest as positive, and %032x pads to 32 hex digits, so a
        // digest whose first byte is zero keeps its leading 00.
        return String.format("%032x", new BigInteger(1, d));
    }
}
