/*
 * Binds a mixed list of ZhiHuEntity records into a RecyclerView through BaseMultiItemQuickAdapter,
 * which picks a layout from the integer type code each item reports. The constructor registers
 * eight type codes against seven layouts. convert then sends each bound holder to one setHolder
 * method per code. Codes 2, 7 and 8 fill a short question-and-answer card with no media, an image
 * or a video thumbnail. Codes 3, 5 and 6 fill a fuller card with the same three media variants,
 * and codes 1 and 4 fill a question card.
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
import com.torvarex.answer.entity.ZhiHuEntity;
import com.google.android.answer.R;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;

/**
 * mContext, used by every Glide call and UserInfo lookup below, is inherited from the base adapter
 * rather than declared here.
 */
public class MyZhuhuAdapter extends BaseMultiItemQuickAdapter<ZhiHuEntity, BaseViewHolder> {


    /**
     * The list is passed to the base class as its data. Each addItemType pairs a type code with a
     * layout. Codes 1 and 4 share my_question_item, so setHolder1 and setHolder4 may only touch
     * views that one layout contains.
     */
    public MyZhuhuAdapter( List<ZhiHuEntity> datas) {
        super(datas);
        addItemType(1, R.layout.my_question_item);
        addItemType(4, R.layout.my_question_item);
        addItemType(2, R.layout.my_answer_type_text);
        addItemType(7, R.layout.my_answer_type_img);
        addItemType(8, R.layout.my_answer_type_video);
        addItemType(3, R.layout.agree_answer_type_text);
        addItemType(5, R.layout.agree_answer_type_img);
        addItemType(6, R.layout.agree_answer_type_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiHuEntity item) {
        // Registered before the switch so that a tap on the question title reaches the adapter's
        // child-click listener for every type. Each setHolder method also calls setText on
        // text_question, so every registered layout is expected to contain that view.
        helper.addOnClickListener(R.id.text_question);
        // The holder's view type is the code its layout was inflated for. A code with no case here
        // gets only the click registration above.
        switch (helper.getItemViewType()) {
            case 1:
                setHolder1(helper, item);
                break;
            case 4:
                setHolder4(helper, item);
                break;
            case 2:
                setHolder2(helper, item);
                break;
            case 7:
                setHolder7(helper, item);
                break;
            case 8:
                setHolder8(helper, item);
                break;
            case 3:
                setHolder3(helper, item);
                break;
            case 5:
                setHolder5(helper, item);
                break;
            case 6:
                setHolder6(helper, item);
                break;
        }
    }

    /**
     * Fills the question title, the answer text and a video thumbnail. The thumbnail is the img
     * field of the entry returned by videoMap.get(0). The three-part guard skips loading when
     * videoMap is null, empty or has no entry there, and in that case nothing is written to the
     * image view.
     */
    private void setHolder8(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        ImageView imageVideo = helper.getView(R.id.image_video);
        text_question.setText(zhiHuEntity.title);
        text_reply_content.setText(zhiHuEntity.textContent);

        if (zhiHuEntity.videoMap != null && zhiHuEntity.videoMap.size() != 0 && zhiHuEntity.videoMap.get(0) != null) {
            Glide.with(mContext).load(zhiHuEntity.videoMap.get(0).img).into(imageVideo);
        }

    }

    /**
     * Same as setHolder8, but the picture is the url field of imgMap.get(0), under the same null,
     * empty and missing-entry guard.
     */
    private void setHolder7(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        ImageView imageView = helper.getView(R.id.imageView);
        text_question.setText(zhiHuEntity.title);
        text_reply_content.setText(zhiHuEntity.textContent);

        if (zhiHuEntity.imgMap != null && zhiHuEntity.imgMap.size() != 0 && zhiHuEntity.imgMap.get(0) != null) {
            Glide.with(mContext).load(zhiHuEntity.imgMap.get(0).url).into(imageView);
        }
    }

    /**
     * Fuller video card: it shows the current user's avatar and nickname, a prefixed date line,
     * the question, the answer author's nickName plus a colon, the answer text, the formatted
     * agree and comment counts, and the video thumbnail guarded as in setHolder8.
     */
    private void setHolder6(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        // image_option is hidden here and in setHolder1, 3, 4 and 5, and no method in this adapter
        // makes it visible again.
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView image_head = helper.getView(R.id.image_head);
        TextView text_name = helper.getView(R.id.text_name);
        TextView text_date = helper.getView(R.id.text_date);
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_name = helper.getView(R.id.text_reply_name);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        TextView text_like = helper.getView(R.id.text_like);
        TextView text_comment = helper.getView(R.id.text_comment);
        ImageView imageVideo = helper.getView(R.id.image_video);

        // Avatar and nickname come from UserInfo.getUserInfo(mContext), not from the entity, so
        // every card of this kind shows the same person. The entity's own nickName is used only
        // for the reply line.
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(image_head);
        text_name.setText(UserInfo.getUserInfo(mContext).getNickname());
        // TextUtils.isEmpty is true for both null and an empty string, and then only the label
        // prefix with its trailing space is shown. Otherwise the formatted time is appended after
        // that space.
        if (!TextUtils.isEmpty(zhiHuEntity.createTime_format)) {
            text_date.setText("赞同了回答 " + zhiHuEntity.createTime_format);
        } else {
            text_date.setText("赞同了回答 ");
        }
        text_question.setText(zhiHuEntity.title);
        text_reply_name.setText(zhiHuEntity.nickName + " :");
        text_reply_content.setText(zhiHuEntity.textContent);
        // The count goes through Long.valueOf and then StringUtils.toTenThousand, and the fixed
        // label is appended after a space. The comment count two lines below uses the same steps.
        text_like.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.praiseCount_format)) + " 赞同");
        // The blue text color is set only in the three fuller answer bindings. RecyclerView reuses
        // a holder only for its own view type, and each of codes 3, 5 and 6 has its own layout, so
        // holders of other types never carry this color.
        text_like.setTextColor(Color.parseColor("#1196DB"));
        text_comment.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.commentCount_format)) + " 评论");
        if (zhiHuEntity.videoMap != null && zhiHuEntity.videoMap.size() != 0 && zhiHuEntity.videoMap.get(0) != null) {

            Glide.with(mContext).load(zhiHuEntity.videoMap.get(0).img).into(imageVideo);
        }
    }

    /**
     * Same binding as setHolder6 except for the media: the url of imgMap.get(0) is loaded into
     * imageView, under the same null, empty and missing-entry guard.
     */
    private void setHolder5(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView image_head = helper.getView(R.id.image_head);
        TextView text_name = helper.getView(R.id.text_name);
        TextView text_date = helper.getView(R.id.text_date);
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_name = helper.getView(R.id.text_reply_name);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        TextView text_like = helper.getView(R.id.text_like);
        TextView text_comment = helper.getView(R.id.text_comment);
        ImageView imageView = helper.getView(R.id.imageView);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(image_head);
        text_name.setText(UserInfo.getUserInfo(mContext).getNickname());
        if (!TextUtils.isEmpty(zhiHuEntity.createTime_format)) {
            text_date.setText("赞同了回答 " + zhiHuEntity.createTime_format);
        } else {
            text_date.setText("赞同了回答 ");
        }
        text_question.setText(zhiHuEntity.title);
        text_reply_name.setText(zhiHuEntity.nickName + " :");
        text_reply_content.setText(zhiHuEntity.textContent);
        text_like.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.praiseCount_format)) + " 赞同");
        text_like.setTextColor(Color.parseColor("#1196DB"));
        text_comment.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.commentCount_format)) + " 评论");
        if (zhiHuEntity.imgMap != null && zhiHuEntity.imgMap.size() != 0 && zhiHuEntity.imgMap.get(0) != null) {
            Glide.with(mContext).load(zhiHuEntity.imgMap.get(0).url).into(imageView);
        }
    }

    /**
     * Question card for code 4. It shares my_question_item with code 1 and differs from setHolder1
     * only in the label prefix of the date line.
     */
    private void setHolder4(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView image_head = helper.getView(R.id.image_head);
        TextView text_name = helper.getView(R.id.text_name);
        TextView text_date = helper.getView(R.id.text_date);
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_like = helper.getView(R.id.text_like);
        TextView text_comment = helper.getView(R.id.text_comment);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(image_head);
        text_name.setText(UserInfo.getUserInfo(mContext).getNickname());
        if (!TextUtils.isEmpty(zhiHuEntity.createTime_format)) {
            text_date.setText("关注了问题 " + zhiHuEntity.createTime_format);
        } else {
            text_date.setText("关注了问题 ");
        }
        text_question.setText(zhiHuEntity.title);
        // replayNumber_format and concernNumber_format are joined to their labels as they are,
        // without the toTenThousand formatting that the answer cards apply to their counts.
        text_like.setText(zhiHuEntity.replayNumber_format + " 回答");
        text_comment.setText(zhiHuEntity.concernNumber_format + " 关注");
    }

    /**
     * Text-only fuller card: it matches setHolder5 and setHolder6 up to the comment count and
     * loads no media.
     */
    private void setHolder3(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView image_head = helper.getView(R.id.image_head);
        TextView text_name = helper.getView(R.id.text_name);
        TextView text_date = helper.getView(R.id.text_date);
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_name = helper.getView(R.id.text_reply_name);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        TextView text_like = helper.getView(R.id.text_like);
        TextView text_comment = helper.getView(R.id.text_comment);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(image_head);
        text_name.setText(UserInfo.getUserInfo(mContext).getNickname());
        if (!TextUtils.isEmpty(zhiHuEntity.createTime_format)) {
            text_date.setText("赞同了回答 " + zhiHuEntity.createTime_format);
        } else {
            text_date.setText("赞同了回答 ");
        }
        text_question.setText(zhiHuEntity.title);
        text_reply_name.setText(zhiHuEntity.nickName + " :");
        text_reply_content.setText(zhiHuEntity.textContent);
        text_like.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.praiseCount_format)) + " 赞同");
        text_like.setTextColor(Color.parseColor("#1196DB"));
        text_comment.setText(StringUtils.toTenThousand(Long.valueOf(zhiHuEntity.commentCount_format)) + " 评论");
    }

    /**
     * Shortest binding, showing only the question title and the answer text. It is the plain-text
     * counterpart of setHolder7 and setHolder8 and touches no user or count views.
     */
    private void setHolder2(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_reply_content = helper.getView(R.id.text_reply_content);
        text_question.setText(zhiHuEntity.title);
        text_reply_content.setText(zhiHuEntity.textContent);
    }

    /**
     * Question card for code 1. It uses the same views and count fields as setHolder4, differing
     * only in the date label prefix.
     */
    private void setHolder1(BaseViewHolder helper, ZhiHuEntity zhiHuEntity) {
        helper.getView(R.id.image_option).setVisibility(View.GONE);
        ImageView image_head = helper.getView(R.id.image_head);
        TextView text_name = helper.getView(R.id.text_name);
        TextView text_date = helper.getView(R.id.text_date);
        TextView text_question = helper.getView(R.id.text_question);
        TextView text_like = helper.getView(R.id.text_like);
        TextView text_comment = helper.getView(R.id.text_comment);
        Glide.with(mContext).load(UserInfo.getUserInfo(mContext).getAvatar()).into(image_head);
        text_name.setText(UserInfo.getUserInfo(mContext).getNickname());
        if (!TextUtils.isEmpty(zhiHuEntity.createTime_format)) {
            text_date.setText("提出了问题 " + zhiHuEntity.createTime_format);
        } else {
            text_date.setText("提出了问题 ");
        }
        text_question.setText(zhiHuEntity.title);
        text_like.setText(zhiHuEntity.replayNumber_format + " 回答");
        text_comment.setText(zhiHuEntity.concernNumber_format + " 关注");
    }
}
