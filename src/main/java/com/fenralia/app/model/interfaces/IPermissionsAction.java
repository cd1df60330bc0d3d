package com.fenralia.app.model.interfaces;

/**
 * A start screen that asks for its permissions through PermissionUtil.invokeStartPermission: the
 * must permissions gate the start, the normal ones are asked along; afterCreateView and initView
 * run once the must permissions are held, someOnePermissionDenied when they are refused for good.
 */
public interface IPermissionsAction {
    String[] getMustPermissions();

    String[] getNormalPermissions();

    void afterCreateView();

    void initView();

    void someOnePermissionDenied();
}
