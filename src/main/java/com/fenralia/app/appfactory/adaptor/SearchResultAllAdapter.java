/*
 * Binds a mixed list of search results to a RecyclerView, choosing a row layout per item from the
 * item's numeric type and whether it has a logo. getItemViewType picks the view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it and
 * attaches a click handler that opens either an author page or the article. Titles pass through
 * FunKtKt.parseSearchKwData with the adapter's keyWord before Html.fromHtml renders them. Rows for
 * the media-account collection read the list set through setMeta, so setMeta must run before those
 * rows bind. setDatas and addDatas replace or extend the backing list and refresh the whole
 * adapter.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.component.CSubscribeStyleAdapter;
import com.fenralia.app.newsmodule.adaptor.component.Component17Holder;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.ClickUtils;
import com.utils.DisplayUtil;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.model.attentionlist.PublicNumber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果列表适配器：支持多类型（图文、直播、维基百科、号集合等）。
 */
public class SearchResultAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; the media-account row (22) and
     * account-collection row (11) use their item type numbers directly as view types instead of
     * named constants.
     */
    int TYPE_ALL = 3;
    int TYPE_LIVE = 4;
    int TYPE_ONLY_TITLE = 2;
    int TYPE_WIKI=5;
    /**
     * Backing list for every row, indexed directly by adapter position; setDatas and addDatas
     * change it and then notify the whole adapter.
     */
    public List<SearchByesitem> datas = new ArrayList<>();

    private Context context;
    private long searchTime;
    /**
     * Account entries shown by the type-11 row; SearchHaoListHolder.setData copies them into
     * PageRecords each time that row binds.
     */
    private List<PublicNumber> meta;
    /**
     * Search keyword passed to parseSearchKwData for title highlighting and sent with each click
     * report.
     */
    public String keyWord;
    public String type;
    public SearchResultAllAdapter(Context context) {
        this.context = context;
    }

    public void setSearchTime(long time) {
        searchTime = time;
    }

    public void setMeta(List<PublicNumber> list) {
        meta = list;
    }

    /**
     * Maps each view type from getItemViewType to one layout and holder; any unmatched type,
     * including TYPE_ALL, falls to the last branch. TYPE_ONLY_TITLE reuses SearchAllHolder with a
     * title-only layout, so binding must tolerate views that layout may lack.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder richHolder;
        if (viewType==TYPE_LIVE){
            // Inflating with a null parent leaves the root without parent-derived layout params;
            // the type-22 bind sets its own params for that reason.
            View view = LayoutInflater.from(context).inflate(R.layout.search_live_adapter, null, false);
            richHolder = new SearchLiveHolder(view);
        }else if (viewType==TYPE_ONLY_TITLE){
            View view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_search_result_only_title, null, false);
            richHolder = new SearchAllHolder(view);
        }else  if (viewType==TYPE_WIKI){
            View view = LayoutInflater.from(context).inflate(R.layout.search_bk_item, null, false);
            richHolder = new SearchWikiHolder(view);
        }else if (viewType==22) {
            View view = LayoutInflater.from(context).inflate(R.layout.seaarch_hao_item, null, false);
            richHolder = new SearchHaoHolder(view);
        }else  if (viewType==11){
            View view = LayoutInflater.from(context).inflate(R.layout.component_type16, null, false);
            richHolder = new SearchHaoListHolder(view);
        }else {
            // A server config content_list of "1" selects the image-left article layout; the bind
            // step reads the same flag to put the text block after the image.
            AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
            View view ;
            if ("1".equals(appInfo.getContent_list())){
                view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_search_result, null, false);
            }else {
                view = LayoutInflater.from(context).inflate(R.layout.adaptor_item_search_result_all, null, false);
            }
            richHolder = new SearchAllHolder(view);
        }
        return richHolder;
    }

    /**
     * The row's view type is recomputed here rather than inferred from the holder class, so the
     * casts below depend on getItemViewType and onCreateViewHolder agreeing for the same position.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchByesitem item = datas.get(position);
        final int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_WIKI) {
            SearchWikiHolder holder = (SearchWikiHolder) viewHolder;
            // An empty logo hides the image; otherwise the logo URL is built with a 9:16 ratio and
            // a loading drawable is used as placeholder.
            if (TextUtils.isEmpty(item.logo)) {
                holder.ivLogo.setVisibility(View.GONE);
            } else {
                holder.ivLogo.setVisibility(View.VISIBLE);
               ImageKitKt.loadX(holder.ivLogo, ImageKitKt.buildUrl(2, ImageKitKt.getLogoUrl(9, 16, item.logo, item.logoImgSize)), 1, false, ContextCompat.getDrawable(holder.title.getContext(), com.fenralia.app.newsmodule.R.drawable.cctv7_loading_img_v), null);
            }
            // Title, short title and summary are each highlighted against keyWord and rendered as
            // HTML.
            String dataTitle = FunKtKt.parseSearchKwData(item.title, keyWord, holder.title.getContext());
            holder.title.setText(Html.fromHtml(dataTitle));
            String tvRighteousness = FunKtKt.parseSearchKwData(item.shortTitle, keyWord, holder.title.getContext());
            holder.tvRighteousness.setText(Html.fromHtml(tvRighteousness));
            String tvDescription = FunKtKt.parseSearchKwData(item.summary, keyWord, holder.title.getContext());
            holder.tvDescription.setText(Html.fromHtml(tvDescription));

        } else if (itemViewType == 22) {
            SearchHaoHolder searchHaoHolder = (SearchHaoHolder) viewHolder;
            // Views are inflated with no parent, so no layout params come from the XML root. This
            // gives the row MATCH_PARENT width and WRAP_CONTENT height.
            ViewGroup.LayoutParams lp = (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchHaoHolder.itemView.setLayoutParams(lp);
            String dataTitle = FunKtKt.parseSearchKwData(item.title, keyWord, searchHaoHolder.mTitle.getContext());
            searchHaoHolder.mTitle.setText(Html.fromHtml(dataTitle));
            searchHaoHolder.mSummary.setText(item.summary);
            // Avatar loads through ImageKitKt.loadX; the button's selected state mirrors
            // item.isFollowed.
            ImageKitKt.loadX(searchHaoHolder.logo, item.authorAvator, 3, 1, true, null);
            searchHaoHolder. mAttention.setSelected(item.isFollowed);
            searchHaoHolder. mAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are disabled while the follow request runs and re-enabled on either
                    // callback. A successful result writes the new state into the item and rebinds
                    // only this row.
                    searchHaoHolder. mAttention.setClickable(false);
                    FollowKit.INSTANCE.followOrNot(Component17Holder.Entrance_name, searchHaoHolder.itemView.getContext(), item.authorId, item.title,
                            new IAttentionCall() {
                                @Override
                                public void onAttentionFail() {
                                    searchHaoHolder. mAttention.setClickable(true);
                                }

                                @Override
                                public void onAttentionResult(boolean isFollowed) {
                                    searchHaoHolder. mAttention.setClickable(true);
                                    item.isFollowed = isFollowed;
                                    // position is the value captured at bind time, not re-read
                                    // from the holder.
                                    notifyItemChanged(position);
                                }
                            }, null,searchHaoHolder.mAttention);
                }
            });

        } else if (itemViewType==11){
            SearchHaoListHolder searchHaoListHolder=(SearchHaoListHolder) viewHolder;
            // Fills the nested horizontal list from the adapter-level meta list; nothing from this
            // row's own item is used.
            searchHaoListHolder.setData();

        }else if (itemViewType==TYPE_LIVE){
            SearchLiveHolder holder = (SearchLiveHolder) viewHolder;
            // Corner radius is reapplied on every bind because holders are recycled across items.
            holder.imageView.setRadius(context.getResources().getDimensionPixelOffset(R.dimen.dimen2));
            Glide.with(context).load(ImageKitKt.getLogoUrl(16, 9, item.logo, item.logoImgSize)).apply(new RequestOptions().centerCrop().placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())).into(holder.imageView);
//           数据返回码状态：0：预约， 1：直播， 2：结束, 3:回放
            JSONObject liveObj;
            // Stays "-1" if AppCustomParams fails to parse or lacks a "movie" object, which lands
            // in the default case and hides the badge. A "movie" object without liveStatus yields
            // "0".
            String liveStatus = "-1";
            try {
                liveObj = new JSONObject(item.AppCustomParams).optJSONObject("movie");
                if (liveObj!=null){
                    liveStatus = liveObj.optString("liveStatus","0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
           // Cancels any earlier Glide request on the badge, such as the GIF from a recycled live
           // row, before a static background or a new GIF is applied.
           Glide.with(context).clear(holder.tvState);
           switch (liveStatus){
               case "0":
                   holder.tvState.setVisibility(View.VISIBLE);
                   holder.tvState.setBackgroundResource(R.drawable.icon_pre_state_zhi);
                   break;
               case "1":
                   holder.tvState.setVisibility(View.VISIBLE);
                   Glide.with(context).asGif().load(R.drawable.icon_live_small_playing).into(holder.tvState);
                   break;
               case "2":
                   holder.tvState.setVisibility(View.VISIBLE);
                   holder.tvState.setBackgroundResource(R.drawable.icon_end_state_zhi);
                   break;
               case "3":
                   holder.tvState.setVisibility(View.VISIBLE);
                   holder.tvState.setBackgroundResource(R.drawable.icon_back_state_right_zhi);
                   break;
               default:
                   holder.tvState.setVisibility(View.GONE);
                   break;
           }
            // Appends the viewer-count suffix to the preformatted hit count from the item.
            holder.tvHitCount.setText(item.hitCount_format+"人次观看");
            String dataTitle =  FunKtKt.parseSearchKwData(item.title, keyWord, holder.title.getContext());

            holder.title.setText(Html.fromHtml(dataTitle));
            holder.time.setText(item.publishdate_format);
            // An empty author falls back to the app name; the general article row below uses the
            // same rule.
            if (TextUtils.isEmpty(item.author)) {
                holder.author.setText(context.getResources().getString(R.string.app_name));
            } else {
                holder.author.setText(item.author);
            }
        }else {

            SearchAllHolder holder = (SearchAllHolder) viewHolder;
            // Rounded-corner flag from server config, passed to the image load so thumbnails
            // follow the app-wide style.
            boolean roundRect = AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound();
            holder.desc.setText(item.summary);
            holder.dateTv.setText(item.publishdate_format);

            if (TextUtils.isEmpty(item.author)) {
                holder.fromTv.setText(context.getResources().getString(R.string.app_name));
            } else {
                holder.fromTv.setText(item.author);
            }
            if (!TextUtils.isEmpty(item.logo)) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.load(ImageKitKt.getLogoUrl(4, 3,item.logo, item.logoImgSize),roundRect);
                // The text block's layout params are edited in place; START_OF and END_OF are both
                // removed first so a recycled row never keeps the rule from the other layout
                // direction.
                RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) holder.txtLayout.getLayoutParams();
                AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
                if ("1".equals(appInfo.getContent_list())){
                    //图左文右
                    txtLayoutParams.removeRule(RelativeLayout.START_OF);
                    txtLayoutParams.removeRule(RelativeLayout.END_OF);
                    txtLayoutParams.addRule(RelativeLayout.END_OF,R.id.imgLayout);
                    txtLayoutParams.setMarginStart(DisplayUtil.dip2px(context,16));
                }else {
                    //文左图右（默认）
                    txtLayoutParams.removeRule(RelativeLayout.END_OF);
                    txtLayoutParams.removeRule(RelativeLayout.START_OF);
                    txtLayoutParams.addRule(RelativeLayout.START_OF,com.fenralia.app.newsmodule.R.id.imgLayout);
                    txtLayoutParams.setMarginEnd(DisplayUtil.dip2px(context,16));
                    holder.txtLayout.setLayoutParams(txtLayoutParams);
                }
                // Chooses the thumbnail badge from the article type. Types 5, 11 and 13 show prop4
                // as a duration, falling back to "0:00", and add a play overlay, an audio icon or
                // a VR tag. Type 2 shows the image count with the picture icon, for example 6
                // gives "6图". Any other type hides all three.
                switch (item.type) {
                    case 5:
                        holder.newsTips.setVisibility(View.VISIBLE);
                        holder.newsTips.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        holder.vrTag.setVisibility(View.GONE);
                        // Compound drawables are cleared explicitly so an icon from a previously
                        // bound audio or gallery row does not remain.
                        holder.newsTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    case 11:
                        holder.newsTips.setVisibility(View.VISIBLE);
                        holder.newsTips.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                        holder.newsTips.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_image_model_audio), null, null, null);
                        holder.vrTag.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        break;
                    case 13:
                        holder.newsTips.setVisibility(View.VISIBLE);
                        holder.newsTips.setText(TextUtils.isEmpty(item.prop4) ? "0:00" : item.prop4);
                        holder.newsTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.vrTag.setVisibility(View.VISIBLE);
                        holder.ivPlay.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.newsTips.setVisibility(View.VISIBLE);
                        holder.newsTips.setText(item.image_counts + "图");
                        holder.newsTips.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_image_model_img), null, null, null);
                        holder.vrTag.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        break;
                    default:
                        holder.newsTips.setVisibility(View.GONE);
                        holder.vrTag.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                        break;
                }
            } else if (itemViewType != TYPE_ONLY_TITLE) {
                // With no image, the badge views are hidden and both horizontal rules and margins
                // are removed so the text block spans the full row width.
                holder.imageView.setVisibility(View.GONE);
                holder.newsTips.setVisibility(View.GONE);
                holder.vrTag.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) holder.txtLayout.getLayoutParams();
                txtLayoutParams.removeRule(RelativeLayout.START_OF);
                txtLayoutParams.removeRule(RelativeLayout.END_OF);
                txtLayoutParams.setMarginEnd(0);
                txtLayoutParams.setMarginStart(0);
                holder.txtLayout.setLayoutParams(txtLayoutParams);
            }
            String dataTitle = FunKtKt.parseSearchKwData(item.title, keyWord, holder.titleTv.getContext());
            holder.titleTv.setText(Html.fromHtml(dataTitle));
            // getLineCount is only reliable after the title is laid out, so the date-row placement
            // is deferred with post. Three or more lines, or no image, put the date row below the
            // text with a 10dp gap. Otherwise it aligns to the image bottom with no margin; for
            // example, a two-line title beside a thumbnail has its date sitting level with the
            // image's lower edge.
            holder.titleTv.post(() -> {
                if (itemViewType != TYPE_ONLY_TITLE) {
                    RelativeLayout.LayoutParams dateLayoutParams = (RelativeLayout.LayoutParams) holder.llDate.getLayoutParams();
                    // Both vertical rules are cleared first because the holder may have been laid
                    // out for a different title length.
                    dateLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    dateLayoutParams.removeRule(RelativeLayout.BELOW);
                    if (holder.titleTv.getLineCount() >= 3) {
                        dateLayoutParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
                        dateLayoutParams.topMargin = DisplayUtil.dip2px(context, 10);
                    } else {
                        if (holder.imageView.getVisibility() == View.GONE) {
                            dateLayoutParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
                            dateLayoutParams.topMargin = DisplayUtil.dip2px(context, 10);
                        } else {
                            dateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgLayout);
                            dateLayoutParams.topMargin = 0;
                        }
                    }
                    holder.llDate.setLayoutParams(dateLayoutParams);
                }
            });
        }
        // Each click first goes to ClickUtils.delayClickable on the tapped view; position and item
        // are the values captured at bind time.
        viewHolder.itemView.setOnClickListener(view -> {
            ClickUtils.delayClickable(view);

            // Media-account rows open the author detail screen keyed by authorId; every other row
            // becomes an ArticleItem for the shared news opener.
            if (itemViewType==22){
                //号
                Intent intent = new Intent(viewHolder.itemView.getContext(), MediaAuthorDetailActivity.class);
                intent.putExtra("author_id", item.authorId);
                viewHolder.itemView.getContext().startActivity(intent);

            }else {
                // Copies the search-result fields into an ArticleItem so NewsItemClickUtils can
                // route it by type just like a feed item; the list position is stored as well.
                ArticleItem articleItem = new ArticleItem();
                articleItem.setPositionInList(position);
                articleItem.setType(item.type);
                articleItem.setTitle(item.title);
                articleItem.setUrl(item.url);
                articleItem.setLogo(item.logo);
                articleItem.setLogoImgSize(item.logoImgSize);
                articleItem.setId(item.docId);
                articleItem.setReferTarget(item.ReferTarget);
                articleItem.setCatalogId(item.catalogId);
                articleItem.setPublishdate_format(item.publishdate_format);
                articleItem.setReferSourceID(item.referSourceId);
                articleItem.setAppCustomParams(item.AppCustomParams);
                articleItem.setPublishdate(item.publishDate);
                articleItem.setAuthor(item.author);
                articleItem.setAuthorId(item.authorId);
                articleItem.setReferName(item.referName);
                //新闻搜索结果点击事件上报
                TXReportManager.getInstance().app_jhapp_search_res_ck(keyWord, position, articleItem);
                // An empty CatalogItem is passed because a search result has no owning catalog.
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, articleItem, new CatalogItem());
            }

        });
    }

    /**
     * Checks run in a fixed order: types 11 and 22 map to themselves, 15 to live, 37 to wiki, then
     * an empty logo gives TYPE_ONLY_TITLE and anything else TYPE_ALL. For example, a type-5 video
     * with a logo returns 3, and the same item without a logo returns 2.
     */
    public int getItemViewType(int position) {
        if (datas.get(position).type==11){
            return 11;
        }
        if (datas.get(position).type==22){
            return 22;
        }
        if (position > datas.size() - 1) {
            return TYPE_ALL;
        }
        if (datas.get(position).type == 15) {
            return TYPE_LIVE;
        }
        if (datas.get(position).type==37){
            return TYPE_WIKI;
        }
        if (TextUtils.isEmpty(datas.get(position).logo)) {
            return TYPE_ONLY_TITLE;
        }
        return TYPE_ALL;
    }

    public int getItemCount() {
        return datas.size();
    }

    /**
     * Places the image at the row's start or end and ties the text block to the other side of
     * imgLayout. When the server config gives positive logo width and height, the image keeps its
     * current height and its width follows their ratio; for example, width 4, height 3 and a 300px
     * height give a 400px width. The text START_OF or END_OF rule is only added when that rule is
     * not already set.
     */
    protected final void setImageDirection(boolean isLeft, View datumImageView, View datumGroupLayout) {
        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) datumImageView.getLayoutParams();
        RelativeLayout.LayoutParams txtLp = (RelativeLayout.LayoutParams) datumGroupLayout.getLayoutParams();
        AppFactoryGlobalConfig.ServerAppConfigInfo appInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(datumGroupLayout.getContext());
        if (appInfo.listlogoHeight > 0 && appInfo.listlogoWidth > 0) {
            float ratio = appInfo.listlogoWidth * 1f / appInfo.listlogoHeight;
            int logoHeight = imgLp.height;
            imgLp.height = logoHeight;
            imgLp.width = (int) (logoHeight * ratio);
        }
        // The same eight-unit dimension is used as the gap, placed on the text when the image is
        // on the left and on the image when it is on the right.
        int csMarginX = context.getResources().getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dime_eight);
        if (isLeft) {
            imgLp.alignWithParent = true;
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            imgLp.removeRule(RelativeLayout.END_OF);
            imgLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            txtLp.removeRule(RelativeLayout.START_OF);
            if (txtLp.getRules()[RelativeLayout.END_OF] == 0) {
                txtLp.addRule(RelativeLayout.END_OF, R.id.imgLayout);
            }
            txtLp.setMarginStart(csMarginX);
            imgLp.setMarginStart(0);
        } else {
            imgLp.alignWithParent = true;
            imgLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            imgLp.removeRule(RelativeLayout.END_OF);
            imgLp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            txtLp.removeRule(RelativeLayout.END_OF);
            if (txtLp.getRules()[RelativeLayout.START_OF] == 0) {
                txtLp.addRule(RelativeLayout.START_OF, R.id.imgLayout);
            }
            txtLp.setMarginStart(0);
            imgLp.setMarginStart(csMarginX);
        }

        datumGroupLayout.setLayoutParams(txtLp);
        datumImageView.setLayoutParams(imgLp);
    }

    /**
     * Replaces all rows: clears the list, then reuses addDatas, which performs the single full
     * refresh.
     */
    public void setDatas(List<SearchByesitem> datas) {
        this.datas.clear();
        addDatas(datas);
    }

    /**
     * Appends and refreshes the whole adapter rather than inserting a range, so every visible row
     * rebinds.
     */
    public void addDatas(List<SearchByesitem> datas) {
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Holder for both the TYPE_ALL and TYPE_ONLY_TITLE layouts; the bind step reads txtLayout,
     * llDate and the badge views to rearrange the row.
     */
    class SearchAllHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public CornerBlurView imageView;
        public View logoLayout;
        public TextView titleTv;
        public TextView desc;
        public TextView newsTips;
        public ImageView ivPlay;
        private final TextView fromTv;
        private final TextView dateTv;
        public View txtLayout;
        private final ImageView vrTag;
        public LinearLayout llDate;

        public SearchAllHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.guideImg);
            titleTv = itemView.findViewById(R.id.newsTitle);
            desc = itemView.findViewById(R.id.newsDescription);
            newsTips =  itemView.findViewById(R.id.tvNewsTip);
            ivPlay =  itemView.findViewById(R.id.iv_play_tag);
            fromTv = itemView.findViewById(R.id.typeTV);
            dateTv = itemView.findViewById(R.id.text_date);
            vrTag = itemView.findViewById(R.id.vrTag);
            logoLayout = itemView.findViewById(R.id.imgLayout);
            txtLayout =  itemView.findViewById(R.id.txtLayout);
            contentView = itemView.findViewById(R.id.contentView);
            llDate = itemView.findViewById(R.id.ll_date);
        }
    }
    /**
     * Holder for live rows; tvState is an ImageView that shows either a static background or a GIF
     * loaded by Glide.
     */
    class SearchLiveHolder extends RecyclerView.ViewHolder {
        public NetImageViewX imageView;
        public TextView title;
        public TextView time;
        public ImageView tvState;
        public TextView tvHitCount;
        public TextView author;

        public SearchLiveHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            tvState = itemView.findViewById(R.id.tvState);
            tvHitCount = itemView.findViewById(R.id.tvHitCount);
            author = itemView.findViewById(R.id.author);
        }
    }
    /**
     * Holder for type-37 rows; tvRighteousness shows the highlighted short title and ivLogo is
     * hidden when the item has no logo.
     */
    class SearchWikiHolder  extends  RecyclerView.ViewHolder{

        public LinearLayout bottomContent;
        public TextView title;
        public TextView tvRighteousness;
        public ImageView ivLogo;
        public TextView tvDescription;


        public SearchWikiHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            tvRighteousness = itemView.findViewById(R.id.tvRighteousness);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            bottomContent = itemView.findViewById(R.id.bottomContent);
        }
    }
    /**
     * Holder for a single media-account row; mAttention is the follow toggle whose selected state
     * is the follow flag.
     */
    class SearchHaoHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mSummary;
        public AppCompatImageView mAttention;
        public View mRoot;
        public View ll_center;
        public CircleImageView logo;


        public SearchHaoHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_my_subscribe_content_title);
            mSummary = itemView.findViewById(R.id.tv_summary);
            mAttention = itemView.findViewById(R.id.image_is_attention);
            logo = itemView.findViewById(R.id.image_my_subscribe_content_icon);
            mRoot = itemView.findViewById(R.id.root);
            ll_center = itemView.findViewById(R.id.ll_center);
        }
    }

    /**
     * Holds a horizontal list of media accounts. Its inner adapter is created once per holder and
     * refilled from the outer adapter's meta list by setData.
     */
    class SearchHaoListHolder  extends  RecyclerView.ViewHolder{
        public View line_title;
        public View bottomLineView;
        public TextView titleNameText;
        public RecyclerView attentionList;
        public ProgressBar progressBar;
        public TextView moreText;
        private final CSubscribeStyleAdapter cSubscribeStyleAdapter;

        public SearchHaoListHolder(View view) {
            super(view);
            line_title=view.findViewById(R.id.line_title);
            bottomLineView=view.findViewById(R.id.bottomLineView);
            titleNameText=view.findViewById(R.id.titleNameText);
            attentionList=view.findViewById(R.id.attentionList);
            progressBar=view.findViewById(R.id.progressBar);
            moreText=view.findViewById(R.id.moreText);
            progressBar.setVisibility(View.GONE);
            attentionList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            cSubscribeStyleAdapter = new CSubscribeStyleAdapter(view.getContext());
            ComponentItem dbItem=new ComponentItem();
            dbItem.setWidget(0);
            // The inner adapter receives a placeholder ComponentItem whose widget is set to 0.
            cSubscribeStyleAdapter.component=dbItem;
            attentionList.setAdapter(cSubscribeStyleAdapter);
            cSubscribeStyleAdapter.onItemClickListener =new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only clicks on direct children of a RecyclerView are handled, and an empty
                    // data list ignores the click. The child position is reduced modulo the data
                    // size before the record is looked up.
                    if (v.getParent() instanceof RecyclerView) {
                        if (cSubscribeStyleAdapter.getData() == null || cSubscribeStyleAdapter.getData().size() == 0) {
                            //数据为空不能点击
                            return;
                        }
                        int position = attentionList.getChildAdapterPosition(v) % cSubscribeStyleAdapter.getData().size();
                        if (position == -1) return;
                        PageRecords currData = cSubscribeStyleAdapter.getItem(position);

                        if (currData != null) {
                            Intent intent = new Intent(attentionList.getContext(), MediaAuthorDetailActivity.class);
                            // Opens the author detail screen with the record's userId, the same
                            // extra key used for single account rows.
                            intent.putExtra("author_id", currData.getUserId());
                            attentionList.getContext().startActivity(intent);

                        }
                    }
                }
            };
            line_title.setVisibility(View.GONE);
            // Fixed section heading, with 15dp start padding in place of the hidden title line.
            titleNameText.setText("媒体号");
            titleNameText.setPadding(Utility.dpToPx(context, 15),0,0,0);

        }
        /**
         * A null meta leaves the inner adapter untouched, so it keeps whatever it showed before.
         * Each PublicNumber is copied into a PageRecords, with userImage used for both the user
         * image and the author icon.
         */
        public void setData(){
            List<PageRecords> data = new ArrayList<>();
            if (meta==null){
                return;
            }
            for (int i = 0; i <meta. size(); i++) {
                PageRecords record = new PageRecords();
                record.setUserId(meta.get(i).getUserId());
                record.setUserImage(meta.get(i).getUserImage());
                record.setDescription(meta.get(i).getDescription());
                record.setAuthorIconUrl(meta.get(i).getUserImage());
                record.setUserNickName(meta.get(i).getUserNickName());
                data.add(record);
            }
            // With 10 or more accounts, one empty PageRecords is appended as a trailing entry; for
            // example, 12 accounts give 13 records.
            if (data.size() >= 10) {
                data.add(new PageRecords());
            }
            cSubscribeStyleAdapter.setData(data);
        }
    }
}
