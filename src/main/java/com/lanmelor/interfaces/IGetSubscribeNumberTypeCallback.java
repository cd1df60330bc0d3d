package com.lanmelor.interfaces;

import com.lanmelor.model.attentionlist.PublicNumberType;

/**
 * Answer to LanmeLorDetailController's number-type requests: the self-media categories, or the
 * failure (a refused reply or a failed request).
 */
public interface IGetSubscribeNumberTypeCallback {
    void updateNumberType(PublicNumberType numberType);

    void updateNumberTypeError();
}
