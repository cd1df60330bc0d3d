/*
 * Models one feed template component, such as a carousel, a small image list or a tag list, built
 * from a server JSON object and shown as one row of a multi-type list. parse stores the raw JSON
 * and normalizes the widget code through setWidget. For listed widget codes it maps the JSON into
 * a ComponentItemNew, copies that object's fields here through autoParseComponentItem, and then
 * attaches raw JSON to each parsed element. Other codes are read field by field in otherFuction.
 * The normalized widget doubles as the list item type, and a Parcel constructor and writeToParcel
 * pair, kept in the same field order, move instances between screens.
 */
package com.fenralia.app.model.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.model.adaptor.IRecyclerViewComponent;
import com.fenralia.app.model.news.ElementNavigate;
import com.fenralia.app.model.news.LogoImgSizeInfo;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.model.news.rebuilt.ArticleItemType;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeB;
import com.fenralia.app.model.news.rebuilt.ComponentItemNew;
import com.fenralia.app.model.news.rebuilt.ComponentOtherField;
import com.fenralia.app.reslib.enums.StyleOther;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版组件（轮播，小图文列表，标签列表等）
 */

public class ComponentItem implements Parcelable, IRecyclerViewComponent, MultiItemEntity {

    public String share_title;
    public String share_abstract;
    /**
     * Always holds the normalized code from setWidget: raw codes of 1000 or more are kept, and
     * smaller ones are mapped through TypeX. getItemType returns this value as the list view type.
     */
    public int widget;
    /**
     * Raw JSON text of the component; parse fills it with the object's toString, and setOrginData
     * also derives widget from it.
     */
    public String orginData;

    /**
     * Rebuilds an item through the protected Parcel constructor, which must read fields in the
     * order writeToParcel writes them.
     */
    public static final Creator<ComponentItem> CREATOR = new Creator<ComponentItem>() {
        @Override
        public ComponentItem createFromParcel(Parcel source) {
            return new ComponentItem(source);
        }

        @Override
        public ComponentItem[] newArray(int size) {
            return new ComponentItem[size];
        }
    };
    public String title;
    public int title_type;
    public int row;
    public int width;
    public int height;
    public String color;
    public int text_align;
    public String icon;
    public int col;
    public int category;
    public int show_more;
    public int page;
    public int id;
    public String element;
    public String logo;
    public String name;
    public int navigate_id;
    public int nid;
    public int type;
    public int tag;
    public ShowSwitch mShowSwitch;
    public int big_title;
    public int display;
    public int have_big;
    public int element_count;
    public StyleOther style_other;
    public OtherFieldBean other_field;
    public String url;
    public String sname;
    public int style;
    /**
     * Defaults to true, including after unparcelling, since this flag is never written to the
     * Parcel; isShow also requires isAtTab.
     */
    public boolean realVisible = true;
    public int source;

    /**
     * Stays at -1 until a caller assigns a position; getComponentIndex reports it one-based, so
     * the unset value reads as 0.
     */
    public int componentIndex = -1;//组件中item所在的index

    public String tabName;//对应导航栏的名称（区分来自哪个导航栏）

    public String fragmentNavName;//父布局导航的名称

    @Override
    public ComponentItem getComponentModel() {
        return this;
    }

    /**
     * An item counts as shown only when it is not hidden by realVisible and it belongs to the
     * currently reported first tab.
     */
    public boolean isShow() {

        return realVisible && isAtTab();

    }

    /**
     * True when the item has no tab name or no first tab info is reported. Otherwise the item's
     * tabName must equal the reported first tab's name exactly, for example "news" matches only
     * "news". The null check on tabName comes first, so equals is never called on null.
     */
    public boolean isAtTab() {
//        在主页或无tab_info时返回 true
        return tabName == null || TXReportManager.getInstance().getFirstTabInfo() == null || tabName.equals(TXReportManager.getInstance().getFirstTabInfo().getTabName());
    }


    public int getComponentIndex() {

        // Converts the zero-based index to one-based: an index of 0 gives 1, and the unset -1
        // gives 0.
        return componentIndex + 1;
    }

    /**
     * Holds display settings as strings: text content, font color and size, background image, and
     * the auto title and picture flags with their manual values. autoParseComponentItem and
     * otherFuction fill it with defaults for missing keys.
     */
    public static class OtherFieldBean implements Parcelable {
        public String content;
        public String font_color;
        public String font_size;
        public String background_img;
        public String is_auto_content_title;
        public String is_auto_content_pic;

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

