/*
 * Builds banner pages as image views that show a load background and a placeholder, start loading
 * their URL when one is given, and append themselves to mItems. The load background is the
 * resource id when it is positive, otherwise a color that defaults to gray. The placeholder falls
 * back to default_thumbnail_banner when none is supplied. Once items are added,
 * initPagerExtraPrev_End pads the list with copies of the last and first pages so the pager can
 * wrap around. Page selection is recorded in currentIndex and passed to an optional callback, and
 * each page view paints a corner badge when its newsType is 9.
 */
package com.fenralia.app.assembly.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.R;

public class NetImageBannerX extends NetImageBanner {
    public NetImageBannerX(Context context) {
        super(context);
    }

    public NetImageBannerX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerScrolledCallback(BannerScrolledCallback bannerScrolledCallback) {
        this.bannerScrolledCallback = bannerScrolledCallback;
    }

    /**
     * Null means no one is notified; when set, onPageSelected forwards each selected page index to
     * it.
     */
    public BannerScrolledCallback bannerScrolledCallback;

    @Override
    public void addItem(String imageUrl, CharSequence title, Drawable defaultImage) {
        // Adding does nothing while mItems is null; the handler is created only on the first add
        // and is bound to mViewPager.
        if (mItems == null) return;
        if (mViewHandler == null)
            mViewHandler = new MyHandler(mViewPager);

        NetImageViewX4VR image = new NetImageViewX4VR(getContext());
        // A positive defaultBackGroundResId takes priority, so the color is used only while the
        // resource id is still zero or negative.
        if (defaultBackGroundResId > 0) {
            image.defaultBackGroundResId = defaultBackGroundResId;
        } else {
            image.defaultBackGroundColor = defaultLoadBackground;
        }
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A supplied drawable becomes the placeholder; without one the stock thumbnail is recorded
        // as defaultRes and also shown right away.
        if (defaultImage != null) {
            image.defaultDrawable = defaultImage;
            image.setDefaultRes(true);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(R.drawable.default_thumbnail_banner);
        }
        // A null or empty URL leaves the page showing only its placeholder.
        if (!TextUtils.isEmpty(imageUrl)) {
            image.load(imageUrl);
        }
        mItems.add(new ImageItem(image, title, null));
    }

    @Override
    public void addItem(String imageUrl, CharSequence title, int defaultImageRes) {
        if (mItems == null) return;
        if (mViewHandler == null)
            mViewHandler = new MyHandler(mViewPager);

        NetImageViewX4VR image = new NetImageViewX4VR(getContext());
        if (defaultBackGroundResId > 0) {
            image.defaultBackGroundResId = defaultBackGroundResId;
        } else {
            image.defaultBackGroundColor = defaultLoadBackground;
        }
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        // A resource id of zero or below counts as "no placeholder" and falls back to the stock
        // thumbnail.
        if (defaultImageRes > 0) {
            image.defaultRes = defaultImageRes;
            image.setDefaultRes(true);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(R.drawable.default_thumbnail_banner);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            image.load(imageUrl);
        }
        mItems.add(new ImageItem(image, title, null));
    }

    /**
     * 加入newsType是为了显示VR 标识
     */
    public void addItem(String imageUrl, CharSequence title, Drawable defaultImage, int newsType) {
        if (mItems == null) return;
        if (mViewHandler == null)
            mViewHandler = new MyHandler(mViewPager);

        NetImageViewX4VR image = new NetImageViewX4VR(getContext());
        //关键
        image.newsType = newsType;
        if (defaultBackGroundResId > 0) {
            image.defaultBackGroundResId = defaultBackGroundResId;
        } else {
            image.defaultBackGroundColor = defaultLoadBackground;
        }
        image.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (defaultImage != null) {
            image.defaultDrawable = defaultImage;
            image.setDefaultRes(true);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(R.drawable.default_thumbnail_banner);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            image.load(imageUrl);
        }
        mItems.add(new ImageItem(image, title, null));
    }


