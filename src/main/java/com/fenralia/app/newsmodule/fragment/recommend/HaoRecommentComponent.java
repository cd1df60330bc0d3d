/*
 * Shows a horizontal row of recommended authors, loaded from a "guess you like" request. `setData`
 * builds the `RecyclerView` and its adapter, then reads `other_field` for the author category,
 * sort strategy and trigger. Trigger 2 outside the day's first launch collapses the view and skips
 * the request. Otherwise it asks `SpiderKit` for the list with this object as the OkHttp callback.
 * The callbacks run off the UI thread, so they parse the reply there and post every view and
 * adapter change through `progressBar`. Clicks on a row item open that author's page, other clicks
 * open the full list, and an `AttentionEvent` redraws the rows.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.CSubscribeStyleAdapter;
import com.fenralia.app.newsmodule.adaptor.component.IEvent;
import com.fenralia.app.newsmodule.adaptor.component.XAbsComponentHolder;
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.controler.AttentionEvent;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HaoRecommentComponent extends BaseComponentRelatedView implements View.OnClickListener, Callback, IEvent {
    public RecyclerView attentionList;
    public CatalogItem catalogItem;
    public CSubscribeStyleAdapter subscribeStyleAdapter;
    View progressBar;
    private boolean isAdded = false;

    private Context mContext;

    /**
     * The header is replaced with a holder that routes its clicks to `onMoreClick` and reports
     * `isDetail` as false.
     */
    public HaoRecommentComponent(Context context) {
        super(context);
        mContext = context;
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
        header = new XAbsComponentHolder(mRootView) {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
            }

            @Override
            public boolean isDetail() {
                return false;
            }
        };
    }

    @Override
    public int setLayoutRes() {
        return R.layout.component_type16;
    }

    @Override
    public void initOtherViews() {
        progressBar = mRootView.findViewById(R.id.progressBar);
        attentionList = mRootView.findViewById(R.id.attentionList);
    }

    @Override
    public void onDataSuccess(ArticleListData data) {
    }

    @Override
    public void onDataFault(Object data) {
    }

    @Override
    public void setData(ArticleItem articleItem, String dataId, ComponentItem componentItem, int presentType) {
        super.setData(articleItem, dataId, componentItem, presentType);
        setVisibility(View.VISIBLE);
        mRootView.setVisibility(VISIBLE);
        this.componentItem = componentItem;
        header.setComponent(componentItem);
        // A new layout manager and a new adapter are created on every `setData` call, so any rows
        // from an earlier call are dropped.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attentionList.setLayoutManager(layoutManager);
        subscribeStyleAdapter = new CSubscribeStyleAdapter(mContext);
        subscribeStyleAdapter.onItemClickListener = this;
        attentionList.setAdapter(subscribeStyleAdapter);
        // With no item animator, `notifyDataSetChanged` redraws the rows without change
        // animations.
        attentionList.setItemAnimator(null);

        String recommend_cat_id = "";
        int trigger = 1;
        String sortType = "";
        try {
            // `optString` runs before the null check. If `other_field` is missing, the
            // NullPointerException is caught, the trigger check is skipped, and the load goes
            // ahead with an empty category and an empty (not null) sort type.
            JSONObject jsonObject = componentItem.orginDataObject.optJSONObject("other_field");
            recommend_cat_id = jsonObject.optString("author_tag_id_2");
            if (jsonObject != null) {
                String recommend_strategy = jsonObject.optString("recommend_strategy", "0");
                // Strategy "1" or "2" sorts by read count; any other value, including the default
                // "0", sends a null sort type.
                if (recommend_strategy.equals("1") || recommend_strategy.equals("2")) {
                    sortType = "read_number";
                } else {
                    sortType = null;
                }
                trigger = jsonObject.optInt("trigger", 1);
            }

            // Trigger 2 shows the row only when the global config's `isTodayFirst` flag is set.
            // Otherwise the height becomes 1 and the method returns before the adapter gets the
            // component or any request is made.
            if (trigger == 2) {
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst == false) {
                    if(mRootView.getLayoutParams() != null){
                        mRootView.getLayoutParams().height = 1;
                        mRootView.requestLayout();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores `WRAP_CONTENT`, undoing a collapse left by an earlier `setData` call.
        if(mRootView.getLayoutParams() != null){
            mRootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRootView.requestLayout();
        }

        subscribeStyleAdapter.component = componentItem;


        header.setComponent(componentItem);
        // The page size comes from the component. The reply arrives in `onResponse` or
        // `onFailure`.
        SpiderKit.INSTANCE.getGuessYouLikeList(mContext, this.componentItem.getPage(), sortType, recommend_cat_id, this);

        // "More" clicks come back to `onClick`.
        header.setMoreListener(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Nothing happens unless `isFastClick` returns true.
        if (FunKt.isFastClick()) {
            // The "more" tap is reported, and then the tap is still routed by the branch below.
            if (v.getId() == R.id.moreText) {
                if (componentItem != null)
                    TXReportManager.getInstance().subtab_more_clk(componentItem.title);
            }
            if (v.getParent() instanceof RecyclerView) {
                if (subscribeStyleAdapter.getData() == null || subscribeStyleAdapter.getData().size() == 0) {
                    return;
                }
                // The adapter position is folded into the data size, so position 7 with 5 items
                // becomes 2. With 5 items, `NO_POSITION` (-1) stays -1, because Java's remainder
                // keeps the sign, and the check below catches it.
                int position = attentionList.getChildAdapterPosition(v);
                position = position % subscribeStyleAdapter.getData().size();
                if (position == RecyclerView.NO_POSITION) return;

                PageRecords pageRecords = subscribeStyleAdapter.getItem(position);
                if (pageRecords != null) {
                    Intent intent = new Intent(attentionList.getContext(), MediaAuthorDetailActivity.class);
                    intent.putExtra("author_id", pageRecords.getUserId());
                    attentionList.getContext().startActivity(intent);
                }

            } else {
                // Any click whose parent is not the list opens the full subscription list. Its
                // entrance name joins the first tab, the current channel and the component title
                // with "-".
                Intent intent = new Intent();

                intent.putExtra("title", componentItem.getTitle());

                intent.putExtra("entrance_name", TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-" +
                        TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-" +
                        componentItem.getTitle());

                intent.setClass(attentionList.getContext(), XSubscribeMoreActivity.class);
                attentionList.getContext().startActivity(intent);
            }

        }

    }

    /**
     * OkHttp calls this off the UI thread, so the progress bar is hidden through `post`.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        progressBar.post(() -> {
            progressBar.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            GuanZhuModel guanZhuModel = new Gson().fromJson(response.body().string(), GuanZhuModel.class);

            if (guanZhuModel != null && guanZhuModel.getData() != null) {
                // The data update, the refresh and the progress bar change are posted to the UI thread.
                progressBar.post(() -> {
                    subscribeStyleAdapter.getData().clear();
                    subscribeStyleAdapter.setData(guanZhuModel.getData().getPageRecords());
                    subscribeStyleAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.post(() -> progressBar.setVisibility(View.GONE));
    }

    /**
     * Unregisters from EventBus, cancels and clears `cancelable` if one is set, and releases the
     * adapter.
     */
    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (cancelable != null) {
            if (!cancelable.isCanceled()) {
                cancelable.cancel();
            }
            cancelable = null;
        }
        if (subscribeStyleAdapter != null) {
            subscribeStyleAdapter.destroy();
        }
    }

    Call cancelable;

    /**
     * Redraws every row on the main thread when an `AttentionEvent` arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        subscribeStyleAdapter.notifyDataSetChanged();
    }

}
