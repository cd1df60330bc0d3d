/*
 * Holds one dynamic, parsed by Gson from the server and passed between screens as a Parcelable;
 * LanmeLorItemClick puts it into an Intent under "data". setPressNumber and setHasPress are the
 * only setters, and they change the like count and the like flag in place. All other fields keep
 * their parsed or unparcelled values. isArticleItem, isComponent and getComponentModel answer
 * IRecyclerViewComponent.
 */
package com.lanmelor.model.listitem;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.fenralia.app.model.adaptor.IRecyclerViewComponent;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;

/**
 * A dynamic of a followed self-media account (the attention list, its detail): who posted it,
 * what it says (dynamicContentDto, or the article it shares), its counts and the user's like.
 * dynamicType picks the row: 1 text, 2 images, 3 video, 5 a published article.
 * otherUse holds a row's state on the phone only (e.g. its list position); it is not sent.
 */
public class LanmeLorListItem implements Parcelable, IRecyclerViewComponent {
    private String dynamicId;
    private int dynamicType;
    private String userId;
    private String userNickName;
    private String userImage;
    private String authorIconUrl;
    private String description;
    private String createTime_formate;
    private int commentNumber;
    private int readNumber;
    private int pressNumber;
    /**
     * This is the count as text, as the server sent it; setPressNumber does not update it.
     */
    private String pressNumber_formate;
    private boolean hasPress;
    private boolean hasAttention;
    /** the raw text of the dynamic, a link in it marked as <addrlink>..</addrlink> */
    private String dynamicContent;
    private DynamicContentDto dynamicContentDto;
    private String userDetailShareUrl;
    private String dynamicDetailShareUrl;
    private ArticleItem articleItem;
    /**
     * The initializer runs in both constructors, so an item rebuilt from a Parcel starts with a
     * new, empty array and none of the row state it had before.
     */
    public transient SparseArray<Object> otherUse = new SparseArray<>();

    public LanmeLorListItem() {
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    /**
     * Returns the same value as getDynamicType.
     */
    public int getItemType() {
        return dynamicType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getAuthorIconUrl() {
        return authorIconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime_formate() {
        return createTime_formate;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public int getPressNumber() {
        return pressNumber;
    }

    public void setPressNumber(int pressNumber) {
        this.pressNumber = pressNumber;
    }

    public String getPressNumber_formate() {
        return pressNumber_formate;
    }

    public boolean getHasPress() {
        return hasPress;
    }

    public void setHasPress(boolean hasPress) {
        this.hasPress = hasPress;
    }

    public boolean getHasAttention() {
        return hasAttention;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public DynamicContentDto getDynamicContentDto() {
        return dynamicContentDto;
    }

    public String getUserDetailShareUrl() {
        return userDetailShareUrl;
    }

    public String getDynamicDetailShareUrl() {
        return dynamicDetailShareUrl;
    }

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    /** A dynamic that shares an article shows (and opens) that article */
    @Override
    public boolean isArticleItem() {
        return articleItem != null;
    }

    /**
     * An item is never a component, so getComponentModel has no model to give and returns null.
     */
    @Override
    public boolean isComponent() {
        return false;
    }

    @Override
    public ComponentItem getComponentModel() {
        return null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must go in at the same place in the other, or every value after it is read from the wrong
     * bytes.
     */
    protected LanmeLorListItem(Parcel in) {
        dynamicId = in.readString();
        dynamicType = in.readInt();
        userId = in.readString();
        userNickName = in.readString();
        userImage = in.readString();
        authorIconUrl = in.readString();
        description = in.readString();
        createTime_formate = in.readString();
        commentNumber = in.readInt();
        readNumber = in.readInt();
        pressNumber = in.readInt();
        pressNumber_formate = in.readString();
        // Booleans travel as one byte, 1 for true, and any nonzero byte reads back as true.
        hasPress = in.readByte() != 0;
        hasAttention = in.readByte() != 0;
        dynamicContent = in.readString();
        // Passing the nested class's loader lets the framework find its CREATOR. A null written by
        // writeParcelable reads back as null, so an item with no content or no article survives
        // the trip.
        dynamicContentDto = in.readParcelable(DynamicContentDto.class.getClassLoader());
        userDetailShareUrl = in.readString();
        dynamicDetailShareUrl = in.readString();
        articleItem = in.readParcelable(ArticleItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dynamicId);
        dest.writeInt(dynamicType);
        dest.writeString(userId);
        dest.writeString(userNickName);
        dest.writeString(userImage);
        dest.writeString(authorIconUrl);
        dest.writeString(description);
        dest.writeString(createTime_formate);
        dest.writeInt(commentNumber);
        dest.writeInt(readNumber);
        dest.writeInt(pressNumber);
        dest.writeString(pressNumber_formate);
        dest.writeByte((byte) (hasPress ? 1 : 0));
        dest.writeByte((byte) (hasAttention ? 1 : 0));
        dest.writeString(dynamicContent);
        // writeParcelable stores the class name and then calls the nested object's own
        // writeToParcel, so DynamicContentDto and ArticleItem must stay Parcelable.
        dest.writeParcelable(dynamicContentDto, flags);
        dest.writeString(userDetailShareUrl);
        dest.writeString(dynamicDetailShareUrl);
        dest.writeParcelable(articleItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks up this static field to rebuild items from a Parcel, such as the "data"
     * extra that LanmeLorItemClick puts into its Intent.
     */
    public static final Creator<LanmeLorListItem> CREATOR = new Creator<LanmeLorListItem>() {
        @Override
        public LanmeLorListItem createFromParcel(Parcel in) {
            return new LanmeLorListItem(in);
        }

        @Override
        public LanmeLorListItem[] newArray(int size) {
            return new LanmeLorListItem[size];
        }
    };
}
