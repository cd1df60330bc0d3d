package com.fenralia.app.assembly.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The new-version dialog: the version and what is new, "upgrade" opens the download address in the
 * browser. A forced update (setIsforece(true)) cannot be dismissed, and leaving it closes the app;
 * otherwise "later" just closes the dialog. getUpdateDialogAfter is the same offer made again after
 * the user put it off, always one that can be put off.
 */
public class UpdateUiFactory {
    private boolean isForce;

    public void setIsforece(boolean force) {
        isForce = force;
    }

    public AlertDialog getUpdateDialog(Activity activity, String message, String url, String version) {
        return show(activity, message, url, version, isForce);
    }

    public AlertDialog getUpdateDialogAfter(Activity activity, String message, String url, String version) {
        return show(activity, message, url, version, false);
    }

    private AlertDialog show(Activity activity, String message, String url, String version, boolean force) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle((version == null ? "" : version) + "发现新版本")
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton("立即升级", (d, which) -> {
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    if (force) {
                        activity.finish();
                    }
                })
                .setNegativeButton(force ? "退出" : "以后再说", (d, which) -> {
                    if (force) {
                        activity.finish();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
