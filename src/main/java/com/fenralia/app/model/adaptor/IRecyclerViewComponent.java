package com.fenralia.app.model.adaptor;

import com.fenralia.app.model.component.ComponentItem;

/**
 * A row of a component list: a component, an article, or something else, and the component
 * model the row's holder binds.
 */
public interface IRecyclerViewComponent {
    /** the view type of the row's holder */
    int getItemType();

    ComponentItem getComponentModel();


    boolean isComponent();

    boolean isArticleItem();
}
