package com.fenralia.app.quanzi.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fenralia.app.quanzi.model.UserHomeHuiFu;

import java.util.List;

/**
 * The user's replies page: a row with a reply shows as "replied to you", any other row as
 * "commented on you".
 */
public class UserHomeHuiFuAdapterV2 extends MultipleItemRvAdapter<UserHomeHuiFu, BaseViewHolder> {

    public static final int TYPE_COMMENT = 0x01;
    public static final int TYPE_REPLY = 0x02;

    public UserHomeHuiFuAdapterV2(@Nullable List<UserHomeHuiFu> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(UserHomeHuiFu bean) {
        // The same test the page uses to answer a row: a reply with a positive id.
        if (bean.getReply() != null && bean.getReply().getId() > 0) {
            return TYPE_REPLY;
        }
        return TYPE_COMMENT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new UserHomeHuiFuAdapterCommentProvider());
        mProviderDelegate.registerProvider(new UserHomeHuiFuAdapterReplyProvider());
    }
}
