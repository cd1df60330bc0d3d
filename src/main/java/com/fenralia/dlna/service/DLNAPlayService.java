/*
 * Bound service that hands out one binder acting as the device manager and holding one player
 * controller. The returned IBinder can be cast to IDLNAManager. Every callback it makes runs
 * synchronously on the thread that made the call.
 */
package com.fenralia.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenralia.dlna.callback.ActionCallback;
import com.fenralia.dlna.controller.play.IDLNAPlayerActionEventListener;
import com.fenralia.dlna.controller.play.IDLNAPlayerController;
import com.fenralia.dlna.manager.IDLNAManager;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏服务。UPnP 设备发现（cling）在本构建中没有，所以永远没有选中的渲染设备：
 * 播放、停止等操作都以“未选择投屏设备”失败回调。
 */
public class DLNAPlayService extends Service {

    /**
     * The failure text put into each ActionCallback from play and stop.
     */
    public static final String NO_DEVICE = "未选择投屏设备";

    /**
     * One binder for each service instance, so every bound client shares the same listeners and
     * selection.
     */
    private final DLNABinder binder = new DLNABinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DLNABinder extends Binder implements IDLNAManager {
        private final PlayerController controller = new PlayerController();

        // Without discovery the list stays empty; a search only reports it again.
        private final List<Device> devices = new ArrayList<>();
        private OnDeviceChangeListener deviceChangeListener;
        private Device selectDevice;

        @Override
        public IDLNAPlayerController getDLNAPlayerController() {
            return controller;
        }

        @Override
        public List<Device> getDeviceList() {
            // Returns the field itself, not a copy.
            return devices;
        }

        @Override
        public void setDeviceChangeListener(OnDeviceChangeListener listener) {
            deviceChangeListener = listener;
        }

        @Override
        public void searchDevices() {
            // Passes a copy so the listener's list is separate from the field; the device argument
            // is null because no single device came or went.
            if (deviceChangeListener != null) deviceChangeListener.onDeviceChange(new ArrayList<>(devices), null);
        }

        @Override
        public void setSelectDevice(Device device) {
            selectDevice = device;
        }
    }

    /**
     * static, so it holds no reference to the service, and it reads NO_DEVICE as a static field.
     */
    static class PlayerController implements IDLNAPlayerController {
        private IDLNAPlayerActionEventListener listener;
        private String playUrl;

        @Override
        public void setPlayUrl(String url) {
            playUrl = url;
        }

        @Override
        public void setDlnaPlayerEventListener(IDLNAPlayerActionEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void play() {
            // Reports failure before play returns, and with no listener set the result is dropped.
            if (listener != null) listener.onPlayFailed(new ActionCallback("Play", NO_DEVICE));
        }

        @Override
        public void stop() {
            if (listener != null) listener.onStopFailed(new ActionCallback("Stop", NO_DEVICE));
        }
    }
}
