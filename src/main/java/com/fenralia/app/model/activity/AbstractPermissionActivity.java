/*
 * Runs a two-stage runtime-permission flow when the activity is created. The normal permissions
 * are checked or requested first, then the must permissions, and allPermissionAllowed runs once
 * the must set is held. Below API 23 the flow is skipped and allPermissionAllowed is called
 * directly. The two flags record which stage's request is outstanding, so
 * onRequestPermissionsResult knows whether to move on to the must stage or to judge the must
 * result. When must permissions stay refused, a non-cancelable dialog passes control to
 * PermissionRequestImpl, which ends in allPermissionAllowed or someOnePermissionDenied.
 */
package com.fenralia.app.model.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.reslib.R;
import com.utils.DialogUtils;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public abstract class AbstractPermissionActivity extends FragmentActivity4ChangeTheme {

    //是否开始请求普通权限
    boolean isInvokeNormalPermissions = false;
    //是否开始请求必要权限
    boolean isInvokeMustPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist from API 23 (M); on older versions, permissions
        // granted at install are treated as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkNormalPermissions();
        } else {
            allPermissionAllowed();
        }
    }

    /**
     * 检测普通权限权限
     */
    final void checkNormalPermissions() {

        // An empty normal list skips straight to the must stage, and a request is made only when
        // at least one listed permission is missing.
        if (getNormalPermissons().length > 0) {
            if (PermissionUtils.hasSelfPermissions(this,getNormalPermissons())) {
                checkMustPermissions();
            } else {
                isInvokeNormalPermissions = true;
                // The request code is the array length, which onRequestPermissionsResult compares
                // with the returned array length; for example, two normal permissions are
                // requested with code 2.
                ActivityCompat.requestPermissions(this, getNormalPermissons(), getNormalPermissons().length);
            }
        } else {
            checkMustPermissions();
        }
    }

    /**
     * 检测必要权限
     */
    final void checkMustPermissions() {
        // Clearing the normal flag here means a later result is no longer taken as an answer to
        // the normal stage.
        isInvokeNormalPermissions = false;
        if (getMustPermissons().length > 0) {
            if (PermissionUtils.hasSelfPermissions(this,getMustPermissons())) {
                allPermissionAllowed();
            } else {
                isInvokeMustPermissions = true;
                ActivityCompat.requestPermissions(this, getMustPermissons(), getMustPermissons().length);
            }
        } else {
            allPermissionAllowed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!useRxPermissions) {
            // A result is handled only when the returned permission count equals the request code,
            // that is, the length used when requesting; an empty result from an interrupted
            // request is ignored.
            if (permissions.length > 0 && permissions.length == requestCode) {
                if (isInvokeNormalPermissions) {//普通权限请求返回
                    // Normal permissions are not enforced: whatever the user granted, the flow
                    // moves on to the must stage.
                    checkMustPermissions();
                } else if (isInvokeMustPermissions) {//必要权限请求返回
                    // If every must permission was granted, the flow finishes. If the system still
                    // allows a rationale, the request is repeated. Otherwise the dialog is shown.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        allPermissionAllowed();
                    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, getMustPermissons())) {
                        ActivityCompat.requestPermissions(this, getMustPermissons(), getMustPermissons().length);
                    } else {
                        showNoPermissionsDialog();
                    }
                }
            }
        }
    }

    public void showNoPermissionsDialog() {
        showRationaleDialog(R.string.note_give_permission, new PermissionRequestImpl(this));
    }

    public final void showRationaleDialog(int messageResId, final PermissionRequest request) {

        // When DialogUtils.canShowDialog refuses, no dialog appears, so neither request callback
        // runs and the flow stops here.
        if (DialogUtils.canShowDialog(this)) {
            new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            request.proceed();
                        }
                    })
                    .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            request.cancel();
                        }
                    })
                    .setCancelable(false)
                    .setTitle(R.string.help)
                    .setMessage(messageResId)
                    .show();

        }
    }

    public abstract void allPermissionAllowed();

    public abstract void someOnePermissionDenied();

    /**
     * Both permission lists are read again on every check, and the request code comes from their
     * length, so a subclass must return the same content between a request and its result.
     */
    public abstract String[] getNormalPermissons();

    public abstract String[] getMustPermissons();

    /**
     * Each callback returns early once the weakly held activity has been cleared.
     */
    final class PermissionRequestImpl implements PermissionRequest {

        final WeakReference<Activity> weakTarget;

        PermissionRequestImpl(Activity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            if (weakTarget.get() == null) return;
            // proceed checks the must permissions again. If they are now held, the flow completes;
            // otherwise the app's settings are opened through Utility and the denial callback
            // runs.
            if (PermissionUtils.hasSelfPermissions(weakTarget.get(), getMustPermissons())) {
                allPermissionAllowed();
            } else {
                Utility.getAppDetailSettingIntent(weakTarget.get());
                someOnePermissionDenied();
            }
        }

        @Override
        public void cancel() {
            if (weakTarget.get() == null) return;
            someOnePermissionDenied();
        }
    }
}
