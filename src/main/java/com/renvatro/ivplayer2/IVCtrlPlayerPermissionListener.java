package com.renvatro.ivplayer2;

/**
 * 权限监听
 */
public interface IVCtrlPlayerPermissionListener {
    /**
     * 权限申请
     */
    void onPermissionApply(String permission);
}
