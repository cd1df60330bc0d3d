/*
 * Binds either the member's own questions or the questions the member follows into one row layout.
 * The focus flag picks which. Each row shows the signed-in member's avatar and nickname from
 * UserInfo, an action label with its time, the question title, and its reply and follower counts.
 */
package com.torvarex.answer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.AnswerEntity;
import com.google.android.answer.R;
import com.fenralia.app.user.model.UserInfo;

/**
 * The member's own questions, or (focus) the questions the member follows: the member's header,
 * what was done and when, the question and its answer / follower counts.
 */
public class MyQuestionAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {
    /**
     * Set before binding: true labels rows as followed questions, false as asked ones; it is read
     * on every convert.
     */
    public boolean focus = false;

    public MyQuestionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerEntity item) {
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textDate = helper.getView(R.id.text_date);
        TextView textQuestion = helper.getView(R.id.text_question);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(imageHead);
        textName.setText(UserInfo.getUserInfo(mContext).getNickname());
        String done = focus ? "关注了问题 " : "提出了问题 ";
        // An empty formatted time leaves only the action label, e.g. "关注了问题 " when focus is true.
        textDate.setText(TextUtils.isEmpty(item.createTime_format) ? done : done + item.createTime_format);
        textQuestion.setText(item.title);
        // The formatted counts are shown as they arrive, with no number shortening.
        textLike.setText(item.replayNumber_format + " 回答");
        textComment.setText(item.concernNumber_format + " 关注");
    }
}
