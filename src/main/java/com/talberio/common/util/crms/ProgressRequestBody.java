/*
 * Feeds a file into an OkHttp request in 8 KB chunks and reports the percentage sent after each
 * chunk through UploadCallbacks. It calls onFinish once the whole file is written, or onError
 * before rethrowing a read or write failure. contentLength reports the file's length, so the
 * request declares a fixed size. With null callbacks nothing is reported.
 */
package com.talberio.common.util.crms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file part of an upload that reports how much of the file has been sent (percent), then that it
 * is done or failed.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final MediaType mediaType;
    private final String name;
    private final UploadCallbacks callbacks;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, MediaType mediaType, String name, UploadCallbacks callbacks) {
        this.file = file;
        this.mediaType = mediaType;
        this.name = name;
        this.callbacks = callbacks;
    }

    public String getName() {
        return name;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, read);
                sent += read;
                // The total > 0 check keeps an empty file from dividing by zero. Multiplying
                // before dividing, in long, keeps the percentage exact: a 20000-byte file after
                // its first 8192 bytes gives 100*8192/20000 = 40.
                if (callbacks != null && total > 0) callbacks.onProgressUpdate((int) (100 * sent / total));
            }
        } catch (IOException e) {
            if (callbacks != null) callbacks.onError();
            // The rethrow lets OkHttp fail the call, and it keeps the onFinish below from running.
            throw e;
        }
        if (callbacks != null) callbacks.onFinish();
    }
}
