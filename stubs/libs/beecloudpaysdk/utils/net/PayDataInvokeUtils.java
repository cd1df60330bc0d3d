// Stand-in for the BeeCloud pay SDK's request-signing helper: keeps the public parameters and
// signs a parameter map (HMAC-SHA1 of the sorted "key=value&..." text, keyed by accessKeySecret, hex).
package beecloudpaysdk.utils.net;

import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayDataInvokeUtils {
    public static String accessKeyId, accessKeySecret, cps;

    public static void initPublicParams(String secret, String keyId, String cpsId) {
        accessKeySecret = secret; accessKeyId = keyId; cps = cpsId;
    }

    public static Map<String, String> getPublicParamsMap() {
        Map<String, String> m = new TreeMap<>();
        if (accessKeyId != null) m.put("accessKeyId", accessKeyId);
        if (cps != null) m.put("cps", cps);
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return m;
    }

    /** Adds "sign" to params and returns it; "" when no secret is set. */
    public static String kongSign(Map<String, String> params) {
        if (accessKeySecret == null || accessKeySecret.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            params.put("sign", hex.toString());
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
