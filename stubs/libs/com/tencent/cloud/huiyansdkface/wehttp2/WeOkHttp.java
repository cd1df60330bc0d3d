// Stand-in for the face SDK's bundled HTTP helper (wehttp2): GET/POST requests over okhttp3.
package com.tencent.cloud.huiyansdkface.wehttp2;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public class WeOkHttp {
    private final Config config = new Config();

    public class Config {
        private long connect = 10, read = 10, write = 10;
        private WeLog.Level level = WeLog.Level.NONE;

        /** Timeouts in seconds. */
        public Config timeout(long connect, long read, long write) {
            this.connect = connect; this.read = read; this.write = write;
            return this;
        }

        /**
         * The level is kept, but client() never applies it, so no request is logged at any level.
         */
        public Config log(WeLog.Level level) { this.level = level; return this; }

        OkHttpClient client() {
            return new OkHttpClient.Builder().connectTimeout(connect, TimeUnit.SECONDS).readTimeout(read, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS).build();
        }
    }

    public Config config() { return config; }

    public WeReq get(String url) { return new WeReq(config.client(), "GET", url); }

    public WeReq post(String url) { return new WeReq(config.client(), "POST", url); }
}
