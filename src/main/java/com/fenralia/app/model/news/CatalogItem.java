/*
 * Represents one catalog entry of a navigation tree: ids, name, style, icons, location data,
 * nested child catalogs, and a set of politics and second-level navigation flags. It serves
 * ICatalogNav and IAdapterTitle by mapping their methods onto its own fields. getId returns catid,
 * getName and getTitle return catname, getStyle returns catalogStyle and getCategory returns
 * catalog_type. Every instance field is written to a Parcel and read back in the same order, and
 * the child CatalogItem list is parcelled recursively. clone produces a shallow copy. A few
 * getters supply defaults: the politics type is forced to at least 1, and the identification label
 * and tag name fall back to fixed values when unset.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenralia.app.assembly.adapter.IAdapterTitle;
import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.reslib.enums.AfpAdCatalog;
import com.fenralia.app.reslib.enums.IdName;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.SecondIconInfo;
import com.fenralia.app.reslib.enums.StyleOther;
import com.fenralia.app.reslib.interfaces.ICatalogNav;
import com.fenralia.app.reslib.model.LBSItem;

import java.util.ArrayList;

public class CatalogItem implements Parcelable, Cloneable, IAdapterTitle, ICatalogNav {
    /**
     * Returned by both getCatid and the interface method getId.
     */
    private String catid;
    private int catalogStyle;
    private String iconurl;
    private String catname;
    private String description;
    private String parentId;
    private String childids;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean havechildren;

    protected String catalog_type;
    protected String catalogCode;
    protected String logo;

    /**
     * Child catalogs of this same type. They are parcelled with writeTypedList, so each child runs
     * its own writeToParcel and nesting carries to any depth.
     */
    ArrayList<CatalogItem> catalogItems;

    public String getLbsNavigateDataId() {
        return lbsNavigateDataId;
    }

    /**
     * Public, so it can be set directly as well as through setLbsNavigateDataId.
     */
    public String lbsNavigateDataId;
    protected StyleOther styleOther;
    protected AfpAdCatalog afpAdCatalog;
    protected int snavigate_type;
    protected int lbs_ide;
    protected LBSItem lbsItem;

    /**
     * Normalises on read. A stored value of 0 or below is replaced by 1 and written back into the
     * field, so after one call a value such as 0 or -3 stays 1, and 1 is what writeToParcel sends
     * afterwards. Positive values such as 2 are returned unchanged.
     */
    @Override
    public int getPolitics_type() {
        if (politics_type<=0){
            politics_type=1;
        }
        return politics_type;
    }

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }

    /**
     * Returns a fixed default label when the field is null or empty. The default is not stored, so
     * writeToParcel still writes the raw null or empty value.
     */
    @Override
    public String getPolitics_identification() {
        if (TextUtils.isEmpty(politics_identification)){
            return "问政";
        }
        return politics_identification;
    }

    public void setPolitics_identification(String politics_identification) {
        this.politics_identification = politics_identification;
    }

    @Override
    public int getPolitics_class_show() {
        return politics_class_show;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /**
     * A null field is returned as an empty string, but the field itself stays null and is
     * parcelled as null.
     */
    @Override
    public String getTag_name() {
        return tag_name==null ? "" :tag_name;
    }

    /**
     * Interface spelling of the same accessor as getEpapers. Both return the stored list itself
     * rather than a copy.
     */
    @Override
    public ArrayList<IdName> getEPapers() {
        return epapers;
    }

    public void setPolitics_class_show(int politics_class_show) {
        this.politics_class_show = politics_class_show;
    }

    @Override
    public int getSecond_is_home() {
        return second_is_home;
    }

    public void setSecond_is_home(int second_is_home) {
        this.second_is_home = second_is_home;
    }

    public ArrayList<IdName> getEpapers() {
        return epapers;
    }

    public void setEpapers(ArrayList<IdName> epapers) {
        this.epapers = epapers;
    }


    @Override
    public int getIs_select_politics_spider() {
        return is_select_politics_spider;
    }

    public void setIs_select_politics_spider(int is_select_politics_spider) {
        this.is_select_politics_spider = is_select_politics_spider;
    }

    @Override
    public int getIs_second_navigate() {
        return is_second_navigate;
    }

    public void setIs_second_navigate(int is_second_navigate) {
        this.is_second_navigate = is_second_navigate;
    }

    /**
     * Returns null whatever ambushArrayList holds; the stored list is read through
     * getAmbushArrayList.
     */
    public ArrayList<Ambush> getAmbushList() {
        return null;
    }
    public ArrayList<Ambush> ambushArrayList;

    protected String three_navigate_string;
    protected int icon_width;
    protected int icon_height;
    protected int nid;
    /**
     * Starts as an empty list, but setIcon accepts null, and the Parcel constructor gives null
     * back when null was written.
     */
    protected ArrayList<String> icon = new ArrayList<>();
    private Navigate navigate;

    public void setNavigate(Navigate navigate) {
        this.navigate = navigate;
    }

    public Navigate getNavigate() {
        return navigate;
    }

    /**
     * Reads the same field as getSecond_icon_info, under a second name.
     */
    public SecondIconInfo getSecondIconInfo(){
        return second_icon_info;
    }

    public SecondIconInfo getSecond_icon_info() {
        return second_icon_info;
    }

    public void setSecond_icon_info(SecondIconInfo second_icon_info) {
        this.second_icon_info = second_icon_info;
    }

    private SecondIconInfo second_icon_info;

    public ArrayList<String> getIcon() {
        return icon;
    }

    public void setIcon(ArrayList<String> icon) {
        this.icon = icon;
    }

    public int getIcon_width() {
        return icon_width;
    }

    public void setIcon_width(int icon_width) {
        this.icon_width = icon_width;
    }

    public int getIcon_height() {
        return icon_height;
    }

    public void setIcon_height(int icon_height) {
        this.icon_height = icon_height;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getThree_navigate_string() {
        return three_navigate_string;
    }

    public void setThree_navigate_string(String three_navigate_string) {
        this.three_navigate_string = three_navigate_string;
    }

    public ArrayList<CatalogItem> getCatalogItems() {
        return catalogItems;
    }

    public void setCatalogItems(ArrayList<CatalogItem> catalogItems) {
        this.catalogItems = catalogItems;
    }

    @Override
    public int getStyle() {
        return catalogStyle;
    }

    @Override
    public String getId() {
        return catid;
    }

    @Override
    public String getCategory() {
        return catalog_type;
    }

    @Override
    public String getName() {
        return catname;
    }

    public void setLbsNavigateDataId(String lbsNavigateDataId) {
        this.lbsNavigateDataId = lbsNavigateDataId;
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

    public void setAfpAdCatalog(AfpAdCatalog afpAdCatalog) {
        this.afpAdCatalog = afpAdCatalog;
    }

    public int getSnavigate_type() {
        return snavigate_type;
    }

    public void setSnavigate_type(int snavigate_type) {
        this.snavigate_type = snavigate_type;
    }

    public int getLbs_ide() {
        return lbs_ide;
    }

    public void setLbs_ide(int lbs_ide) {
        this.lbs_ide = lbs_ide;
    }

    public ArrayList<LBSItem> getLbsItemList() {
        return lbsItemList;
    }

    public void setLbsItemList(ArrayList<LBSItem> lbsItemList) {
        this.lbsItemList = lbsItemList;
    }

    /**
     * Parcelled as a typed list through LBSItem.CREATOR, separately from the single lbsItem.
     */
    protected ArrayList<LBSItem> lbsItemList;

    public LBSItem getLbsItem() {
        return lbsItem;
    }

    public void setLbsItem(LBSItem lbsItem) {
        this.lbsItem = lbsItem;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCatalogCode() {
        return catalogCode;
    }

    public void setCatalogCode(String catalogCode) {
        this.catalogCode = catalogCode;
    }

    public ArrayList<Ambush> getAmbushArrayList() {
        return ambushArrayList;
    }

    public void setAmbushArrayList(ArrayList<Ambush> ambushArrayList) {
        this.ambushArrayList = ambushArrayList;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public int getCatalogStyle() {
        return catalogStyle;
    }

    public void setCatalogStyle(int catalogStyle) {
        this.catalogStyle = catalogStyle;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildids() {
        return childids;
    }

    public void setChildids(String childids) {
        this.childids = childids;
    }

    public boolean isHavechildren() {
        return havechildren;
    }

    public void setHavechildren(boolean havechildren) {
        this.havechildren = havechildren;
    }

    public String getCatalog_type() {
        return catalog_type;
    }

    public void setCatalog_type(String catalog_type) {
        this.catalog_type = catalog_type;
    }

    public CatalogItem() {
    }

    private String politics_identification;

    /**
     * Delegates to Object.hashCode, and equals is not overridden in this class. Two items with the
     * same catid therefore hash differently unless they are the same instance.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Shallow copy from Object.clone. The clone shares catalogItems, icon, epapers and every other
     * list and object reference with the original, so a list changed through one is seen through
     * the other. If cloning throws, the stack trace is printed and the original instance itself is
     * returned.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Adapter title is the catalog name, which is null when catname is unset.
     */
    @Override
    public CharSequence getTitle() {
        return getCatname();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the layout the Parcel constructor reads back field by field. A new field
     * has to be added at the same position in both methods, or every later read lands on the wrong
     * value. writeParcelable also records the concrete class name, so readParcelable can rebuild
     * nested objects with the given class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catid);
        dest.writeInt(this.catalogStyle);
        dest.writeString(this.iconurl);
        dest.writeString(this.catname);
        dest.writeString(this.description);
        dest.writeString(this.parentId);
        dest.writeString(this.childids);
        dest.writeByte(this.havechildren ? (byte) 1 : (byte) 0);
        dest.writeString(this.catalog_type);
        dest.writeString(this.catalogCode);
        dest.writeString(this.logo);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel. A null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.catalogItems);
        dest.writeString(this.lbsNavigateDataId);
        dest.writeParcelable(this.styleOther, flags);
        dest.writeParcelable(this.afpAdCatalog, flags);
        dest.writeInt(this.snavigate_type);
        dest.writeInt(this.lbs_ide);
        dest.writeParcelable(this.lbsItem, flags);
        dest.writeTypedList(this.lbsItemList);
        dest.writeTypedList(this.ambushArrayList);
        dest.writeString(this.three_navigate_string);
        dest.writeInt(this.icon_width);
        dest.writeInt(this.icon_height);
        dest.writeInt(this.nid);
        dest.writeStringList(this.icon);
        dest.writeParcelable(this.navigate, flags);
        dest.writeParcelable(this.second_icon_info, flags);
        dest.writeInt(this.is_second_navigate);
        dest.writeInt(this.is_select_politics_spider);
        dest.writeInt(this.second_is_home);
        // Written raw, so a stored 0 goes out as 0 unless getPolitics_type has already been called
        // and replaced it with 1.
        dest.writeInt(this.politics_type);
        dest.writeString(this.politics_identification);
        dest.writeInt(this.politics_class_show);
        dest.writeString(this.tag_name);
        dest.writeTypedList(this.epapers);
    }

    /**
     * Mirrors writeToParcel step for step. Typed lists are rebuilt through each element type's
     * CREATOR; for catalogItems that is CatalogItem.CREATOR, which calls back into this
     * constructor for every child.
     */
    protected CatalogItem(Parcel in) {
        this.catid = in.readString();
        this.catalogStyle = in.readInt();
        this.iconurl = in.readString();
        this.catname = in.readString();
        this.description = in.readString();
        this.parentId = in.readString();
        this.childids = in.readString();
        // Any non-zero byte reads as true.
        this.havechildren = in.readByte() != 0;
        this.catalog_type = in.readString();
        this.catalogCode = in.readString();
        this.logo = in.readString();
        this.catalogItems = in.createTypedArrayList(CatalogItem.CREATOR);
        this.lbsNavigateDataId = in.readString();
        this.styleOther = in.readParcelable(StyleOther.class.getClassLoader());
        this.afpAdCatalog = in.readParcelable(AfpAdCatalog.class.getClassLoader());
        this.snavigate_type = in.readInt();
        this.lbs_ide = in.readInt();
        this.lbsItem = in.readParcelable(LBSItem.class.getClassLoader());
        this.lbsItemList = in.createTypedArrayList(LBSItem.CREATOR);
        this.ambushArrayList = in.createTypedArrayList(Ambush.CREATOR);
        this.three_navigate_string = in.readString();
        this.icon_width = in.readInt();
        this.icon_height = in.readInt();
        this.nid = in.readInt();
        this.icon = in.createStringArrayList();
        this.navigate = in.readParcelable(Navigate.class.getClassLoader());
        this.second_icon_info = in.readParcelable(SecondIconInfo.class.getClassLoader());
        this.is_second_navigate = in.readInt();
        this.is_select_politics_spider = in.readInt();
        this.second_is_home = in.readInt();
        this.politics_type = in.readInt();
        this.politics_identification = in.readString();
        this.politics_class_show = in.readInt();
        this.tag_name = in.readString();
        this.epapers = in.createTypedArrayList(IdName.CREATOR);
    }

    /**
     * Android finds this static field by the name CREATOR. createFromParcel hands off to the
     * Parcel constructor, and newArray only allocates an array of the requested size whose slots
     * are null.
     */
    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel source) {
            return new CatalogItem(source);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
    private int is_second_navigate;
    /**
     * Public, unlike the fields around it, so callers can change it without going through
     * setIs_select_politics_spider.
     */
    public int is_select_politics_spider;
    private int second_is_home;
    private int politics_type;
    private int politics_class_show;
    private String tag_name;

    private ArrayList<IdName> epapers;

}
