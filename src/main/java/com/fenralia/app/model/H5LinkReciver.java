/*
 * Parses a link-list response. After the base class sets state, a true state fills h5LinkItems
 * from the data array through fastjson and reads member_img, the two icon flags and md5. When
 * state is false, all fields keep their defaults.
 */
package com.fenralia.app.model;

import com.fenralia.app.model.news.BaseMessageReciver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5LinkReciver extends BaseMessageReciver {

	public List<H5LinkItem> h5LinkItems;
	private String member_img;
	private int is_show_message_icon;
	private int is_show_publish_icon;
	private String md5;

	public int getIs_show_publish_icon() {
		return is_show_publish_icon;
	}

	@Override
	public void readFromJson(JSONObject object) throws JSONException {
		super.readFromJson(object);
		if(state){
			JSONArray array = object.optJSONArray("data");
			if(array!=null){
				h5LinkItems=com.alibaba.fastjson.JSONArray.parseArray(""+array.toString(),H5LinkItem.class);
			}
			// getString throws JSONException if member_img is absent, which ends parsing before
			// the flags and md5 are read.
			member_img=object.getString("member_img");
			// Both flags are reset to 0 if either one is missing or not an int, even when the
			// first was read successfully.
			try {
				is_show_message_icon=object.getInt("is_show_message_icon");
				is_show_publish_icon=object.getInt("is_show_publish_icon");
			}catch (Exception E){
				is_show_message_icon=0;
				is_show_publish_icon=0;
			}

			md5=object.optString("md5");
		}
	}

	public String getMember_img() {
		return member_img;
	}

	public String getMd5() {
		return md5;
	}

	public int getIs_show_message_icon() {
		return is_show_message_icon;
	}
}
