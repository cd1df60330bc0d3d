/*
 * A TextSwitcher that shows one line from a list at a time and slides to the next on a timer.
 * setAnimTime installs this view as the factory and sets the slide animations, setTextStillTime
 * builds the Handler that drives the loop, and startAutoScroll and stopAutoScroll start and cancel
 * it. setTextStillTime must run before startAutoScroll, and style fields must be set before
 * setAnimTime, because makeView reads them when the switcher builds its views.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenralia.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件：垂直滚动的文本 VerticalTextview
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Handler 发送消息的标记，用于循环
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;
    /**
     * 停止滚动
     */
    private static final int STATE_PAUSE = 2;
    /**
     * 开始滚动
     */
    private static final int STATE_SCROLL = 3;
    private Context mContext;
    /**
     * Holds the last TextView that makeView built; the switcher builds two, so this is the second
     * of them.
     */
    public TextView mTextView;
    /**
     * 文本大小
     */
    private float mTextSize = 16;
    /**
     * 文本间隔
     */
    private int mPadding = 5;
    /**
     * 文本的颜色
     */
    private int textColor = Color.parseColor("#999999");
    /**
     * 滚动的状态
     */
    private int mScrollState = STATE_PAUSE;

    //是否是子页面，
    public boolean fragmentTop = false;

    /**
     * Count of texts shown so far minus one; -1 means nothing has been shown since the list was
     * last set. The shown index is currentId % textList.size().
     */
    private int currentId = -1;

    /**
     * 需要显示的所有文本
     */
    private List<String> textList;
    /**
     * 消息类
     */
    private Handler handler;
    private OnItemClickListener itemClickListener;
    //html
    public boolean isSetHtml = false;

    private Runnable postDelayAction;

    public VerticalTextview(Context context, AttributeSet set) {
        super(context, set);
        this.mContext = context;
        textList = new ArrayList<>();
    }

    /**
     * Only affects TextViews built after this call; the two views already made by the factory keep
     * their old size, padding and color.
     */
    public void setText(float textSize, int textPading, int textColor) {
        this.mTextSize = textSize;
        this.mPadding = textPading;
        this.textColor = textColor;
        this.requestLayout();
    }


    public VerticalTextview(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public List<String> getTextList() {
        return textList;
    }

    /**
     * 设置View进入及退出的动画
     */
    public void setAnimTime(long animTime) {
        setFactory(this);
        // animTime serves as both the duration in milliseconds and the slide distance in pixels:
        // with 300, new text rises from 300 px below and old text leaves 300 px upward, each over
        // 300 ms.
        Animation in = new TranslateAnimation(0.0F, 0.0F, animTime, 0);
        in.setDuration(animTime);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0.0F, 0.0F, 0, -animTime);
        out.setDuration(animTime);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);

    }

    /**
     * 设置文本停留的时间(即每隔多久滚动一次)
     *
     * @param time
     */
    public void setTextStillTime(final long time) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLAG_START_AUTO_SCROLL:
                        if (textList.size() > 0) {
                            // Incremented before use, so the first tick after setTextList shows
                            // index 0; with three texts the indexes run 0, 1, 2, 0.
                            currentId++;
                            if (isSetHtml) {
                                setText(Html.fromHtml(textList.get(currentId % textList.size())));
                            } else {
                                setText(textList.get(currentId % textList.size()));
                            }
                        }
                        // Reposts itself even when the list is empty, so the loop keeps running
                        // until stopAutoScroll or detach removes the message.
                        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                        break;
                }
            }
        };
    }

    /**
     * 需要显示的文本
     *
     * @param titles
     */
    public void setTextList(List<String> titles) {
        textList.clear();
        textList.addAll(titles);
        // Resets the cycle so the next tick shows the first new title.
        currentId = -1;
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        // Clearing pending ticks first keeps repeated calls from running two loops at once; the
        // first tick is then sent with no delay.
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        mScrollState = STATE_SCROLL;
        handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        mScrollState = STATE_PAUSE;
        if (null != handler) {
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
        }
    }

    /**
     * 设置Factory 重写接口方法
     */
    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        /**
         * 设置文本的对齐方式
         */
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        /**
         * 设置最大行
         */
        t.setMaxLines(1);
        t.setIncludeFontPadding(false);
        /**
         * 文本的内边距
         */
        if (!fragmentTop) {
            // Without fragmentTop the text is indented 36 dp on the left; the bottom padding is 0
            // in both cases.
            t.setPadding(DisplayUtils.INSTANCE.dp2px(mContext, 36), mPadding, mPadding,
                        0);

        } else {
            t.setPadding(mPadding, mPadding, mPadding,
                    0);
        }
        /**
         * 颜色
         */
        t.setTextColor(textColor);
        /**
         * 文本大小
         */
        t.setTextSize(mTextSize);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setClickable(true);
        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the index of the text now shown, and nothing before the first tick.
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        };
        t.setOnClickListener(click);
        mTextView = t;
        return t;
    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListene) {
        this.itemClickListener = itemClickListene;
    }

    public boolean isScroll() {
        return mScrollState == STATE_SCROLL;
    }

    public boolean isPause() {
        return mScrollState == STATE_PAUSE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAutoScroll();

        if (handler!=null) {
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
            handler.removeCallbacksAndMessages(null);
        }

        if (postDelayAction!=null) {
            removeCallbacks(postDelayAction);
        }
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Only one delayed runnable is tracked: each new post cancels the previous one, whoever
        // posted it, so detach can remove the pending one.
        if (postDelayAction != null) {
            removeCallbacks(postDelayAction);
        }
        postDelayAction = action;

        return super.postDelayed(action, delayMillis);
    }
}
