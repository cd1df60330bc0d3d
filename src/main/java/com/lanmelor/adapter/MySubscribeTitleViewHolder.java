/*
 * Shows the fixed "add more" row of the subscription list, tinting its label and icon with
 * DefaultBgUtil's tint colour. A tap reports the click and opens XSubscribeMoreActivity.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.utils.ClickUtils;
import com.lanmelor.activity.MySubscribeActivity;
import com.lanmelor.activity.SubscribeMoreActivity;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.activity.XSubscribeSearchActivity;
import com.lanmelor.interfaces.ISubscribeData;

public class MySubscribeTitleViewHolder extends BaseSubscribeViewHolder<ISubscribeData> {

    private TextView tvTitle;
    private ImageView image;
    public MySubscribeTitleViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void onBindViewHolder(ISubscribeData data) {
        tvTitle = (TextView) itemView.findViewById(R.id.tv_my_subscribe_title);
        // The label always comes from add_more_concern; the bound data is not read.
        tvTitle.setText(itemView.getContext().getResources().getString(R.string.add_more_concern));
        tvTitle.setTextColor(DefaultBgUtil.getTintColor(itemView.getContext()));
        image = itemView.findViewById(R.id.image);

        Drawable drawable = image.getDrawable();
        // The tint is applied to the drawable the ImageView already holds.
        Utility.tintDrawable(DefaultBgUtil.getTintColor(itemView.getContext()),drawable);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                TXReportManager.getInstance().app_jhapp_my_follow_manage("点击更多关注", "", "", "","","", "", "成功", "");
                Intent intent = new Intent(itemView.getContext(), XSubscribeMoreActivity.class);
                // The entrance_name extra joins the hosting screen and the row's label, chosen by
                // the type of the hosting context. For SubscribeMoreActivity its title field is
                // the prefix, and any other context sends no extra.
                if(itemView.getContext() instanceof MySubscribeActivity)
                {
                    intent.putExtra("entrance_name", "我的-我的关注-"+tvTitle.getText().toString().trim());
                }
                else if (itemView.getContext() instanceof XSubscribeSearchActivity)
                {
                    intent.putExtra("entrance_name","搜索媒体号-"+tvTitle.getText().toString().trim());
                }
                else if (itemView.getContext() instanceof SubscribeMoreActivity) {
                    intent.putExtra("entrance_name", ((SubscribeMoreActivity) itemView.getContext()).title+tvTitle.getText().toString().trim());
                }

                itemView.getContext().startActivity(intent);
            }
        });
    }
}
