/*
 * Base list adapter that keeps its items in its own ArrayList; the setters copy a caller's list
 * into it rather than holding that list, and subclasses still supply getView.
 */
package com.fenralia.app.model.adaptor;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdaptor<E> extends BaseAdapter {

	/**
	 * Never reassigned here, so getListContentData hands out the live list and edits made through
	 * it change the adapter directly.
	 */
	protected List<E> mContentListData = new ArrayList<E>();// List集合

	public List<E> getListContentData() {
		return mContentListData;
	}

	protected Context mContext;

	/**
	 * 为Adapter调用setContext变相的初始化
	 */
	public BaseAdaptor() {

	}

	public BaseAdaptor(Context context) {
		this.mContext = context;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list is ignored and the old contents stay; no change notification is sent.
	 */
	public void setListContentData(List<E> list) {
		if (list != null) {
			mContentListData.clear();
			mContentListData.addAll(list);
		}
	}

	public void setListData(List<E> list) {
		if (list != null) {
			mContentListData.clear();
			mContentListData.addAll(list);
		}
	}

	/**
	 * Delegates to setListContentData, so a null list leaves the adapter empty.
	 */
	public BaseAdaptor(Context mContext, List<E> listData) {
		this(mContext);
		setListContentData(listData);
	}

	public int getCount() {
		if (mContentListData != null) {
			return mContentListData.size();
		}

		return 0;
	}

	@Override
	public E getItem(int position) {

		if (mContentListData != null && mContentListData.size() > 0) {
			if (position < mContentListData.size()) {
				return mContentListData.get(position);
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
