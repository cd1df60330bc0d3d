/*
 * Binds SearchByesitem search results into list rows, choosing between two row styles from the
 * server config's isRound flag. Both styles follow the same steps on different view sets. They set
 * a type label from the item type, tag and play-button visibility that also depend on the public
 * type filter, and a picture count for galleries. They highlight keyWord in the title through
 * parseSearchKwData and Html.fromHtml, load a logo through GlideUtils, and show date, source and
 * hit-count rows governed by GlobalSwitch flags. Each convert call reads the current keyWord and
 * type, so changes to them show only on rows bound afterwards.
 */
package com.fenralia.app.appfactory.activity.search.x;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.GlobalSwitch;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<SearchByesitem, BaseViewHolder> {
    /**
     * Tint color taken from DefaultBgUtil when the adapter is built, used as the background of
     * whichever tag view is shown.
     */
    private final int mainColor;
    /**
     * Search term handed to parseSearchKwData to mark matches in each title; read on every bind.
     */
    public String keyWord;
    /**
     * Result-type filter: any non-empty value hides the type tag on every row, and the value "5"
     * turns the play button on for every row whatever the item type.
     */
    public String type;

    public SearchResultAdapter(int layoutResId, @Nullable List<SearchByesitem> data) {
        super(layoutResId, data);
        mainColor = DefaultBgUtil.getTintColor(mContext);
    }

    public SearchResultAdapter(@Nullable List<SearchByesitem> data) {
        super(data);
        mainColor = DefaultBgUtil.getTintColor(mContext);
    }

    public SearchResultAdapter(int layoutResId) {
        super(layoutResId);
        mainColor = DefaultBgUtil.getTintColor(mContext);
    }

    /**
     * Both view sets are looked up for each row; only one of the two style containers is made
     * visible per bind.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchByesitem item) {
        NetImageViewX imageView = helper.getView(R.id.imageView);
        TextView text_title = helper.getView(R.id.text_title);
        ImageView image_play_btn = helper.getView(R.id.image_play_btn);
        TextView text_pic_count = helper.getView(R.id.text_pic_count);
        TextView text_video_duration = helper.getView(R.id.text_video_duration);
        TextView text_from = helper.getView(R.id.text_from);
        QMUIRoundButton text_tag = helper.getView(R.id.text_tag);
        TextView text_date = helper.getView(R.id.text_date);
        TextView newsHitCountLabel = helper.getView(R.id.newsHitCountLabel);
        TextView text_comment_count = helper.getView(R.id.text_comment_count);
        ImageView image_comment = helper.getView(R.id.image_comment);
        TextView text_hudong = helper.getView(R.id.text_hudong);
        LinearLayout hitContainer = helper.getView(R.id.hitContainer);

        FrameLayout layoutStyle1 = helper.getView(R.id.layout_style1);
        FrameLayout layoutStyle2 = helper.getView(R.id.layout_style2);
        TextView text_from1 = helper.getView(R.id.text_from1);
        QMUIRoundButton text_tag1 = helper.getView(R.id.text_tag1);
        TextView text_date1 = helper.getView(R.id.text_date1);
        TextView newsHitCountLabel1 = helper.getView(R.id.newsHitCountLabel1);
        TextView text_comment_count1 = helper.getView(R.id.text_comment_count1);
        ImageView image_comment1 = helper.getView(R.id.image_comment1);
        TextView text_hudong1 = helper.getView(R.id.text_hudong1);
        LinearLayout hitContainer1 = helper.getView(R.id.hitContainer1);
        //我的出稿是否为圆角模式
        boolean isRound = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound();
        if (isRound) {
            layoutStyle1.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden style's space in the layout.
            layoutStyle2.setVisibility(View.INVISIBLE);
            imageView.setRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.defaultloading_roundradius));
            // Maps item type to the tag label, e.g. type 2 gives 图集 and type 5 gives 视频; any type
            // outside 1, 2, 4, 5, 8, 10 and 11 gets 未知.
            switch (item.type) {
                case 1:
                    text_tag.setText("图文");
                    break;
                case 2:
                    text_tag.setText("图集");
                    break;
                case 5:// 视频 文件
                    text_tag.setText("视频");
                    break;
                case 4:
                    text_tag.setText("链接");
                    break;
                case 8:
                    text_tag.setText("专题");
                    break;
                case 10:
                    text_tag.setText("FM");
                    break;
                case 11:
                    text_tag.setText("音频");
                    break;
                default:
                    text_tag.setText("未知");
                    break;
            }
            // With no filter the tag shows only for types 5, 10, 8 and 11; type 1 still gets its
            // label text but stays hidden.
            if (TextUtils.isEmpty(type)) {
                if (item.type == 5 || item.type == 10 || item.type == 8 || item.type == 11) {
                    text_tag.setVisibility(View.VISIBLE);
                } else {
                    text_tag.setVisibility(View.GONE);
                }
            } else {
                text_tag.setVisibility(View.GONE);
            }
            // The play button shows for video items, or for every item when the filter is "5".
            if (item.type == 5 || "5".equals(type)) {
                image_play_btn.setVisibility(View.VISIBLE);
            } else {
                image_play_btn.setVisibility(View.GONE);
            }
            // Gallery rows show the picture count with a 图 suffix, e.g. image_counts 12 renders as
            // 12图.
            if (item.type == 2) {
                text_pic_count.setVisibility(View.VISIBLE);
                text_pic_count.setText(item.image_counts + "图");
            } else {
                text_pic_count.setVisibility(View.GONE);
            }
            // The highlighter output is parsed by Html.fromHtml before display, so its markup
            // renders as styling.
            text_title.setText(Html.fromHtml(FunKtKt.parseSearchKwData(item.title, keyWord, text_title.getContext())));
            text_tag.setBackgroundColor(mainColor);
            // The logo URL is built by ImageKitKt from logo and logoImgSize, and the app's default
            // drawable is passed along for the load.
            GlideUtils.loadUrl(ImageKitKt.getLogoUrl(4, 3, item.logo, item.logoImgSize), imageView,
                    null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());

            // Both values of allowShowPublishDate lead to the same result here: the date shows
            // with the 发布时间： prefix.
            if (GlobalSwitch.allowShowPublishDate) {
                text_date.setText("发布时间：" + item.publishdate_format);
                text_date.setVisibility(View.VISIBLE);
            } else {
                text_date.setText("发布时间：" + item.publishdate_format);
                text_date.setVisibility(View.VISIBLE);
            }
            // The source shows only when the switch is on and referName is non-empty; a null or
            // empty name hides it.
            if (GlobalSwitch.allowShowSource && !TextUtils.isEmpty(item.referName)) {
                text_from.setVisibility(View.VISIBLE);
                text_from.setText(item.referName);
            } else {
                text_from.setVisibility(View.GONE);
            }
            // The hit count text is filled only when allowed, but hitContainer is set GONE in both
            // branches, so the count does not appear in this style.
            if (GlobalSwitch.allowShowHitCount) {
                newsHitCountLabel.setText("" + item.hitCount_format);
                hitContainer.setVisibility(View.GONE);
            } else {
                hitContainer.setVisibility(View.GONE);
            }

            // The comment icon, count and interaction label are made INVISIBLE, keeping their
            // space while nothing is shown.
            image_comment.setVisibility(View.INVISIBLE);
            text_comment_count.setVisibility(View.INVISIBLE);
            text_hudong.setVisibility(View.INVISIBLE);

        } else {
            layoutStyle1.setVisibility(View.INVISIBLE);
            layoutStyle2.setVisibility(View.VISIBLE);
            // 视图 隐藏 其他的控件 显示上面的视图
            imageView.setRadius(0);
            switch (item.type) {
                case 1:
                    text_tag1.setText("图文");
                    break;
                case 2:
                    text_tag1.setText("图集");
                    break;
                case 5:// 视频 文件
                    text_tag1.setText("视频");
                    break;
                case 4:
                    text_tag1.setText("链接");
                    break;
                case 8:
                    text_tag1.setText("专题");
                    break;
                case 10:
                    text_tag1.setText("FM");
                    break;
                case 11:
                    text_tag1.setText("音频");
                    break;
                default:
                    text_tag1.setText("未知");
                    break;
            }
            // Same tag rule as the rounded style, applied to text_tag1.
            if (TextUtils.isEmpty(type)) {
                if (item.type == 5 || item.type == 10 || item.type == 8 || item.type == 11) {
                    text_tag1.setVisibility(View.VISIBLE);
                } else {
                    text_tag1.setVisibility(View.GONE);
                }

            } else {
                text_tag1.setVisibility(View.GONE);
            }
            // Shared play button, same rule as the rounded style.
            if (item.type == 5 || "5".equals(type)) {
                image_play_btn.setVisibility(View.VISIBLE);
            } else {
                image_play_btn.setVisibility(View.GONE);
            }

            if (item.type == 2) {
                text_pic_count.setVisibility(View.VISIBLE);
                text_pic_count.setText(item.image_counts + "图");
            } else {
                text_pic_count.setVisibility(View.GONE);
            }
            text_title.setText(Html.fromHtml(FunKtKt.parseSearchKwData(item.title, keyWord, text_title.getContext())));
            text_tag1.setBackgroundColor(mainColor);
            GlideUtils.loadUrl(ImageKitKt.getLogoUrl(4, 3, item.logo, item.logoImgSize), imageView,
                    null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
            if (GlobalSwitch.allowShowPublishDate) {
                // Unlike the rounded style, the date here has no prefix, and it is shown whichever
                // way allowShowPublishDate is set.
                text_date1.setText(item.publishdate_format);
                text_date1.setVisibility(View.VISIBLE);
            } else {
                text_date1.setText(item.publishdate_format);
                text_date1.setVisibility(View.VISIBLE);
            }
            if (GlobalSwitch.allowShowSource && !TextUtils.isEmpty(item.referName)) {
                text_from1.setVisibility(View.VISIBLE);
                text_from1.setText(item.referName);
            } else {
                text_from1.setVisibility(View.GONE);
            }

            // As in the rounded style, hitContainer1 ends up GONE either way, so only its label
            // text depends on the switch.
            if (GlobalSwitch.allowShowHitCount) {
                newsHitCountLabel1.setText("" + item.hitCount_format);
                hitContainer1.setVisibility(View.GONE);
            } else {
                hitContainer1.setVisibility(View.GONE);
            }

            // The comment and interaction views of this style are hidden the same way.
            image_comment1.setVisibility(View.INVISIBLE);
            text_comment_count1.setVisibility(View.INVISIBLE);
            text_hudong1.setVisibility(View.INVISIBLE);
        }
    }
}
