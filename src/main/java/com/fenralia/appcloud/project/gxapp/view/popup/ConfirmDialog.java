package com.fenralia.appcloud.project.gxapp.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * A centred dialog built from a layout whose given views report their clicks to one listener.
 * The dialog on screen is kept in dialog, so a click handler can close it.
 */
public class ConfirmDialog {
    public static Dialog dialog;

    public static Dialog show(Activity activity, int layoutId, View.OnClickListener listener, int... clickIds) {
        Dialog shown = new Dialog(activity);
        shown.setContentView(layoutId);
        for (int id : clickIds) {
            shown.findViewById(id).setOnClickListener(listener);
        }
        dialog = shown;
        shown.show();
        return shown;
    }
}
