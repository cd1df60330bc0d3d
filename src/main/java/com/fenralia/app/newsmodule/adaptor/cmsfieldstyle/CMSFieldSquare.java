/*
 * Binds a CMS item with one image, a two-line title and a summary. setCMSStyleItemData calls
 * getView() itself, caps the title before setBaseInfo, and sets the summary. It rounds the image
 * corners when the image is a Fresco drawee view and resolves the image URL from the item's custom
 * JSON, with the logo as fallback.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CCTV7ImageView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;

import org.json.JSONObject;

/**
 * 单图
 */
public class CMSFieldSquare extends BaseCMSStyleTag implements CMSStyleItemHandle {
    protected ImageView itemIcon;
    protected TextView summaryTv;


    public CMSFieldSquare(View view, CatalogItem catalog) {
        super(view,catalog);
    }
    @Override
    public void setCMSStyleItemData(ArticleItem item) {
        getView();
        // The title is capped at two lines and ends in an ellipsis when it is longer.
        newsTitle.setMaxLines(2);
        newsTitle.setEllipsize(TextUtils.TruncateAt.END);
        setBaseInfo(item);
        // summaryTv is assigned only in getView, so the layout must contain R.id.summaryTv.
        summaryTv.setText(item.getSummary());

        if (itemIcon instanceof CCTV7ImageView) {
            CCTV7ImageView imageView = (CCTV7ImageView) itemIcon;
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // The corner radius is dimen6 converted to whole pixels, applied through the drawee
            // hierarchy and then set back on the view.
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(newsTitle.getContext().getResources().getDimensionPixelSize(R.dimen.dimen6)));
            imageView.setHierarchy(hierarchy);
        }
        String logo = null;
        if (!TextUtils.isEmpty(item.getAppCustomParams())) {
            try {
                // Reads customStyle.imgPath[0]: {"customStyle":{"imgPath":["a.jpg"]}} yields
                // a.jpg, while an empty array yields an empty string, which the check below
                // handles.
                logo = new JSONObject(item.getAppCustomParams()).optJSONObject("customStyle").optJSONArray("imgPath").optString(0);
                if (TextUtils.isEmpty(logo)) {
                    logo = item.getLogo();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                logo = item.getLogo();
            }
        } else {
            logo = item.getLogo();
        }

        ImageKitKt.loadX(itemIcon, logo, 2, 0, false, null);
    }
    @Override
    public void getView(){
        initSpiderView();
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        itemIcon = Utility.findViewById(view, R.id.itemIcon);
        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);

        infoView = view.findViewById(R.id.infoView);
        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        newsTitle = view.findViewById(R.id.newsTitle);
        summaryTv = view.findViewById(R.id.summaryTv);

    }
}
