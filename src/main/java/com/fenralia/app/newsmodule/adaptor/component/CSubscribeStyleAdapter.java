/*
 * Feeds a horizontal list of subscription records whose layout depends on the component's widget.
 * With widget 999917 the records use the type-17 layout, and the last record's slot becomes a
 * "more" tile that opens XSubscribeMoreActivity. If the component's other_field.is_roll is also
 * nonzero, the list reports Integer.MAX_VALUE items and wraps positions so it scrolls without end.
 * Any other widget, or no component, uses the type-16 layout. Binding sets edge margins for each
 * position and hands each record to its holder.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.utils.DisplayUtil;
import com.lanmelor.activity.XSubscribeMoreActivity;

import java.util.List;

import org.json.JSONObject;

public class CSubscribeStyleAdapter extends BaseRecyclerAdapter<PageRecords> {
    /**
     * Read on every count, type, item and bind call, so set it before the list is laid out.
     */
    public ComponentItem component;
    final int MoreType = 10010;
    /**
     * Attached to each type-16 holder when it is created, so a later change reaches only holders
     * created after it.
     */
    public View.OnClickListener onItemClickListener;

    public CSubscribeStyleAdapter(Context context) {
        super(context);
    }

    public CSubscribeStyleAdapter(List<PageRecords> pageRecordsList, Context context) {
        super(pageRecordsList, context);
    }

    public void destroy() {

    }

    @Override
    public int getItemViewType(int position) {
        // Guards the modulo below against division by zero.
        if (getData().size() == 0) return super.getItemViewType(position);

        // Positions wrap over the records, so the last record's slot is the more tile on every
        // pass. With 5 records, positions 4, 9 and 14 all map to index 4 and return MoreType.
        position = position % getData().size();
        if (component != null && component.getWidget() == 999917) {
            if (position == getData().size() - 1) {
                return MoreType;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (component != null && component.getWidget() == 999917) {
            int isRoll = 0;
            try {
                // A missing other_field makes this throw, which leaves isRoll at 0 and the plain
                // item count.
                isRoll = component.orginDataObject.optJSONObject("other_field").optInt("is_roll", 0);
            } catch (Exception e) {

            }
            if (isRoll == 0) {
                return super.getItemCount();
            } else {
                return Integer.MAX_VALUE;
            }
        }
        return super.getItemCount();
    }

    @Override
    public PageRecords getItem(int position) {
        if (component != null && component.getWidget() == 999917) {
            int isRoll = 0;
            try {
                isRoll = component.orginDataObject.optJSONObject("other_field").optInt("is_roll", 0);
            } catch (Exception e) {

            }
            if (isRoll == 0) {
                return super.getItem(position);
            } else {
                // The position is wrapped only in rolling mode; otherwise it goes to the base list
                // unchanged.
                return super.getItem(position % getData().size());
            }
        }
        return super.getItem(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        int resource = R.layout.ctype16_adapter;
        if (component != null && component.getWidget() == 999917) {
            if (viewType == MoreType) {
                resource = R.layout.ctype17_more_adapter;
                view = LayoutInflater.from(context).inflate(resource, parent, false);
                viewHolder = new Sub17MoreHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity opens only when FunKt.isFastClick() returns true.
                        if (FunKt.isFastClick()) {
                            Intent intent = new Intent();
                            intent.putExtra("title", component.getTitle());
                            // The entry name joins the first tab's name, the current channel's
                            // name and the component title with "-".
                            intent.putExtra("entrance_name", TXReportManager.getInstance().getFirstTabInfo().getTabName() + "-"
                                    + TXReportManager.getInstance().getCurrentChannelInfo().getTabName() + "-"
                                    + component.getTitle());
                            intent.setClass(view.getContext(), XSubscribeMoreActivity.class);
                            view.getContext().startActivity(intent);
                        }
                    }
                });
            } else {
                resource = R.layout.ctype17_adapter;
                view = LayoutInflater.from(context).inflate(resource, parent, false);
                viewHolder = new Subscribe17StyleHolder(view);
            }
        } else {
            view = LayoutInflater.from(context).inflate(resource, parent, false);
            // Type-16 holders get the whole record list and the shared click listener at creation.
            viewHolder = new Subscribe16StyleHolder(view);
            ((Subscribe16StyleHolder) viewHolder).setDataList(getData());
            ((Subscribe16StyleHolder) viewHolder).clayout_content.setOnClickListener(onItemClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getData().size() == 0) return;

        if (holder instanceof Sub17MoreHolder) {

            try {
                // The more tile's icon comes from other_field.icon, or is empty when absent, and
                // the sb17c_more drawable is passed to FunKt.load with it. Any error here is only
                // logged.
                JSONObject other_field = component.orginDataObject.optJSONObject("other_field");
                if (other_field != null) {
                    String icon = other_field.optString("icon", "");

                    FunKt.load(((Sub17MoreHolder) holder).getItemIcon(), icon, ContextCompat.getDrawable(context, R.drawable.sb17c_more));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            PageRecords item = getItem(position);
            if (component.getWidget() == 999917) {
                Subscribe17StyleHolder subscribeStyleHolder = (Subscribe17StyleHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) subscribeStyleHolder.clayout_content.getLayoutParams();
                // Margins are reset on every bind because holders are recycled. With 4 records,
                // position 0 gets a 9dp left margin, position 3 gets a 9dp right margin, and
                // positions 1 and 2 get none.
                if (position == 0) {
                    layoutParams.leftMargin = DisplayUtil.dip2px(context, 9);
                    layoutParams.rightMargin = 0;
                } else if (position == getData().size() - 1) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = DisplayUtil.dip2px(context, 9);
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                }
                subscribeStyleHolder.clayout_content.setLayoutParams(layoutParams);
                // Type-17 holders also receive the adapter position.
                subscribeStyleHolder.setData(position, item);
            } else {
                Subscribe16StyleHolder subscribeStyleHolder = (Subscribe16StyleHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) subscribeStyleHolder.clayout_content.getLayoutParams();
                if (position == 0) {
                    layoutParams.leftMargin = DisplayUtil.dip2px(context, 9);
                    layoutParams.rightMargin = 0;
                } else if (position == getData().size() - 1) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = DisplayUtil.dip2px(context, 9);
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                }
                subscribeStyleHolder.clayout_content.setLayoutParams(layoutParams);
                subscribeStyleHolder.setData(item);
            }
        }
    }
}
