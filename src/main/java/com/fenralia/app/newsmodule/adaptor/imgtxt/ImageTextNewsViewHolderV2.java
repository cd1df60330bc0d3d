/*
 * A self-binding variant of the image-text row holder: setViewHolderData chooses and fills the
 * row's layout itself instead of leaving that to an adaptor. It first tries the item's CMS custom
 * style and stops there if that is applied. Otherwise it hides the extra view and uses the server
 * config to pick either the shanShiPinStyle layout or the default style. The default path hides
 * the default container's children, inflates the base ViewStub on first use and fills the row
 * through setBaseNewsItemData. This class declares no catalogItem field, so the one used in the
 * constructor and in setViewHolderData is inherited from BaseCollectionStyleHolder.
 */
package com.fenralia.app.newsmodule.adaptor.imgtxt;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinBaseStyle;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * description 图文新闻列表样式独立类。
 */
public class ImageTextNewsViewHolderV2 extends BaseCollectionStyleHolder  {

    public View defaultImgTxtStyle;//默认图文布局
    public View baseImgTxtLayout;//默认Style Layout;
    public View shanShiPinStyle;//短视频布局
    public View extraImgTxtStyle;//额外样式布局
    public NewsListViewBaseStyleHolder defaultStyleHolder;//基础默认Style Holder;
    public ImageTextNewsExtraStyleHolder extraStyleHolder;//额外布局数据管理器
    public ShanShiPinBaseStyle shanShiPinBaseStyle;//短视频布局管理器
    public CMSFieldStyleHolder cmsFieldStyleHolder;//CMS自定义字段
    /**
     * Overwritten from the item's switch on every bind, so its initial value only matters before
     * the first bind.
     */
    public boolean showComment = true;//是否显示评论
    /**
     * Nothing in this class changes it, so it is passed through unchanged to both style holders.
     */
    public boolean isLeftImgMode = false;//图片居左

    public ImageTextNewsViewHolderV2(View itemView) {
        super(itemView);
        defaultImgTxtStyle = itemView.findViewById(R.id.defaultImgTxtStyle);
        baseImgTxtLayout = itemView.findViewById(R.id.baseImgTxtLayout);
        shanShiPinStyle = itemView.findViewById(R.id.shanShiPinStyle);
        extraImgTxtStyle = itemView.findViewById(R.id.extraImgTxtStyle);
        // Same tag cache as the other holders: one ImageTextNewsExtraStyleHolder per extra view,
        // reused when another holder wraps the same view.
        if (extraImgTxtStyle != null) {
            if (extraImgTxtStyle.getTag() == null) {
                extraStyleHolder = new ImageTextNewsExtraStyleHolder(extraImgTxtStyle, catalogItem);
                extraImgTxtStyle.setTag(extraStyleHolder);
            }
        }
        if (extraImgTxtStyle != null) {
            extraStyleHolder = (ImageTextNewsExtraStyleHolder) extraImgTxtStyle.getTag();
        }
        //自定义样式CMS配置
        cmsFieldStyleHolder = new CMSFieldStyleHolder(itemView.findViewById(R.id.cmsStyleCollection), null, catalogItem);
    }

    /**
     * Takes the catalog as an argument and reuses any holder already stored in the view tag.
     */
    public void initBaseStyleHolder(CatalogItem catalogItem) {
        if (baseImgTxtLayout.getTag() == null) {
            defaultStyleHolder = new ImageTxtListViewDefaultStyleHolder(baseImgTxtLayout, catalogItem);
            baseImgTxtLayout.setTag(defaultStyleHolder);
        }
        defaultStyleHolder = (ImageTxtListViewDefaultStyleHolder) baseImgTxtLayout.getTag();
    }

    /**
     * 隐藏默认样式的多样数据
     */
    public void hideDefaultStyleAllChildView() {
        for (int i = 0; i < ((ViewGroup) defaultImgTxtStyle).getChildCount(); i++) {
            ((ViewGroup) defaultImgTxtStyle).getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化短视频布局
     */
    public void initShanShiPinStyle(CatalogItem catalogItem) {
        // Inflation happens once; after that shanShiPinStyle is the real view and later calls keep
        // the existing shanShiPinBaseStyle.
        if (shanShiPinStyle instanceof ViewStub) {
            shanShiPinStyle = ((ViewStub) shanShiPinStyle).inflate();
            shanShiPinBaseStyle = new ShanShiPinBaseStyle(shanShiPinStyle, catalogItem);
        }
    }

    /**
     * The order matters: first the CMS view is hidden and the CMS style is tried, then the extra
     * view is hidden, and only then is a built-in style chosen.
     */
    public void setViewHolderData(ArticleItem item) {
        //CMS自定义列表样式
        cmsFieldStyleHolder.hide();
        // setCMSFieldStyle runs only for items with a CMS custom style; if it returns false,
        // binding falls through to the built-in styles and the CMS view stays hidden.
        if (item.hasCmsCustomStyle() && (cmsFieldStyleHolder.setCMSFieldStyle(item))) {
            return;
        }
        // The extra view stays hidden in both remaining branches.
        extraImgTxtStyle.setVisibility(View.GONE);

        // The context comes from the row's own itemView, and only the exact value "3" selects the
        // shanShiPinStyle layout.
        if ("3".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).getContent_list_img_text())) {
            //短视频样式展示
            defaultImgTxtStyle.setVisibility(View.GONE);
            // Called before setVisibility so that, on the first bind, the stub has been swapped
            // for its inflated view and shanShiPinBaseStyle exists.
            initShanShiPinStyle(catalogItem);
            shanShiPinStyle.setVisibility(View.VISIBLE);
            //是否显示评论
            showComment = item.mShowSwitch == null ? true : item.mShowSwitch.allowShowComment;
            //设置数据
            shanShiPinBaseStyle.setBaseNewsItemData(item, showComment, isLeftImgMode);
        } else {
            //默认样式展示
            shanShiPinStyle.setVisibility(View.GONE);
            // The container is shown, then all of its direct children are hidden, so children made
            // visible by an earlier bind of this view do not carry over.
            defaultImgTxtStyle.setVisibility(View.VISIBLE);
            hideDefaultStyleAllChildView();
            // Only the first bind sees a ViewStub; it inflates the stub and creates
            // defaultStyleHolder, and later binds reuse that holder.
            if (baseImgTxtLayout instanceof ViewStub) {
                baseImgTxtLayout = ((ViewStub) baseImgTxtLayout).inflate();
                initBaseStyleHolder(catalogItem);
            }

            setBaseNewsItemData((ViewGroup) baseImgTxtLayout, defaultStyleHolder, item);
        }
    }

    /**
     * Binds item into the default style; the item's own switch decides whether comments show.
     */
    public void setBaseNewsItemData(ViewGroup parent, NewsListViewBaseStyleHolder holder, ArticleItem item) {
        // A missing switch means comments are shown; an item whose mShowSwitch.allowShowComment is
        // false binds with comments hidden.
        showComment = item.mShowSwitch == null ? true : item.mShowSwitch.allowShowComment;
        holder.setBaseNewsItemData(parent, item, showComment, isLeftImgMode);
    }

}
