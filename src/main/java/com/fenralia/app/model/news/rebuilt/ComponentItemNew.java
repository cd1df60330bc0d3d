/*
 * Holds one list component's layout and labelling settings, its display switches, its column and
 * its elements. Every field has a getter, and every field except navigate has a setter, so
 * navigate is set only when Gson reads the component object. The A-type and B-type element lists
 * are kept as separate fields and stay null until a caller sets them.
 */
package com.fenralia.app.model.news.rebuilt;

import com.fenralia.app.model.news.LogoImgSizeInfo;
import com.fenralia.app.model.news.ShowSwitch;

import java.util.ArrayList;

/**
 * A list component as the server sends it (read with Gson from the component object); its
 * elements are filled in afterwards as A-type or B-type items.
 */
public class ComponentItemNew {
    /**
     * Gson leaves unmatched fields at their defaults, so each int field below stays 0 and each
     * string stays null when the server object lacks that key.
     */
    private int widget;
    private int element_count_g;
    private String icon;
    private int height;
    private int width;
    private int text_align;
    private int row;
    private String title;
    private String color;
    private int title_type;
    private int col;
    private int category;
    private int show_more;
    private int page;
    private int id;
    private String logo;
    private String name;
    private int style;
    private String sname;
    private int navigate_id;
    private int nid;
    private String url;
    private int type;
    private int tag;
    private int have_big;
    private int display;
    private int big_title;
    private int source;
    /**
     * Null unless the component object carries it, so check it before reading sizes.
     */
    private LogoImgSizeInfo logoImgSize;
    /** which parts (source, hit count, comments...) its items show; null: the global switches */
    private ShowSwitch mShowSwitch;
    /**
     * Null unless the component object carries an other_field entry.
     */
    private ComponentOtherField other_field;
    /** the component's own column (its name titles the component) */
    private ComponentNavigate navigate;
    /**
     * Null until setElementTypeAs is called, so callers must check it before iterating.
     */
    private ArrayList<ArticleItemTypeA> elementTypeAs;
    /**
     * Null until setElementTypeBs is called, so callers must check it before iterating.
     */
    private ArrayList<ArticleItemTypeB> elementTypeBs;

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        this.widget = widget;
    }

    public int getElement_count_g() {
        return element_count_g;
    }

    public void setElement_count_g(int element_count_g) {
        this.element_count_g = element_count_g;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getText_align() {
        return text_align;
    }

    public void setText_align(int text_align) {
        this.text_align = text_align;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTitle_type() {
        return title_type;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getNavigate_id() {
        return navigate_id;
    }

    public void setNavigate_id(int navigate_id) {
        this.navigate_id = navigate_id;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public int getHave_big() {
        return have_big;
    }

    public void setHave_big(int have_big) {
        this.have_big = have_big;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getBig_title() {
        return big_title;
    }

    public void setBig_title(int big_title) {
        this.big_title = big_title;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public LogoImgSizeInfo getLogoImgSize() {
        return logoImgSize;
    }

    /**
     * Stores the reference as given, and null clears it.
     */
    public void setLogoImgSize(LogoImgSizeInfo logoImgSize) {
        this.logoImgSize = logoImgSize;
    }

    public ComponentOtherField getOther_field() {
        return other_field;
    }

    public void setOther_field(ComponentOtherField other_field) {
        this.other_field = other_field;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * component.
     */
    public ArrayList<ArticleItemTypeA> getElementTypeAs() {
        return elementTypeAs;
    }

    /**
     * Keeps the given list as it is, so later changes to it by the caller change this component's
     * elements.
     */
    public void setElementTypeAs(ArrayList<ArticleItemTypeA> elementTypeAs) {
        this.elementTypeAs = elementTypeAs;
    }

    /**
     * Returns the stored list itself, in the same way as getElementTypeAs.
     */
    public ArrayList<ArticleItemTypeB> getElementTypeBs() {
        return elementTypeBs;
    }

    public void setElementTypeBs(ArrayList<ArticleItemTypeB> elementTypeBs) {
        this.elementTypeBs = elementTypeBs;
    }

    public ShowSwitch getmShowSwitch() {
        return mShowSwitch;
    }

    /**
     * Stores the given object itself, so changing its flags later changes what this component's
     * items show.
     */
    public void setmShowSwitch(ShowSwitch mShowSwitch) {
        this.mShowSwitch = mShowSwitch;
    }

    /**
     * With no setter, this holds only what Gson read from the component object, and it is null
     * when that object has no navigate entry.
     */
    public ComponentNavigate getNavigate() {
        return navigate;
    }
}
