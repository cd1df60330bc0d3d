/*
 * Builds the whole layout in code: a white column with a title, a fixed-height scroll box for the
 * agreement text, and a close button. setContentData fills the text later; until then the box is
 * empty.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Tells the user that the user agreement has changed: the new text (setContentData, HTML allowed)
 * in a scrolling box, and a button that closes the dialog once it has been read.
 */
public class UserAgreementDialog extends Dialog {
    private final TextView content;

    public UserAgreementDialog(Context context) {
        super(context);
        // 20dp converted to pixels, the unit every padding and height below is built from; at
        // density 3 it is 60px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(context);
        title.setText("用户协议更新");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#FF333333"));
        box.addView(title);
        ScrollView scroll = new ScrollView(context);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#FF666666"));
        content.setPadding(0, pad / 2, 0, pad / 2);
        scroll.addView(content);
        // The scroll box is 15 × pad, that is 300dp high, so text longer than that scrolls inside
        // it instead of growing the dialog.
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 15));
        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setTextColor(Color.parseColor("#FFE52E2E"));
        ok.setPadding(0, pad / 2, 0, pad / 2);
        ok.setOnClickListener(v -> dismiss());
        box.addView(ok);
        setContentView(box);
    }

    public void setContentData(String data) {
        // Null shows nothing; otherwise the HTML is rendered into styled text.
        content.setText(data == null ? "" : Html.fromHtml(data));
    }
}