        public String getFont_size() {
            return font_size;
        }

        public void setFont_size(String font_size) {
            this.font_size = font_size;
        }

        public String getBackground_img() {
            return background_img;
        }

        public void setBackground_img(String background_img) {
            this.background_img = background_img;
        }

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

        public String content_title;
        public String content_pic;

        public static final Creator<OtherFieldBean> CREATOR = new Creator<OtherFieldBean>() {
            @Override
            public OtherFieldBean createFromParcel(Parcel source) {
                return new OtherFieldBean(source);
            }

            @Override
            public OtherFieldBean[] newArray(int size) {
                return new OtherFieldBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the eight strings in a fixed order that readFromParcel and the Parcel
            // constructor both read back unchanged; reordering any one side corrupts every later
            // field.
            dest.writeString(this.content);
            dest.writeString(this.font_color);
            dest.writeString(this.font_size);
            dest.writeString(this.background_img);
            dest.writeString(this.is_auto_content_title);
            dest.writeString(this.is_auto_content_pic);
            dest.writeString(this.content_title);
            dest.writeString(this.content_pic);
        }

        /**
         * Refills an existing instance from a Parcel using the same order as the constructor
         * below.
         */
        public void readFromParcel(Parcel source) {
            this.content = source.readString();
            this.font_color = source.readString();
            this.font_size = source.readString();
            this.background_img = source.readString();
            this.is_auto_content_title = source.readString();
            this.is_auto_content_pic = source.readString();
            this.content_title = source.readString();
            this.content_pic = source.readString();
        }

        public OtherFieldBean() {
        }

        protected OtherFieldBean(Parcel in) {
            this.content = in.readString();
            this.font_color = in.readString();
            this.font_size = in.readString();
            this.background_img = in.readString();
            this.is_auto_content_title = in.readString();
            this.is_auto_content_pic = in.readString();
            this.content_title = in.readString();
            this.content_pic = in.readString();
        }
    }

    public OtherFieldBean getOther_field() {
        return other_field;
    }

    public void setOther_field(OtherFieldBean other_field) {
        this.other_field = other_field;
    }

    public ComponentItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. widget is assigned directly
     * rather than through setWidget, so the already normalized code comes back as is. Fields never
     * written, such as componentItemNew, orginDataObject, element_navigate, tabName and
     * fragmentNavName, come back null, and componentIndex comes back -1.
     */
    protected ComponentItem(Parcel in) {
        this.share_title = in.readString();
        this.share_abstract = in.readString();
        this.widget = in.readInt();
        this.orginData = in.readString();
        this.title = in.readString();
        this.title_type = in.readInt();
        this.row = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.color = in.readString();
        this.text_align = in.readInt();
        this.icon = in.readString();
        this.col = in.readInt();
        this.category = in.readInt();
        this.show_more = in.readInt();
        this.page = in.readInt();
        this.id = in.readInt();
        this.element = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.navigate_id = in.readInt();
        this.nid = in.readInt();
        this.type = in.readInt();
        this.tag = in.readInt();
        this.source = in.readInt();
        this.mShowSwitch = in.readParcelable(ShowSwitch.class.getClassLoader());
        this.big_title = in.readInt();
        this.display = in.readInt();
        this.have_big = in.readInt();
        this.element_count = in.readInt();
        this.style_other = in.readParcelable(StyleOther.class.getClassLoader());
        // Uses the StyleOther class loader to look up the creator for the nested other_field bean.
        this.other_field = in.readParcelable(StyleOther.class.getClassLoader());
        this.url = in.readString();
        this.sname = in.readString();
        this.style = in.readInt();
        // logoImgSize is the last value written, so it must stay last here too.
        this.logoImgSize = in.readParcelable(LogoImgSizeInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.share_title);
        dest.writeString(this.share_abstract);
        dest.writeInt(this.widget);
        dest.writeString(this.orginData);
        dest.writeString(this.title);
        dest.writeInt(this.title_type);
        dest.writeInt(this.row);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.color);
        dest.writeInt(this.text_align);
        dest.writeString(this.icon);
        dest.writeInt(this.col);
        dest.writeInt(this.category);
        dest.writeInt(this.show_more);
        dest.writeInt(this.page);
        dest.writeInt(this.id);
        dest.writeString(this.element);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeInt(this.navigate_id);
        dest.writeInt(this.nid);
        dest.writeInt(this.type);
        dest.writeInt(this.tag);
        dest.writeInt(this.source);
        dest.writeParcelable(this.mShowSwitch, flags);
        dest.writeInt(this.big_title);
        dest.writeInt(this.display);
        dest.writeInt(this.have_big);
        dest.writeInt(this.element_count);
        dest.writeParcelable(this.style_other, flags);
        dest.writeParcelable(this.other_field, flags);
        dest.writeString(this.url);
        dest.writeString(this.sname);
        dest.writeInt(this.style);
        dest.writeParcelable(this.logoImgSize, flags);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public StyleOther getStyle_other() {
        return style_other;
    }

