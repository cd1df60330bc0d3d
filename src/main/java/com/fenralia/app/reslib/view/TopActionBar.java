package com.fenralia.app.reslib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The title bar of a navigate page: a centred title (setTitle), or the app's own list title when
 * the server sets one (setTopBarTitile): a picture for content_list_title_type 2, a text for type 1.
 */
public class TopActionBar extends FrameLayout {
    private final TextView titleView;
    private final ImageView titleImage;

    public TopActionBar(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setMaxLines(1);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleImage = new ImageView(context);
        titleImage.setVisibility(GONE);
        titleImage.setAdjustViewBounds(true);
        addView(titleImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        titleImage.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    /** Shows the server's list title in place of title; false, showing nothing, when the server sets none. */
    public boolean setTopBarTitile(String title) {
        AppFactoryGlobalConfig.ServerAppConfigInfo info = AppFactoryGlobalConfig.getAppServerConfigInfo(getContext());
        String listTitle = info == null ? null : info.getContent_list_title();
        if (TextUtils.isEmpty(listTitle)) {
            return false;
        }
        if (info.getContent_list_title_type() == 2) {
            titleView.setVisibility(GONE);
            titleImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(listTitle).into(titleImage);
            return true;
        }
        if (info.getContent_list_title_type() == 1) {
            setTitle(listTitle);
            return true;
        }
        return false;
    }

    public void destory() {
        if (titleImage.getParent() == null) {
            return;
        }
        Glide.with(getContext().getApplicationContext()).clear(titleImage);
    }
}
