/*
 * Binds the member's own answers to a text, image or video layout chosen by the entity's item
 * type. Every row shows the question title and the answer text, and image and video rows load the
 * cover of their first media entry.
 */
package com.torvarex.answer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.AnswerListEntity;
import com.google.android.answer.R;

import java.util.List;

/**
 * The member's own answers: the question, the answer's text, and its first image or video cover.
 */
public class MyAnswerAdapter extends BaseMultiItemQuickAdapter<AnswerListEntity, BaseViewHolder> {
    public MyAnswerAdapter(List<AnswerListEntity> data) {
        super(data);
        // replyType: 1 text, 2 image, 3 video
        addItemType(1, R.layout.my_answer_type_text);
        addItemType(2, R.layout.my_answer_type_img);
        addItemType(3, R.layout.my_answer_type_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerListEntity item) {
        // the question title opens the question's answer list
        helper.addOnClickListener(R.id.text_question);
        TextView textQuestion = helper.getView(R.id.text_question);
        TextView textReplyContent = helper.getView(R.id.text_reply_content);
        textQuestion.setText(item.title);
        textReplyContent.setText(item.textContent);
        // The view type and a non-null first entry must both hold; an image row with a null or
        // empty imgMap loads nothing.
        if (helper.getItemViewType() == 2 && item.imgMap != null && item.imgMap.size() != 0 && item.imgMap.get(0) != null) {
            Glide.with(mContext).load(item.imgMap.get(0).url).into((ImageView) helper.getView(R.id.imageView));
        } else if (helper.getItemViewType() == 3 && item.videoMap != null && item.videoMap.size() != 0 && item.videoMap.get(0) != null) {
            Glide.with(mContext).load(item.videoMap.get(0).img).into((ImageView) helper.getView(R.id.image_video));
        }
    }
}
