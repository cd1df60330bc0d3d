package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for runtime permissions before an action (recording a voice comment, calling a contact) and
 * tells the caller whether all of them were granted.
 */
public class AppPermissionUtils {
    public interface PermissionCall {
        void onResult(boolean granted);
    }

    /**
     * call hears true once every permission is granted, false otherwise; with showDeniedTip a
     * denial is also told to the user.
     */
    public static void doAuthPermissionCall(Activity activity, PermissionCall call, String[] permissions, boolean showDeniedTip) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                call.onResult(all);
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (showDeniedTip) {
                    Toast.makeText(activity, "请在设置中开启所需权限", Toast.LENGTH_SHORT).show();
                }
                call.onResult(false);
            }
        });
    }
}
