/*
 * Binds article items to the rows of an Android list view and keeps the backing list filtered and
 * de-duplicated. getView inflates a layout picked by layoutResID when no recycled view is given,
 * then setBaseViewHolderData sends the item to one of four binders: the component adapter, a
 * parsed component, an ad holder, or a NewsListViewBaseStyleHolder cached in the view's tag.
 * getItemViewType hands out stable indices for each type and style pair so that recycled views
 * match their layout. notifyDataSetChanged and notifyDataSetInvalidated run checkRepeat first,
 * which edits mContentListData in place before observers are told.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.newsmodule.adaptor.NewsListItemBaseAdaptor;
import com.fenralia.app.newsmodule.adaptor.adv.AdvStyleCollectionHolder;
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoBlockListUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.InflateTimeLogTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BaseNewsListStyleItemAdaptor extends NewsListItemBaseAdaptor<ArticleItem> implements InterfaceLayout, IAdapterRefresh {

	/**
	 * Read from the server config in setNewsListStyle, where "1" turns it on, and passed to each
	 * holder to put the image on the start side.
	 */
	public boolean isLeftImgMode = false;
	protected PlayClickListener playClickListener;
	public FragmentManager fragmentManager;
	/**
	 * When true, setListContentData gives every non-null incoming item one shared, newly built
	 * CMSFieldStyle before storing the list.
	 */
	public boolean isEssenceList = false;
	/**
	 * Built in setNewsListStyle, and receives the catalogItem held at that moment; destroy and
	 * clearEvent null-check it.
	 */
	private ComponentListItemStyleAdaptor componentAdaptor;
	public boolean isNewsDetailRecommend = false;
	/**
	 * Rewritten on every bind from the item's mShowSwitch, so it only reflects the most recently
	 * bound item.
	 */
	public boolean showComment = true;
	protected AdapterPreInflateHelper adapterPreInflateHelper;

	public PlayClickListener getPlayClickListener() {
		return playClickListener;
	}

	public void setPlayClickListener(PlayClickListener playClickListener) {
		this.playClickListener = playClickListener;
	}

	public BaseNewsListStyleItemAdaptor() {
		this(null);
	}

	public BaseNewsListStyleItemAdaptor(Context context) {
		this(context, null);

	}

	@Override
	public void refresh() {

		clearEvent();
		clearSpiderObservers();
	}

	public BaseNewsListStyleItemAdaptor(Context context, CatalogItem catalogItem) {
		super(context);
		// Supplies unionTypeKey, which getItemViewType uses to build view-type keys.
		adapterPreInflateHelper = AdapterPreInflateHelper.getInstance(context);
		// Must be set before setNewsListStyle, which copies catalogItem into the new component
		// adapter; otherwise that adapter would get null.
		this.catalogItem = catalogItem;
		setNewsListStyle();

	}

	public void setNewsListStyle() {

		isLeftImgMode = "1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getContent_list());
		componentAdaptor = new ComponentListItemStyleAdaptor(mContext);
		componentAdaptor.catalogItem = catalogItem;
	}

	@Override
	public View getView(int positoin, View convertView, ViewGroup parent) {

		// Inflation happens only without a recycled view, so reuse depends on getItemViewType
		// giving the same index to items that share a layout.
		if (convertView == null) {

			long start = System.currentTimeMillis();
			convertView = LayoutInflater.from(mContext).inflate(layoutResID(getItem(positoin)), null);
			InflateTimeLogTools.fragmentTimeLogTools("getView-inflate", start, getClass());
		}

		setBaseViewHolderData(convertView, getItem(positoin), positoin);

		return convertView;
	}

	protected void setBaseViewHolderData(View convertView, ArticleItem articleItem, int position) {

		int type = articleItem.getType();
		// Component types are checked before the switch, so they never reach the news holder.
		if (TypeX.INSTANCE.isComponent(type)) {
			//tag 是组件
			ComponentItem componentItem = getItem(position).buildComponent();
			componentItem.componentIndex = position;
			componentAdaptor.setPlayClickListener(playClickListener);
			componentAdaptor.decideShowComponentItem(null, convertView, componentItem);
			return;
		}

		switch (type) {

			// This type is parsed from the raw orginDataObject instead of through buildComponent.
			case 100860:
				setComponentViewItemData(convertView, articleItem);
				break;

			case 100861:

				setAdvItemViewData(convertView, articleItem);
				break;
			default:
				setNewsTypeViewHolderData((ViewGroup) convertView, articleItem, position);
				break;
		}


	}

	public void destroy() {

		if (componentAdaptor != null) {
			componentAdaptor.setPlayClickListener(null);
		}
	}

	public void clearEvent() {

		if (componentAdaptor != null) {
			componentAdaptor.clearEvent();
		}
	}

	private void setAdvItemViewData(View contentView, ArticleItem item) {

		// The holder is cached in the view tag; the first bind creates it, and this path expects
		// views inflated from the ad layout.
		AdvStyleCollectionHolder holder = (AdvStyleCollectionHolder) contentView.getTag();
		if (holder == null) {

			holder = new AdvStyleCollectionHolder(contentView);
			contentView.setTag(holder);
		}
		holder.setItemAdvData(item);
	}

	private void setComponentViewItemData(View componentContentView, ArticleItem item) {

		ComponentItem componentItem = new ComponentItem().parse(item.orginDataObject);
		componentAdaptor.decideShowComponentItem(null, componentContentView, componentItem);
	}

	protected void setNewsTypeViewHolderData(ViewGroup parent, ArticleItem articleItem, int position) {

		NewsListViewBaseStyleHolder holder = (NewsListViewBaseStyleHolder) parent.getTag();
		if (holder == null) {

			holder = new NewsListViewBaseStyleHolder(parent, catalogItem);
			parent.setTag(holder);
		}
		setBaseNewsItemData(parent, holder, articleItem);
	}

	public void setExtraStyleNewsItemData(ViewGroup parent, ExtraBaseStyleViewHolderTag holder, int position) {

		setExtraStyleNewsItemData(parent, holder, getItem(position));
	}

	public void setExtraStyleNewsItemData(ViewGroup parent, ExtraBaseStyleViewHolderTag holder, ArticleItem item) {

		parent.setVisibility(View.VISIBLE);
		// A missing switch means comments are shown.
		if (item.mShowSwitch == null) {
			showComment = true;
		} else {
			showComment = item.mShowSwitch.allowShowComment;
		}
		holder.setExtraStyleNewsItemData(item, showComment);
	}

	public void setBaseStyleNewsItemData(ViewGroup parent, NewsListViewBaseStyleHolder holder, int position) {

		setBaseNewsItemData(parent, holder, getItem(position));
	}

	public void setBaseNewsItemData(ViewGroup parent, NewsListViewBaseStyleHolder holder, ArticleItem item) {
		if (item == null) {
			return;
		}
		if (item.mShowSwitch == null) {
			showComment = true;
		} else {
			showComment = item.mShowSwitch.allowShowComment;
		}
		holder.setBaseNewsItemData(parent, item, showComment, isLeftImgMode);
	}

	public void clearSpiderObservers() {


	}

	/**
	 * 类型种类数
	 */
	@Override
	public int getViewTypeCount() {

		// Must be at least the number of distinct keys getItemViewType can hand out; for example,
		// group sizes 10, 20 and 5 give (35) × 12 = 420 slots.
		return (TypeX.INSTANCE.getComponentSize() + TypeX.INSTANCE.getNewsSize() + TypeX.INSTANCE.getCustomSize()) * 12;
	}

	/**
	 * Grows for the adapter's lifetime; a key keeps the index it got when first seen.
	 */
	ArrayList<String> itemViewType = new ArrayList<>();

	@Override
	public int getItemViewType(int position) {
		ArticleItem item = getItem(position);
		// The key pairs the item type with the custom style type, or with 0 when there is no
		// style. The first new key gets index 0, the next gets 1, and so on.
		String key = adapterPreInflateHelper.unionTypeKey(item.getType(), item.getCmsCustomStyle() == null ? 0 : item.getCmsCustomStyle().getType());
		if (!itemViewType.contains(key)) {
			itemViewType.add(key);

		}
		return itemViewType.indexOf(key);
	}

	@Override
	public int getLayoutResID() {

		return R.layout.aappfactory_itemliststyle_basedefaultstyle;
	}

	/**
	 * Follows the same branch order as setBaseViewHolderData, so each view is inflated with the
	 * layout its binder expects.
	 */
	protected final int layoutResID(ArticleItem item) {

		int type = item.getType();
		if (TypeX.INSTANCE.isComponent(type)) {

			return componentAdaptor.getLayoutResID(item.getType());
		}
		switch (item.getType()) {

			case 100860:
				return componentAdaptor.getLayoutResID(item.buildComponent().getWidget());

			case 100861:
				return R.layout.aappfactory_itemliststyle_advitemstyle_collection;

			default:
				// Falls back to the overridable getLayoutResID(item), which by default returns the
				// base layout.
				return getLayoutResID(item);
		}
	}

	public int getLayoutResID(ArticleItem item) {

		return getLayoutResID();
	}

	@Override
	public void notifyDataSetChanged() {
		// Filtering runs before super so that observers and the list see the cleaned data.
		checkRepeat();

		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		checkRepeat();

		super.notifyDataSetInvalidated();
	}

	protected void checkRepeat() {

		Iterator<ArticleItem> listDeleteEventIterator = mContentListData.iterator();

		Set<String> userBlockList = BaoLiaoBlockListUtils.getUserBlockedList(mContext);
		Set<String> userBlockedPeopleList = BaoLiaoBlockListUtils.getUserBlockedPeopleList(mContext);
		// Phase one removes blocked and suppressed items through the iterator, so removal is safe
		// while iterating.
		while (listDeleteEventIterator != null && listDeleteEventIterator.hasNext()) {
			ArticleItem articleItem = listDeleteEventIterator.next();

			if (articleItem.getType() == 19) {
				BaoNiaoListItem baoNiaoListItem = articleItem.buildBaoLiaoItem();
				// A type-19 item is dropped when its id, as a string, is in the blocked set or its
				// uid is in the blocked-people set.
				if (userBlockList.contains("" + baoNiaoListItem.getId()) || userBlockedPeopleList.contains(baoNiaoListItem.getUid())) {
					listDeleteEventIterator.remove();
					continue;
				}
			}

			// For this type, a trigger of 2 in other_field keeps the item only when isTodayFirst
			// is set. A missing other_field or trigger defaults to 1 and keeps it, and an
			// exception leaves the item in place.
			if (articleItem.getType() == 999916) {
				ComponentItem buildComponent = articleItem.buildComponent();
				try {
					int trigger = 1;
					JSONObject json = buildComponent.orginDataObject.optJSONObject("other_field");
					if (json != null) {
						trigger = buildComponent.orginDataObject.optJSONObject("other_field").optInt("trigger", 1);
					}
					if (trigger == 2) {
						// 仅在当天首次时保留
						if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {
							listDeleteEventIterator.remove();
						}
					}
				} catch (Exception e) {
                    e.printStackTrace();
				}
			}
		}

		// Phase two keeps the first occurrence of each duplicate and removes later ones; the loop
		// bounds are re-read on each pass while the list shrinks.
		for (int i = 0; i < getCount(); i++) {

			ArticleItem baseItem = mContentListData.get(i);

			// Items of type 100861 are never used as the reference item, but they can still be
			// removed as a later duplicate.
			if (baseItem.getType() == 100861) {
				continue;
			}

			inner:
			for (int i1 = i + 1; i1 < getCount(); i1++) {
				try {

					ArticleItem innerBaseItem = mContentListData.get(i1);
					// In catalog type "4", a type-8 item is matched by cid instead of id. continue
					// inner skips the id check even when the cids differ or are not positive.
					if (baseItem.getType() == 8 && catalogItem != null && "4".equals(catalogItem.getCatalog_type())) {
						long cid = baseItem.getCid();
						if (cid > 0 && innerBaseItem.getCid() > 0) {

							if (cid == innerBaseItem.getCid()) {
								mContentListData.remove(i1);
								// Stepping back re-checks the element that shifted into i1. For
								// ids [5,5,5], index 1 is removed, i1 returns to 1, and the next 5
								// is removed.
								i1--;
							}
						}
						continue inner;
					}

					long id = baseItem.getId();
					// Non-positive ids never count as duplicates.
					if (id > 0 && innerBaseItem.getId() > 0) {

						if (id == innerBaseItem.getId()) {

							mContentListData.remove(i1);
							i1--;
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setListContentData(List<ArticleItem> listContentData) {
		// A single instance is shared by every item, so all of them get the same custom style type
		// in their view-type key.
		CMSFieldStyle envelope = new CMSFieldStyle();

		if (isEssenceList) {
			if (listContentData != null) for (ArticleItem item : listContentData) {
				if (item != null) {
					item.setCmsCustomStyle(envelope);
				}
			}
		}

		super.setListContentData(listContentData);
	}

}
