/*
 * A popup window that slides in at the bottom of the screen and shows a vertical list of album
 * programs. The caller hands it an adapter through setAdaptor and then calls one of the show
 * methods. The window closes on any touch that reaches its content view. show puts the window's
 * bottom edge on the screen's bottom edge, and shows it again once the content has been laid out
 * and its height is known.
 */
package com.fenralia.app.newsmodule.activity.audio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

public class AudioAlbumProgramWinX extends PopupWindow {
    protected View contentView;
    protected Context mContext;
    private RecyclerView recyclerView;

    public AudioAlbumProgramWinX(Context context) {
        // The window fills the parent's width, and its height wraps the inflated content.
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置可以获取外部触摸事件
        setOutsideTouchable(true);
        mContext = context;
        // The view is inflated with no parent, since the popup itself hosts it.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.aduio_album_program_list_win, null);
        setContentView(contentView);
        // The content view handles the touch first so that its normal return value is reported,
        // and then the window is dismissed on every event that reaches this view.
        contentView.setOnTouchListener((v, event) -> {
            boolean ret = contentView.onTouchEvent(event);
            //点击任意处可取消本窗口
            dismiss();
            return ret;
        });
        // The list is vertical, with one program per row, and the rows come from the adapter set
        // later.
        recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayout);
        setAnimationStyle(R.style.BottomDialog_Animation2);
    }

    public void setAdaptor(AudioAlbumProgramAdapter adaptor) {
        recyclerView.setAdapter(adaptor);
    }

    // 显示pop
    public void show(View rootView) {
        // Dismissing first means a window that is already open is placed again, because
        // showAtLocation does nothing while the popup is showing.
        dismiss();

        // The y offset is the screen height minus the content height, measured from the top-left
        // corner because gravity is 0. For example, a 2000px screen and 600px of content give y =
        // 1400, so the window ends at the bottom of the screen.
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        // Before the first layout the height is 0, so the first show below lands at the full
        // screen height. The listener fires once after measuring, removes itself, and shows the
        // window again at the corrected offset.
        if (contentView.getHeight() <= 0) {
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    dismiss();
                    int height = mContext.getResources().getDisplayMetrics().heightPixels;
                    showAtLocation(rootView, 0, 0, height - contentView.getHeight());
                    return true;
                }
            });
        }
        showAtLocation(rootView, 0, 0, height - contentView.getHeight());
    }

    /**
     * The title frame's visibility is set before positioning, so the measured height includes or
     * leaves out the title.
     */
    public void show(View rootView, boolean showTitle) {
        if (!showTitle) {
            View tv = contentView.findViewById(R.id.frame_title);
            tv.setVisibility(View.GONE);
        } else {
            View tv = contentView.findViewById(R.id.frame_title);
            tv.setVisibility(View.VISIBLE);
        }
        show(rootView);
    }
}
