/*
 * Fills one card of a horizontal topic list from an ArticleItem: the title goes through
 * PayTipsUtilsKt for the paid label, the logo URL is requested at 4:3 or 16:9 depending on
 * isSmall, and badges are chosen by article type. The time label, topic tag, live tag and ad label
 * are null-checked because findViewById returns null when the layout lacks them. Each branch sets
 * visibility explicitly so a reused card drops the badges of its previous article.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.utils.read.ReadPlayView2;

public class HorionalTopicItemHolder extends RecyclerView.ViewHolder {
    TextView itemTitle;
    ImageView itemLogo;
    TextView timeLabel;
    LinearLayout liveTag;
    ReadPlayView2 playView;
    TextView stateText;
    ImageView topicTagIv;
    ImageView adLabel;
    /**
     * Set by the owner before setData; true requests a 4:3 logo, false a 16:9 one.
     */
    public boolean isSmall;

    public HorionalTopicItemHolder(View itemView) {
        super(itemView);
        itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
        itemLogo = (ImageView) itemView.findViewById(R.id.itemLogo);
        timeLabel = (TextView) itemView.findViewById(R.id.timeLabel);
        liveTag = (LinearLayout) itemView.findViewById(R.id.stateLayout);
        playView = (ReadPlayView2) itemView.findViewById(R.id.readPlayView);
        stateText = (TextView) itemView.findViewById(R.id.stateText);
        topicTagIv = (ImageView) itemView.findViewById(R.id.topicTagIv);
        adLabel = (ImageView) itemView.findViewById(R.id.adLabel);
    }

    public void setData(ArticleItem articleItem) {

        PayTipsUtilsKt.payTips(itemTitle, itemView.getResources().getText(R.string.pay_a_pei), articleItem, itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size), itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
        if (timeLabel != null) {
            // The time label is always hidden on this card.
            timeLabel.setVisibility(View.GONE);
        }

        if (isSmall) {
            ImageKitKt.loadX(itemLogo, ImageKitKt.getArticleLogoUrl(4, 3, articleItem), 2, 1, false, null);
        } else {
            ImageKitKt.loadX(itemLogo, ImageKitKt.getArticleLogoUrl(16, 9, articleItem), 2, 1, false, null);
        }
        if (topicTagIv != null) {
            // Type 8 shows the topic tag icon and other types hide it, though live status 3 below
            // can show the same view again with a different icon.
            if (articleItem.getType() == 8) {
                topicTagIv.setImageResource(R.drawable.topic_tag_icon);
                topicTagIv.setVisibility(View.VISIBLE);
            } else {
                topicTagIv.setVisibility(View.GONE);
            }
        }

        if (liveTag != null) {
            // Types 3 and 15 show the live tag; playView and stateText are used without null
            // checks, so a layout that has stateLayout is expected to have them too.
            if (articleItem.getType() == 3 || articleItem.getType() == 15) {
                liveTag.setVisibility(View.VISIBLE);
                Context context = liveTag.getContext();
                // Status 0 shows "预约" (reservation), 1 shows "直播中" (live now) with the animated
                // white play view, 2 shows "直播结束" (ended) on the finish background, and 3 hides
                // the live tag and reuses topicTagIv for the look-back icon. Any other status
                // leaves these views as the previous binding left them.
                switch (articleItem.liveStatus) {
                    case 0:
                        playView.setVisibility(View.GONE);
                        stateText.setText("预约");
                        liveTag.setBackground(ContextCompat.getDrawable(context, R.drawable.live_living_tag_bg));
                        break;
                    case 1:
                        stateText.setText("直播中");
                        playView.setVisibility(View.VISIBLE);
                        playView.setPaintColor(Color.WHITE);
                        playView.start();
                        liveTag.setBackground(ContextCompat.getDrawable(context, R.drawable.live_living_tag_bg));
                        break;
                    case 2:
                        stateText.setText("直播结束");
                        playView.setVisibility(View.GONE);
                        liveTag.setBackground(ContextCompat.getDrawable(context, R.drawable.live_finish_tag_bg));
                        break;
                    case 3:
                        playView.setVisibility(View.GONE);
                        if (liveTag != null) {
                            liveTag.setVisibility(View.GONE);
                        }
                        if (topicTagIv != null) {
                            topicTagIv.setImageResource(R.drawable.icon_live_small_look_back);
                            topicTagIv.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } else {
                if (liveTag != null) {
                    liveTag.setVisibility(View.GONE);
                }
            }
        }

        if (adLabel != null) {
            // Type 41 shows the ad label and every other type hides it.
            if (articleItem.getType() == 41) {
                adLabel.setVisibility(View.VISIBLE);
            } else {
                adLabel.setVisibility(View.GONE);
            }
        }
    }
}
