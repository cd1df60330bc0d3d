package com.fenralia.app.model.news;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One entry of a live channel's programme guide. Times are "yyyy-MM-dd HH:mm:ss" texts
 * (starttime/endtime from the cms, startDateTime/endDateTime from the channel programme api).
 */
public class ProgramListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Where a programme stands against the current time.
	 */
	public enum GuideItemState {
		/** over: can be played back */
		REPLAY,
		/** running now */
		LIVE,
		/** not started, not booked */
		COMING_SOON,
		/** not started, booked */
		APPOINTMENTED
	}

	protected int Id;
	protected String Name;
	protected String Description;
	protected String channelid;
	protected String starttime;
	protected String endtime;
	protected String Length;
	protected String PlayTime;
	protected String time;
	protected String url;
	protected int isPlaying = 1;
	protected String startDateTime;
	protected String endDateTime;
	protected String state;
	/** image shown over the player while the programme may not be played */
	public String placeholder;
	/** chosen in a programme list (the one playing or picked) */
	public boolean selected;
	/** look-back: above 0 a time in ms to play from, -1 back to live, 0 the programme itself */
	protected long playerStart;
	protected boolean appointment;
	protected int appointmentId;

	/**
	 * REPLAY once the end has passed, LIVE from start to end, else APPOINTMENTED or COMING_SOON as
	 * booked. A programme with no readable start counts as coming.
	 */
	public static GuideItemState getItemState(ProgramListItem item) {
		long start = item.getStartLong();
		long end = item.getEndLong();
		long now = System.currentTimeMillis();
		if (start > 0 && now >= start) {
			if (end > 0 && now > end) {
				return GuideItemState.REPLAY;
			}
			return GuideItemState.LIVE;
		}
		return item.isAppointment() ? GuideItemState.APPOINTMENTED : GuideItemState.COMING_SOON;
	}

	private static long toMillis(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public long getStartLong() {
		return toMillis(TextUtils.isEmpty(starttime) ? startDateTime : starttime);
	}

	public long getEndLong() {
		return toMillis(TextUtils.isEmpty(endtime) ? endDateTime : endtime);
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getPlayTime() {
		return PlayTime;
	}

	public void setPlayTime(String playTime) {
		PlayTime = playTime;
	}

	/** the placeholder image: set when the programme may not be played (e.g. for copyright) */
	public String getImageUrl() {
		return placeholder;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(int isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getPlayerStart() {
		return playerStart;
	}

	public void setPlayerStart(long playerStart) {
		this.playerStart = playerStart;
	}

	public boolean isAppointment() {
		return appointment;
	}

	public void setAppointment(boolean appointment) {
		this.appointment = appointment;
	}

	public int getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(int appointmentId) {
		this.appointmentId = appointmentId;
	}
}
