/*
 * New-style subscribe row. It binds a PublicNumber's avatar, name (highlighted for the search
 * keyword), follower count and summary, and it handles both follow taps and row taps. A follow tap
 * calls FollowKit.followOrNot, and the callback updates the PublicNumber captured at tap time but
 * redraws the views only if the holder still shows that same object. Both taps first pass the
 * item's follower count and 1-based adapter position to FollowKit.intentData whenever the count
 * parses as an int. isOld chooses how follow state is shown, either by swapping mipmap images or
 * by setting the view's selected state; activity is resolved lazily on first bind and cleared by
 * destroy.
 */
package com.lanmelor.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.model.attentionlist.PublicNumber;

public class SubscribeMoreViewHolder extends BaseSubscribeViewHolder<PublicNumber> implements SpiderObserver {
    ImageView iconImage;
    FrameLayout bt_follow;
    TextView titleTv;
    TextView infoTv;
    TextView summaryTv;
    PublicNumber mPublicNumber;
    FragmentActivity activity;
    public AppCompatImageView addAttentionImage;
    /**
     * Empty by default, so titles show plain until a keyword arrives; the adapter overwrites it at
     * creation and on every bind.
     */
    private String keyword = "";

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public SubscribeMoreViewHolder(@NonNull View itView, boolean isOld,String keyword) {
        super(itView);
        this.isOld = isOld;
        this.keyword = keyword;
    }

