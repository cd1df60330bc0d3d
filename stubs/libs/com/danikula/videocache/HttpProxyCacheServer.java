// Stand-in for danikula AndroidVideoCache: a local HTTP proxy (127.0.0.1, free port) that caches
// what it streams. getProxyUrl gives the proxied address (or the cached file's URI once complete);
// cache files are named by the URL's MD5 under the cache directory, oldest dropped past maxCacheSize.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final Map<String, HttpProxyCacheServerClients> clients = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private ServerSocket server;

    public HttpProxyCacheServer(Context context) { this(new Builder(context)); }

    private HttpProxyCacheServer(Builder b) {
        cacheRoot = b.cacheRoot;
        maxCacheSize = b.maxCacheSize;
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(this::acceptLoop, "VideoCache-server");
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            // If the local socket cannot be opened, this stub only logs and leaves server null, so
            // later calls hand back the original URL. AndroidVideoCache instead throws an
            // IllegalStateException from the constructor.
            Logger.d("proxy not started: " + e);
            server = null;
        }
    }

    public static class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File dir) { cacheRoot = dir; return this; }

        public Builder maxCacheSize(long bytes) { maxCacheSize = bytes; return this; }

        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(this); }
    }

    public String getProxyUrl(String url) {
        File f = getCacheFile(url);
        if (f.exists()) { f.setLastModified(System.currentTimeMillis()); return Uri.fromFile(f).toString(); }
        // No ping happens here: a non-null server socket counts as a live proxy. The library pings
        // its proxy first and falls back to the original URL when the ping gets no answer.
        if (server == null) return url;
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public boolean isCached(String url) { return getCacheFile(url).exists(); }

    public File getCacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment(), ext = "";
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) ext = path.substring(path.lastIndexOf('.'));
        return new File(cacheRoot, md5(url) + ext);
    }

    public File getTempCacheFile(String url) { return new File(getCacheFile(url).getPath() + ".download"); }

    public Map<String, HttpProxyCacheServerClients> getClientsMap() { return clients; }

    public void shutdown() {
        for (HttpProxyCacheServerClients c : clients.values()) c.shutdown();
        clients.clear();
        try { if (server != null) server.close(); } catch (Exception ignored) { }
    }

    private void acceptLoop() {
        while (server != null && !server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> handle(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void handle(Socket s) {
        try (Socket socket = s) {
            BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String first = r.readLine(), line;
            long offset = 0;
            boolean partial = false;
            Pattern range = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");
            while ((line = r.readLine()) != null && !line.isEmpty()) {
                Matcher m = range.matcher(line);
                if (m.find() && !m.group(1).isEmpty()) { offset = Long.parseLong(m.group(1)); partial = true; }
            }
            if (first == null || first.split(" ").length < 2) return;
            String url = URLDecoder.decode(first.split(" ")[1].substring(1), "UTF-8");
            HttpProxyCacheServerClients c = clients.get(url);
            if (c == null) {
                clients.putIfAbsent(url, new HttpProxyCacheServerClients(url, getCacheFile(url)));
                c = clients.get(url);
            }
            c.obtain().serve(offset, partial, socket.getOutputStream());
            trim();
        } catch (Exception e) {
            Logger.d("proxy request failed: " + e);
        }
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles((d, n) -> !n.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File f : files) size += f.length();
        for (File f : files) {
            if (size <= maxCacheSize) break;
            size -= f.length();
            f.delete();
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
