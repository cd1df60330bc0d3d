package com.fenralia.app.reslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.reslib.R;

/**
 * Binding for R.layout.update_layout, the new-version notice laid over a screen: one field per view
 * with an id, and getRoot() the layout's root.
 */
public final class UpdateLayoutBinding {
    private final View root;
    public final TextView t2;
    public final TextView tvMessage;
    public final TextView txMakesure;
    public final TextView txCancel;

    private UpdateLayoutBinding(View root) {
        this.root = root;
        t2 = root.findViewById(R.id.t2);
        tvMessage = root.findViewById(R.id.tvMessage);
        txMakesure = root.findViewById(R.id.txMakesure);
        txCancel = root.findViewById(R.id.txCancel);
    }

    public static UpdateLayoutBinding inflate(LayoutInflater inflater) {
        return new UpdateLayoutBinding(inflater.inflate(R.layout.update_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
