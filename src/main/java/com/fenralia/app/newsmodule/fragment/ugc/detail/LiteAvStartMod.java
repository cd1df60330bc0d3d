package com.fenralia.app.newsmodule.fragment.ugc.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;

/**
 * 短视频详情页的启动参数：要播放的条目、当前页码、起播位置、最多播放条数，
 * 以及继续翻页时用的导航 id 或短视频栏目（都为空时不翻页）。通过 Intent 的 "MOD" 传递。
 */
public class LiteAvStartMod implements Parcelable {

    public ArrayList<ArticleItem> items;
    public int pageIndex;
    public int position;
    public int limitVideoCount;
    public String navigateId;
    public LiteAvCatalog catalog;

    public LiteAvStartMod(ArrayList<ArticleItem> items, int pageIndex, int position, int limitVideoCount,
                          String navigateId, LiteAvCatalog catalog) {
        this.items = items == null ? new ArrayList<>() : items;
        this.pageIndex = pageIndex;
        this.position = position;
        this.limitVideoCount = limitVideoCount;
        this.navigateId = navigateId;
        this.catalog = catalog;
    }

    protected LiteAvStartMod(Parcel in) {
        items = in.createTypedArrayList(ArticleItem.CREATOR);
        pageIndex = in.readInt();
        position = in.readInt();
        limitVideoCount = in.readInt();
        navigateId = in.readString();
        catalog = in.readParcelable(LiteAvCatalog.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeInt(pageIndex);
        dest.writeInt(position);
        dest.writeInt(limitVideoCount);
        dest.writeString(navigateId);
        dest.writeParcelable(catalog, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiteAvStartMod> CREATOR = new Creator<LiteAvStartMod>() {
        @Override
        public LiteAvStartMod createFromParcel(Parcel in) {
            return new LiteAvStartMod(in);
        }

        @Override
        public LiteAvStartMod[] newArray(int size) {
            return new LiteAvStartMod[size];
        }
    };
}
