/*
 * Wraps one shared OkHttpClient for the whole process and offers an async GET, a JSON POST, a form
 * POST, a multipart audio upload and a file download with progress. loadProtocol reads a protocol
 * script from an extracted project directory in an AsyncTask. The network methods enqueue their
 * calls, so callbacks run on OkHttp's threads and results go to the listener or handler passed in.
 */
package com.renvatro.nativeivview.network;

import android.os.AsyncTask;

import com.renvatro.nativeivview.download.DownloadProgressListener;
import com.renvatro.nativeivview.model.ComponentGroup;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.protocol.ProtocolListener;
import com.renvatro.nativeivview.protocol.RawProtocolHandler;
import com.renvatro.nativeivview.protocol.ResponseCallback;
import com.renvatro.nativeivview.protocol.TextProtocolHandler;
import com.renvatro.nativeivview.protocol.VideoProtocolHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static HttpClient instance = null;
    private OkHttpClient client = new OkHttpClient().newBuilder().build();

    private HttpClient() {
    }

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The Call is returned so the caller can cancel it; the response goes to callback.
     */
    public Call getAsync(String url, VideoProtocolHandler callback) {
        Request request = new Request.Builder().get().url(url).build();
        Call call = this.client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Looks in path + "/static/js" for the first file, in listFiles order, whose name starts with
     * "runtime.protocol". Its text is unwrapped and parsed as JSON holding "status" and "result".
     * The listener is called on the AsyncTask's background thread.
     */
    public void loadProtocol(final String path, final ProtocolListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File[] filesDir;
                try {
                    File dir = new File(path + "/static/js");
                    File file = null;
                    if (dir.exists() && dir.isDirectory() && (filesDir = dir.listFiles()) != null && filesDir.length != 0) {
                        int length = filesDir.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            File f = filesDir[i];
                            if (f.getName().startsWith("runtime.protocol")) {
                                file = f;
                                break;
                            }
                            i++;
                        }
                    }
                    if (file == null) {
                        listener.onText("The protocol file could not be found");
                    } else {
                        InputStream inputStream = new FileInputStream(file);
                        // The whole file is read into one buffer sized by available().
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        inputStream.close();
                        // The bytes are decoded with the platform default charset.
                        String protocol = new String(buffer);
                        // strip the script wrapper around the JSON payload and unescape backslashes
                        String protocol2 = protocol.substring(24, protocol.length() - 2).replaceAll("\\\\\\\\", "\\\\");
                        // A file shorter than 26 characters makes the substring call throw, which
                        // the catch below reports through onText.
                        JsonObject object = new JsonParser().parse(protocol2).getAsJsonObject();
                        String status = object.get("status").getAsString();
                        JsonElement result = object.get("result");
                        // A "fail" status passes result on as text. Any other status parses result
                        // as VideoProtocolInfo. A missing "status" member throws and is caught
                        // below.
                        if ("fail".equals(status)) {
                            listener.onText(result.getAsString());
                        } else {
                            VideoProtocolInfo info = new Gson().fromJson(result.toString(), VideoProtocolInfo.class);
                            listener.onVideoInfo(info);
                        }
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, like the not-found case above, is reported through onText
                    // with the exception message.
                    listener.onText(e.getMessage());
                }
                return null;
            }
        }.execute(new Void[0]);
    }

    public void postJson(String url, ComponentGroup data, ResponseCallback callback) {
        String jsonString = new Gson().toJson(data);
        // With a null media type, OkHttp encodes the string as UTF-8 and sets no Content-Type for
        // the body.
        RequestBody body = RequestBody.create((MediaType) null, jsonString);
        Request request = new Request.Builder().url(url).post(body).build();
        this.client.newCall(request).enqueue(callback);
    }

    /**
     * Streams the response body into saveFile on the OkHttp callback thread, reporting progress as
     * a whole percentage and passing the body's content type to onDownloadSuccess.
     */
    public void downloadFile(final String url, final String saveFile, final DownloadProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(url, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                int len = 0;
                FileOutputStream os = null;
                File saveF = new File(saveFile);
                try {
                    // A non-2xx response fails with its status code, e.g. "HTTP 404", and writes
                    // no file.
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onDownloadFailed(url, "HTTP " + response.code());
                        return;
                    }
                    inputStream = response.body().byteStream();
                    long total = response.body().contentLength();
                    long current = 0;
                    os = new FileOutputStream(saveF);
                    while (true) {
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        os.write(buffer, 0, len);
                        current += len;
                        // Progress is reported only when the length is known; an unknown length
                        // (-1) gives no progress calls. Example: 2048 of 4096 bytes gives
                        // (int)(2048 / 4096 * 100) = 50.
                        if (total > 0) {
                            float progress = current;
                            int progressParam = (int) ((1.0f * progress) / total * 100.0f);
                            listener.onDownloading(url, progressParam);
                        }
                    }
                    os.flush();
                    MediaType contentType = response.body().contentType();
                    listener.onDownloadSuccess(url, saveF, contentType != null ? contentType.toString() : null);
                } catch (Exception e) {
                    listener.onDownloadFailed(url, e.getMessage());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Sends a multipart form with the file itself, its name as "file_name", and "event_id". The
     * file part has no media type set.
     */
    public void uploadAudio(String url, String eventId, String file, TextProtocolHandler callback) {
        File f = new File(file);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create((MediaType) null, f);
        requestBodyBuilder.addFormDataPart("file", f.getName(), fileBody);
        requestBodyBuilder.addFormDataPart("file_name", f.getName());
        requestBodyBuilder.addFormDataPart("event_id", eventId);
        // the url argument is not used; the upload always goes to the fixed recognition endpoint
        Request request = new Request.Builder().url("https://api.example/video/ajax/audio_recognition/").post(requestBodyBuilder.build()).build();
        this.client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the form fields project_id, event_id and info, with info taken from userCode; the
     * reply goes to callback.
     */
    public void postForm(String url, String projectId, String eventId, String userCode, RawProtocolHandler callback) {
        RequestBody formBody = new FormBody.Builder().add("project_id", projectId).add("event_id", eventId).add("info", userCode).build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        this.client.newCall(request).enqueue(callback);
    }
}
