/*
 * Shows feedback types as selectable text cells and keeps at most one of them chosen. The choice
 * lives in the selected list, which holds zero or one item: the constructor may fill it from a
 * name, a tap replaces it and redraws all cells, and getSelectItem hands it to the activity on
 * submit.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;

import java.util.ArrayList;
import java.util.List;

//意见反馈
public class SuggesstionAdapter extends RecyclerView.Adapter<SuggesstionAdapter.SuggesstionHolder> {
    private List<FeedBackItem> data;
    private Context context;
    //反馈意见业务类型
    private List<FeedBackItem> selected;

    public SuggesstionAdapter(Context context, List<FeedBackItem> data,String name) {
        this.context = context;
        this.data = data;
        //单选，默认选中名称与传入名称相同的类型
        selected = new ArrayList<>();
        // Only the first item whose name equals name is preselected; with no match nothing is
        // selected and getSelectItem returns null.
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).getName().equals(name)){
                selected.add(data.get(i));
                break;
            }
        }


    }

    @Override
    public SuggesstionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggesstionHolder(LayoutInflater.from(context).inflate(R.layout.item_suggesstion_type,parent,false));
    }

    @Override
    public void onBindViewHolder(SuggesstionHolder holder, int position) {
        holder.tv.setText(data.get(position).getName());
        // Highlighting compares names, not positions, so every cell whose name equals the selected
        // name is drawn blue.
        if (selected.size()>0&&holder.tv.getText().equals(selected.get(0).getName())){
            holder.tv.setBackgroundResource(R.drawable.blue_radius4);
            holder.tv.setTextColor(Color.WHITE);
        }else {
            holder.tv.setBackgroundResource(R.drawable.login_edbiankuang);
            holder.tv.setTextColor(Color.parseColor("#FF333333"));
        }
        // A tap replaces the selection and redraws every cell, which is what removes the previous
        // highlight.
        holder.itemView.setOnClickListener(v->{
            selected.clear();
                selected.add(data.get(position));
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public FeedBackItem getSelectItem(){
        if (selected.size()==0){
            return null;
        }else {
            return selected.get(0);
        }
    }


    class SuggesstionHolder extends RecyclerView.ViewHolder {

        TextView tv;
        public SuggesstionHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_typename);
        }
    }
}
