/*
 * Holds the extra topic style views found under a row's root view. The style 1-2 holder is built
 * at once, while the style 3 holder and the horizontal style holder are created only through their
 * init methods, so those fields stay null until the matching init call.
 */
package com.fenralia.app.newsmodule.adaptor.topic;

import android.view.View;
import android.view.ViewStub;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.ExtraBaseStyleViewHolderTag;

public class TopicNewsExtraStyleHolder {
    public View extraTopicStyleLayout1and2;
    public TopicNewsExtraStyle1and2Holder extraTopicStyle1and2Holder;
    public View extraTopicStyleLayout3;
    public ExtraBaseStyleViewHolderTag extraTopicStyle3Holder;
    public View extraTopicStyle4GuangXiCode;
    public View horizonalTopicStyle;
    public TopicNewsHorizonalStyleHolder topicNewsHorizonalStyleHolder;

    public TopicNewsExtraStyleHolder(View rootView) {
        extraTopicStyleLayout1and2 = rootView.findViewById(R.id.extraTopicStyleLayout1and2);
        this.extraTopicStyle1and2Holder = new TopicNewsExtraStyle1and2Holder(extraTopicStyleLayout1and2);
        extraTopicStyleLayout3 = rootView.findViewById(R.id.extraTopicStyleLayout3);
        extraTopicStyle4GuangXiCode = rootView.findViewById(R.id.extraTopicStyle4GuangXiCode);
        horizonalTopicStyle = rootView.findViewById(R.id.horizonalTopicStyle);
    }

    public void initExtraTopicStyle3Holder() {
        // Must be called before extraTopicStyle3Holder is used; each call builds a new holder over
        // the same layout.
        this.extraTopicStyle3Holder = new TopicNewsExtraStyle3HolderTag(extraTopicStyleLayout3);
    }

    public void initHorzionalStyle(CatalogItem catalogItem) {
        // On the first call the ViewStub is inflated and the field switches to the inflated view,
        // so later calls skip this block and keep the holder made here; the view is made visible
        // on every call.
        if (horizonalTopicStyle != null && horizonalTopicStyle instanceof ViewStub) {
            horizonalTopicStyle = ((ViewStub) horizonalTopicStyle).inflate();
            topicNewsHorizonalStyleHolder = new TopicNewsHorizonalStyleHolder(horizonalTopicStyle, catalogItem);
        }
        horizonalTopicStyle.setVisibility(View.VISIBLE);
    }
}
