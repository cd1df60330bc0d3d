/*
 * A vertical LinearLayout that shows an optional header (text or network image) above a grid of
 * share targets, and reports taps together with the tapped ShareGridItem. Callers set values
 * through the chaining setters and setShareGridAdaptorData, then call build(). build() posts the
 * header and grid construction to run 200 ms later, so values set before that task runs still take
 * effect. The constructors add only an empty header row. Later, addTopContent fills that row, and
 * addBottom inflates the grid, binds GridAdaptor and turns ACTION_UP hits into onItemClick calls,
 * which forward to the ItemClickInfoListener.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.view.BadgeView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class ShareComponent extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Header alignment values read by addTopContent; any other value leaves the header row's
     * gravity as it was.
     */
    public static final int TOP_LOCATION_CENTER = 0x01;
    public static final int TOP_LOCATION_LEFT = 0x02;

    /**
     * Header content values switched on in addTopContent; TOP_TYPE_NONE, the default, adds no
     * header view.
     */
    public static final int TOP_TYPE_TEXT = 0x01;
    public static final int TOP_TYPE_IMAGE = 0x02;
    public static final int TOP_TYPE_NONE = 0x03;

    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private String mShareTarget = "- 分享到 -";
    private int mHeadTextColor = Color.BLACK;
    /**
     * Passed to TextView.setTextSize, so it is in scaled pixels; init replaces this starting 28
     * with 16 before any setter can run.
     */
    private float mHeadTextSize = 28;
    private TextView tv_top;
    private LinearLayout llcontainer;
    private GridView shareGrid;
    /**
     * Column count given to the GridView in addBottom, so items wrap to a new row after every
     * four.
     */
    private int defaultCloums = 4;
    private int mTopType = TOP_TYPE_NONE;
    private int mTopLocation = TOP_LOCATION_CENTER;
    /**
     * Left empty, addHeadImage adds nothing even when TOP_TYPE_IMAGE is chosen.
     */
    private String mImageUrl = "";
    private GridAdaptor adaptor;
    /**
     * Root of the inflated grid layout, created by addBottom and added below the header row.
     */
    private View sharePlatforms;

    /**
     * Feeds the share grid from gridItemList, which setShareGridAdaptorData assigns directly
     * without a notify call.
     */
    protected class GridAdaptor extends BaseAdapter {
        public List<ShareGridItem> gridItemList = null;

        @Override
        public int getCount() {
            return gridItemList == null ? 0 : gridItemList.size();
        }

        @Override
        public ShareGridItem getItem(int position) {
            return gridItemList == null ? null : gridItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids can't tell rows apart; the touch handler below passes
            // the adapter position as both position and id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            com.fenralia.app.newsmodule.view.ShareComponent.GridAdaptor.ViewHolder holder;

            // A row is inflated only when no recycled view is offered; the holder is kept in the
            // view's tag so later binds skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.sharegrid_itemmodule, null);

                holder = new com.fenralia.app.newsmodule.view.ShareComponent.GridAdaptor.ViewHolder();
                holder.shareGridItemImg = (ImageView) view.findViewById(R.id.shareGridItemImg);
                holder.shareGirdItemTxt = (TextView) view.findViewById(R.id.shareGirdItemTxt);
                holder.badgeView = new BadgeView(mContext);

                view.setTag(holder);
            } else {
                holder = (com.fenralia.app.newsmodule.view.ShareComponent.GridAdaptor.ViewHolder) view.getTag();
            }

            // Relies on the grid asking only for positions below getCount, which is 0 while the
            // list is null.
            holder.shareGridItemImg.setImageResource(getItem(i).resId);
            holder.shareGirdItemTxt.setText(getItem(i).label);
            return view;
        }

        class ViewHolder {
            ImageView shareGridItemImg;
            TextView shareGirdItemTxt;
            BadgeView badgeView;
        }
    }


    public ShareComponent(Context context) {
        super(context);
        init(context, null, 0, 0);
    }


    public ShareComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ShareComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Shared by all three constructors: sets vertical orientation, a transparent background and 20
     * px top and bottom padding, then adds the empty header row; the grid comes later from build.
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setPadding(0, 20, 0, 20);
        mHeadTextSize = 16;
        adaptor = new GridAdaptor();
        addTopContainer();        //添加头部横向布局

    }

    /**
     * Creates the header row with 15 dp side padding and 10 dp top and bottom margins and adds it
     * as the first child, so the grid that addBottom adds later sits below it.
     */
    private void addTopContainer() {
        llcontainer = new LinearLayout(mContext);

        llcontainer.setPadding(dpToPx(15, mContext), 0, dpToPx(15, mContext), 0);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = dpToPx(10, mContext);
        rlp.bottomMargin = dpToPx(10, mContext);
        llcontainer.setLayoutParams(rlp);

        ShareComponent.this.addView(llcontainer);
    }

    /**
     * Runs from the delayed task in lazyAdd, applying the alignment and then adding the header
     * chosen by mTopType; each call adds another header view to the same row.
     */
    public void addTopContent() {

        if (llcontainer != null) {
            if (mTopLocation == TOP_LOCATION_CENTER) {
                llcontainer.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (mTopLocation == TOP_LOCATION_LEFT) {
                llcontainer.setGravity(Gravity.LEFT);
            }
        }
        switch (mTopType) {
            case TOP_TYPE_TEXT:
                addHeadText();
                break;
            case TOP_TYPE_IMAGE:
                addHeadImage();
                break;
            case TOP_TYPE_NONE:
                break;
        }

    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.0 gives 15 * 2.0 + 0.5 = 30.5, cast to 30; 5
     * dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public int dpToPx(final float dp, final Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: 45 px at density 3.0 gives 15 + 0.5 = 15.5, cast
     * to 15.
     */
    public int px2DP(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Measures as a normal LinearLayout; the override only logs the resulting size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        Log.i(TAG, "onMeasure : measuredWidth " + measuredWidth + " measuredHeight : " + measuredHeight);
    }

    private void addHeadText() {

        if (llcontainer == null) {
            return;
        }

        // Repeats the type check, so a call made while another header type is set adds nothing.
        if (mTopType != TOP_TYPE_TEXT) {
            return;
        }

        tv_top = new TextView(mContext);
        tv_top.setTextColor(mHeadTextColor);
        tv_top.setText(mShareTarget);
        tv_top.setTextSize(mHeadTextSize);
        tv_top.getPaint();
        llcontainer.addView(tv_top);
    }


    private void addHeadImage() {
        if (llcontainer == null) {
            return;
        }

        if (TextUtils.isEmpty(mImageUrl)) {
            return;
        }

        NetImageViewX netImageView = new NetImageViewX(mContext);
        // Height is the dimen43 resource in pixels; width fills the header row.
        float height = mContext.getResources().getDimension(R.dimen.dimen43);
        netImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
        // Gray is shown as the placeholder until the image at mImageUrl loads.
        netImageView.defaultBackGroundColor = Color.GRAY;
        netImageView.setDefaultRes();
        netImageView.load(mImageUrl);
        llcontainer.addView(netImageView);
    }

    /**
     * Like the other setters, this only stores the value and returns this for chaining; it shows
     * only once build's delayed task runs.
     */
    public ShareComponent setTargetText(String text) {
        mShareTarget = text;
        return this;
    }

    public ShareComponent setTopType(int type) {
        mTopType = type;
        return this;
    }

    public ShareComponent setTopLocation(int location) {
        mTopLocation = location;
        return this;
    }


    /**
     * The int is widened into the float field and later used as scaled pixels by addHeadText.
     */
    public ShareComponent setTargetTextSize(int textsize) {
        mHeadTextSize = textsize;
        return this;
    }

    /**
     * Inflates the grid layout, binds the adapter and appends it below the header. The list must
     * already be set, since its size is read directly. An empty list returns before anything is
     * added, leaving only the header.
     */
    private void addBottom() {

        sharePlatforms = LayoutInflater.from(mContext).inflate(R.layout.detailcomponent_gridstyle_share, null);
        sharePlatforms.setBackgroundColor(Color.TRANSPARENT);
        sharePlatforms.setPadding(0, 0, 0, 0);

        float columnsWidth = getResources().getDimension(R.dimen.sharegrid_columnwidth);
        float columntxt_pdtop = getResources().getDimension(R.dimen.sharegrid_columntxt_pdtop);
        int dataCount = adaptor.gridItemList.size();

        if (dataCount == 0) {
            return;
        }

        int defaultRowcloums = dataCount / defaultCloums;

        int horizonSpacing = dpToPx(5, mContext);

        shareGrid = (GridView) sharePlatforms.findViewById(R.id.shareGrid);
        shareGrid.setBackgroundColor(Color.TRANSPARENT);
        shareGrid.setNumColumns(defaultCloums);
        shareGrid.setAdapter(adaptor);
        shareGrid.setFocusable(false);


        // Sends touches on the grid's container to its own onTouchEvent and returns whether the
        // container consumed them.
        sharePlatforms.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return sharePlatforms.onTouchEvent(event);
            }
        });

        // Taps are matched on ACTION_UP against the bounds of the visible children. Child index i
        // is offset by the first visible position to give the adapter position.
        shareGrid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //点击判定
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //循环item
                    for (int i = 0; i < shareGrid.getChildCount(); i++) {
                        //获取item
                        View view = shareGrid.getChildAt(i);
                        //判定当前是否点击到view
                        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        // 查看是否是在点击View的区域中
                        Boolean t = rect.contains((int) event.getX(), (int) event.getY());
                        // Returns false even on a hit, so the GridView still receives the event
                        // for its own handling.
                        if (t) {
                            //点击特定的view
                            int position = shareGrid.getFirstVisiblePosition() + i;
                            // With first visible position 4 and child index 2 hit, position is 6
                            // and is passed as both position and id; onItemClick then reads
                            // element 6 of the list.
                            onItemClick(shareGrid, view, position, position);
                            return false;
                        }
                    }
                }
                // Events other than ACTION_UP, and ups outside every child, pass through
                // untouched.
                return false;
            }

        });

        // The grid fills the width and wraps its height under the header row.
        ShareComponent.this.addView(sharePlatforms, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    public ShareComponent setTargetImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }


    /**
     * Only schedules construction and returns at once, so the component is still empty right after
     * build; each call schedules another header and grid.
     */
    public ShareComponent build() {
        lazyAdd();
        return this;
    }

    private void lazyAdd() {
        // The task runs on the UI thread about 200 ms later and reads whatever setter values are
        // current at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                addTopContent();  //添加布局内容
                addBottom();  //添加布局内容
            }
        }, 200);
    }

    /**
     * Stores the caller's list by reference without notifying the adapter, so it has to be called
     * before build's delayed task reaches addBottom.
     */
    public ShareComponent setShareGridAdaptorData(List<ShareGridItem> dataItems) {


        if (adaptor != null) {
            adaptor.gridItemList = dataItems;
        }

        return this;
    }

    /**
     * Looks up the item at the given position in the current list and hands it to the listener;
     * with no listener set the tap is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickInfoListener != null && adaptor != null) {
            itemClickInfoListener.onItemClicked(parent, view, position, id, adaptor.gridItemList.get(position));
        }
    }


    public ShareComponent setOnItemClickInfoListener(ItemClickInfoListener l) {
        this.itemClickInfoListener = l;
        return this;
    }

    /**
     * Stays null until setOnItemClickInfoListener is called, and onItemClick checks for that.
     */
    private ItemClickInfoListener itemClickInfoListener;

    /**
     * Receives the standard item-click arguments plus the ShareGridItem at the tapped position.
     */
    public interface ItemClickInfoListener {
        void onItemClicked(AdapterView<?> parent, View view, int position, long id, ShareGridItem gridItem);
    }

    /**
     * Marker annotation for methods, kept at runtime so it can be found by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdapterViewItemClicked {
    }
}
