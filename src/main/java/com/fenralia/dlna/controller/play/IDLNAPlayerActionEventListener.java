/*
 * Receives the result of each cast command as a success or failure callback, each carrying an
 * ActionCallback with the action name and, on failure, the reason. Volume and position queries
 * also have a third, Received callback. In the shown service only onPlayFailed and onStopFailed
 * are ever called.
 */
package com.fenralia.dlna.controller.play;

import com.fenralia.dlna.callback.ActionCallback;

/**
 * 投屏操作结果回调
 */
public interface IDLNAPlayerActionEventListener {
    void onSetPlayUrlSuccess(ActionCallback callback);

    void onSetPlayUrlFailed(ActionCallback callback);

    void onPlaySuccess(ActionCallback callback);

    void onPlayFailed(ActionCallback callback);

    void onPauseSuccess(ActionCallback callback);

    void onPauseFailed(ActionCallback callback);

    void onStopSuccess(ActionCallback callback);

    void onStopFailed(ActionCallback callback);

    void onSeekSuccess(ActionCallback callback);

    void onSeekFailed(ActionCallback callback);

    void onSetVolumeSuccess(ActionCallback callback);

    void onSetVolumeFailed(ActionCallback callback);

    void onGetVolumeSuccess(ActionCallback callback);

    void onGetVolumeFailed(ActionCallback callback);

    void onGetVolumeReceived(ActionCallback callback);

    void onSetMuteSuccess(ActionCallback callback);

    void onSetMuteFailed(ActionCallback callback);

    void onGetPositionInfoSuccess(ActionCallback callback);

    void onGetPositionInfoFailed(ActionCallback callback);

    void onGetPositionInfoReceived(ActionCallback callback);
}