    /**
     * The page container is bottomStatusView when it is given, otherwise a freshly inflated
     * item_net_image_banner; either way it must contain a FrameLayout with id flayout_root.
     */
    public void addItemV2(String imageUrl, CharSequence title, Drawable defaultImage, int newsType,
        ArticleItem item, View bottomStatusView) {
        if (mItems == null) return;
        View topView;
        if (bottomStatusView == null) {
            topView =
                LayoutInflater.from(getContext()).inflate(R.layout.item_net_image_banner, null);
        } else {
            topView = bottomStatusView;
        }

        if (mViewHandler == null) mViewHandler = new MyHandler(mViewPager);

        FrameLayout root = (FrameLayout) topView.findViewById(R.id.flayout_root);
        NetImageViewX4VR image = new NetImageViewX4VR(getContext());
        //关键
        image.newsType = newsType;
        if (defaultBackGroundResId > 0) {
            image.defaultBackGroundResId = defaultBackGroundResId;
        } else {
            image.defaultBackGroundColor = defaultLoadBackground;
        }
        image.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (defaultImage != null) {
            image.defaultDrawable = defaultImage;
            image.setDefaultRes(true);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(R.drawable.default_thumbnail_banner);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            image.load(imageUrl);
        }

        // The status area is updated from item before the image is attached, so the page is
        // complete when it is stored.
        updateStatusUI(topView, item);

        // Inserting at index 0 places the image under the container's other children, so overlays
        // such as the status views draw on top of it.
        root.addView(image, 0);
        // This ImageItem form also keeps the container and the article, while the other add
        // methods store only the image and title.
        mItems.add(new ImageItem(image, title, null, topView, item));
    }

    /**
     * Returns the created view so the caller can adjust it further; returns null when mItems is
     * null and nothing is added.
     */
    public NetImageViewX4VR addItem(String imageUrl, String title, int defaultImageRes, int newsType) {
        if (mItems == null) return null;
        if (mViewHandler == null)
            mViewHandler = new MyHandler(mViewPager);

        NetImageViewX4VR image = new NetImageViewX4VR(getContext());
        //关键
        image.newsType = newsType;
        if (defaultBackGroundResId > 0) {
            image.defaultBackGroundResId = defaultBackGroundResId;
        } else {
            image.defaultBackGroundColor = defaultLoadBackground;
        }
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        if (defaultImageRes > 0) {
            image.defaultRes = defaultImageRes;
            image.setDefaultRes(true);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(R.drawable.default_thumbnail_banner);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            image.load(imageUrl);
        }
        mItems.add(new ImageItem(image, title, null));
        return image;
    }

    /**
     * Zero, the field default, means "use defaultLoadBackground instead".
     */
    public int defaultBackGroundResId;
    public int defaultLoadBackground = Color.GRAY;

    /**
     * Requires a non-empty mItems whose images are all NetImageViewX4VR. For pages [A, B, C] the
     * list becomes [C', A, B, C, A']. Both copies are built before either is inserted, so get(0)
     * and get(size - 1) still refer to A and C.
     */
    @Override
    protected void initPagerExtraPrev_End() {
            //将缓存的最后一张拷贝到最前面
            ImageItem lastImageItem = mItems.get(mItems.size() - 1);
            NetImageViewX4VR lastNetImage = (NetImageViewX4VR) lastImageItem.image;
            NetImageViewX4VR last = new NetImageView4EndOrPev(getContext());
            last.newsType = lastNetImage.newsType;


            if (defaultBackGroundResId > 0) {
                last.defaultBackGroundResId = defaultBackGroundResId;
            } else {
                last.defaultBackGroundColor = defaultLoadBackground;
            }

            last.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
            // A supplied placeholder is duplicated through its constant state, so the copy gets
            // its own Drawable instance instead of sharing one with the original view; otherwise
            // the copy falls back to defaultRes or the stock thumbnail.
            if (lastNetImage.defaultDrawable != null) {
                last.defaultDrawable = lastNetImage.defaultDrawable.getConstantState().newDrawable();//复制副本
            } else if (lastNetImage.defaultRes > 0) {
                last.defaultRes = lastNetImage.defaultRes;
            } else {
                last.setImageResource(R.drawable.default_thumbnail_banner);
            }

            // The copy reloads the same URL, so it shows the same picture as the page it mirrors.
            if (!TextUtils.isEmpty(lastNetImage.imageUrl)) {
                last.load(lastNetImage.imageUrl);
            }
            last.setDefaultRes(true);

            // The title is read here before any insertion, so it is still C's title.
            ImageItem endImageItem = new ImageItem(last, mItems.get(mItems.size() - 1).title, null);


            //将缓存的第一张拷贝倒数第一张
            ImageItem firstImageItem = mItems.get(0);
            NetImageViewX4VR firstNetImage = (NetImageViewX4VR) firstImageItem.image;

            NetImageViewX4VR first = new NetImageView4EndOrPev(getContext());
            first.newsType = firstNetImage.newsType;


            if (defaultBackGroundResId > 0) {
                first.defaultBackGroundResId = defaultBackGroundResId;
            } else {
                first.defaultBackGroundColor = defaultLoadBackground;
            }

            first.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (firstNetImage.defaultDrawable != null) {
                first.defaultDrawable = firstNetImage.defaultDrawable.getConstantState().newDrawable();//复制副本
            } else if (firstNetImage.defaultRes > 0) {
                first.defaultRes = firstNetImage.defaultRes;
            } else {
                first.setImageResource(R.drawable.default_thumbnail_banner);
            }

            first.setDefaultRes(true);
            if (!TextUtils.isEmpty(firstNetImage.imageUrl)) {
                first.load(firstNetImage.imageUrl);
            }

            // get(0) still refers to A here because the list has not been changed yet.
            ImageItem beganImageItem = new ImageItem(first, mItems.get(0).title, null);

            // The copy of the last page goes in front and the copy of the first page goes at the
            // end; adding them in this order after both are built keeps the indexes above valid.
            mItems.add(0, endImageItem);
            mItems.add(beganImageItem);
    }

