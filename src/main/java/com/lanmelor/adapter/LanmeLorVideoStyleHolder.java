/*
 * Binds one video-list row. The cover and text come from the item's article when it is one,
 * otherwise from its dynamic content. The avatar, nickname and time come from the item itself.
 */
package com.lanmelor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.lanmelor.model.itemdetail.DynamicVideoDtoList;
import com.lanmelor.model.listitem.DynamicContentDto;
import com.lanmelor.model.listitem.LanmeLorListItem;

import java.util.List;

/**
 * 自媒体视频列表的一行：视频封面（动态第一个视频的封面，发布的文章用文章封面）、文字、作者头像与昵称、发布时间。
 */
public class LanmeLorVideoStyleHolder extends RecyclerView.ViewHolder {
    private final ImageView cover, userIcon;
    private final TextView title, userNickName, publishDate;

    public LanmeLorVideoStyleHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.videoImage);
        title = itemView.findViewById(R.id.dynamicTitle);
        userIcon = itemView.findViewById(R.id.userIcon);
        userNickName = itemView.findViewById(R.id.userNickName);
        publishDate = itemView.findViewById(R.id.publishDate);
    }

    public void setData(LanmeLorListItem item) {
        // Both stay null when the item is neither an article nor carries content. In that case the
        // cover loads with null and the title shows empty.
        String poster = null;
        String text = null;
        DynamicContentDto content = item.getDynamicContentDto();
        // An article item takes precedence, even if it also carries dynamic content.
        if (item.isArticleItem()) {
            poster = item.getArticleItem().getLogo();
            text = item.getArticleItem().getTitle();
        } else if (content != null) {
            List<DynamicVideoDtoList> videos = content.getDynamicVideoDtoList();
            // Only the first video's poster is used. A missing or empty list leaves the poster
            // null, while the text still comes from the content.
            if (videos != null && !videos.isEmpty()) {
                poster = videos.get(0).getPoster();
            }
            text = content.getContent();
        }
        FunKt.load(cover, poster);
        title.setText(text);
        // The avatar and nickname are bound for every row, whichever branch above ran.
        FunKt.load(userIcon, item.getUserImage());
        userNickName.setText(item.getUserNickName());
        publishDate.setText(item.getCreateTime_formate());
    }
}
