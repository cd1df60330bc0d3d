/*
 * A SmartRefreshLayout with a fixed header and footer, a kernel that animates a full-height
 * two-level opening, switches that block or filter touches, and accessors for the parent's
 * protected fields. Both constructors call init, which creates the header and footer that the text
 * and color setters use. whenHideNavHeight, touchEnable and appfac are read on each startTwoLevel
 * or touch event, so changing them takes effect on the next one.
 */
package com.fenralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralia.app.reslib.R;
import com.fenralia.app.view.basicstyle.BasicStyleHeader;
import com.fenralia.app.view.basicstyle.XClassicsFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class XSmartRefreshLayout extends SmartRefreshLayout {
    BasicStyleHeader header;
    XClassicsFooter footer;
    /**
     * Makes repeated init calls skip the base setup; code a subclass adds after super.init still
     * runs each time.
     */
    boolean isInit = false;
    public Context mContext;
    //全面屏隐藏虚拟导航栏时的高度
    public int whenHideNavHeight = 0;
    public boolean touchEnable = true;
    public boolean appfac=false;
    public String name;
    private boolean isWhite;

    public XSmartRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public XSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isWhite must be read before init, since init passes it to the header; the one-argument
        // constructor leaves it false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FreshTheme);
        if (a!= null){
            isWhite = a.getBoolean(R.styleable.FreshTheme_isWhite,false);
        }
        init(context);
    }

    public void setCmp26Style(int style) { }

    public int getHeaderHeight(){
        return mHeaderHeight;
    }

    public int getFooterHeight() {
        return mFooterHeight;
    }


    public void init(Context context) {
        if (isInit){
            return;
        }
        isInit = true;
        mReboundDuration = 200;
        // Installs the kernel subclass below so its startTwoLevel replaces the default one.
        mKernel = new XRefreshKernelImpl();
        mContext = context;
        setEnableOverScrollDrag(false);
        setEnableOverScrollBounce(false);
        setEnableScrollContentWhenLoaded(true);//内容跟随移动
        header =  new BasicStyleHeader(mContext,isWhite);
        setRefreshHeader(header);
        footer = new XClassicsFooter(mContext);
        setRefreshFooter(footer);

        // Trigger rates are fractions of the header and footer heights that a drag must pass to
        // start a refresh or a load.
        setHeaderTriggerRate(0.5f);
        setFooterTriggerRate(0.6f);

        // Must follow footer creation, because this override paints the footer object directly.
        setFooterBackgroundColor(Color.WHITE);
        setEnableAutoLoadMore(false);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touchEnable false every event is consumed here and never reaches children or the
        // pull logic.
        if (touchEnable){
            boolean ret = super.dispatchTouchEvent(ev);
            if (appfac){
                // In two-level mode the event is still dispatched, but a touch above a bottom
                // strip of dimen10 height reports false; for ACTION_DOWN that tells the parent
                // this view did not take the gesture.
                if (mState == RefreshState.TwoLevel){
                    //二楼状态下，触摸点位于底部区域以上时返回false
                    if (mTouchY < getMeasuredHeight()-getResources().getDimensionPixelOffset(R.dimen.dimen10)){
                        return false;
                    }
                }
            }

            return ret;
        }
        return true;
    }

    @Override
    protected void setViceState(RefreshState state) {
        //从上拉加载状态复位时通知监听器
        if (mViceState == RefreshState.PullUpToLoad && state == RefreshState.None) {
            if (null != mOnMultiPurposeListener) {
                mOnMultiPurposeListener.onStateChanged(this, mViceState, state);
            }
        }
        super.setViceState(state);
    }

    public void isBeingDragged(boolean value){
        mIsBeingDragged = value;
    }



    public RefreshKernel getRefreshKernel() {
        return mKernel;
    }

    public RefreshContent getRefreshContent() {
        return mRefreshContent;
    }

    @Override
    public void moveSpinnerInfinitely(float maxDragHeight) {
        super.moveSpinnerInfinitely(maxDragHeight);
    }

    public void setState(RefreshState state) {
        // Sets both state fields directly, without going through the kernel.
        mState = state;
        mViceState = state;
    }

    class XRefreshKernelImpl extends RefreshKernelImpl{
        @SuppressWarnings("SameParameterValue")
        @NonNull
        @Override
        public RefreshKernel setState(RefreshState state) {
            return super.setState(state);
        }

        @Nullable
        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            return super.moveSpinner(spinner, isDragging);
        }

        @Override
        public RefreshKernel startTwoLevel(boolean enable) {


            if (enable) {
                AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mKernel.setState(RefreshState.TwoLevel);
                    }
                };
                // Opens to the larger of the nav-hidden height and the measured height: measured
                // 1920 with whenHideNavHeight 2040 gives 2040.
                int spinner = whenHideNavHeight >= getMeasuredHeight() ? whenHideNavHeight:getMeasuredHeight();
                ValueAnimator animator = animSpinner(spinner);
                // If no animation started, or one other than the rebound animator, the state
                // switches to TwoLevel at once; otherwise it switches when the opening animation
                // ends, which runs for mFloorDuration.
                if (animator == null || animator != reboundAnimator) {
                    listenerAdapter.onAnimationEnd(null);
                } else {
                    animator.setDuration(mFloorDuration);
                    animator.addListener(listenerAdapter);
                }
            } else if (animSpinner(0) == null) {
                notifyStateChanged(RefreshState.None);
            }
            return this;
        }
    }



    public void setHeaderText(String text) {
        header.setText(text);
    }

    public void setHeaderTextColor(@ColorInt int color) {
        header.setTextColor(color);
    }
    public void setFooterTextColor (@ColorInt int color){
        footer.setTextColor(color);
    }

    public void setHeaderBackgroundColor(@ColorInt int color) {
        header.setBackgroundColor(color);
    }

    public void setFooterBackgroundColor (@ColorInt int color){
        footer.setBackgroundColor(color);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success,boolean noMoreData) {
        return super.finishLoadMore(delayed, success,noMoreData);
    }
}
