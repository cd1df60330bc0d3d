/*
 * Describes one item in the top area of the home screen, such as a logo, a search box or an icon.
 * It keeps several string and int settings and passes them through a Parcel. Parcel order differs
 * from declaration order: search_range and search_content follow url, and logo_live comes last.
 * The Parcel constructor mirrors that exact sequence. Several switches that read like numbers or
 * yes/no flags are stored as Strings, so callers compare text, not ints.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;

//app首页头部布局 logo 搜索、扫码、消息等icon集合实体
public class TopBarItem implements Parcelable {

    /**
     * A String, so the 0 or 1 described here is compared as text.
     */
    private String type;//logo样式: 0=图片，1=文字
    private String content;//文字内容
    private int style;//样式
    private int search_range;//搜索框来源: 1=门户，2=商城(type搜索框必填)
    /**
     * The initializer of 0 applies only to the no-arg constructor. The Parcel constructor
     * overwrites it with whatever int was written.
     */
    private int search_content = 0;//搜索框最终内容:1=当前搜索范围，2=最近搜索的词，3=搜索热词(type搜索框必填)
    private String logo;//logo大图: 图片地址或文字内容
    /**
     * Holds the text values yes or no, with no check here, so any other string or null is kept as
     * is.
     */
    private String click;//是否可点击: yes=能点击，no=不能点击
    private String font_color;
    private String file;//是否有图片
    private String url;//点击事件
    private String logo_live;//后台配置的 Logo图标 的样式为文字时传logo_live时为直播中的logo，或者后台配置logo时传了直播中的配图logo_live

    public String getLogo_live() {
        return logo_live;
    }

    public void setLogo_live(String logo_live) {
        this.logo_live = logo_live;
    }

    /**
     * The no-arg constructor leaves every String null and every int 0, so the fields are filled by
     * setters afterwards.
     */
    public TopBarItem(){}
    /**
     * Reads eleven values in writeToParcel's order. Moving search_range up next to style in only
     * one of the two methods would shift every later string.
     */
    protected TopBarItem(Parcel in) {
        type = in.readString();
        content = in.readString();
        style = in.readInt();
        logo = in.readString();
        click = in.readString();
        font_color = in.readString();
        file = in.readString();
        url = in.readString();
        search_range = in.readInt();
        search_content = in.readInt();
        logo_live = in.readString();
    }

    public int getSearch_content() {
        return search_content;
    }

    public void setSearch_content(int search_content) {
        this.search_content = search_content;
    }

    public int getSearch_range() {
        return search_range;
    }

    public void setSearch_range(int search_range) {
        this.search_range = search_range;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
        dest.writeInt(style);
        dest.writeString(logo);
        dest.writeString(click);
        dest.writeString(font_color);
        dest.writeString(file);
        dest.writeString(url);
        dest.writeInt(search_range);
        // Written after url and before logo_live, matching the reads in the Parcel constructor.
        dest.writeInt(search_content);
        dest.writeString(logo_live);

    }

    public void setType(String type){
        this.type=type;
    }
    public String getType(){
        return type;
    }

    public void setContent(String content){
        this.content=content;
    }
    public String getContent(){
        return content;
    }


    public void setStyle(int style){
        this.style=style;
    }
    public int getStyle(){
        return style;
    }

    public void setLogo(String logo){
        this.logo=logo;
    }
    public String getLogo(){
        return logo;
    }

    public void setClick(String click){
        this.click=click;
    }
    public String getClick(){
        return click;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances and to
     * allocate typed arrays.
     */
    public static final Creator<TopBarItem> CREATOR = new Creator<TopBarItem>() {
        @Override
        public TopBarItem createFromParcel(Parcel in) {
            return new TopBarItem(in);
        }

        @Override
        public TopBarItem[] newArray(int size) {
            return new TopBarItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written.
        return 0;
    }
}
