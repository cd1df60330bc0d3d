package com.renvatro.comment;

public interface IVViewPermissionListener {

    /**
     * 向权限申请者申请权限
     *
     * @param permission 权限
     */
    void onPermissionApply(String permission);
}