    @Override
    protected void onBindViewHolder(PublicNumber data) {
        // Resolved once per holder from the item view's context and reused across later binds.
        if (activity == null) {
            activity = ViewUtils.searchTintContextHostActivity(itemView.getContext());
        }
        mPublicNumber = data;
        iconImage = itemView.findViewById(R.id.image_my_subscribe_content_icon);
        titleTv = itemView.findViewById(R.id.tv_my_subscribe_content_title);
        infoTv = itemView.findViewById(R.id.tv_fans);
        summaryTv = itemView.findViewById(R.id.tv_summary);
        if (TextUtils.isEmpty(data.getUserImage()) || data.getUserImage().equals("0")) {
            iconImage.setImageResource(R.drawable.new_user_logo_login);
        } else {
            GlideUtils.loadUrl(data.getUserImage(), iconImage, null, AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
        }

        // With a keyword, the user name and keyword go to FunKt.parseSearchKwData and the returned
        // markup is rendered by Html.fromHtml; without one, the name is set as plain text.
        if (!TextUtils.isEmpty(keyword)) {
            titleTv.setText(Html.fromHtml(FunKt.parseSearchKwData(mPublicNumber.getUserName(),keyword,titleTv.getContext())));
        }else {
            titleTv.setText(mPublicNumber.getUserName());
        }

        titleTv.getLayoutParams();

        // The follower line is a fixed prefix plus the toTenThousand form of getFansNumber_format,
        // or empty when that field is empty.
        if (!TextUtils.isEmpty(this.mPublicNumber.getFansNumber_format())) {
            infoTv.setText("粉丝"+StringUtils.toTenThousand(Long.parseLong(this.mPublicNumber.getFansNumber_format())));
        } else {
            infoTv.setText("");
        }

        summaryTv.setText(mPublicNumber.getDescription());
        addAttentionImage = itemView.findViewById(R.id.image_is_attention);
        bt_follow = itemView.findViewById(R.id.bt_follow);
        updateAttentionView(data.isFollowed());
        // The position is captured at bind time, so both listeners report where the row was when
        // it was bound; adding 1 makes it 1-based, so the first row reports 1.
        int position = getBindingAdapterPosition();
        bt_follow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                // The container stays unclickable until the result or failure callback returns,
                // which stops a second request while one is pending.
                bt_follow.setClickable(false);
                try {
                    if (!TextUtils.isEmpty(mPublicNumber.getFansNumber())){
                        FollowKit.INSTANCE.intentData(Integer.parseInt(mPublicNumber.getFansNumber()), position + 1);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Pinning the tapped item lets the callback update the right data even if the
                // holder is rebound before the result arrives.
                final PublicNumber clicked = mPublicNumber;
                FollowKit.INSTANCE.followOrNot(null, itemView.getContext(), mPublicNumber.getSpiderId(), mPublicNumber.getUserNickName(), new IAttentionCall(){

                    @Override
                    public void onAttentionResult(boolean isAttention) {
                        bt_follow.setClickable(true);
                        // The views are redrawn only when the holder still shows the tapped item;
                        // the data is updated either way.
                        if (clicked == mPublicNumber) {
                            updateAttentionView(isAttention);
                        }
                        clicked.setAttention(isAttention);
                        try {
                            if (!TextUtils.isEmpty(clicked.getFansNumber())) {
                                // For example, "41" becomes "42" after following and "40" after
                                // unfollowing; the label then shows R.string.media_fans plus the
                                // toTenThousand form of the new count.
                                int fansNum = Integer.parseInt(clicked.getFansNumber());
                                if (isAttention) {
                                    fansNum = fansNum + 1;
                                } else {
                                    fansNum = fansNum - 1;
                                }
                                clicked.setFansNumber(String.valueOf(fansNum));
                                if (clicked == mPublicNumber) {
                                    infoTv.setText(infoTv.getResources().getString(R.string.media_fans) + StringUtils.toTenThousand(Long.parseLong(clicked.getFansNumber())));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAttentionFail() {
                        bt_follow.setClickable(true);
                    }
                }, null);
                UserInfo userInfo = UserInfo.getUserInfo(itemView.getContext());
               if (userInfo.isLogin()) {
                // Analytics value: 1 when data.isFollowed() reads false and -1 when it reads true,
                // read after followOrNot returns; it is sent only for a logged-in user, along with
                // their id and nickname.
                int operateType = 1;
                if (data.isFollowed()) {
                    operateType = -1;
                }
                String className = XSubscribeMoreActivity.class.getName();
                DataCollectRequestButtonClickExpansion.operateMeidaAttention(className, mPublicNumber.getUserId(), mPublicNumber.getUserNickName(), operateType, userInfo.getUserid(), userInfo.getNickname());
                }
            }
        });

                // A row tap records the same intentData event as a follow tap, then reports the
                // detail visit to FollowKit by spider id and opens the author page by user id.
                itemView.setOnClickListener(new View.OnClickListener(){

                    @Override
        public void onClick(View v) {
                ClickUtils.delayClickable(v);
                try {
                        if (!TextUtils.isEmpty(mPublicNumber.getFansNumber())){
                    FollowKit.INSTANCE.intentData(Integer.parseInt(mPublicNumber.getFansNumber()), position + 1);
                }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                FollowKit.INSTANCE.intentDetail(mPublicNumber.getSpiderId(), mPublicNumber.getUserNickName());
                Intent intent = new Intent(itemView.getContext(), MediaAuthorDetailActivity.class);
                intent.putExtra("author_id", mPublicNumber.getUserId());
                itemView.getContext().startActivity(intent);
            }
        });

    }

    /**
     * The old style swaps between two mipmap images; the new style sets the view's selected state
     * to isAttention.
     */
    private void updateAttentionView(boolean isAttention) {
        if (isOld) {
            if (isAttention) {
                addAttentionImage.setImageResource(R.mipmap.new_attention);
            } else {
                addAttentionImage.setImageResource(R.mipmap.new_no_attention);
            }
        } else {
            addAttentionImage.setSelected(isAttention);
            if (isAttention) {
                addAttentionImage.setSelected(true);
            } else {
                addAttentionImage.setSelected(false);
            }
        }
    }


    private boolean isOld;

    /**
     * Drops the host activity reference; since bind resolves activity only when it is null, the
     * next bind looks it up again.
     */
    @Override
    public void destroy() {
        activity = null;
    }
}
