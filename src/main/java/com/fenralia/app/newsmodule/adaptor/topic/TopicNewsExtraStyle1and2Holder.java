package com.fenralia.app.newsmodule.adaptor.topic;

import android.view.View;

import com.fenralia.app.newsmodule.adaptor.basenews.ExtraBaseStyleViewHolderTag;

/**
 * Extra styles 1 and 2 of a topic (专题) row, which share one layout: the big-image extra style.
 */
public class TopicNewsExtraStyle1and2Holder extends ExtraBaseStyleViewHolderTag {

    public TopicNewsExtraStyle1and2Holder(View rootView) {
        super(rootView);
    }
}
