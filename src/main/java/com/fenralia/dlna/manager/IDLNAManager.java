/*
 * Adds access to the player controller on top of device management, so one bound service provides
 * both.
 */
package com.fenralia.dlna.manager;

import com.fenralia.dlna.controller.play.IDLNAPlayerController;

/**
 * DLNAPlayService 的 Binder 实现此接口。
 */
public interface IDLNAManager extends IDeviceManager {
    IDLNAPlayerController getDLNAPlayerController();
}
