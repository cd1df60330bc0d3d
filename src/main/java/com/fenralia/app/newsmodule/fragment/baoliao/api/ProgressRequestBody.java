/*
 * Streams a file as an OkHttp request body in 8192-byte chunks and reports on the main thread
 * through a Handler. It reports the upload percentage whenever it changes, onError when reading or
 * writing throws, and onFinish after the last chunk. Callbacks may be null; the file is then sent
 * with no reports. contentLength and writeTo each read file.length() on their own.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 上传文件的请求体：写出时按百分比回调进度（主线程），写完回调 onFinish，出错回调 onError。
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int BUFFER_SIZE = 8192;
    private final File file;
    private final MediaType mediaType;
    private final String fileName;
    private final UploadCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, MediaType mediaType, String fileName, UploadCallbacks callbacks) {
        this.file = file;
        this.mediaType = mediaType;
        this.fileName = fileName;
        this.callbacks = callbacks;
    }

    public String getFileName() {
        return fileName;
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
        // Worked example: total 20000 and chunks ending at 8192, 16384 and 20000 give 40, 81 and
        // 100 percent. The long arithmetic keeps 100 * written from overflowing an int.
        long total = file.length();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, n);
                written += n;
                final int percent = total == 0 ? 100 : (int) (100 * written / total);
                // Only a change in the whole percentage posts an update, so even a large file
                // posts about 101 updates at most, not one per chunk.
                if (percent != lastPercent && callbacks != null) {
                    lastPercent = percent;
                    handler.post(() -> callbacks.onProgressUpdate(percent));
                }
            }
        } catch (IOException e) {
            // onError is posted and the exception is rethrown so OkHttp still fails the request;
            // onFinish is not posted on this path.
            if (callbacks != null) {
                handler.post(callbacks::onError);
            }
            throw e;
        }
        // Posted once every byte has gone into the sink, which is before any server response is
        // known.
        if (callbacks != null) {
            handler.post(callbacks::onFinish);
        }
    }
}
