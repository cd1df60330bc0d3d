/*
 * Shows a full-screen share dialog with two horizontal rows: share platforms on top and function
 * items below. Each row is a RecyclerView backed by its own GridAdaptor. The constructor inflates
 * the layout and wires both rows. Callers fill the rows through setShareGridAdaptorData and
 * setFuncGridAdaptorData, which copy the given lists into the adapters and refresh them. They
 * register a click listener with setonFuncItemClick, and every bound item reports its list index
 * to that listener, routed by item type. Tapping the dialog's root view dismisses it.
 */
package com.fenralia.app.newsmodule.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.view.BadgeView;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分享弹窗视图
 */
public class SharePopGridWindowH extends Dialog {

    /**
     * The adapter does not read this field; it compares item types against
     * SharePopGridWindow.FuncType instead.
     */
    public static String FuncType = "func";
    private Context mContext;
    public RecyclerView shareGrid;
    public RecyclerView funcationGrid;
    public GridAdaptor adaptor;//分享平台数据适配器
    public GridAdaptor adaptorFunc;//功能数据适配器
    public View contentView;
    /**
     * Typed as SharePopGridWindow's listener, not the interface declared below. Item clicks read
     * it at click time, so it may be set after the rows are bound.
     */
    public SharePopGridWindow.OnGridItemClickListener listener;
    public boolean clickDismiss = true;

    public SharePopGridWindowH(Context context) {
        this(context, R.style.AppfacShareProgressDialogStyle);
    }

