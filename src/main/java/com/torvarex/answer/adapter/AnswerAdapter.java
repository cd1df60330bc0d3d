/*
 * Binds question and answer entities into a multi-type list, choosing one of four row layouts from
 * each entity's item type. convert registers the shared click targets and then hands the row to a
 * per-type binder. The three answer binders read the entity's hotInteractionreply, while the
 * question binder reads fields on the entity itself. The public showKeyWord and keyWord fields are
 * read by every binder at bind time. When showKeyWord is on, titles and reply text are rebuilt as
 * HTML through parseSearchKwData and replaceString, in the colour from the app server config.
 */
package com.torvarex.answer.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.AnswerEntity;
import com.google.android.answer.R;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerAdapter extends BaseMultiItemQuickAdapter<AnswerEntity, BaseViewHolder> {

    /**
     * Read only while a row binds, so rows already on screen keep their old text until the list
     * rebinds them.
     */
    public boolean showKeyWord = false; // 关键字高亮
    /**
     * Each character of this string is highlighted on its own by parseSearchKwData; null or empty
     * turns highlighting off even when showKeyWord is true.
     */
    public String keyWord;

    /**
     * Type 1 is a bare question row; types 2 to 4 show a question with one hot reply in text,
     * image or video form.
     */
    public AnswerAdapter(List<AnswerEntity> data) {
        super(data);
        addItemType(1, R.layout.answer_item_type_just_question);
        addItemType(2, R.layout.answer_item_type_text);
        addItemType(3, R.layout.answer_item_type_img);
        addItemType(4, R.layout.answer_item_type_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerEntity item) {
        // The title and option icon clicks are registered for every row type before dispatch, so
        // the adapter's child click listener receives them whatever the layout.
        helper.addOnClickListener(R.id.text_title);
        helper.addOnClickListener(R.id.image_option);
        switch (helper.getItemViewType()) {
            case 2:
                setHolderText(helper, item);
                break;
            case 3:
                setHolderImg(helper, item);
                break;
            case 4:
                setHolderVideo(helper, item);
                break;
            case 1:
                setHolderQuestion(helper, item);
                break;
        }
    }

    /**
     * Fills the reply's author, text and counts from hotInteractionreply, then loads the cover of
     * the first videoMap entry into image_video. image_video is null-checked, so a layout without
     * it just skips the cover.
     */
    private void setHolderVideo(BaseViewHolder helper, AnswerEntity item) {
        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);
        ImageView imageVideo = helper.getView(R.id.image_video);

        textTitle.setText(item.title);
        if (item.hotInteractionreply != null) {
            Glide.with(mContext).load(item.hotInteractionreply.avatar).into(imageHead);
            textName.setText(item.hotInteractionreply.nickName);
            textContent.setText(item.hotInteractionreply.textContent);
            // praiseCount_format and commentCount_format must parse as long numbers; a null or
            // non-numeric value makes Long.valueOf throw NumberFormatException during binding.
            textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.praiseCount_format)) + " 赞同");
            textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.commentCount_format)) + " 评论");
            // Only the first video entry is used; a null map, an empty map or a null first entry
            // skips the cover load.
            if(item.hotInteractionreply.videoMap != null && item.hotInteractionreply.
                    videoMap.size() != 0 && imageVideo != null
                 && item.hotInteractionreply.videoMap.get(0) != null) {
                ImageKitKt.loadX(imageVideo, item.hotInteractionreply.videoMap.get(0).img,
                        1, 0, true, null);
            }
            // The plain text is always set first and only then overwritten with highlighted HTML,
            // so a recycled row loses old highlighting when showKeyWord is false.
            if (showKeyWord) {
                textContent.setText(Html.fromHtml(parseSearchKwData(item.hotInteractionreply.textContent,
                        keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
            }
        }
        if (showKeyWord) {
            textTitle.setText(Html.fromHtml(parseSearchKwData(item.title,
                    keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
        }
    }

    /**
     * Same steps as setHolderVideo, but the picture comes from the url of the first imgMap entry
     * and goes into image_answer.
     */
    private void setHolderImg(BaseViewHolder helper, AnswerEntity item) {
        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);
        ImageView imageAnswer = helper.getView(R.id.image_answer);

        textTitle.setText(item.title);
        if (item.hotInteractionreply != null) {
            Glide.with(mContext).load(item.hotInteractionreply.avatar).into(imageHead);
            textName.setText(item.hotInteractionreply.nickName);
            textContent.setText(item.hotInteractionreply.textContent);
            textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.praiseCount_format)) + " 赞同");
            textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.commentCount_format)) + " 评论");
            // A null map, an empty map or a null first entry skips the image load.
            if(item.hotInteractionreply.imgMap != null && item.hotInteractionreply.
                    imgMap.size() != 0 && item.hotInteractionreply.imgMap.get(0) != null) {
                ImageKitKt.loadX(imageAnswer,item.hotInteractionreply.imgMap.get(0).url,
                        1, 0, true, null);
            }
            if (showKeyWord) {
                textContent.setText(Html.fromHtml(parseSearchKwData(item.hotInteractionreply.textContent,
                        keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
            }
        }
        if (showKeyWord) {
            textTitle.setText(Html.fromHtml(parseSearchKwData(item.title,
                    keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
        }
    }

    /**
     * Same steps as the image and video binders, without any media view.
     */
    private void setHolderText(BaseViewHolder helper, AnswerEntity item) {

        TextView textTitle = helper.getView(R.id.text_title);
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textContent = helper.getView(R.id.text_content);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);
        TextView textPublishDate = helper.getView(R.id.text_publish_date);

        textTitle.setText(item.title);
        if (item.hotInteractionreply != null) {
            Glide.with(mContext).load(item.hotInteractionreply.avatar).into(imageHead);
            textName.setText(item.hotInteractionreply.nickName);
            textContent.setText(item.hotInteractionreply.textContent);
            textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.praiseCount_format)) + " 赞同");
            textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.hotInteractionreply.commentCount_format)) + " 评论");
            if (showKeyWord) {
                textContent.setText(Html.fromHtml(parseSearchKwData(item.hotInteractionreply.textContent,
                        keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
            }
        }
        if (showKeyWord) {
            textTitle.setText(Html.fromHtml(parseSearchKwData(item.title,
                    keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
        }
    }

    /**
     * Shows the question's own author avatar, nick name, follower count and view count rather than
     * a reply.
     */
    private void setHolderQuestion(BaseViewHolder helper, AnswerEntity item) {
        TextView textTitle = helper.getView(R.id.text_title);
        textTitle.setText(item.title);
        if (showKeyWord) {
            textTitle.setText(Html.fromHtml(parseSearchKwData(item.title,
                    keyWord, AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getColor())));
        }
        ImageView imageHead = helper.getView(R.id.image_head);
        TextView textName = helper.getView(R.id.text_name);
        TextView textLike = helper.getView(R.id.text_like);
        TextView textComment = helper.getView(R.id.text_comment);

        Glide.with(mContext).load(item.avatar).into(imageHead);
        textName.setText(item.nickName);
        // concernNumber_format and hitCount_format must parse as long numbers, or Long.valueOf
        // throws during binding.
        textLike.setText(StringUtils.toTenThousand(Long.valueOf(item.concernNumber_format)) + " 人关注");
        textComment.setText(StringUtils.toTenThousand(Long.valueOf(item.hitCount_format)) + " 浏览");

        TextView btKeepFocus = helper.getView(R.id.btn_focus_option);
        // Both branches set the text, colour and background, so a recycled row never keeps the
        // other follow state.
        if (item.isConcern) {//已关注
            btKeepFocus.setText("已关注");
            btKeepFocus.setTextColor(Color.parseColor("#AAAAAA"));
            btKeepFocus.setBackground(mContext.getResources().getDrawable(R.drawable.already_focus_question_bg));
        } else {//未关注
            btKeepFocus.setText("关注问题");
            btKeepFocus.setTextColor(Color.parseColor("#1296DB"));
            btKeepFocus.setBackground(mContext.getResources().getDrawable(R.drawable.focus_question_bg));
        }
        // The follow and answer buttons are registered here, on top of the title and option clicks
        // added in convert.
        helper.addOnClickListener(R.id.btn_focus_option);
        helper.addOnClickListener(R.id.btn_answer_question);
    }

    //关键词高亮显示 返回带 font 标签的 HTML 字符串
    private String replaceString(String data, String color) {
        // For example, data "a" with color "#FF0000" gives <font color="#FF0000">a</font>, which
        // Html.fromHtml renders as a red a.
        return ("<font color=\"" + color + "\">" + data + "</font>");
    }

    /**
     * Highlights every occurrence of each keyword character, not only the keyword as a whole. For
     * example, keyword "ab" builds the pattern (?i)(?:\Qa\E|\Qb\E), so data "Cab" becomes C<font
     * …>a</font><font …>b</font>. A null or empty keyword returns data unchanged.
     */
    private String parseSearchKwData(String data, String keyword, String color) {
        if (TextUtils.isEmpty(keyword)) return data;

        // All keyword characters are matched in one pass, so a later character is never found
        // inside a tag already inserted for an earlier one. Pattern.quote makes regex characters
        // such as "." or "*" match literally, and (?i) lets "a" also find "A".
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < keyword.length(); i += 1) {
            if (chars.length() > 0) chars.append('|');
            chars.append(Pattern.quote(keyword.substring(i, i + 1)));
        }
        Pattern p = Pattern.compile("(?i)(?:" + chars + ")"); // 创建 Pattern 对象
        Matcher m = p.matcher(data);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // appendReplacement treats $ and backslash in a replacement as group references and
            // escapes. quoteReplacement makes them literal, so a $ in the matched text or the
            // colour cannot throw or vanish.
            m.appendReplacement(sb, Matcher.quoteReplacement(replaceString(m.group(), color)));
        }
        // Copies the text after the last match. With no match the whole input is copied, so the
        // result equals data.
        m.appendTail(sb);
        data = sb.toString();
        return data;
    }
}
