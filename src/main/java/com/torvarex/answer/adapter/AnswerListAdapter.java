/*
 * Binds answer entries into a multi-type list with three layouts (text, image and video), reusing
 * the answer row layouts of AnswerAdapter. convert hides the option icon, then hands the row to
 * one binder per type. Each binder reads the author, text, counts and creation time straight from
 * the AnswerListEntity and hides the title. Unlike AnswerAdapter, it registers no click listeners
 * and does no keyword highlighting. Media covers load through Glide directly.
 */
package com.torvarex.answer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.AnswerListEntity;
import com.google.android.answer.R;
import com.fenralia.app.assembly.util.StringUtils;

import java.util.List;

public class AnswerListAdapter extends BaseMultiItemQuickAdapter<AnswerListEntity, BaseViewHolder> {
    public AnswerListAdapter(List<AnswerListEntity> data) {
        super(data);
        // The type numbers differ from AnswerAdapter's: here 1 is text, 2 is image and 3 is video,
        // while the layout resources are the same.
        addItemType(1, R.layout.answer_item_type_text);
        addItemType(2, R.layout.answer_item_type_img);
        addItemType(3, R.layout.answer_item_type_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerListEntity item) {
        // Runs on every bind for all three types. getView's result is used without a null check,
        // so each layout needs an image_option view.
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        switch (helper.getItemViewType()) {
            case 1:
                setHolderText(helper, item);
                break;
            case 2:
                setHolderImg(helper, item);
                break;
            case 3:
                setHolderVideo(helper, item);
                break;
        }
    }
    /**
     * The cover comes from the img of the first videoMap entry; a null map, an empty map or a null
     * first entry skips the load.
     */
    private void setHolderVideo(BaseViewHolder helper, AnswerListEntity item) {
        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);
        ImageView imageVideo = helper.getView(R.id.image_video);

        // The title view is hidden rather than filled, so each row shows only the answer.
        textTitle.setVisibility(View.GONE);
        Glide.with(mContext).load(item.avatar).into(imageHead);
        textName.setText(item.nickName);
        textContent.setText(item.textContent);
        // praiseCount_format and commentCount_format must parse as long numbers; otherwise
        // Long.valueOf throws NumberFormatException while the row binds.
        textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.praiseCount_format)) + " 赞同");
        textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.commentCount_format)) + " 评论");
        // createTime_format is shown as it is, with no date parsing here.
        textPublishDate.setText(item.createTime_format);
        if(item.videoMap != null && item.videoMap.size() != 0 && item.videoMap.get(0) != null) {
            Glide.with(mContext).load(item.videoMap.get(0).img).into(imageVideo);
        }
    }

    /**
     * Same steps as setHolderVideo, with the url of the first imgMap entry loaded into
     * image_answer.
     */
    private void setHolderImg(BaseViewHolder helper, AnswerListEntity item) {
        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);
        ImageView imageAnswer = helper.getView(R.id.image_answer);

        textTitle.setVisibility(View.GONE);
        Glide.with(mContext).load(item.avatar).into(imageHead);
        textName.setText(item.nickName);
        textContent.setText(item.textContent);
        textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.praiseCount_format)) + " 赞同");
        textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.commentCount_format)) + " 评论");
        textPublishDate.setText(item.createTime_format);
        if(item.imgMap != null && item.imgMap.size() != 0 && item.imgMap.get(0) != null) {
            Glide.with(mContext).load(item.imgMap.get(0).url).into(imageAnswer);
        }
    }

    /**
     * Same fields as the media binders, with no picture to load.
     */
    private void setHolderText(BaseViewHolder helper, AnswerListEntity item) {

        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);

        textTitle.setVisibility(View.GONE);

        Glide.with(mContext).load(item.avatar).into(imageHead);
        textName.setText(item.nickName);
        textContent.setText(item.textContent);
        textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.praiseCount_format)) + " 赞同");
        textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.commentCount_format)) + " 评论");
        textPublishDate.setText(item.createTime_format);
    }

}
