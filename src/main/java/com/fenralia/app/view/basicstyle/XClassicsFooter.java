/*
 * Implements a load-more footer on top of SmartRefresh's InternalClassics: state changes switch
 * the title text, rotate or hide the arrow, and show an animated loading image fetched once
 * through Glide and cached for reuse. Once no-more-data is set, state changes and finishes only
 * show the nothing-more tip. Result messages go through showFooterTips, which checks connectivity
 * on a new thread and posts the text back to the view. mTipsToken is raised whenever the title is
 * set directly, so a late posted tip whose token no longer matches is dropped instead of
 * overwriting newer text.
 */
package com.fenralia.app.view.basicstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.reslib.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * 一个经典的加载更多布局
 */
public class XClassicsFooter extends InternalClassics<XClassicsFooter> implements RefreshFooter {
    /**
     * 加载中
     */
    protected String mTextLoading;
    /**
     * 上拉加载
     */
    protected String mTextPulling;
    /**
     * 松开加载
     */
    protected String mTextRelease;
    /**
     * 刷新中
     */
    protected String mTextRefreshing;
    /**
     * 加载完成
     */
    protected String mTextFinish;
    /**
     * 加载失败
     */
    protected String mTextFailed;
    /**
     * 没有更多数据
     */
    protected String mTextNothing;

    /**
     * Hosts the loading animation; it is hidden in every handled state except Loading and
     * LoadReleased.
     */
    protected ImageView srl_loading;
    /**
     * When true, onStateChanged and onFinish ignore the refresh state and only show the
     * nothing-more tip.
     */
    protected boolean mNoMoreData = false;
    private Context mContext;
    /**
     * Stored after Glide's first successful load so later loads restart the same drawable instead
     * of requesting it again.
     */
    GifDrawable gifDrawable;
    /**
     * Generation counter for the title: each direct text change increments it, invalidating any
     * showFooterTips result still in flight.
     */
    private int mTipsToken;

    public XClassicsFooter(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * The inflated layout must provide the title, arrow, loading and progress views, because the
     * inherited fields are used without null checks. In the layout editor the title shows the
     * loading text instead of the pull hint.
     */
    public XClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View.inflate(context, R.layout.x_srl_classics_footer, this);
        mTitleText = findViewById(R.id.srl_classics_title);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        srl_loading = findViewById(R.id.srl_loading);
        mProgressView = findViewById(R.id.srl_classics_progress);

        mTextPulling = "上拉加载更多";
        mTextRelease = "松开载入更多";
        mTextLoading = "正在加载";
        mTextRefreshing = "正在刷新...";
        mTextFinish = "加载完成";
        mTextFailed = "加载失败";
        mTextNothing = "已加载完毕";
        mTitleText.setText(isInEditMode() ? mTextLoading : mTextPulling);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        final View arrowView = mArrowView;
        showFooter(refreshLayout);
        if (!mNoMoreData) {
            switch (newState) {
                // None has no break: it makes the arrow visible and then falls into the pull-up
                // handling, which stops the animation, resets the text and rotates the arrow to
                // 180 degrees.
                case None:
                    arrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    if (gifDrawable != null) gifDrawable.stop();
                    srl_loading.setVisibility(View.GONE);
                    mTipsToken++;
                    mTitleText.setText(mTextPulling);
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                case LoadReleased:
                    srl_loading.setVisibility(VISIBLE);
                    // The first load requests the GIF through Glide; the listener only stores the
                    // decoded drawable, and returning false lets Glide still place it into
                    // srl_loading.
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    } else {
                        Glide.with(this).asGif().load(R.drawable.loading_more_x).listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                gifDrawable = resource;
                                return false;
                            }
                        }).into(srl_loading);
                    }


                    arrowView.setVisibility(GONE);
                    mTipsToken++;
                    mTitleText.setText(mTextLoading);
                    break;
                case ReleaseToLoad:
                    if (gifDrawable != null) gifDrawable.stop();
                    srl_loading.setVisibility(View.GONE);
                    mTipsToken++;
                    mTitleText.setText(mTextRelease);
                    // Rotating back to 0 turns the arrow opposite to its pull-up position, marking
                    // the release threshold.
                    arrowView.animate().rotation(0);
                    break;
                // Refreshing leaves srl_loading and the GIF as they are and only changes the text
                // and hides the arrow.
                case Refreshing:
                    mTipsToken++;
                    mTitleText.setText(mTextRefreshing);
                    arrowView.setVisibility(GONE);
                    break;
            }
        } else {
            // With no more data the new state is ignored; the tip passes through showFooterTips,
            // so offline it reads as the failed text instead.
            if (gifDrawable != null) gifDrawable.stop();
            srl_loading.setVisibility(View.GONE);
            showFooterTips(mTextNothing);
        }
    }

    public void setTextColor(int color) {
        mTitleText.setTextColor(color);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The superclass call runs first; its returned duration is discarded and the duration is
        // chosen below.
        super.onFinish(refreshLayout, success);

        if (gifDrawable != null) gifDrawable.stop();
        srl_loading.setVisibility(View.GONE);
        // mFinishDuration keeps the finish or failed tip visible; with no more data the method
        // returns 0, so the layout does not wait.
        if (!mNoMoreData) {
            showFooterTips(success ? mTextFinish : mTextFailed);
            return mFinishDuration;
        } else {
            showFooter(refreshLayout);
            return 0;
        }
    }

    private void showFooter(RefreshLayout refreshLayout) {
    }

    private void setFooterClick(RefreshLayout refreshLayout) {
        mTitleText.setOnClickListener(v -> refreshLayout.autoLoadMore());
    }

    private void showFooterTips(String text) {
        // The token is taken before the thread starts; for example, if it is 5 and onStateChanged
        // later sets the title and raises it to 6, the posted lambda sees 5 != 6 and leaves the
        // newer text.
        final int token = ++mTipsToken;
        new Thread(() -> {
            // The connectivity checks run on the new thread, and the title is only changed through
            // post. When both checks fail, the failed text replaces the requested one.
            if (!NetworkUtils.isAvailable() && !NetworkUtils.isWifiAvailable()) {
                mTitleText.post(() -> {
                    if (token == mTipsToken) mTitleText.setText(mTextFailed);
                });
            } else {
                mTitleText.post(() -> {
                    if (token == mTipsToken) mTitleText.setText(text);
                });
            }
        }).start();
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colours are forwarded only in the FixedBehind style; otherwise the call has no effect.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on an actual change, so repeating the same value does nothing; the result is
        // true either way.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            final View arrowView = mArrowView;
            if (noMoreData) {
                if (gifDrawable != null) gifDrawable.stop();
                srl_loading.setVisibility(View.GONE);
                showFooterTips(mTextNothing);
                arrowView.setVisibility(GONE);
            } else {
                // Raising the token first stops a pending nothing-more tip from overwriting the
                // pull hint.
                mTipsToken++;
                mTitleText.setText(mTextPulling);
                arrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}
