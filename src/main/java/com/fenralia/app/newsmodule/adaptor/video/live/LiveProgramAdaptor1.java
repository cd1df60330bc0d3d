/*
 * Adapter for a channel's program guide list. Each row shows the program's start time as HH:mm,
 * its name, a state icon and a playing animation. getView reuses rows through a tag-cached
 * ProgramHolder and styles each row from its guide state. The row at selectedIndex is treated as
 * the one playing when its state is replay or live. Colours are resolved once per constructor, and
 * isAudio hides the booking icon for upcoming programs.
 */
package com.fenralia.app.newsmodule.adaptor.video.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.utils.read.ReadPlayView4;

import java.util.List;

public class LiveProgramAdaptor1 extends LiveProgramAdaptor{

	/**
	 * This constructor sets the colours from the context.
	 * isAudio stays false.
	 */
	public LiveProgramAdaptor1(Context context, List<ProgramListItem> items) {
		super(context, items);
		highlightColor = ContextCompat.getColor(context, R.color.cctv7_red_light);
		nameColor = ContextCompat.getColor(context, R.color.c_222);
		timeColor = ContextCompat.getColor(context, R.color.color999999);
	}

	/**
	 * These hold resolved colour ints, not resource ids. The no-argument constructor leaves them
	 * at 0, which Android treats as fully transparent.
	 */
	int highlightColor;
	int nameColor;
	int timeColor;

	public boolean isAudio = false;

	/**
	 * This constructor takes no item list. The audio flag only affects the two upcoming-program
	 * states in getView.
	 */
	public LiveProgramAdaptor1(Context context, boolean isAudio) {
		super(context);
		highlightColor = ContextCompat.getColor(context, R.color.cctv7_red_light);
		nameColor = ContextCompat.getColor(context, R.color.c_222);
		timeColor = ContextCompat.getColor(context, R.color.color999999);
		this.isAudio = isAudio;
	}

	/**
	 * Sets no colours and no context of its own, so the colours stay 0 and isAudio stays false.
	 */
	public LiveProgramAdaptor1() {

	}


	/**
	 * Caches one row's view lookups. It is stored as the row's tag, so each recycled row looks its
	 * views up only once.
	 */
	class ProgramHolder{
		public ProgramHolder(View view){
			time = Utility.findViewById(view, R.id.time);
			programName = Utility.findViewById(view, R.id.programName);
			state = Utility.findViewById(view, R.id.tv_back_booking);
			readPlay = Utility.findViewById(view,R.id.readPlay);
			playView = Utility.findViewById(view, R.id.playView);
		}
		TextView time;
		TextView programName;
		ReadPlayView4 readPlay;
		View playView;
		ImageView state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout comes from getLayoutResID, so a subclass can change the row layout and
			// still reuse this binding. It is inflated without a parent.
			convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);
			convertView.setTag(new ProgramHolder(convertView));
		}
		ProgramHolder holder = (ProgramHolder) convertView.getTag();
		// Formats the start time on a 24-hour clock, for example 19:30.
		String timeText = DateParse.getDate(0, 0,0,0, getItem(position).getStarttime(), null,"HH:mm");
		holder.time.setText(timeText);
		holder.programName.setText(getItem(position).getName());

		ProgramListItem.GuideItemState state = getGuideItemState(position);
		// Each handled state sets the icon, play view, animation and both text colours, because a
		// recycled row would otherwise keep the previous row's look.
		switch (state) {
			// An upcoming program that is not booked. The final isAudio check overrides the first
			// visibility call, so audio lists never show the booking icon.
			case COMING_SOON:
				//预约中
				holder.state.setVisibility(View.VISIBLE);
				//预告
				holder.playView.setVisibility(View.GONE);
				holder.readPlay.pause();
				holder.state.setImageResource(R.drawable.tv_pro_list_4);
				//正常色彩
				holder.time.setTextColor(timeColor);
				holder.programName.setTextColor(nameColor);
				if (isAudio) {
					holder.state.setVisibility(View.GONE);
				} else {
					holder.state.setVisibility(View.VISIBLE);
				}
				break;
			// A booked program. It gets the same treatment as the case above with a different
			// icon, and audio lists also hide the icon.
			case APPOINTMENTED:
				//已预约,如果为音频，不显示
				holder.state.setVisibility(View.VISIBLE);
				//预告
				holder.playView.setVisibility(View.GONE);
				holder.readPlay.pause();
				holder.state.setImageResource(R.drawable.tv_pro_list_5);
				//正常色彩
				holder.time.setTextColor(timeColor);
				holder.programName.setTextColor(nameColor);
				if (isAudio) {
					holder.state.setVisibility(View.GONE);
				} else {
					holder.state.setVisibility(View.VISIBLE);
				}
				break;
			// A past program. The selected row hides the icon with INVISIBLE, so the row keeps its
			// space, then starts the playing animation and highlights both texts. Other rows show
			// the replay icon with normal colours.
			case REPLAY:
				holder.state.setVisibility(View.VISIBLE);
				if (position == selectedIndex) {
					//播放中
					holder.state.setVisibility(View.INVISIBLE);
					holder.playView.setVisibility(View.VISIBLE);
					holder.readPlay.start();
					holder.state.setImageResource(R.drawable.tv_pro_list_1);
					holder.time.setTextColor(highlightColor);
					holder.programName.setTextColor(highlightColor);
				} else {
					holder.state.setVisibility(View.VISIBLE);
					holder.playView.setVisibility(View.GONE);
					holder.readPlay.pause();
					holder.state.setImageResource(R.drawable.tv_pro_list_3);
					//正常色彩
					holder.time.setTextColor(timeColor);
					holder.programName.setTextColor(nameColor);
				}
				break;
			// Same rules as replay, but unselected rows get the live icon.
			case LIVE:
				holder.state.setVisibility(View.VISIBLE);
				if(position == selectedIndex){
					//播放中
					holder.state.setVisibility(View.INVISIBLE);
					holder.playView.setVisibility(View.VISIBLE);
					holder.readPlay.start();
					holder.state.setImageResource(R.drawable.tv_pro_list_1);
					holder.time.setTextColor(highlightColor);
					holder.programName.setTextColor(highlightColor);
				}else {
					holder.state.setVisibility(View.VISIBLE);
					holder.playView.setVisibility(View.GONE);
					holder.readPlay.pause();
					holder.state.setImageResource(R.drawable.tv_pro_list_2);
					//正常色彩
					holder.time.setTextColor(timeColor);
					holder.programName.setTextColor(nameColor);
				}
				break;
			// Any other state leaves the holder's views as they are.
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Delegates to ProgramListItem, which derives the state from the item at this position.
	 */
	private ProgramListItem.GuideItemState getGuideItemState(int position) {
		return ProgramListItem.getItemState(getItem(position));
	}

	/**
	 * Overrides the base adapter's row layout. getView inflates this layout for new rows.
	 */
	@Override
	public int getLayoutResID() {
		return R.layout.aappfactory_itemprogram1;
	}
}
