/*
 * Shows each XLayout page as a PaperImageView inside a RecyclerView. Each page is sized from
 * setSize and loads its cover image and clickable areas. A tap on an area with a nonzero article
 * id builds an ArticleItem marked as e-paper, sends reporting events through TXReportManager,
 * opens the item with NewsItemClickUtils, and keeps isJumping true for 1500 ms. setIndex supplies
 * the page number used in one report. setImages swaps the list without notifying, so a later
 * notify or setSize call is needed before the change shows.
 */
package com.elrevan.daily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.util.HomeTab;
import com.elrevan.daily.R;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XArticle;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.utils.PaperImageView;

import java.util.List;

public class VpAdapterX extends RecyclerView.Adapter<VpAdapterX.VpHolder> {
    /**
     * Set true when an area tap starts opening an article and reset by a Runnable posted 1500 ms
     * later; it is public so outside code can read it.
     */
    public boolean isJumping = false;
    private final Context context;
    private List<XLayout> images;
    private final LayoutInflater inflater;
    /**
     * index is kept apart from the bound position: the home-tab report reads the page title and
     * page number from index, not from the tapped page.
     */
    private int viewHeight, viewWidth,index;
    private String newsPaperName;

    public VpAdapterX(Context context, List<XLayout> images,String newsPaperName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.newsPaperName = newsPaperName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImages(List<XLayout> images) {
        this.images = images;
    }

    public void setSize(int width, int height) {
        // When the height matches, the new width is not stored; for example setSize(720, 1920)
        // then setSize(1080, 1920) leaves viewWidth at 720, though the views still rebind.
        if (viewHeight == height) {
            notifyDataSetChanged();
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public VpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VpHolder(inflater.inflate(R.layout.paper_img_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final VpHolder holder, int position) {

        XLayout area = images.get(position);
        PaperImageView imageView = holder.imageView;
        imageView.setViewWidth(viewWidth, viewHeight);
        imageView.setImageUrl(ImageKitKt.buildUrl(3, images.get(position).getCover_img_full()));
        imageView.setOriginalAreas(area.getArea());
        imageView.setOnPaperAreaClickListener(new PaperImageView.OnPaperAreaClickListener() {
            @Override
            public void onAreaClicked(XArea area) {
                XArticle article = area.getArticle();
                // An id of 0 ends the tap before isJumping is set, before any report is sent and
                // before anything is opened.
                if (article.getId() == 0) return;
                ArticleItem item = new ArticleItem();
                item.setId(article.getId());
                item.setType(article.getType());
                item.setTitle(article.getTitle());
                item.isEPaper = true;
                isJumping = true;

                TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName,"查看内容",article.getTitle(),"成功","");

                TXReportManager.getInstance().app_jhapp_home_armppr_fctn_clk(newsPaperName,"查看内容",
                        article.getTitle(),"成功","");

                // The third report runs only at home with a first tab named "首页"; its position is
                // one-based, so index 2 is sent as "3".
                if(HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")){
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                            newsPaperName,"","","",
                            article.getTitle(),
                            images.get(index).getTitle(),
                            String.valueOf(index+1),
                            item);
                }

                NewsItemClickUtils.OpenItemNewsHandle(context, article.getType(), item,new CatalogItem());
                holder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isJumping = false;
                    }
                }, 1500);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no binding ever reads it.
        if (images == null) return 0;
        return images.size();
    }

    static class VpHolder extends RecyclerView.ViewHolder {
        PaperImageView imageView;

        public VpHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.paper_img);
        }
    }
}
