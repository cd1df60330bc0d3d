package com.fenralia.app.newsmodule.model;

/**
 * One video in the offline cache queue, as DownloadDB keeps it: types "0" still needs its play url
 * resolved (url then holds the article id, tagId the catalog id), rate is the index of the chosen
 * quality; an episode of a drama carries isXj, the drama name (xjName) and its id (xjID).
 */
public class DownLoad {

	private String id;
	private String names;
	private String types;
	private String url;
	private String tagId;
	private String rate;
	private String isXj;
	private String xjName;
	private String xjID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getIsXj() {
		return isXj;
	}

	public void setIsXj(String isXj) {
		this.isXj = isXj;
	}

	public String getXjName() {
		return xjName;
	}

	public void setXjName(String xjName) {
		this.xjName = xjName;
	}

	public String getXjID() {
		return xjID;
	}

	public void setXjID(String xjID) {
		this.xjID = xjID;
	}
}
