/*
 * Contract for casting devices. A change listener gets the full current list with every change, so
 * it can redraw without keeping its own copy.
 */
package com.fenralia.dlna.manager;

import org.fourthline.cling.model.meta.Device;

import java.util.List;

/**
 * 投屏设备：已发现的设备表、上下线通知、重新搜索、选定要投的设备。
 */
public interface IDeviceManager {

    interface OnDeviceChangeListener {
        /** deviceList 是当前全部设备，device 是这次上线或下线的那台 */
        void onDeviceChange(List<Device> deviceList, Device device);
    }

    List<Device> getDeviceList();

    void setDeviceChangeListener(OnDeviceChangeListener listener);

    void searchDevices();

    void setSelectDevice(Device device);
}
