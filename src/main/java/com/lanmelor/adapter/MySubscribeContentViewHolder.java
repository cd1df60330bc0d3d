/*
 * Fills one followed-account row with avatar, name, description, fan count, follow state and a
 * new-posts marker, and wires taps on the follow button and on the row. The marker compares the
 * account's newDynamicTime with a timestamp stored in MMKV under the user id plus "_". The row tap
 * sets that timestamp to the current time and opens MediaAuthorDetailActivity. Views are looked up
 * and listeners replaced on every bind, and both listeners read the publicNumber field at tap
 * time, so they act on the item bound last.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.interfaces.ISubscribeData;
import com.lanmelor.model.attentionlist.PublicNumber;

public class MySubscribeContentViewHolder extends BaseSubscribeViewHolder {
    private final String TAG = MySubscribeContentViewHolder.class.getSimpleName();
    private ImageView imageIcon;
    private TextView tvTitle;
    private TextView tvDesc ;
    public AppCompatImageView tvTime;

    private FrameLayout bt_follow;
    private View viewHasNotice;
    private PublicNumber publicNumber;
    private TextView tv_te_vermicelli;
    public MySubscribeContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onBindViewHolder(ISubscribeData data) {
        imageIcon = (ImageView) itemView.findViewById(R.id.image_my_subscribe_content_icon);
        viewHasNotice = itemView.findViewById(R.id.view_my_subscribe_content_notice);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_my_subscribe_content_title);
        tvTime = (AppCompatImageView) itemView.findViewById(R.id.tv_my_subscribe_content_time);
         bt_follow =  (FrameLayout) itemView.findViewById(R.id.bt_follow);
         tvDesc = (TextView) itemView.findViewById(R.id.view_my_subscribe_content_desc);
         tv_te_vermicelli =  (TextView)  itemView.findViewById(R.id.Te_vermicelli);
         publicNumber = (PublicNumber) data;
        // An empty image value, or the value "0", shows the bundled default logo instead.
        if (!TextUtils.isEmpty(publicNumber.getUserImage()) && !"0".equals(publicNumber.getUserImage())) {
            GlideUtils.loadUrl(publicNumber.getUserImage(), imageIcon, null,
                    AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
        } else {
            imageIcon.setImageResource(R.drawable.new_user_logo_login);
        }
        viewHasNotice.setVisibility(View.GONE);
        // newDynamicTime must parse as a long, and 0 hides the marker. Otherwise the marker shows
        // while newDynamicTime is at least the stored time, which defaults to 0 for an account
        // never opened, so any nonzero time shows it.
        if(Long.parseLong(publicNumber.getNewDynamicTime()) == 0){
            viewHasNotice.setVisibility(View.GONE);
        }else {
            long lastdynamicTime = MMKV.defaultMMKV().getLong(publicNumber.getUserId() + "_", 0);
            if (Long.parseLong(publicNumber.getNewDynamicTime()) >= lastdynamicTime) {
                viewHasNotice.setVisibility(View.VISIBLE);
            } else {
                viewHasNotice.setVisibility(View.GONE);
            }
        }

        tvTitle.setText(publicNumber.getUserName());

        boolean isFollow = publicNumber.isAttention();
        // The selected state of tvTime carries the follow state, and followOrNot receives tvTime.
        tvTime.setSelected(isFollow);
        // The adapter position is taken at bind time and passed one-based (finalPosition + 1)
        // together with the fan count, which must parse as an int in both click handlers.
        final int finalPosition = getBindingAdapterPosition();
        bt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickUtils.delayClickable(v);
                if(!TextUtils.isEmpty(publicNumber.getFansNumber()))
                {
                    FollowKit.INSTANCE.intentData(Integer.parseInt(publicNumber.getFansNumber()),finalPosition+1);
                }
                FollowKit.INSTANCE.followOrNot(null,itemView.getContext(), publicNumber.getSpiderId(), publicNumber.getUserNickName(),null,null,tvTime);
            }
        });

        // When the fans count is empty, the label is cleared.
        if(!TextUtils.isEmpty(publicNumber.getFansNumber()))
        {
            // Here the fan count is parsed as a long before StringUtils.toTenThousand formats it.
            tv_te_vermicelli.setText("粉丝  "+StringUtils.toTenThousand(Long.parseLong(publicNumber.getFansNumber())));
        }
        else
        {
            tv_te_vermicelli.setText("");
        }


            tvDesc.setText(publicNumber.getDescription());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                // Saving the current time here hides the marker on later binds until
                // newDynamicTime reaches that time.
                MMKV.defaultMMKV().putLong(publicNumber.getUserId() + "_", System.currentTimeMillis());
                if(!TextUtils.isEmpty(publicNumber.getFansNumber()))
                {
                    FollowKit.INSTANCE.intentData(Integer.parseInt(publicNumber.getFansNumber()),finalPosition+1);
                }
                FollowKit.INSTANCE.intentDetail(publicNumber.getSpiderId(),publicNumber.getUserNickName());

                Intent intent = new Intent(itemView.getContext(), MediaAuthorDetailActivity.class);
                intent.putExtra("author_id", publicNumber.getUserId());
                itemView.getContext().startActivity(intent);
            }
        });


    }
}
