/*
 * Shows a full-window dialog with two horizontal lists, one of share targets and one of extra
 * functions, each fed by its own GridAdaptor from a List of ShareGridItem. The constructor
 * inflates the layout, wires both lists and the cancel button, and makes a touch on the root
 * dismiss the dialog. onCreate then stretches the window to the whole screen and clears the status
 * bar. Callers fill the lists with the two set…Data methods, register one OnGridItemClickListener
 * for both lists, and open the dialog with show(Activity), which raises the cancel button by the
 * navigation bar height.
 */
package com.fenralia.app.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.fenralia.app.share.R;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;

import java.util.List;

public class SharePopGridWindow extends Dialog {
	public RecyclerView shareGrid;
	public RecyclerView funcationGrid;
	public boolean clickDismiss = true;
	public View contentView;
	private Context mContext;
	public GridAdaptor adaptor;
	public OnGridItemClickListener listener;
	/**
	 * Item type value that routes a click to setFuncOnitemClick; any other type goes to
	 * setShareOnItemClick, whichever of the two lists holds the item.
	 */
	public static String FuncType="func";

	public GridAdaptor adaptorFunc;
	/**
	 * Both callbacks get the position within the list of the adaptor that was clicked, not an
	 * index across both lists.
	 */
	public interface OnGridItemClickListener {

		void setShareOnItemClick(int position);

		void setFuncOnitemClick(int position);
	}
	public TextView cancel;

	public SharePopGridWindow(Context context, int style) {
		super(context, style);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(getResLayoutId(), null);
		setContentView(contentView);
		// Must follow setContentView: setFit climbs the parent chain until it meets the DecorView,
		// which it can only reach once the view is inside the window.
		setFit(contentView);
		shareGrid = contentView.findViewById(R.id.shareGrid);

		funcationGrid = contentView.findViewById(R.id.funcationGrid);

		adaptor = new GridAdaptor();
		adaptorFunc = new GridAdaptor();
		shareGrid.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
		funcationGrid.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

		shareGrid.setAdapter(adaptor);
		funcationGrid.setAdapter(adaptorFunc);

		// A touch that reaches this root listener, meaning one that no child consumed, dismisses
		// the dialog on its first event. The root's own onTouchEvent still runs first, and its
		// result is returned.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean hv = contentView.onTouchEvent(event);
				dismiss();
				return hv;
			}
		});

		cancel = contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public SharePopGridWindow(Context mContext) {
		this(mContext, R.style.AppfacShareProgressDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() != null && getWindow().getAttributes() != null) {
			WindowManager.LayoutParams p = getWindow().getAttributes();
			// MATCH_PARENT for both width and height makes the dialog window span the whole
			// screen, so the cancel margin in show and the transparent status bar matter.
			p.width = RecyclerView.LayoutParams.MATCH_PARENT;
			p.height = RecyclerView.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(p);
			setTranslucentStatus();
		}
	}

	public int getResLayoutId() {
		return R.layout.layout_gridstyle_sharewin;
	}

	protected void setTranslucentStatus() {
		// From API 21 the window draws its own bar backgrounds, which is needed before a status
		// bar colour can be set; older versions only offer the translucent-status flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏颜色透明
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}
	/**
	 * 将根布局到 DecorView 之间的各级父布局设置 fitsSystemWindows
	 *
	 * @param contentView 根布局
	 */
	protected void setFit(View contentView) {
		// contentView itself is left unchanged; only its ancestors get the value, which comes from
		// getFitSystemWindow.
		View parent = contentView;
		while (true) {
			View view = (View) parent.getParent();
			if (view == getWindow().getDecorView()) {
				break;
			}

			parent = view;
			parent.setFitsSystemWindows(getFitSystemWindow());
		}
	}

	/**
	 * The override point for setFit; as written, every ancestor of the root is set not to fit
	 * system windows.
	 */
	protected boolean getFitSystemWindow() {
		return false;
	}


	/**
	 * Holds a list reference set from outside the adaptor; a null list shows as empty, giving a
	 * count of 0 and a null item.
	 */
	public class GridAdaptor extends RecyclerView.Adapter{
		public List<ShareGridItem> gridItemList= null;
		public boolean islandScape = false;

		protected GridAdaptor() {
		}

		public int getItemCount() {
			if (gridItemList!=null) {
				return gridItemList.size();
			}
			return 0;

		}
		public ShareGridItem getItem(int position){
			if (gridItemList==null){
				return null;
			}
			return gridItemList.get(position);
		}
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Inflating with a null root drops the item layout's own layout_ attributes, so the
			// layout manager supplies default params unless the landscape branch below sets them.
			ViewHolder ret = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sharegrid_itemmodule,null));
			ret.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The position comes from the tag written in onBindViewHolder. A missing
						// tag, or a null item or type, throws here and is only printed.
						int position = (int) v.getTag(R.id.share_item_rcy);
						ShareGridItem item = getItem(position);
						if (null != listener) {
							if (item.type.equals(FuncType)) {
								listener.setFuncOnitemClick(position);
							} else {
								listener.setShareOnItemClick(position);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			});
			// islandScape is read only here, so it must be set before holders are created.
			// Landscape items get a fixed width of dimen_70 in pixels and wrap their height.
			if (islandScape){
				float w = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_70);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
				ret.itemView.setLayoutParams(lp);
			}
			return ret;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder)holder;
			// Stores the bound position for the click listener, which is created only once per
			// holder and so cannot capture the position itself.
			holder.itemView.setTag(R.id.share_item_rcy,position);
			viewHolder.shareGridItemImg.setImageResource(getItem(position).resId);
			viewHolder.shareGirdItemTxt.setText(getItem(position).label);
		}

		class ViewHolder extends RecyclerView.ViewHolder{
			ImageView shareGridItemImg;
			TextView shareGirdItemTxt;
			BadgeView badgeView;
			public ViewHolder(@NonNull View itemView) {
				super(itemView);
				shareGridItemImg= itemView.findViewById(R.id.shareGridItemImg);
				shareGirdItemTxt = itemView.findViewById(R.id.shareGirdItemTxt);
				badgeView = new BadgeView(mContext);
			}
		}


	}
	public void show(Activity activity) {
		// Because the window fills the screen, the cancel button's bottom margin is set to the
		// navigation bar height when a bar exists. The margin is not reset when no bar is found.
		// The cast requires cancel's parent to give margin-capable layout params.
		if (ShareGridDataUtil.isNavigationBarExist(activity)) {
			int navigationBarHeight = ImmersionBar.getNavigationBarHeight(activity);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cancel.getLayoutParams();
			lp.bottomMargin = navigationBarHeight;
			cancel.setLayoutParams(lp);
		}
		super.show();
	}

	public  void setShareGridAdaptorData(List<ShareGridItem> gridItemList){
		// Keeps the caller's list itself, not a copy, and redraws every row.
		adaptor.gridItemList=gridItemList;
		adaptor.notifyDataSetChanged();
	}

	public void setFuncGridAdaptorData(List<ShareGridItem> list){
		adaptorFunc.gridItemList=list;
		adaptorFunc.notifyDataSetChanged();
	}

	/**
	 * A single listener serves both lists; setting it again replaces the previous one.
	 */
	public void setonFuncItemClick(OnGridItemClickListener listener){
		this.listener=listener;
	}
}
