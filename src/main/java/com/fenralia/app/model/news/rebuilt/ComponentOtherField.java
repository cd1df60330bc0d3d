/*
 * Holds one component's display settings as 49 plain fields, 21 strings and 28 ints, and carries
 * them across an Android Parcel. Setters and getters store and return values as given, with no
 * checks or conversion. writeToParcel writes every field in one fixed order. The Parcel
 * constructor, which CREATOR calls, and readFromParcel, which refills an existing instance, read
 * that same order back. All three sequences must change together: a field added, removed,
 * reordered or switched between int and String in one but not the others shifts every later read
 * onto the wrong value.
 */
package com.fenralia.app.model.news.rebuilt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable is how Android moves this object through Intents, Bundles and saved state. The Parcel
 * carries no field names, only values in order, so the field order set in writeToParcel is the
 * real format.
 */
public class ComponentOtherField  implements Parcelable {
    /**
     * These eight private fields can only be reached through their getters and setters. Strings
     * may be null: writeString and readString both handle null, so a null written comes back as
     * null.
     */
    private String bg_img;
    private String imgUrl;
    /**
     * Ints default to 0 on a new instance, so an unset flag or size is written and read back as 0,
     * not as a missing value.
     */
    private int width_as_screen;
    private String font_default_color;
    private String font_selected_color;
    private int is_selected_underline;
    private int font_default_size;
    private int font_selected_size;

    /**
     * The package-private fields from here on can also be read and written directly by other
     * classes in this package, which skips the setters. The setters do nothing more than assign,
     * so the result is the same either way.
     */
    int more_position;//更多位置
    String title_icon;//标题图标
    String more_name;//更多名称
    /**
     * ratio_x and ratio_y are stored as two separate ints with no range check. A pair such as 16
     * and 9, or 0 and 0, is written and read back exactly as given.
     */
    int ratio_x;//比例X
    int ratio_y;//比例Y
    int title_color_type;//标题颜色样式
    String title_color;//标题颜色
    int is_show_underline;//是否显示底线
    String underline_color;//底线颜色

    int  hava_title_line;//是否显示标题线底线
    int title_line;//标题行长
    int is_loop;//是否循环
    int is_auto;//是否自动播放
    int keep_time;//保持时长
    int title_position;//标题位置
    int page_position;//分页位置
    /**
     * font_size is a String, while font_default_size and font_selected_size are ints. Its writer
     * and readers therefore use writeString and readString, and changing its type means changing
     * all three places.
     */
    String font_size;//字体大小
    String content;//内容
    String font_color;//字体颜色
    String background_img;//背景图片
    int is_show_bottom_more;//是否显示底部关联
    String bottom_more_name;//底部更多名称
    /**
     * Only the no-argument constructor and the setters keep this "1" default. The Parcel
     * constructor overwrites it with whatever was written. If it was written as null, it comes
     * back null, not "1".
     */
    public  String is_auto_content_title="1";//是否自动匹配关联内容标题
    public  String is_auto_content_pic="1";//是否自动匹配关联图集图片

    /**
     * These two fields are public and also have getters and setters, so they can change from
     * outside the package without any call.
     */
    public String content_title;//关联内容标题
    public String content_pic;//关联内容图片

    int more_read_total;//关联查看更多
    int article_show_style;//组件内关联文章显示样式
    int is_title_read;//标题已读显示
    int element_cover;//元素遮盖显示
    int small_pic;//小图展示
    int vertical_space;//竖间距
    int horizontal_space;//横间距
    String over_pic_pos;//图片标准显示
    String over_pic_align;//覆盖图片标题对齐方式
    String is_title_over_pic;//标题覆盖图片
    String over_pic_size;//覆盖图片样式
    int is_spreadfull;//是否竖排

    /**
     * The last three ints come after is_spreadfull in all three parcel sequences, so new fields
     * are easiest to add after article_title_is_show in each one.
     */
    int article_show_source;
    int article_show_reads;

    int article_title_is_show;

