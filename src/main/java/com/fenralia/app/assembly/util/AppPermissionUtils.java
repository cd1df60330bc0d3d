package com.fenralia.app.assembly.util;

import android.content.Context;

import com.fenralia.app.model.interfaces.PermissionUtil;

/**
 * Permission sets of the web page's file chooser.
 */
public class AppPermissionUtils {
    /**
     * What taking a photo or video for an upload needs: the camera and the storage the file goes to.
     */
    public static String[] getCameraPermissions(Context context) {
        return PermissionUtil.INSTANCE.getTakePhotoPermissions();
    }
}
