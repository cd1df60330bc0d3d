// Stand-in for the face SDK's bundled HTTP helper (wehttp2): log levels.
package com.tencent.cloud.huiyansdkface.wehttp2;

public class WeLog {
    public enum Level { NONE, HEADERS, BODY }
}
