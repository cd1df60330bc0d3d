/*
 * List adapter that shows each drama related item as a row with a poster, a title and a duration.
 * setData stores the list and whether every item or only a short preview is shown, and getCount
 * applies that choice. getView reuses rows through a ViewHolder kept in the view tag and loads
 * each logo with Universal Image Loader using displayImageOptions, a public field that callers may
 * replace.
 */
package com.fenralia.app.newsmodule.drama;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PianhuaAdapter extends BaseAdapter {
    /**
     * Caches on disk but not in memory and decodes as RGB_565, which uses half the bytes per pixel
     * of ARGB_8888; the default drawable shows while loading, on failure and for empty URIs.
     */
    public DisplayImageOptions displayImageOptions = new DisplayImageOptions
            .Builder()
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .showImageForEmptyUri(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            .build();
    ArrayList<DramaHelper.DramaRelatedInfos> mTidbitsInfos;
    boolean mIsAll;

    /**
     * Keeps the caller's list by reference, so callers must call notifyDataSetChanged after
     * setting data or changing the list for the ListView to redraw.
     */
    public void setData(ArrayList<DramaHelper.DramaRelatedInfos> tidbitsInfos, boolean isAll) {
        mIsAll = isAll;
        mTidbitsInfos = tidbitsInfos;

    }

    @Override
    public int getCount() {
        if (mTidbitsInfos != null) {
            if (mIsAll) {
                return mTidbitsInfos.size();
            } else {
                // In preview mode at most three rows appear: a list of 5 items shows 3, and a list
                // of 2 shows 2.
                return mTidbitsInfos.size() <= 3 ? mTidbitsInfos.size() : 3;

            }
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        // The ListView asks only for positions below getCount, so the preview cap keeps position
        // inside the list.
        DramaHelper.DramaRelatedInfos tidbitsInfo = mTidbitsInfos.get(position);
        if (convertView == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pianhua, parent, false);
            vh.bills = (ImageView) view.findViewById(R.id.img_bill);
            vh.times = (TextView) view.findViewById(R.id.tx_times);
            vh.desc = (TextView) view.findViewById(R.id.tx_desec);
            vh.bills.setBackgroundResource(R.drawable.defaultloading_rectbg);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        // Both branches set a color because a recycled row may still carry the previous item's
        // color.
        if (tidbitsInfo.isChoce) {
            vh.desc.setTextColor(0xFFF88B38);
        } else {
            vh.desc.setTextColor(0xFF313131);
        }
        ImageLoader.getInstance().displayImage(
                tidbitsInfo.logo
                , vh.bills
                , displayImageOptions
        );
        vh.desc.setText(tidbitsInfo.title);
        vh.times.setText(tidbitsInfo.duration);
        return view;
    }

    class ViewHolder {
        ImageView bills;
        TextView desc;
        TextView times;
    }
}
