/*
 * Grid adapter for channels outside the user's list, drawing each as a text cell. One pending
 * position can be drawn blank so a moving snapshot can land on it: addItem and pendingRemove set
 * it, remove and clearPendingPositionAndNotify reset it to -1, and each call redraws the grid.
 */
package com.fenralia.app.xnav;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.xnav.room.NavChannel;

import java.util.List;

/**
 * 其它栏目的GridView数据适配器
 */
public class OtherAdapterX extends BaseAdapter {
	public List<NavChannel> moreChannelList;
	private List<NavChannel> channelList;
	/**
	 * 上下文
	 */
	private Context context;
	private TextView item_text;
	private int color1 = Color.parseColor("#333333");
	private int color2 = Color.parseColor("#999999");
	/**
	 * Index whose text is drawn empty, or -1 for none.
	 */
	private int pendingPosition = -1;

	public OtherAdapterX(Context context, List<NavChannel> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	@Override
	public NavChannel getItem(int position) {
		return (channelList == null || channelList.size() == 0) ? null : channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_other_item, null);
		item_text = convertView.findViewById(R.id.text_item);

		NavChannel channel = getItem(position);

		item_text.setText(channel.getName());

		if (position == pendingPosition) {
			item_text.setText("");
		}

		// Type 4 channels use the lighter gray.
		if (channel.getSnavigate_type() == 4) {
			item_text.setTextColor(color2);
		} else {
			item_text.setTextColor(color1);
		}

		return convertView;
	}

	public void clearPendingPositionAndNotify() {
		pendingPosition = -1;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		pendingPosition = -1;
		channelList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * An index at or past the end appends; the pending slot is wherever the item lands, so with 3
	 * items and index 5 the item is appended at 3 and pendingPosition becomes 3.
	 */
	public void addItem(NavChannel objects, int finalPosition) {

		if (finalPosition >= channelList.size()) {

			pendingPosition = channelList.size();

			channelList.add(objects);
		} else {

			pendingPosition = finalPosition;

			channelList.add(finalPosition, objects);
		}

		notifyDataSetChanged();
	}

	public void pendingRemove(int position) {
		pendingPosition = position;
		notifyDataSetChanged();
	}

	public List<NavChannel> getChannelList() {
		return channelList;
	}
}
