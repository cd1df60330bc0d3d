/*
 * Shows a horizontal row of recommended media authors, fetched from the network each time the
 * component is bound. setData reads the component's other_field to pick an ordering, an author tag
 * and a trigger mode. It may collapse the row instead of loading; otherwise it asks SpiderKit for
 * a page of authors, with this holder as the OkHttp callback. onResponse parses the reply with
 * Gson and posts it to the adapter on the main thread, unless destroy ran in the meantime. Taps on
 * a row item open that author's detail page, other taps open the subscribe-more list, and
 * AttentionEvents on EventBus redraw the row.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.Spider;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.controler.AttentionEvent;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Component16Holder extends ComponentHolder implements View.OnClickListener, Callback, IEvent {
    public RecyclerView attentionList;
    public CSubscribeStyleAdapter subscribeStyleAdapter;
    public CatalogItem catalogItem;
    /**
     * Header helper whose more action is routed back to this holder's onClick through
     * setMoreListener.
     */
    XAbsComponentHolder holder;
    /**
     * Static, so one set is shared by every instance of this class.
     */
    public static HashSet<String> Ids = new HashSet<>();
    /**
     * Static and overwritten by each bind that has a non-empty title, so it holds the entrance of
     * the most recently bound instance.
     */
    public static String Entrance_name;
    private String author_tag_id_2;

    public Component16Holder(View itemView) {
        super(itemView);
        // The anonymous subclass forwards header clicks to onMoreClick and reports itself as not a
        // detail view.
        holder = new XAbsComponentHolder(itemView) {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
            }

            @Override
            public boolean isDetail() {
                return false;
            }
        };
        progressBar = itemView.findViewById(R.id.progressBar);
        attentionList = itemView.findViewById(R.id.attentionList);
        attentionList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        subscribeStyleAdapter = new CSubscribeStyleAdapter(itemView.getContext());
        // Item taps come back to onClick, which tells them apart from other taps by checking
        // whether the tapped view's parent is a RecyclerView.
        subscribeStyleAdapter.onItemClickListener = this;
        attentionList.setAdapter(subscribeStyleAdapter);
        // With no item animator, refreshes replace rows without change animations.
        attentionList.setItemAnimator(null);
        holder.setMoreListener(this);
    }

    /**
     * Reverses setData: unregisters from EventBus, cancels any pending call and sets destroyed, so
     * a response that arrives later leaves the adapter alone.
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
        destroyed = true;

        if (null != subscribeStyleAdapter)
            subscribeStyleAdapter.destroy();
    }

    /**
     * Delivered on the main thread; any AttentionEvent, whatever its content, redraws every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent entity) {
        subscribeStyleAdapter.notifyDataSetChanged();
    }


    Call cancelable;
    private boolean destroyed;

    String orderField = null;
    /**
     * Default page size; setData replaces it with the item's page value before each request.
     */
    int perPageSize = 3;
    View progressBar;

    @Override
    public void setData(ComponentItem item) {
        // The isRegistered guard lets repeated binds of a reused holder register only once,
        // matching the single unregister in destroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reset so that the response to this bind is applied even if destroy ran after an earlier
        // bind.
        destroyed = false;
        try {
            if (componentItem != null && !TextUtils.isEmpty(componentItem.title)) {
                Entrance_name = TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-" + TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-" + componentItem.getTitle();
            }
            JSONObject orginObject = componentItem.orginDataObject;
            JSONObject otherField = orginObject.optJSONObject("other_field");
            // If other_field is missing, no author tag or order field is sent.
            author_tag_id_2 = otherField != null ? otherField.optString("author_tag_id_2") : null;
            orderField = null;
            int trigger = 1;
            if (otherField != null) {
                // Strategy 1 and strategy 2 both order by read_number; any other value, including
                // the default 0, sends no order field.
                String recommend_strategy = otherField.optString("recommend_strategy", "0");
                if (recommend_strategy.equals("1")) {
                    orderField = "read_number";
                } else if (recommend_strategy.equals("2")) {
                    orderField = "read_number";
                } else {
                    orderField = null;
                }
                trigger = otherField.optInt("trigger", 1);
            }

            // With trigger 2 the row is shown only when isTodayFirst is set in the config;
            // otherwise the item is shrunk to 1 pixel high and no request is made.
            if (trigger == 2) {
                if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {
                    if (itemView.getLayoutParams() != null) {
                        itemView.getLayoutParams().height = 1;
                        itemView.requestLayout();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // An exception while reading the config falls through to the normal path below, so the
            // row is still shown and loaded.
            e.printStackTrace();
        }
        // Restores wrap_content height, because a reused holder may have been shrunk to 1 pixel by
        // an earlier bind.
        if (itemView.getLayoutParams() != null) {
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.requestLayout();
        }
        subscribeStyleAdapter.component = componentItem;
        holder.setComponent(componentItem);
        perPageSize = item.getPage();
        // The result comes back through onResponse or onFailure on this holder.
        SpiderKit.INSTANCE.getGuessYouLikeList(itemView.getContext(), perPageSize, orderField, author_tag_id_2, this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless isFastClick returns true.
        if (FunKt.isFastClick()) {
            // A tap on the more text is reported with the component title before the navigation
            // below.
            if (v.getId() == R.id.moreText) {
                if (null != componentItem) {
                    TXReportManager.getInstance().subtab_more_clk(componentItem.title);
                }
            }
            if (v.getParent() instanceof RecyclerView) {
                if (subscribeStyleAdapter.getData() == null || subscribeStyleAdapter.getData().size() == 0)
                    return;
                // The child position is wrapped by the record count; for example, child 7 with 3
                // records maps to record 1.
                int position = attentionList.getChildAdapterPosition(v) % subscribeStyleAdapter.getData().size();
                if (position == RecyclerView.NO_POSITION) return;
                PageRecords pageRecords = subscribeStyleAdapter.getItem(position);
                if (pageRecords != null) {
                    // After opening the author's detail page with the record's user id, an
                    // ArticleItem is built from the same record only to report the interaction
                    // when the first tab has the given name.
                    Intent intent = new Intent(attentionList.getContext(), com.lanmelor.details.MediaAuthorDetailActivity.class);
                    intent.putExtra("author_id", pageRecords.getUserId());
                    attentionList.getContext().startActivity(intent);
                    ArticleItem item = new ArticleItem();
                    Spider spider = new Spider();
                    spider.setUserId(pageRecords.getUserId());
                    spider.setUserName(pageRecords.getUserNickName());
                    item.setSpider(spider);
                    item.setTitle(pageRecords.getDescription());
                    item.setLogo(pageRecords.getUserImage());
                    if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact(
                                "点击查看详情", "媒体号推荐", "", "",
                                "", "", "", "", item);
                    }
                }
            } else {
                // Any tap whose parent is not a RecyclerView opens the subscribe-more screen,
                // passing the title and an entrance name built as first tab, channel tab and
                // component title joined by dashes.
                Intent intent = new Intent();
                intent.putExtra("title", componentItem.getTitle());
                intent.putExtra("entrance_name", TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-" + TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-" + componentItem.getTitle());
                intent.setClass(attentionList.getContext(), XSubscribeMoreActivity.class);
                attentionList.getContext().startActivity(intent);
            }
        }
    }

    /**
     * OkHttp calls this off the main thread, so hiding the progress bar is posted to the view.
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
            // Reads the whole body as a string; a null body, bad JSON or missing data throws and
            // is handled by the catch below.
            GuanZhuModel guanZhuModel = new Gson().fromJson(response.body().string(), GuanZhuModel.class);
            if (guanZhuModel != null) {
                List<PageRecords> records = guanZhuModel.getData().getPageRecords();
                // Adapter changes are posted to the main thread, and the destroyed check skips
                // them if destroy ran before the post executed. The old records are cleared before
                // the new ones are set, and then the progress bar is hidden.
                progressBar.post(() -> {
                    if (destroyed) return;
                    subscribeStyleAdapter.getData().clear();
                    subscribeStyleAdapter.setData(records);
                    subscribeStyleAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                });
            }
        } catch (Exception e) {
            // On any failure the progress bar is still hidden, and the adapter keeps the records
            // it already had.
            e.printStackTrace();
            progressBar.post(() -> progressBar.setVisibility(View.GONE));
        }
    }
}
