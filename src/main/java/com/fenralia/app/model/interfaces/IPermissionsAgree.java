package com.fenralia.app.model.interfaces;

/**
 * Answer of a permission request (PermissionUtil): onAgree when the user grants it,
 * onRefuse when refused, hasPermissions when it was already granted.
 */
public interface IPermissionsAgree {
    void onAgree();

    default void onRefuse() {
    }

    default void hasPermissions() {
    }
}
