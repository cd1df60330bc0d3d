package com.fenralia.app.model.wakeup;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Receives speech synthesis callbacks and only writes them to Log. Errors go out at error level
 * and every other event at info level, all under TAG.
 */
public class MessageListener implements SpeechSynthesizerListener {
    private final static String TAG="MessageListener";


    @Override
    public void onSpeechStart(String s) {
        /**
         * 播放开始回调接口
         *
         * @param s 序列号
         */
        sendMessage("播放开始回调, 序列号:" + s);
    }

    /**
     * Playback progress is ignored, so nothing is logged per progress step.
     */
    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    /**
     * 合成进度回调
     *
     * @param utteranceId 序列号
     * @param audio 当前的合成结果
     * @param progress 合成结果内容在整个合成文本中的位置
     */
    public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress) {
        // Logs directly rather than through sendMessage, so this callback is always info level and
        // a subclass override of sendMessage never sees it.
        Log.i("MessageListener", "合成进度回调, progress：" + progress + ";序列号:" + utteranceId );
    }

    /**
     * 合成结束的回调接口
     *
     * @param s 序列号
     */
    @Override
    public void onSynthesizeFinish(String s) {
        sendMessage("合成结束回调, 序列号:" + s);
    }

    /**
     * 合成器开始合成音频数据的回调接口
     *
     * @param utteranceId 序列号
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    /**
     * 播放结束的回调接口
     *
     * @param utteranceId 序列号
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    /**
     * 合成出错的回调接口
     *
     * @param utteranceId 序列号
     * @param error 错误
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Reads error.description and error.code directly, so error must be non-null.
        sendErrorMessage("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    /**
     * 发送错误信息
     * @param message 消息
     */
    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    /**
     * 发送消息
     * @param message 消息
     */
    private void sendMessage(String message) {
        sendMessage(message, false);
    }

    /**
     * 发送消息
     * @param message 消息
     * @param isError 是否是错误信息
     */
    protected void sendMessage(String message, boolean isError) {

        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }

    }

    /**
     * 功能同onSynthesizeDataArrived
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId,
                                        byte[] audio, int progress, int engineType) {
        // engineType is dropped; both overloads log the same way.
        onSynthesizeDataArrived(utteranceId, audio, progress);
    }

}
