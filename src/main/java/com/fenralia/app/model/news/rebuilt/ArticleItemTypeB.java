/*
 * Implements ArticleItemType for an item that holds a type string and a list of ArticleItemTypeA
 * entries, and getElements and getContent both return that same list. The Parcel holds the type
 * followed by the content list, and the Parcel constructor reads them in that order.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleItemTypeB implements Parcelable,ArticleItemType {
    public JSONObject orginDataObject;
    //item类型
    private String type;
    //内容列表
    private ArrayList<ArticleItemTypeA> content;
    ArticleItemTypeB(){
    }

    /**
     * Returns the content list itself, not a copy, so any change the caller makes shows up in this
     * item.
     */
    @Override
    public ArrayList<ArticleItemTypeA> getElements() {
        return content;
    }


    @Override
    public void setOrginDataObject(JSONObject orginDataObject) {
        this.orginDataObject = orginDataObject;
    }

    protected ArticleItemTypeB(Parcel in) {
        type = in.readString();
        // createTypedArrayList rebuilds each entry with ArticleItemTypeA.CREATOR and returns null
        // when a null list was written.
        content = in.createTypedArrayList(ArticleItemTypeA.CREATOR);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ArticleItemTypeA> getContent() {
        return content;
    }

    public void setContent(ArrayList<ArticleItemTypeA> content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItemTypeB> CREATOR = new Creator<ArticleItemTypeB>() {
        @Override
        public ArticleItemTypeB createFromParcel(Parcel in) {
            return new ArticleItemTypeB(in);
        }

        @Override
        public ArticleItemTypeB[] newArray(int size) {
            return new ArticleItemTypeB[size];
        }
    };
}
