/*
 * Binds one tip-off list row whose media shows either as a grid of image cells or, when the item
 * holds a single video, as a poster that can play in place. updateData first fills the shared text
 * views through the parent holder. It then caches the parsed media list on the item, keeps the
 * item as the row's view tag, sizes the grid and picks which of the two views is visible. Grid
 * cell taps come back through onItemClick, which reads the tagged item again. Video cells open
 * VideoPreActivity, and other cells build a JSON image list for NewsItemClickUtils. The poster tap
 * hands the container to the inherited videoListPlayerUtil, or falls back to the row click when
 * that is null.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.collection.CollectionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.activity.microlive.XdNineGridDivider;
import com.fenralia.app.newsmodule.fragment.activity.VideoPreActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoListGridAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoNavListAdapter;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoMedia;
import com.fenralia.app.newsmodule.utils.GridLayoutSpanCountUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.support.SupportKit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoLiaoNavListImgVideoHolder extends BaoLiaoNavListPureTxtHolder implements BaoLiaoNavListAdapter.IBaoLiaoListHolder, BaseRecyclerAdapter.ItemClickListener {

    RelativeLayout containerLayout;
    CornerBlurView posterImg;

    RecyclerView baoniaogrid;

    ImageView playTagImg;
    TextView videoTime;
    BaoLiaoListGridAdapter baoliaogridAdapter;
    GridLayoutManager gridLayoutManager;
    ImageView image_like, image_collect;

    /**
     * Only written through setLastHeight.
     */
    private int lastHeight = -1;
    /**
     * Set only by the span-count constructor.
     */
    private boolean hasSetSpanCount = false;
    private String TAG = BaoLiaoNavListImgVideoHolder.class.getSimpleName();

    public BaoLiaoNavListImgVideoHolder(View itemView) {
        super(itemView);
        containerLayout = itemView.findViewById(R.id.imageLayout);
        posterImg = itemView.findViewById(R.id.image);
        playTagImg = itemView.findViewById(R.id.playTag);
        videoTime = itemView.findViewById(R.id.tv_videotime);
        baoniaogrid = itemView.findViewById(R.id.baoniaogrid);
        image_like = itemView.findViewById(R.id.image_like);
        image_collect = itemView.findViewById(R.id.image_collect);
        gridLayoutManager = ViewUtils.generateRecyclerGridLayoutManager(itemView.getContext(), true, 3);
        baoniaogrid.setLayoutManager(gridLayoutManager);
        // The grid sits inside the row and takes the touches, so taps on it are also passed on as
        // a row click.
        baoniaogrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This forwarding only happens while the row is attached to a RecyclerView.
                // Returning false in every branch lets the grid still handle the touch and its
                // cell clicks.
                if (itemView != null && itemView.getParent() != null && itemView.getParent() instanceof RecyclerView) {
                    // The row click fires once, on release.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
                return false;
            }
        });
        baoniaogrid.addItemDecoration(new XdNineGridDivider(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen2)));
    }

    /**
     * Builds the grid up front from an encoded span value, before any data is bound.
     */
    public BaoLiaoNavListImgVideoHolder(View itemView, int spanCount) {
        this(itemView);
        hasSetSpanCount = true;
        int mode = GridLayoutSpanCountUtils.ItemTypeSpec.getMode(spanCount);
        // Keeps only the bits above the lowest 24. For example, a mode of 3 << 24 gives
        // realSpanCount 3.
        int realSpanCount = mode >> 24;
        spanCount = GridLayoutSpanCountUtils.calculateSpanCount(realSpanCount);
        gridLayoutManager.setSpanCount(spanCount);
        Log.w(TAG, "BaoLiaoNavListImgVideoHolder spanCount " + spanCount + " model " + realSpanCount);
        baoliaogridAdapter = new BaoLiaoListGridAdapter(itemView.getContext(), spanCount);
        baoniaogrid.setAdapter(baoliaogridAdapter);
        baoliaogridAdapter.itemClickListener = this;
        baoliaogridAdapter.getData().clear();
        // Fills the grid with realSpanCount empty BaoNiaoMedia placeholders, so it has cells to
        // lay out before updateData swaps in the real list.
        for (int i = 0; i < realSpanCount; i++) {
            baoliaogridAdapter.getData().add(new BaoNiaoMedia());
        }
        baoliaogridAdapter.notifyDataSetChanged();

    }

    @Override
    public void updateData(BaoNiaoListItem baoNiaoListItem, int position) {
        super.updateData(baoNiaoListItem, position);
        itemView.setTag(R.id.tagSaveId, baoNiaoListItem);
        // Parsing runs once per item: the result is stored on the item and reused whenever the row
        // is bound again.
        if (baoNiaoListItem.baoNiaoMediaList == null) {
            baoNiaoListItem.baoNiaoMediaList = BaoNiaoMedia.parseBaoLiaoMediaListNew(baoNiaoListItem, position);
        }
        // The single-argument constructor leaves the adapter null, so it is created on the first
        // bind.
        if (baoliaogridAdapter == null) {
            baoliaogridAdapter = new BaoLiaoListGridAdapter(itemView.getContext());
            baoniaogrid.setAdapter(baoliaogridAdapter);
            baoliaogridAdapter.itemClickListener = this;
        }
        if (image_like != null) {
            image_like.setSelected(SupportKit.INSTANCE.isSupport(5, baoNiaoListItem.getId()));
        }

        if (image_collect != null) {
            image_collect.setSelected(CollectionManager.INSTANCE.isCollect(4, "" + baoNiaoListItem.getId()));
        }
        // The column count follows how many media entries there are. The adapter receives the
        // value the layout manager actually holds, so both agree.
        int spanCount = GridLayoutSpanCountUtils.calculateSpanCount(baoNiaoListItem.baoNiaoMediaList.size());
        gridLayoutManager.setSpanCount(spanCount);
        baoliaogridAdapter.setSpancount(gridLayoutManager.getSpanCount());
        baoliaogridAdapter.getData().clear();
        baoliaogridAdapter.getData().addAll(baoNiaoListItem.baoNiaoMediaList);
        baoliaogridAdapter.notifyDataSetChanged();

        // The poster view replaces the grid only when there is exactly one media entry and it is a
        // video. Any other mix, including an empty list, shows the grid.
        if (baoNiaoListItem.baoNiaoMediaList != null && baoNiaoListItem.baoNiaoMediaList.size() == 1 && baoNiaoListItem.baoNiaoMediaList.get(0).isVideo) {
            baoniaogrid.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            setVideo(baoNiaoListItem.baoNiaoMediaList.get(0));
        } else {
            baoniaogrid.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
    }

    private void setVideo(BaoNiaoMedia baoNiaoMedia) {
        JSONArray formatsArray = baoNiaoMedia.videoObj.optJSONArray("formats");
        // Cleared first so a recycled row never keeps the previous item's duration when the new
        // one has none or it fails to parse.
        videoTime.setText("");
        if (formatsArray != null && formatsArray.length() > 0) {
            try {
                posterImg.load(((JSONObject) formatsArray.get(0)).optString("image"), true);
                // Only the first "formats" entry is used. The duration is read as whole seconds
                // and turned into milliseconds, so "75" becomes 75000 before formatting. A
                // non-numeric value is caught below and leaves the text empty.
                if (!TextUtils.isEmpty(((JSONObject) formatsArray.get(0)).optString("duration"))) {
                    videoTime.setText(DateUtils.millsecondToMinuteSecond(Integer.parseInt(((JSONObject) formatsArray.get(0)).optString("duration")) * 1000));//设置视频时长
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // With no player helper, the tap acts as a row click. Otherwise the player is attached to
        // this row's container and poster, then given the first format's image and url.
        posterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListPlayerUtil == null) {
                    itemView.performClick();
                    return;
                }
                videoListPlayerUtil.setPlayerContainer(itemView, containerLayout, posterImg);
                JSONArray formatsArray = baoNiaoMedia.videoObj.optJSONArray("formats");
                if (formatsArray != null && formatsArray.length() > 0) {
                    try {
                        videoListPlayerUtil.setVideoData(((JSONObject) formatsArray.get(0)).optString("image"), ((JSONObject) formatsArray.get(0)).optString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        posterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListPlayerUtil == null) {
                    itemView.performClick();
                    return;
                }
                videoListPlayerUtil.setPlayerContainer(itemView, containerLayout, posterImg);
                JSONArray formatsArray = baoNiaoMedia.videoObj.optJSONArray("formats");
                if (formatsArray != null && formatsArray.length() > 0) {
                    try {
                        videoListPlayerUtil.setVideoData(((JSONObject) formatsArray.get(0)).optString("image"), ((JSONObject) formatsArray.get(0)).optString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(int position, boolean isLongPressed, BaseRecyclerAdapter baseRecyclerAdapter) {
        BaoNiaoListItem baoNiaoListItem = null;
        // The tag is set in updateData, so a tap that comes before any bind finds no item and does
        // nothing.
        if (itemView.getTag(R.id.tagSaveId) != null) {
            baoNiaoListItem = (BaoNiaoListItem) (itemView.getTag(R.id.tagSaveId));
        }
        if (baoNiaoListItem == null) {
            return;
        }
        // The tapped cell decides the path. A video cell opens the full-screen preview, and any
        // other cell opens the image viewer.
        if (baoliaogridAdapter.getItem(position).isVideo) {
            BaoLiaoMeta meta = new BaoLiaoMeta();
            meta.setId(baoNiaoListItem.getId());
            meta.setAvatar(baoNiaoListItem.getAvatar());
            meta.setNickName(baoNiaoListItem.getNickName());
            meta.setFavorCount((int) baoNiaoListItem.getFavorCount());
            List<String> videolist = new ArrayList<>();
            // Only the first tip-off info's first live address is read. Every one of its format
            // URLs is collected.
            if (baoNiaoListItem.getTipoffinfoList() != null && baoNiaoListItem.getTipoffinfoList().size() > 0
                    && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress() != null && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                    && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0) {
                for (int j = 0; j < baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size(); j++) {
                    videolist.add(baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(j).getUrl());
                }
            }
            meta.setVideo(videolist);
            meta.setCatalogName(baoNiaoListItem.getCatalogName());
            meta.setTitle(baoNiaoListItem.getTitle());
            meta.setContent(baoNiaoListItem.getContent());
            meta.setCommentCount((int) baoNiaoListItem.getCommentCount());
            Intent intent = new Intent(itemView.getContext(), VideoPreActivity.class);
            // Only the first collected URL is passed on, and when none was found no activity is
            // started.
            if (videolist.size() > 0) {
                intent.putExtra("URL", videolist.get(0));
                itemView.getContext().startActivity(intent);
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                // Each short-title style entry yields one object that carries the item content as
                // "info", with "src" filled in per entry type.
                for (int i = 0; baoNiaoListItem.getShortTitleStyle() != null && i < baoNiaoListItem.getShortTitleStyle().size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("info", baoNiaoListItem.getContent());
                    // A null type throws here, and the outer catch swallows it, so nothing opens.
                    if (baoNiaoListItem.getShortTitleStyle().get(i).getType().equals("image")) {
                        jsonObject.put("src", baoNiaoListItem.getShortTitleStyle().get(i).getImgpath());
                    } else {//视频
                        if (baoNiaoListItem.getTipoffinfoList() != null && baoNiaoListItem.getTipoffinfoList().size() > 0
                                && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress() != null && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                                && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null && baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0

                        ) {
                            // A non-image entry only gets a "src" when the first style entry has a
                            // non-empty imgpath. It then takes the first format's image. An entry
                            // without "src" is still added to the array.
                            if (baoNiaoListItem.getShortTitleStyle() != null && baoNiaoListItem.getShortTitleStyle().size() > 0 && !TextUtils.isEmpty(baoNiaoListItem.getShortTitleStyle().get(0).getImgpath())) {
                                jsonObject.put("src", baoNiaoListItem.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getImage());
                            }
                        }
                    }
                    jsonArray.put(jsonObject);
                }
                ArticleItem articleItem = new ArticleItem();
                articleItem.setTitle(baoNiaoListItem.getCatalogName());
                // The image list travels as a JSON string inside the article with type 2, and the
                // same type is passed to OpenItemNewsHandle below.
                articleItem.setImage(jsonArray.toString());
                articleItem.setType(2);
                // The index is shifted back by the number of videos on the item. For example, cell
                // 3 on an item with 1 video becomes 2.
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

    public void setLastHeight(int lastHeight) {
        this.lastHeight = lastHeight;
    }

}