    public SharePopGridWindowH(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // The layout comes from getResLayoutId, so any layout returned there must contain views
        // with the ids shareGrid and funcationGrid, or the setup below fails.
        contentView = LayoutInflater.from(mContext).inflate(getResLayoutId(), null);
        setContentView(contentView);
        shareGrid = contentView.findViewById(R.id.shareGrid);
        funcationGrid = contentView.findViewById(R.id.funcationGrid);
        adaptor = new GridAdaptor();
        adaptorFunc = new GridAdaptor();

        shareGrid.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        funcationGrid.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        shareGrid.setAdapter(adaptor);
        funcationGrid.setAdapter(adaptorFunc);
        // A tap on the root view closes the dialog; item views set their own click listeners, so
        // taps on items are consumed there.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything is skipped if the window or its attributes are null. Otherwise the window is
        // stretched to fill the screen, given a transparent status bar and marked fullscreen.
        if (getWindow() != null && getWindow().getAttributes() != null) {
            WindowManager.LayoutParams windowparams = getWindow().getAttributes();
            windowparams.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽度全屏
            windowparams.height = ViewGroup.LayoutParams.MATCH_PARENT;//设置高度全屏
            getWindow().setAttributes(windowparams);
            setTranslucentStatus();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 状态栏透明
     */
    protected void setTranslucentStatus() {
        // From API 21 the window draws the status bar background itself and paints it transparent;
        // older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected boolean getFitSystemWindow() {
        return false;
    }

    /**
     * 沿父视图向上直到 DecorView，为途经的父视图设置 fitsSystemWindows
     */
    protected void setFit(View decor) {
        // Walks up from the given view and sets fitsSystemWindows on each parent up to and
        // including the direct child of the decor view. The view must sit inside this dialog's
        // window.
        while (decor.getParent() != getWindow().getDecorView()) {
            decor = (View) decor.getParent();
            decor.setFitsSystemWindows(getFitSystemWindow());
        }
    }

    public int getResLayoutId() {
        return R.layout.share_pop_win_root_h;
    }

    /**
     * The activity argument is unused; this only shows the dialog.
     */
    public void show(Activity activity) {
        super.show();
    }

    /**
     * 设置适配器中的数据，用于判断适配器中哪些数据显示，哪些隐藏
     *
     * @param gridList
     */
    public void setShareGridAdaptorData(List<ShareGridItem> gridList) {
        // Resetting the offset first keeps a previous call's offset from carrying over to the new
        // list.
        adaptor.offsetPosition = 0;
        adaptor.gridItemList.clear();
        adaptor.gridItemList.addAll(gridList);

        //非定制版本中存在截屏分享项时，显示数量减一
        for (ShareGridItem item : adaptor.gridItemList) {
            if (item.label.equals(SBShareUtils.SharePoster)) {
                if (!DeviceUtils.isCus(mContext)) {
                    adaptor.offsetPosition += 1;
                }
                break;
            }
        }
        adaptor.notifyDataSetChanged();

    }

    /**
     * 设置功能数据适配器中数据
     *
     * @param gridList
     */
    public void setFuncGridAdaptorData(List<ShareGridItem> gridList) {
        adaptorFunc.gridItemList.clear();
        adaptorFunc.gridItemList.addAll(gridList);
        //移除清屏功能按钮
        Iterator<ShareGridItem> iterator = adaptorFunc.gridItemList.iterator();
        while (iterator.hasNext()) {
            ShareGridItem item = iterator.next();
            if (item.label.equals("清屏")) {
                iterator.remove();
                continue;
            }
        }
        adaptorFunc.notifyDataSetChanged();
    }

    public void setonFuncItemClick(SharePopGridWindow.OnGridItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击分享图标回调
     */
    public interface OnGridItemClickListener {
        /**
         * 点击功能图标的回调事件
         */
        void setFuncOnitemClick(int position);

        /**
         * 点击分享的回调事件
         */
        void setShareOnItemClick(int position);
    }

    /**
     * 分享网格适配器
     */
    public class GridAdaptor extends RecyclerView.Adapter {
        public List<ShareGridItem> gridItemList = new ArrayList<>();
        public int offsetPosition = 0;

        protected GridAdaptor() {
        }

        @Override
        public int getItemCount() {
            // Visible count is the list size minus the offset. Only setShareGridAdaptorData
            // changes the offset here, so the function row shows its whole list.
            return gridItemList == null ? 0 : gridItemList.size() - offsetPosition;
        }

        public ShareGridItem getItem(int position) {
            return gridItemList == null ? null : gridItemList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sharegrid_itemmodule_h, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // The tag stores the adapter position before the offset is added.
            holder.itemView.setTag(R.id.share_item_rcy, position);
            // Shifts every row one index further into the list when the offset is 1. Example: with
            // five items, rows 0 to 3 bind items 1 to 4, so item 0 is never bound.
            position += offsetPosition;

            ShareGridItem item = getItem(position);
            vh.shareGridItemImg.setImageResource(item.resId);
            vh.shareGirdItemTxt.setText(item.label);

            // On isCus builds the poster item stays visible with the screenshot-share label and
            // icon. Otherwise it is hidden with GONE, and every other item is set VISIBLE, because
            // recycled views may keep GONE from an earlier bind.
            if (DeviceUtils.isCus(mContext)) {
                if (item.label.equals(SBShareUtils.SharePoster)) {
                    vh.shareGirdItemTxt.setText("截屏分享");
                    vh.shareGridItemImg.setImageResource(R.drawable.video_cut_icon);
                }
            } else {
                if (item.label.equals(SBShareUtils.SharePoster)) {
                    vh.itemView.setVisibility(View.GONE);
                } else {
                    vh.itemView.setVisibility(View.VISIBLE);
                }
            }

            int finalPosition = position;
            // The listener receives the list index after the offset, not the adapter position.
            // Items whose type equals FuncType go to the function callback, and all others go to
            // the share callback.
            holder.itemView.setOnClickListener((view) -> {
                try {
                    if (listener != null) {
                        if (item.type.equals(SharePopGridWindow.FuncType)) {
                            listener.setFuncOnitemClick(finalPosition);
                        } else {
                            listener.setShareOnItemClick(finalPosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView shareGridItemImg;
            TextView shareGirdItemTxt;
            BadgeView badgeView;

            public ViewHolder(View itemView) {
                super(itemView);
                shareGridItemImg = (ImageView) itemView.findViewById(R.id.shareGridItemImg);
                shareGirdItemTxt = (TextView) itemView.findViewById(R.id.shareGirdItemTxt);
                badgeView = new BadgeView(mContext);
            }
        }
    }
}
