/*
 * Shows a horizontally paged carousel of network or resource images inside a ViewPager, with
 * indicator dots, an "n/total" label, per-page titles and timed automatic paging. Callers add
 * items with addItem, pick a title style through setTitlePosition, then call updateLayout.
 * updateLayout builds the dots, optionally pads the list for endless looping, attaches the adapter
 * and starts the timer. When looping, a copy of the last item sits before the first and a copy of
 * the first sits after the last, and onPageSelected jumps from either copy to its real twin
 * without animation. A Handler posts delayed messages whose arg1 is the next page index, touch
 * events cancel and resume that chain, and each page change refreshes the dots, the index label
 * and the title.
 */
package com.fenralia.app.assembly.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.zalsatia.media.player.utils.widget.BlurTransformation;
import com.fenralia.app.assembly.views.NetImageView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.util.DisplayUtils;
import com.utils.LiveStatusToolKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告容器视图
 */
public class NetImageBanner extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Shows the "n/total" index label; while it is GONE, setPoint shows the dot row instead, and
     * only when there is more than one item.
     */
    public TextView currentImage;
    /**
     * When true, dots become equal-size squares with fixed tints, and the bottom label gets the
     * 70dp gradient background whatever the position value is.
     */
    public boolean isFromComponent8 = false;
    /**
     * Created once by updateLayout; later calls only point its list at mItems again.
     */
    AdvAdapter bannerPagerAdapter;
    protected Context mContext = null;
    public View bottomLabelLayout;
    /**
     * Title style chosen by setTitlePosition. 0 shows titles in textDesc over a gradient, 1 shows
     * them in textDesc_top with topLabelLayout visible, 6 uses mJxTitleText, and 2 hides every
     * label. Other values leave the labels alone and set no title.
     */
    public int position = 0;
    public TextView mJxTitleText;
    protected RelativeLayout mContainer;
    public float DefaultDelta = 9f / 16;
    /**
     * Container height applied by updateLayoutParam. For example, at density 3.0 dip2px gives
     * 180*3+0.5 = 540.5, truncated to 540 px.
     */
    public int defaultHeight = dip2px(getContext(), 180);
    public View topLabelLayout;
    /**
     * Holds one dot per real item. The dots are built before the list is padded, so this size is
     * the real item count, and setPoint and setCurrentPicDes use it as the total.
     */
    private ArrayList<ImageView> mHotPoint = null;
    protected ViewPager mViewPager = null;
    public TextView textDesc = null;
    public TextView textDesc_top = null;
    public ViewGroup dotContainer = null;
    /**
     * False while a finger is down or moving on the pager; together with mDragged it stops
     * MyHandler from queuing the next switch.
     */
    protected boolean mIsContinue = true;
    protected AtomicInteger what = new AtomicInteger(0);
    /**
     * Set by any scroll state change and cleared on ACTION_DOWN.
     */
    private boolean mDragged = false;
    /**
     * Delay in milliseconds between automatic page switches, and before the first switch after a
     * touch ends.
     */
    public int switchInterval = 5000;
    public int currentFocusItemColor = Color.RED;
    public boolean autoInflate = true;
    boolean initilized = false;
    /**
     * Enables endless looping. With more than one item, the list is padded with edge copies, and
     * each pager index is one more than its dot and click index.
     */
    public boolean allowLoopTouch = true;
    /**
     * When false, no switch message is scheduled, and handleMessage ignores any that are already
     * queued.
     */
    public boolean autoSwitch = true;
    /**
     * Backing list shared with AdvAdapter.views; after padding it holds N+2 entries for N real
     * items.
     */
    protected ArrayList<ImageItem> mItems = new ArrayList<ImageItem>();
    protected OnItemClickListener mListener = null;

    /**
     * Reads only autoInflate from the NetImageBanner styleable (default true) and, unless it is
     * disabled, inflates the layout at once. With autoInflate false, the owner must call inflate
     * before addItem or updateLayout, because both use views found by inflate.
     */
    public NetImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetImageBanner);
        if (typedArray != null) {
            autoInflate = typedArray.getBoolean(R.styleable.NetImageBanner_autoInflate, true);
            typedArray.recycle();
        }
        if (autoInflate) {
            inflate();
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "NetImageBanner [switchInterval=" + switchInterval + "]";
    }

    /**
     * Delegates with null attributes, so autoInflate keeps its default and the layout is inflated.
     */
    public NetImageBanner(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * Delegates with null attributes and drops the style arguments, so inflation follows the
     * default path.
     */
    public NetImageBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, null);
        mContext = context;
    }

    /**
     * Delegates with null attributes and drops defStyleAttr, so inflation follows the default
     * path.
     */
    public NetImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, null);
        mContext = context;
    }

    /**
     * Subclasses may return another layout. It must still contain the ids inflate looks up:
     * bottomLabelLayout, viewPager, textDesc, dotContainer, container and currentImage.
     */
    public int getResLayout() {
        return R.layout.lib_image_banner;
    }

    public void inflate() {
        // Guarded by initilized so that a second call does not attach the layout twice.
        if (initilized) {
            return;
        }
        initilized = true;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout as children of this LinearLayout itself.
        layoutInflater.inflate(getResLayout(), this);
        bottomLabelLayout = findViewById(R.id.bottomLabelLayout);
        // Label height is 20% of the screen width, e.g. 1080 px wide gives 216 px. updateLayout
        // may later change it for position 0 or the component8 style.
        bottomLabelLayout.getLayoutParams().height = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.2f);
        bottomLabelLayout.requestLayout();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to five pages on each side alive, so an item's view may still be attached when
        // instantiateItem runs again; that method detaches it first.
        mViewPager.setOffscreenPageLimit(5);
        textDesc = (TextView) findViewById(R.id.textDesc);
        dotContainer = (ViewGroup) findViewById(R.id.dotContainer);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        currentImage = (TextView) findViewById(R.id.currentImage);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending switch messages so the timer chain stops once the banner leaves the
        // window; every switch message uses what 0.
        if (mViewHandler != null) {
            mViewHandler.removeMessages(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        }
    }

    /**
     * Cancels the timer, drops each item's reference to its loaded image view, then empties
     * everything through cleanAll.
     */
    protected void clearCache() {
        if (mViewHandler != null)
            mViewHandler.removeMessages(0);
        if (mItems != null) {
            for (ImageItem imageItem : mItems) {
                if (imageItem.image != null) {
                    if (imageItem.image.getDrawable() != null) {
                        ((BitmapDrawable) imageItem.image.getDrawable()).getBitmap();
                        imageItem.image = null;
                    }
                }
            }
        }
        cleanAll();
        // isFirst is only reset here.
        isFirst = true;
    }

    protected int getBannerDotNormalRes() {
        return R.drawable.lib_banner_dot_normal;
    }


    /**
     * Creates one dot per entry currently in mItems. It must run before initPagerExtraPrev_End
     * pads the list, or the two edge copies would get dots too. Passing true makes onSelected and
     * onUnSelected build fresh layout params with margins. Dots are appended to dotContainer, so
     * cleanAll must empty it before the dots are rebuilt.
     */
    protected void initPoint() {
        mHotPoint = new ArrayList<ImageView>();
        for (int i = 0; i < mItems.size(); i++) {
            ImageView dotView = new ImageView(getContext());
            if (i == 0) {
                dotView.setImageDrawable(getBannerDotFocusDrawable());
                onSelected(dotView, true);
            } else {
                dotView.setImageDrawable(getBannerDotNormalDrawable());
                onUnSelected(dotView, true);
            }
            dotContainer.addView(dotView);
            mHotPoint.add(dotView);
        }
    }

    protected int getBannerDotFocusRes() {
        return R.drawable.lib_banner_dot_focus;
    }

    /**
     * The focused dot is the shared dot shape tinted white; setPoint may tint it again.
     */
    protected Drawable getBannerDotFocusDrawable() {
        return Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
    }

    /**
     * The unselected dot is the same shape tinted grey.
     */
    protected Drawable getBannerDotNormalDrawable() {
        return Utility.tintDrawable(Color.parseColor("#999999"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
    }

    /**
     * index is the real item index with the loop padding removed; the adapter always passes null
     * as tag.
     */
    public interface OnItemClickListener {
        void onClick(NetImageBanner imageBanner, int index, Object tag);
    }

    /**
     * Drives auto-switching. Each message's arg1 is the page to show, or -1 to change nothing and
     * only continue the chain. what is always 0, so removeMessages(0) cancels the chain. The pager
     * is held through a WeakReference.
     */
    protected class MyHandler extends Handler {
        WeakReference<ViewPager> mViewPager;

        MyHandler(ViewPager viewPager) {
            this.mViewPager = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!autoSwitch) {
                return;
            }
            // arg1 of -1, sent when a touch ends, skips the page change and only schedules the
            // next tick.
            if (msg.arg1 >= 0) {
                mViewPager.get().setCurrentItem(msg.arg1);
            }
            // Ends the chain while a scroll has happened and a finger is still on the pager;
            // onTouch restarts it on ACTION_UP.
            if (mDragged && !mIsContinue) {
                return;
            }
            if (mViewHandler != null) {
                Message nMsg = mViewHandler.obtainMessage();
                // In loop mode the next index may be the trailing copy, and onPageSelected then
                // jumps back to index 1. Without looping it wraps to 0 after the last item: with 3
                // items, index 2 schedules 0.
                if (allowLoopTouch) {
                    nMsg.arg1 = mViewPager.get().getCurrentItem() + 1;
                } else {
                    if (mViewPager.get().getCurrentItem() >= mItems.size() - 1) {
                        nMsg.arg1 = 0;
                    } else {
                        nMsg.arg1 = mViewPager.get().getCurrentItem() + 1;
                    }
                }
                nMsg.what = 0;
                mViewHandler.sendMessageDelayed(nMsg, switchInterval);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Adds 0.5 before truncating so the value rounds to the nearest pixel; 180dp at density 2.75
     * gives 495.5, which becomes 495.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void addItem(String imgUrl, CharSequence title) {
        addItem(imgUrl, title, 0);
    }

    /**
     * Created lazily by the first addItem and bound to mViewPager, so items must be added after
     * inflate.
     */
    protected Handler mViewHandler = null;

    /**
     * A defaultRes above zero becomes the placeholder; zero or less falls back to the standard
     * banner thumbnail. A non-empty URL also starts the blurred background through setBg and the
     * image load. The view is kept until instantiateItem places it in the pager.
     */
    public void addItem(String imgUrl, CharSequence title, int defaultRes) {
        if (mItems == null) {
            return;
        }
        if (mViewHandler == null) {
            mViewHandler = new MyHandler(mViewPager);
        }
        NetImageView image = new NetImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (defaultRes > 0) {
            image.defaultRes = defaultRes;
            image.setImageResource(defaultRes);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(image.defaultRes);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            setBg(image, imgUrl);
            image.load(imgUrl);
        }
        mItems.add(new ImageItem(image, title, null));
    }

    /**
     * Same as the resource overload, but keeps a Drawable placeholder that initPagerExtraPrev_End
     * later clones through its constant state.
     */
    public void addItem(String imgUrl, CharSequence title, Drawable defaultDrawable) {
        if (mItems == null) {
            return;
        }
        if (mViewHandler == null) {
            mViewHandler = new MyHandler(mViewPager);
        }
        NetImageView image = new NetImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (defaultDrawable != null) {
            image.defaultDrawable = defaultDrawable;
            image.setImageDrawable(defaultDrawable);
        } else {
            image.defaultRes = R.drawable.default_thumbnail_banner;
            image.setImageResource(image.defaultRes);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            setBg(image, imgUrl);
            image.load(imgUrl);
        }
        mItems.add(new ImageItem(image, title, null));
    }

    /**
     * Item with no URL: nothing is loaded, and the given drawable stays as the final image.
     */
    public void addItem(Drawable drawable, CharSequence title) {
        addItem((String) null, title, drawable);
    }

    /**
     * Item with no URL: the resource is stored as defaultRes and shown as the final image; zero or
     * less falls back to the default thumbnail.
     */
    public void addItem(int imgRes, CharSequence title) {
        addItem((String) null, title, imgRes);
    }

    /**
     * Needs inflate to have run, because the first call is not null-checked. Exceptions from the
     * later steps are printed. The adapter is notified so the pager sees the empty list.
     */
    public void cleanAll() {
        mViewPager.removeAllViews();
        try {
            if (mViewHandler != null) {
                mViewHandler.removeMessages(0);
            }
            if (mItems != null)
                mItems.clear();
            if (dotContainer != null)
                dotContainer.removeAllViews();
            if (bannerPagerAdapter != null) {
                bannerPagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the live list, which includes the loop padding copies once updateLayout has run.
     */
    public List<ImageItem> getItems() {
        return mItems;
    }

    /**
     * Applies defaultHeight to the container's existing params; this method issues no
     * requestLayout.
     */
    public void updateLayoutParam() {
        mContainer.getLayoutParams().height = defaultHeight;
        mContainer.getLayoutParams();
    }

    /**
     * Must be called after the items are added; it does nothing when the list is empty.
     */
    public void updateLayout() {
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        if (mItems.size() > 0) {
            updateLayoutParam();
        }
        // Shows and hides the label views for the chosen title style.
        if (position == 1) {
            bottomLabelLayout.setBackgroundColor(0x00000000);
            if (topLabelLayout != null) {
                topLabelLayout.setVisibility(VISIBLE);
            }
            if (mJxTitleText != null) {
                mJxTitleText.setVisibility(View.GONE);
            }
        } else if (position == 0) {
            if (topLabelLayout != null) {
                topLabelLayout.setVisibility(GONE);
            }
            if (mJxTitleText != null) {
                mJxTitleText.setVisibility(View.GONE);
            }
            bottomLabelLayout.getLayoutParams().height = DisplayUtils.INSTANCE.dp2px(mContext, 70);
            bottomLabelLayout.setBackground(getResources().getDrawable(R.drawable.banner_text_gradientbg));
            bottomLabelLayout.requestLayout();
        } else if (position == 6) {
            if (topLabelLayout != null) {
                topLabelLayout.setVisibility(GONE);
            }
            if (mJxTitleText != null) {
                mJxTitleText.setVisibility(View.VISIBLE);
            }
            bottomLabelLayout.setBackgroundColor(0x00000000);
        } else if (position == 2) {
            if (topLabelLayout != null) {
                topLabelLayout.setVisibility(GONE);
            }
            if (bottomLabelLayout != null) {
                bottomLabelLayout.setVisibility(GONE);
            }
            if (mJxTitleText != null) {
                mJxTitleText.setVisibility(View.GONE);
            }
        }
        // Runs after the position branch, so its height and gradient replace whatever that branch
        // set.
        if (isFromComponent8) {
            // 基于component8样式改造
            bottomLabelLayout.getLayoutParams().height = DisplayUtils.INSTANCE.dp2px(mContext, 70);
            bottomLabelLayout.setBackground(getResources().getDrawable(R.drawable.banner_text_gradientbg));
            bottomLabelLayout.requestLayout();
        }
        // Dots come first and padding second, which keeps the dot count equal to the real item
        // count.
        initPoint();
        if (mItems.size() > 1 && allowLoopTouch) {
            initPagerExtraPrev_End();
        }
        if (bannerPagerAdapter == null) {
            bannerPagerAdapter = new AdvAdapter(mItems);
        } else {
            // Reuses the existing adapter but points it at the current list.
            bannerPagerAdapter.views = mItems;
        }
        // Sets the initial title from index 0. In loop mode that entry is the copy of the last
        // item; the setCurrentItem(1) below fires onPageSelected, which replaces it with the first
        // real title.
        if (position == 1) {
            if (textDesc_top != null) {
                textDesc_top.setText(mItems.get(0).title);
            }
        } else if (position == 0) {
            textDesc.setText(mItems.get(0).title);
        } else if (position == 6) {
            if (mJxTitleText != null)
                mJxTitleText.setText(mItems.get(0).title);
        }
        mViewPager.setAdapter(bannerPagerAdapter);
        mViewPager.getAdapter().notifyDataSetChanged();
        // Attached before setCurrentItem below, so that jump reaches onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        // Any touch removes the pending switch message.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mViewHandler != null)
                    mViewHandler.removeMessages(0);
                switch (event.getAction()) {
                    // ACTION_DOWN falls through to ACTION_MOVE, so both clear mIsContinue, and
                    // DOWN also resets mDragged.
                    case MotionEvent.ACTION_DOWN:
                        mDragged = false;
                    case MotionEvent.ACTION_MOVE:
                        mIsContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (autoSwitch) {
                            if (mViewHandler != null) {
                                Message msg = mViewHandler.obtainMessage();
                                // -1 resumes the timer without moving the pager; the next tick
                                // then advances from wherever the user left it.
                                msg.arg1 = -1;
                                msg.what = 0;
                                mViewHandler.sendMessageDelayed(msg, switchInterval);
                            }
                        }
                        mIsContinue = true;
                        break;
                    default:
                        mIsContinue = true;
                        break;
                }
                // Returns false so the ViewPager still handles the gesture itself.
                return false;
            }
        });
        // With N>1 and looping, index 1 is the first real item, and setPoint maps it to dot 0.
        if (mItems.size() > 1 && allowLoopTouch) {
            mViewPager.setCurrentItem(1);
            setPoint();
            if (autoSwitch) {
                if (mViewHandler != null) {
                    Message msg = mViewHandler.obtainMessage();
                    msg.arg1 = mViewPager.getCurrentItem() + 1;
                    msg.what = 0;
                    mViewHandler.sendMessageDelayed(msg, switchInterval);
                }
            }
        } else {
            // Without looping the pager starts at 0; a single item is never padded, so pager and
            // dot indices are equal.
            mViewPager.setCurrentItem(0);
            setPoint();
            if (autoSwitch) {
                if (mViewHandler != null) {
                    Message msg = mViewHandler.obtainMessage();
                    msg.arg1 = mViewPager.getCurrentItem() + 1;
                    msg.what = 0;
                    mViewHandler.sendMessageDelayed(msg, switchInterval);
                }
            }
        }
    }

    /**
     * Each page is a pre-built view held in an ImageItem, one per list entry including the padding
     * copies; the returned view also serves as the page key.
     */
    protected final class AdvAdapter extends PagerAdapter {
        protected List<ImageItem> views = null;

        public AdvAdapter(List<ImageItem> views) {
            this.views = views;
        }

        /**
         * Removes the item view if there is one, otherwise the image; errors such as an index out
         * of range are ignored.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            try {
                if (views.get(position).itemView != null) {
                    ((ViewPager) collection).removeView(views.get(position).itemView);
                } else {
                    ((ViewPager) collection).removeView(views.get(position).image);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reads the entry at this position, which in loop mode may be an edge copy.
            ImageItem item = views.get(position);
            NetImageView image = item.image;
            //加载图片
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The fit-centred foreground leaves room for the blurred background from setBg, unless
            // setBg switches the view to center-crop, which overrides FIT_CENTER.
            setBg(image, image.imageUrl);
            if (getContext() != null) {
                // Loads the bitmap through Glide into a plain target; on failure the adapter's
                // error drawable is shown instead.
                Glide.with(NetImageBanner.this.getContext())
                        .setDefaultRequestOptions(options)
                        .asBitmap().load(image.imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try {
                                image.setImageBitmap(resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            try {
                                image.setImageDrawable(errorDrawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the loop offset, so pager index 1 maps to item 0; the leading copy
                    // at 0 would give -1, which is clamped to 0. Exceptions, including a missing
                    // listener, are swallowed.
                    int index = position;
                    if (mItems.size() > 1 && allowLoopTouch) {
                        index = index - 1;
                    }
                    try {
                        if (index < 0) {
                            index = 0;
                        }
                        mListener.onClick(NetImageBanner.this, index, null);
                    } catch (Exception ex) {
                    }
                }
            });
            //加载item
            if (item.itemView != null) {
                // Custom item views get their live-status overlay refreshed each time they are
                // placed.
                updateStatusUI(item.itemView, item.articleItem);
                item.itemView.postInvalidate();
                try {
                    // Detaches the view from any current parent first, because a view has only one
                    // parent and the same view object is reused across instantiate calls.
                    ViewParent par = item.itemView.getParent();
                    if (par != null) {
                        ((ViewGroup) par).removeView(item.itemView);
                    }
                    container.addView(item.itemView);
                } catch (Exception e) {
                }
                item.itemView.requestLayout();
                item.itemView.invalidate();
                return item.itemView;
            } else {
                image.postInvalidate();
                try {
                    ViewParent par = image.getParent();
                    if (par != null) {
                        ((ViewGroup) par).removeView(image);
                    }
                    container.addView(image);
                } catch (Exception e) {
                }
                image.requestLayout();
                image.invalidate();
                return image;
            }
        }

        /**
         * Caches the decoded resource on disk, and shows the global default drawable on error or
         * when the URL is null.
         */
        private com.bumptech.glide.request.RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable());

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The identity check works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No state is saved, so the pager has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Builds fresh NetImageViews rather than reusing the edge items' views, since a view can sit
     * in only one parent. With items A, B, C the list becomes [C', A, B, C, A']. C' and A' copy
     * the placeholder, URL and title, but not itemView or articleItem.
     */
    protected void initPagerExtraPrev_End() {
        {
            NetImageView image = mItems.get(mItems.size() - 1).image;
            NetImageView imagex = new NetImageView(getContext());
            imagex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (image.defaultDrawable != null) {
                // Cloned through the constant state, so the copy gets its own drawable instance
                // instead of sharing the original view's drawable.
                Drawable newDrawable = image.defaultDrawable.getConstantState().newDrawable();
                imagex.setImageDrawable(newDrawable);
            } else if (image.defaultRes > 0) {
                imagex.setImageResource(image.defaultRes);
            } else {
                imagex.setImageResource(R.drawable.default_thumbnail_banner);
            }
            if (!TextUtils.isEmpty(image.imageUrl)) {
                setBg(imagex, image.imageUrl);
                imagex.load(image.imageUrl);
            }
            ImageItem imgItem = new ImageItem(imagex, mItems.get(mItems.size() - 1).title, null);
            NetImageView image2 = mItems.get(0).image;
            NetImageView imagex2 = new NetImageView(getContext());
            imagex2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (image2.defaultDrawable != null) {
                Drawable newDrawable2 = image2.defaultDrawable.getConstantState().newDrawable();
                imagex2.setImageDrawable(newDrawable2);
            } else if (image2.defaultRes > 0) {
                imagex2.setImageResource(image2.defaultRes);
            } else {
                imagex2.setImageResource(R.drawable.default_thumbnail_banner);
            }
            if (!TextUtils.isEmpty(image2.imageUrl)) {
                setBg(imagex2, image2.imageUrl);
                imagex2.load(image2.imageUrl);
            }
            ImageItem imgItem2 = new ImageItem(imagex2, mItems.get(0).title, null);
            // Inserted only after both copies are built, because mItems.get(0) above must still
            // refer to the real first item.
            mItems.add(0, imgItem);
            mItems.add(imgItem2);
        }
    }

    /**
     * Maps the pager index to a dot index, minus one in loop mode; pager 2 in [C', A, B, C, A'] is
     * dot 1 (B). In loop mode it also queues a switch message for the next page.
     */
    protected void setPoint() {
        int cur = mViewPager.getCurrentItem();
        if (mItems.size() > 1 && allowLoopTouch) {
            cur = cur - 1;
            if (autoSwitch) {
                if (mViewHandler != null) {
                    Message msg = mViewHandler.obtainMessage();
                    msg.arg1 = mViewPager.getCurrentItem() + 1;
                    msg.what = 0;
                    mViewHandler.sendMessageDelayed(msg, switchInterval);
                }
            }
        }
        for (int i = 0; i < mHotPoint.size(); ++i) {
            ImageView iv = mHotPoint.get(i);
            // Focused dot: component8 uses a fixed tint, otherwise currentFocusItemColor when
            // needTintFocustDotColor allows it. The index label is updated here too.
            if (i == cur) {
                Drawable dotFocus = getBannerDotFocusDrawable();
                if (isFromComponent8) {
                    dotFocus = Utility.tintDrawable(Color.parseColor("#FFD43D3D"), dotFocus);
                } else {
                    if (needTintFocustDotColor()) {
                        dotFocus = Utility.tintDrawable(currentFocusItemColor, dotFocus);
                    }
                }
                onSelected(iv, false);
                iv.setImageDrawable(dotFocus);
                setCurrentPicDes(cur);
            } else {
                onUnSelected(iv, false);
                Drawable dotNormal = getBannerDotNormalDrawable();
                if (isFromComponent8) {
                    dotNormal = Utility.tintDrawable(Color.parseColor("#999999"), dotNormal);
                }
                iv.setImageDrawable(dotNormal);
            }
        }
        NetImageBanner.this.requestLayout();
        NetImageBanner.this.invalidate();
        // Dots are shown only while the index label is hidden and there is more than one item.
        if (currentImage.getVisibility() == View.GONE) {
            if (mItems.size() > 1) dotContainer.setVisibility(View.VISIBLE);
            else dotContainer.setVisibility(View.GONE);
        }

    }


    /**
     * change true builds new params with a start margin for a freshly created dot; false only
     * changes the width of the existing params. Outside component8 the selected dot is dimen8 wide
     * and dimen4 high, against a dimen4 square when unselected. In component8 both states are
     * dimen5, so only the tint differs.
     */
    public void onSelected(View v, boolean change) {
        LinearLayout.LayoutParams layoutParams = null;
        if (isFromComponent8) {
            int selectSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
            if (change) {
                layoutParams = new LinearLayout.LayoutParams(selectSize, selectSize);
                layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen6));
            } else {
                layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = selectSize;
            }
        } else {
            if (change) {
                layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen8), getContext().getResources().getDimensionPixelSize(R.dimen.dimen4));
                layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen4));
            } else {
                layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen8);
            }
        }

        v.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of onSelected for the unselected size: dimen4 square normally, dimen5 in component8
     * style.
     */
    public void onUnSelected(View v, boolean change) {
        LinearLayout.LayoutParams layoutParams = null;
        if (isFromComponent8) {
            int unselectSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
            if (change) {
                layoutParams = new LinearLayout.LayoutParams(unselectSize, unselectSize);
                layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen6));
            } else {
                layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = unselectSize;
            }
        } else {
            if (change) {
                layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen4), getContext().getResources().getDimensionPixelSize(R.dimen.dimen4));
                layoutParams.setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.dimen4));
            } else {
                layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen4);
            }
        }

        v.setLayoutParams(layoutParams);
    }

    /**
     * Builds "index/total" from the dot count, e.g. curIndex 1 with 3 dots gives "2/3". The colour
     * span and the 18sp size span cover only the first character.
     */
    protected void setCurrentPicDes(int curIndex) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        String cur = (curIndex + 1) + "/" + mHotPoint.size();
        SpannableString spannableString = new SpannableString(cur);
        spannableString.setSpan(new ForegroundColorSpan(currentFocusItemColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
        spannableString.setSpan(new AbsoluteSizeSpan((int) textSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字大小
        currentImage.setText(spannableString);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change marks the pager as dragged, including changes from automatic
        // switches; MyHandler stops only when mIsContinue is also false.
        mDragged = true;
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Requests a relayout of the image at that list index; an index out of range is ignored.
     */
    protected void loadCurrentIndexImg(int i) {

        try {
            ImageItem item = mItems.get(i);
            NetImageView imgView = item.image;
            imgView.requestLayout();
            imgView.invalidate();
        } catch (Exception ex) {
        }
    }

    /**
     * Refreshes dots and titles on each page change and, in loop mode, moves the pager off the
     * edge copies.
     */
    @Override
    public void onPageSelected(int pos) {
        loadCurrentIndexImg(pos);
        if (mItems.size() > 1 && allowLoopTouch) {
            // The leading copy was reached, so the pager jumps to the real last item at size-2,
            // e.g. index 3 in [C', A, B, C, A'].
            if (pos < 1) { // 首位之前，跳转到末尾（N）
                final int targetIndex = mItems.size() - 2;
                if (mViewHandler != null) {
                    mViewHandler.removeMessages(0);
                }
                // The jump runs 50 ms later through a new Handler on the current thread, without
                // animation. Pending switches are cleared both now and just before the jump.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewHandler != null) {
                            mViewHandler.removeMessages(0);
                        }
                        mViewPager.setCurrentItem(targetIndex, false);
                        setPoint();
                    }
                }, 50);
            } else if (pos >= mItems.size() - 1) { // 末位之后，跳转到首位（1）
                // pos is reset so the title below is read from the real first item, which the
                // trailing copy mirrors.
                pos = 1;
                if (mViewHandler != null) {
                    mViewHandler.removeMessages(0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewHandler != null) {
                            mViewHandler.removeMessages(0);
                        }
                        mViewPager.setCurrentItem(1, false);// 参数2 表示跳转时 没有滑动过程
                        setPoint();
                    }
                }, 50);
            } else {
                setPoint();
            }
        } else {
            setPoint();
        }
        // In the leading-copy case pos stays 0, whose title is the copied last title, so the text
        // already matches the target page.
        if (position == 1) {
            if (textDesc_top != null) {
                textDesc_top.setText(mItems.get(pos).title);
            }
        } else if (position == 0) {
            textDesc.setText(mItems.get(pos).title);
        } else if (position == 6) {
            if (mJxTitleText != null) {
                mJxTitleText.setText(mItems.get(pos).title);
            }
        }
    }

    /**
     * When the server config's img_cut is 2, the image is just center-cropped. Otherwise a blurred
     * 100x100 bitmap is later set as the view background. It is loaded from the URL passed through
     * FunKt.cropSizeUrl with the screen width, and the placeholder in options applies to that
     * request.
     */
    private void setBg(ImageView imageView, String srcUrl) {
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut == 2) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            Drawable defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .transform(new BlurTransformation(getContext()))
                    .placeholder(defaultDrawable)
                    .override(100, 100);
            // Posted to the view's queue, so the request starts after the current pass instead of
            // inline.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getContext())
                            .asBitmap()
                            .load(FunKt.cropSizeUrl(mContext, Utility.getScreenWidth(imageView.getContext()), srcUrl))
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    try {
                                        BitmapDrawable fb = new BitmapDrawable(resource);
                                        imageView.setBackground(fb);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            });
        }

    }

    boolean isFirst = true;

    /**
     * One pager page: the image view, its title and an optional tag. When itemView is set it
     * replaces the image as the page, and articleItem feeds its live-status overlay.
     */
    public class ImageItem {
        public ImageItem(NetImageView image, CharSequence title, Object tag) {
            this.image = image;
            this.title = title;
            this.tag = tag;
        }

        public ImageItem(NetImageView image, CharSequence title, Object tag, View itemView, ArticleItem articleItem) {
            this.image = image;
            this.title = title;
            this.tag = tag;
            this.itemView = itemView;
            this.articleItem = articleItem;
        }


        public NetImageView image;
        public CharSequence title;
        public Object tag;
        public View itemView;
        public ArticleItem articleItem;
    }

    /**
     * Acts only when the view holds llTitle, tvState and tvHitCount. For article types 12, 3, 10
     * and 15 the live status picks an icon: "0", "2" and "3" get static icons and "1" an animated
     * GIF, each with the hit count plus a viewer suffix. Any other status or type hides the count
     * and the title row.
     */
    public void updateStatusUI(View topItemView, ArticleItem articleItem) {
        if (topItemView != null) {
            LinearLayout llTitle = topItemView.findViewById(R.id.llTitle);
            ImageView tvState = topItemView.findViewById(R.id.tvState);
            TextView tvHitCount = topItemView.findViewById(R.id.tvHitCount);
            if (llTitle != null && tvState != null && tvHitCount != null) {
                if (articleItem != null && (articleItem.getType() == 12 || articleItem.getType() == 3 || articleItem.getType() == 10 ||articleItem.getType() == 15)) {
                    String liveStatus = LiveStatusToolKt.getLiveStatus(articleItem);
                    switch (liveStatus) {
                        case "0":
                            tvState.setImageResource(R.drawable.icon_pre_state_zhi);
                            tvHitCount.setText(articleItem.getHitCount() + "人次观看");
                            tvHitCount.setVisibility(VISIBLE);
                            llTitle.setVisibility(VISIBLE);
                            break;
                        case "1":
                            //正在直播--就需要用动图来显示
                            Glide.with(mContext).asGif().load(R.drawable.icon_live_small_playing).into(tvState);
                            tvHitCount.setText(articleItem.getHitCount() + "人次观看");
                            tvHitCount.setVisibility(VISIBLE);
                            llTitle.setVisibility(VISIBLE);
                            break;
                        case "2":
                            tvState.setImageResource(R.drawable.icon_end_state_zhi);
                            tvHitCount.setText(articleItem.getHitCount() + "人次观看");
                            tvHitCount.setVisibility(VISIBLE);
                            llTitle.setVisibility(VISIBLE);
                            break;
                        case "3":
                            tvState.setImageResource(R.drawable.icon_back_state_right_zhi);
                            tvHitCount.setText(articleItem.getHitCount() + "人次观看");
                            tvHitCount.setVisibility(VISIBLE);
                            llTitle.setVisibility(VISIBLE);
                            break;
                        default:
                            tvHitCount.setVisibility(View.GONE);
                            llTitle.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    tvHitCount.setVisibility(View.GONE);
                    llTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Takes effect at the next updateLayout or page change.
     */
    public void setTitlePosition(int position) {
        this.position = position;
    }

    /**
     * Subclasses return false to keep the focused dot untinted outside the component8 style.
     */
    protected boolean needTintFocustDotColor() {
        return true;
    }


}
