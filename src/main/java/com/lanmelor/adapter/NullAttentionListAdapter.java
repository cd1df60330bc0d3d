/*
 * Grid adapter of PageRecords for picking accounts to follow; each cell shows an avatar, a
 * nickname, a description line and a check mark. The selection lives in each record's checked flag
 * rather than in the adapter, so it survives recycling. Records that FollowKit reports as already
 * followed are shown disabled and have their flag cleared. Tapping a cell toggles the flag when
 * the cell is enabled, or shows a toast naming the user otherwise, and either way notifies the
 * registered CheckInterface so the host can recount the selection.
 */
package com.lanmelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NullAttentionListAdapter extends BaseRecyclerAdapter<PageRecords> {
    public ComponentItem component;


    public NullAttentionListAdapter(Context context) {
        super(context);
    }

    public NullAttentionListAdapter(List<PageRecords> data, Context mContext) {
        super(data, mContext);
    }

    @Override
    public void setData(List<PageRecords> data) {
        super.setData(data);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attention_grid_item, parent, false);
        NullAttentionListHolder holder = new NullAttentionListHolder(view);
        // The holder is also stored as the view's tag, so code holding only the view can fetch it.
        view.setTag(holder);
        return holder;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public PageRecords getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final NullAttentionListHolder nullAttentionListHolder = (NullAttentionListHolder) holder;
        final PageRecords pageRecords = getItem(position);
        FunKt.load(nullAttentionListHolder.head_portrait,pageRecords.getUserImage());
        nullAttentionListHolder.name.setText(pageRecords.getUserNickName());
        // The attestation message takes priority; the plain description is shown only when the
        // message is null or empty.
        if (TextUtils.isEmpty(pageRecords.getAttestationMessagel())) {
            nullAttentionListHolder.des.setText(pageRecords.getDescription());
        } else {
            nullAttentionListHolder.des.setText(pageRecords.getAttestationMessagel());
        }

        // Follow state is looked up by user id on every bind, so a record followed elsewhere turns
        // disabled and unchecked the next time its cell binds, even if the user had checked it.
        boolean followed = FollowKit.INSTANCE.isFollowed(pageRecords.getUserId());
        if (followed) {
            nullAttentionListHolder.checkedImageView.setEnabled(false);
            pageRecords.setChecked(false);
            nullAttentionListHolder.checkedImageView.setSelected(false);
        } else {
            nullAttentionListHolder.checkedImageView.setEnabled(true);
            nullAttentionListHolder.checkedImageView.setSelected(pageRecords.isChecked());
        }
        // The listener is replaced on each bind and captures this position's record and holder, so
        // a recycled cell always acts on the record it currently shows.
        nullAttentionListHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enabled state set during bind decides the branch, and enabled cells flip the
                // record flag and the selected state together so the two stay in step.
                if (nullAttentionListHolder.checkedImageView.isEnabled()) {
                    if (pageRecords.isChecked()) {
                        pageRecords.setChecked(false);
                        nullAttentionListHolder.checkedImageView.setSelected(false);
                    } else {
                        pageRecords.setChecked(true);
                        nullAttentionListHolder.checkedImageView.setSelected(true);
                    }
                } else {
                    ToastUtil.show(nullAttentionListHolder.itemView.getContext(), "你已关注过:" + pageRecords.getUserNickName());
                }
                // The host is notified after both branches, including the toast case where nothing
                // changed.
                if (mCheckInterface != null) {
                    mCheckInterface.check();
                }
            }
        });
    }

    public void destroy(){

    }

    /**
     * Looks up the four child views once per inflated cell; onBindViewHolder only fills them.
     */
    class NullAttentionListHolder extends RecyclerView.ViewHolder {

        AppCompatImageView checkedImageView;
        CircleImageView head_portrait;
        TextView name;
        TextView des;


        public NullAttentionListHolder(View itView) {
            super(itView);
            checkedImageView = itView.findViewById(R.id.checked);
            head_portrait = itView.findViewById(R.id.head_portrait);
            name = itView.findViewById(R.id.name);
            des = itView.findViewById(R.id.des);
        }
    }

    /**
     * Fired after every cell tap with no arguments, so a listener reads the checked flags from the
     * records themselves.
     */
    public interface CheckInterface {
        void check();
    }


    private NullAttentionListAdapter.CheckInterface mCheckInterface;

    public void setCheckInterface(NullAttentionListAdapter.CheckInterface CheckInterface) {
        mCheckInterface = CheckInterface;
    }



    View.OnClickListener onItemClickListener;

}
