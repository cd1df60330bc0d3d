/*
 * Turns video news articles into list rows using the aappfactory_itemliststyle_video_collection
 * layout, caching one VideoNewsViewHolder in each row's tag. setViewHolderData picks one
 * presentation per item in priority order: a CMS custom style when the catalog has no style of its
 * own, then catalog style 1 or 2. Without a catalog style, it uses the video collection style for
 * type 39 items when the server enables it, the ShanShiPin style when the server list style is "5"
 * outside the essence list, and otherwise the default style. Stubs and their holders are created
 * on first use and reused when rows are recycled.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class VideoNewsListItemStyleAdaptor extends BaseNewsListStyleItemAdaptor {
    /**
     * Null with the first three constructors. The style-1 tag is then built without a listener,
     * and the other styles receive null.
     */
    PlayClickListener playClickListener;
    public VideoNewsListItemStyleAdaptor() {
        super();
    }

    public VideoNewsListItemStyleAdaptor(Context context) {
        super(context);
    }

    public VideoNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    public VideoNewsListItemStyleAdaptor(Context context, CatalogItem catalogItem, PlayClickListener playClickListener) {
        super(context, catalogItem);
        this.playClickListener = playClickListener;
    }


    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        // The tag of a reused row must be a VideoNewsViewHolder, or the cast throws.
        VideoNewsViewHolder videoNewsViewHolder = (VideoNewsViewHolder) convertView.getTag();
        if (videoNewsViewHolder == null) {
            videoNewsViewHolder = new VideoNewsViewHolder(convertView, playClickListener, catalogItem);
            convertView.setTag(videoNewsViewHolder);
        }

        setViewHolderData(convertView, videoNewsViewHolder, item);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_itemliststyle_video_collection;
    }

    public void setViewHolderData(View convertView, VideoNewsViewHolder videoNewsViewHolder, ArticleItem item) {
        // Hidden first, so a recycled row that last showed a CMS style does not keep it when this
        // item goes down another path.
        videoNewsViewHolder.cmsFieldStyleHolder.hide();
        // Defaults to 0 when there is no catalog, which sends the item to the non-catalog
        // branches.
        int catalogStyle = 0;
        if (catalogItem != null){
            catalogStyle = catalogItem.getCatalogStyle();
        }

        // setCMSFieldStyle runs only when catalogStyle is 0 or less and the item has a custom
        // style. For example, style 0 with a custom style binds the CMS view and returns, while
        // style 1 skips it even if the item has a custom style.
        if(catalogStyle <= 0 && item.hasCmsCustomStyle() && videoNewsViewHolder.cmsFieldStyleHolder.setCMSFieldStyle(item)){
            return;
        }

        if (catalogStyle > 0) {
            videoNewsViewHolder.extraVideoStyle.setVisibility(View.VISIBLE);
            videoNewsViewHolder.defaultVideoStyle.setVisibility(View.GONE);
            if (catalogStyle == 1) {
                // Inflation happens only while the field is still a ViewStub. After that the
                // inflated view and its tag holder are reused, along with the listener choice made
                // at that moment.
                if (videoNewsViewHolder.extraStyleHolder.extraVideoStyleLayout1 instanceof ViewStub) {
                    videoNewsViewHolder.extraStyleHolder.extraVideoStyleLayout1 = ((ViewStub) videoNewsViewHolder.extraStyleHolder.extraVideoStyleLayout1).inflate();
                    if (playClickListener != null) {
                        videoNewsViewHolder.extraStyleHolder.initExtraVideoStyle1Holder(playClickListener);
                    } else {
                        videoNewsViewHolder.extraStyleHolder.initExtraVideoStyle1Holder();
                    }
                }
                setExtraStyleNewsItemData((ViewGroup) videoNewsViewHolder.extraStyleHolder.extraVideoStyleLayout1, videoNewsViewHolder.extraStyleHolder.extraVideoStyle1Holder, item);
            } else if (catalogStyle == 2) {
                // setSpBigImgstyle guarantees spysholder is non-null before the update call on the
                // next line.
                videoNewsViewHolder.extraStyleHolder.setSpBigImgstyle(playClickListener);
                videoNewsViewHolder.extraStyleHolder.spysholder.update(item);
            }

        } else {
            // For any other positive style, such as 3, the extra container shows and the default
            // one hides, but nothing is bound.
            videoNewsViewHolder.extraVideoStyle.setVisibility(View.GONE);
            // 视频集合样式
            if (item.getType() == 39 &&

                    "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list_video_collection())) {
                videoNewsViewHolder.extraVideoStyle.setVisibility(View.GONE);
                videoNewsViewHolder.defaultVideoStyle.setVisibility(View.GONE);
                videoNewsViewHolder.shanShiPinStyle.setVisibility(View.GONE);
                videoNewsViewHolder.hideDefaultStyleAllChildView();
                // The collection stub is inflated and its holder created only on the first use for
                // this row; later items reuse them.
                videoNewsViewHolder.initVideoCollectionStyleHolder(playClickListener);
                videoNewsViewHolder.videoCollectionStyleViewHolder.setExtraStyleNewsItemData(item);

            } else {
                // 不是精选页面
                if ((!isEssenceList) && "5".equals(AppFactoryGlobalConfig
                        .getAppServerConfigInfo(mContext).getContent_list_video())) {
                    videoNewsViewHolder.defaultVideoStyle.setVisibility(View.GONE);
                    videoNewsViewHolder.initShanShiPinVideoStyle(playClickListener);
                    videoNewsViewHolder.shanShiPinStyle.setVisibility(View.VISIBLE);
                    // Comments are allowed when the item carries no show switch.
                    showComment = item.mShowSwitch == null ? true : item.mShowSwitch.allowShowComment;
                    videoNewsViewHolder.shanShiPinVideoStyle.setBaseNewsItemData(item, showComment, isLeftImgMode);
                } else {
                    // The default layout is inflated once, and its holder is then created or taken
                    // from the layout's tag.
                    if (videoNewsViewHolder.baseVideoStyleLayout instanceof ViewStub) {
                        videoNewsViewHolder.baseVideoStyleLayout = ((ViewStub) videoNewsViewHolder.baseVideoStyleLayout).inflate();
                        videoNewsViewHolder.initDefaultStyleHolder();

                    }
                    videoNewsViewHolder.defaultVideoStyle.setVisibility(View.VISIBLE);
                    videoNewsViewHolder.shanShiPinStyle.setVisibility(View.GONE);
                    videoNewsViewHolder.hideDefaultStyleAllChildView();
                    setBaseNewsItemData((ViewGroup) videoNewsViewHolder.baseVideoStyleLayout,
                            videoNewsViewHolder.defaultStyleHolder, item);
                }
            }
        }
    }
}
