/*
 * Slide-up panel that inflates view_show_alls_layout and lists drama items through a
 * PianhuaAdapter in a list view with pull refresh and load turned off. Its position is the View
 * scroll offset: init scrolls by the screen height, show and dismiss start Scroller animations
 * that computeScroll applies frame by frame, and onTouchEvent drags the panel and settles it on
 * release. isShow and isMoving are shared by these paths, so show and dismiss do nothing while an
 * animation runs, and changed reports the state to the onStatusListener.
 */
package com.fenralia.app.newsmodule.drama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ShowAllView extends RelativeLayout {
    private static final String TAG = "LoginView";
    public PianhuaAdapter mShowAallAdapter;
    public XRefreashListView mShowAllList;
    public onStatusListener statusListener;
    RelativeLayout mDragTittle;
    TextView mTitles;
    private Scroller mScroller;
    private int mScreenHeigh = 0;
    private int mScreenWidth = 0;
    private int downY = 0;
    private int moveY = 0;
    private int scrollY = 0;
    private int upY = 0;
    /**
     * Set by startMoveAnim and cleared by computeScroll once the Scroller has finished.
     */
    private Boolean isMoving = false;
    /**
     * Filled by a posted runnable; until it runs the value is 0, so show or dismiss called before
     * then animate over zero distance.
     */
    private int viewHeight = 0;
    /**
     * 是否显示
     */
    public boolean isShow = false;
    /**
     * 是否可以滑动
     */
    public boolean mEnabled = true;
    /**
     * 点击外部是否消失
     */
    public boolean mOutsideTouchable = true;

    private int mDuration = 800;

    public ShowAllView(Context context) {
        super(context);
        init(context);
    }

    public ShowAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setContentDescription(this.getClass().getSimpleName());
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        mScroller = new Scroller(context);
        mScreenHeigh = BaseTools.getWindowHeigh(context);
        mScreenWidth = BaseTools.getWindowWidth(context);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Inflated with a null parent, so the layout's own root params are dropped and the
        // MATCH_PARENT by WRAP_CONTENT params given to addView apply.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_show_alls_layout, null);
        addView(view
                , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT));

        //必须设置，alpha-0~255透明度
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The height is zero before layout, so it is read in a runnable posted to the view, which
        // runs once the view has been laid out.
        view.post(new Runnable() {

            @Override
            public void run() {
                //获取布局的高度
                viewHeight = view.getHeight();
            }
        });
        //将View隐藏在屏幕外
        scrollTo(0, mScreenHeigh);
        mShowAllList = (XRefreashListView) view.findViewById(R.id.show_all_container);
        ImageView closeButton = (ImageView) view.findViewById(R.id.close_the_window);
        mDragTittle = (RelativeLayout) view.findViewById(R.id.driag_title);
        mTitles = (TextView) view.findViewById(R.id.tx_positive_title);
        mShowAallAdapter = new PianhuaAdapter();
        mShowAllList.setAdapter(mShowAallAdapter);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mShowAllList.setPullLoadEnable(false);
        mShowAllList.setPullRefreshEnable(false);
    }

    public void setTitles(String title) {
        mTitles.setText(title);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, touches always go to the children; otherwise the default
        // RelativeLayout decision applies.
        if (!mEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Gives the adapter a fresh set of image options with the same settings and switches it from
     * the three-item preview to every item.
     */
    public void setData(ArrayList<DramaHelper.DramaRelatedInfos> listDrama) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions
                .Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .showImageForEmptyUri(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .build();
        mShowAallAdapter.displayImageOptions = displayImageOptions;
        mShowAallAdapter.setData(listDrama, true);
        mShowAallAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // downY is set on ACTION_DOWN and each ACTION_MOVE measures from it, so scrollY is
        // positive when the finger moves down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                Log.w(TAG, "downY = " + downY);
                // Returning true consumes the down event while shown, so this view receives the
                // following move and up events.
                if (isShow) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getY();
                scrollY = moveY - downY;

                if (scrollY > 0) {
                    if (isShow) { //判断是否显示
                        // A negative offset moves the content down, so a 100-pixel downward drag
                        // scrolls to -100 and the panel follows the finger.
                        scrollTo(0, -Math.abs(scrollY));
                    }

                } else {
                    //如果未显示且布局距离屏幕底部的距离不大于布局高度时才进行操作
                    if ((mScreenHeigh - getTop()) <= viewHeight && !isShow) {
                        scrollTo(0, Math.abs(viewHeight - this.scrollY));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                upY = (int) event.getY();
                if (isShow) {
                    // A release past half the height, e.g. offset -350 with viewHeight 600,
                    // animates from -350 by -250 to -600 and marks the panel hidden; otherwise it
                    // animates back to offset 0.
                    if (getScrollY() <= -(viewHeight / 2)) {
                        startMoveAnim(getScrollY(), -(viewHeight + getScrollY()), mDuration);
                        isShow = false;
                        Log.w("isShow", "false");
                    } else {
                        startMoveAnim(getScrollY(), -getScrollY(), mDuration);
                        isShow = true;
                        Log.w("isShow", "true");
                    }
                }
                Log.w("this.getScrollY()", getScrollY() + "");
                // Runs on every up event, so the listener hears the current state even when
                // nothing changed.
                changed();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                Log.w(TAG, "ACTION_OUTSIDE");
                break;

        }
        return super.onTouchEvent(event);

    }

    /**
     * dy is a distance, so the Scroller ends at startY + dy; invalidate triggers the redraw whose
     * computeScroll drives the animation.
     */
    public void startMoveAnim(int startY, int dy, int duration) {
        isMoving = true;
        mScroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current offset and posts another redraw until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isMoving = true;
        } else {
            //滚动到结束位置
            isMoving = false;
        }
        super.computeScroll();
    }

    public void show() {
        //从隐藏位置移动到显示位置
        if (!isShow && !isMoving) {
            // Animates from -viewHeight to 0; isShow is set and reported at once, before the
            // animation finishes.
            startMoveAnim(-viewHeight, viewHeight, mDuration);
            isShow = true;
            Log.w("isShow", "true");
            changed();
        }
    }

    public void dismiss() {
        //从布局位置移动到布局隐藏处
        if (isShow && !isMoving) {
            startMoveAnim(0, -viewHeight, mDuration);
            isShow = false;
            Log.w("isShow", "false");
            changed();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isSlidingEnabled() {
        return mEnabled;
    }

    public void setSlidingEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    public void setOnStatusListener(onStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setOutsideTouchable(boolean mOutsideTouchable) {
        this.mOutsideTouchable = mOutsideTouchable;
    }

    public void changed() {
        if (this.statusListener != null) {
            if (isShow) {
                this.statusListener.onShow();
            } else {
                this.statusListener.onDismiss();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public interface onStatusListener {
        void onShow();

        void onDismiss();
    }

}
