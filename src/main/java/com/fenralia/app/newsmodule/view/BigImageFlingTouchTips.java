package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

/**
 * The hint a big-picture gallery shows the first time it opens: a dark cover over the page telling
 * that a swipe moves between the pictures. A tap takes it away; after it was shown once,
 * isFirstOpen answers false.
 */
public class BigImageFlingTouchTips {
    private static final String SHOWN = "BigImageFlingTouchTipsShown";
    private final Activity activity;

    public BigImageFlingTouchTips(Activity activity) {
        this.activity = activity;
    }

    public static boolean isFirstOpen(Context context) {
        return !MMKV.defaultMMKV().decodeBool(SHOWN, false);
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView tips = new TextView(activity);
        tips.setText("左右滑动查看更多图片\n点击任意处关闭");
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tips.setBackgroundColor(0xB3000000);
        tips.setOnClickListener(v -> content.removeView(tips));
        content.addView(tips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MMKV.defaultMMKV().encode(SHOWN, true);
    }
}
