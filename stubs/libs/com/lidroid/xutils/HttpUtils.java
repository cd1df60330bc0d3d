// Stand-in for xUtils 2's HttpUtils: file downloads over HttpURLConnection on a thread pool, with
// resume (Range request appended to an existing partial file) and rename to the server's
// Content-Disposition file name; callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ExecutorService pool = Executors.newFixedThreadPool(3);
    private org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory;

    public HttpUtils configRequestThreadPoolSize(int size) {
        pool = Executors.newFixedThreadPool(Math.max(1, size));
        return this;
    }

    /** Kept for the caller; HttpURLConnection uses the platform's TLS settings. */
    public HttpUtils configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
        sslSocketFactory = factory;
        return this;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        post(handler, callback::onStart);
        pool.execute(() -> {
            File file = new File(target);
            HttpURLConnection c = null;
            try {
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long have = autoResume && file.exists() ? file.length() : 0;
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = c.getResponseCode();
                if (code == 416 && have > 0) { done(handler, callback, file, code, autoRename, c); return; }
                if (code >= 300) { fail(handler, callback, new HttpException(code, c.getResponseMessage())); return; }
                boolean append = code == 206;
                long total = c.getContentLengthLong() + (append ? have : 0), current = append ? have : 0, last = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        // A cancel ends the copy and leaves the partial file on disk, and through
                        // post it stops every later callback. In xUtils 2 a cancelled request
                        // calls the callback's onCancelled, which this stub never does.
                        if (handler.isCancelled()) return;
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 300) {
                            last = now;
                            final long t = total, cur = current;
                            post(handler, () -> callback.onLoading(t, cur, false));
                        }
                    }
                }
                final long t = total, cur = current;
                post(handler, () -> callback.onLoading(t, cur, false));
                done(handler, callback, file, code, autoRename, c);
            } catch (Exception e) {
                fail(handler, callback, new HttpException(e));
            } finally {
                if (c != null) c.disconnect();
            }
        });
        return handler;
    }

    private static void done(HttpHandler<File> h, RequestCallBack<File> cb, File file, int code, boolean autoRename,
                             HttpURLConnection c) {
        File result = file;
        String cd = c.getHeaderField("Content-Disposition");
        if (autoRename && cd != null) {
            Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(cd);
            if (m.find()) {
                File renamed = new File(file.getParentFile(), m.group(1));
                if (file.renameTo(renamed)) result = renamed;
            }
        }
        final File r = result;
        post(h, () -> cb.onSuccess(new ResponseInfo<>(r, code)));
    }

    private static void fail(HttpHandler<?> h, RequestCallBack<?> cb, HttpException e) {
        post(h, () -> cb.onFailure(e, e.getMessage()));
    }

    private static void post(HttpHandler<?> h, Runnable r) {
        MAIN.post(() -> { if (!h.isCancelled()) r.run(); });
    }
}
