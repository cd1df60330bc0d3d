/*
 * Holds the look of a navigation tab bar: visibility, height, fonts, underline, colors and
 * alignment, with three color slots kept as NavigateTableColor objects. Both classes implement
 * Parcelable: writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructors read them back in that same order, so a style can be passed between Android
 * components. clone also clones the three color objects, so edits to the copy's colors stay out of
 * the original, including the '#' prefix that getColor writes back. The remaining methods are
 * plain getters and setters over the raw fields.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NavigateTableStyle implements Parcelable,Cloneable {
    private int is_show;//是否显示
    private int height=0;//高度
    private int navigate_edit;//是否可以编辑频道栏目
    private int three_navigate_type;//3级目录样式
    private String background_color;//背景颜色
    private int style;//样式
    private int navigate_num;//显示个数
    private int navigate_show_spacing=0;//距离边界两边的距离
    private String navigate_show_underline_color_begain;//字体渐变颜色开始颜色值
    private String navigate_show_underline_color;//下划线颜色
    private int navigate_show_size;
    private float font_size_select;//字体没选中大小
    private float font_size_selected;//字体选中大小
    private int navigate_show_underline;    //下划线宽度
    private int fix_second_nav_num; //  二级目录行数
    /**
     * The three color slots may be null. They stay null across a Parcel round trip and in a clone.
     */
    private NavigateTableColor navigate_show_backgroud;//背景颜色
    private NavigateTableColor navigate_show_selected;//将被选中的目录  navigate_show_selected
    private NavigateTableColor navigate_show_unselected;//未被选中的目录  navigate_show_unselected
    // 目录上问答按钮对应的icon
    private String question_answer_icon;
    private int style_align;//对齐方式

    public NavigateTableStyle() {
    }

    public String getNavigate_show_underline_color_begain() {
        return navigate_show_underline_color_begain;
    }

    public void setNavigate_show_underline_color_begain(String navigate_show_underline_color_begain) {
        this.navigate_show_underline_color_begain = navigate_show_underline_color_begain;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no special content flags apply.
        return 0;
    }

    public int getFix_second_nav_num() {
        return fix_second_nav_num;
    }

    public void setFix_second_nav_num(int fix_second_nav_num) {
        this.fix_second_nav_num = fix_second_nav_num;
    }

    /**
     * Pairs a color string with an int type and fills one of the three color slots of
     * NavigateTableStyle. It is parcelled and cloned separately from its owner.
     */
    public static class NavigateTableColor implements Parcelable,Cloneable {
        private String color;
        private int type;

        public NavigateTableColor() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NavigateTableColor> CREATOR = new Creator<NavigateTableColor>() {
            @Override
            public NavigateTableColor createFromParcel(Parcel in) {
                return new NavigateTableColor(in);
            }

            @Override
            public NavigateTableColor[] newArray(int size) {
                return new NavigateTableColor[size];
            }
        };

        /**
         * Reads color and then type, the order writeToParcel writes them. Changing one method
         * without the other scrambles both fields.
         */
        protected NavigateTableColor(Parcel in) {
            color = in.readString();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(color);
            dest.writeInt(type);
        }

        public String getColor() {
            // Normalizes on read and stores the result: "ff3300" becomes "#ff3300", and later
            // calls return it unchanged. null and "" are returned as they are.
            if (!TextUtils.isEmpty(color)&& !color.startsWith("#")){
                color = '#'+color;
            }
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The class implements Cloneable, so super.clone copies both fields. A String and an
            // int need no deeper copy. On an exception the stack trace is printed and null is
            // returned.
            NavigateTableColor navigateTableColor = null;
            try {
                navigateTableColor = (NavigateTableColor) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return navigateTableColor;
        }
    }

    @Override
    public NavigateTableStyle clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so at this point the three color objects
        // are still shared with the original.
        NavigateTableStyle cloneNavigateTableStyle = null;
        try {
            cloneNavigateTableStyle = (NavigateTableStyle) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If super.clone failed, null is returned rather than a partly built copy.
        if (cloneNavigateTableStyle == null){
            return null;
        }
        // Each color slot is cloned in its own try. A null slot throws NullPointerException here,
        // which leaves that slot null in the copy without stopping the other two.
        try {
            cloneNavigateTableStyle.navigate_show_selected = (NavigateTableColor) navigate_show_selected.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cloneNavigateTableStyle.navigate_show_unselected = (NavigateTableColor) navigate_show_unselected.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cloneNavigateTableStyle.navigate_show_backgroud = (NavigateTableColor) navigate_show_backgroud.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneNavigateTableStyle;
    }

    /**
     * Parcel uses CREATOR to rebuild single instances and typed arrays when unmarshalling.
     */
    public static final Creator<NavigateTableStyle> CREATOR = new Creator<NavigateTableStyle>() {
        @Override
        public NavigateTableStyle createFromParcel(Parcel in) {
            return new NavigateTableStyle(in);
        }

        @Override
        public NavigateTableStyle[] newArray(int size) {
            return new NavigateTableStyle[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them, which differs from their
     * declaration order. Append any new field at the same position in both methods; otherwise
     * every later value lands in the wrong field.
     */
    protected NavigateTableStyle(Parcel in) {
        is_show = in.readInt();
        height = in.readInt();
        three_navigate_type = in.readInt();
        background_color = in.readString();
        style = in.readInt();
        navigate_num = in.readInt();
        navigate_show_spacing = in.readInt();
        navigate_show_underline_color_begain = in.readString();
        navigate_show_underline_color = in.readString();
        navigate_show_size = in.readInt();
        navigate_show_underline = in.readInt();
        // The NavigateTableColor class loader lets readParcelable find that class's CREATOR for
        // each nested color.
        navigate_show_selected = in.readParcelable(NavigateTableColor.class.getClassLoader());
        navigate_show_unselected = in.readParcelable(NavigateTableColor.class.getClassLoader());
        style_align = in.readInt();
        font_size_select = in.readFloat();
        font_size_selected = in.readFloat();
        question_answer_icon = in.readString();
        navigate_show_backgroud = in.readParcelable(NavigateTableColor.class.getClassLoader());
        navigate_edit = in.readInt();
        fix_second_nav_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_show);
        dest.writeInt(height);
        dest.writeInt(three_navigate_type);
        dest.writeString(background_color);
        dest.writeInt(style);
        dest.writeInt(navigate_num);
        dest.writeInt(navigate_show_spacing);
        dest.writeString(navigate_show_underline_color_begain);
        dest.writeString(navigate_show_underline_color);
        dest.writeInt(navigate_show_size);
        dest.writeInt(navigate_show_underline);
        // Each color slot is written as a nested Parcelable under its class name. A null slot is
        // written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(navigate_show_selected, flags);
        dest.writeParcelable(navigate_show_unselected, flags);
        dest.writeInt(style_align);
        dest.writeFloat(font_size_select);
        dest.writeFloat(font_size_selected);
        dest.writeString(question_answer_icon);
        dest.writeParcelable(navigate_show_backgroud, flags);
        dest.writeInt(navigate_edit);
        dest.writeInt(fix_second_nav_num);
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getThree_navigate_type() {
        return three_navigate_type;
    }

    public void setThree_navigate_type(int three_navigate_type) {
        this.three_navigate_type = three_navigate_type;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getNavigate_num() {
        return navigate_num;
    }

    public void setNavigate_num(int navigate_num) {
        this.navigate_num = navigate_num;
    }

    public int getNavigate_show_spacing() {
        return navigate_show_spacing;
    }

    public void setNavigate_show_spacing(int navigate_show_spacing) {
        this.navigate_show_spacing = navigate_show_spacing;
    }

    public String getNavigate_show_underline_color() {
        return navigate_show_underline_color;
    }

    public void setNavigate_show_underline_color(String navigate_show_underline_color) {
        this.navigate_show_underline_color = navigate_show_underline_color;
    }

    public int getNavigate_show_size() {
        return navigate_show_size;
    }

    public void setNavigate_show_size(int navigate_show_size) {
        this.navigate_show_size = navigate_show_size;
    }

    public float getFont_size_select() {
        return font_size_select;
    }

    public float getFont_size_selected() {
        return font_size_selected;
    }

    public void setFont_size_select(float font_size_select) {
        this.font_size_select = font_size_select;
    }

    public void setFont_size_selected(float font_size_selected) {
        this.font_size_selected = font_size_selected;
    }

    public int getNavigate_show_underline() {
        return navigate_show_underline;
    }

    public void setNavigate_show_underline(int navigate_show_underline) {
        this.navigate_show_underline = navigate_show_underline;
    }

    /**
     * Returns the stored object itself, not a copy, so edits made through it change this style.
     */
    public NavigateTableColor getNavigate_show_selected() {
        return navigate_show_selected;
    }

    public void setNavigate_show_selected(NavigateTableColor navigate_show_selected) {
        this.navigate_show_selected = navigate_show_selected;
    }

    public NavigateTableColor getNavigate_show_unselected() {
        return navigate_show_unselected;
    }

    public void setNavigate_show_unselected(NavigateTableColor navigate_show_unselected) {
        this.navigate_show_unselected = navigate_show_unselected;
    }

    public int getNavigate_edit() {
        return navigate_edit;
    }

    public void setNavigate_edit(int navigate_edit) {
        this.navigate_edit = navigate_edit;
    }

    public void setQuestion_answer_icon(String question_answer_icon) {
        this.question_answer_icon = question_answer_icon;
    }

    public String getQuestion_answer_icon() {
        return question_answer_icon;
    }

    public int getStyle_align() {
        return style_align;
    }

    public void setStyle_align(int style_align) {
        this.style_align = style_align;
    }

    /**
     * Returns the shared background color object. Changing it also changes this style, just as
     * with the other two color getters.
     */
    public NavigateTableColor getNavigate_show_backgroud() {
        return navigate_show_backgroud;
    }

    public void setNavigate_show_backgroud(NavigateTableColor navigate_show_backgroud) {
        this.navigate_show_backgroud = navigate_show_backgroud;
    }
}
