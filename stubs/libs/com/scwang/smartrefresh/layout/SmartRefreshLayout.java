// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a layout around one scrolling content view that the
// user pulls down to refresh and up to load more. It moves the header/footer with the drag, tells them and the listeners of
// each state, calls the refresh / load-more listeners and closes again when finishRefresh / finishLoadMore is called.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import static com.scwang.smartrefresh.layout.constant.RefreshState.*;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected int mHeaderHeight = SmartUtil.dp2px(60);
    protected int mFooterHeight = SmartUtil.dp2px(50);
    protected int mReboundDuration = 300;
    protected int mFloorDuration = 300;
    protected RefreshState mState = None;
    protected RefreshState mViceState = None;
    protected float mTouchY;
    protected boolean mIsBeingDragged;
    protected RefreshKernel mKernel = new RefreshKernelImpl();
    protected RefreshContent mRefreshContent;
    protected OnMultiPurposeListener mOnMultiPurposeListener;
    protected ValueAnimator reboundAnimator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore, enableAutoLoadMore = true, enableScrollContentWhenLoaded = true;
    private boolean footerNoMoreData, footerFollowWhenNoMoreData, disableContentWhenRefresh, disableContentWhenLoading;
    private float headerTriggerRate = 1f, footerTriggerRate = 1f, headerMaxDragRate = 2.5f, footerMaxDragRate = 2f;
    private int spinner, dragStartSpinner;
    private float dragStartY;
    private final int touchSlop;
    private final ViewTreeObserver.OnScrollChangedListener autoLoader = this::autoLoadIfAtEnd;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // No srl layout attributes are read. SmartRefreshLayout takes settings such as
        // srlEnableLoadMore, srlHeaderHeight and srlPrimaryColor from XML, so here every setting
        // has to be made in code.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- parts ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) setRefreshHeader((RefreshHeader) child);
            else if (child instanceof RefreshFooter && footer == null) setRefreshFooter((RefreshFooter) child);
            else if (content == null && (header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
                mRefreshContent = () -> content;
            }
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader newHeader) {
        header = (RefreshHeader) replacePart(header, newHeader);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter newFooter) {
        footer = (RefreshFooter) replacePart(footer, newFooter);
        footer.setNoMoreData(footerNoMoreData);
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return header;
    }

    public RefreshFooter getRefreshFooter() {
        return footer;
    }

    private RefreshInternal replacePart(RefreshInternal old, RefreshInternal part) {
        if (old != null) removeView(old.getView());
        View view = part.getView();
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, 0, view.getLayoutParams() != null ? view.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return part;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
        for (int i = 0; content == null && i < getChildCount(); i++) { // content added in code, not inflated (as the library finds it)
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) {
                content = child;
                mRefreshContent = () -> content;
            }
        }
        getViewTreeObserver().addOnScrollChangedListener(autoLoader);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoader);
        if (reboundAnimator != null) reboundAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        int oldHeader = mHeaderHeight, oldFooter = mFooterHeight;
        if (header != null) mHeaderHeight = measurePart(header.getView(), width, SmartUtil.dp2px(60));
        if (footer != null) mFooterHeight = measurePart(footer.getView(), width, SmartUtil.dp2px(50));
        if (header != null && oldHeader != mHeaderHeight) header.onInitialized(mKernel, mHeaderHeight, (int) (mHeaderHeight * headerMaxDragRate));
        if (footer != null && oldFooter != mFooterHeight) footer.onInitialized(mKernel, mFooterHeight, (int) (mFooterHeight * footerMaxDragRate));
        setMeasuredDimension(width, height);
    }

    private int measurePart(View view, int width, int defaultHeight) {
        LayoutParams lp = view.getLayoutParams();
        int h = lp != null && lp.height > 0 ? lp.height : defaultHeight;
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        h = Math.max(h, view.getMeasuredHeight());
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        if (header != null) {
            // Only FixedBehind gets its own placement here. Any other SpinnerStyle sits above the
            // content and moves with it as Translate does, whereas SmartRefreshLayout lays out and
            // moves Scale, FixedFront and MatchLayout parts each in its own way.
            int top = header.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : -mHeaderHeight;
            header.getView().layout(0, top, width, top + mHeaderHeight);
        }
        if (footer != null) {
            int top = footer.getSpinnerStyle() == SpinnerStyle.FixedBehind ? height - mFooterHeight : height;
            footer.getView().layout(0, top, width, top + mFooterHeight);
        }
    }

    // ---- spinner and states ----

    /** Moves content, header and footer by this offset (down > 0, up < 0) and updates the drag state. */
    protected void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        if (content != null) content.setTranslationY(value);
        if (header != null) {
            header.getView().setTranslationY(header.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(value, 0));
            header.getView().setVisibility(value > 0 ? VISIBLE : INVISIBLE);
            if (value >= 0) header.onMoving(isDragging, value / (float) mHeaderHeight, value, mHeaderHeight, (int) (mHeaderHeight * headerMaxDragRate));
        }
        if (footer != null) {
            footer.getView().setTranslationY(footer.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.min(value, 0));
            footer.getView().setVisibility(value < 0 ? VISIBLE : INVISIBLE);
            if (value <= 0) {
                footer.onMoving(isDragging, -value / (float) mFooterHeight, -value, mFooterHeight, (int) (mFooterHeight * footerMaxDragRate));
                // The multi-purpose listener hears only footer moves. SmartRefreshLayout also
                // calls its onHeaderMoving and its released, start-animator and finish callbacks
                // for header and footer, none of which this layout calls.
                if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onFooterMoving(footer, isDragging, -value / (float) mFooterHeight, -value, mFooterHeight, (int) (mFooterHeight * footerMaxDragRate));
            }
        }
        if (!isDragging) return;
        RefreshState dragState = value > 0 ? (value >= mHeaderHeight * headerTriggerRate ? ReleaseToRefresh : PullDownToRefresh)
                : value < 0 ? (value <= -mFooterHeight * footerTriggerRate && !footerNoMoreData ? ReleaseToLoad : PullUpToLoad) : None;
        if (isBusy()) setViceState(dragState);
        else notifyStateChanged(dragState);
    }

    /** Damped drag: the further the pull, the less the content follows; stops at the maximum drag height. */
    public void moveSpinnerInfinitely(float dy) {
        int max = dy >= 0 ? (int) (mHeaderHeight * headerMaxDragRate) : (int) (mFooterHeight * footerMaxDragRate);
        double damped = max * (1 - Math.exp(-Math.abs(dy) / (double) Math.max(max, 1)));
        mKernel.moveSpinner((int) Math.signum(dy) * (int) damped, true);
    }

    private boolean isBusy() {
        return mState == Refreshing || mState == Loading || mState == TwoLevel || mState == RefreshReleased || mState == LoadReleased;
    }

    protected void setViceState(RefreshState state) {
        mViceState = state;
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        mViceState = state;
        if (header != null) header.onStateChanged(this, old, state);
        if (footer != null) footer.onStateChanged(this, old, state);
        if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onStateChanged(this, old, state);
    }

    /** Animates the spinner to this offset; returns the animator, or null when it is there already. */
    protected ValueAnimator animSpinner(int end) {
        return animSpinner(end, mReboundDuration);
    }

    private ValueAnimator animSpinner(int end, int duration) {
        if (reboundAnimator != null) reboundAnimator.cancel();
        reboundAnimator = null;
        if (spinner == end) return null;
        ValueAnimator animator = ValueAnimator.ofInt(spinner, end).setDuration(duration);
        animator.addUpdateListener(a -> mKernel.moveSpinner((int) a.getAnimatedValue(), false));
        reboundAnimator = animator;
        animator.start();
        return animator;
    }

    private void animThen(int end, int duration, Runnable then) {
        ValueAnimator animator = animSpinner(end, duration);
        if (animator == null) {
            then.run();
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) then.run();
            }
        });
    }

    private void startRefreshing(int duration) {
        notifyStateChanged(RefreshReleased);
        if (header != null) header.onReleased(this, mHeaderHeight, (int) (mHeaderHeight * headerMaxDragRate));
        animThen(mHeaderHeight, duration, () -> {
            notifyStateChanged(Refreshing);
            if (header != null) header.onStartAnimator(this, mHeaderHeight, (int) (mHeaderHeight * headerMaxDragRate));
            if (refreshListener != null) refreshListener.onRefresh(this);
            if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onRefresh(this);
        });
    }

    private void startLoading(int duration, boolean notifyListeners) {
        notifyStateChanged(LoadReleased);
        if (footer != null) footer.onReleased(this, mFooterHeight, (int) (mFooterHeight * footerMaxDragRate));
        animThen(-mFooterHeight, duration, () -> {
            notifyStateChanged(Loading);
            if (footer != null) footer.onStartAnimator(this, mFooterHeight, (int) (mFooterHeight * footerMaxDragRate));
            if (!notifyListeners) return;
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            if (mOnMultiPurposeListener != null) mOnMultiPurposeListener.onLoadMore(this);
        });
    }

    private void onRelease() {
        if (mState == ReleaseToRefresh) startRefreshing(mReboundDuration);
        else if (mState == ReleaseToLoad) startLoading(mReboundDuration, true);
        else if (isBusy()) {
            setViceState(None);
            animSpinner(mState == Refreshing || mState == RefreshReleased ? mHeaderHeight : mState == TwoLevel ? spinner : -mFooterHeight);
        } else {
            if (mState == PullDownToRefresh) notifyStateChanged(PullDownCanceled);
            else if (mState == PullUpToLoad) notifyStateChanged(PullUpCanceled);
            animThen(0, mReboundDuration, () -> notifyStateChanged(None));
        }
    }

    private void autoLoadIfAtEnd() {
        if (enableAutoLoadMore && enableLoadMore && !footerNoMoreData && mState == None && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            autoLoadMore();
        }
    }

    public class RefreshKernelImpl implements RefreshKernel {
        @NonNull
        @Override
        public RefreshKernel setState(@NonNull RefreshState state) {
            notifyStateChanged(state);
            return this;
        }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            SmartRefreshLayout.this.moveSpinner(spinner, isDragging);
            return this;
        }

        @Override
        public RefreshKernel startTwoLevel(boolean open) {
            if (open) animThen(getMeasuredHeight(), mFloorDuration, () -> notifyStateChanged(TwoLevel));
            else animThen(0, mFloorDuration, () -> notifyStateChanged(None));
            return this;
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTouchY = ev.getY();
        if ((mState == Refreshing && disableContentWhenRefresh) || (mState == Loading && disableContentWhenLoading)) return true;
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullUp() {
        return enableLoadMore && footer != null && (!footerNoMoreData || footerFollowWhenNoMoreData);
    }

    private boolean startDragIfPulled(float y) {
        float dy = y - dragStartY;
        if (mIsBeingDragged || Math.abs(dy) < touchSlop || content == null) return mIsBeingDragged;
        boolean down = dy > 0 && (spinner < 0 || (enableRefresh && header != null && !content.canScrollVertically(-1)));
        boolean up = dy < 0 && (spinner > 0 || (canPullUp() && !content.canScrollVertically(1)));
        if (down || up || spinner != 0) {
            mIsBeingDragged = true;
            dragStartY = y;
            dragStartSpinner = spinner;
            if (reboundAnimator != null) reboundAnimator.cancel();
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragStartY = ev.getY();
            mIsBeingDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDragIfPulled(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev.getY())) {
                    float target = dragStartSpinner + (ev.getY() - dragStartY) * 0.5f;
                    boolean pullingDown = dragStartSpinner > 0 || (dragStartSpinner == 0 && ev.getY() > dragStartY);
                    int value = pullingDown ? (int) Math.min(Math.max(target, 0), mHeaderHeight * headerMaxDragRate)
                            : (int) Math.max(Math.min(target, 0), -mFooterHeight * footerMaxDragRate);
                    mKernel.moveSpinner(value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Pulling beyond the content's ends is only possible towards a header or footer here, so this is always off. */
    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    /** Flinging past the content's ends never bounces here, so this is always off. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        // This only sets the layout's own nested-scrolling flag. The layout does not override the
        // nested-scrolling parent callbacks, so nested scrolls from the content are not handled,
        // unlike in SmartRefreshLayout, which acts as a nested-scrolling parent.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        footerFollowWhenNoMoreData = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... primaryColors) {
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Any non-null listener turns load-more on, even after an explicit
        // setEnableLoadMore(false). SmartRefreshLayout does this only when load-more was never set
        // by hand.
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        footerNoMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This asks for no delay. SmartRefreshLayout's no-argument finishRefresh waits until the
        // header has been open for at least 300 ms.
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (mState != Refreshing && mState != RefreshReleased) return;
            int wait = header != null ? header.onFinish(this, success) : 0;
            notifyStateChanged(RefreshFinish);
            postDelayed(() -> animThen(0, mReboundDuration, () -> notifyStateChanged(None)), Math.max(wait, 0));
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // This asks for no delay, unlike the library's no-argument form, which keeps the footer
        // open for a minimum time first.
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (mState != Loading && mState != LoadReleased) {
                if (noMoreData) setNoMoreData(true);
                return;
            }
            int wait = footer != null ? footer.onFinish(this, success) : 0;
            notifyStateChanged(LoadFinish);
            postDelayed(() -> {
                setNoMoreData(noMoreData);
                if (enableScrollContentWhenLoaded && content != null && content.canScrollVertically(1)) content.scrollBy(0, -spinner);
                animThen(0, mReboundDuration, () -> notifyStateChanged(None));
            }, Math.max(wait, 0));
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != None || !enableRefresh) return false;
        postDelayed(() -> {
            if (mState == None) startRefreshing(mReboundDuration);
        }, delayed);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        return autoLoadMore(0, mReboundDuration, 1f, false);
    }

    @Override
    public boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (mState != None || !enableLoadMore || footerNoMoreData) return false;
        postDelayed(() -> {
            // dragRate is ignored, and the footer always opens to exactly its own height. In
            // SmartRefreshLayout, dragRate scales how far the footer is pulled out before loading
            // starts.
            if (mState == None) startLoading(duration, !animationOnly);
        }, delayed);
        return true;
    }
}
