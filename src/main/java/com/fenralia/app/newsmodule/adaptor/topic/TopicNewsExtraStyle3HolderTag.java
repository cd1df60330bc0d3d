package com.fenralia.app.newsmodule.adaptor.topic;

import android.view.View;

import com.fenralia.app.newsmodule.adaptor.basenews.ExtraBaseStyleViewHolderTag;

/**
 * Extra style 3 of a topic (专题) row: the big-image extra style.
 */
public class TopicNewsExtraStyle3HolderTag extends ExtraBaseStyleViewHolderTag {

    public TopicNewsExtraStyle3HolderTag(View rootView) {
        super(rootView);
    }
}