    /**
     * Leaves every int at 0 and every String null, except the two "1" defaults. This is the
     * constructor for building an instance in code; the Parcel constructor is used for
     * unmarshalling.
     */
    public ComponentOtherField() {
    }

    /**
     * Each getter returns the stored value or reference as is, and each setter assigns without
     * checks. A String set here is held by reference, not copied.
     */
    public int getArticle_title_is_show() {
        return article_title_is_show;
    }

    public void setArticle_title_is_show(int article_title_is_show) {
        this.article_title_is_show = article_title_is_show;
    }

    public int getArticle_show_reads() {
        return article_show_reads;
    }

    public void setArticle_show_reads(int article_show_reads) {
        this.article_show_reads = article_show_reads;
    }

    public int getArticle_show_source() {
        return article_show_source;
    }

    public void setArticle_show_source(int article_show_source) {
        this.article_show_source = article_show_source;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWidth_as_screen() {
        return width_as_screen;
    }

    public void setWidth_as_screen(int width_as_screen) {
        this.width_as_screen = width_as_screen;
    }

    public String getFont_default_color() {
        return font_default_color;
    }

    public void setFont_default_color(String font_default_color) {
        this.font_default_color = font_default_color;
    }

    public String getFont_selected_color() {
        return font_selected_color;
    }

    public void setFont_selected_color(String font_selected_color) {
        this.font_selected_color = font_selected_color;
    }

    public int getIs_selected_underline() {
        return is_selected_underline;
    }

    public void setIs_selected_underline(int is_selected_underline) {
        this.is_selected_underline = is_selected_underline;
    }

    public int getFont_default_size() {
        return font_default_size;
    }

    public void setFont_default_size(int font_default_size) {
        this.font_default_size = font_default_size;
    }

    public int getFont_selected_size() {
        return font_selected_size;
    }

    public void setFont_selected_size(int font_selected_size) {
        this.font_selected_size = font_selected_size;
    }

    public int getMore_position() {
        return more_position;
    }

    public void setMore_position(int more_position) {
        this.more_position = more_position;
    }

    public String getTitle_icon() {
        return title_icon;
    }

    public void setTitle_icon(String title_icon) {
        this.title_icon = title_icon;
    }

    public String getMore_name() {
        return more_name;
    }

    public void setMore_name(String more_name) {
        this.more_name = more_name;
    }

    public int getRatio_x() {
        return ratio_x;
    }

    public void setRatio_x(int ratio_x) {
        this.ratio_x = ratio_x;
    }

    public int getRatio_y() {
        return ratio_y;
    }

    public void setRatio_y(int ratio_y) {
        this.ratio_y = ratio_y;
    }

    public int getTitle_color_type() {
        return title_color_type;
    }

    public void setTitle_color_type(int title_color_type) {
        this.title_color_type = title_color_type;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public int getIs_show_underline() {
        return is_show_underline;
    }

    public void setIs_show_underline(int is_show_underline) {
        this.is_show_underline = is_show_underline;
    }

    public String getUnderline_color() {
        return underline_color;
    }

    public void setUnderline_color(String underline_color) {
        this.underline_color = underline_color;
    }

    public int getHava_title_line() {
        return hava_title_line;
    }

    public void setHava_title_line(int hava_title_line) {
        this.hava_title_line = hava_title_line;
    }

    public int getTitle_line() {
        return title_line;
    }

    public void setTitle_line(int title_line) {
        this.title_line = title_line;
    }

    public int getIs_loop() {
        return is_loop;
    }

    public void setIs_loop(int is_loop) {
        this.is_loop = is_loop;
    }

    public int getIs_auto() {
        return is_auto;
    }

    public void setIs_auto(int is_auto) {
        this.is_auto = is_auto;
    }

    public int getKeep_time() {
        return keep_time;
    }

    public void setKeep_time(int keep_time) {
        this.keep_time = keep_time;
    }

    public int getTitle_position() {
        return title_position;
    }

    public void setTitle_position(int title_position) {
        this.title_position = title_position;
    }

    public int getPage_position() {
        return page_position;
    }

    public void setPage_position(int page_position) {
        this.page_position = page_position;
    }

    /**
     * Returns font_size as stored, with no parsing. A value such as "14" stays text, and any
     * conversion to a number happens in the caller.
     */
    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public int getIs_show_bottom_more() {
        return is_show_bottom_more;
    }

    public void setIs_show_bottom_more(int is_show_bottom_more) {
        this.is_show_bottom_more = is_show_bottom_more;
    }

    public String getBottom_more_name() {
        return bottom_more_name;
    }

    public void setBottom_more_name(String bottom_more_name) {
        this.bottom_more_name = bottom_more_name;
    }

    /**
     * Returns the String flag, which starts as "1" on a new instance but can be null after
     * unmarshalling or after a setter call with null.
     */
    public String getIs_auto_content_title() {
        return is_auto_content_title;
    }

    public void setIs_auto_content_title(String is_auto_content_title) {
        this.is_auto_content_title = is_auto_content_title;
    }

    public String getIs_auto_content_pic() {
        return is_auto_content_pic;
    }

    public void setIs_auto_content_pic(String is_auto_content_pic) {
        this.is_auto_content_pic = is_auto_content_pic;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getContent_pic() {
        return content_pic;
    }

    public void setContent_pic(String content_pic) {
        this.content_pic = content_pic;
    }


    /**
     * From here down the fields have plain pass-through accessors, like those above. Their order
     * in the parcel sequences follows the declaration order.
     */
    public int getMore_read_total() {
        return more_read_total;
    }

    public void setMore_read_total(int more_read_total) {
        this.more_read_total = more_read_total;
    }

    public int getArticle_show_style() {
        return article_show_style;
    }

    public void setArticle_show_style(int article_show_style) {
        this.article_show_style = article_show_style;
    }

    public int getIs_title_read() {
        return is_title_read;
    }

    public void setIs_title_read(int is_title_read) {
        this.is_title_read = is_title_read;
    }

    public int getElement_cover() {
        return element_cover;
    }

    public void setElement_cover(int element_cover) {
        this.element_cover = element_cover;
    }

    public int getSmall_pic() {
        return small_pic;
    }

    public void setSmall_pic(int small_pic) {
        this.small_pic = small_pic;
    }

    public int getVertical_space() {
        return vertical_space;
    }

    public void setVertical_space(int vertical_space) {
        this.vertical_space = vertical_space;
    }

    public int getHorizontal_space() {
        return horizontal_space;
    }

    public void setHorizontal_space(int horizontal_space) {
        this.horizontal_space = horizontal_space;
    }

    public String getOver_pic_pos() {
        return over_pic_pos;
    }

    public void setOver_pic_pos(String over_pic_pos) {
        this.over_pic_pos = over_pic_pos;
    }

    public String getOver_pic_align() {
        return over_pic_align;
    }

    public void setOver_pic_align(String over_pic_align) {
        this.over_pic_align = over_pic_align;
    }

    public String getIs_title_over_pic() {
        return is_title_over_pic;
    }

    public void setIs_title_over_pic(String is_title_over_pic) {
        this.is_title_over_pic = is_title_over_pic;
    }

    public String getOver_pic_size() {
        return over_pic_size;
    }

    public void setOver_pic_size(String over_pic_size) {
        this.over_pic_size = over_pic_size;
    }

    public int getIs_spreadfull() {
        return is_spreadfull;
    }

    public void setIs_spreadfull(int is_spreadfull) {
        this.is_spreadfull = is_spreadfull;
    }



    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors; every field
     * is written as a plain String or int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 49 fields in declaration order, ints with writeInt and Strings with writeString.
     * The flags argument is ignored because nothing nested is written. The sequence has to match
     * the readers one for one: if a writeInt were dropped here, the next writeString's data would
     * be taken by the reader's readInt and every later field would shift by one slot.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bg_img );
        parcel.writeString(imgUrl );
        parcel.writeInt(width_as_screen );
        parcel.writeString(font_default_color );
        parcel.writeString(font_selected_color );
        parcel.writeInt(is_selected_underline );
        parcel.writeInt(font_default_size );
        parcel.writeInt(font_selected_size );
        parcel.writeInt(more_position );
        parcel.writeString(title_icon );
        parcel.writeString(more_name );
        parcel.writeInt(ratio_x );
        parcel.writeInt(ratio_y );
        parcel.writeInt(title_color_type );
        parcel.writeString(title_color );
        parcel.writeInt(is_show_underline );
        parcel.writeString(underline_color );
        // hava_title_line is written in its declared place between underline_color and title_line,
        // and both readers take it back from that same place.
        parcel.writeInt(hava_title_line );
        parcel.writeInt(title_line );
        parcel.writeInt(is_loop );
        parcel.writeInt(is_auto );
        parcel.writeInt(keep_time );
        parcel.writeInt(title_position );
        parcel.writeInt(page_position );
        parcel.writeString(font_size );
        parcel.writeString(content );
        parcel.writeString(font_color );
        parcel.writeString(background_img );
        parcel.writeInt(is_show_bottom_more );
        parcel.writeString(bottom_more_name );
        // The two "1"-default strings are written as their current values, so a default left
        // untouched is sent as "1".
        parcel.writeString(is_auto_content_title );
        parcel.writeString(is_auto_content_pic );
        parcel.writeString(content_title );
        parcel.writeString(content_pic );
        parcel.writeInt(more_read_total );
        parcel.writeInt(article_show_style );
        parcel.writeInt(is_title_read );
        parcel.writeInt(element_cover );
        parcel.writeInt(small_pic );
        parcel.writeInt(vertical_space );
        parcel.writeInt(horizontal_space );
        parcel.writeString(over_pic_pos );
        parcel.writeString(over_pic_align );
        parcel.writeString(is_title_over_pic );
        parcel.writeString(over_pic_size );
        // is_spreadfull and the three article_* ints close the sequence. A new field appended
        // after article_title_is_show needs a matching read at the end of both readFromParcel and
        // the Parcel constructor.
        parcel.writeInt(is_spreadfull );
        parcel.writeInt(article_show_source );
        parcel.writeInt(article_show_reads );
        parcel.writeInt(article_title_is_show );

    }

    //按writeToParcel的顺序读取字段
    public void readFromParcel(Parcel parcel) {
        // Overwrites every field of this instance, including the "1" defaults, so what the object
        // held before the call does not survive. The Parcel has to be positioned at the start of
        // data that writeToParcel produced. This body matches the Parcel constructor line for
        // line, and the two must be edited together.
        bg_img = ( parcel.readString() );
        imgUrl = ( parcel.readString() );
        width_as_screen = ( parcel.readInt() );
        font_default_color = ( parcel.readString() );
        font_selected_color = ( parcel.readString() );
        is_selected_underline = ( parcel.readInt() );
        font_default_size = ( parcel.readInt() );
        font_selected_size = ( parcel.readInt() );
        more_position = ( parcel.readInt() );
        title_icon = ( parcel.readString() );
        more_name = ( parcel.readString() );
        ratio_x = ( parcel.readInt() );
        ratio_y = ( parcel.readInt() );
        title_color_type = ( parcel.readInt() );
        title_color = ( parcel.readString() );
        is_show_underline = ( parcel.readInt() );
        underline_color = ( parcel.readString() );
        hava_title_line = ( parcel.readInt() );
        title_line = ( parcel.readInt() );
        is_loop = ( parcel.readInt() );
        is_auto = ( parcel.readInt() );
        keep_time = ( parcel.readInt() );
        title_position = ( parcel.readInt() );
        page_position = ( parcel.readInt() );
        font_size = ( parcel.readString() );
        content = ( parcel.readString() );
        font_color = ( parcel.readString() );
        background_img = ( parcel.readString() );
        is_show_bottom_more = ( parcel.readInt() );
        bottom_more_name = ( parcel.readString() );
        // Reads the default-bearing strings back as written, so a null sent by writeToParcel
        // replaces the "1" default.
        is_auto_content_title = ( parcel.readString() );
        is_auto_content_pic = ( parcel.readString() );
        content_title = ( parcel.readString() );
        content_pic = ( parcel.readString() );
        more_read_total = ( parcel.readInt() );
        article_show_style = ( parcel.readInt() );
        is_title_read = ( parcel.readInt() );
        element_cover = ( parcel.readInt() );
        small_pic = ( parcel.readInt() );
        vertical_space = ( parcel.readInt() );
        horizontal_space = ( parcel.readInt() );
        over_pic_pos = ( parcel.readString() );
        over_pic_align = ( parcel.readString() );
        is_title_over_pic = ( parcel.readString() );
        over_pic_size = ( parcel.readString() );
        is_spreadfull = ( parcel.readInt() );
        article_show_source = ( parcel.readInt() );
        article_show_reads = ( parcel.readInt() );
        // Reading stops after the last field written, so the Parcel position ends just past this
        // object's data, ready for whatever follows it.
        article_title_is_show = ( parcel.readInt() );
    }
    //CREATOR
    public static final Creator<ComponentOtherField> CREATOR = new Creator<ComponentOtherField>() {
        // Android looks up the static field named CREATOR to rebuild instances. createFromParcel
        // sends the Parcel to the protected constructor, which reads the fields in writeToParcel
        // order.
        @Override
        public ComponentOtherField createFromParcel(Parcel in) {
            return new ComponentOtherField(in);
        }

        // Returns an array of the requested size with every element null. The framework fills it
        // when it unmarshals arrays or lists of this type.
        @Override
        public ComponentOtherField[] newArray(int size) {
            return new ComponentOtherField[size];
        }
    };

    /**
     * Runs after the field initializers, so the "1" defaults are set first and then replaced by
     * the values read. Reads all 49 fields in the same order and with the same types as
     * writeToParcel. If the Parcel runs short, readInt returns 0 and readString returns null for
     * the missing fields instead of failing.
     */
    protected ComponentOtherField(Parcel in) {
        bg_img = ( in.readString() );
        imgUrl = ( in.readString() );
        width_as_screen = ( in.readInt() );
        font_default_color = ( in.readString() );
        font_selected_color = ( in.readString() );
        is_selected_underline = ( in.readInt() );
        font_default_size = ( in.readInt() );
        font_selected_size = ( in.readInt() );
        more_position = ( in.readInt() );
        title_icon = ( in.readString() );
        more_name = ( in.readString() );
        ratio_x = ( in.readInt() );
        ratio_y = ( in.readInt() );
        title_color_type = ( in.readInt() );
        title_color = ( in.readString() );
        is_show_underline = ( in.readInt() );
        underline_color = ( in.readString() );
        hava_title_line = ( in.readInt() );
        title_line = ( in.readInt() );
        is_loop = ( in.readInt() );
        is_auto = ( in.readInt() );
        keep_time = ( in.readInt() );
        title_position = ( in.readInt() );
        page_position = ( in.readInt() );
        font_size = ( in.readString() );
        content = ( in.readString() );
        font_color = ( in.readString() );
        background_img = ( in.readString() );
        is_show_bottom_more = ( in.readInt() );
        bottom_more_name = ( in.readString() );
        // These two reads are what replace the initializer defaults, so an instance rebuilt from a
        // Parcel keeps "1" only if "1" was written.
        is_auto_content_title = ( in.readString() );
        is_auto_content_pic = ( in.readString() );
        content_title = ( in.readString() );
        content_pic = ( in.readString() );
        more_read_total = ( in.readInt() );
        article_show_style = ( in.readInt() );
        is_title_read = ( in.readInt() );
        element_cover = ( in.readInt() );
        small_pic = ( in.readInt() );
        vertical_space = ( in.readInt() );
        horizontal_space = ( in.readInt() );
        over_pic_pos = ( in.readString() );
        over_pic_align = ( in.readString() );
        is_title_over_pic = ( in.readString() );
        over_pic_size = ( in.readString() );
        is_spreadfull = ( in.readInt() );
        article_show_source = ( in.readInt() );
        article_show_reads = ( in.readInt() );
        // This last read must stay the last write in writeToParcel and the last read in
        // readFromParcel.
        article_title_is_show = ( in.readInt() );
    }

}
