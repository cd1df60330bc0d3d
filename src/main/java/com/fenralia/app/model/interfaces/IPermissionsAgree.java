package com.fenralia.app.model.interfaces;

/**
 * Answer of a permission request (PermissionUtil): onAgree when the user grants it,
 * onRefuse when refused, hasPermissions when it was already granted. A caller that only needs
 * "granted or not" overrides invoke instead: the three answers reach it as true/false/true.
 */
public interface IPermissionsAgree {
    default void onAgree() {
        invoke(true);
    }

    default void onRefuse() {
        invoke(false);
    }

    default void hasPermissions() {
        invoke(true);
    }

    default void invoke(boolean permis) {
    }
}
