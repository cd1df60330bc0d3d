/*
 * Parses a drama video detail response into public fields. readFromJson delegates to
 * resolutionJson and only prints any exception it throws. resolutionJson stops after reading state
 * when state is false; otherwise it reads the metadata in data, appends each property entry to
 * mProperty, and fills mUrls from whichever of the mp4, vod or ts address arrays is present first.
 * resolutionAddress turns one address array into title and url pairs.
 */
package com.fenralia.app.newsmodule.drama;

import com.fenralia.app.assembly.interfaces.IJsonParsable;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DramaVideoHelper implements IJsonParsable {
	public boolean state;
	public String title;
	public String articleid;
	public String catalogid;
	public String logo;
	public String updatedtime;
	public boolean lastupdate;
	public boolean updated;
	public int no;
	public String code;
	/**
	 * Never cleared, so parsing a second response into the same instance appends its properties
	 * after the earlier ones.
	 */
	ArrayList<Property> mProperty = new ArrayList<>();
	public boolean isComment;
	public int commentCount;
	public String duration;
	public Urls mUrls;
	public String poster;
	//json对象
	public JSONArray mp4Json;

	public static class Property {
		public int no;
		public String value;
		public String title;
		public String code;
		public String id;
	}

	public void resolutionJson(JSONObject jsonObject) throws Exception {

		state = jsonObject.optBoolean("state");
		if (!state) {
			return;
		}
		// getJSONObject throws when data is absent; readFromJson catches that, leaving state as
		// the only field set.
		JSONObject data = jsonObject.getJSONObject("data");
		// A missing isComment defaults to 1, so comments count as enabled unless the server sends
		// another value, e.g. 0 gives false.
		int isComment1 = data.optInt("isComment", 1);
		isComment = isComment1 == 1;
		commentCount = data.optInt("commentCount", 0);
		articleid = data.optString("articleid");
		catalogid = data.optString("catalogid");
		duration = data.optString("duration");
		logo = data.optString("logo");
		title = data.optString("title");
		updatedtime = data.optString("updatedtime");
		lastupdate = data.optBoolean("lastupdate");
		updated = data.optBoolean("updated");
		no = data.optInt("no");
		if (data.has("property")) {
			JSONArray property = data.getJSONArray("property");
			for (int i = 0; i < property.length(); i++) {
				JSONObject jsonObject1 = property.getJSONObject(i);
				Property property1 = new Property();
				property1.code = jsonObject1.optString("code");
				property1.id = jsonObject1.optString("id");
				property1.title = jsonObject1.optString("title");
				property1.value = jsonObject1.optString("value");
				property1.no = jsonObject1.optInt("no");
				mProperty.add(property1);
			}
		}
		if (data.has("urls")) {
			mUrls = new Urls();
			JSONObject urls = data.getJSONObject("urls");
			poster = urls.optString("poster","");
			// Only one list is filled, checked in the order mp4, vod, ts; when mp4Address exists,
			// vodAddress and tsAddress stay null even if sent. mp4Json keeps the raw mp4 array and
			// is set only in this branch.
			if (urls.has("mp4Address")) {
				mUrls.mp4Address = resolutionAddress(urls.getJSONArray("mp4Address"));
				mp4Json = urls.getJSONArray("mp4Address");
			} else if (urls.has("vodAddress")) {
				mUrls.vodAddress = resolutionAddress(urls.getJSONArray("vodAddress"));
			} else if (urls.has("tsAddress")) {
				mUrls.tsAddress = resolutionAddress(urls.getJSONArray("tsAddress"));
			}
		}

	}


	/**
	 * An element that is not an object makes getJSONObject throw, which aborts the whole list; a
	 * missing title or url becomes an empty string through optString.
	 */
	public ArrayList<Address> resolutionAddress(JSONArray mp4Address) throws Exception {
		ArrayList<Address> list = new ArrayList<>();
		for (int i = 0; i < mp4Address.length(); i++) {
			Address address = new Address();
			JSONObject jsonObject = mp4Address.getJSONObject(i);
			address.title = jsonObject.optString("title");
			address.url = jsonObject.optString("url");
			list.add(address);
		}
		return list;
	}

	public static class Urls {
		public ArrayList<Address> mp4Address;
		public ArrayList<Address> vodAddress;
		public ArrayList<Address> tsAddress;
	}

	public static class Address {
		public String title;
		public String url;
	}

	@Override
	public void readFromJson(JSONObject jsonObject) {
		try {
			resolutionJson(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseHeader(Header[] headers) {

	}
}
