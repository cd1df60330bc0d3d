// Stand-in for danikula AndroidVideoCache: the cache of one URL. A background download fills
// "<file>.download" (resuming from its length) and renames it to the final file when complete;
// requests are served from the file as bytes arrive. _wait(true) holds the download until
// _wait(false).
package com.danikula.videocache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyCache {
    final String url;
    final File file, temp;
    private final Object lock = new Object();
    private volatile long total = -1, available;
    private volatile boolean complete, failed, stopped, waiting;
    private volatile String mime = "video/mp4";
    private Thread downloader;

    ProxyCache(String url, File file) {
        this.url = url;
        this.file = file;
        this.temp = new File(file.getPath() + ".download");
        if (file.exists()) { complete = true; total = available = file.length(); }
        else if (temp.exists()) available = temp.length();
    }

    boolean isStopped() { return stopped; }

    public void _wait(boolean wait) {
        synchronized (lock) { waiting = wait; lock.notifyAll(); }
    }

    void shutdown() {
        synchronized (lock) { stopped = true; lock.notifyAll(); }
    }

    private synchronized void ensureDownloading() {
        if (complete || stopped || (downloader != null && downloader.isAlive())) return;
        failed = false;
        downloader = new Thread(this::download, "VideoCache-" + file.getName());
        downloader.start();
    }

    private void download() {
        HttpURLConnection c = null;
        try {
            file.getParentFile().mkdirs();
            long from = temp.exists() ? temp.length() : 0;
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
            int code = c.getResponseCode();
            if (code >= 300) throw new IOException("HTTP " + code + " for " + url);
            if (code != 206) from = 0;
            long len = c.getContentLengthLong();
            if (c.getContentType() != null) mime = c.getContentType();
            try (InputStream in = c.getInputStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                out.setLength(from);
                out.seek(from);
                synchronized (lock) { available = from; total = len < 0 ? -1 : from + len; lock.notifyAll(); }
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    synchronized (lock) {
                        while (waiting && !stopped) lock.wait();
                        if (stopped) return;
                    }
                    out.write(buf, 0, n);
                    synchronized (lock) { available += n; lock.notifyAll(); }
                }
            }
            synchronized (lock) {
                if (total < 0) total = available;
                if (available == total && temp.renameTo(file)) complete = true;
                else failed = true;
                lock.notifyAll();
            }
            Logger.d("cached " + url + " -> " + file);
        } catch (Exception e) {
            Logger.d("cache failed " + url + ": " + e);
            synchronized (lock) { failed = true; lock.notifyAll(); }
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /** Answers one proxied GET (optionally from a Range offset) with bytes as they are cached. */
    void serve(long offset, boolean partial, OutputStream out) throws IOException, InterruptedException {
        ensureDownloading();
        // A source without a Content-Length keeps total at -1 until the whole download ends. So
        // this stub answers only after the complete file is fetched, or with 502 when the download
        // fails. AndroidVideoCache instead sends its headers without a Content-Length and streams
        // at once.
        synchronized (lock) {
            while (total < 0 && !complete && !failed && !stopped) lock.wait(1000);
        }
        if (total < 0 && !complete) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
            return;
        }
        long length = total;
        StringBuilder h = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n")
                .append("Accept-Ranges: bytes\r\nContent-Type: ").append(mime)
                .append("\r\nContent-Length: ").append(length - offset).append("\r\n");
        if (partial) h.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        out.write(h.append("\r\n").toString().getBytes());
        byte[] buf = new byte[64 * 1024];
        for (long pos = offset; pos < length; ) {
            synchronized (lock) {
                while (available <= pos && !complete && !failed && !stopped) lock.wait(1000);
                if (available <= pos && !complete) return;
            }
            try (RandomAccessFile in = new RandomAccessFile(complete ? file : temp, "r")) {
                in.seek(pos);
                int n = in.read(buf, 0, (int) Math.min(buf.length, available - pos));
                if (n <= 0) return;
                out.write(buf, 0, n);
                pos += n;
            }
        }
        out.flush();
    }
}
