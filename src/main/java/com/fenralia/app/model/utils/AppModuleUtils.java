/*
 * Maps navigation entries to Fragment instances: it picks a fully qualified class name from the
 * item's category and style, then instantiates that class by reflection with an argument Bundle.
 * getNavigateFragment handles top-level Navigate items and gets its Bundle from
 * setNewsFragmentCatalogArgs, which turns the item, or its children recursively through
 * getCatalogChildren, into CatalogItem objects using getNavigateArgs. getViewContentFragment makes
 * the same kind of choice for a CatalogItem shown inside an article and builds its Bundle inline.
 * Both fall back to NewsListWidthBannerFragment when the chosen class cannot be instantiated.
 * Categories missing from ModuleReferenceConfig.moduleRefence also end up on that class.
 */
package com.fenralia.app.model.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.reslib.enums.Nav2ParserKt;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.interfaces.ICatalogNav;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * APP arguments build
 */
public class AppModuleUtils {
    /**
     * APP 导航地址参数初始化
     */
    public static Fragment getNavigateFragment(Navigate item, int position, Context mContext, int nav2ChildrenNum) {
        // Any exception not handled by the inner fallback, such as one from a null item, is
        // printed and the method returns null.
        try {
            Fragment fragment = null;
            // Default class, kept only when no branch below replaces it. For example, category "4"
            // with style 3, 4 or 5 leaves TopicFragmentX in place.
            String className = "com.fenralia.app.newsmodule.fragment.topic.TopicFragmentX";

            // Category "13" never goes to SecondNav. For any other category, SecondNav is chosen
            // when the item is flagged as having second navigation or has more than
            // nav2ChildrenNum children. With the default of 1 from the short overload, an item
            // with 2 children qualifies and an item with a single child does not.
            if (!"13".equals(item.getCategory()) && (Nav2ParserKt.haveSecondNavigate(item) ||
                    (item.getCategoryChildren() != null &&
                            item.getCategoryChildren().size() > nav2ChildrenNum))) {
                // 二级导航
                // 先解析列表,若当前列表不为空，不论是第几层数据赋值，都按此处都走children处理即可
                // 三级导航
                className = "com.fenralia.app.fbnavsk.SecondNav";
            } else if (ModuleReferenceConfig.moduleRefence.containsKey(item.getCategory())) {
                // Category "6" is chosen by style: 3 gives NavigateLiveFragment, 1 gives
                // NewBlankPageFragment, 6 gives LiveBroadcastFragment, and any other style gives
                // the mapped class.
                if ("6".equals(item.getCategory())) {
                    if (3 == item.getStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveFragment";
                    } else if (1 == item.getStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.NewBlankPageFragment";
                    } else if (6 == item.getStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.navlive.LiveBroadcastFragment";
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(item.getCategory());
                    }
                } else if ("5".equals(item.getCategory())) {
                    // Category "5" picks a video list class for styles 2, 3, 4 or 6, and 55. Every
                    // other style uses the class mapped for the category.
                    if (item.getStyle() == 2) {
                        // 视频列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragmentX";
                    } else if (item.getStyle() == 3) {
                        // 视频列表
                        className = "com.torvarex.project.shanshipin.fragment.ShanShiPinProgramLib";
                    } else if (item.getStyle() == 4 || item.getStyle() == 6) {
                        // 小视频列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.SmallVideoNewsListFragment";
                    } else if (item.getStyle() == 55) {
                        // 开放平台无缝列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.VideoSeamlessNewsListFragment";
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(item.getCategory());
                    }

                } else if ("30".equals(item.getCategory()) && item.getStyle()==1) {/*自媒体一级导航，样式*/
                    className = ModuleReferenceConfig.ZiMeiTi2NavType30Style1Fragment;
                }else if ("4".equals(item.getCategory())) {
                    /*  样式为3时是二级导样式结构*/
                    if (item.getStyle() == 3 || item.getStyle() == 4 || item.getStyle() == 5) {
                        // 二级导航
                        // 第二步，若没有列表，则取子集合
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(item.getCategory());
                    }
                } else {
                    className = ModuleReferenceConfig.moduleRefence.get(item.getCategory());
                }
            } else {
                // Categories that are absent from the module map and have no second navigation go
                // to the banner news list.
                className = "com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment";
            }

            try {
                // If the chosen class cannot be loaded or constructed, the arguments are built
                // again and passed to NewsListWidthBannerFragment. If that also fails, fragment
                // stays null and null is returned.
                fragment = Fragment.instantiate(mContext, className, setNewsFragmentCatalogArgs(item, null));
            } catch (Exception e) {
                try {
                    fragment = Fragment.instantiate(mContext, "com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment", setNewsFragmentCatalogArgs(item, null));
                } catch (Exception e2) {

                }
            }
            // Only HqyNavFragment subclasses receive the tab position, through their navigateIndex
            // field.
            if (fragment != null &&  fragment instanceof HqyNavFragment) {
                ((HqyNavFragment) fragment).navigateIndex = position;
            }
            if(item!=null && fragment!=null){
                LogUtil.e("AppModuleUtils-getNavigateFragment->Category->"+item.name +item.getCategory()
                        +",,fragment->"+fragment.getClass().getName());
            }
            return fragment;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses 1 as the child threshold, so an item needs at least 2 children for SecondNav unless it
     * is already flagged as having second navigation.
     */
    public static Fragment getNavigateFragment(Navigate item, int position, Context mContext) {
        return getNavigateFragment(item, position, mContext, 1);
    }
    /**
     * APP 导航地址参数初始化
     */
    public static Bundle setNewsFragmentCatalogArgs(Navigate item, Fragment fragment) {
        // Returns the Bundle, and also sets it as the fragment's arguments when fragment is
        // non-null. Callers here pass null and use the returned Bundle. item must be non-null.
        Bundle bundle = new Bundle();
        if("Politics_Choose_Object".equals(item.getCategory())){
            //时政
            bundle.putBoolean("IsStep1Choose",true);
        }
        /*  若下级目录（children）不为空则做分页下级赋值，为空则赋值现消息源列表如NewsListWidth*/
        if (item.getCategoryChildren() != null || Nav2ParserKt.haveSecondNavigate(item)) {
            // Taken when children is non-null (even if empty) or the item has second navigation.
            // If children is null in the second case, getCatalogChildren returns an empty list, so
            // "catalogs" is present but empty.
            ArrayList<CatalogItem> catalogItems = getCatalogChildren(item.getCategoryChildren());
            bundle.putString("title", item.getName());
            bundle.putParcelableArrayList("catalogs", catalogItems);
        } else {
            // Leaf item: one CatalogItem under "catalog", with its catid under "id".
            CatalogItem fragmentItem = getNavigateArgs(item);
            bundle.putParcelable("catalog", fragmentItem);
            bundle.putString("id", fragmentItem.getCatid());
            bundle.putString("title", item.getName());
        }
        // The whole Navigate is added as a Serializable under "navigate" in both branches.
        bundle.putSerializable("navigate", item);
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return bundle;
    }

    /**
     * Converts each child into a CatalogItem, copying the icon size and the icon when non-null,
     * and recurses into nested children so the result has the same tree shape. A node gets its
     * nested list and three_navigate_string only when it has at least one child. A null input list
     * gives an empty list, never null.
     */
    public static ArrayList<CatalogItem> getCatalogChildren(List<Navigate.CategoryChildren> children) {
        ArrayList<CatalogItem> catalogItems = new ArrayList<>();
        if(children==null){
            return catalogItems;
        }
        for (Navigate.CategoryChildren navigate : children) {
            CatalogItem catalogItem = getNavigateArgs(navigate);
            catalogItem.setIcon_width(navigate.getIcon_width());
            catalogItem.setIcon_height(navigate.getIcon_height());
            if(navigate.getIcon()!=null){
                catalogItem.setIcon(navigate.getIcon());
            }
            if(navigate.getCategoryChildrenList()!=null&&navigate.getCategoryChildrenList().size()>0){
                catalogItem.setThree_navigate_string(navigate.getThree_navigate_string());
                catalogItem.setCatalogItems(getCatalogChildren(navigate.getCategoryChildrenList()));
            }
            catalogItems.add(catalogItem);
        }
        return catalogItems;
    }

    /**
     * Copies the navigation fields shared by Navigate and its CategoryChildren, both passed here
     * as ICatalogNav, into a new CatalogItem. The id becomes catid and the category becomes
     * catalog_type, which getViewContentFragment reads.
     */
    public static CatalogItem getNavigateArgs(ICatalogNav nav) {
        CatalogItem catalogItem = new CatalogItem();
        catalogItem.setNavigate(nav.getNavigate());
        catalogItem.setCatalogStyle(nav.getStyle());
        catalogItem.setCatid(nav.getId());
        catalogItem.setLbsNavigateDataId(nav.getLbsNavigateDataId());
        catalogItem.setCatalog_type(nav.getCategory());
        catalogItem.setCatname(nav.getName());
        catalogItem.setLbs_ide(nav.getLbs_ide());
        catalogItem.setLbsItem(nav.getLbsItem());
        catalogItem.setSnavigate_type(nav.getSnavigate_type());
        catalogItem.setLbsItemList(nav.getLbsItemList());
        catalogItem.setAmbushArrayList(nav.getAmbushList());
        catalogItem.setStyleOther(nav.getStyleOther());
        catalogItem.setAfpAdCatalog(nav.getAfpAdCatalog());
        catalogItem.setIs_second_navigate(nav.getIs_second_navigate());
        catalogItem.setIs_select_politics_spider(nav.getIs_select_politics_spider());
        catalogItem.setSecond_is_home(nav.getSecond_is_home());
        catalogItem.setSecond_icon_info(nav.getSecondIconInfo());
        catalogItem.setPolitics_type(nav.getPolitics_type());
        catalogItem.setPolitics_identification(nav.getPolitics_identification());
        catalogItem.setPolitics_class_show(nav.getPolitics_class_show());
        catalogItem.setTag_name(nav.getTag_name());
        catalogItem.setEpapers(nav.getEPapers());
        return catalogItem;
    }

    /**
     * 文章内 栏目Fragment参数初始化
     */
    public static Fragment getViewContentFragment(Context context, CatalogItem navigate) {
        Fragment fragmentItem = null;
        // Kept when the category "4" branch below finds style 3, 4 or 5.
        String className = "com.fenralia.app.newsmodule.fragment.topic.TopicFragmentX";
        Bundle bundle = new Bundle();
        try {
            // Only catalog types found in the module map are resolved here. Any other type goes
            // straight to the banner list below.
            if (ModuleReferenceConfig.moduleRefence.containsKey(navigate.getCatalog_type())) {
                // An item with a non-empty nested list becomes HammerNavigateSub before its
                // category or style is checked.
                if (navigate.getCatalogItems() != null && navigate.getCatalogItems().size() > 0) {
                    //包含子列表 二级导航
                    className = "com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub";
                } else if ("6".equals(navigate.getCatalog_type())) {
                    if (3 == navigate.getCatalogStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.navlive.NavigateLiveFragment";
                    } else if (1 == navigate.getCatalogStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.NewBlankPageFragment";
                    } else if (6 == navigate.getCatalogStyle()) {
                        className = "com.fenralia.app.newsmodule.fragment.navlive.LiveBroadcastFragment";
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(navigate.getCatalog_type());
                    }
                }else if ("4".equals(navigate.getCategory())) {
                    if (navigate.getStyle() == 3 || navigate.getStyle() == 4 || navigate.getStyle() == 5) {
                        // 第二步，若没有列表，则取子集合
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(navigate.getCategory());
                    }
                } else if ("5".equals(navigate.getCategory())) {
                    if (navigate.getCatalogStyle() == 2) {
                        // 视频列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragmentX";
                    } else if (navigate.getStyle() == 3) {
                        // 视频列表
                        className = "com.torvarex.project.shanshipin.fragment.ShanShiPinProgramLib";
                    } else if (navigate.getStyle() == 4 || navigate.getStyle() == 6) {
                        // 小视频列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.SmallVideoNewsListFragment";
                    } else if (navigate.getStyle() == 55) {
                        //开放平台无缝视频列表
                        className = "com.fenralia.app.newsmodule.fragment.video.vod.VideoSeamlessNewsListFragment";
                    } else {
                        className = ModuleReferenceConfig.moduleRefence.get(navigate.getCategory());
                    }
                } else if ("30".equals(navigate.getCatalog_type()) && navigate.getCatalogStyle()==1) {
                    //自媒体二级栏目列表 栏目自定义样式
                    className = ModuleReferenceConfig.ZiMeiTi2NavType30Style1Fragment;
                }
                else {
                    className = ModuleReferenceConfig.moduleRefence.get(navigate.getCatalog_type());
                }
                // When className is the SecondNav class, the block below is skipped and execution
                // continues to the banner news list after it.
                Log.d("DDDDD", "className1==" + className);
                // 根据接口数据上的category确定分类 将参数传递给栏目Fragment
                if (!"com.fenralia.app.fbnavsk.SecondNav".equals(className)) {
                    try {
                        fragmentItem = Fragment.instantiate(context, className);
                    } catch (Exception e) {
                        try {
                            fragmentItem = Fragment.instantiate(context, "com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment");
                        } catch (Exception e2) {
                        }
                    }

                    // The Bundle holds the item on its own under "catalog", as a one-element list
                    // under "catalogs", and its catid under "id".
                    ArrayList<CatalogItem> list = new ArrayList<>();
                    list.add(navigate);
                    if("Politics_Choose_Object".equals(navigate.getCatalog_type())){
                        //时政
                        bundle.putBoolean("IsStep1Choose",true);
                    }
                    bundle.putParcelable("catalog", navigate);
                    bundle.putString("id", navigate.getCatid());
                    bundle.putParcelableArrayList("catalogs", list);
                    fragmentItem.setArguments(bundle);
                    if(navigate!=null && fragmentItem!=null){
                        LogUtil.e("AppModuleUtils-getViewContentFragment->catalog_type->"+navigate.getTitle() +navigate.getCatalog_type()
                                +",,fragmentItem->"+fragmentItem.getClass().getName());
                    }
                    return fragmentItem;
                }
            }
            // Reached for catalog types missing from the map and for SecondNav. This path sets
            // "catalog" and "id" but no "catalogs" list. Exceptions here are printed, and the
            // method returns whatever fragmentItem held, possibly null.
            fragmentItem = Fragment.instantiate(context, "com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment");
            bundle.putParcelable("catalog", navigate);
            bundle.putString("id", navigate.getCatid());
            fragmentItem.setArguments(bundle);
            if(navigate!=null && fragmentItem!=null){
                LogUtil.e("AppModuleUtils-getViewContentFragment->catalog_type->"+navigate.getTitle() +navigate.getCatalog_type()
                        +",,fragment->"+fragmentItem.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragmentItem;
    }
}
