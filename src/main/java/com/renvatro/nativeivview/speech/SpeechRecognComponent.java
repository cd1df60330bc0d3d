/*
 * Drives a hold-to-talk speech option: a press starts audio recording, a release stops it, and the
 * saved file is uploaded with the component's event_id for recognition. The returned text is shown
 * in the view and matched against the component's keys, and the first matching key alternative
 * reports a result with that key's index. Short recordings, missing permission, empty files and
 * upload errors end with a status message instead of a result. The recording and recordStartTime
 * fields carry state from onEventStart to onEventEnd.
 */
package com.renvatro.nativeivview.speech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.network.HttpClient;
import com.renvatro.nativeivview.protocol.TextProtocolHandler;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.resourceloader.audio.AudioRecorder;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.util.List;

public class SpeechRecognComponent extends BaseComponent {

    /**
     * Set to true only when recording started with permission granted; onEventEnd reads it for the
     * short-recording check.
     */
    protected boolean recording;
    /**
     * Wall-clock time of the current press, in milliseconds.
     */
    private long recordStartTime;
    private AudioRecorder recorder;

    public SpeechRecognComponent(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public void getViewWidth() {
        super.getViewWidth();
        // The recorder is only obtained here, so onEventStart and onEventEnd expect this method
        // to have run first.
        recorder = AudioRecorder.getInstance(context);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component) {
        // When time runs out, reports a fixed result built from false and zero arguments, unlike
        // the key-index result from hasPreviousActive.
        onResult(new EventResult(false, 0, false, 0));
    }

    @Override
    public boolean canShowOption(VideoProtocolInfo.EventOption option) {
        // A null component or option defaults to being shown.
        if (component == null || option == null)
            return true;
        // Textarea options always show; other options are hidden in auto_mode.
        if ("textarea".equals(option.type))
            return true;
        return !component.auto_mode;
    }

    @Override
    public BaseOptionView newOptionView(Context context, float width, float height, VideoComponentInfo component) {
        return new SpeechRecognView(context, width, height, component);
    }

    @Override
    public VideoProtocolInfo.EventFeature getFeature(EventResult result) {
        List<VideoProtocolInfo.EventKey> keys = component.keys;
        // Returns the feature of the key at result.keyIndex, or null when there is no such key;
        // for example, keyIndex 2 with two keys gives null.
        if (keys != null && keys.size() > result.keyIndex)
            return keys.get(result.keyIndex).feature;
        return null;
    }

    @Override
    public void preResult(VideoProtocolInfo.EventComponent component, EventResult result) {
        if (component == null)
            return;
        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null)
            return;
        // For each visible non-textarea option, plays click_ended audio on a positive trigger and
        // click_failed audio otherwise.
        for (VideoProtocolInfo.EventOption option : options) {
            if (option.hide_option || "textarea".equals(option.type))
                continue;
            if (!canShowOption(option))
                continue;
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            if (custom == null)
                continue;
            VideoProtocolInfo.EventOptionStatus status = result.isPositiveTrigger() ? custom.click_ended : custom.click_failed;
            if (status == null)
                continue;
            String audioUrl = status.audio_url;
            String audioObjid = status.audio_objid;
            if (IvUtils.isEmpty(audioUrl))
                continue;
            // The URL and object id are resolved to a local project file before playback.
            File audioFile = styleConfig.getLocalProjectFile(audioUrl, audioObjid);
            IVViewResourceLoader.instance().playAudio(audioFile);
        }
    }

    @Override
    public void onEventStart() {
        super.onEventStart();
        LogUtils.d(tag, "onSpeechRecognComponentStartRecord");
        recordStartTime = System.currentTimeMillis();
        // Below Android M there are no runtime permission checks, so recording starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recording = true;
            hasNextActive("正在录制中...");
            // A recording still in progress is cancelled so that startRecording2 begins fresh.
            if (recorder.isRecording())
                recorder.cancelRecording();
            recorder.startRecording2();
        } else {
            recording = false;
            hasNextActive("未识别麦克风或您已拒绝录音权限!");
            // Without permission, notifyFocus is called with the audio permission name.
            if (listener != null)
                listener.notifyFocus(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onEventEnd() {
        super.onEventEnd();
        LogUtils.d(tag, "onSpeechRecognComponentEndRecord");
        long current = System.currentTimeMillis();
        // Recordings shorter than one second are discarded
        if (recording && current - recordStartTime < 1000) {
            hasNextActive("时间太短，请重录...");
            recorder.cancelRecording();
        } else if (recorder.isRecording()) {
            recorder.stopRecording(new AudioRecorder.OnFileSavedListener() {
                @Override
                public void onFileSaved(final String filePath) {
                    File file = new File(filePath);
                    LogUtils.d(tag, "file=" + file.getAbsolutePath());
                    // A missing or zero-length file means nothing was captured, so nothing is
                    // uploaded.
                    if (!file.exists() || file.length() <= 0)
                        hasNextActive("未识别任何内容...");
                    else
                        onEventTrigger(filePath);
                }
            });
        }
    }

    @Override
    public void onEventPause() {
        super.onEventPause();
        // A cancelled touch discards any recording in progress on the shared recorder instance.
        AudioRecorder.getInstance(context).cancelRecording();
        if (view != null) {
            hasNextActive("未识别麦克风或您已拒绝录音权限!");
        }
    }

    private void onEventTrigger(final String filePath) {
        hasNextActive("正在识别中请稍后...");
        // Both handler callbacks delete the local recording, whether the upload succeeds or fails.
        HttpClient.getInstance().uploadAudio("", component.event_id, filePath, new TextProtocolHandler() {
            @Override
            protected void onError(String error) {
                LogUtils.d(tag, "error=" + error);
                recorder.deleteFile(filePath);
                // view.post runs the text update on the view's UI thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        hasNextActive("未识别任何内容...");
                    }
                });
            }

            @Override
            protected void handleText(final String text) {
                LogUtils.d(tag, "message=" + text);
                recorder.deleteFile(filePath);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the recognized text first, then matches it against the keys.
                        hasNextActive(text);
                        hasPreviousActive(text);
                    }
                });
            }
        });
    }

    /**
     * Receives the recognized text and stops at the first alternative IvUtils.matchesRegex
     * accepts, so key order decides ties; for example, a key "yes|ok" whose "ok" matches gives a
     * result at that key's index.
     */
    private void hasPreviousActive(String filePath) {
        if (component == null)
            return;
        List<VideoProtocolInfo.EventKey> keys = component.keys;
        if (keys == null || keys.isEmpty())
            return;
        for (int i = 0; i < keys.size(); i++) {
            VideoProtocolInfo.EventKey key = keys.get(i);
            String keyValue = key.key;
            if (IvUtils.isEmpty(keyValue))
                continue;
            // A key holds alternatives separated by '|'
            String[] keyValues = keyValue.split("\\|");
            for (String value : keyValues) {
                if (IvUtils.matchesRegex(filePath, value)) {
                    onResult(new EventResult(false, 1, true, i));
                    return;
                }
            }
        }
    }

    private void hasNextActive(String text) {
        // Does nothing before the view exists; the cast relies on newOptionView having created a
        // SpeechRecognView.
        if (view != null) {
            ((SpeechRecognView) view).setResultText(text);
        }
    }

}
