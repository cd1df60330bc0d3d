/*
 * Binds the member's agreed answers to one of three layouts, chosen by the entity's item type.
 * Every row shows the signed-in member's avatar and nickname from UserInfo, the answer's author
 * and text, and its agree and comment counts shortened by StringUtils.toTenThousand. Image and
 * video rows also load the cover of their first media entry.
 */
package com.torvarex.answer.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.AnswerListEntity;
import com.google.android.answer.R;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;

/**
 * The answers the member agreed with: the member's header, the question, the answer's author and
 * text, its counts, and its first image or video cover.
 */
public class AgreeAnswerAdapter extends BaseMultiItemQuickAdapter<AnswerListEntity, BaseViewHolder> {
    public AgreeAnswerAdapter(List<AnswerListEntity> data) {
        super(data);
        // replyType: 1 text, 2 image, 3 video
        addItemType(1, R.layout.agree_answer_type_text);
        addItemType(2, R.layout.agree_answer_type_img);
        addItemType(3, R.layout.agree_answer_type_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerListEntity item) {
        // the question title opens the question's answer list
        helper.addOnClickListener(R.id.text_question);
        TextView textQuestion = helper.getView(R.id.text_question);
        TextView textReplyContent = helper.getView(R.id.text_reply_content);
        textQuestion.setText(item.title);
        textReplyContent.setText(item.textContent);
        // The option button in the shared row layout is always hidden in this list.
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into((ImageView) helper.getView(R.id.image_head));
        helper.setText(R.id.text_name, UserInfo.getUserInfo(mContext).getNickname());
        // Without a formatted time, the row shows the action label alone.
        helper.setText(R.id.text_date, TextUtils.isEmpty(item.createTime_format) ? "赞同了回答 " : "赞同了回答 " + item.createTime_format);
        helper.setText(R.id.text_reply_name, item.nickName + " :");
        TextView textLike = helper.getView(R.id.text_like);
        // praiseCount_format and commentCount_format must be digit strings, because Long.valueOf
        // parses them before toTenThousand shortens the number.
        textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.praiseCount_format)) + " 赞同");
        // The agree count is always drawn in the highlight blue.
        textLike.setTextColor(Color.parseColor("#1196DB"));
        helper.setText(R.id.text_comment, StringUtils.toTenThousand(Long.valueOf(item.commentCount_format)) + " 评论");
        // Media loads only when the row type matches and the first entry exists; an image row with
        // an empty imgMap leaves its image view untouched.
        if (helper.getItemViewType() == 2 && item.imgMap != null && item.imgMap.size() != 0 && item.imgMap.get(0) != null) {
            Glide.with(mContext).load(item.imgMap.get(0).url).into((ImageView) helper.getView(R.id.imageView));
        } else if (helper.getItemViewType() == 3 && item.videoMap != null && item.videoMap.size() != 0 && item.videoMap.get(0) != null) {
            Glide.with(mContext).load(item.videoMap.get(0).img).into((ImageView) helper.getView(R.id.image_video));
        }
    }
}
