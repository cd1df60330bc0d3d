package com.torvarex.answer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One answer of a question's answer list (interactionId: the question). replyType is set by the
 * list from firstMaterial before display: 1 text, 2 image, 3 video; it picks the row layout.
 */
public class AnswerListEntity implements MultiItemEntity {
    public int id;
    public long interactionId;
    public String title;
    public String avatar;
    public String nickName;
    public String textContent;
    public String praiseCount_format;
    public String commentCount_format;
    public String createTime_format;
    public String firstMaterial;
    public List<VideoMapBean> videoMap;
    public List<ImgMapBean> imgMap;
    public int replyType;

    @Override
    public int getItemType() {
        return replyType;
    }
}
