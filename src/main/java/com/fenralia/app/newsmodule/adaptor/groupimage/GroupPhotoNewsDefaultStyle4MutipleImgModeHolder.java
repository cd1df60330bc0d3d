/*
 * Binds a group-photo news row with a title, tip, info line, an optional VR or live tag and up to
 * three thumbnails. setPhotoGroupBaseStyleOnlyTitle first fills the text parts through
 * setBaseInfo. It then takes the image list from the item's customStyle JSON when that has a
 * non-empty imgPath and a non-zero type, and otherwise from the item's image JSON string. Each
 * thumbnail's height is set from the screen width, waiting for a pre-draw pass when the view is
 * not yet measured. Slots without an image entry stay invisible, so the row keeps its shape.
 */
package com.fenralia.app.newsmodule.adaptor.groupimage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil;
import com.fenralia.app.newsmodule.view.NewInfoView;
import com.utils.read.ReadPlayView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组图新闻 3张图
 */
public class GroupPhotoNewsDefaultStyle4MutipleImgModeHolder extends BaseStyleViewHolder {

    /**
     * The three thumbnail slots are filled left to right from the chosen image array.
     */
    CornerBlurView img1, img2, img3;
    private ImageView vrTag;
    protected TextView tvNewsTip;
    protected NewInfoView infoView;
    protected ViewGroup stateLayout;
    protected ReadPlayView2 readPlayView;
    protected TextView stateText;
    protected TextView newsTitle;
    private View listSpider;
    private ImageView spiderAvatar;
    private TextView spiderName;
    private TextView spiderTime;
    private TextView spiderAttention;
    private ArticleItem item;
    /**
     * Holds the customStyle type from the last bind; it is 0 when customStyle or its type key is
     * missing.
     */
    private int type;

