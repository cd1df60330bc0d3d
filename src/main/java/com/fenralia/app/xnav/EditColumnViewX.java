/*
 * A full-screen editor for the user's channel list, shown as a draggable grid above per-group
 * grids of other channels. setCataLogId opens a Room database named after the catalog id, and
 * setCurrShowData stores the items on screen as the baseline for later comparison. Deleting a
 * channel in edit mode moves it into its group's grid with a snapshot animation, while addColumn
 * and removeColumn track pending changes. Closing slides the view off screen, hides it, and passes
 * the new item list to the OnChangeListener, or null when nothing changed. userAdapter and the
 * change listener must be assigned before the view is shown or closed.
 */
package com.fenralia.app.xnav;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.R;
import com.fenralia.app.xnav.room.ChannelDao;
import com.fenralia.app.xnav.room.ChannelDatabase;
import com.fenralia.app.xnav.room.NavChannel;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditColumnViewX extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragGridX.OnGridLongClickListener, DragAdapterX.OnDeleteListener {

	protected Context mContext;
	protected LinearLayout mRootParentView;

	protected DragGridX userGridView;

	public ScrollView mScrollView;
	protected List<String> channelList;
	protected List<NavChannel> otherChannelList = new ArrayList<NavChannel>();//其它频道列表
	protected List<NavChannel> userChannelList = new ArrayList<NavChannel>();//我的频道列表
	public TextView mEditView;
	protected OnChangeListener mChangeListener;
	protected ImageView mCloseView;

	protected List<NavigateTagBean.DataBean.MetaBean> categoryList = new ArrayList<NavigateTagBean.DataBean.MetaBean>();
	protected Map<String, List<NavChannel>> channelMap = new HashMap<>();
	/**
	 * Set while the delete-move animation runs; onItemClick ignores taps during that time.
	 */
	boolean isMove = false;
	protected String parentNid = null;

	/**
	 * Each catalog id gets its own database file, so calling this with another id switches dao to
	 * that catalog's channels. Main-thread queries are enabled, so dao calls such as the rename in
	 * updateChannelName run synchronously on the UI thread.
	 */
	public void setCataLogId(String nid) {
		this.parentNid = nid;
		dao = Room.databaseBuilder(getContext().getApplicationContext(),
				ChannelDatabase.class, "people_database_" + nid)
				.allowMainThreadQueries()
				.addMigrations(new Migration(1, 2) {
					@Override
					public void migrate(SupportSQLiteDatabase database) {
						// The version 1 to 2 upgrade adds the 'index' column with every existing
						// row set to 1, and the UPDATE_DB flag records in MMKV that the upgrade
						// ran.
						Log.w("DINOLOGO", "更新数据库");
						database.execSQL("ALTER TABLE second_nav ADD COLUMN 'index' INTEGER NOT NULL DEFAULT 1");
						MMKV.defaultMMKV().putBoolean("UPDATE_DB", true);
					}
				})
				.build()
				.channelDao();
	}

	protected Map<String, CatalogItem> catalogItemMap = new HashMap<>();
	/**
	 * Group views keyed by tag name; onDelete looks up the target grid here, and a channel whose
	 * tag has no entry cannot be moved.
	 */
	protected Map<String, ChannelView> mChannelViewMap = new HashMap<>();
	protected List<CatalogItem> mCurrCatalogItems;
	/**
	 * Passes the same count to the grid and its adapter so drag handling and item binding use one
	 * value.
	 */
	public void setFixSecondNavNum(int fixSecondNavNum) {

		userGridView.setFixSecondNavNum(fixSecondNavNum);
		userAdapter.setFixSecondNavNum(fixSecondNavNum);
	}
	/**
	 * Stores the baseline that getReultData compares against, and syncs the dark-mode mask with
	 * the BLACK_MODE flag: the mask is inflated once, added only when it is not already a child,
	 * and removed and dropped when the flag is off.
	 */
	public void setCurrShowData(List<CatalogItem> data) {

		mCurrCatalogItems = data;

		if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {

			if (maskView == null) {
				maskView = LayoutInflater.from(mContext).inflate(R.layout.mask_darkmode, null);
			}

			int indexOfChild = indexOfChild(maskView);

			if (indexOfChild< 0) {
				addView(maskView);
			}
		} else {
			if (maskView != null) {
				removeView(maskView);
				maskView = null;
			}
		}
	}

	protected ChannelDao dao;
	protected View maskView;

	public EditColumnViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initExpandView();
	}

	public EditColumnViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initExpandView();
	}

	public EditColumnViewX(Context context) {
		super(context);
		this.mContext = context;
		initExpandView();
	}

	public DragAdapterX userAdapter;

	public List<NavChannel> getUserChannelList() {

		return userChannelList;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed here and closes the editor, once on its key up, instead of reaching the
		// host.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				close();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * While hidden, the grid holds an empty ArrayAdapter instead of userAdapter, so it binds no
	 * channel items; showing the view reattaches userAdapter before the visibility change.
	 */
	@Override
	public void setVisibility(int visibility) {

		if (visibility == View.VISIBLE) {

			userGridView.setAdapter(userAdapter);
		} else {

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);

			userGridView.setAdapter(arrayAdapter);
		}

		super.setVisibility(visibility);
	}

	/**
	 * Builds the layout and routes the close and edit buttons to onClick and the grid's long press
	 * to onLong. userAdapter is not created here, so it must be set before visibility, click or
	 * close handling runs.
	 */
	private void initExpandView() {

		View view = LayoutInflater.from(mContext).inflate(com.fenralia.app.newsmodule.R.layout.view_edit_columnx, null);
		mScrollView = view.findViewById(com.fenralia.app.newsmodule.R.id.scroll_view);
		mCloseView = view.findViewById(com.fenralia.app.newsmodule.R.id.btn_close_the_exp);
		mEditView = view.findViewById(com.fenralia.app.newsmodule.R.id.tx_commit);
		mEditView.setTextColor(DefaultBgUtil.getTintColor(mContext));
		mEditView.setOnClickListener(this);
		mCloseView.setOnClickListener(this);

		userGridView = view.findViewById(com.fenralia.app.newsmodule.R.id.userGridView);
		userGridView.setOnGridLongClickListener(this);
		mRootParentView = view.findViewById(com.fenralia.app.newsmodule.R.id.layout_parent);
		addView(view);
	}

	/**
	 * Pending additions and removals since the last clear; addColumn and removeColumn keep an item
	 * in at most one of the two lists.
	 */
	List<NavChannel> addCoulumnList = new ArrayList<>();
	List<NavChannel> removeColumnList = new ArrayList<>();

	/**
	 * Adding an item that is pending removal cancels that removal and records it as added; a
	 * repeat add is ignored. Matching uses NavChannel's equals through contains.
	 */
	public void addColumn(NavChannel data) {

		if (data == null) {
			return;
		}

		if (removeColumnList.contains(data)) {
			removeColumnList.remove(data);
		}

		if (addCoulumnList.contains(data)) {
			return;
		}

		addCoulumnList.add(data);
	}

	/**
	 * Mirror of addColumn: cancels a pending add, then records the removal once.
	 */
	public void removeColumn(NavChannel data) {

		if (data == null) {
			return;
		}

		if (addCoulumnList.contains(data)) {
			addCoulumnList.remove(data);
		}

		if (removeColumnList.contains(data)) {
			return;
		}

		removeColumnList.add(data);
	}

	/**
	 * Joins non-empty channel names with '|', skipping blank names so no empty segments appear;
	 * names A, empty, B give 'A|B'. Null or empty input gives an empty string.
	 */
	public String getColumnNameS(List<NavChannel> columns) {

		StringBuffer sbf = new StringBuffer();

		if (columns != null && columns.size() > 0) {
			for (NavChannel item : columns) {
				if (TextUtils.isEmpty(item.getName())) {
					continue;
				}

				if (!TextUtils.isEmpty(sbf.toString())) {
					sbf.append("|");
				}

				sbf.append(item.getName());
			}
		}

		return sbf.toString();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		if (id == com.fenralia.app.newsmodule.R.id.btn_close_the_exp) {
			close();

		} else if (id == com.fenralia.app.newsmodule.R.id.tx_commit) {

			if (userAdapter.isEdit) {//完成
				userAdapter.isEdit = false;
				userGridView.isEdit = false;
				mEditView.setText("编辑");
				userAdapter.notifyDataSetChanged();
				//数据改变后发送TX事件
				ArrayList<String> logChannelList = new ArrayList<>();
				// Only channels after the first 13 are reported; with 15 channels, positions 13
				// and 14 are collected.
				if (userChannelList.size() > 13) {
					for (int i = 13; i < userChannelList.size(); i++) {
						logChannelList.add(userChannelList.get(i).getName());
					}
				}

				// The array has at least 22 slots and toArray leaves slots past the names null, so
				// n[0] to n[21] can always be read; with two names, n[2] onward are null. Names
				// beyond the 22nd are not reported.
				String[] n = logChannelList.toArray(new String[Math.max(22, logChannelList.size())]);
				TXReportManager.getInstance().app_jhapp_home_subtab_edit_rslt(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9], n[10], n[11], n[12], n[13], n[14], n[15], n[16], n[17], n[18], n[19], n[20], n[21]);
			} else {//编辑
				// Edit mode is flipped on both adapter and grid so the grid and its rows agree,
				// and the label switches to the complete string.
				userAdapter.isEdit = true;
				userGridView.isEdit = true;
				mEditView.setText(com.fenralia.app.newsmodule.R.string.complete);
				userAdapter.notifyDataSetChanged();
			}
		}
	}

	public void clearTempRemoveOrAdd() {
		if (removeColumnList != null) {
			removeColumnList.clear();
		}

		if (addCoulumnList != null) {
			addCoulumnList.clear();
		}
	}

	/**
	 * Discards pending add and remove records and leaves edit mode, then slides the view down by
	 * the screen height over 200 ms.
	 */
	public void close() {
		clearTempRemoveOrAdd();

		clearAnimation();

		userAdapter.isEdit = false;
		userGridView.isEdit = false;
		mEditView.setText("编辑");
		userAdapter.notifyDataSetChanged();

		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0, Utility.getScreenHeight(getContext()) * 1f);
		anim.setDuration(200);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

				// Hiding first swaps the grid's adapter out; the listener then receives
				// getReultData, which is null when order and size match the baseline.
				// mChangeListener must already be set when the animation ends.
				setVisibility(View.GONE);

				mChangeListener.onChange(getReultData());
				NavToolKt.closeProcess(EditColumnViewX.this);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		anim.start();
	}

	public void setOnChangeListener(OnChangeListener editChannelsListner) {
		this.mChangeListener = editChannelsListner;
	}

	//保存更改内容
	public interface OnChangeListener {
		void onChange(List<CatalogItem> data);
	}

	OnChannelSelectLisener mOnChannelSelectLisener;

	public interface OnChannelSelectLisener {
		void onSelect(int position);
	}

	public void setOnChannelSelectLisener(OnChannelSelectLisener onChannelSelectLisener) {
		mOnChannelSelectLisener = onChannelSelectLisener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isMove) {
			return;
		}

		if (parent.getId() == com.fenralia.app.newsmodule.R.id.userGridView) {
			// Outside edit mode a tap closes the editor and selects the channel after 500 ms,
			// giving the 200 ms close animation time to finish; in edit mode the tap is only
			// logged as a delete click.
			if (!userAdapter.isEdit && mOnChannelSelectLisener != null) {
				close();
				//自评点击
				TXReportManager.getInstance().app_jhapp_home_subtab_edit(userChannelList.get(position).getName(), "我的频道", "点击进入频道");
				//点击频道自评
				// mPosition is the channel tapped before. Deletes since then may put it past the list
				// end, and its name is then blank.
				TXReportManager.getInstance().onChannelTabEvent(mPosition + 1, mPosition < userChannelList.size() ? userChannelList.get(mPosition).getName() : "",
						position + 1, "", userChannelList.get(position).getName(), "导航右侧频道管理", true);
				mPosition = position;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnChannelSelectLisener.onSelect(position);
					}
				}, 500);
			} else {
				TXReportManager.getInstance().app_jhapp_home_subtab_edit(userChannelList.get(position).getName(), "我的频道", "点击删除频道");
			}

		}
	}

	/**
	 * Cleared by onDelete and set back when the move ends or the channel has no group, so only one
	 * delete animates at a time.
	 */
	private boolean isMoveEnd = true;

	//我的频道---》其它频道
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final NavChannel moveChannel,
	                      final OtherAdapterX adapterX, final int position) {
		// Places the snapshot in a full-size overlay added to this view, translates it from
		// startLocation to endLocation over 300 ms, and on finish removes the overlay, marks the
		// channel as not shown, sets IS_EDITING in MMKV, reveals the blank slot in the other grid
		// and removes the channel from userAdapter.
		int[] initLocation = new int[2];
		//获取传递过来的VIEW坐标
		moveView.getLocationInWindow(initLocation);
		//得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		//创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);//动画时间
		//动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The channel leaves userAdapter only here, after the animation, not when the
				// delete is tapped.
				moveViewGroup.removeView(mMoveView);
				removeView(moveViewGroup);
				moveChannel.setShow(0);
				MMKV.defaultMMKV().putBoolean("IS_EDITING", true);

				adapterX.clearPendingPositionAndNotify();

				userAdapter.remove(position);
				isMoveEnd = true;
				isMove = false;
			}
		});
	}

	/**
	 * 创建移动的VIEW
	 *
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// Attaches the view to the overlay and pins it with margins equal to the window
		// coordinates read in MoveAnim.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);

		//设置移动View的大小，位置
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动VIEW容器
	 *
	 * @return
	 */
	private ViewGroup getMoveViewGroup() {
		// A new LinearLayout filling this view on each call; MoveAnim removes it when the
		// animation ends.
		LinearLayout moveViewGroup = new LinearLayout(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(moveViewGroup, mLayoutParams);
		return moveViewGroup;
	}

	/**
	 * Destroying the cache first forces a fresh render, and copying it into a new Bitmap keeps the
	 * image valid after the cache is disabled.
	 */
	private ImageView getView(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);

		ImageView cacheView = new ImageView(mContext);
		cacheView.setImageBitmap(cache);
		return cacheView;
	}

	@Override
	public void onLong() {

	}

	private int mPosition = 0;

	int CurrPag = 0;

	/**
	 * 接收 当前页面类型 处理转页指示点
	 *
	 * @param pageId
	 */
	public void currPage(int pageId) {

		// Stored and forwarded to userAdapter, which redraws only if it already exists.
		CurrPag = pageId;

		if (userAdapter != null) {

			userAdapter.pageTag(pageId);
			userAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns the new list when it differs from the setCurrShowData baseline in size or in catid
	 * at any index, else null. With baseline ids a,b,c and new ids a,c,b, index 1 differs and the
	 * new list is returned; with a,b,c again the loop ends, sizes match, and null is returned. The
	 * baseline must be set before this runs.
	 */
	public List<CatalogItem> getReultData() {

		List<CatalogItem> data = getChangeData();

		if (mCurrCatalogItems != null && data != null && data.size() == mCurrCatalogItems.size()) {

			for (int i = 0; i < data.size(); i++) {

				if (!data.get(i).getCatid().equals(mCurrCatalogItems.get(i).getCatid())) {

					return data;
				}
			}
		}

		if (data.size() > mCurrCatalogItems.size() || data.size() < mCurrCatalogItems.size()) {
			return data;
		}

		return null;
	}

	/**
	 * Maps each user channel to its CatalogItem by id, in order, dropping channels whose id has no
	 * entry in catalogItemMap; getChangeData builds the same list.
	 */
	public List<CatalogItem> getShowData() {

		List<CatalogItem> data = new ArrayList<>();

		for (NavChannel navChannel : userChannelList) {

			CatalogItem catalogItem = catalogItemMap.get(navChannel.getId());

			if (catalogItem != null) {

				data.add(catalogItem);
			}
		}

		return data;
	}

	private List<CatalogItem> getChangeData() {

		List<CatalogItem> data = new ArrayList<>();

		for (NavChannel navChannel : userChannelList) {

			CatalogItem catalogItem = catalogItemMap.get(navChannel.getId());

			if (catalogItem != null) {

				data.add(catalogItem);
			}
		}

		return data;
	}

	/**
	 * 删除前，动画
	 *
	 * @param adapter
	 * @param view
	 * @param position
	 */
	@Override
	public void onDelete(DragAdapterX adapter, View view, int position) {
		if (position == 0) {//排除首页栏目
			return;
		}

		ImageView mageView = getView(view);

		if (mageView == null) {
			return;
		}

		// Ignored while another delete is still animating.
		if (!isMoveEnd) {
			return;
		}

		isMoveEnd = false;

		// The start point is the item's text view, read before the item is hidden.
		TextView textView = view.findViewById(com.fenralia.app.newsmodule.R.id.text_item);
		final int[] startLocation = new int[2];
		textView.getLocationInWindow(startLocation);
		final NavChannel channel = adapter.getItem(position);//获取点击的频道内容

		removeColumn(channel);

		//查找之前已经存在的频道
		ChannelView channelView = mChannelViewMap.get(channel.getTag_name());

		// A channel with no group view cannot be placed, so the flag is released and a toast is
		// shown instead.
		if (channelView == null) {
			isMoveEnd = true;
			ToastUtil.showCustomView(mContext, "频道未分类！");

			return;
		}

		final GridView otherGridView = channelView.getGridView();//获取其它栏目的GRID
		final OtherAdapterX otherAdapter = channelView.getOtherAdapter();//其它栏目对应的adapter

		List<NavChannel> otherList = otherAdapter.getChannelList();

		//位置的查找结果。

		int position2 = -1;

		// Inserts before the first other channel with a larger index, keeping the group ordered by
		// index; with indices 1,3,5 and a channel of index 4, position2 is 2. With no larger index
		// the channel goes at the end.
		for (int i = 0, size = otherList.size(); i < size; i++) {

			NavChannel item = otherList.get(i);

			if (item.getIndex() > channel.getIndex()) {
				position2 = i;
				break;
			}
		}

		if (position2 == -1 || position2 > otherList.size()) {//最大位置。
			position2 = otherList.size();
		}

		final int finalPosition = position2;

		otherChannelList.add(channel);

		otherAdapter.addItem(channel, finalPosition);//添加到指定位置。

		channelView.setTip();

		channelView.checkAllUnEditable(otherList);

		userAdapter.pendingRemove(position);//不删除，暂时不显示。

		// The 100 ms delay lets the other grid lay out the newly added child before its window
		// position is read as the animation's end point.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] endLocation = new int[2];

				otherGridView.getChildAt(finalPosition).getLocationInWindow(endLocation);

				MoveAnim(mageView, startLocation, endLocation, channel, otherAdapter, position);
			}
		}, 100);
	}

	/**
	 * Renames the channel in memory and in the database by id; a posIndex at or past the list end
	 * is ignored.
	 */
	public void updateChannelItem(CatalogItem catalogItem, int posIndex) {

		if (userChannelList != null && posIndex < userChannelList.size()) {

			userChannelList.get(posIndex).setName(catalogItem.getCatname());

			dao.updateChannelName(userChannelList.get(posIndex).getId(), catalogItem.getCatname());
		}
	}
}
