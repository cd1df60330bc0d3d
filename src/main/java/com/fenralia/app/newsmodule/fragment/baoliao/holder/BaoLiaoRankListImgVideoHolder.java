/*
 * Extends the ranked text row with a grid of image and video tiles under the text. The (View, int)
 * constructor fixes the column count once from the model value and fills the grid with empty
 * placeholders. With the single-argument constructor, the column count is set on every bind from
 * the item's media count. updateData runs the parent bind, caches the parsed media on the item and
 * refills the grid. Tile taps open the detail page in regular mode, otherwise a video preview or
 * an image gallery at the tapped image.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.activity.microlive.XdNineGridDivider;
import com.fenralia.app.newsmodule.fragment.activity.VideoPreActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoListGridAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoRankListAdapter;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia;
import com.fenralia.app.newsmodule.utils.GridLayoutSpanCountUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoLiaoRankListImgVideoHolder extends BaoLiaoRankListPureTxtHolder implements BaoLiaoRankListAdapter.BaoliaoInterface, BaseRecyclerAdapter.ItemClickListener {

    private int lastHeight = -1;
    /**
     * True only when the (View, int) constructor fixed the column count; updateData then leaves
     * the span alone.
     */
    private boolean hasSetSpanCount = false;
    private String TAG = BaoLiaoRankListImgVideoHolder.class.getSimpleName();
    private boolean isRegular = false;
    /**
     * Set by updateData and used by onItemClick, so a tap must follow a bind.
     */
    Context context;

    RecyclerView baoniaogrid;
    GridLayoutManager gridLayoutManager;
    BaoLiaoListGridAdapter baoliaogridAdapter;

    public BaoLiaoRankListImgVideoHolder(View itemView) {
        super(itemView);
        baoniaogrid = itemView.findViewById(R.id.baoniaogrid);
        // Starts with three columns; either constructor path may change this.
        gridLayoutManager = ViewUtils.generateRecyclerGridLayoutManager(itemView.getContext(), true, 3);
        baoniaogrid.setLayoutManager(gridLayoutManager);
        int dimensionPixelSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
        XdNineGridDivider xdNineGridDivider = new XdNineGridDivider(dimensionPixelSize);
        baoniaogrid.addItemDecoration(xdNineGridDivider);
    }

    public BaoLiaoRankListImgVideoHolder(View itemView, int model) {
        this(itemView);
        hasSetSpanCount = true;
        // The span count sits in bits 24 and up of the mode value: a mode of 3 << 24 gives 3. That
        // many placeholder media entries fill the grid so it has its final shape before any data
        // arrives.
        int spanCount = GridLayoutSpanCountUtils.ItemTypeSpec.getMode(model) >> 24;
        int gridSpancount = GridLayoutSpanCountUtils.calculateSpanCount(spanCount);
        gridLayoutManager.setSpanCount(gridSpancount);
        Log.w(TAG, "BaoLiaoNavListImgVideoHolder spanCount " + gridSpancount + " model " + spanCount);
        baoliaogridAdapter = new BaoLiaoListGridAdapter(itemView.getContext(), gridSpancount);
        baoniaogrid.setAdapter(baoliaogridAdapter);
        baoliaogridAdapter.getData().clear();
        for (int i = 0; i < spanCount; i++) {
            baoliaogridAdapter.getData().add(new BaoNiaoMedia());
        }
        baoliaogridAdapter.notifyDataSetChanged();


    }


    @Override
    public void updateData(BaoNiaoListItem item, int position, Context context, boolean isRegular) {
        super.updateData(item, position, context, isRegular);
        this.isRegular = isRegular;
        this.context = context;
        itemView.setTag(R.id.tagSaveId, item);

        // Only the (View, int) constructor creates the adapter ahead of time; the listener is
        // renewed on each bind.
        if (baoliaogridAdapter != null) {
            baoliaogridAdapter.itemClickListener = this;
        }

        // Parsed once and kept on the item, so later binds of the same item reuse the list.
        if (item.baoNiaoMediaList == null) {
            item.baoNiaoMediaList = BaoNiaoMedia.parseBaoLiaoMediaList(item);
        }

        // Single-argument constructor path: the adapter is created lazily on the first bind,
        // without a span count.
        if (baoliaogridAdapter == null) {
            baoliaogridAdapter = new BaoLiaoListGridAdapter(itemView.getContext());
            baoniaogrid.setAdapter(baoliaogridAdapter);
            baoliaogridAdapter.itemClickListener = this;
        }


        // Columns follow this item's media count; the adapter is then given the count the layout
        // manager actually holds.
        if (!hasSetSpanCount) {
            int spanCount = GridLayoutSpanCountUtils.calculateSpanCount(item.baoNiaoMediaList.size());
            gridLayoutManager.setSpanCount(spanCount);

            baoliaogridAdapter.setSpancount(gridLayoutManager.getSpanCount());
        }

        // Replaces any placeholders or the previous item's tiles with this item's media.
        baoliaogridAdapter.getData().clear();
        baoliaogridAdapter.getData().addAll(item.baoNiaoMediaList);
        baoliaogridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int position, boolean isLongClick, BaseRecyclerAdapter adapter) {
        BaoNiaoListItem item = null;
        if (itemView.getTag(R.id.tagSaveId) != null) {
            item = (BaoNiaoListItem) itemView.getTag(R.id.tagSaveId);
        }
        // No tag means the row was never bound, and the tap is dropped.
        if (item == null)
            return;

        // In regular mode every tile acts like the row and opens the detail page, unless
        // is_display is 0, which only logs.
        if (isRegular) {

            if (item.getIs_display() == 0) {
                Log.w("APPTAG", "审核没过的  不能点");
            } else {
                Intent intent = new Intent(context, BaoLiaoDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("status", item.getStatus());
                intent.putExtra("url", item.getShareHtml());
                NewsItemClickUtils.startActivity(context, intent);
            }
            return;
        }

        //点击事件
        BaoNiaoMedia baoNiaoMedia = baoliaogridAdapter.getItem(position);
        if (baoNiaoMedia.isVideo) {
            BaoLiaoMeta baoLiaoMeta = new BaoLiaoMeta();
            baoLiaoMeta.setId(item.getId());
            baoLiaoMeta.setAvatar(item.getAvatar());
            baoLiaoMeta.setNickName(item.getNickName());
            baoLiaoMeta.setFavorCount((int) item.getFavorCount());
            baoLiaoMeta.setVideo(item.getVideo());
            baoLiaoMeta.setCatalogName(item.getCatalogName());
            baoLiaoMeta.setTitle(item.getTitle());
            baoLiaoMeta.setContent(item.getContent());
            baoLiaoMeta.setCommentCount((int) item.getCommentCount());


            Intent intent = new Intent(itemView.getContext(), VideoPreActivity.class);
            // Only the first video is previewed, and nothing opens when the video list is empty.
            if (item.getVideo().size() > 0) {
                intent.putExtra("URL", item.getVideo().get(0));
                itemView.getContext().startActivity(intent);
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                // Each image becomes an object holding the item's content as info and the image
                // URL as src; the array is passed as a JSON string in the article's image field,
                // with type 2.
                for (int j = 0; item.getImage() != null && j < item.getImage().size(); j++) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("info", item.getContent());
                    jsonobj.put("src", item.getImage().get(j));
                    jsonArray.put(jsonobj);
                }
                ArticleItem articleItem = new ArticleItem();
                articleItem.setTitle(item.getCatalogName());
                articleItem.setImage(jsonArray.toString());
                articleItem.setType(2);
                // Turns the grid index into an image index by removing the video tiles, which the
                // subtraction takes to come first: with one video, tapping tile 2 opens image 1.
                if (item.getVideo() != null) {
                    position -= item.getVideo().size();
                }
                NewsItemClickUtils.OpenItemNewsHandle(itemView.getContext(),
                        2,
                        articleItem,
                        new CatalogItem(),
                        Integer.valueOf(position),
                        Boolean.valueOf(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setLastHeight(int lastHeight) {
        this.lastHeight = lastHeight;
    }
}
