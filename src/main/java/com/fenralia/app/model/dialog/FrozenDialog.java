package com.fenralia.app.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.reslib.R;

public class FrozenDialog extends Dialog {
    private TextView tvIKnow;
    private ImageView ivClose;
    private String data;
    public FrozenDialog(Context context) {
        // Default style used when the caller gives no theme.
        this(context,R.style.red_envelope_theme_dialog);
    }
    public FrozenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FrozenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById returns null until the
        // layout is inflated.
        setContentView(R.layout.dialog_user_frozen);
        initView();
    }

    private void initView(){
        tvIKnow = findViewById(R.id.tv_i_known);
        ivClose = findViewById(R.id.iv_close);
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The activity is looked up by class name at runtime; if the app has no such
                // activity, startActivity throws ActivityNotFoundException and the dismiss below
                // is not reached.
                intent.setClassName(getContext(),"com.fenralia.app.appfactory.activity.sign.ComplainActivity");
                getContext().startActivity(intent);
                // Dismissed after the launch so the dialog does not stay open behind the new
                // screen.
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setContentData(String data){
        this.data=data;
    }
}
