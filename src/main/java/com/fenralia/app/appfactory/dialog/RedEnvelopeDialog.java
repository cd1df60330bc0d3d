/*
 * A dialog whose whole content is one vertical, centred column of text rows, one per red envelope,
 * over 80%-opaque black. A tap on the column dismisses it.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.appfactory.model.RedEnvelopeListData;

/** Shows the red envelopes a user has been given (what each is for and its amount); a tap closes it. */
public class RedEnvelopeDialog extends Dialog {
    private final LinearLayout box;

    public RedEnvelopeDialog(Context context) {
        super(context);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xCC000000);
        box.setOnClickListener(v -> dismiss());
        setContentView(box);
    }

    public void setRedEnvelopeListData(RedEnvelopeListData data) {
        // Rows from the previous call are cleared first, so each call replaces the list; null data
        // or a null list leaves it empty.
        box.removeAllViews();
        if (data == null || data.list == null) {
            return;
        }
        for (RedEnvelopeListData.RedEnvelope envelope : data.list) {
            TextView row = new TextView(getContext());
            // Each row is the title, two spaces, then the amount in its string form.
            row.setText(envelope.title + "  " + envelope.money);
            row.setTextColor(Color.parseColor("#FFFFD54F"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setPadding(0, 12, 0, 12);
            box.addView(row);
        }
    }
}
