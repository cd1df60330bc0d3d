/*
 * Share menu shown at the bottom of the activity's window, built from a layout, focusable and
 * closed by a touch outside. Every click closes it first. A platform button then maps to its
 * number and goes to the single listener, while cancel only closes it.
 */
package com.fenralia.appcloud.project.gxapp.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenralia.app.newsmodule.R;

/**
 * 底部分享弹窗：点一个平台就收起，并把平台编号交给页面的 share(type)
 * （编号与 SocialShareControl 一致：11 微信，12 朋友圈，13 QQ，14 QQ空间，15 微博）。
 */
public class PopupShare extends PopupWindow implements View.OnClickListener {

    public interface MyClickListener {
        void share(int type);
    }

    private final Activity activity;
    private MyClickListener myClickListener;

    public PopupShare(Activity activity) {
        // The last argument, true, makes the popup focusable so the back key and outside touches
        // reach it.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A background drawable is set so an outside touch dismisses the popup; being transparent,
        // it leaves the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        int[] ids = {R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_qzone, R.id.share_weibo, R.id.share_cancel};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    public void setMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public void showPopupWindow() {
        // The decor view only anchors the window, and Gravity.BOTTOM with offsets 0,0 puts the
        // sheet on the bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id is mapped, so cancel and every platform button close the popup
        // alike.
        dismiss();
        int id = v.getId();
        int type;
        if (id == R.id.share_wx) {
            type = 11;
        } else if (id == R.id.share_wx_circle) {
            type = 12;
        } else if (id == R.id.share_qq) {
            type = 13;
        } else if (id == R.id.share_qzone) {
            type = 14;
        } else if (id == R.id.share_weibo) {
            type = 15;
        } else {
            // share_cancel, or any other id, ends here with no callback.
            return;
        }
        if (myClickListener != null) {
            myClickListener.share(type);
        }
    }
}
