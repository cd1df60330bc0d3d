/*
 * A full-screen dialog that lists share targets in a RecyclerView and forwards item taps to a
 * listener, dismissing itself first unless clickDismiss is off. The constructor inflates the
 * layout and, when the BLACK_MODE flag in MMKV is set, lays a dark mask over it. It also wires the
 * grid, a dismiss-on-touch background and the cancel text. Data comes in through
 * setShareGridAdaptorData or setShareGridDongTaiAdaptorData. show(Activity) rebuilds the layout
 * manager for the current orientation before showing. GridAdaptor tags each item view with its
 * bound position, so a click can be mapped back to an index and routed through the dialog's
 * onItemClick.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX;
import com.fenralia.app.share.R;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.fenralia.app.share.view.BadgeView;
import com.tencent.mmkv.MMKV;
import com.utils.DisplayUtil;

import java.util.List;

public class SharePopGridWindowV2 extends Dialog implements AdapterView.OnItemClickListener {


    public View contentView;
    public RecyclerView shareGrid;
    public GridAdaptor adaptor;
    public TextView cancel;
    /**
     * Receives item clicks after the optional dismiss; the parent argument it gets is null for
     * taps from GridAdaptor.
     */
    public AdapterView.OnItemClickListener listener;
    /**
     * When true, the default, onItemClick dismisses the dialog before calling the listener.
     */
    public boolean clickDismiss = true;
    private Context mContext;
    private View dialogDarkMask;

    public SharePopGridWindowV2(Context context) {
        this(context, R.style.AppfacShareProgressDialogStyle);
    }


    public SharePopGridWindowV2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // getResLayoutId runs inside the constructor, so an override runs before any subclass
        // fields are initialised.
        contentView = LayoutInflater.from(context).inflate(getResLayoutId(), null);
        setContentView(contentView);

        // The mask is inflated and added over the content, sized to match the window, only when
        // BLACK_MODE reads true, with false as the default.
        boolean blackmodewidth = MMKV.defaultMMKV().getBoolean("BLACK_MODE", false);
        if (blackmodewidth) {
            dialogDarkMask = getLayoutInflater().inflate(com.fenralia.app.reslib.R.layout.mask_darkmode, null);
            boolean blackmode = MMKV.defaultMMKV().getBoolean("BLACK_MODE", false);
            if (blackmode) {
                addContentView(dialogDarkMask, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT));
            }
        }
        // Adjusts fitsSystemWindows on the ancestors of contentView, which setContentView has just
        // attached under the decor view.
        setFit(contentView);
        shareGrid = (RecyclerView) contentView.findViewById(R.id.shareGrid);
        adaptor = new GridAdaptor();
        shareGrid.setAdapter(adaptor);
        // This listener fires only for touches that no child consumed, such as on the area around
        // the panel. The root still handles the event first, then the dialog dismisses.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = contentView.onTouchEvent(event);
                dismiss();
                return handled;
            }
        });
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setIncludeFontPadding(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel also notifies any cancel listener, unlike the background tap,
                // which only dismisses.
                cancel();
            }
        });
    }


    /**
     * Runs once, when the dialog is first created: stretches the window to full screen and makes
     * the status bar see-through, skipping both if no window or attributes are present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setTranslucentStatus();

    }

    /**
     * From Lollipop on, the window draws the system bar backgrounds itself, so a transparent
     * status bar colour lets the dialog show beneath; older versions fall back to the translucent
     * status flag.
     */
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Walks up from contentView to just below the decor view, setting fitsSystemWindows from
     * getFitSystemWindow on each ancestor; contentView itself is left unchanged.
     */
    protected void setFit(final View contentView) {
        View p = contentView;
        while (p.getParent() != getWindow().getDecorView()) {
            p = (View) p.getParent();
            p.setFitsSystemWindows(getFitSystemWindow());
        }
    }

    public int getResLayoutId() {
        return R.layout.layout_gridstyle_sharewin;
    }

    public void setShareGirdListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call removes the adapter and every item decoration, so repeated shows don't stack
     * spacing decorations. It then picks a layout manager by the activity's orientation and sets
     * the landscape flag before the adapter is attached again.
     */
    public void show(Activity activity) {

        //每次show都重置adaptor
        shareGrid.setAdapter(null);
        while (shareGrid.getItemDecorationCount() > 0) {
            shareGrid.removeItemDecorationAt(0);
        }

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //下面是显示横屏默认样式
            adaptor.islandScape = true;
            shareGrid.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        } else {
            //设置九宫格格式分布
            adaptor.islandScape = false;
            // Portrait uses five columns, matching the span count given to the spacing decoration;
            // twelve items fill rows of 5, 5 and 2.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false);
            shareGrid.setLayoutManager(gridLayoutManager);
            shareGrid.addItemDecoration(new GridSpacingItemDecorationX(5, DisplayUtil.dip2px(mContext, 8), DisplayUtil.dip2px(mContext, 0), false));


            //判断底部是否有导航条
            if (ShareGridDataUtil.isNavigationBarExist(activity)) {
                int NavigationBarHeight = ImmersionBar.getNavigationBarHeight(activity);

                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) cancel.getLayoutParams();
                marginParams.bottomMargin = NavigationBarHeight;
                cancel.setLayoutParams(marginParams);

            }
        }

        shareGrid.setAdapter(adaptor);
        super.show();

    }

    /**
     * Keeps the caller's list and appends a report item unless contains finds an equal one, so the
     * caller's own list grows. The match depends on ShareGridItem.equals, and the list must be
     * non-null and accept add.
     */
    public void setShareGridAdaptorData(List<ShareGridItem> dataItems) {
        adaptor.gridItemList = dataItems;
        ShareGridItem newExampleShareGridItem = new ShareGridItem("举报", com.fenralia.app.newsmodule.R.drawable.news_report_ico, "举报");

        if (!dataItems.contains(newExampleShareGridItem)) {
            adaptor.gridItemList.add(newExampleShareGridItem);
        }

        adaptor.notifyDataSetChanged();
    }


    /**
     * Takes the list as given, without the extra report item, and redraws the grid.
     */
    public void setShareGridDongTaiAdaptorData(List<ShareGridItem> dataItems) {
        adaptor.gridItemList = dataItems;
        adaptor.notifyDataSetChanged();
    }

    /**
     * Dismisses before calling the listener when clickDismiss is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (clickDismiss) dismiss();
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Has effect only when the layout root is a RotateLayout; otherwise the angle is ignored.
     */
    public void setAngle(int angle) {
        if (contentView instanceof RotateLayout) {
            ((RotateLayout) contentView).setAngle(angle);
        }

    }

    /**
     * Value applied by setFit to every ancestor of the content; subclasses can return true.
     */
    protected boolean getFitSystemWindow() {
        return false;
    }

    /**
     * Holds the same list reference the setters received; islandScape decides whether new items
     * get a fixed width.
     */
    public class GridAdaptor extends RecyclerView.Adapter {
        public boolean islandScape = false;
        public List<ShareGridItem> gridItemList = null;

        protected GridAdaptor() {
        }

        @Override
        public int getItemCount() {
            return gridItemList == null ? 0 : gridItemList.size();
        }

        public ShareGridItem getItem(int position) {
            return gridItemList == null ? null : gridItemList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sharegrid_itemmodule, null));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the position stored by onBindViewHolder. Any failure, such as a
                        // missing tag, is caught and printed, so a bad tap does not crash.
                        // getItemId is not overridden here, so it returns RecyclerView's NO_ID.
                        int index = (Integer) v.getTag(R.id.share_item_rcy);
                        SharePopGridWindowV2.this.onItemClick(null, v, index, getItemId(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // In landscape each item gets a fixed width from dimen_70, laid out in a single
            // horizontal row.
            if (islandScape) {
                int dimensionPixelSize = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_70);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(layoutParams);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The position is stored on every bind, so a recycled view reports its current index
            // and not the one it was created for.
            holder.itemView.setTag(R.id.share_item_rcy, position);
            viewHolder.shareGridItemImg.setImageResource(getItem(position).resId);
            viewHolder.shareGirdItemTxt.setText(getItem(position).label);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView shareGridItemImg;
            TextView shareGirdItemTxt;
            BadgeView badgeView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                shareGridItemImg = itemView.findViewById(R.id.shareGridItemImg);
                shareGirdItemTxt = itemView.findViewById(R.id.shareGirdItemTxt);
                badgeView = new BadgeView(mContext);
                // Drops the font's extra top and bottom padding, so the label sits closer to the
                // icon.
                shareGirdItemTxt.setIncludeFontPadding(false);
            }
        }
    }
}