    public void setStyle_other(StyleOther style_other) {
        this.style_other = style_other;
    }


    /**
     * These two flags let list code tell a component row apart from an article row without
     * checking the class.
     */
    @Override
    public boolean isComponent() {
        return true;
    }

    @Override
    public boolean isArticleItem() {
        return false;
    }


    /**
     * Filled only by parse for the widget codes handled through Gson; the default path leaves it
     * untouched, and it is not written to the Parcel.
     */
    private ComponentItemNew componentItemNew;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_abstract() {
        return share_abstract;
    }

    public void setShare_abstract(String share_abstract) {
        this.share_abstract = share_abstract;
    }

    public int getElement_count() {
        return element_count;
    }

    public void setElement_count(int element_count) {
        this.element_count = element_count;
    }

    public int getBig_title() {
        return big_title;
    }

    public void setBig_title(int big_title) {
        this.big_title = big_title;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getHave_big() {
        return have_big;
    }

    public void setHave_big(int have_big) {
        this.have_big = have_big;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getNavigate_id() {
        return navigate_id;
    }

    public void setNavigate_id(int navigate_id) {
        this.navigate_id = navigate_id;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Filled either from ComponentItemNew in autoParseComponentItem or from the "logoImgSize"
     * object in otherFuction.
     */
    private LogoImgSizeInfo logoImgSize;

    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitle_type() {
        return title_type;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getColor() {
        // Adds a leading '#' when none appears anywhere in the string and stores the result, so
        // "FF0000" becomes "#FF0000". setColor already keeps the value non-null and prefixed; this
        // check matters only when the public field is assigned directly.
        if (!color.contains("#")) {
            color = "#" + color;
        }
        return color;
    }

    public void setColor(String color) {
        // TextUtils.isEmpty treats null and "" alike, so both become fully transparent "#00000000"
        // after the prefix step below.
        if (TextUtils.isEmpty(color)) color = "00000000";
        this.color = color;
        if (!this.color.contains("#")) {
            this.color = "#" + this.color;
        }
    }

    public ComponentItemNew getComponentItemNew() {
        return componentItemNew;
    }

    public void setComponentItemNew(ComponentItemNew componentItemNew) {
        this.componentItemNew = componentItemNew;
    }

    public int getText_align() {
        return text_align;
    }

    public void setText_align(int text_align) {
        this.text_align = text_align;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getOrginData() {
        return orginData;
    }

    public void setOrginData(String orginData) {
        // Reads only "widget" from the text and passes it through setWidget; it does not call
        // parse, so other fields stay as they were. On malformed JSON the exception is printed,
        // widget keeps its previous value, and the string is still stored.
        try {
            JSONObject orginObject = new JSONObject(orginData);
            setWidget(orginObject.optInt("widget"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.orginData = orginData;
    }

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        // For example, 999978 is at least 1000 and is stored unchanged, while a code such as 5 is
        // replaced by whatever TypeX.widgetHammerType returns for it. Every caller in this class
        // routes widget through here.
        if (widget >= 1000) {
            this.widget = widget;
        } else {
            this.widget = TypeX.INSTANCE.widgetHammerType(widget);
        }
    }

    @Override
    public Object clone() {
        // Object.clone gives a shallow copy, so nested objects such as other_field, logoImgSize
        // and componentItemNew are shared with the source. If cloning throws, the catch returns
        // this same instance, and callers get no separate copy.
        Object o = null;
        try {
            o = (ComponentItem) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            o = this;
        }
        return o;
    }

    public ComponentItem parse(JSONObject jsonObject) {
        // Keeps both the text and the object form of the input before parsing, so they are set
        // even if a later step throws.
        orginData = jsonObject + "";
        orginDataObject = jsonObject;
        try {
            // Normalizes first, so a small raw code that TypeX maps to one of the case values
            // below is routed the same way as a large code.
            setWidget(jsonObject.optInt("widget"));

            // Listed codes share one path: Gson maps the whole object into ComponentItemNew, its
            // fields are copied here, and the "element" array is parsed separately. The first two
            // groups build A-type elements whose nested items sit under "content_list". 999978
            // builds B-type elements whose nested items sit under "content". Any other code is
            // read directly in otherFuction.
            switch (getWidget()) {
                case 99993:
                case 99997:
                case 99998:
                case 999912:
                case 999922:
                case 999926:
                case 999927:
                case 999932:
                case 999942:
                case 999972:
                case 999976:
                case 999977://水平滚动列表
                case 999985:
                case 9999128:
                case 99991://横图视频
                    // autoParseComponentItem must run after this assignment, because it reads
                    // every value from componentItemNew.
                    componentItemNew = new Gson().fromJson(jsonObject.toString(), ComponentItemNew.class);
                    autoParseComponentItem(jsonObject);

                    JSONArray array = jsonObject.optJSONArray("element");
                    // If "element" is missing, optJSONArray returns null and toString throws. The
                    // catch at the end of parse swallows it, leaving the fields already copied in
                    // place and no element list set.
                    componentItemNew.setElementTypeAs((ArrayList<ArticleItemTypeA>) JSON.parseArray(array.toString(), ArticleItemTypeA.class));

                    // Must come after the list is set, because it looks up parsed elements by the
                    // same index as the raw array entries.
                    setOrginDataForEachElement(array, "content_list");

                    break;

                case 999981://视频直播contentlist
                case 999987://栏目
                case 999988://栏目B
                    componentItemNew = new Gson().fromJson(jsonObject.toString(), ComponentItemNew.class);
                    autoParseComponentItem(jsonObject);

                    JSONArray array3 = jsonObject.optJSONArray("element");
                    componentItemNew.setElementTypeAs((ArrayList<ArticleItemTypeA>) JSON.parseArray(array3.toString(), ArticleItemTypeA.class));

                    setOrginDataForEachElement(array3, "content_list");

                    break;

                case 999978:
                    componentItemNew = new Gson().fromJson(jsonObject.toString(), ComponentItemNew.class);

                    autoParseComponentItem(jsonObject);
                    JSONArray array2 = jsonObject.optJSONArray("element");
                    componentItemNew.setElementTypeBs((ArrayList<ArticleItemTypeB>) JSON.parseArray(array2.toString(), ArticleItemTypeB.class));

                    // B-type elements keep their nested raw entries under "content" instead of
                    // "content_list".
                    setOrginDataForEachElement(array2, "content");
                    break;

                default:
                    // componentItemNew is not created on this path, so it keeps its earlier value,
                    // which is null for a fresh instance.
                    otherFuction(jsonObject);
            }
        } catch (Exception e) {
            // Any failure while parsing is printed and swallowed; parse still returns this item,
            // possibly only partly filled.
            e.printStackTrace();
        }
        return this;
    }

    //自动设置组件属性
    public void autoParseComponentItem(JSONObject jsonObject) {

        // Normalizes the widget code Gson mapped, then writes the normalized value back, so both
        // objects agree. For example, a raw code below 1000 is replaced by its TypeX mapping in
        // each.
        setWidget(componentItemNew.getWidget());
        componentItemNew.setWidget(getWidget());

        // element_count is taken from the raw JSON and copied only for widget 999976; for other
        // codes it keeps its previous value. The element string is never copied on this path.
        if (getWidget() == 999976) {
            componentItemNew.setElement_count_g(jsonObject.optInt("element_count"));
            setElement_count(componentItemNew.getElement_count_g());
        }
        setIcon(componentItemNew.getIcon());
        setHeight(componentItemNew.getHeight());
        setWidth(componentItemNew.getWidth());
        setText_align(componentItemNew.getText_align());
        setRow(componentItemNew.getRow());
        setTitle(componentItemNew.getTitle());
        // Goes through setColor, so an empty or missing color becomes "#00000000" and a bare hex
        // value gets a '#' prefix.
        setColor(componentItemNew.getColor());
        setTitle_type(componentItemNew.getTitle_type());
        setCol(componentItemNew.getCol());
        setCategory(componentItemNew.getCategory());
        setShow_more(componentItemNew.getShow_more());
        setPage(componentItemNew.getPage());
        setId(componentItemNew.getId());
        setLogo(componentItemNew.getLogo());
        setName(componentItemNew.getName());
        setStyle(componentItemNew.getStyle());
        setSname(componentItemNew.getSname());
        setNavigate_id(componentItemNew.getNavigate_id());
        setNid(componentItemNew.getNid());
        setUrl(componentItemNew.getUrl());
        setType(componentItemNew.getType());
        setTag(componentItemNew.getTag());
        setHave_big(componentItemNew.getHave_big());
        setDisplay(componentItemNew.getDisplay());
        setBig_title(componentItemNew.getBig_title());
        setSource(componentItemNew.getSource());
        setLogoImgSize(componentItemNew.getLogoImgSize());

        ComponentOtherField mComponentOtherField = componentItemNew.getOther_field();
        // When the mapped object has no other_field, the existing bean is left untouched, possibly
        // null. Otherwise the bean is created if needed and filled with defaults for missing
        // values: "1" for both auto flags when empty, "24" for font size, "" for content and
        // background, and "#FFFFFF" for font color. The manual title and picture values are copied
        // as they are, nulls included.
        if (mComponentOtherField != null) {

            if (other_field == null) other_field = new OtherFieldBean();

            other_field.is_auto_content_title = !TextUtils.isEmpty(mComponentOtherField.getIs_auto_content_title()) ? mComponentOtherField.getIs_auto_content_title() : "1";
            other_field.is_auto_content_pic = !TextUtils.isEmpty(mComponentOtherField.getIs_auto_content_pic()) ? mComponentOtherField.getIs_auto_content_pic() : "1";

            other_field.content_title = mComponentOtherField.getContent_title();
            other_field.content_pic = mComponentOtherField.getContent_pic();
            other_field.font_size = mComponentOtherField.getFont_size() != null ? mComponentOtherField.getFont_size() : "24";
            other_field.content = mComponentOtherField.getContent() != null ? mComponentOtherField.getContent() : "";
            other_field.font_color = mComponentOtherField.getFont_color() != null ? mComponentOtherField.getFont_color() : "#FFFFFF";
            other_field.background_img = mComponentOtherField.getBackground_img() != null ? mComponentOtherField.getBackground_img() : "";
        }
    }

    /**
     * Reads every field straight from the JSON. Missing keys give 0 from optInt and "" from
     * optString, so a missing color ends up as "#00000000" and a missing widget becomes
     * setWidget(0). Unlike the Gson path, this also sets element and element_count for every code.
     */
    private void otherFuction(JSONObject jsonObject) {

        setWidget(jsonObject.optInt("widget"));
        setElement(jsonObject.optString("element"));
        setIcon(jsonObject.optString("icon"));
        setHeight(jsonObject.optInt("height"));
        setWidth(jsonObject.optInt("width"));
        setText_align(jsonObject.optInt("text_align"));
        setRow(jsonObject.optInt("row"));
        setTitle(jsonObject.optString("title"));
        setColor(jsonObject.optString("color"));
        setTitle_type(jsonObject.optInt("title_type"));
        setCol(jsonObject.optInt("col"));
        setCategory(jsonObject.optInt("category"));
        setShow_more(jsonObject.optInt("show_more"));
        setPage(jsonObject.optInt("page"));
        setId(jsonObject.optInt("id"));
        setLogo(jsonObject.optString("logo"));
        setName(jsonObject.optString("name"));
        setStyle(jsonObject.optInt("style"));
        setSname(jsonObject.optString("sname"));
        setNavigate_id(jsonObject.optInt("navigate_id"));
        setNid(jsonObject.optInt("nid"));
        setUrl(jsonObject.optString("url"));
        setType(jsonObject.optInt("type"));
        setTag(jsonObject.optInt("tag"));
        setHave_big(jsonObject.optInt("have_big"));
        setDisplay(jsonObject.optInt("display"));
        setBig_title(jsonObject.optInt("big_title"));
        setElement_count(jsonObject.optInt("element_count"));
        setSource(jsonObject.optInt("source"));

        // A fresh bean replaces any earlier one on each call. Without an "other_field" object it
        // keeps all-null strings, since the defaults below apply only when that object exists.
        other_field = new OtherFieldBean();
        JSONObject mJSONObject = jsonObject.optJSONObject("other_field");
        if (mJSONObject != null) {

            other_field.setIs_auto_content_title(mJSONObject.optString("is_auto_content_title", "1"));
            other_field.setIs_auto_content_pic(mJSONObject.optString("is_auto_content_pic", "1"));

            other_field.setContent_title(mJSONObject.optString("content_title"));
            other_field.setContent_pic(mJSONObject.optString("content_pic"));
            other_field.font_size = mJSONObject.optString("font_size", "24");
            other_field.content = mJSONObject.optString("content", "");
            // Here the font color defaults to "#FFF", while autoParseComponentItem defaults it to
            // "#FFFFFF".
            other_field.font_color = mJSONObject.optString("font_color", "#FFF");
            other_field.background_img = mJSONObject.optString("background_img", "");
        }

        JSONObject mJSONObjectLogo = jsonObject.optJSONObject("logoImgSize");
        // Reuses an existing logoImgSize and overwrites all nine sizes; a key missing from the
        // JSON sets that size to "".
        if (mJSONObjectLogo != null) {
            if (logoImgSize == null) {
                logoImgSize = new LogoImgSizeInfo();
            }
            logoImgSize.setLogo_1_1(mJSONObjectLogo.optString("logo_1_1"));
            logoImgSize.setLogo_3_4(mJSONObjectLogo.optString("logo_3_4"));
            logoImgSize.setLogo_4_3(mJSONObjectLogo.optString("logo_4_3"));
            logoImgSize.setLogo_5_12(mJSONObjectLogo.optString("logo_5_12"));
            logoImgSize.setLogo_9_2(mJSONObjectLogo.optString("logo_9_2"));
            logoImgSize.setLogo_9_16(mJSONObjectLogo.optString("logo_9_16"));
            logoImgSize.setLogo_12_5(mJSONObjectLogo.optString("logo_12_5"));
            logoImgSize.setLogo_12_7(mJSONObjectLogo.optString("logo_12_7"));
            logoImgSize.setLogo_16_9(mJSONObjectLogo.optString("logo_16_9"));
        }

        JSONObject navigateObject = jsonObject.optJSONObject("element_navigate");
        // Set only when the key holds an object; otherwise any earlier element_navigate is kept.
        if (navigateObject != null) {
            element_navigate = JSON.parseObject(navigateObject.toString(), ElementNavigate.class);
        }
    }

    //mContentName 为 "content_list"（A类元素）或 "content"（B类元素）
    private void setOrginDataForEachElement(JSONArray array, String mContentName) throws JSONException {
        // Pairs raw entry i of the element array with parsed element i, then raw nested entry j
        // with that element's parsed entry j. For example, with two elements where the first holds
        // three items under "content_list", element 0 gets its object and its elements 0 to 2 each
        // get theirs. Both lists must match the raw arrays in count and order; a shorter parsed
        // list throws IndexOutOfBoundsException, which parse catches.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject mJSONObject = array.getJSONObject(i);
                ArticleItemType mArticleItemType = null;
                // Only "content_list" and "content" select a list; parse passes nothing else, and
                // any other name would leave the item null at the next call.
                switch (mContentName) {
                    case "content_list":
                        mArticleItemType = componentItemNew.getElementTypeAs().get(i);
                        break;
                    case "content":
                        mArticleItemType = componentItemNew.getElementTypeBs().get(i);
                        break;
                }

                mArticleItemType.setOrginDataObject(mJSONObject);
                JSONArray mJSONArray = mJSONObject.optJSONArray(mContentName);
                if (mJSONArray != null && mJSONArray.length() > 0) {
                    for (int j = 0; j < mJSONArray.length(); j++) {
                        JSONObject mContentOBJ = mJSONArray.getJSONObject(j);
                        mArticleItemType.getElements().get(j).orginDataObject = mContentOBJ;
                    }
                }

            }
        }
    }

    /**
     * The raw object given to parse; it is not written to the Parcel.
     */
    public JSONObject orginDataObject;

    /**
     * Filled only by otherFuction from "element_navigate" via fastjson.
     */
    public ElementNavigate element_navigate;

    @Override
    public int getItemType() {
        // The normalized widget code is the view type the multi-type adapter uses, so every
        // distinct code needs a matching layout registered there.
        return getWidget();
    }
}
