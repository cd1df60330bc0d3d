/*
 * Binds hot-search article items into ranked rows whose look depends on the row index. The first
 * three rows show a rank image for one, two and three, while later rows show their one-based rank
 * as text, and the last row drops its divider. Each title has its "&hellip;" entities turned into
 * dots, is passed through Html.fromHtml and is set as plain text. A tap forwards the position to
 * the inherited item click listener.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.model.SearchHotArticleItem;

public class HotArticleSearchAdaptor extends BaseRecyclerAdapter<SearchHotArticleItem> {
    /**
     * Passes only the context; the item list is supplied through the base class.
     */
    public HotArticleSearchAdaptor(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder mHolder = (Holder) holder;
        // setData receives the adapter position as the rank index.
        mHolder.setData(getItem(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {

                    // The false flag and this adapter are passed along with the position for the
                    // listener's use.
                    itemClickListener.onItemClick(position, false, HotArticleSearchAdaptor.this);
                }
            }
        });
        // Only the final row hides its divider: with 5 items, position 4 hides it and positions 0
        // to 3 show it.
        if (getData().size() - 1 ==position){
            mHolder.listDivider.setVisibility(View.GONE);
        }else {
            mHolder.listDivider.setVisibility(View.VISIBLE);

        }
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_num;
        ImageView im_type, im_num;
        View listDivider;

        public Holder(@NonNull View itemView) {
            super(itemView);
            listDivider = Utility.findViewById(itemView, R.id.listDivider);
            tv_title = (TextView) Utility.findViewById(itemView, R.id.tv_title);
            tv_num = (TextView) Utility.findViewById(itemView, R.id.tv_num);

            im_num = (ImageView) Utility.findViewById(itemView, R.id.im_num);
            im_type = (ImageView) Utility.findViewById(itemView, R.id.im_type);


        }

        public void setData(SearchHotArticleItem data, int index) {
            // Indices 0, 1 and 2 show the rank image chosen further down.
            if (index < 3) {
                im_num.setVisibility(View.VISIBLE);
            } else {
                im_num.setVisibility(View.GONE);
            }
            if (index < 4) {
                im_type.setVisibility(View.GONE);
            } else {
                im_type.setVisibility(View.GONE);
            }
            String mText = "";
            // Replaces the "&hellip;" entity with three literal dots before the title is wrapped
            // in markup.
            if (data.title.contains("&hellip;")) {
                mText = data.title.replace("&hellip;", "...");
            } else {
                mText = data.title;
            }
            mText = "<font color=\"#222222\" font-size=\"15px\">" + mText + "</font>";
            // INVISIBLE hides the number but keeps its space in the layout for the top three rows.
            tv_num.setVisibility(View.INVISIBLE);
            if (index==0){
                im_num.setImageResource(R.drawable.icon_hot_one);
            }else if (index==1){
                im_num.setImageResource(R.drawable.icon_hot_two);

            }else if (index==2){
                im_num.setImageResource(R.drawable.icon_hot_three);

            }else if (index==3){
                // From index 3 on, the text rank is shown; index 3 displays "4".
                tv_num.setVisibility(View.VISIBLE);

            }else {
                tv_num.setVisibility(View.VISIBLE);
            }

            // fromHtml parses the font markup and decodes entities; toString keeps only the
            // characters, so the title is set as plain text.
            tv_title.setText(Html.fromHtml(mText).toString());
            // The int sum is computed before the string concatenation, so index 7 gives "8".
            tv_num.setText(index+1 + "");

        }

    }
}
