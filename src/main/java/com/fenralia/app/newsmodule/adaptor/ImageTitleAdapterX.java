/*
 * Banner adapter that shows a BannerBean image with a title placed by title_position, using the
 * banner_image_titlex layout. It works like ImageTitleAdapter but has no ad label, calls loadX
 * with a different second numeric option, and gives the top-placed title its own background.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageTitleAdapterX extends BannerAdapter<BannerBean, ImageTitleHolder> {

    public boolean showTitle=true;

    /**
     * title_position
     * 0 标题显示在未图片底部
     * 1 标题显示在图片顶部
     */
    public int title_position=0;

    public ImageTitleAdapterX(List<BannerBean> datas) {
        super(datas);
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_titlex, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerBean data, int position, int size) {
        // Image and title are set on every bind because the banner reuses holders.
        ImageKitKt.loadX(holder.imageView,data.imgUrl,3,0,true,null);
        holder.title.setText(data.title);
        // Any value other than 0 or 1 hides the title; for example title_position -1 reaches
        // default.
        switch (title_position) {
            case 0:
                holder.title.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                // The cast requires a RelativeLayout parent; the bottom rule pins the title to the
                // lower edge of the image area.
                layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.title.setBackground(ContextCompat.getDrawable(holder.imageView.getContext(), R.drawable.component_7_title_bg_1_r));
                holder.title.setLayoutParams(layoutParams0);
                break;
            case 1:
                holder.title.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                // The top position uses the _0_ background, while the bottom position uses _1_.
                holder.title.setBackground(ContextCompat.getDrawable(holder.imageView.getContext(), R.drawable.component_7_title_bg_0_r));
                // Without bottom alignment the title falls back to its default position at the
                // top.
                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.title.setLayoutParams(layoutParams1);
                break;
            default:
                holder.title.setVisibility(View.GONE);
                break;
        }

    }


}
