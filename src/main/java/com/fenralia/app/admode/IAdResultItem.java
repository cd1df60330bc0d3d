/*
 * Only getters, so any ad response model can supply creatives by implementing it, as
 * SSPAdModel.SSPAdItem does.
 */
package com.fenralia.app.admode;

import java.util.List;

/**
 * 一条广告创意：类型（10000 小图带描述、10001 默认大图、10002 逐行）、素材地址、点击跳转地址、标题、
 * 展示秒数，以及展示/点击时要上报的监测地址。
 */
public interface IAdResultItem {
    int getAdType();

    String getSrcUrl();

    String getClickJumpUrl();

    String getAdTitle();

    int getShowTime();

    List<String> getShowTrackUrls();

    List<String> getClickTrackUrls();
}
