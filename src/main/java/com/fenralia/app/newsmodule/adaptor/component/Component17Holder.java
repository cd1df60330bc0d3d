/*
 * Shows a horizontal row of recommended media authors that can auto-scroll, loaded from the
 * network each time the component is bound. setData registers for AttentionEvent and reads the
 * ordering, author tag and trigger from other_field. It may hide the row; otherwise it requests a
 * page of authors through SpiderKit, with this holder as the OkHttp callback. onResponse rebuilds
 * the adapter's list on the main thread, after which updateScroll decides whether the row
 * auto-scrolls. Item taps open an author's detail page, the header's more action opens the
 * subscribe-more list, and destroy marks the holder so that late responses are ignored.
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
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.view.AutoPollRecyclerView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.ClickUtils;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.controler.AttentionEvent;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Component17Holder extends ComponentHolder implements View.OnClickListener, Callback, IEvent {
    public RecyclerView attentionList;
    public CSubscribeStyleAdapter subscribeStyleAdapter;
    public CatalogItem catalogItem;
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

    public Component17Holder(View itemView) {
        super(itemView);
        // The header's click reports through onMoreClick and then opens the subscribe-more list
        // itself, using the outer holder's component and the list's context.
        holder = new XAbsComponentHolder(itemView) {
            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                onMoreClick(v);
                Intent intent = new Intent();
                intent.putExtra("title", Component17Holder.this.componentItem.getTitle());
                intent.putExtra("entrance_name", TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-" + TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-" + Component17Holder.this.componentItem.getTitle());
                intent.setClass(Component17Holder.this.attentionList.getContext(), XSubscribeMoreActivity.class);
                Component17Holder.this.attentionList.getContext().startActivity(intent);
            }

            @Override
            public boolean isDetail() {
                return false;
            }
        };
        progressBar = itemView.findViewById(R.id.progressBar);
        attentionList = itemView.findViewById(R.id.attentionList);
        attentionList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        attentionList.setItemAnimator(null);
        subscribeStyleAdapter = new CSubscribeStyleAdapter(itemView.getContext());
        attentionList.setAdapter(subscribeStyleAdapter);
    }

    /**
     * Reverses setData: unregisters from EventBus, cancels any pending call and sets destroyed so
     * that posted response work is skipped.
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
     * Delivered on the main thread; any AttentionEvent redraws every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent entity) {
        subscribeStyleAdapter.notifyDataSetChanged();
    }


    Call cancelable;
    private boolean destroyed;
    int perPageSize = 3;
    String orderField = null;
    View progressBar;

    /**
     * The isRegistered guard keeps repeated binds to one registration, and destroyed is reset so
     * that this bind's response is applied.
     */
    @Override
    public void setData(ComponentItem item) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        destroyed = false;
        // The header gets the component before getOtherField is read below, because the strategy
        // and trigger are taken from the header.
        holder.setComponent(componentItem);
        holder.neverShowMore();
        try {
            if (componentItem != null && !TextUtils.isEmpty(componentItem.title)) {
                Entrance_name = TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-" + TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-" + componentItem.getTitle();
            }
            JSONObject orginObject = componentItem.orginDataObject;
            JSONObject otherField = orginObject.optJSONObject("other_field");
            // The author tag comes from the component's own other_field, while the strategy and
            // trigger below come from holder.getOtherField().
            author_tag_id_2 = otherField != null ? otherField.optString("author_tag_id_2") : null;
            orderField = null;
            int trigger = 1;
            if (holder.getOtherField() != null) {
                // Strategy 1 and strategy 2 both order by read_number; any other value, including
                // the default 0, sends no order field.
                String recommend_strategy = holder.getOtherField().optString("recommend_strategy", "0");
                if (recommend_strategy.equals("1")) {
                    orderField = "read_number";
                } else if (recommend_strategy.equals("2")) {
                    orderField = "read_number";
                } else {
                    orderField = null;
                }
                trigger = holder.getOtherField().optInt("trigger", 1);
            }

            // With trigger 2 and isTodayFirst unset, the row is hidden and shrunk to 1 pixel, and
            // nothing is requested.
            if (trigger == 2) {
                if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {
                    itemView.setVisibility(View.GONE);
                    if (itemView.getLayoutParams() != null) {
                        itemView.getLayoutParams().height = 1;
                        itemView.requestLayout();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A reused holder may have been hidden and shrunk by an earlier bind, so both height and
        // visibility are restored before loading.
        if (itemView.getLayoutParams() != null) {
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.requestLayout();
        }
        itemView.setVisibility(View.VISIBLE);
        subscribeStyleAdapter.component = componentItem;
        perPageSize = item.getPage();
        SpiderKit.INSTANCE.getGuessYouLikeList(itemView.getContext(), perPageSize, orderField, author_tag_id_2, this);
    }

    @Override
    public void onClick(View v) {
        ClickUtils.delayClickable(v);
        // Only taps on row items are handled; other taps do nothing here.
        if (v.getParent() instanceof RecyclerView) {
            if (subscribeStyleAdapter.getData() == null || subscribeStyleAdapter.getData().size() == 0)
                return;
            // The position is wrapped by the record count; for example, child 5 with 3 records
            // maps to record 2. A negative result ends the tap.
            int position = attentionList.getChildAdapterPosition(v) % subscribeStyleAdapter.getData().size();
            if (position < 0) return;
            PageRecords pageRecords = subscribeStyleAdapter.getData().get(position);
            if (pageRecords != null) {
                Intent intent = new Intent(attentionList.getContext(), com.lanmelor.details.MediaAuthorDetailActivity.class);
                intent.putExtra("author_id", pageRecords.getUserId());
                attentionList.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Failures leave both the row and the progress bar as they are.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    /**
     * Auto-scroll runs only when other_field's is_roll value is non-zero; a missing other_field
     * throws inside the try, which leaves isRoll at 0.
     */
    protected void updateScroll() {
        int isRoll = 0;
        try {
            JSONObject orginObject = componentItem.orginDataObject;
            JSONObject otherField = orginObject.optJSONObject("other_field");
            isRoll = otherField.optInt("is_roll", 0);
        } catch (Exception e) {

        }
        if (isRoll == 0) return;
        int width = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen86);
        // Counts how many cells of width dimen86 fit across the screen using integer division; for
        // example, 1080 px over 250 px gives 4, so the row scrolls only with 5 or more records.
        int showCount = itemView.getContext().getResources().getDisplayMetrics().widthPixels / width;
        if (attentionList instanceof AutoPollRecyclerView) {
            // When the records fit on screen, canRun is cleared and the row is stopped rather than
            // left running.
            if (subscribeStyleAdapter.getData().size() > showCount) {
                ((AutoPollRecyclerView) attentionList).start();
            } else {
                ((AutoPollRecyclerView) attentionList).canRun = false;
                ((AutoPollRecyclerView) attentionList).stop();
            }
        }
    }

    /**
     * OkHttp calls this off the main thread, so all adapter work is posted to the list.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String string = response.body().string();
            GuanZhuModel guanZhuModel = new Gson().fromJson(string, GuanZhuModel.class);
            if (guanZhuModel != null) {
                // The destroyed check skips the update if destroy ran before the post executed.
                attentionList.post(() -> {
                    if (destroyed) return;
                    // The old count is read before clearing so that the removal notice covers
                    // every previous row.
                    int itemCount = subscribeStyleAdapter.getItemCount();
                    subscribeStyleAdapter.getData().clear();
                    subscribeStyleAdapter.notifyItemRangeRemoved(0, itemCount);
                    if (guanZhuModel.getData() != null) {

                        subscribeStyleAdapter.setData(guanZhuModel.getData().getPageRecords());
                    }
                    // For widget 999917, the first item decoration is removed and an empty
                    // PageRecords is appended after the fetched records.
                    if (componentItem != null && componentItem.getWidget() == 999917) {
                        if (attentionList.getItemDecorationCount() > 0) {
                            attentionList.removeItemDecorationAt(0);
                        }
                        subscribeStyleAdapter.getData().add(new PageRecords());
                    }
                    int itemCount1 = subscribeStyleAdapter.getItemCount();
                    subscribeStyleAdapter.notifyItemChanged(0, itemCount1);
                    progressBar.setVisibility(View.GONE);
                    // Runs after the new records are in place, because the scroll decision depends
                    // on their count.
                    updateScroll();
                });
            }
        } catch (Exception e) {
            // Parse failures are only logged; the progress bar stays as it was.
            e.printStackTrace();
        }
    }

}
