/*
 * Wraps a CollectionMeta as a row in a sectioned adapter list, or as a header that carries a
 * title.
 */
package com.fenralia.app.newsmodule.model;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;

public class CollectSectionBean extends SectionMultiEntity<CollectionMeta> {

    int TYPE_ALL = 1;

    public CollectSectionBean(boolean isHeader, String head) {
        super(isHeader, head);
    }

    //如果没有head
    public CollectSectionBean(CollectionMeta info) {
        super(info);
    }

    @Override
    public int getItemType() {
        return TYPE_ALL;
    }
}
