/*
 * Wraps a list of map points so it can travel in an Intent. writeToParcel stores the whole list as
 * one fastjson string, and CREATOR parses that string back into new ArticleListBean objects. The
 * receiver therefore gets fresh objects, not the sender's list.
 */
package com.fenralia.appcloud.project.gxapp.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** The map points of one place, handed to MapListActivity (kept in the parcel as their JSON text). */
public class MapListResponse implements Parcelable {
    private List<MapResponse.ReturnDataBean.ArticleListBean> listBeans;

    public MapListResponse(List<MapResponse.ReturnDataBean.ArticleListBean> listBeans) {
        this.listBeans = listBeans;
    }

    public List<MapResponse.ReturnDataBean.ArticleListBean> getListBeans() { return listBeans; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only listBeans is written, so it is the only state that survives the parcel.
        dest.writeString(JSON.toJSONString(listBeans));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapListResponse> CREATOR = new Creator<MapListResponse>() {
        @Override
        public MapListResponse createFromParcel(Parcel in) {
            // Reads back the single string written above, so reading and writing must stay in
            // step.
            return new MapListResponse(JSON.parseArray(in.readString(), MapResponse.ReturnDataBean.ArticleListBean.class));
        }

        @Override
        public MapListResponse[] newArray(int size) {
            return new MapListResponse[size];
        }
    };
}
