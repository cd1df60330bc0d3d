/*
 * Banner adapter that shows a BannerBean image with its title and can mark pages as ads. Each bind
 * reads type and title_position, so changes take effect the next time a page is bound. The title
 * is pinned to the image's bottom or left at its default top position; any other value hides it.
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

public class ImageTitleAdapter extends BannerAdapter<BannerBean, ImageTitleHolder> {

    public boolean showTitle=true;

    /**
     * title_position
     * 0 标题显示在未图片底部
     * 1 标题显示在图片顶部
     */
    public int title_position=0;

    /**
     * 41 广告，显示广告标签
     */
    public int type=0;

    public ImageTitleAdapter(List<BannerBean> datas) {
        super(datas);
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerBean data, int position, int size) {
        // Image and title text are set on every bind because holders are reused.
        ImageKitKt.loadX(holder.imageView,data.imgUrl,3,1,true,null);
        holder.title.setText(data.title);
        // Visibility is set in both branches; otherwise a reused holder could keep a label from an
        // earlier ad page.
        if (type==41){
            holder.adLabel.setVisibility(View.VISIBLE);
        }else {
            holder.adLabel.setVisibility(View.GONE);
        }
        // Only 0 and 1 show the title; for example title_position 2 falls to default and hides it.
        switch (title_position) {
            case 0:
                holder.title.setVisibility(View.VISIBLE);
                // The cast requires the title's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.title.setBackground(ContextCompat.getDrawable(holder.imageView.getContext(), R.drawable.component_7_title_bg_1_r));
                // Setting the changed params back makes the view lay out again with the new rule.
                holder.title.setLayoutParams(layoutParams0);
                break;
            case 1:
                holder.title.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                holder.title.setBackground(ContextCompat.getDrawable(holder.imageView.getContext(), R.drawable.component_7_title_bg_1_r));
                // Removing bottom alignment leaves the title at its default place at the top of
                // the parent.
                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.title.setLayoutParams(layoutParams1);
                break;
            default:
                holder.title.setVisibility(View.GONE);
                break;
        }

    }


}
