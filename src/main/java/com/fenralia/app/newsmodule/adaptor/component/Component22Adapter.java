/*
 * A RecyclerView adapter for a horizontal row of article cards. small_pic chooses the card layout
 * and the card width. When isLoop is set and data exists, the adapter reports Integer.MAX_VALUE
 * items and maps each adapter position onto the data by modulo, so the row seems endless.
 * onBindViewHolder stores the article and the adapter position as view tags, and onClick reads
 * them back to report the click and open the article. The owner must set the public catalogItem
 * and componentItem fields before any click, because onClick dereferences both.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.topic.HorionalTopicItemHolder;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import java.util.List;

public class Component22Adapter extends BaseRecyclerAdapter<ArticleItem> implements View.OnClickListener {

    public CatalogItem catalogItem;
    public ComponentItem componentItem;
    /**
     * The value 1 selects the small-card style. It is read when holders are created and again on
     * every bind.
     */
    private int small_pic = 0;
    public boolean isLoop = false;

    public Component22Adapter(Context context) {
        super(context);
    }

    public Component22Adapter(List<ArticleItem> data, Context context) {
        super(data, context);
    }

    public void setSmall_pic(int small_pic) {
        this.small_pic = small_pic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        HorionalTopicItemHolder topicItemHolder = null;
        // The layout is chosen once per holder, so changing small_pic affects only holders created
        // after the change. The adapter itself is the click listener for every card.
        if (small_pic == 1) {
            topicItemHolder = new HorionalTopicItemHolder(LayoutInflater.from(context).inflate(R.layout.cpt22_htopicstyleitem_small_pic, parent, false));
        } else {
            topicItemHolder = new HorionalTopicItemHolder(LayoutInflater.from(context).inflate(R.layout.cpt22_htopicstyleitem, parent, false));
        }
        topicItemHolder.isSmall = small_pic == 1;
        topicItemHolder.itemView.setOnClickListener(this);
        return topicItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // With 3 articles and looping on, adapter position 7 maps to data index 1. getItem applies
        // the modulo again, which leaves an index already reduced unchanged.
        int realPosition = i;
        if (isLoop && getData() != null && getData().size() > 0) {
            realPosition = i % getData().size();
        }
        HorionalTopicItemHolder holder = (HorionalTopicItemHolder) viewHolder;
        ArticleItem item = getItem(realPosition);
        // Records the data index so that onClick can report it.
        item.setPositionInList(realPosition);
        viewHolder.itemView.setTag(item);
        //列表中的位置
        viewHolder.itemView.setTag(R.id.recyclerItemData, i);
        holder.setData(item);
        setItemWidth(viewHolder.itemView);
    }

    protected void setItemWidth(View itemView) {
        if (small_pic == 1) {
            //小图样式，每屏显示2个，后面的显示一部分
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Small cards take 0.38 of the screen width, which is about 410 px on a 1080 px
            // screen.
            layoutParams.width = (int) (Utility.getScreenWidth(context) * 0.38f);
            itemView.setLayoutParams(layoutParams);
            itemView.requestLayout();
        } else {

            //大图样式，宽度240dp
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Large cards have a fixed width of 240 dp, converted to pixels.
            layoutParams.width = Utility.dpToPx(context, 240);
            itemView.setLayoutParams(layoutParams);
            itemView.requestLayout();

        }

    }


    @Override
    public void onClick(View view) {
        // The article comes from the tag set in onBindViewHolder. catalogItem must be non-null
        // here, because it is not checked.
        ArticleItem tag = (ArticleItem) view.getTag();
        //点击查看事项
        TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看详情", tag, tag.getPositionInList(), catalogItem.getName());
        //板块点击查看
        if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", componentItem.orginDataObject.optString("title"), "", "", "", "", "", "", tag);
        }

        NewsItemClickUtils.OpenItemNewsHandle(context, tag.getType(), tag, catalogItem);
        try {
            //广告运营位报送
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(null, false, componentItem, (Integer) view.getTag(R.id.recyclerItemData), tag, catalogItem);
        } catch (Exception e) {
        }
    }

    @Override
    public ArticleItem getItem(int position) {
        if (isLoop && getData() != null && getData().size() > 0) {
            return super.getItem(position % getData().size());
        }
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        if (isLoop && getData() != null && getData().size() > 0) {
            // Reporting the maximum int lets looped scrolling run on with no practical end.
            return Integer.MAX_VALUE;
        }
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        if (isLoop && getData() != null && getData().size() > 0) {
            // In loop mode the position is reduced to a data index before the call is delegated.
            super.onBindViewHolder(viewHolder, position % getData().size(), payloads);
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoop && getData() != null && getData().size() > 0) {
            return super.getItemViewType(position % getData().size());
        }
        return super.getItemViewType(position);
    }
}
