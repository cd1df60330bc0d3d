package com.torvarex.answer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One question of the question list, with its hottest answer (hotInteractionreply, null when it
 * has none). type is set by the list before display: 1 question only, 2 text, 3 image, 4 video
 * answer; it picks the row layout.
 */
public class AnswerEntity implements MultiItemEntity {
    public long id;
    public String userId;
    public String title;
    public String avatar;
    public String nickName;
    public String concernNumber_format;
    public String hitCount_format;
    public String replayNumber_format;
    public String createTime_format;
    public boolean isConcern;
    public HotInteractionreply hotInteractionreply;
    public int type;

    @Override
    public int getItemType() {
        return type;
    }

    /** The answer shown under a question; firstMaterial ("img", "video" or other) is its first medium. */
    public static class HotInteractionreply {
        public int id;
        public String avatar;
        public String nickName;
        public String textContent;
        public String praiseCount_format;
        public String commentCount_format;
        public String firstMaterial;
        public List<VideoMapBean> videoMap;
        public List<ImgMapBean> imgMap;
    }
}
