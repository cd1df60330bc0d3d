/*
 * Callback fired when login succeeds on a non-allowed device.
 */
package com.fenralia.app.user.interfaces;

import com.fenralia.app.user.NewDeviceException;

public interface INewDevice {
    /**
     * 非允许登录的设备登录成功
     */
    void newDevice(NewDeviceException newDeviceException);
}