    public GroupPhotoNewsDefaultStyle4MutipleImgModeHolder(View view, CatalogItem item) {
        super(view, item);
        img1 = (CornerBlurView) view.findViewById(R.id.img1);
        img2 = (CornerBlurView) view.findViewById(R.id.img2);
        img3 = (CornerBlurView) view.findViewById(R.id.img3);
        vrTag = view.findViewById(R.id.vrTag);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        infoView = view.findViewById(R.id.infoView);

        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        newsTitle = view.findViewById(R.id.newsTitle);
        // This holder uses only the first title layout, so the second one is always hidden.
        view.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.titleLayout2).setVisibility(View.GONE);
        initSpiderView();
    }

    protected void initSpiderView() {
        listSpider = view.findViewById(R.id.listSpider);
        spiderAvatar = view.findViewById(R.id.spiderAvatar);
        spiderName = view.findViewById(R.id.spiderName);
        spiderTime = view.findViewById(R.id.spiderTime);
        spiderAttention = view.findViewById(R.id.spiderAttention);
    }

    public void setPhotoGroupBaseStyleOnlyTitle(ArticleItem item, Context context, boolean ifFromDetailRelatedOrPrev) {
        // Stays null when neither source yields an array, and then all three slots are made
        // invisible.
        JSONArray arr = null;
        setBaseInfo(item);
        CornerBlurView images[] = {img1, img2, img3};
        // The radius is passed only to the first and third images. The middle image uses the load
        // call without radius arguments.
        float corner = itemView.getResources().getDimension(R.dimen.defaultloading_roundradius);
        try {
            JSONObject customStyle = parseCustomStyle(item.getAppCustomParams());
            JSONArray imgPath = customStyle != null ? customStyle.optJSONArray("imgPath") : null;
            // optInt returns 0 for a missing key. That sends control to the item-image fallback
            // even when imgPath is present.
            type = customStyle != null ? customStyle.optInt("type") : 0;
            if (imgPath != null && imgPath.length() > 0 && type != 0) {
                arr = imgPath;
            } else {
                if (!TextUtils.isEmpty(item.getImage())) {
                    // The image field must hold a JSON array string. Anything else throws
                    // JSONException, which is caught below and leaves arr null.
                    arr = new JSONArray("" + item.getImage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < images.length; i++) {

            CornerBlurView itemImageView = images[i];
            // A view that is already measured is resized at once. Otherwise the listener waits for
            // a pre-draw pass with a non-zero width, resizes once and removes itself, returning
            // true so drawing continues.
            if (itemImageView.getMeasuredWidth() > 0) {
                resizeItemImage(itemImageView);
            } else {
                itemImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (itemImageView.getMeasuredWidth() > 0) {
                            itemImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            resizeItemImage(itemImageView);
                        }
                        return true;
                    }
                });
            }
            JSONObject jb = null;

            // Slots past the end of the array, or holding non-object entries, are not loaded and
            // are hidden.
            if (arr != null && i < arr.length()) {
                jb = arr.optJSONObject(i);
            }
            //设置小图
            itemImageView.setVisibility(jb != null ? View.VISIBLE : View.INVISIBLE);
            if (jb != null) {
                // The index chooses the load call: 0 rounds one set of corners, 2 rounds the
                // other, and index 1 loads img2 plainly.
                if (i == 0) {
                    img1.load(jb.optString("src"), corner, 0, corner, 0);
                } else if (i == 2) {
                    img3.load(jb.optString("src"), 0f, corner, 0, corner);
                } else {
                    img2.load(jb.optString("src"));
                }
            }
        }

    }

    /**
     * Returns the customStyle object from the params JSON, or null when the params are not valid
     * JSON or have no object under that key.
     */
    private JSONObject parseCustomStyle(String params) {
        try {
            return new JSONObject(params).optJSONObject("customStyle");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 属性赋值
     *
     * @param item
     */
    public void setBaseInfo(ArticleItem item) {
        // Kept so later calls on this holder refer to the item bound last.
        this.item = item;
        NewsListUtil.INSTANCE.setNewsTitle(item, newsTitle, stateLayout, readPlayView, stateText);
        NewsListUtil.INSTANCE.setNewsItemTip(item, tvNewsTip, this);
        NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);
        // Types 13 and 12 show the tag on a tinted background: 13 gets the VR icon and 12 the live
        // icon. All other types hide it.
        if (item.getType() == 13 || item.getType() == 12) {
            if (vrTag != null) {
                vrTag.setVisibility(View.VISIBLE);
                // The tag background must be a GradientDrawable for this cast. Its colour is
                // replaced with the app tint colour.
                GradientDrawable bg = (GradientDrawable) vrTag.getBackground();
                bg.setColor(DefaultBgUtil.getTintColor(getContext()));
                vrTag.setBackground(bg);
                if (item.getType() == 13) {
                    vrTag.setImageResource(R.drawable.vr_tag_ico);
                } else {
                    vrTag.setImageResource(R.drawable.vr_tag_live);
                }
            }

        } else {
            if (vrTag != null) vrTag.setVisibility(View.GONE);
        }
        //累计关注信息
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getCatalog_type()) && (catalogItem.getCatalog_type().equals("37") || catalogItem.getCatalog_type().equals("30"))) {
            if (listSpider != null) {
                listSpider.setVisibility(View.VISIBLE);
            }
            NewsListUtil.INSTANCE.spiderAction(item, catalogItem, listSpider, spiderAvatar, spiderName, spiderTime, spiderAttention);
        } else {
            if (listSpider != null) {
                listSpider.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 重新设置图片大小
     *
     * @param itemImageView
     */
    protected void resizeItemImage(View itemImageView) {
        ViewGroup.LayoutParams lp = itemImageView.getLayoutParams();
        int s = view.getResources().getDimensionPixelOffset(R.dimen.group_image_divider_size);
        int padding = view.getResources().getDimensionPixelOffset(R.dimen.appfactory_liststyle_marginlr);
        // Takes the screen width minus two dividers and the side padding on both sides, which
        // leaves the space shared by three images.
        int width = view.getResources().getDisplayMetrics().widthPixels - s * 2 - padding * 2;
        // Sets the height of one third of that space at a 4:3 ratio. For example, a 1080 px screen
        // with a divider of 10 and padding of 30 gives 1080-20-60=1000, then 1000/3=333 by integer
        // division, then 333/1.3333334≈249.7, cast to 249. Only the height is changed.
        lp.height = (int) (width / 3 / 1.3333334F);
        itemImageView.setLayoutParams(lp);
        itemImageView.requestLayout();
        // Asks the whole row to redraw after the new size is applied.
        view.postInvalidate();
    }
}
