/*
 * Holds the configuration of one navigation column and its sub-columns: ids, names, icons,
 * location items, bar and header styles, ad catalog and politics settings. Navigate is the top
 * level, and each entry in categoryChildren is a CategoryChildren, which can hold its own nested
 * categoryChildrenList to any depth. The objects travel between components through the Parcel
 * constructor and writeToParcel, which must read and write the same fields in exactly the same
 * order. Both classes implement ICatalogNav, so callers can read either level through one
 * interface. Some getters apply defaults: politics type falls back to 1 and an empty politics
 * identification reads as "问政".
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.reslib.interfaces.ICatalogNav;
import com.fenralia.app.reslib.model.LBSItem;
import com.fenralia.app.reslib.model.NavBarBackground;
import com.fenralia.app.reslib.model.NavFontColor;
import com.fenralia.app.reslib.model.NavHeaderBackground;
import com.fenralia.app.reslib.model.NavSearchConfig;
import com.fenralia.app.reslib.model.OpenAnimation;
import com.fenralia.app.reslib.model.Top_bar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level column model. It can be passed as a Parcelable, which moves the fields listed in
 * writeToParcel, or as a Serializable, which Java serialization handles field by field.
 */
public class Navigate implements Parcelable, Serializable, ICatalogNav, Cloneable {
    public String catid;
    public int programid;
    /**
     * Sub-columns of this column. Each is parceled with CategoryChildren.CREATOR, so the list must
     * hold only CategoryChildren instances.
     */
    public List<CategoryChildren> categoryChildren;
    private int special_effect;
    private String question_answer_icon;
    private String special_effect_icon;
    private String more_navigate_logo;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever was written,
     * which is null if a null list was parceled.
     */
    public List<String> icon = new ArrayList<>();
    public String id;
    public boolean isBigIco;
    public String name;
    public String sname;
    public int style;
    public LBSItem lbsItem;
    public ArrayList<LBSItem> lbsItemList;
    public int defaultTableViewColor;
    /**
     * Starts at -1, and the parcel passes the value through unchanged, so -1 stays until
     * setLbs_ide is called.
     */
    public int lbs_ide = -1;
    public String category;
    private int is_home;
    private Top_bar top_bar;
    private int is_second_navigate;
    private int is_top_bar;
    private NavFontColor font_selected, font_unselect;
    private NavBarBackground top_background, bottom_background;
    private String quanguodangmei_tag;
    private String map_lng_lat;         /* 地图经纬度 */
    public String lbsNavigateDataId;    /* 服务端设置数据id*/
    public int snavigate_type;
    public ArrayList<Ambush> ambushList;
    public SecondIconInfo second_icon_info;
    public StyleOther styleOther;
    public NavHeaderBackground header_background; // 特殊子栏目头部样式
    public NavSearchConfig search_config; // 顶部搜索框置灰色配置，为空不生效
    public OpenAnimation open_animation; // 启动页动画配置
    public ArrayList<IdName> epapers; // 关联报纸
    /**
     * Defaults to 0 and is the last value in the parcel layout.
     */
    public int toolbarHasLianbo = 0;

    private NavigateTableStyle second_navigate , three_navigate; // 二级和三级动态表格样式

    private int system_bar_text_color = 0;   /* 状态栏文字颜色 0黑色 1白色 */
    private int is_back_top = 0;     /* 点击首页appbar是否回顶*/
    private String back_top_icon;   /* icon url*/

    public int is_select_politics_spider;   /* 问政标识爬虫类型 回显用的 */

    public String titleToSearch;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public int getProgramid() {
        return programid;
    }

    public void setProgramid(int programid) {
        this.programid = programid;
    }

