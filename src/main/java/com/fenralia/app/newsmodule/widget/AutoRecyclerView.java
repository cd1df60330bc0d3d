/*
 * A RecyclerView that moves forward one item at a time on a timer, and that can size itself to all
 * of its content inside an outer scrolling parent. Each tick posts a Runnable that smooth-scrolls
 * from the first visible item to the next one, or jumps back to position 0 past maxSize, and then
 * schedules the next tick. Only one tick is pending at a time, because every scheduling first
 * removes the previous one. Touch, attach and detach pause and restart this loop through the
 * shared isStop and isAutoNext flags, and isEmbed changes how the view measures and handles focus.
 */
package com.fenralia.app.newsmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

public class AutoRecyclerView extends RecyclerView {

    /**
     * 真实的 item停留时间
     */
    public int keepTime = 3000;
    /**
     * 真实的 item最大个数
     */
    public int maxSize = Integer.MAX_VALUE;

    /**
     * 为 true 时停止自动滚动
     */
    public boolean isStop = false;

    /**
     * Read from the isEmbed XML attribute; the one-argument constructor skips init, so a view
     * built in code keeps false until setEmbed is called.
     */
    private boolean isEmbed = false;

    public AutoRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the attribute, recycles the TypedArray, then goes through setEmbed so the focus rule
     * is applied the same way as a runtime change.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoRecyclerView);
        isEmbed = array.getBoolean(R.styleable.AutoRecyclerView_isEmbed, false);
        //释放资源
        array.recycle();
        setEmbed(isEmbed);
    }

    /**
     * 动态改变嵌入状态
     */
    public void setEmbed(boolean isEmbed) {
        try {
            this.isEmbed = isEmbed;
            // Only true changes focusability; passing false updates the flag used by onMeasure but
            // leaves focus blocking as it was.
            if (isEmbed) {//阻止子控件获取焦点
                setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            if (isEmbed) {
                // Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
                // MeasureSpec; with AT_MOST the list measures every item and takes their full
                // height instead of the parent's limit, while the width spec passes through
                // unchanged.
                int expandSpec = View.MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
                super.onMeasure(widthSpec, expandSpec);
                setNestedScrollingEnabled(false);//让滑动事件传递给ScrollView
            } else {
                super.onMeasure(widthSpec, heightSpec);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created once and reused; each tick only resets its target position.
     */
    LinearSmoothScroller smoothScroller;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * 是否自动滚动
     */
    public boolean isAutoNext;
    private Runnable runnable;
    /**
     * Target of the latest tick, e.g. first visible position 3 gives 4.
     */
    private int changePosition;

    /**
     * 下一个
     */
    private void moveNext() {
        // Clears any queued tick so calls from touch, attach and setAutoNext never stack two
        // loops.
        removeAction();
        if (isStop) {
            return;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (isStop) {
                        return;
                    }
                    // Re-read each tick, so a layout manager set after auto-scroll started is
                    // picked up; if the cache is still null, scrolling is skipped but the loop
                    // still reschedules.
                    if (getLayoutManager() != null
                            && getLayoutManager() instanceof LinearLayoutManager) {
                        mLinearLayoutManager = ((LinearLayoutManager) getLayoutManager());
                    }
                    if (mLinearLayoutManager != null && isAutoNext && !isStop) {
                        //当前位置 + 1
                        changePosition = mLinearLayoutManager.findFirstVisibleItemPosition() + 1;
                        // Example with maxSize 5: first visible 4 gives 5, which is above 4, so
                        // the list jumps to 0 without animation; first visible 2 gives 3 and
                        // smooth-scrolls.
                        if (changePosition > maxSize - 1) {
                            scrollToPosition(0);
                        } else {
                            mLinearLayoutManager.startSmoothScroll(setSmoothScroller(changePosition));
                        }
                    }
                    if (isAutoNext && !isStop) {
                        // The next tick is posted from inside the current one, so the loop keeps
                        // running until isAutoNext or isStop turns it off.
                        moveNext();
                    }
                } catch (Exception e) {
                }
            }
        };
        //防止发送在销毁之后
        if (isStop) {
            return;
        }
        postDelayed(runnable, keepTime);
    }

    private LinearSmoothScroller setSmoothScroller(int changePosition) {
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(getContext()) {
                //代表这个item最终停留在recyclerView的什么位置，有 START，END，CENTER三种
                @Override
                protected int getHorizontalSnapPreference() {
                    // Horizontal lists line the target up with the start edge.
                    return SNAP_TO_START;

                }

                @Override
                protected int getVerticalSnapPreference() {
                    return -1;
                }
            };
        }

        smoothScroller.setTargetPosition(changePosition);
        return smoothScroller;
    }

    /**
     * 设置是否是自动滚动 true 自动滚动
     */
    public void setAutoNext(boolean isAutoNext) {
        try {
            this.isAutoNext = isAutoNext;
            // Turning on clears isStop, which detach or an earlier off may have set, and restarts
            // the timer from a full keepTime; turning off sets isStop so a tick that is already
            // running does not reschedule.
            if(isAutoNext){
                isStop = false;
                removeAction();
                moveNext();
            }else{
                isStop = true;
                removeAction();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除异步
     */
    private void removeAction() {
        try {
            if (runnable != null) {
                // Nulling the reference lets later calls skip removal.
                removeCallbacks(runnable);
                runnable = null;
            }
        } catch (Exception e) {
        }
    }

    public boolean isTemp = false;
    private float tempX = 0, tempY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // DOWN pauses by dropping the queued tick; UP or CANCEL starts a fresh keepTime delay, so
        // the next advance comes keepTime after the finger lifts, unless isStop makes moveNext
        // return early.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //触摸时 停止循环
                removeAction();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAutoNext) {
                    moveNext();
                }
                break;
        }

        try {
            // When isTemp is on, raw screen coordinates are compared between successive events.
            if(isTemp){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tempX = event.getRawX();
                        tempY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float lastX = event.getRawX();
                        float lastY = event.getRawY();
                        float detX = Math.abs(lastX - tempX);
                        float detY = Math.abs(lastY - tempY);
                        //横向滑动为主时 不让父控件拦截
                        if (detX > detY) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        tempX = lastX;
                        tempY = lastY;
                        break;
                }
            }
        } catch (Exception e) {
        }

        // The base dispatch always runs, so pausing and the intercept request never consume the
        // event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop when the view returns to a window, provided auto-scroll was on.
        if(isAutoNext){
            isStop = false;
            moveNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //屏幕 不可见时 或者 页面关闭时 停止自动滚动
        isStop = true;
        removeAction();
    }
}
