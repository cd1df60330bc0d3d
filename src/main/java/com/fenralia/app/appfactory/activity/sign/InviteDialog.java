package com.fenralia.app.appfactory.activity.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity;
import com.fenralia.app.newsmodule.utils.ToastUtil;

/**
 * The surprise card shown once a phone number is bound: the user's own invitation code, which
 * 复制 puts on the clipboard and 邀请好友 takes to the invite page (with shareUrl when given).
 */
public class InviteDialog extends Dialog {

    public InviteDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_invite_card);
    }

    public void setData(final Activity activity, final String invitationCode, final String shareUrl) {
        ((TextView) findViewById(R.id.invite_card_code)).setText(invitationCode);
        findViewById(R.id.invite_card_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("invitation_code", invitationCode));
            ToastUtil.show(activity, R.string.invite_card_copied);
        });
        findViewById(R.id.invite_card_invite).setOnClickListener(v -> {
            Intent intent = new Intent(activity, InviteMyCodeActivity.class);
            intent.putExtra("share_url", shareUrl);
            activity.startActivity(intent);
            dismiss();
        });
    }
}
