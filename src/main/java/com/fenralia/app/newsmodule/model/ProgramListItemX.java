/*
 * Extends a program-list entry with the urlBack, sid and jsonfile values that MediaProgramItem
 * exposes, and can copy a plain ProgramListItem's fields into itself.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.cloud.ijkplayersdk.obj.MediaProgramItem;

public class ProgramListItemX extends com.fenralia.app.model.news.ProgramListItem implements MediaProgramItem {

	/**
	 * Fixed so that serialized instances stay readable; changing it makes previously serialized
	 * data fail to load.
	 */
	private static final long serialVersionUID = 245933292699009309L;

	public  String urlBack;
	public  String sid;
	public  String jsonfile;

	public void setUrlBack(String urlBack) {
		this.urlBack = urlBack;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setJsonfile(String jsonfile) {
		this.jsonfile = jsonfile;
	}

	@Override
	public String getUrlBack() {
		return urlBack;
	}

	@Override
	public String getSid() {
		return sid;
	}

	@Override
	public String getJsonfile() {
		return jsonfile;
	}

	/**
	 * Copies eleven inherited fields from the given item. urlBack, sid and jsonfile are left
	 * unchanged and must be set separately, and a null argument throws.
	 */
	public void parse(com.fenralia.app.model.news.ProgramListItem programListItem) {
		this.channelid = programListItem.getChannelid();
		this.Description = programListItem.getDescription();
		this .endtime = programListItem.getEndtime();
		this.Id = programListItem.getId();
		this.isPlaying = programListItem.getIsPlaying();
		this.Length = programListItem.getLength();
		this.Name = programListItem.getName();
		this.PlayTime = programListItem.getPlayTime();
		this.starttime = programListItem.getStarttime();
		this.time = programListItem.getTime();
		this.url = programListItem.getUrl();
	}

}
