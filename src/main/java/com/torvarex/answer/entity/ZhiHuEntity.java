package com.torvarex.answer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One entry of the member's own question-and-answer activity. type says what was done and picks
 * the row layout: 1 asked and 4 followed a question (relaId: the question), 2 answered and 3
 * agreed with an answer (relaId: the answer, interactionId: its question); the list turns 2 into
 * 7 / 8 and 3 into 5 / 6 for image / video answers by firstMaterial.
 */
public class ZhiHuEntity implements MultiItemEntity {
    public int type;
    public long relaId;
    public long interactionId;
    public String title;
    public String nickName;
    public String textContent;
    public String createTime_format;
    public String praiseCount_format;
    public String commentCount_format;
    public String replayNumber_format;
    public String concernNumber_format;
    public String firstMaterial;
    public List<VideoMapBean> videoMap;
    public List<ImgMapBean> imgMap;

    @Override
    public int getItemType() {
        return type;
    }
}
