/*
 * Row holder for a public-account search result. It binds the avatar, name and follower count from
 * a PublicNumber and handles follow taps on the row's attention button. A tap calls
 * FollowKit.followOrNot with the account's spider id, and the callback writes the new state and
 * adjusted follower count back into the bound data object. The callback touches the views only if
 * the holder still shows that same object, because a recycled holder may have been rebound to
 * another row. For a logged-in user the tap is also reported to
 * DataCollectRequestButtonClickExpansion, and tapping elsewhere in the row opens
 * MediaAuthorDetailActivity for the account's user id.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.model.attentionlist.PublicNumber;

public class SubscribeMoreSearchViewHolder extends BaseSubscribeViewHolder<PublicNumber> {
    private static final String TAG = SubscribeMoreSearchViewHolder.class.getSimpleName();
    public ImageView addAttentionImage;
    PublicNumber mPublicNumber;
    ImageView iconImage;
    TextView titleTv;
    TextView attentionNumTv;


    public SubscribeMoreSearchViewHolder(@NonNull View itView) {
        super(itView);
    }

    @Override
    protected void onBindViewHolder(PublicNumber data) {
        mPublicNumber = data;
        // Views are looked up on every bind rather than in the constructor, so these fields are
        // set only after the first bind.
        iconImage = itemView.findViewById(R.id.image_my_subscribe_content_icon);
        titleTv = itemView.findViewById(R.id.tv_my_subscribe_content_title);
        attentionNumTv = itemView.findViewById(R.id.tv_my_subscribe_content_time);
        // An empty image or the literal "0" falls back to the default logo drawable; any other
        // value is handed to Glide to load.
        if (TextUtils.isEmpty(data.getUserImage()) || data.getUserImage().equals("0")) {
            iconImage.setImageResource(R.drawable.new_user_logo_login);
        } else {
            Glide.with(itemView.getContext()).load(data.getUserImage()).into(iconImage);
        }
        titleTv.setText(data.getUserName());
        // The follower line is set only when a numeric count is present. Without one, the text view is
        // cleared.
        attentionNumTv.setText("");
        if (!TextUtils.isEmpty(this.mPublicNumber.getFansNumber())) {
            try {
                // A count such as "12345" goes through StringUtils.toTenThousand and is followed
                // by the R.string.guanzhu text; a non-numeric count throws NumberFormatException,
                // which is caught, leaving the text cleared.
                attentionNumTv.setText(StringUtils.toTenThousand(Long.parseLong(data.getFansNumber()))+itemView.getContext().getResources().getString(R.string.guanzhu));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        addAttentionImage = itemView.findViewById(R.id.image_is_attention);
        updateAttentionView(data.isFollowed());
        // A new listener replaces the old one on each bind; the callback compares mPublicNumber
        // against data, the item captured by this bind.
        addAttentionImage.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);
            // The image stays unclickable until the result or failure callback arrives, which
            // stops a second follow request from starting while one is pending.
            addAttentionImage.setClickable(false);
            FollowKit.INSTANCE.followOrNot(null, itemView.getContext(), mPublicNumber.getSpiderId(), this.mPublicNumber.getUserNickName(), new IAttentionCall() {

                @Override
                public void onAttentionResult(boolean isAttention) {
                    // bound is false once the holder has been rebound to another item; the views
                    // then belong to another row and are left alone, but the data object is still
                    // updated.
                    boolean bound = mPublicNumber == data;
                    if (bound) {
                        addAttentionImage.setClickable(true);
                        updateAttentionView(isAttention);
                    }
                    data.setAttention(isAttention);
                    try {
                        if (!TextUtils.isEmpty(data.getFansNumber())) {
                            // For example, "99" becomes "100" after following and "98" after
                            // unfollowing; a count that is not an int skips the update through the
                            // catch.
                            int fansNum = Integer.parseInt(data.getFansNumber());
                            if (isAttention) {
                                fansNum = fansNum + 1;
                            } else {
                                fansNum = fansNum - 1;
                            }
                            data.setFansNumber(String.valueOf(fansNum));
                        }
                        if (bound) {
                            attentionNumTv.setText(data.getFansNumber() + attentionNumTv.getResources().getString(R.string.guanzhu));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAttentionFail() {
                    // Failure only makes the image clickable again; the shown state and count stay
                    // as they were.
                    addAttentionImage.setClickable(true);
                }

            }, null);
            UserInfo userInfo = UserInfo.getUserInfo(itemView.getContext());
            if (userInfo.isLogin()) {
                // operateType is 1 or -1 depending on data.isFollowed() as read after followOrNot
                // returns; the event also carries the logged-in user's id and nickname.
                int operateType = 1;
                if (data.isFollowed()) {
                    operateType = -1;
                }
                String className = XSubscribeMoreActivity.class.getName();
                DataCollectRequestButtonClickExpansion.operateMeidaAttention(className, this.mPublicNumber.getUserId(), this.mPublicNumber.getUserNickName(), operateType, userInfo.getUserid(), userInfo.getNickname());
            }
        });

        // The detail page is keyed by user id, while the follow call uses the spider id.
        itemView.setOnClickListener(v -> {
            ClickUtils.delayClickable(v);
            Intent intent = new Intent(itemView.getContext(), MediaAuthorDetailActivity.class);
            intent.putExtra("author_id", mPublicNumber.getUserId());
            itemView.getContext().startActivity(intent);
        });

    }
    /**
     * Shows the followed or not-followed background; it needs addAttentionImage, which bind
     * assigns.
     */
    final void  updateAttentionView(boolean attention){
        if (attention) {
            addAttentionImage.setBackgroundResource(R.drawable.botton_atted);
        } else {
            addAttentionImage.setBackgroundResource(R.drawable.botton_unatt);
        }
    }

}