    /**
     * Any value of zero or below is replaced with 1 and stored back into the field, so this getter
     * changes the object. For example, with politics_type 0 the first call sets the field to 1 and
     * returns 1. If the getter is never called, writeToParcel still writes the raw 0.
     */
    public int getPolitics_type() {
        if (politics_type <= 0) {
            politics_type = 1;
        }
        return politics_type;
    }

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }

    /**
     * Public field, so code that reads it directly skips the fallback to 1 that getPolitics_type
     * applies.
     */
    public int politics_type;   /* 问政模式类型，未设置时按1处理 */
    public String politics_identification;   /* 问政类型标识，为空时为“问政” */

    /**
     * Returns the literal for both null and empty strings, but unlike getPolitics_type it leaves
     * the field unchanged, so the parcel still carries the empty value.
     */
    @Override
    public String getPolitics_identification() {
        if (TextUtils.isEmpty(politics_identification)) {
            return "问政";
        }
        return politics_identification;
    }

    public void setPolitics_identification(String politics_identification) {
        this.politics_identification = politics_identification;
    }
    private int politics_class_show;   /* 问政是否展示二级样式 1展示不展示 0 */
    private String tag_name;   /* 路谈话题展示名称 */

    @Override
    public int getPolitics_class_show() {
        return politics_class_show;
    }

    @Override
    public String getTag_name() {
        return tag_name;
    }

    /**
     * Returns the field itself, so changes made by the caller change this object's list.
     */
    @Override
    public ArrayList<IdName> getEPapers() {
        return epapers;
    }

    public void setPolitics_class_show(int politics_class_show) {
        this.politics_class_show = politics_class_show;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getIs_select_politics_spider() {
        return is_select_politics_spider;
    }

    public void setIs_select_politics_spider(int is_select_politics_spider) {
        this.is_select_politics_spider = is_select_politics_spider;
    }

    public int getSystem_bar_text_color() {
        return system_bar_text_color;
    }

    public void setSystem_bar_text_color(int system_bar_text_color) {
        this.system_bar_text_color = system_bar_text_color;
    }

    public Navigate() {
    }

    /**
     * Rebuilds a Navigate in the same order that writeToParcel writes it. Any field added to one
     * method must go into the other at the same position; otherwise every value read after that
     * point shifts and is read as the wrong type or field.
     */
    public Navigate(Parcel in) {
        category = in.readString();
        // Each element is built through CategoryChildren.CREATOR, which in turn reads that child's
        // nested list, so the whole subtree is restored here.
        categoryChildren = in.createTypedArrayList(CategoryChildren.CREATOR);
        icon = in.createStringArrayList();
        id = in.readString();
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        isBigIco = in.readByte() != 0;
        name = in.readString();
        sname = in.readString();
        style = in.readInt();
        // Each nested Parcelable is read with its own class's loader, and a null written by
        // writeToParcel reads back as null.
        lbsItem = in.readParcelable(LBSItem.class.getClassLoader());
        lbsItemList = in.createTypedArrayList(LBSItem.CREATOR);
        lbs_ide = in.readInt();
        is_home = in.readInt();
        top_bar = in.readParcelable(Top_bar.class.getClassLoader());
        is_second_navigate = in.readInt();
        is_top_bar = in.readInt();
        top_background = in.readParcelable(NavBarBackground.class.getClassLoader());
        header_background = in.readParcelable(NavHeaderBackground.class.getClassLoader());
        search_config = in.readParcelable(NavSearchConfig.class.getClassLoader());
        open_animation = in.readParcelable(OpenAnimation.class.getClassLoader());
        bottom_background = in.readParcelable(NavBarBackground.class.getClassLoader());
        lbsNavigateDataId = in.readString();
        snavigate_type = in.readInt();
        ambushList = in.createTypedArrayList(Ambush.CREATOR);
        styleOther = in.readParcelable(StyleOther.class.getClassLoader());
        // afpAdCatalog is declared lower in the class. Its position in the parcel, after
        // styleOther, is what matters, not where the field is declared.
        afpAdCatalog = in.readParcelable(AfpAdCatalog.class.getClassLoader());
        special_effect = in.readInt();
        quanguodangmei_tag = in.readString();
        more_navigate_logo = in.readString();
        map_lng_lat = in.readString();
        special_effect_icon = in.readString();
        second_navigate = in.readParcelable(NavigateTableStyle.class.getClassLoader());
        three_navigate = in.readParcelable(NavigateTableStyle.class.getClassLoader());
        system_bar_text_color = in.readInt();
        catid = in.readString();
        is_back_top = in.readInt();
        back_top_icon = in.readString();
        is_select_politics_spider = in.readInt();
        // second_is_home is declared further down the class. It sits here in the layout, between
        // is_select_politics_spider and politics_type.
        second_is_home = in.readInt();

        // The raw field is read, so a non-positive value written by the sender comes back
        // unchanged until getPolitics_type is called.
        politics_type = in.readInt();
        politics_identification = in.readString();
        politics_class_show = in.readInt();
        tag_name = in.readString();
        epapers = in.createTypedArrayList(IdName.CREATOR);
        toolbarHasLianbo = in.readInt();
    }

    /**
     * Android uses this factory to create Navigate objects and arrays from a Parcel. Both paths go
     * through the Parcel constructor.
     */
    public static final Creator<Navigate> CREATOR = new Creator<Navigate>() {
        @Override
        public Navigate createFromParcel(Parcel in) {
            return new Navigate(in);
        }

        @Override
        public Navigate[] newArray(int size) {
            return new Navigate[size];
        }
    };

    public int getSpecial_effect() {
        return special_effect;
    }

    public String getSpecial_effect_icon() {
        return special_effect_icon;
    }

    public void setSpecial_effect_icon(String special_effect_icon) {
        this.special_effect_icon = special_effect_icon;
    }

    public void setSpecial_effect(int special_effect) {
        this.special_effect = special_effect;
    }

    public int getSecond_is_home() {
        return second_is_home;
    }

    public void setSecond_is_home(int second_is_home) {
        this.second_is_home = second_is_home;
    }

    public int second_is_home;   /* 是否影藏二级导航(0: 保持正常逻辑; 1: 库里面的栏目无论是否存在数据都不展示一级栏目时，二级栏目进来以后就影藏二级栏目) */

    public String getMore_navigate_logo() {
        return more_navigate_logo;
    }

    public void setMore_navigate_logo(String more_navigate_logo) {
        this.more_navigate_logo = more_navigate_logo;
    }

    public void setQuestion_answer_icon(String question_answer_icon) {
        this.question_answer_icon = question_answer_icon;
    }

    public String getQuestion_answer_icon() {
        return question_answer_icon;
    }

    /**
     * Converts the stored int into a flag. Only 1 gives true; 0, 2 or -1 all give false, even
     * though the setter accepts any int.
     */
    public boolean getIs_back_top() {
        return is_back_top == 1;
    }

    public void setIs_back_top(int is_back_top) {
        this.is_back_top = is_back_top;
    }

    public String getBack_top_icon() {
        return back_top_icon;
    }

    public void setBack_top_icon(String back_top_icon) {
        this.back_top_icon = back_top_icon;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, from category first to
     * toolbarHasLianbo last. Reordering, adding or removing a line here requires the same change
     * in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        // writeTypedList calls each child's writeToParcel, so nested categoryChildrenList levels
        // are written recursively. A null list is written as a marker and reads back as null.
        dest.writeTypedList(categoryChildren);
        dest.writeStringList(icon);
        dest.writeString(id);
        // Stores the boolean as 1 or 0, which the reader turns back into a boolean by checking for
        // nonzero.
        dest.writeByte((byte) (isBigIco ? 1 : 0));
        dest.writeString(name);
        dest.writeString(sname);
        dest.writeInt(style);
        dest.writeParcelable(lbsItem, flags);
        dest.writeTypedList(lbsItemList);
        dest.writeInt(lbs_ide);
        dest.writeInt(is_home);
        dest.writeParcelable(top_bar, flags);
        dest.writeInt(is_second_navigate);
        dest.writeInt(is_top_bar);
        dest.writeParcelable(top_background, flags);
        dest.writeParcelable(header_background, flags);
        dest.writeParcelable(search_config, flags);
        dest.writeParcelable(open_animation, flags);
        dest.writeParcelable(bottom_background, flags);
        dest.writeString(lbsNavigateDataId);
        dest.writeInt(snavigate_type);
        dest.writeTypedList(ambushList);
        dest.writeParcelable(styleOther, flags);
        // Must stay between styleOther and special_effect to match the read order.
        dest.writeParcelable(afpAdCatalog, flags);
        dest.writeInt(special_effect);
        dest.writeString(quanguodangmei_tag);
        dest.writeString(more_navigate_logo);
        dest.writeString(map_lng_lat);
        dest.writeString(special_effect_icon);
        dest.writeParcelable(second_navigate, flags);
        dest.writeParcelable(three_navigate, flags);
        dest.writeInt(system_bar_text_color);
        dest.writeString(catid);
        dest.writeInt(is_back_top);
        dest.writeString(back_top_icon);
        dest.writeInt(is_select_politics_spider);
        dest.writeInt(second_is_home);
        // politics_type is written from the field directly, not through its getter, so the
        // fallback to 1 is not applied here.
        dest.writeInt(politics_type);
        dest.writeString(politics_identification);
        dest.writeInt(politics_class_show);
        dest.writeString(tag_name);
        dest.writeTypedList(epapers);
        // The final value. The constructor's last readInt expects it.
        dest.writeInt(toolbarHasLianbo);
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getIs_home() {
        return is_home;
    }

    public Top_bar getTop_bar() {
        return top_bar;
    }

    public int getIs_second_navigate() {
        return is_second_navigate;
    }

    public int getIs_top_bar() {
        return is_top_bar;
    }

    public NavFontColor getFont_selected() {
        return font_selected;
    }

    public NavFontColor getFont_unselect() {
        return font_unselect;
    }

    public NavBarBackground getTop_background() {
        return top_background;
    }

    public NavBarBackground getBottom_background() {
        return bottom_background;
    }

    public void setIs_home(int is_home) {
        this.is_home = is_home;
    }

    public void setTop_bar(Top_bar top_bar) {
        this.top_bar = top_bar;
    }

    public void setIs_second_navigate(int is_second_navigate) {
        this.is_second_navigate = is_second_navigate;
    }

    public void setIs_top_bar(int is_top_bar) {
        this.is_top_bar = is_top_bar;
    }

    public void setFont_selected(NavFontColor font_selected) {
        this.font_selected = font_selected;
    }

    public void setFont_unselect(NavFontColor font_unselect) {
        this.font_unselect = font_unselect;
    }

    public void setTop_background(NavBarBackground top_background) {
        this.top_background = top_background;
    }

    public void setBottom_background(NavBarBackground bottom_background) {
        this.bottom_background = bottom_background;
    }

    public NavigateTableStyle getSecond_navigate() {
        return second_navigate;
    }

    public void setSecond_navigate(NavigateTableStyle second_navigate) {
        this.second_navigate = second_navigate;
    }

    public NavigateTableStyle getThree_navigate() {
        return three_navigate;
    }

    public void setThree_navigate(NavigateTableStyle three_navigate) {
        this.three_navigate = three_navigate;
    }

    public String getMap_lng_lat() {
        return map_lng_lat;
    }

    public void setMap_lng_lat(String map_lng_lat) {
        this.map_lng_lat = map_lng_lat;
    }

    public String getQuanguodangmei_tag() {
        return quanguodangmei_tag;
    }

    public void setQuanguodangmei_tag(String quanguodangmei_tag) {
        this.quanguodangmei_tag = quanguodangmei_tag;
    }

    public int getSnavigate_type() {
        return snavigate_type;
    }

    public void setSnavigate_type(int snavigate_type) {
        this.snavigate_type = snavigate_type;
    }

    public String getLbsNavigateDataId() {
        return lbsNavigateDataId;
    }

    public void setLbsNavigateDataId(String lbsNavigateDataId) {
        this.lbsNavigateDataId = lbsNavigateDataId;
    }

    public ArrayList<Ambush> getAmbushList() {
        return ambushList;
    }

    public StyleOther getStyleOther() {
        return styleOther;
    }

    public void setStyleOther(StyleOther styleOther) {
        this.styleOther = styleOther;
    }

    public AfpAdCatalog getAfpAdCatalog() {
        return afpAdCatalog;
    }

    public SecondIconInfo getSecondIconInfo() {
        return second_icon_info;
    }

    public void setAfpAdCatalog(AfpAdCatalog afpAdCatalog) {
        this.afpAdCatalog = afpAdCatalog;
    }

    public LBSItem getLbsItem() {
        return lbsItem;
    }

    public ArrayList<LBSItem> getLbsItemList() {
        return lbsItemList;
    }

    public int getLbs_ide() {
        return lbs_ide;
    }

    public void setLbsItem(LBSItem lbsItem) {
        this.lbsItem = lbsItem;
    }

    public void setLbsItemList(ArrayList<LBSItem> lbsItemList) {
        this.lbsItemList = lbsItemList;
    }

    public void setLbs_ide(int lbs_ide) {
        this.lbs_ide = lbs_ide;
    }

    /**
     * Returns the object itself, so an ICatalogNav that is a top-level column resolves to itself.
     * CategoryChildren returns a parent reference that is set separately.
     */
    @Override
    public Navigate getNavigate() {
        return this;
    }

    public AfpAdCatalog afpAdCatalog;

    /**
     * Uses Object.clone, a shallow copy: lists such as categoryChildren, icon and epapers, and
     * nested style objects, are shared between the copy and the original. Any exception is caught
     * and null is returned, so callers must check for null.
     */
    public Object clone() throws CloneNotSupportedException {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryChildren(List<CategoryChildren> categoryChildren) {
        this.categoryChildren = categoryChildren;
    }

    public boolean isBigIco() {
        return isBigIco;
    }

    public void setBigIco(boolean bigIco) {
        isBigIco = bigIco;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<CategoryChildren> getCategoryChildren() {
        return categoryChildren;
    }

    public List<String> getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Prints only the fields named below, so values such as catid, the politics settings, epapers
     * and the table styles will not appear in log output from this method.
     */
    @Override
    public String toString() {
        return "Navigate{" +
                "category='" + category + '\'' +
                ", categoryChildren=" + categoryChildren +
                ", special_effect=" + special_effect +
                ", special_effect_icon='" + special_effect_icon + '\'' +
                ", more_navigate_logo='" + more_navigate_logo + '\'' +
                ", icon=" + icon +
                ", id='" + id + '\'' +
                ", isBigIco=" + isBigIco +
                ", name='" + name + '\'' +
                ", sname='" + sname + '\'' +
                ", style=" + style +
                ", lbsItem=" + lbsItem +
                ", lbsItemList=" + lbsItemList +
                ", lbs_ide=" + lbs_ide +
                ", is_home=" + is_home +
                ", top_bar=" + top_bar +
                ", is_second_navigate=" + is_second_navigate +
                ", is_top_bar=" + is_top_bar +
                ", font_selected=" + font_selected +
                ", font_unselect=" + font_unselect +
                ", top_background=" + top_background +
                ", bottom_background=" + bottom_background +
                ", quanguodangmei_tag='" + quanguodangmei_tag + '\'' +
                ", map_lng_lat='" + map_lng_lat + '\'' +
                ", lbsNavigateDataId='" + lbsNavigateDataId + '\'' +
                ", snavigate_type=" + snavigate_type +
                ", ambushList=" + ambushList +
                ", styleOther=" + styleOther +
                ", afpAdCatalog=" + afpAdCatalog +
                '}';
    }

    /**
     * Sub-column model. It can contain further CategoryChildren through categoryChildrenList,
     * which gives a tree of any depth. It shares ICatalogNav with Navigate, so the same consumers
     * can render either level.
     */
    public static class CategoryChildren implements Serializable, Parcelable, ICatalogNav, Cloneable {
        public String category;
        public String id;
        public String name;
        public LBSItem lbsItem;
        public ArrayList<LBSItem> lbsItemList;
        public int lbs_ide = -1;
        /**
         * Text associated with a third-level navigation. It is parceled as a plain string right
         * after lbs_ide.
         */
        public String three_navigate_string;
        public int icon_width;
        public int icon_height;
        public ArrayList<String> icon = new ArrayList<>();
        /**
         * Nested sub-columns one level down. They are parceled with this class's own CREATOR, so
         * nesting is handled recursively.
         */
        public ArrayList<CategoryChildren> categoryChildrenList;
        public String lbsNavigateDataId;
        public ArrayList<Ambush> ambushList;
        /**
         * orderId and selected are plain ints carried through the parcel. Nothing in this class
         * sorts by them or reads them itself.
         */
        public int orderId;
        public int selected;
        public int snavigate_type;
        public int style;
        public StyleOther styleOther;
        public AfpAdCatalog afpAdCatalog;
        public String catid;
        /**
         * Defaults to -1 here, while Navigate.programid defaults to 0, so callers testing for "no
         * program" must use the right sentinel for each level.
         */
        public int programid = -1;
        /**
         * Reference to a Navigate, set only through setNavigate. It is not part of this class's
         * parcel layout, so after unparceling it is null until it is set again.
         */
        public Navigate navigate;
        public int is_second_navigate;
        public String question_answer_icon;
        public SecondIconInfo second_icon_info;
        public int is_select_politics_spider;   /* 问政标识爬虫类型 回显用的 */

        public int getSecond_is_home() {
            return second_is_home;
        }

        public void setSecond_is_home(int second_is_home) {
            this.second_is_home = second_is_home;
        }

        public int second_is_home;   /* 是否影藏二级导航(0: 保持正常逻辑; 1: 库里面的栏目无论是否存在数据都不展示一级栏目时，二级栏目进来以后就影藏二级栏目) */

        public int getIs_select_politics_spider() {
            return is_select_politics_spider;
        }

        public void setIs_select_politics_spider(int is_select_politics_spider) {
            this.is_select_politics_spider = is_select_politics_spider;
        }

        /**
         * The getter turns any value of zero or below into 1, the first mode listed.
         */
        public int politics_type;   /* 问政模式类型 1评论 2弹层 3拆条 4征声*/
        public String politics_identification;   /* 问政类型标识，为空时为“问政” */
        public int politics_class_show;   /* 问政是否展示二级样式 1展示不展示 0 */
        public String tag_name;   /* 路谈话题展示名称 */
        public NavHeaderBackground header_background; // 特殊子栏目头部样式
        public NavSearchConfig search_config; // 顶部搜索框置灰色配置，为空不生效
        public OpenAnimation open_animation; // 启动页动画配置

        public ArrayList<IdName> epapers; // 关联报纸
        public String chaitiao_cid; // 拆条
        public String zhengsheng_cid; // 征声

        /**
         * Same rule as Navigate: any value of zero or below is overwritten with 1 in the field and
         * then returned. For example, -3 becomes 1 on the first call.
         */
        public int getPolitics_type() {
            if (politics_type <= 0) {
                politics_type = 1;
            }
            return politics_type;
        }

        public void setPolitics_type(int politics_type) {
            this.politics_type = politics_type;
        }

        /**
         * Falls back to "问政" for null or empty strings without changing the stored field.
         */
        public String getPolitics_identification() {
            if (TextUtils.isEmpty(politics_identification)) {
                return "问政";
            }
            return politics_identification;
        }

        public void setPolitics_identification(String politics_identification) {
            this.politics_identification = politics_identification;
        }

        public String getChaitiao_cid() {
            return chaitiao_cid;
        }

        public void setChaitiao_cid(String chaitiao_cid) {
            this.chaitiao_cid = chaitiao_cid;
        }

        public String getZhengsheng_cid() {
            return zhengsheng_cid;
        }

        public void setZhengsheng_cid(String zhengsheng_cid) {
            this.zhengsheng_cid = zhengsheng_cid;
        }

        public int getPolitics_class_show() {
            return politics_class_show;
        }

        @Override
        public String getTag_name() {
            return tag_name;
        }

        /**
         * Returns the live list, not a copy.
         */
        @Override
        public ArrayList<IdName> getEPapers() {
            return epapers;
        }

        public void setPolitics_class_show(int politics_class_show) {
            this.politics_class_show = politics_class_show;
        }

        public CategoryChildren() {
        }

        /**
         * Reads fields in the order this class's writeToParcel writes them, from category to
         * zhengsheng_cid. The layout is separate from Navigate's, so the two must be kept
         * consistent independently.
         */
        public CategoryChildren(Parcel in) {
            category = in.readString();
            id = in.readString();
            name = in.readString();
            lbsItem = in.readParcelable(LBSItem.class.getClassLoader());
            lbsItemList = in.createTypedArrayList(LBSItem.CREATOR);
            lbs_ide = in.readInt();
            three_navigate_string = in.readString();
            icon_width = in.readInt();
            icon_height = in.readInt();
            // Replaces the default empty list, and becomes null if a null list was written.
            icon = in.createStringArrayList();
            // Reads nested children with this same CREATOR, so each child builds its own subtree
            // before the remaining fields of this object are read.
            categoryChildrenList = in.createTypedArrayList(CREATOR);
            lbsNavigateDataId = in.readString();
            ambushList = in.createTypedArrayList(Ambush.CREATOR);
            orderId = in.readInt();
            selected = in.readInt();
            snavigate_type = in.readInt();
            style = in.readInt();
            styleOther = in.readParcelable(StyleOther.class.getClassLoader());
            afpAdCatalog = in.readParcelable(AfpAdCatalog.class.getClassLoader());
            is_select_politics_spider = in.readInt();
            // second_is_home follows is_select_politics_spider, and politics_type follows it,
            // matching the writer.
            second_is_home = in.readInt();

            politics_type = in.readInt();
            politics_identification = in.readString();
            politics_class_show = in.readInt();
            tag_name = in.readString();
            header_background = in.readParcelable(NavHeaderBackground.class.getClassLoader());
            search_config = in.readParcelable(NavSearchConfig.class.getClassLoader());
            open_animation = in.readParcelable(OpenAnimation.class.getClassLoader());
            epapers = in.createTypedArrayList(IdName.CREATOR);
            chaitiao_cid = in.readString();
            zhengsheng_cid = in.readString();
        }

        /**
         * Used both by Android and by the recursive reads of categoryChildrenList and
         * Navigate.categoryChildren.
         */
        public static final Creator<CategoryChildren> CREATOR = new Creator<CategoryChildren>() {
            @Override
            public CategoryChildren createFromParcel(Parcel in) {
                return new CategoryChildren(in);
            }

            @Override
            public CategoryChildren[] newArray(int size) {
                return new CategoryChildren[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public int getProgramid() {
            return programid;
        }

        public void setProgramid(int programid) {
            this.programid = programid;
        }

        /**
         * Writes the mirror image of the Parcel constructor. Keep the two sequences identical line
         * by line when changing either one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category);
            dest.writeString(id);
            dest.writeString(name);
            dest.writeParcelable(lbsItem, flags);
            dest.writeTypedList(lbsItemList);
            dest.writeInt(lbs_ide);
            dest.writeString(three_navigate_string);
            dest.writeInt(icon_width);
            dest.writeInt(icon_height);
            dest.writeStringList(icon);
            // Recursively writes each nested child in full, so parcel size grows with the depth
            // and breadth of the tree.
            dest.writeTypedList(categoryChildrenList);
            dest.writeString(lbsNavigateDataId);
            dest.writeTypedList(ambushList);
            dest.writeInt(orderId);
            dest.writeInt(selected);
            dest.writeInt(snavigate_type);
            dest.writeInt(style);
            dest.writeParcelable(styleOther, flags);
            dest.writeParcelable(afpAdCatalog, flags);
            dest.writeInt(is_select_politics_spider);
            dest.writeInt(second_is_home);

            // Writes the raw field, so a value the getter would default to 1 is still sent as
            // stored.
            dest.writeInt(politics_type);
            dest.writeString(politics_identification);
            dest.writeInt(politics_class_show);
            dest.writeString(tag_name);
            dest.writeParcelable(header_background, flags);
            dest.writeParcelable(search_config, flags);
            dest.writeParcelable(open_animation, flags);
            dest.writeTypedList(epapers);
            dest.writeString(chaitiao_cid);
            // Last value written, matching the final readString in the constructor.
            dest.writeString(zhengsheng_cid);
        }

        public ArrayList<String> getIcon() {
            return icon;
        }

        public String getThree_navigate_string() {
            return three_navigate_string;
        }

        public int getIcon_width() {
            return icon_width;
        }

        public int getIcon_height() {
            return icon_height;
        }

        /**
         * Returns the nested list itself, or null when none was set or parceled.
         */
        public ArrayList<CategoryChildren> getCategoryChildrenList() {
            return categoryChildrenList;
        }

        public String getLbsNavigateDataId() {
            return lbsNavigateDataId;
        }

        public void setLbsNavigateDataId(String lbsNavigateDataId) {
            this.lbsNavigateDataId = lbsNavigateDataId;
        }

        public ArrayList<Ambush> getAmbushList() {
            return ambushList;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getSelected() {
            return selected;
        }

        public int getSnavigate_type() {
            return snavigate_type;
        }

        public StyleOther getStyleOther() {
            return styleOther;
        }

        public void setStyleOther(StyleOther styleOther) {
            this.styleOther = styleOther;
        }

        public AfpAdCatalog getAfpAdCatalog() {
            return afpAdCatalog;
        }

        public void setNavigate(Navigate navigate) {
            this.navigate = navigate;
        }

        /**
         * Returns whatever was passed to setNavigate, or null if it was never set, including after
         * unparceling.
         */
        public Navigate getNavigate() {
            return navigate;
        }

        public SecondIconInfo getSecondIconInfo() {
            return second_icon_info;
        }

        public int getIs_second_navigate() {
            return is_second_navigate;
        }

        public void setAfpAdCatalog(AfpAdCatalog afpAdCatalog) {
            this.afpAdCatalog = afpAdCatalog;
        }

        public LBSItem getLbsItem() {
            return lbsItem;
        }

        public ArrayList<LBSItem> getLbsItemList() {
            return lbsItemList;
        }

        public int getLbs_ide() {
            return lbs_ide;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getCategory() {
            return category;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }
    }

}
