/*
 * Binds a news-style tip-off row: an optional logo image on the left or right, then title,
 * category, counts and comment number. updateData fills the inherited text views itself instead of
 * going through the parent holder's bind. It also stores the item as the view tag and caches its
 * parsed media list. onItemClick reads that tag back and opens the item's images through
 * NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoNavListAdapter;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoLiaoNavListNewsItemVideoHolder extends BaoLiaoNavListPureTxtHolder implements BaoLiaoNavListAdapter.IBaoLiaoListHolder, BaseRecyclerAdapter.ItemClickListener {

    private ImageView imageNews;
    RelativeLayout relativeContent;
    private String TAG = BaoLiaoNavListNewsItemVideoHolder.class.getSimpleName();

    public BaoLiaoNavListNewsItemVideoHolder(View itemView) {
        super(itemView);
        relativeContent = itemView.findViewById(R.id.relative_content);
        imageNews = itemView.findViewById(R.id.image_bao_liao_news_item);
    }

    @Override
    public void updateData(BaoNiaoListItem baoNiaoListItem, int position) {
        baoniaoCategroy.setTextColor(DefaultBgUtil.getTintColor(baoniaoCategroy.getContext()));
        // With no logo, the image is hidden and the content loses its left margin so it starts at
        // the row edge.
        if (TextUtils.isEmpty(baoNiaoListItem.getLogo())) {//没有logo字段
            imageNews.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeContent.getLayoutParams();
            params.leftMargin = 0;
            relativeContent.setLayoutParams(params);
        } else {
            // A server config value of "1" keeps the image on the left, and the content is pushed
            // right by dimen22.
            if ("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(imageNews.getContext()).getContent_list())) {//图在左
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeContent.getLayoutParams();
                params.leftMargin = relativeContent.getContext().getResources().getDimensionPixelSize(R.dimen.dimen22);
                relativeContent.setLayoutParams(params);
            } else {//图在右
                // Otherwise the image moves to the end of the parent, and the content is
                // re-anchored to sit left of it with a right margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageNews.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                imageNews.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relativeContent.getLayoutParams();
                params2.removeRule(RelativeLayout.RIGHT_OF);
                params2.addRule(RelativeLayout.LEFT_OF, R.id.image_bao_liao_news_item);
                params2.rightMargin = relativeContent.getContext().getResources().getDimensionPixelSize(R.dimen.dimen22);
                relativeContent.setLayoutParams(params2);
            }
            imageNews.setVisibility(View.VISIBLE);
            // Corners are rounded with a radius of 12 when the server config asks for rounding,
            // and 1 when it does not.
            Glide.with(imageNews.getContext()).load(baoNiaoListItem.getLogo()).apply(RequestOptions.bitmapTransform(new RoundedCorners(AppFactoryGlobalConfig.getAppServerConfigInfo(imageNews.getContext()).isRound()?12:1)).placeholder(defaultLoading)).into(imageNews);
        }
        if (TextUtils.isEmpty(baoNiaoListItem.getTitle())) {
            baoniaoTitle.setText("");
        } else {
            // A non-empty title gets a "| " prefix, and an empty one clears any text left from a
            // recycled row.
            baoniaoTitle.setText("| " + baoNiaoListItem.getTitle());
        }
        // The category label and its divider line are hidden or shown together. The divider may be
        // absent from the layout, hence the null checks.
        if (TextUtils.isEmpty(baoNiaoListItem.getCatalogName())) {
            baoniaoCategroy.setVisibility(View.GONE);
            if (lanmu_line != null) {
                lanmu_line.setVisibility(View.GONE);
            }
        } else {
            baoniaoCategroy.setText(baoNiaoListItem.getCatalogName());
            baoniaoCategroy.setVisibility(View.VISIBLE);
            if (lanmu_line != null) {
                lanmu_line.setVisibility(View.VISIBLE);
            }
        }
        baoniaodianzanshu.setText(baoNiaoListItem.getFavorCount() + "");
        // An empty hit count is shown as "0".
        baoniaodianpinglunshu.setText(TextUtils.isEmpty(baoNiaoListItem.getHitCount()) ? "0" : baoNiaoListItem.getHitCount());
        baoLiaoCommentNum.setText(baoNiaoListItem.getCommentCount() + "");
        itemView.setTag(R.id.tagSaveId, baoNiaoListItem);
        // Parsed only on the first bind of an item and kept on it afterwards. This holder uses
        // parseBaoLiaoMediaList, not the parseBaoLiaoMediaListNew variant.
        if (baoNiaoListItem.baoNiaoMediaList == null) {
            baoNiaoListItem.baoNiaoMediaList = BaoNiaoMedia.parseBaoLiaoMediaList(baoNiaoListItem);
        }
    }

    @Override
    public void onItemClick(int position, boolean isLongPressed, BaseRecyclerAdapter baseRecyclerAdapter) {
        BaoNiaoListItem baoNiaoListItem = null;
        // A tap before any bind finds no tag and returns.
        if (itemView.getTag(R.id.tagSaveId) != null) {
            baoNiaoListItem = (BaoNiaoListItem) (itemView.getTag(R.id.tagSaveId));
        }
        if (baoNiaoListItem == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // Each image URL becomes one object that shares the item content as "info". No images
            // gives an empty array.
            for (int i = 0; baoNiaoListItem.getImage() != null && i < baoNiaoListItem.getImage().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("info", baoNiaoListItem.getContent());
                jsonObject.put("src", baoNiaoListItem.getImage().get(i));
                jsonArray.put(jsonObject);
            }
            ArticleItem articleItem = new ArticleItem();
            articleItem.setTitle(baoNiaoListItem.getCatalogName());
            articleItem.setImage(jsonArray.toString());
            articleItem.setType(2);
            // The index is shifted back by the item's video count. For example, position 2 with 1
            // video gives 1.
            int pos = position;
            if (baoNiaoListItem.getVideo() != null) {
                pos = position - baoNiaoListItem.getVideo().size();
            }
            NewsItemClickUtils.OpenItemNewsHandle(itemView.getContext(), 2, articleItem, new CatalogItem(), pos, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
