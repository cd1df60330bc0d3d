package com.fenralia.appcloud.project.gxapp.model.api.params;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import java.util.Map;
import java.util.SortedMap;

/**
 * A gxapp request: the address, its parameters, and the sign of the parameters given to setSign.
 */
public class MyRequestParams extends RequestParams {
    public MyRequestParams(String uri) {
        super(uri);
    }

    /** Adds "sign": the MD5 of the parameters, "k=v" joined by "&" in key order. */
    public void setSign(SortedMap<Object, Object> parameters) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Object, Object> e : parameters.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        addParameter("sign", MD5.md5(text.toString()));
    }
}
