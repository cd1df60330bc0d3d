/*
 * Shows a like icon with a count badge and applies the result of a like or unlike request to it.
 * Callers fill the count with setLikeNum. When a request finishes, updateLikesSuccess or
 * updateLikesFault runs: success shifts the count by one, reports to the IButtonClickLike
 * collector, the status listener and the event bus, then calls setSelected. setSelected picks the
 * icon for the new state: remote URLs in live mode, server-configured icons through setResLike or
 * setResDiss, or bundled and optionally tinted drawables through the Old variants. Several
 * asynchronous loads check the selection when they finish, so a late result leaves the current
 * icon in place.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.datacollect.IButtonClickLike;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 点赞view.
 */

 public class LikeBadgeView extends BadgeView implements View.OnClickListener, ILikesNumUpdate {
    /**
     * Sentinel for selectedColor and normalColor meaning no tint was set; the Old icon setters
     * compare against it to choose between the plain drawable and a tinted copy.
     */
    public final int UN_INIT = Integer.MAX_VALUE;
    protected OnClickListener mClickListener;
    /**
     * Drawables for the unliked and liked states; setDISS and setLIKE replace them, and the change
     * shows only on the next icon refresh through setSelected or a setRes method.
     */
    protected int DISS = R.drawable.common_like_no_white;
    protected int LIKE = R.drawable.common_like_yes;

    /**
     * Used in place of DISS and LIKE by the Old setters when needNewVideoIco is true.
     */
    protected int DISS_N = R.drawable.un_support_ico_2;
    protected int LIKE_N = R.drawable.support_ico_2;
    /**
     * When false, updateLikesSuccess keeps the count hidden even when it is above zero.
     */
    public boolean showText = true;
    protected int selectedColor = UN_INIT;
    protected int normalColor = UN_INIT;
    protected ArticleItem articleItem;
    //动态点赞
    public boolean isDongtaiLike = false;
    /**
     * Working count for updateLikesSuccess; it persists between calls, so when the badge text is
     * empty the previous value (0 at first) is the base for the next change.
     */
    int likes = 0;
    /**
     * Chooses between the config-driven setResLike/setResDiss (true) and the bundled-drawable
     * setResLikeOld/setResDissOld (false) when setSelected refreshes the icon.
     */
    public boolean needNewIcon = true;
    public boolean needNewVideoIco = false;
    /**
     * When true, setSelected loads liveLike or LiveUnlike from their URLs and skips the other icon
     * paths.
     */
    public boolean isLiveLike;
    public String liveLike = "";
    public String LiveUnlike = "";
    /**
     * When true, every successful request counts as a like: the count goes up and collectLike
     * reports true, whatever the current selection.
     */
    public boolean lxLike =false;
    protected IButtonClickLike mButtonClickLike;

    private OnLikeStatusListener onLikeStatusListener;
    /**
     * Fallback for failed remote loads; only setResLike and setResDiss assign it, so live-mode
     * failures reuse whatever those last stored.
     */
    private Drawable defaultDrawable;

    public void setDISS(int resourceId) {
        this.DISS = resourceId;
    }

    public void setLIKE(int resourceId) {
        this.LIKE = resourceId;
    }

    public void setmButtonClickLike(IButtonClickLike mButtonClickLike) {
        this.mButtonClickLike = mButtonClickLike;
    }

    /**
     * Recolors the badge text background at once; the icon tint follows only at the next
     * setResLikeOld.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        setBadgeTextBgColor(selectedColor);
    }

    public LikeBadgeView(Context context) {
        super(context);
    }

    public LikeBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    /**
     * Stores the item for later requests and shows its compacted count only when it is above zero;
     * zero, a negative count or a null item hide the badge text.
     */
    public void setLikeNum(ArticleItem item) {
        articleItem = item;
        if (item != null && item.getSupportCount() > 0) {
            String comment = item.getSupportCount() + "";
            badgeTextView.setText(StringUtils.toCommentTenThousand(comment));
            showBadgeText(true);
        } else {
            showBadgeText(false);
        }
    }

    /**
     * Changes only the text; a hidden badge stays hidden, so a count rising from zero is not shown
     * through this overload.
     */
    public void setLikeNum(int count) {
        if (badgeTextView.getVisibility() == View.VISIBLE) {
            badgeTextView.setText(StringUtils.toCommentTenThousand(count + ""));
        }
    }

    @Override
    public void updateLikesNum(int num) {
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null)
            mClickListener.onClick(v);
    }

    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver reciver) {
        try {
            // The collector gets the requested action: with lxLike always a like, otherwise the
            // opposite of the current selection, because setSelected has not yet run for this
            // result.
            if (mButtonClickLike != null && articleItem != null) {
                if (lxLike) {
                    mButtonClickLike.collectLike(true, articleItem.getCatalogId() + "", articleItem.getId() + "");
                } else {
                    mButtonClickLike.collectLike(isSelected() ? false : true, articleItem.getCatalogId() + "", articleItem.getId() + "");
                }
            }
            // The base count is read back from the badge text; text that is not a plain integer
            // makes parseInt throw, and the outer catch leaves the view unchanged.
            String text = badgeTextView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                likes = Integer.parseInt(text);
            }
            // Each branch checks reciver.state first: false goes to updateLikesFault and returns
            // before the count, selection or stored support count change.
            if (lxLike) {
                if (!reciver.state) {
                    updateLikesFault(null);
                    return;
                } else {
                    likes++;
                    badgeTextView.setText(StringUtils.toCommentTenThousand(String.valueOf(likes)));

                    // With cancelSupport equal to 0 the icon returns to unliked after a successful
                    // like; any other value leaves it selected.
                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).cancelSupport == 0) {
                        setSelected(false);
                    } else {
                        setSelected(true);
                    }
                }
            } else if (articleItem.getIsSupport()) {
                if (!reciver.state) {
                    updateLikesFault(null);
                    return;
                } else {
                    likes++;
                    badgeTextView.setText(StringUtils.toCommentTenThousand(String.valueOf(likes)));

                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).cancelSupport == 0) {
                        setSelected(false);
                    } else {
                        setSelected(true);
                    }
                    if (onLikeStatusListener != null) {
                        onLikeStatusListener.onLike();
                    }
                    if (isDongtaiLike) {
                        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE").post(new SpiderKit.SpiderDongTaiPraise(articleItem.getId(), 1, likes));
                    }
                }
            } else {
                // Otherwise the request counts as an unlike: the count drops by one and the view
                // is always unselected, whatever cancelSupport says.
                if (!reciver.state) {
                    updateLikesFault(null);
                    return;
                } else {
                    likes--;
                    badgeTextView.setText(StringUtils.toCommentTenThousand(String.valueOf(likes)));
                    setSelected(false);

                    if (onLikeStatusListener != null) {
                        onLikeStatusListener.onUnLike();
                    }
                    if (isDongtaiLike) {
                        LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_PRAISE").post(new SpiderKit.SpiderDongTaiPraise(articleItem.getId(), 0, likes));
                    }
                }
            }
            try {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when the count
                // is zero or showText is off.
                if (likes > 0 && showText) {
                    badgeTextView.setVisibility(View.VISIBLE);
                } else {
                    badgeTextView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored count comes from the server response, not from the locally adjusted
            // likes, so the two can differ.
            articleItem.setSupportCount(reciver.supportCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLikesFault(Object reciver) {
        // Selection is unchanged after a failed request, so it decides the message: selected shows
        // cancel_dianzan_fase, unselected shows dianzan_fail.
        if (isSelected()) {
            Utility.showToast(getContext(), getContext().getResources().getString(R.string.cancel_dianzan_fase));
        } else {
            Utility.showToast(getContext(), getContext().getResources().getString(R.string.dianzan_fail));
        }
    }

    public void setOnLikeStatusListener(OnLikeStatusListener listener) {
        this.onLikeStatusListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        try {
            // Badge text shows only when it parses to a positive integer; empty or zero hides it,
            // and text that fails to parse throws into the catch and leaves visibility as it was.
            if (badgeTextView != null && !TextUtils.isEmpty(badgeTextView.getText().toString()) && Integer.valueOf(badgeTextView.getText().toString()) > 0) {
                showBadgeText(true);
            } else {
                showBadgeText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selected) {
            // Live mode loads the URL for the new state and returns before the other icon paths; a
            // failed load shows defaultDrawable, and returning false lets Glide go on with its
            // normal handling.
            if(isLiveLike){
                FunKt.otherLoad(getContext(), liveLike, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        badgeImageView.setImageDrawable(defaultDrawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        badgeImageView.setImageDrawable(resource);
                        return false;
                    }
                });
                return;
            }
            if (needNewIcon) {
                setResLike();
            } else {
                setResLikeOld();
            }
        } else {
            if(isLiveLike){
                FunKt.otherLoad(getContext(), LiveUnlike, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        badgeImageView.setImageDrawable(defaultDrawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        badgeImageView.setImageDrawable(resource);
                        return false;
                    }
                });
                return;
            }
            if (needNewIcon) {
                setResDiss();
            } else {
                setResDissOld();
            }
        }
    }

    /**
     * Stores both URLs for later setSelected calls and loads the one matching the current
     * selection; each callback compares the captured isSelect with isSelected(), so a load
     * finishing after the selection changed leaves the newer icon alone.
     */
    public void setLiveLike(String unselect, String like){
        LiveUnlike=unselect;
        liveLike = like;
        boolean isSelect = isSelected();
        String showUrl;
        if(isSelect){
            showUrl= like;
        }else {
            showUrl = unselect;
        }
        FunKt.otherLoad(getContext(), showUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if(isSelect == isSelected()){
                    badgeImageView.setImageDrawable(defaultDrawable);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(isSelect == isSelected()){
                    badgeImageView.setImageDrawable(resource);
                }
                return false;
            }
        });
    }

    public void setNeedNewIcon(boolean value) {
        needNewIcon = value;
    }

    public void setResDissOld() {
        // Without normalColor the resource is shown as is; with it, the resource is decoded to a
        // bitmap, wrapped, mutated so the tint stays on this copy, and tinted.
        if (UN_INIT == normalColor) {
            if (needNewVideoIco) {
                badgeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, DISS_N));
            } else {
                badgeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, DISS));
            }
        } else {
            Bitmap bitmap;
            if (needNewVideoIco) {
                bitmap = BitmapFactory.decodeResource(getResources(), DISS_N);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), DISS);
            }

            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable = Utility.tintDrawable(normalColor, drawable.mutate());
            badgeImageView.setImageDrawable(drawable);
        }
    }

    public void setResDiss() {
        NewsDetailStyleConfig configInfo;
        // Falls back to initDefault values when the server has no news-detail config;
        // defaultDrawable is chosen first so an empty URL and a failed load show the same icon.
        configInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getNewsDetailConfig();
        if (configInfo == null) {
            configInfo = new NewsDetailStyleConfig();
            configInfo.initDefault();
        }
        if (isTint) {
            defaultDrawable = ContextCompat.getDrawable(mContext, R.drawable.common_like_no_white);
        } else {
            defaultDrawable = ContextCompat.getDrawable(mContext, DISS);
        }
        // An empty good_button_un_icon skips the network and shows the default at once.
        if (TextUtils.isEmpty(configInfo.getShowIcon().good_button_un_icon)) {
            badgeImageView.setImageDrawable(defaultDrawable);
        } else {
            FunKt.otherLoad(getContext(), configInfo.getShowIcon().good_button_un_icon, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    badgeImageView.setImageDrawable(defaultDrawable);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A load finishing after the view became selected must not overwrite the like
                    // icon; with isTint the bundled default replaces the remote image.
                    if (isSelected()) {
                        return false;
                    }
                    if (isTint) {
                        badgeImageView.setImageDrawable(defaultDrawable);
                    } else {
                        badgeImageView.setImageDrawable(resource);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Mirror of setResDissOld for the liked state, using LIKE or LIKE_N and tinting with
     * selectedColor.
     */
    public void setResLikeOld() {
        if (UN_INIT == selectedColor) {
            if (needNewVideoIco) {
                badgeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, LIKE_N));
            } else {
                badgeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, LIKE));
            }
        } else {
            Bitmap bitmap;
            if (needNewVideoIco) {
                bitmap = BitmapFactory.decodeResource(getResources(), LIKE_N);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), LIKE);
            }

            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable = Utility.tintDrawable(selectedColor, drawable.mutate());
            badgeImageView.setImageDrawable(drawable);
        }
    }

    /**
     * Same flow as setResDiss, with good_button_on_icon as the remote source and LIKE as the
     * fallback.
     */
    public void setResLike() {
        NewsDetailStyleConfig configInfo;
        configInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getNewsDetailConfig();
        if (configInfo == null) {
            configInfo = new NewsDetailStyleConfig();
            configInfo.initDefault();
        }
        if (isTint) {
            defaultDrawable = ContextCompat.getDrawable(mContext, LIKE);
        } else {
            defaultDrawable = ContextCompat.getDrawable(mContext, LIKE);
        }
        if (TextUtils.isEmpty(configInfo.getShowIcon().good_button_on_icon)) {
            badgeImageView.setImageDrawable(defaultDrawable);
        } else {
            FunKt.otherLoad(getContext(), configInfo.getShowIcon().good_button_on_icon, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    badgeImageView.setImageDrawable(defaultDrawable);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A load that finishes after the view became unselected must not overwrite the
                    // unlike icon.
                    if (!isSelected()) {
                        return false;
                    }
                    if (isTint) {
                        badgeImageView.setImageDrawable(defaultDrawable);
                    } else {
                        badgeImageView.setImageDrawable(resource);
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Only stored; the icon picks it up at the next setResDissOld.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The caller's listener is kept here and this view is registered in its place, so every
        // click passes through onClick.
        mClickListener = listener;
        super.setOnClickListener(this);
    }

    /**
     * When true, the configured setRes methods show the bundled default even after a remote icon
     * loads, and setResDiss uses common_like_no_white as that default.
     */
    private boolean isTint = false;

    public void setTintIcon(boolean isTint) {
        this.isTint = isTint;
    }

    /**
     * onLike fires after a successful like in the getIsSupport branch and onUnLike after a
     * successful unlike; the lxLike branch calls neither.
     */
    public interface OnLikeStatusListener {
        void onLike();

        void onUnLike();
    }
}
