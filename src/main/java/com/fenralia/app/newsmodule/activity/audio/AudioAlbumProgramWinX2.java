/*
 * A popup anchored to the bottom of the screen, showing a four-column grid of programs to pick
 * from, with a title, a close button and a dark overlay. The caller sets the adapter and the
 * title, can call changeDarMode so the overlay follows the stored black-mode flag, and then calls
 * show. show aligns the window's bottom with the screen's bottom. If the content has not been
 * measured yet, it shows the window once more after the first pre-draw, when the real height is
 * known.
 */
package com.fenralia.app.newsmodule.activity.audio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;

public class AudioAlbumProgramWinX2 extends PopupWindow {
    protected View contentView;
    protected Context mContext;
    private View maskView;
    private RecyclerView recyclerView;
    private TextView titleTv;
    private TextView tv_close;

    public AudioAlbumProgramWinX2(Context context) {
        // Full width, with the height taken from the inflated layout.
        super(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置可以获取外部触摸事件
        setOutsideTouchable(true);
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.aduio_album_select_program_list_win, null);
        setContentView(contentView);
        maskView = contentView.findViewById(R.id.dark_mask);
        titleTv = contentView.findViewById(R.id.titleTv);
        tv_close = contentView.findViewById(R.id.tv_close);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        // The grid has four spans, so each program cell takes a quarter of the row.
        GridLayoutManager linearLayout = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(linearLayout);
        // The decoration receives the same span count of 4, so its spacing lines up with the
        // grid's columns, and the gap is the dimen4 pixel size.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, context.getResources().getDimensionPixelSize(R.dimen.dimen4), true));
        // 消费内容区点击，避免穿透
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The close button dismisses the window. ClickUtils.delayClickable is called on the button
        // before that.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                dismiss();
            }
        });
        setAnimationStyle(R.style.BottomDialog_Animation2);
    }

    public void setAdaptor(SelectProgramAdapter adaptor) {
        recyclerView.setAdapter(adaptor);
    }

    public void setTitleStr(String title) {
        titleTv.setText(title);
    }

    // 显示pop
    public void show(View rootView) {
        // The window is dismissed first, because a popup that is already showing ignores
        // showAtLocation. Without this, calling show again would not move it.
        dismiss();

        // The offset is the screen height minus the content height, with gravity 0 meaning it
        // counts from the top. A 1920px screen with 800px of content gives y = 1120.
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        // A zero height means layout has not happened yet. The pre-draw listener removes itself,
        // so it runs once, then dismisses the window and shows it again using the measured height.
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
     * Reads BLACK_MODE from the default MMKV store, falling back to false when the key is missing.
     * The mask is visible only when the flag is true. Nothing here watches the value, so this must
     * be called again for a later change to show up.
     */
    public void changeDarMode() {
        MMKV sp = MMKV.defaultMMKV();
        boolean vv = sp.getBoolean("BLACK_MODE", false);
        if (vv) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }
}
