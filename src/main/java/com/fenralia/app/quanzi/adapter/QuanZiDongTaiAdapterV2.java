/*
 * Lays out a feed of DongTaiBean posts in three row types (vote, video, image-text), each drawn by
 * its own provider built with the host activity. Providers are registered from finishInitialize
 * inside the constructor, so everything they take must be set before that call.
 */
package com.fenralia.app.quanzi.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fenralia.app.quanzi.model.DongTaiBean;

import java.util.List;

public class QuanZiDongTaiAdapterV2 extends MultipleItemRvAdapter<DongTaiBean, BaseViewHolder> {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOTE = 2;
    public static final int TYPE_IMAGE_TEXT = 0;

    /**
     * Passed to the image-text and vote providers only at registration, which happens inside the
     * constructor, so assigning it after construction does not reach those providers.
     */
    public int mFromType = 1;

    private Activity currentActivity;

    public QuanZiDongTaiAdapterV2(Activity currentActivity, @Nullable List<DongTaiBean> data) {
        super(data);
        this.currentActivity = currentActivity;
        finishInitialize();
    }

    @Override
    protected int getViewType(DongTaiBean bean) {
        // The vote check runs first, so a vote post that has a video still shows as a vote; only a
        // video count of exactly 1 selects the video row, and 0 or 2 fall through to image-text.
        if ("1".equals(bean.getType())) {
            return TYPE_VOTE;
        } else if (bean.getVideoNum() == 1) {
            return TYPE_VIDEO;
        }
        return TYPE_IMAGE_TEXT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new QuanZiDongTaiImageTextItemProvider(currentActivity, mFromType));
        mProviderDelegate.registerProvider(new QuanZiDongTaiVideoItemProvider(currentActivity));
        mProviderDelegate.registerProvider(new QuanZiDongTaiVoteItemProvider(currentActivity, mFromType));
    }
}
