/*
 * Runs a real client from the factory against a local stub server and captures the outgoing
 * request with a network interceptor, then recomputes the signatures in the test. The first test
 * rebuilds sign as the MD5 of every other query name and value, concatenated in name order, plus
 * the key. It rebuilds sign-re from the same string plus the timestamp, guid and key. The second
 * test checks that an encoded ampersand in a value survives signing.
 */
package com.alveto.appfactnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.alveto.appfactnet.basic.OkHttpFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Signing a request: every client from OkHttpFactory adds the shared parameters, the sign= query
 * parameter and the sign-* headers, made with the app's key (httprequest_encrypt_key).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInterceptorJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub server take any free port, read back through server.port().
        server = StubServer.start(0, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String md5(String s) throws Exception {
        // Lower-case hex zero-padded to 32 digits, because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void getRequestCarriesSharedParametersAndSignatures() throws Exception {
        AppfacNetSDK.init(RuntimeEnvironment.getApplication());
        AppfacNetSDK.APP_VERSION_CODE = "1.0.0"; // the test manifest names no versionName
        // A one-element array, so the interceptor lambda can store the request it sees.
        final Request[] sent = new Request[1];
        // Added last, this network interceptor sees the request after the factory's interceptors
        // have changed it.
        OkHttpClient client = OkHttpFactory.getBuilder("device-1", true)
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request()))
                .build();

        try (Response response = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/api/configuration?starting_img_client=android").build()).execute()) {
            assertEquals(200, response.code());
        }

        HttpUrl url = sent[0].url();
        assertEquals("ralrevo", url.queryParameter("tenantid"));
        assertEquals("android", url.queryParameter("client"));
        // TreeMap orders the names, so a=1&b=2 concatenates to a1b2 whatever order the URL had.
        Map<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            // The sign parameter is left out of the string it signs.
            if (!name.equals("sign")) params.put(name, url.queryParameter(name));
        }
        StringBuilder sorted = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) sorted.append(e.getKey()).append(e.getValue());
        assertEquals(md5(sorted + "ralrevo-sign-key"), url.queryParameter("sign"));
        String timestamp = sent[0].header("sign-timestamp");
        String guid = sent[0].header("sign-guid");
        assertNotNull(guid);
        // The header signature appends sign_timestamp=, the timestamp header and the guid to the
        // same sorted string before the key.
        assertEquals(md5(sorted + "sign_timestamp=" + timestamp + guid + "ralrevo-sign-key"), sent[0].header("sign-re"));
    }

    @Test
    public void aSearchKeywordWithAnAmpersandIsSentWhole() throws Exception {
        AppfacNetSDK.init(RuntimeEnvironment.getApplication());
        AppfacNetSDK.APP_VERSION_CODE = "1.0.0";
        final Request[] sent = new Request[1];
        OkHttpClient client = OkHttpFactory.getBuilder("device-1", true)
                .addNetworkInterceptor(chain -> chain.proceed(sent[0] = chain.request()))
                .build();

        try (Response response = client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/api/configuration?keyword=R%26D").build()).execute()) {
            assertEquals(200, response.code());
        }

        // Reading back R&D shows the rebuilt URL kept the encoded ampersand inside one value
        // instead of splitting it into a new parameter.
        assertEquals("R&D", sent[0].url().queryParameter("keyword"));
    }
}
