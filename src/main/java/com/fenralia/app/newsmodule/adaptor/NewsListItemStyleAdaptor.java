/*
 * Binds rows of a news list by turning each ArticleItem into a layout and a view holder, chosen
 * from the item's numeric type, the catalog's type string and the type of the item's CMS custom
 * style. getLayoutResID picks the layout to inflate, and setViewHolderData routes the same item
 * through a parallel switch to a bind method that either builds a holder for a fresh row or reuses
 * the one kept in the row view's tag. Many bind methods pair that holder with a sub-adaptor inside
 * a ViewHolder tag and push this adaptor's catalog, list flags and current list into it at every
 * bind. Catalog type "7" rows and type 21 rows are handed to sub-adaptors built lazily during
 * layout lookup, and BaoLiao rows report block and report choices back through itemClicked.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.activity.ActivityListAdaptor;
import com.fenralia.app.newsmodule.adaptor.audio.vod.AudioVodNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.audio.vod.AudioVodNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolderV1;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineHolder;
import com.fenralia.app.newsmodule.adaptor.component.PublishDateHoder;
import com.fenralia.app.newsmodule.adaptor.component.RecommendTopHolder;
import com.fenralia.app.newsmodule.adaptor.component.SmartRecommentHolder;
import com.fenralia.app.newsmodule.adaptor.drama.DramaListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoDefaultStyleHolderV1;
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.groupimage.PhotoImageNewsSimplePhotosViewHolder;
import com.fenralia.app.newsmodule.adaptor.groupimage.PhotoImageNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTextNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.imgtxt.ImageTextNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsDefaultStyleHolderTagV1;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.link.LinkNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.microdynamic.MicroDynamicCollectionHolder;
import com.fenralia.app.newsmodule.adaptor.microdynamic.MicroDynamicListAdapter;
import com.fenralia.app.newsmodule.adaptor.microlive.MicroLiveHolder;
import com.fenralia.app.newsmodule.adaptor.microlive.MicroLiveListAdapter;
import com.fenralia.app.newsmodule.adaptor.military_encyclopedia.MilitaryEncyclopediaHolder;
import com.fenralia.app.newsmodule.adaptor.military_encyclopedia.MilitaryEncyclopediaListAdapter;
import com.fenralia.app.newsmodule.adaptor.movie.MovieDataListAdapter;
import com.fenralia.app.newsmodule.adaptor.movie.MovieViewHolder;
import com.fenralia.app.newsmodule.adaptor.recommend.BigImgRecommendListAdaptor;
import com.fenralia.app.newsmodule.adaptor.recommend.RecommentBigImgDefaultStyleHolder;
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.topic.TopicNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.video.live.LiveNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.video.live.LiveNewsViewHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.CmsNewsSquareHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsListDefaultStyleHolderV1;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsSimpleBigimgAndSpiderHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsSimpleBigimgHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsSimpleOnlyImgHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsSimpleOnlyTitleHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsViewHolder;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoNavListAdapter;
import com.fenralia.app.newsmodule.fragment.footer_empty.FooterEmptyHolder;
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvItemHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoBlockListUtils;
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.ViewHolder;

import java.util.List;

public class NewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor implements SimpleBottomSheetDialog.ItemClickListener {

    /**
     * Copied into the micro live sub-adaptor on each bind of a type 15 row; no other method here
     * reads it.
     */
    public boolean isRecommendList = false;
    /**
     * Stays null until getLayoutResID first sees a catalog of type "7". setSpecialCategoryStyle
     * uses it without a null check, so for that catalog the layout lookup has to run before any
     * bind.
     */
    private ActivityListAdaptor activityListAdaptor;
    /**
     * Handed to each BaoLiaoNavListAdapter when showBaoliaoStyle creates one. Setting it to null
     * in destroy does not change the reference already passed to adapters built earlier.
     */
    public ListView listView;

    /**
     * Created in getLayoutResID the first time a type 21 item is looked up, then used by
     * setDramaNewsHolderData and destroy. Binding a type 21 row before any such lookup would find
     * it null.
     */
    private DramaListItemStyleAdaptor dramaStyleAdaptor;


    public NewsListItemStyleAdaptor() {
        super();
    }


    public NewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    /**
     * The catalog given here drives the catalog "7" and "19" checks and is passed to every holder
     * and sub-adaptor this class builds.
     */
    public NewsListItemStyleAdaptor(Context context, CatalogItem paramCatalogItem) {
        super(context, paramCatalogItem);
    }

    /**
     * The listener is stored after super returns, so it is in place before any row is bound.
     * Holders such as the live, video, micro dynamic and CMS style holders receive it when they
     * are first created.
     */
    public NewsListItemStyleAdaptor(Context context, CatalogItem paramCatalogItem, PlayClickListener clickListener) {
        super(context, paramCatalogItem);
        this.playClickListener = clickListener;
    }

    /**
     * Runs super.destroy() first, then clears this adaptor's events and spider observers and drops
     * the play listener and the ListView reference. It then clears the same two registrations on
     * the drama sub-adaptor if one was ever built, since no other method here releases them.
     */
    @Override
    public void destroy() {
        super.destroy();
        clearEvent();
        clearSpiderObservers();
        removePlayClickListener();
        listView = null;
        this.playClickListener = null;

        if(dramaStyleAdaptor!=null) {
            dramaStyleAdaptor.clearEvent();
            dramaStyleAdaptor.clearSpiderObservers();
        }
    }

    /**
     * Chains to the Context-only constructor, passing no catalog, then stores the listener.
     */
    public NewsListItemStyleAdaptor(Context context, PlayClickListener clickListener) {
        this(context);
        this.playClickListener = clickListener;
    }



    /**
     * Only clears this field; holders and sub-adaptors that were given the listener when they were
     * built keep the reference they received.
     */
    public void removePlayClickListener() {
        playClickListener = null;
    }


    /**
     * Inflates a row only when no view is recycled, then binds it through setBaseViewHolderData.
     * Any exception from inflation or binding is printed and handed to
     * FileUtil.saveCrashInfo2FileDaemon instead of reaching the list.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        int style = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).template;
        try {
            if (view == null) {
                // Inflated with a null parent, so the row is not attached here; the list view
                // attaches the returned view itself.
                view = LayoutInflater.from(mContext).inflate(layoutResID(getItem(position)), null);
            }
            // A recycled view reaches this call still carrying the tag left by its previous bind,
            // which the bind methods below reuse instead of building new holders.
            setBaseViewHolderData(view, getItem(position), position);
        } catch (Exception e) {
            e.printStackTrace();

            FileUtil.saveCrashInfo2FileDaemon(e);

            // On failure a view that was recycled or already inflated is returned as it is, so it
            // may still show the previous row's content or a partly bound row.
            if (view != null) {
                return view;
            }
            // A blank View is made only when inflation itself failed. If mContext is also null,
            // the method returns null.
            if (mContext != null) {
                view = new View(mContext);
            }
        }
        return view;
    }


    @Override
    public void setListContentData(List<ArticleItem> listContentData) {
        // Only updates the base list. Sub-adaptors receive the new list through
        // getListContentData() the next time a row that uses them is bound, and the activity and
        // drama adaptors get it at creation and again at each bind.
        super.setListContentData(listContentData);

    }


    /**
     * 设置特殊栏目展示样式，走自己的 getView 方法
     *
     * @param view
     * @param position
     * @return
     */
    public boolean setSpecialCategoryStyle(View view, int position) {

        // Items of type 100861 always return false here, so they take the normal type switch even
        // in a type "7" catalog.
        if (getItem(position) != null && getItem(position).getType() == 100861) {
            return false;
        }
        // Only catalog type "7" is special. The activity adaptor receives the whole list and then
        // binds this row itself, and returning true tells setViewItemData to skip the type switch.
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getCatalog_type())) {
            String catalogType = catalogItem.getCatalog_type();
            switch (catalogType) {
                case "7":
                    activityListAdaptor.setListContentData(getListContentData());
                    activityListAdaptor.setViewData(getItem(position), view, position);
                    return true;
            }
        }
        return false;
    }

    /**
     * 列表多样式条件配置
     *
     * @param parentViewGroup
     * @param articleItem     当前条目数据
     * @param position        当前条目位置
     */
    @Override
    protected void setNewsTypeViewHolderData(ViewGroup parentViewGroup, ArticleItem articleItem, int position) {
        // Forwards the row's view group to setViewItemData, which reads the item again by
        // position.
        setViewItemData(position, parentViewGroup);
    }


    public void setViewItemData(int position, View view) {
        // The type switch runs only when the catalog "7" path did not bind the row.
        if (!setSpecialCategoryStyle(view, position)) {
            ArticleItem articleItem = getItem(position);
            // In a catalog of type "19", any item with a custom style has it forced to 7 before
            // routing, and getLayoutResID applies the same override, so both switches agree on the
            // big image with spider style. Example: a type 1 item with custom style 3 would get
            // the title-only layout and holder, but here it becomes 7 and gets the spider layout
            // and setBigimgAndSpiderHolderData. Types that ignore the custom style, such as 3, 8
            // or 19, are unaffected. The write changes the item object itself, so the override
            // stays on it.
            if(this.catalogItem != null && "19".equals(catalogItem.getCatalog_type())  && articleItem.getCmsCustomStyle() != null) {
                articleItem.getCmsCustomStyle().type = 7;//用来展示蜘蛛
            }
            setViewHolderData(view, position, articleItem.getType());
        }
    }


    /**
     * 列表多样式条件配置
     *
     * @param view
     * @param position
     * @param newsType
     */
    public void setViewHolderData(View view, int position, int newsType) {

        // Every branch here must bind the view inflated from the layout that getLayoutResID chose
        // for the same item, because the bind methods cast the view's tag and find child views
        // from that layout; a change in one switch needs the matching change in the other. Inside
        // each case the custom style type is tested in order and the first match wins, while a
        // null custom style or an unlisted style type falls to the final else. Types with no case
        // bind nothing, although getLayoutResID still gives them the image-text layout.
        switch (newsType) {
            case 3:
            case 10://电子直播（zhibo）
                // Types 3 and 10 ignore the custom style and always use the live holder, matching
                // the live collection layout.
                setLiveNewsHolderData(view, position, newsType);
                break;
            case 15://微直播
            {
                // For type 15, only custom styles 10, 7 and 1 change the holder; any other style,
                // or none, uses the micro live holder. Example: custom style 2 still gives the
                // micro live collection.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else {
                    setMicroLiveNewsHolderData(view, position, newsType);
                }
                break;
            }
            case 17://电影
                setMoviesHolderData(view, position, newsType);
                break;
            case 28://lite av
                setLiteAvHolderData(view, position);
                break;
            case 4:
            {
                // Type 4 honours styles 10, 1, 2, 7, 3, 0 and 4, with style 0 using the base
                // default holder. Anything else, including a missing style, falls back to the link
                // news holder; for example, style 5 gives setLinkNewsHolderData over the link
                // collection layout.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 2) {
                    setGroupImgSimpleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 3) {
                    setOnlyTitleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 0) {
                    setNormalNewsSimpleHolderData(view, position);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 4) {
                    setOnlyImgHolderData(view, position, newsType);
                } else {
                    setLinkNewsHolderData(view, position, newsType);
                }
                break;
            }
            case 30:
            case 39:
            {
                // Types 30 and 39 honour styles 10, 7, 1, 2 and 4 only. Style 0 or 3 falls through
                // to the full video holder, matching the video collection layout chosen for them.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 2) {
                    setGroupImgSimpleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 4) {
                    setOnlyImgHolderData(view, position, newsType);
                } else {
                    setVideoNewsHolderData(view, position, newsType);
                }
                break;
            }
            case 2://组图
            {
                // For type 2, style 0 uses the group photo default holder rather than the
                // image-text one, even though types 1 and 2 inflate the same base default layout
                // for style 0. Any other unmatched style gets the group photo collection.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 2) {
                    setGroupImgSimpleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 0) {
                    setGroupPhotoSimpleHolderData(view,position);
                }else {
                    setGroupImgNewsHolderData(view,position,newsType);
                }
                break;
            }
            case 8:
            case 38://专题栏目
                // Types 8 and 38 ignore the custom style.
                setTopicNewsHolderData(view, position, newsType);
                break;
            case 37://军事百科
                setMilitaryEncyclopediaHolderData(view, position, newsType);
                break;
            case 5:
            case 9:
            case 11:
            case 12:
            case 13:
            case 33:
            case 35:
            case 36:
            {
                // These eight types share the video routing, but unlike 30 and 39 they also honour
                // style 0, which binds VideoNewsListDefaultStyleHolderV1 over the base default
                // layout. Style 3 still falls to the full video holder.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 2) {
                    setGroupImgSimpleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 4) {
                    setOnlyImgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 0) {
                    setVideoNewsSimpleHolderData(view, position);
                } else {
                    setVideoNewsHolderData(view, position, newsType);
                }
                break;
            }
            case 21://剧集
                // Delegated entirely to the drama sub-adaptor, whose own layout lookup chose this
                // row's layout.
                setDramaNewsHolderData(view,position);
                break;
            case 32://微动态
            {
                // Type 32 honours only styles 10, 1 and 7; every other style gets the micro
                // dynamic collection.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else {
                    setMicroDynamicHolderData(view, position, newsType);
                }
                break;
            }
            // This case and the next three use fixed layouts and holders with no custom style
            // check.
            case 100865://智能推荐
                setSmartRecommentHolderData(view, position);
                break;
            case 100866://推荐顶部
                setRecommentHolderTopData(view, position);
                break;
            case 107107://发布日期样式
                setPublishHolderData(view, position);
                break;
            case -1111://footer
                setFooterEmptyHolderData(view, position);
                break;
            case 19:
                // Type 19 can end in either of two bindings, decided at bind time by
                // setBaoliaoHolderData.
                setBaoliaoHolderData(view, position);
                break;
            case 1:
            case 20:
            case 34:
            case 41:
            case 100862:
                // Types 1, 20, 34, 41 and 100862 honour styles 10, 1, 2, 7, 3, 0 and 4. Any other
                // style, or none, uses the image-text collection holder, matching the image-text
                // collection layout.
                if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 10) {
                    setSquareHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 1) {
                    setBigimgHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 2) {
                    setGroupImgSimpleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 7) {
                    setBigimgAndSpiderHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 3) {
                    setOnlyTitleHolderData(view, position, newsType);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 0) {
                    setNormalNewsSimpleHolderData(view, position);
                } else if (getItem(position).getCmsCustomStyle() != null && getItem(position).getCmsCustomStyle().getType() == 4) {
                    setOnlyImgHolderData(view, position, newsType);
                } else {
                    setNormalNewsHolderData(view, position);
                }
                break;
        }
    }

    public void setBaoliaoHolderData(View view, int position) {
        // Looked up on every bind; the cast assumes the row was inflated from the BaoLiao layout.
        RecyclerView baoliaoNavStyle = (RecyclerView) view.findViewById(R.id.baoliaoNavStyle);
        // The nav list is shown only when the server setting content_list_baoliao equals 2 and the
        // list is neither an essence list nor a detail-page recommendation. Otherwise it is hidden
        // and the same row view is bound as a plain image-text row, so its tag becomes that
        // method's ViewHolder. Example: a setting of 1 hides the nav list.
        if(isEssenceList || isNewsDetailRecommend || AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).content_list_baoliao != 2) {
            baoliaoNavStyle.setVisibility(View.GONE);
            setNormalNewsHolderData(view,position);
        }else {
            baoliaoNavStyle.setVisibility(View.VISIBLE);
            // This branch sets no view tag; the adapter stored on the RecyclerView plays that
            // role.
            showBaoliaoStyle(baoliaoNavStyle, position);
        }
    }

    protected void showBaoliaoStyle(RecyclerView baoliaoNavStyle, int position) {
        // The RecyclerView's adapter serves as the per-row cache: a null adapter means a fresh
        // row, and otherwise the existing adapter is refilled. After each call its data holds the
        // item built from the current article, and the data is cleared first when the adapter is
        // reused.
        ArticleItem articleItem = getItem(position);
        BaoLiaoNavListAdapter adaptor;
        if(baoliaoNavStyle.getAdapter() == null) {
            adaptor = new BaoLiaoNavListAdapter(mContext, listView);
            // Registers this adaptor as the bottom sheet listener, so the choices handled in
            // itemClicked act on this list.
            adaptor.simpleBtmItemClickListener = this;
            adaptor.getData().add(articleItem.buildBaoLiaoItem());
            baoliaoNavStyle.setAdapter(adaptor);
            BaoLiaoNavListAdapter navAdaptor = adaptor;
            // The click handler reads saveTag when the click happens instead of capturing
            // articleItem, because the adapter is reused for whatever row later recycles this
            // view. Since saveTag is rewritten on every bind, the opened item is the one currently
            // shown. It is opened with the same type code 19 that routed the row here.
            navAdaptor.setItemClickListener((pos, tag, holder)->{
                ArticleItem articleItem1 = (ArticleItem) navAdaptor.saveTag;
                NewsItemClickUtils.OpenItemNewsHandle(mContext, 19, articleItem1, catalogItem);
            });
        }else {
            adaptor = (BaoLiaoNavListAdapter) baoliaoNavStyle.getAdapter();
            // Clears before adding so that a reused adapter shows only the new row's item, then
            // notifies so the RecyclerView redraws.
            adaptor.getData().clear();
            adaptor.getData().add(articleItem.buildBaoLiaoItem());
            adaptor.notifyDataSetChanged();
        }
        // Set after both branches, so the click handler sees the article of the latest bind.
        adaptor.saveTag = articleItem;
    }

    /**
     * 微直播条目展示
     *
     * @param view
     * @param position
     * @param model
     */
    public void setMicroLiveNewsHolderData(View view, int position, int model) {
        // The view tag is null only on a freshly inflated row, so holder and sub-adaptor are built
        // once per row view and wrapped in a ViewHolder. Later binds reuse them, which is why
        // flags, catalog and style are pushed into the sub-adaptor on every call rather than only
        // at creation. A recycled row whose tag came from a different bind method fails the cast
        // with a ClassCastException.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            MicroLiveHolder holder = new MicroLiveHolder(view, catalogItem);
            MicroLiveListAdapter adaptor = new MicroLiveListAdapter(mContext, catalogItem);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        MicroLiveListAdapter adaptor = (MicroLiveListAdapter) viewHolder.getAdaptor();
        MicroLiveHolder holder = (MicroLiveHolder) viewHolder.getHolder();

        // Refreshed on every bind because the row can be reused after these fields change.
        adaptor.isEssenceList = isEssenceList;
        adaptor.isRecommendList = isRecommendList;
        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        // Passes the item itself, not its position, so this sub-adaptor is given no list.
        adaptor.setViewHolderData(view, holder, getItem(position));
    }

    /**
     * 底部提示样式
     *
     * @param view
     * @param position
     */
    public void setFooterEmptyHolderData(View view, int position) {
        // The holder is stored directly as the tag, without a ViewHolder wrapper, and is rebuilt
        // only for a fresh row.
        if (view.getTag() == null) {
            FooterEmptyHolder holder = new FooterEmptyHolder(view);
            view.setTag(holder);
        }
        FooterEmptyHolder holder = (FooterEmptyHolder) view.getTag();
        holder.setViewHolderData(getItem(position));
    }

    /**
     * 发布日期样式
     *
     * @param view
     * @param position
     */
    public void setPublishHolderData(View view, int position) {

        // Same direct-tag pattern; the holder binds only the item, with no catalog or list.
        if (view.getTag() == null) {
            PublishDateHoder holder = new PublishDateHoder(view);
            view.setTag(holder);
        }

        PublishDateHoder view_holder = (PublishDateHoder) view.getTag();
        view_holder.setViewHolderData(getItem(position));
    }

    /**
     * 智能推荐模块样式
     *
     * @param view
     * @param position
     */
    public void setSmartRecommentHolderData(View view, int position) {
        // Same direct-tag pattern, used for type 100865 rows.
        if (view.getTag() == null) {
            SmartRecommentHolder holder = new SmartRecommentHolder(view);
            view.setTag(holder);
        }

        SmartRecommentHolder view_holder = (SmartRecommentHolder) view.getTag();
        view_holder.setViewHolderData(getItem(position));
    }

    /**
     * 推荐模块--->顶部样式
     *
     * @param view
     * @param position
     */
    public void setRecommentHolderTopData(View view, int position) {

        // Same direct-tag pattern, used for type 100866 rows.
        if (view.getTag() == null) {
            RecommendTopHolder holder = new RecommendTopHolder(view);
            view.setTag(holder);
        }

        RecommendTopHolder view_holder = (RecommendTopHolder) view.getTag();
        view_holder.setViewHolderData(getItem(position));
    }


    /**
     * 创建LiteAvHolder
     */

    public void setLiteAvHolderData(View view, int position) {

        // LiteAv rows (type 28) use the same direct-tag pattern.
        if (view.getTag() == null) {
            LiteAvItemHolder holder = new LiteAvItemHolder(view);
            view.setTag(holder);
        }

        LiteAvItemHolder view_holder = (LiteAvItemHolder) view.getTag();
        view_holder.setViewHolderData(getItem(position));
    }

    public void setMoviesHolderData(View view, int position, int model) {
        // Movie rows are built like the micro live rows, but the sub-adaptor gets the whole list
        // and the position rather than the item.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            MovieViewHolder holder = new MovieViewHolder(view, catalogItem);
            MovieDataListAdapter adaptor = new MovieDataListAdapter(mContext, catalogItem);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        MovieDataListAdapter adaptor = (MovieDataListAdapter) viewHolder.getAdaptor();
        MovieViewHolder holder = (MovieViewHolder) viewHolder.getHolder();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        // The list is pushed before setViewHolderData, which receives only a position, so the
        // sub-adaptor holds the current list when it binds.
        adaptor.setListContentData(getListContentData());
        adaptor.setViewHolderData(view, holder, position);


    }

    public void setMicroDynamicHolderData(View view, int position, int model) {
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            // The play listener is given to holder and sub-adaptor only when the row is first
            // built; changing this adaptor's field later does not replace the reference they
            // received.
            MicroDynamicCollectionHolder holder = new MicroDynamicCollectionHolder(view, catalogItem, this.playClickListener);
            MicroDynamicListAdapter adaptor = new MicroDynamicListAdapter(mContext, catalogItem, this.playClickListener);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        MicroDynamicListAdapter adaptor = (MicroDynamicListAdapter) viewHolder.getAdaptor();
        MicroDynamicCollectionHolder holder = (MicroDynamicCollectionHolder) viewHolder.getHolder();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        // Same order as the movie rows: list first, then bind by position.
        adaptor.setListContentData(getListContentData());
        adaptor.setViewHolderData(view, holder, position);


    }

    public void setMilitaryEncyclopediaHolderData(View view, int position, int model) {
        // Encyclopedia rows (type 37) follow the movie pattern: list first, then bind by position.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            MilitaryEncyclopediaHolder holder = new MilitaryEncyclopediaHolder(view, catalogItem);
            MilitaryEncyclopediaListAdapter adaptor = new MilitaryEncyclopediaListAdapter(mContext, catalogItem);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        MilitaryEncyclopediaListAdapter adaptor = (MilitaryEncyclopediaListAdapter) viewHolder.getAdaptor();
        MilitaryEncyclopediaHolder holder = (MilitaryEncyclopediaHolder) viewHolder.getHolder();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setListContentData(getListContentData());
        adaptor.setViewHolderData(view, holder, position);


    }


    /**
     * 创建BigImageNoSliceLine类型的样式
     * @param view
     * @param position
     */
    public void setBigImageNoSliceLineStyle(View view, int position) {

        // Holder and sub-adaptor get the play listener at creation. The catalog is passed to
        // setViewHolderData on each bind rather than assigned to the sub-adaptor's field.
        if (view.getTag() == null) {
            BigImageNoSliceLineHolder holder = new BigImageNoSliceLineHolder(view, this.playClickListener);
            BigImageNoSliceLineAdaptor adaptor = new BigImageNoSliceLineAdaptor(mContext, catalogItem, this.playClickListener);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        BigImageNoSliceLineHolder holder = (BigImageNoSliceLineHolder) viewHolder.getHolder();
        BigImageNoSliceLineAdaptor adaptor = (BigImageNoSliceLineAdaptor) viewHolder.getAdaptor();

        adaptor.setNewsListStyle();
        adaptor.setListContentData(getListContentData());
        // True only for the list's final row. Example: with 5 items, position 4 gives true and
        // positions 0 to 3 give false.
        boolean is_last = (position == getListContentData().size() - 1);
        adaptor.setViewHolderData(holder, getItem(position),is_last, this.catalogItem);

    }

    /**
     * 创建AudioVod(音频点播)类型的样式
     *
     * @param view
     * @param position
     */
    protected void setAudioVodNewsHolderData(View view, int position, int model) {

        // isEssenceList is copied to the holder only when it is built, so a later change reaches
        // only rows inflated afterwards. The sub-adaptor gets the catalog and style on every bind.
        if (view.getTag() == null) {
            AudioVodNewsViewHolder holder = new AudioVodNewsViewHolder(view, catalogItem);
            holder.isEssenceList = isEssenceList;
            AudioVodNewsListItemStyleAdaptor adaptor = new AudioVodNewsListItemStyleAdaptor(mContext, catalogItem);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        AudioVodNewsViewHolder holder = (AudioVodNewsViewHolder) viewHolder.getHolder();
        AudioVodNewsListItemStyleAdaptor adaptor = (AudioVodNewsListItemStyleAdaptor) viewHolder.getAdaptor();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setViewHolderData(view, holder, getItem(position));
    }


    /**
     * 创建ImageTextNews类型的样式
     *
     * @param view
     * @param position
     */
    public void setNormalNewsHolderData(View view, int position) {
        // Besides its direct routes, this also backs type 19 rows when the BaoLiao nav list is
        // hidden. isEssenceList reaches the holder only at creation.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            ImageTextNewsViewHolder holder = new ImageTextNewsViewHolder(view, catalogItem);
            holder.isEssenceList = isEssenceList;
            ImageTextNewsListItemStyleAdaptor adaptor = new ImageTextNewsListItemStyleAdaptor(mContext, catalogItem);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ImageTextNewsListItemStyleAdaptor adaptor = (ImageTextNewsListItemStyleAdaptor) viewHolder.getAdaptor();
        ImageTextNewsViewHolder holder = (ImageTextNewsViewHolder) viewHolder.getHolder();


        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        // Passes both the item and its position.
        adaptor.setViewHolderData(view,holder, getItem(position),position);
    }

    /**
     * cms自定义样式type=0时使用的样式
     * @param view
     * @param position
     */
    public void setNormalNewsSimpleHolderData(View view, int position) {
        // Used for custom style 0 on types 1, 4, 20, 34, 41 and 100862, with the holder kept
        // directly in the tag.
        NewsListViewBaseStyleHolderV1 holder;
        if (view.getTag() == null) {
            holder = new NewsListViewBaseStyleHolderV1(view, catalogItem);
            view.setTag(holder);
        }else {
            holder = (NewsListViewBaseStyleHolderV1) view.getTag();
        }
        // The favour flag is true only when the server config's content_list is exactly "1"; a
        // null value makes equals return false, so the flag is simply off.
        boolean is_show_favour = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list());
        holder.setBaseNewsItemData((ViewGroup) view, getItem(position), false, is_show_favour);
    }

    /**
     * cms自定义样式type=0时使用的样式
     * @param view
     * @param position
     */
    public void setVideoNewsSimpleHolderData(View view, int position) {
        // Style 0 variant for the eight video-routed types, using the same favour rule as the base
        // default holder.
        VideoNewsListDefaultStyleHolderV1 holder;
        if (view.getTag() == null) {
            holder = new VideoNewsListDefaultStyleHolderV1(view, catalogItem);
            view.setTag(holder);
        }else {
            holder = (VideoNewsListDefaultStyleHolderV1) view.getTag();
        }
        boolean is_show_favour = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list());
        holder.setBaseNewsItemData((ViewGroup) view, getItem(position), false, is_show_favour);
    }

    /**
     * cms自定义样式type=0时使用的样式
     * @param view
     * @param position
     */
    public void setGroupPhotoSimpleHolderData(View view, int position) {
        // Style 0 variant for type 2 group photo items, using the same favour rule.
        GroupPhotoDefaultStyleHolderV1 holder;
        if (view.getTag() == null) {
            holder = new GroupPhotoDefaultStyleHolderV1(view, catalogItem);
            view.setTag(holder);
        }else {
            holder = (GroupPhotoDefaultStyleHolderV1) view.getTag();
        }
        boolean is_show_favour = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list());
        holder.setBaseNewsItemData((ViewGroup) view, getItem(position), false, is_show_favour);
    }

    /**
     * 创建组图简易样式
     *
     * @param view
     * @param position
     */

    public void setGroupImgSimpleHolderData(View view, int position, int newsType) {
        // Custom style 2 rows from every chain that honours that style land here, and the holder
        // gets the play listener at creation.
        PhotoImageNewsSimplePhotosViewHolder holder;
        if (view.getTag() == null) {
            holder = new PhotoImageNewsSimplePhotosViewHolder(view, playClickListener, catalogItem);
            view.setTag(holder);
        } else {
            holder = (PhotoImageNewsSimplePhotosViewHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }


    /**
     * 创建GroupImg组图类型的样式
     * @param view
     * @param position
     * @param newsType
     */
    public void setGroupImgNewsHolderData(View view, int position, int newsType) {

        // On every bind the sub-adaptor receives the catalog, style, whole list and extra style
        // fields, in that order, and then binds the item.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            GroupPhotoNewsListItemStyleAdaptor adaptor = new GroupPhotoNewsListItemStyleAdaptor(mContext, catalogItem);
            PhotoImageNewsViewHolder holder = new PhotoImageNewsViewHolder(view, catalogItem);
            holder.isEssenceList = isEssenceList;
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);

        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        PhotoImageNewsViewHolder holder = (PhotoImageNewsViewHolder) viewHolder.getHolder();
        GroupPhotoNewsListItemStyleAdaptor adaptor = (GroupPhotoNewsListItemStyleAdaptor) viewHolder.getAdaptor();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setListContentData(getListContentData());
        adaptor.setExtraStyleExtendField();
        adaptor.setViewHolderData(view, holder, getItem(position));
    }


    /**
     * 创建LiveNews类型的样式
     *
     * @param view
     * @param position
     */
    public void setLiveNewsHolderData(View view, int position, int newsType) {
        // Serves types 3 and 10; the play listener reaches holder and sub-adaptor only when the
        // row is first built.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            LiveNewsViewHolder holder = new LiveNewsViewHolder(view, playClickListener, catalogItem);
            holder.isEssenceList = this.isEssenceList;
            LiveNewsListItemStyleAdaptor adaptor = new LiveNewsListItemStyleAdaptor(mContext, catalogItem, playClickListener);
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        LiveNewsViewHolder holder = (LiveNewsViewHolder) viewHolder.getHolder();
        LiveNewsListItemStyleAdaptor adaptor = (LiveNewsListItemStyleAdaptor) viewHolder.getAdaptor();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setViewHolderData(view, holder, getItem(position));

    }

    //大图+蜘蛛样式
    public void setBigimgAndSpiderHolderData(View view, int position, int newsType) {

        // Custom style 7 rows bind here through setCMSFieldStyle, including items forced to 7 in a
        // catalog of type "19".
        VideoNewsSimpleBigimgAndSpiderHolder holder;
        if (view.getTag() == null) {
            holder = new VideoNewsSimpleBigimgAndSpiderHolder(view, playClickListener, catalogItem);
            view.setTag(holder);
        } else {
            holder = (VideoNewsSimpleBigimgAndSpiderHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }

    /**
     * 创建外链默认样式
     *
     * @param view
     * @param position
     */
    public void setLinkNewsDefaultStyleHolderData(View view, int position, int newsType) {

        // Uses the same direct-tag pattern as the CMS style holders; this holder receives no play
        // listener.
        LinkNewsDefaultStyleHolderTagV1 holder;
        if (view.getTag() == null) {
            holder = new LinkNewsDefaultStyleHolderTagV1(view, catalogItem);
            view.setTag(holder);
        } else {
            holder = (LinkNewsDefaultStyleHolderTagV1) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }

    //大图样式
    public void setBigimgHolderData(View view, int position, int newsType) {
        // Custom style 1 rows bind here.
        VideoNewsSimpleBigimgHolder holder;
        if (view.getTag() == null) {
            holder = new VideoNewsSimpleBigimgHolder(view, playClickListener, catalogItem);
            view.setTag(holder);
        } else {
            holder = (VideoNewsSimpleBigimgHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }

    public void setSquareHolderData(View view, int position, int newsType) {
        // Custom style 10 rows bind here; that style is tested first in every chain that checks
        // styles.
        CmsNewsSquareHolder holder;
        if (view.getTag() == null) {
            holder = new CmsNewsSquareHolder(view, playClickListener, catalogItem);
            view.setTag(holder);
        } else {
            holder = (CmsNewsSquareHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }

    //纯图样式
    public void setOnlyImgHolderData(View view, int position, int newsType) {
        // Custom style 4 rows bind here.
        VideoNewsSimpleOnlyImgHolder holder;
        if (view.getTag() == null) {
            holder = new VideoNewsSimpleOnlyImgHolder(view, playClickListener, catalogItem);
            view.setTag(holder);
        } else {
            holder = (VideoNewsSimpleOnlyImgHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }

    //纯标题样式
    public void setOnlyTitleHolderData(View view, int position, int newsType) {
        // Custom style 3 rows bind here. That style is honoured only by the type 4 chain and the
        // image-text chain, and this holder receives no play listener.
        VideoNewsSimpleOnlyTitleHolder holder;
        if(view.getTag() == null) {
            holder = new VideoNewsSimpleOnlyTitleHolder(view,catalogItem);
            view.setTag(holder);
        }else {
            holder = (VideoNewsSimpleOnlyTitleHolder) view.getTag();
        }
        holder.setCMSFieldStyle(getItem(position));
    }


    /**
     * 创建VideoNews类型的样式
     *
     * @param view
     * @param position
     */
    public void setVideoNewsHolderData(View view, int position, int newsType) {
        // The sub-adaptor constructor is chosen by whether a play listener exists when the row is
        // first built. With none, the two-argument form is used, and a listener set later does not
        // rebuild it.
        if (view.getTag() == null) {
            VideoNewsViewHolder holder = new VideoNewsViewHolder(view, playClickListener, catalogItem);
            holder.isEssenceList = this.isEssenceList;
            VideoNewsListItemStyleAdaptor adaptor;
            if (playClickListener == null) {
                adaptor = new VideoNewsListItemStyleAdaptor(mContext, catalogItem);
            } else {
                adaptor = new VideoNewsListItemStyleAdaptor(mContext, catalogItem, playClickListener);
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        VideoNewsViewHolder holder = (VideoNewsViewHolder) viewHolder.getHolder();
        VideoNewsListItemStyleAdaptor adaptor = (VideoNewsListItemStyleAdaptor) viewHolder.getAdaptor();
        // Unlike the holder, the sub-adaptor gets isEssenceList on every bind.
        adaptor.isEssenceList = this.isEssenceList;
        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setViewHolderData(view, holder, getItem(position));
    }


    /**
     * 创建TopicNews类型的样式
     *
     * @param view
     * @param position
     */
    public void setTopicNewsHolderData(View view, int position, int newsType) {
        // Topic rows (types 8 and 38) set the holder flag once and refresh the sub-adaptor's flag
        // and catalog on every bind.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            TopicNewsViewHolder holder = new TopicNewsViewHolder(view, catalogItem);
            holder.isEssenceList = this.isEssenceList;
            TopicNewsListItemStyleAdaptor adaptor = new TopicNewsListItemStyleAdaptor(mContext, catalogItem);
            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);

        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        TopicNewsViewHolder holder = (TopicNewsViewHolder) viewHolder.getHolder();
        TopicNewsListItemStyleAdaptor adaptor = (TopicNewsListItemStyleAdaptor) viewHolder.getAdaptor();
        adaptor.isEssenceList = this.isEssenceList;
        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setViewHolderData(view, holder, getItem(position));

    }


    /**
     * 创建LinkNews类型的样式
     *
     * @param view
     * @param position
     */
    public void setLinkNewsHolderData(View view, int position, int newsType) {
        // Fallback for type 4 items without a matching custom style.
        if (view.getTag() == null) {
            LinkNewsViewHolder holder = new LinkNewsViewHolder(view, catalogItem);
            holder.isEssenceList = this.isEssenceList;
            ViewHolder viewHolder = new ViewHolder();

            LinkNewsListItemStyleAdaptor adaptor = new LinkNewsListItemStyleAdaptor(mContext, catalogItem
            );

            viewHolder.setHolder(holder);
            viewHolder.setAdaptor(adaptor);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        LinkNewsViewHolder holder = (LinkNewsViewHolder) viewHolder.getHolder();
        LinkNewsListItemStyleAdaptor adaptor = (LinkNewsListItemStyleAdaptor) viewHolder.getAdaptor();

        adaptor.catalogItem = catalogItem;
        adaptor.setNewsListStyle();
        adaptor.setViewHolderData(view, holder, getItem(position));
    }

    /**
     * 创建剧集类型的样式
     * @param view
     * @param position
     */
    public void setDramaNewsHolderData(View view, int position) {
        // dramaStyleAdaptor is built in getLayoutResID, so this relies on a layout lookup for a
        // type 21 item having happened first. The list is refreshed before the row is bound by
        // position.
        dramaStyleAdaptor.setListContentData(getListContentData());
        dramaStyleAdaptor.setViewHolderData(view,position);
    }


    /**
     * 创建BigImageRecommend类型的样式
     *
     * @param view
     * @param position
     */
    public void setBigImgRecommendStyle(View view, int position) {
        // The sub-adaptor only receives the list here, and the holder binds the item itself
        // through setItemViewData.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            BigImgRecommendListAdaptor adaptor = new BigImgRecommendListAdaptor(mContext, catalogItem, playClickListener);
            RecommentBigImgDefaultStyleHolder holder = new RecommentBigImgDefaultStyleHolder(view, playClickListener, catalogItem);
            viewHolder.setAdaptor(adaptor);
            viewHolder.setHolder(holder);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        RecommentBigImgDefaultStyleHolder holder = (RecommentBigImgDefaultStyleHolder) viewHolder.getHolder();
        BigImgRecommendListAdaptor adaptor = (BigImgRecommendListAdaptor) viewHolder.getAdaptor();

        adaptor.setListContentData(getListContentData());
        holder.setItemViewData(getItem(position));
    }

    /**
     * 指定需要显示的item样式(即指定的条目显示对应的样子)
     *
     * @param newsItem
     * @return
     */
    @Override
    public int getLayoutResID(ArticleItem newsItem) {

        // Catalog type "7" overrides everything below, including the item type: the activity
        // adaptor chooses the layout from its own view type.
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getCatalog_type())) {
            String catalogType = catalogItem.getCatalog_type();
            switch (catalogType) {
                case "7":
                    // Built once per adaptor, on the first layout lookup in a type "7" catalog. It
                    // is given the list content then and again at each bind. After that, its own
                    // view type for the item decides the layout of every row in this catalog.
                    if (activityListAdaptor == null) {
                        activityListAdaptor = new ActivityListAdaptor(mContext);
                        activityListAdaptor.catalogItem = catalogItem;
                        activityListAdaptor.setupStyle();
                        activityListAdaptor.setListContentData(getListContentData());
                    }
                    return activityListAdaptor.getLayoutResID(activityListAdaptor.getItemViewType(newsItem));
            }
        }

        // Mirrors the override in setViewItemData. Whichever of the two runs first on an item
        // applies it, and the other then already sees 7.
        if(this.catalogItem != null && "19".equals(catalogItem.getCatalog_type())  && newsItem.getCmsCustomStyle() != null) {
            newsItem.getCmsCustomStyle().type = 7;//用来展示蜘蛛
        }
        int newsType = newsItem.getType();
        // Default for any type without a case below. Example: type 6 inflates the image-text
        // collection layout, although setViewHolderData has no case for it.
        int layoutResId = R.layout.aappfactory_itemliststyle_imgtxtcollection;
        switch (newsType) {
            case -1111:
                layoutResId = R.layout.layout_footer_empty;
                break;
            case 15:
            {
                // The chains in this switch test the same style values in the same order as
                // setViewHolderData, and must stay in step with it.
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_microlive_collection;
                }
                break;
            }
            case 37:
                layoutResId = R.layout.aappfactory_itemliststyle_military_encyclopedia;
                break;
            case 38:
            case 8:
                layoutResId = R.layout.aappfactory_itemliststyle_topic_collection;
                break;
            case 4:
            {
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 2) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 3) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_onlytitlestyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 0) {
                    // Style 0 selects the base default layout, which the type 4 binder fills with
                    // NewsListViewBaseStyleHolderV1.
                    layoutResId = R.layout.aappfactory_itemliststyle_basedefaultstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 4) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_onlyimgstyle_v3;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_link_collection;
                }
                break;
            }
            case 3:
            case 10:
                layoutResId = R.layout.aappfactory_itemliststyle_live_collection;
                break;
            case 17:
                layoutResId = R.layout.yod_moivelist_item;
                break;
            case 28:
                layoutResId = R.layout.aappfactory_itemliststyle_liteav;
                break;
            case 107107:
                layoutResId = R.layout.layout_pulishdate;
                break;
            case 100865:
                layoutResId = R.layout.layout_smart_recomment;
                break;
            case 100866:
                layoutResId = R.layout.item_top_recommend;
                break;
            case 32://微动态
            {
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_microclooection;
                }
                break;
            }
            case 2:// 组图
            {
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 2) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 0) {
                    // Type 2 style 0 uses the same base default layout as types 1 and 4, although
                    // its binder uses the group photo default holder.
                    layoutResId = R.layout.aappfactory_itemliststyle_basedefaultstyle_v3;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_group_photo_collection;
                }
                break;
            }
            case 19:
                // Type 19 always inflates the BaoLiao layout; whether the nav list or the
                // image-text binding is shown is decided later, at bind time.
                layoutResId = R.layout.aappfactory_itemliststyle_baoliaocollection;
                break;
            case 1:
            case 20:
            case 34:
            case 41:
            case 100862:
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 2) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 3) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_onlytitlestyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 0) {
                    layoutResId = R.layout.aappfactory_itemliststyle_basedefaultstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 4) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_onlyimgstyle_v3;
                } else {
                    // Same layout as the initial default.
                    layoutResId = R.layout.aappfactory_itemliststyle_imgtxtcollection;
                }
                break;
            case 30:
            case 39:
                // For types 30 and 39, style 0 is not honoured, so it gets the video collection
                // layout, matching the full video holder used at bind time.
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 2) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 4) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_onlyimgstyle_v3;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_video_collection;
                }
                break;
            case 5:
            case 9:
            case 11:
            case 12:
            case 13:
            case 33:
            case 35:
            case 36:
                if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 10) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_1_1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 7) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 1) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 2) {
                    layoutResId = R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 4) {
                    layoutResId = R.layout.aappfactory_adaptor_cmsfieldstyle_onlyimgstyle_v3;
                } else if (newsItem.getCmsCustomStyle() != null && newsItem.getCmsCustomStyle().getType() == 0) {
                    // For these eight types, style 0 gives the base default layout, which is bound
                    // with the video default holder.
                    layoutResId = R.layout.aappfactory_itemliststyle_basedefaultstyle_v3;
                } else {
                    layoutResId = R.layout.aappfactory_itemliststyle_video_collection;
                }
                break;
            case 21://剧集
                // Same lazy pattern. The drama adaptor exists only after a type 21 item has gone
                // through a layout lookup, and it is given the list content at creation and again
                // at each bind.
                if (dramaStyleAdaptor == null) {
                    dramaStyleAdaptor = new DramaListItemStyleAdaptor(mContext, catalogItem);
                    dramaStyleAdaptor.catalogItem = catalogItem;
                    dramaStyleAdaptor.setNewsListStyle();
                    dramaStyleAdaptor.setListContentData(getListContentData());
                }

                layoutResId = dramaStyleAdaptor.getLayoutResID(newsItem);
                break;
        }
        return layoutResId;
    }


    /**
     * 刷新数据
     *
     */
    @Override
    public void notifyDataSetChanged() {

        // Delegates unchanged; itemClicked calls it after changing the block lists.
        super.notifyDataSetChanged();
    }



    @Override
    public void itemClicked(int wichItem, Object tag) {
        // Only a BaoNiaoListItem tag is acted on; any other tag, including null, returns without
        // effect.
        BaoNiaoListItem baoNiaoListItem = null;
        if(tag instanceof BaoNiaoListItem) {
            baoNiaoListItem = (BaoNiaoListItem) tag;
        }
        if(baoNiaoListItem == null) {
            return;
        }
        // A wichItem of 0 blocks the author by uid and shows a toast, 1 blocks this item by id,
        // and 2 opens the report dialog; other values do nothing. After either block, checkRepeat
        // runs and then the list is refreshed.
        switch (wichItem) {
            case 0://该人屏蔽
                ToastUtil.show(mContext, "屏蔽此人");
                // The uid is turned into a string by concatenation; for example, uid 42 is stored
                // as "42".
                BaoLiaoBlockListUtils.addBlockPeople(mContext, "" + baoNiaoListItem.getUid());
                checkRepeat();
                notifyDataSetChanged();
                break;
            case 1://屏蔽内容
                BaoLiaoBlockListUtils.addUserBlockItem(mContext, "" + baoNiaoListItem.getId());
                checkRepeat();
                notifyDataSetChanged();
                break;
            case 2://举报
                // The dialog needs the fragment manager of the activity that hosts mContext, which
                // ViewUtils.searchTintContextHostActivity finds.
                BaoLiaoItemMoreHandler.showReportDialog(mContext, baoNiaoListItem.getUid(),
                        ViewUtils.searchTintContextHostActivity(mContext).getSupportFragmentManager());
                break;
        }
    }


}
