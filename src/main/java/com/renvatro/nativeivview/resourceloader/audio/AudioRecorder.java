/*
 * Singleton recorder with a two-step lifecycle. startRecording2 opens a MediaRecorder on a fresh
 * timestamped file. stopRecording or cancelRecording ends it through finish, which decides whether
 * the file is kept. A non-null recorder is the recording flag, while filePath holds the last path
 * even after a failed start.
 */
package com.renvatro.nativeivview.resourceloader.audio;

import android.content.Context;
import android.media.MediaRecorder;

import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;

/**
 * Records the microphone to an AAC file in the SDK's temp folder, one recording at a time.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance;

    private final Context context;
    private MediaRecorder recorder;
    private String filePath;

    public interface OnFileSavedListener {
        void onFileSaved(String filePath);
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    private AudioRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorder(context);
        }
        return instance;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Starts a new recording; a failure leaves nothing recording.
     */
    public void startRecording2() {
        File dir = new File(IvUtils.getTempDir(context));
        dir.mkdirs();
        // filePath is set before the recorder starts, so stop or cancel after a failed start still
        // find this path.
        filePath = new File(dir, "speech_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Assigned only after start succeeds, so isRecording stays false when any step above
            // throws.
            recorder = mediaRecorder;
        } catch (Exception e) {
            LogUtils.d(TAG, "start failed: " + e.getMessage());
            mediaRecorder.release();
            // The failed file is removed, but filePath still names it, and later stop or cancel
            // calls delete it again.
            deleteFile(filePath);
        }
    }

    /**
     * Ends the recording and hands on its file.
     */
    public void stopRecording(OnFileSavedListener listener) {
        String path = filePath;
        // finish is false when nothing was recording or stop failed; then no listener is called
        // and the file is deleted.
        if (finish()) {
            if (listener != null) {
                listener.onFileSaved(path);
            }
        } else {
            deleteFile(path);
        }
    }

    /**
     * Ends the recording and drops its file.
     */
    public void cancelRecording() {
        // The file is deleted whether or not a recording was running; if nothing was ever started,
        // filePath is null and deleteFile does nothing.
        String path = filePath;
        finish();
        deleteFile(path);
    }

    public void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * True only when a running recorder stopped cleanly. Either way it is released and cleared, so
     * isRecording is false afterwards.
     */
    private boolean finish() {
        if (recorder == null) {
            return false;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            saved = false; // stopped before any audio was written
        }
        recorder.release();
        recorder = null;
        return saved;
    }
}