    /**
     * A separate subclass that marks the padded wrap-around copies; its cancel handler only
     * delegates to the parent.
     */
    protected class NetImageView4EndOrPev extends NetImageViewX4VR {
        public NetImageView4EndOrPev(Context context) {
            super(context);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }
    }

    /**
     * Holds the raw pager position from the latest selection, padded copies included, and starts
     * at 0 before any selection happens.
     */
    public int currentIndex = 0;

    @Override
    public void onPageSelected(int i) {
        // The base class handles the selection first, and only then is the index stored and
        // reported.
        super.onPageSelected(i);
        currentIndex = i;
        if (bannerScrolledCallback != null) {
            bannerScrolledCallback.onScrolled(i);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected int getBannerDotFocusRes() {
        return R.drawable.bannerx_dot_focus;
    }

    @Override
    protected int getBannerDotNormalRes() {
        return R.drawable.bannerx_dot_normal;
    }

    @Override
    protected boolean needTintFocustDotColor() {
        // The focused dot drawable is used as it is, without tinting.
        return false;
    }

    /**
     * Image view that can paint a square badge at its top-left corner. The badge is a bitmap
     * scaled from virtual_bigvideo_list_label, and it is released on detach under certain
     * conditions.
     */
    public static class NetImageViewX4VR extends NetImageViewX {

        public NetImageViewX4VR(Context context) {
            super(context);
            initVr(context);
        }

        public NetImageViewX4VR(Context context, AttributeSet attrs) {
            super(context, attrs);
            initVr(context);
        }

        public NetImageViewX4VR(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initVr(context);
        }


        protected BitmapDrawable vrBitmapDrawable;
        Bitmap bitmap;
        public int newsType = 0;
        /**
         * Fallback side length in pixels; initVr replaces it with the vr_banner_size dimension.
         */
        protected float size = 156;//默認大小
        Paint paint = new Paint();
        /**
         * Scales the label bitmap to a size × size square. When the drawable has no bitmap or it
         * is recycled, bitmap stays as it was (null on first call), and onDraw then draws no
         * badge.
         */
        protected void initVr(Context context) {
            vrBitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.virtual_bigvideo_list_label);
            size = context.getResources().getDimensionPixelSize(R.dimen.vr_banner_size);
            if (vrBitmapDrawable != null && vrBitmapDrawable.getBitmap() != null &&
                !vrBitmapDrawable.getBitmap().isRecycled()) {
                Bitmap tmp = vrBitmapDrawable.getBitmap();
                bitmap = BitmapUtil.zoomBitmap(tmp, size, size);
            }
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // A disposed view or one with no drawable is drawn normally, without the badge.
            if (isDispose || getDrawable() == null) {
                super.onDraw(canvas);
                return;
            }
            super.onDraw(canvas);
            // 9: VR news type
            if (newsType == 9) {
                // If the scaled badge was recycled, its references are cleared and it is rebuilt
                // from resources before drawing.
                if (bitmap == null || bitmap.isRecycled()) {
                    disposeMark();
                    initVr(getContext());
                }
                //绘制左上角的标志
                if (bitmap != null) {
                    // An identity Matrix draws the badge unscaled at (0, 0), the view's top-left
                    // corner.
                    canvas.drawBitmap(bitmap, new Matrix(), paint);
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Release happens only when whenDisopsedClear is set, the API level is below N (24),
            // and the view is not used in a RecyclerView. Setting isDispose stops onDraw from
            // painting the badge afterwards.
            if (whenDisopsedClear && Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !isRecyclerViewUse) {
                isDispose = true;
                disposeMark();
            }
        }

        /**
         * Only the source drawable reference is dropped and its callback is cleared; only the
         * scaled copy is recycled. bitmap is set to null in every case so onDraw's rebuild check
         * sees it as missing.
         */
        protected void disposeMark() {
            if (vrBitmapDrawable != null && vrBitmapDrawable.getBitmap() != null &&
                !vrBitmapDrawable.getBitmap().isRecycled()) {
                vrBitmapDrawable.setCallback(null);
                vrBitmapDrawable = null;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }

    }

}
