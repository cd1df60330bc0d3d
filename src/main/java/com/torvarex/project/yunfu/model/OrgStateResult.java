package com.torvarex.project.yunfu.model;

import org.json.JSONObject;

/** The answer of an organisation action (check, add, rename): state true when the server did it. */
public class OrgStateResult {
    public final boolean state;
    public final String message;

    public OrgStateResult(boolean state, String message) {
        this.state = state;
        this.message = message;
    }

    public static OrgStateResult from(JSONObject json) {
        return new OrgStateResult(json.optBoolean("state"), json.optString("message"));
    }
}
