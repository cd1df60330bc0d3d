/*
 * A ListView adapter for article items that chooses among five row layouts. Items with the
 * advertisement type marker always use view type 4. All other items use the type given by
 * defaultStyle, which setupStyle reads from the catalog item passed to the three-argument
 * constructor. getView inflates the layout for the row's view type only when no recycled view is
 * passed in. setViewData then reuses the holder stored in the view's tag, or creates and stores
 * one, and binds the item to it.
 */
package com.fenralia.app.newsmodule.adaptor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemBaseAdaptor;
import com.fenralia.app.newsmodule.adaptor.adv.AdvStyleCollectionHolder;

public class ActivityListAdaptor extends NewsListItemBaseAdaptor<ArticleItem> implements InterfaceLayout {

    /**
     * Starts as 1 and is only replaced by setupStyle; with the first two constructors, every
     * non-advertisement row therefore uses view type 1 unless setupStyle is called later.
     */
    public int defaultStyle = 0x01;

    public ActivityListAdaptor() {
        super();
    }
    public ActivityListAdaptor(Context mContext) {
        super(mContext);
    }

    public ActivityListAdaptor(Context mContext, CatalogItem item) {
        this(mContext);
        this.catalogItem = item;
        setupStyle();
    }

    /**
     * A null catalog item selects style 0; otherwise the catalog's style is stored as is, and
     * getItemViewType maps unknown values to 0.
     */
    public void setupStyle() {
        defaultStyle = catalogItem != null ? catalogItem.getCatalogStyle() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled view can be reused without checking its layout because ListView only passes
        // back views of the same item view type; this depends on getViewTypeCount covering every
        // value getItemViewType returns.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getLayoutResID(getItemViewType(position)), null);
        }

        ArticleItem item = getItem(position);
        setViewData(item, view, position);

        return view;
    }

    public void setViewData(ArticleItem item, View ret, int pos) {

        // Each case casts the tag to the holder class for its view type, so the tag of a view must
        // only ever hold the holder that was created for that view's layout.
        switch (getItemViewType(pos)) {

            case 0: {

                ActivityStyle1ViewHolder holder = (ActivityStyle1ViewHolder) ret.getTag();
                if (holder == null) {
                    holder = new ActivityStyle1ViewHolder(ret);
                    ret.setTag(holder);
                }

                holder.setData(item);

                break;
            }
            case 1: {

                ActivityStyle2ViewHolder holder = (ActivityStyle2ViewHolder) ret.getTag();
                if (holder == null) {
                    holder = new ActivityStyle2ViewHolder(ret);
                    ret.setTag(holder);
                }

                holder.setData(item);

                break;
            }
            case 2: {
                ActivityStyle3ViewHolder holder = (ActivityStyle3ViewHolder) ret.getTag();
                if (holder == null) {
                    holder = new ActivityStyle3ViewHolder(ret);
                    ret.setTag(holder);
                }

                holder.setData(item);

                break;
            }
            case 3: {

                ActivityStyle4ViewHolder holder = (ActivityStyle4ViewHolder) ret.getTag();
                if (holder == null) {
                    holder = new ActivityStyle4ViewHolder(ret);
                    ret.setTag(holder);
                }

                holder.setData(item);

                break;
            }
            case 4: {
                AdvStyleCollectionHolder holder = (AdvStyleCollectionHolder) ret.getTag();
                if (holder == null) {
                    holder = new AdvStyleCollectionHolder(ret);
                    ret.setTag(holder);
                }
                holder.setItemAdvData(item);
                break;
            }
        }

    }


    /**
     * Must stay at 5 because getItemViewType returns values 0 to 4; ListView uses these values as
     * indexes for its pools of recycled views.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int pos) {

        return getItemViewType(getItem(pos));
    }

    /**
     * For example, an item of type 100861 gives 4 whatever the style is; any other item gives 2
     * when defaultStyle is 2, and gives 0 when defaultStyle is 7.
     */
    public int getItemViewType(ArticleItem item) {

        // advertisement item
        if(item.getType() == 100861){
            return 4;
        }

        switch (defaultStyle) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            default:
                return 0;
        }

    }


    /**
     * Not used by getView, which calls the overload that takes a view type.
     */
    @Override
    public int getLayoutResID() {
        return 0;
    }

    /**
     * Maps a view type to its layout; an unknown view type falls back to the first style layout.
     */
    public int getLayoutResID(int viewType) {

        switch (viewType) {
            case 4: {
                return R.layout.aappfactory_itemliststyle_advitemstyle_collection;
            }
            case 3: {
                return R.layout.aappfactory_adaptor_activity_list_style4;
            }

            case 2: {
                return R.layout.aappfactory_adaptor_activity_list_style3;
            }

            case 1: {
                return R.layout.aappfactory_adaptor_activity_list_style2;
            }

            case 0: {
                return R.layout.aappfactory_adaptor_activity_list_style1;
            }
            default:
                return R.layout.aappfactory_adaptor_activity_list_style1;
        }


    }
}
