/*
 * Binds a grid component. V2BaseComponentHolder parses the component and supplies the element
 * list, which fills a GroupingPalaceAtapter inside an EmbedGridView with the item's column count.
 * A click finds the raw JSON element at the same position and tags it with positionInList. It then
 * reports tab events: a fourth-level tab event inside NavigateActivity, otherwise a third-level
 * event plus service and showcase events. Finally it opens the element through
 * ComponentClickUtils. The grid is hidden when the adapter has no data.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.widget.EmbedGridView;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 组件2
 */

//宫格
public class Component2Holder extends ComponentHolder implements IExposure {
    private View root_title;
    private V2BaseComponentHolder holder;
    private EmbedGridView mGridView;
    private GroupingPalaceAtapter mAdapter;

    public Component2Holder(View itemView) {
        super(itemView);
        root_title = itemView.findViewById(R.id.root_title);
        if (root_title != null) {
            root_title.setVisibility(View.GONE);//组件2 不要标题
        }
        holder = new V2BaseComponentHolder(itemView, R.layout.component_type2);
        mGridView = rootView.findViewById(R.id.mGridView);
        mAdapter = new GroupingPalaceAtapter(rootView.getContext());
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setData(final ComponentItem item) {

        holder.setComponent(item);


        mGridView.setNumColumns(item.getCol());
        // A grid that is already measured is laid out again at once for the new column count.
        // Otherwise the relayout waits for the first pre-draw, and that listener removes itself.
        if (mGridView.getMeasuredWidth() > 0) {
            mGridView.requestLayout();
        } else {
            mGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mGridView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mGridView.requestLayout();
                    return true;
                }
            });
        }

        mAdapter.setListContentData(holder.getElementList());
        mAdapter.notifyDataSetChanged();

        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Clicks for which FunKt.isFastClick returns false are dropped.
            if(!FunKt.isFastClick()) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                // A missing array or element throws inside the try. jsonObject then stays null and
                // the click is ignored.
                jsonObject = item.orginDataObject.optJSONArray("element").optJSONObject(position);
                // This writes into the component's shared raw JSON, not into a copy.
                jsonObject.put("positionInList", position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return;
            }

            TXReportManager txReportManager = TXReportManager.getInstance();
            // A null root_title also falls through to the third-level branch.
            if (root_title != null && root_title.getContext() instanceof NavigateActivity) {
                //四级栏目事件埋点
                try {
                    // requireNonNull throws when the element has no "navigate" object. Only the
                    // tab event is skipped; the service report below is still sent.
                    int catalogId = Objects.requireNonNull(jsonObject.optJSONObject("navigate")).optInt("id");
                    String catalogTitle = jsonObject.optString("title");
                    txReportManager.onFourChannelTabEvent(String.valueOf(catalogId), catalogTitle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                txReportManager.app_jhapp_explore_service_imp(txReportManager.getThirdTabName(),txReportManager.getFourTabInfo().getTabName());
            } else {
                try {
                    //上报三级tab事件
                    int catalogId = Objects.requireNonNull(jsonObject.optJSONObject("navigate")).optInt("id");
                    String catalogTitle = jsonObject.optString("title");
                    txReportManager.onThirdChannelTabEvent(String.valueOf(catalogId), catalogTitle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //发现服务tab 事件发送
                txReportManager.app_jhapp_explore_service_imp(jsonObject.optString("title"),jsonObject.optString("title"));

                //橱窗上报
                txReportManager.app_jhapp_explore_func_ck(jsonObject.optString("title"), jsonObject.optString("title"),
                        "成功", "成功");

            }

            // Opens the element even if any of the reports above failed.
            ComponentClickUtils.OpenItemComponent(getContext(), item, jsonObject);
        });
        if (mAdapter.getListContentData() != null && mAdapter.getListContentData().size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Reports whichever adapter items the grid currently shows.
        return TXReportManager.getExposureArticles(mGridView,mAdapter.getListContentData());
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return null;
    }
}
