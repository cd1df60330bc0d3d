package com.fenralia.appcloud.project.gxapp.view.popup;

import android.app.Dialog;
import android.content.Context;

/** The live's comment box dialog, closed once the comment is sent. */
public class CommentDialog extends Dialog {
    public CommentDialog(Context context) {
        super(context);
    }
}
