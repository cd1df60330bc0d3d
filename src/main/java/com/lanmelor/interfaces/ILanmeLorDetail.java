package com.lanmelor.interfaces;

import com.lanmelor.model.itemdetail.LanmeLorItemDetail;

/**
 * The screen of one self-media dynamic, as LanmeLorDetailController answers it: the dynamic, or
 * no data; then the follow state of its author and the like state (ILanmeLorLike).
 */
public interface ILanmeLorDetail extends ILanmeLorLike {
    void getVideoContent(LanmeLorItemDetail lanmeLorItemDetail);

    void noData();

    void updateAttention(boolean attention);

    void updateAttentionError();

    void updateAttentionError(String error);
}
