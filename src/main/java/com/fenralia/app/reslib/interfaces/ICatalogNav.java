/*
 * Defines the read-only view that a catalog or navigation entry exposes: ids, names, style codes,
 * LBS data, ad and e-paper data, politics settings and a StyleOther. Because it extends
 * Parcelable, every implementation must also be writable to a Parcel, so entries can travel in
 * Intents or Bundles.
 */
package com.fenralia.app.reslib.interfaces;

import android.os.Parcelable;

import com.fenralia.app.interactsdk.model.Ambush;
import com.fenralia.app.reslib.enums.AfpAdCatalog;
import com.fenralia.app.reslib.enums.IdName;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.SecondIconInfo;
import com.fenralia.app.reslib.enums.StyleOther;
import com.fenralia.app.reslib.model.LBSItem;

import java.util.ArrayList;

public interface ICatalogNav extends Parcelable{


    /**
     * Declared as ArrayList rather than List, so implementers must return that concrete type.
     */
    ArrayList<IdName> getEPapers();
    String getId();
    int getStyle();
    SecondIconInfo getSecondIconInfo();
    int getPolitics_class_show();

    AfpAdCatalog getAfpAdCatalog();

    int getIs_second_navigate();

    Navigate getNavigate();

    String getLbsNavigateDataId();
    int getLbs_ide();
    LBSItem getLbsItem();

    ArrayList<LBSItem> getLbsItemList();

    int getSecond_is_home();

    String getTag_name();

    String getCategory();
    String getName();
    int getSnavigate_type();
    StyleOther getStyleOther();
    ArrayList<Ambush> getAmbushList();
    String getPolitics_identification();
    int getPolitics_type();
    int getIs_select_politics_spider();
}
