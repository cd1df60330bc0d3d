/*
 * Binds an article card from the first entry of a component's "element" array, parsed into an
 * ArticleItem. The card shows a cover image, a space-padded title, a VR tag, an author or
 * self-media block, and collection, comment and share buttons. The constructor finds the views and
 * wires click handlers that read the item field at click time, so they do nothing until
 * setViewHolderData has parsed an item. setViewHolderData skips rebinding when handed the same
 * ComponentItem instance. It builds a CollectionController to check and toggle the item's
 * collected state, and hides the whole card if any step of binding throws.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.assembly.views.GlideRoundTransform;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.newsmodule.view.NewInfoView;
import com.fenralia.app.newsmodule.view.RatioFrameLayout;
import com.lanmelor.details.MediaAuthorDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Component19HolderV2 extends ViewHolderBase implements SpiderObserver {
    /**
     * Parsed from the first element in setViewHolderData; it stays null until then, and the click
     * handlers check for that.
     */
    protected ArticleItem item;
    /**
     * 自媒体布局
     */
    protected View listSpider;
    protected ImageView spiderAvatar;
    protected TextView spiderName;
    protected TextView spiderTime;
    private TextView spiderAttention;
    /**
     * Last ComponentItem bound, compared by identity to skip repeat binds.
     */
    private ComponentItem componentItem;
    /**
     * 收藏 评论 分享
     */
    protected ImageView iv_collection;
    protected ImageView iv_share;
    protected ImageView iv_comment;
    protected ImageView vrTag;
    private ImageView tvState;
    GlideRoundTransform transform = null;
    View llTitle;
    protected CornerBlurView  itemIcon;
    protected TextView newsTitle;
    protected ImageView videoPlayView;//是否视频或者直播
    protected RatioFrameLayout iconLayout;
    protected ImageView iv_play_tag;

    protected TextView tvNewsTipV2;
    protected NewInfoView infoView;
    /**
     * Rebuilt on each bind for the current item; the collection button only acts once it exists.
     */
    CollectionController collectionController;

    public Component19HolderV2(View view) {
        this(view, false);

    }

    public Component19HolderV2(View itemView, boolean fromHeader) {
        super(itemView);


        listSpider = itemView.findViewById(R.id.listSpider);
        spiderAvatar = itemView.findViewById(R.id.spiderAvatar);
        spiderName = itemView.findViewById(R.id.spiderName);
        spiderTime = itemView.findViewById(R.id.spiderTime);
        spiderAttention = itemView.findViewById(R.id.spiderAttention);

        iv_collection = itemView.findViewById(R.id.iv_collection);
        iv_share = itemView.findViewById(R.id.iv_share);
        iv_comment = itemView.findViewById(R.id.iv_comment);
        vrTag = itemView.findViewById(R.id.vrTag);
        tvState = itemView.findViewById(R.id.tvState);
        llTitle = itemView.findViewById(R.id.llTitle);
        itemIcon = itemView.findViewById(R.id.itemIcon);
        newsTitle = itemView.findViewById(R.id.newsTitle);
        videoPlayView = itemView.findViewById(R.id.videoPlayView);
        iconLayout = itemView.findViewById(R.id.iconLayout);
        tvNewsTipV2 = itemView.findViewById(R.id.tvNewsTipV2);
        infoView = itemView.findViewById(R.id.infoView);
        // Opening the item uses the catalogItem held by the base holder, while the comment button
        // passes a new empty CatalogItem instead.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item!=null) {
                    NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, catalogItem);
                }
            }
        });

        if (iv_collection!=null) {
            iv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectionController != null)
                        collectionController.collection();
                }
            });
        }
        if (iv_comment!=null) {
            iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item!=null){
                        try {
                            NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item,new CatalogItem());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
        if (iv_share!=null) {
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item!=null){
                        try {
                            // The share popup is anchored to the decor view of the Activity found
                            // from this holder's context. Any failure there is printed and the tap
                            // is dropped.
                            ShareGridPopUtils.show(getContext(), item, null, false,false, ViewUtils.searchTintContextHostActivity(getContext()).getWindow().getDecorView());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void destroy() {

    }

    public void setViewHolderData(ComponentItem componentItem) {
        // This is an identity check only, so an equal but different ComponentItem still rebinds.
        // The field is set before parsing, so if binding fails the same instance is not retried
        // and the card stays hidden.
        if(componentItem==this.componentItem){
            return;
        }
        this.componentItem=componentItem;
        itemView.setTag(R.id.tagSaveId, componentItem);
        JSONArray elements = componentItem.orginDataObject.optJSONArray("element");
        if (elements != null && elements.length() > 0) {
            try {
                JSONObject object = elements.optJSONObject(0);
                // fastjson maps the element's JSON into ArticleItem; every later step reads this
                // field.
                this.item = JSON.parseObject(object.toString(), ArticleItem.class);
                listSpider.setVisibility(View.VISIBLE);
                videoPlayView.setVisibility(View.VISIBLE);
                if (llTitle!=null) {
                    llTitle.setBackgroundResource(R.color.transparent);
                    llTitle.setVisibility(View.VISIBLE);
                }
                itemIcon.load(item.getLogo(),true);
                if (newsTitle!=null) {
                    // Posted so llTitle has been laid out and its width is known when the padding
                    // is measured.
                    newsTitle.post(() -> {
                        int lenghts = 0;
                        if (llTitle != null && tvState != null) {
                            lenghts = llTitle.getWidth() + tvState.getContext().getResources().getDimensionPixelSize(R.dimen.dimen10);
                        }

                        // Leading spaces reserve room for llTitle drawn over the title's first
                        // line. With llTitle 120 px wide, dimen10 at 20 px and a space 7 px wide,
                        // 140 / 7 gives 20 spaces. If llTitle or tvState is missing the width is 0
                        // and no spaces are added.
                        int spaceCount = (int) (lenghts / newsTitle.getPaint().measureText(" "));
                        StringBuffer name = new StringBuffer();
                        for (int i = 0; i < spaceCount; i++) {
                            name.append(" ");
                        }
                        newsTitle.setText(name + item.getTitle());

                    });
                }
                NewsListUtil.INSTANCE.setNewsItemTipV2(item,null,null,iv_play_tag,tvNewsTipV2,null);

                // Types 13 and 12 show the VR tag on a background tinted with the tint colour:
                // type 13 uses the ico drawable and type 12 the live drawable.
                if (item.getType()==13||item.getType()==12){//vr视频标识
                    if (vrTag!=null) {
                        vrTag.setVisibility(View.VISIBLE);
                        // The cast needs the tag's background to be a GradientDrawable; otherwise
                        // the exception reaches the catch below and the card is hidden.
                        GradientDrawable gradientDrawable = (GradientDrawable) vrTag.getBackground();
                        gradientDrawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                        vrTag.setBackground(gradientDrawable);
                        if (item.getType()==13){
                            vrTag.setImageResource(R.drawable.vr_tag_ico);
                        }else {
                            vrTag.setImageResource(R.drawable.vr_tag_live);
                        }
                    }
                }else {
                    if (vrTag!=null) {
                        vrTag.setVisibility(View.GONE);
                    }
                }

                //自媒体
                if (item.getSpider() != null) {
                    if (spiderAvatar!=null) {
                        FunKt.load(spiderAvatar, item.getSpider().getUserImage());
                    }
                    if (spiderName!=null) {
                        spiderName.setText(item.getSpider().getUserName());
                    }
                    if (spiderTime!=null) {
                        spiderTime.setText(item.getReferName());
                    }
                    if (spiderAttention!=null){
                        spiderAttention.setVisibility(View.VISIBLE);
                        // Follow builds a fresh ArticleItem from the ComponentItem's id, title and
                        // type. The spider id and nickname come from the item field as it is at
                        // click time.
                        spiderAttention.setOnClickListener(view -> {
                            ArticleItem item = new ArticleItem();
                            item.setId(Long.valueOf(componentItem.getId()));
                            item.setTitle(componentItem.getTitle());
                            item.setType(componentItem.getType());
                            FollowKit.INSTANCE.followOrNot(null, spiderAttention.getContext(), this.item.getSpider().getUserId(), this.item.getSpider().getUserNickName(), null, item, spiderAttention);
                        });
                    }
                    if (listSpider!=null) {
                        // Reads the item field when tapped, so it follows whatever item was bound
                        // last.
                        listSpider.setOnClickListener(view -> {
                            if (item.getSpider() != null) {
                                MediaAuthorDetailActivity.start(listSpider.getContext(), item.getSpider().getUserId());
                            }
                        });
                    }
                } else {
                    // Without spider data the block falls back to the launcher icon and the
                    // article author, and the follow button is hidden.
                    if (spiderAvatar!=null) {
                        FunKt.load(spiderAvatar, ContextCompat.getDrawable(spiderAvatar.getContext(), R.drawable.ic_launcher));
                    }
                    if (spiderName!=null) {
                        spiderName.setText(item.getAuthor());
                    }
                    if (spiderTime!=null) {
                        spiderTime.setText(item.getReferName());
                    }
                    if (spiderAttention!=null) {
                        spiderAttention.setVisibility(View.GONE);
                    }
                }

                if (iv_collection!=null) {
                    // Both status callbacks mirror isCollection into the button's selected state;
                    // errors leave it unchanged.
                    collectionController = new CollectionController(getContext(), null, item, new CollectionController.CollectStatusListener() {

                        @Override
                        public void onCollectionStatus(String token, boolean isCollection) {
                            if (iv_collection!=null) {
                                iv_collection.setSelected(isCollection);
                            }
                        }

                        @Override
                        public void onCollectionErr(String token) {

                        }

                        @Override
                        public void onCollectionOk(String token, boolean isCollection, String message) {
                            if (iv_collection!=null) {
                                iv_collection.setSelected(isCollection);
                            }
                        }
                    });
                    if (collectionController != null)
                        collectionController.checkCollection();
                }


                // Reset to visible because an earlier failed bind of this recycled view may have
                // hidden it.
                itemView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during binding hides the whole card instead of showing it half
                // filled.
                itemView.setVisibility(View.GONE);
            }

        }


    }


}
