/*
 * Binds one micro-dynamic feed entry (an ArticleItem) into a card with an author header and follow
 * button, expandable text, an image grid, a single image or a video box, and share, comment and
 * like buttons. The constructor looks up every view once and builds the share wrapper and the like
 * presenter. setItemData is then called for each item bound, and it resets text, visibility and
 * click listeners for that item. selectItem holds the bound item and likeItem the item a like
 * request was sent for, so the asynchronous like callback can drop results for a card that has
 * since been rebound. autoPlayVideo starts playback of the bound item through the same listener
 * used by the visibility check.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvarex.project.shanshipin.activity.TikTokActivity;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ViewVisiblePercentToolKt;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.util.TimeUtils;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.lanmelor.view.ExpandTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDynamicHolder extends BaseStyleViewHolder implements SpiderObserver {
    /**
     * The item currently bound by setItemData; it is compared by reference with likeItem when a
     * like response arrives.
     */
    public ArticleItem selectItem;
    /**
     * Receives play requests from the auto-play check in setItemData and from autoPlayVideo; only
     * autoPlayVideo checks it for null.
     */
    private PlayClickListener playClickListener;
    public ImageView ivVideo;
    public TextView tvDate;
    public ExpandTextView tvTitle;
    public TextView tvAuthorName;
    public CircleImageView authorIcon;
    public RecyclerView imageGv;
    private ImageView singleImg;
    private ConstraintLayout clayoutOneImg;
    public TextView tvVideoTime;
    public FrameLayout videoLayout;
    public ImageView guideImg;
    public View viewVideo;
    public ConstraintLayout clVideo;
    public View layoutShare;
    public TextView tvShare;
    public View layoutComment;
    public TextView tvCommentCount;
    public View layoutLike;
    public ImageView ivLike;
    public TextView tvLikeCount;
    public TextView tvAttention;
    public ConstraintLayout topLayout;
    public ConstraintLayout clickLayout;
    public ShareWrap shareWrap;
    private NewsLikePresenter newsLikePresenter;
    /**
     * The item the last like or unlike request was sent for; the like click handler sets it before
     * the request starts.
     */
    private ArticleItem likeItem;

    public MicroDynamicHolder(View view, PlayClickListener playClickListener) {
        super(view);
        this.playClickListener = playClickListener;
        ivVideo = view.findViewById(R.id.ivVideo);
        tvDate = view.findViewById(R.id.tvDate);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvAuthorName = view.findViewById(R.id.tvAuthorName);
        authorIcon = view.findViewById(R.id.authorIcon);
        imageGv = view.findViewById(R.id.imageGv);
        singleImg = view.findViewById(R.id.image);
        clayoutOneImg = view.findViewById(R.id.clayout_one_img);
        tvVideoTime = view.findViewById(R.id.tvNewsTip);
        videoLayout = view.findViewById(R.id.videoLayout);
        guideImg = view.findViewById(R.id.guideImg);
        viewVideo = view.findViewById(R.id.viewVideo);
        clVideo = view.findViewById(R.id.video);
        layoutShare = view.findViewById(R.id.layout_share);
        tvShare = view.findViewById(R.id.tv_shareCount);
        layoutComment = view.findViewById(R.id.layout_comment);
        tvCommentCount = view.findViewById(R.id.tv_commentCount);
        layoutLike = view.findViewById(R.id.layout_like);
        ivLike = view.findViewById(R.id.iv_like);
        tvLikeCount = view.findViewById(R.id.tv_likeCount);
        tvAttention = view.findViewById(R.id.tvAttention);
        topLayout = view.findViewById(R.id.topLayout);
        clickLayout = view.findViewById(R.id.clickLayout);
        // The share sheet is built once per holder, and setItemData points it at each bound item
        // through init; setShowFunction(false) is applied only here.
        shareWrap = new ShareWrap(this.view.getContext(), false);
        shareWrap.setShowFunction(false);
        // There is one presenter per holder, and its callbacks always act on this holder's views,
        // even after the holder has been rebound to another item.
        newsLikePresenter = new NewsLikePresenter(layoutLike.getContext(), new ILikesNumUpdate() {
            @Override
            public void updateLikesNum(int attribeteId) {

            }

            @Override
            public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver addLikeResponse) {
                // The like button was disabled when the request started, so it is re-enabled
                // first; a stale response still unlocks it.
                layoutLike.setClickable(true);
                // The count comes from the server response and the icon state from selectItem;
                // both are shown only while the liked item is still the bound one.
                if (likeItem != selectItem) {
                    return;
                }
                tvLikeCount.setText(setTextHint(addLikeResponse.supportCount, "点赞"));
                ivLike.setSelected(selectItem.getIsSupport());
            }


            @Override
            public void updateLikesFault(Object obj) {
                // This only unlocks the button; the icon and count keep the state they showed
                // before the tap.
                layoutLike.setClickable(true);
            }
        });

    }


    /**
     * Rebinds the whole card for select. The listeners capture select rather than reading
     * selectItem, so each click acts on the item that was bound when the listener was set.
     */
    public void setItemData(ArticleItem select) {
        selectItem = select;
        tvTitle.setContent(selectItem.getContent());
        shareWrap.init(selectItem, null);
        if (selectItem.getSpider_user() != null) {
            topLayout.setVisibility(View.VISIBLE);

            // The date comes from the publishDate field, then from getPublishdate(), and both go
            // through TimeUtils; if both are empty, the preformatted publishdate_format text is
            // shown as is.
            if (!TextUtils.isEmpty(selectItem.publishDate)) {
                tvDate.setText(TimeUtils.originalTimeToEndDay(selectItem.publishDate));
            } else if (!TextUtils.isEmpty(selectItem.getPublishdate())) {
                tvDate.setText(TimeUtils.originalTimeToEndDay(selectItem.getPublishdate()));
            } else {
                tvDate.setText(selectItem.getPublishdate_format());
            }

            FunKt.load(authorIcon, selectItem.getSpider_user().getUserImage());
            tvAuthorName.setText(selectItem.getSpider_user().getUserNickName());
            tvAttention.setVisibility(View.VISIBLE);
            // Both the button text and its selected state follow isFollowed at bind time; a later
            // follow toggle changes only the text, in the callback below.
            boolean follow = selectItem.isFollowed();
            tvAttention.setSelected(follow);
            if (follow) {
                tvAttention.setText("已关注");
            } else {
                tvAttention.setText("+ 关注");
            }

            clickLayout.setOnClickListener(v -> {
                if (FunKt.isFastClick()) {
                    Intent intent = new Intent();
                    intent.putExtra("author_id", select.getSpiderId());
                    intent.setClassName(v.getContext(), "com.lanmelor.details.MediaAuthorDetailActivity");
                    v.getContext().startActivity(intent);
                }

            });
            tvAttention.setOnClickListener(view -> {
                // delayClickable throttles repeat taps, and on failure the callback re-enables the
                // view directly.
                ClickUtils.delayClickable(view);

                FollowKit.INSTANCE.followOrNot(null, view.getContext(), select.getSpiderId(), select.getSpider_user().getUserNickName(), new IAttentionCall() {
                    @Override
                    public void onAttentionResult(boolean result) {
                        if (result) {
                            tvAttention.setText("已关注");
                        } else {
                            tvAttention.setText("+ 关注");
                        }
                    }

                    @Override
                    public void onAttentionFail() {
                        view.setClickable(true);
                    }
                }, select, tvAttention);

            });
        } else {
            // Without a spider user the whole author header is hidden, including the follow
            // button.
            topLayout.setVisibility(View.GONE);
        }
        tvShare.setText("分享");
        layoutShare.setOnClickListener(v -> shareWrap.show(itemView));
        // A count of zero shows the word label instead of a number; see setTextHint.
        tvCommentCount.setText(setTextHint(selectItem.getCommentCount(), "评论"));
        tvLikeCount.setText(setTextHint(selectItem.getSupportCount(), "点赞"));
        layoutComment.setOnClickListener(v -> {
            if (FunKt.isFastClick()) {
                NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), select.getType(), select, new CatalogItem());
            }
        });
        // Sets the like icon's initial selected state for this item id; the click handler below
        // reads that state to choose between like and unlike.
        SupportKit.INSTANCE.initSupportViewState(getContext(), 1, Long.valueOf(select.getId()), ivLike);
        layoutLike.setOnClickListener(v -> {
            if (UserInfo.isLogin(v.getContext())) {
                // The button stays disabled until the presenter reports success or failure, so
                // each holder has at most one like request in flight.
                v.setClickable(false);
                likeItem = select;
                UserInfo userVO = UserInfo.getUserInfo(v.getContext());
                // An unselected icon means the item is not yet liked, so the tap adds a like; a
                // selected icon cancels the like.
                if (!ivLike.isSelected()) {
                    //点赞
                    newsLikePresenter.addLikeDataInvoke.addNewsLike(v.getContext(), select, userVO.getUserid());
                } else {
                    //取消点赞
                    newsLikePresenter.addLikeDataInvoke.cancelNewsLike(select.getId(), userVO.getUserid(), select);
                }
            } else {
                // When the user is not logged in, the source tag is recorded on LoginUtils before
                // the login screen opens, and no like request is sent.
                LoginUtils.request_source = "内容点赞";
                LoginUtils.invokeLogin(v.getContext());
            }
        });
        tvTitle.setOnClickListener(v -> {
            NewsItemClickUtils.OpenItemNewsHandle(v.getContext(), select.getType(), select, new CatalogItem());
        });

        // prop1 chooses the body: "2" is an image post, "3" is a video post, and any other value
        // shows neither media block.
        if (select.getProp1().equals("2")) {//微图文
            try {
                // image holds a JSON array of objects with src and height; a parse failure goes to
                // the catch below, which hides both image views.
                JSONArray jsonArray = new JSONArray(select.getImage());
                List<ImgData> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String src = object.optString("src");
                    int height = object.optInt("height");
                    ImgData imgDto = new ImgData();
                    imgDto.imgUrl = src;
                    imgDto.height = height;
                    list.add(imgDto);
                }

                ConstraintLayout.LayoutParams imageParam = (ConstraintLayout.LayoutParams) imageGv.getLayoutParams();
                // The layout depends on the image count. Zero hides both views, one uses the
                // single-image view, two or four use a two-column grid 230 dp wide, and three or
                // five and more use a three-column grid at full width. For example, four images
                // form a 2 by 2 block, while five fill one row of three and a second row of two.
                if (list.size() == 0) {
                    imageGv.setVisibility(View.GONE);
                    clayoutOneImg.setVisibility(View.GONE);
                } else {
                    if (list.size() == 2 || list.size() == 4) {
                        imageGv.setVisibility(View.VISIBLE);
                        clayoutOneImg.setVisibility(View.GONE);
                        imageParam.width = SmartUtil.dp2px(230);
                        imageGv.setLayoutParams(imageParam);
                        imageGv.setLayoutManager(new GridLayoutManager(layoutLike.getContext(), 2));
                    } else if (list.size() == 1) {
                        imageGv.setVisibility(View.GONE);
                        clayoutOneImg.setVisibility(View.VISIBLE);
                        MicroSingleToolKt.setSingleImg(singleImg.getContext(), singleImg, clayoutOneImg, list.get(0).imgUrl, select);
                    } else {
                        imageGv.setVisibility(View.VISIBLE);
                        clayoutOneImg.setVisibility(View.GONE);
                        imageParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        imageGv.setLayoutParams(imageParam);
                        imageGv.setLayoutManager(new GridLayoutManager(layoutLike.getContext(), 3));
                    }

                    // A new adapter is set on every non-empty bind, including the single-image
                    // case, where the grid itself is hidden.
                    GridAdapter2 gridAdapter = new GridAdapter2(R.layout.item_media_microimage);
                    imageGv.setAdapter(gridAdapter);
                    gridAdapter.setNewData(list);
                    gridAdapter.setOnItemClickListener((adapter, view, position) -> {
                        Intent intent = new Intent(view.getContext(), GroupPhotoNewsDetailActivity.class);
                        // These setters change the bound item itself before it is handed to the
                        // photo detail screen, and index opens that screen at the tapped image.
                        select.setLocalShareType(-1);
                        select.setLocalSpinder(false);
                        intent.putExtra("index", position);
                        intent.putExtra("data", select);
                        intent.putExtra("isImgNewsJump", true);
                        view.getContext().startActivity(intent);
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                imageGv.setVisibility(View.GONE);
                clayoutOneImg.setVisibility(View.GONE);
            }
            // Image posts never show the video block, even when parsing failed.
            clVideo.setVisibility(View.GONE);
        } else if (select.getProp1().equals("3")) {//微视频
            imageGv.setVisibility(View.GONE);
            clayoutOneImg.setVisibility(View.GONE);
            // prop4 is shown in the video time label unchanged.
            tvVideoTime.setText(select.getProp4());
            String video = select.getVideo();
            try {
                JSONObject videoJson = new JSONObject(video);
                ImageKitKt.loadX(guideImg, videoJson.optString("poster"), 3, 1, false, null);
                JSONObject infoJson = videoJson.optJSONObject("video_info");
                // A missing video_info or an empty width or height falls back to 0, so a video
                // with no size info takes the portrait branch below, because 0 > 0 is false.
                String width = infoJson != null ? infoJson.optString("width") : "";
                String height = infoJson != null ? infoJson.optString("height") : "";
                width = TextUtils.isEmpty(width) ? "0" : width;
                height = TextUtils.isEmpty(height) ? "0" : height;
                int wi = Integer.parseInt(width);
                int hi = Integer.parseInt(height);

                clVideo.setVisibility(View.VISIBLE);
                // Auto-play starts only when the card's top is on screen, the video block is fully
                // visible, and the AUTO_PLAY setting in MMKV is true; it counts as false when
                // unset.
                if (clVideo.getTop() >= 0 && ViewVisiblePercentToolKt.isFloatEquals(ViewVisiblePercentToolKt.getViewVisiblePercent(clVideo), 1f) && MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)) {
                    playClickListener.onPlayIcoClick(itemView, videoLayout, null, select);
                }

                // Tapping the video opens the full-screen player with a one-item list that starts
                // at index 0.
                viewVideo.setOnClickListener(v -> {
                    if (FunKt.isFastClick()) {
                        ArrayList<ArticleItem> list = new ArrayList<>();
                        list.add(select);
                        TikTokActivity.startActivity(v.getContext(), list, 0, "", 0, 0, false);
                    }
                });
                ConstraintLayout.LayoutParams frameLayoutParams = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
                // Videos that are wider than tall fill the width with a W,9:16 ratio constraint.
                // All others get a fixed 230 by 390 dp box, including equal sizes such as 1080 by
                // 1080.
                if (wi > hi) {
                    frameLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                    frameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    frameLayoutParams.dimensionRatio = "W,9:16";
                    videoLayout.setLayoutParams(frameLayoutParams);
                } else {
                    frameLayoutParams.width = SmartUtil.dp2px(230);
                    frameLayoutParams.height = SmartUtil.dp2px(390);
                    videoLayout.setLayoutParams(frameLayoutParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // In this block only the JSONObject constructor throws JSONException, so on
                // failure no poster, listener or size has been set, and the video block is hidden.
                clVideo.setVisibility(View.GONE);
            }
        } else {
            clVideo.setVisibility(View.GONE);
            imageGv.setVisibility(View.GONE);
            clayoutOneImg.setVisibility(View.GONE);
        }
    }


    @Override
    public void destroy() {

    }


    /**
     * Plays the bound item in this card's video container, and does nothing when no listener was
     * given.
     */
    public void autoPlayVideo() {
        if (playClickListener != null) {
            playClickListener.onPlayIcoClick(itemView, videoLayout, null, selectItem);
        }
    }

    /**
     * Returns hint for a count of 0; any other count is formatted by StringUtils.toTenThousand.
     */
    public String setTextHint(long count, String hint) {
        if (count == 0) {
            return hint;
        } else {
            return "" + StringUtils.toTenThousand(Long.valueOf(count));
        }
    }
}
