// Stand-in for the Ruijie WMC open-API helper: JSON text of a parameter map (org.json).
package com.ruijie.wmc.open;

import java.util.Map;
import org.json.JSONObject;

public class JsonUtil {
    public static String toJsonString(Map<String, ?> map) { return new JSONObject(map).toString(); }
}
