/*
 * Binds a followed-account card from a PageRecords. A record with an empty nickname turns the card
 * into a "more" entry that posts CheckHaoTab on the default EventBus; otherwise the avatar, name
 * and follow button show. The holder listens to its own follow button, and onClick reads the
 * stored item, so setData must run before any tap. A tap goes to FollowKit.followOrNot and, for a
 * logged-in user, is reported through DataCollectRequestButtonClickExpansion.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.lihang.ShadowLayout;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.CheckHaoTab;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.user.model.UserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Subscribe16StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ShadowLayout clayout_content;
    private CircleImageView itemIcon;
    private TextView hamapititle,moretitle;
    private PageRecords item;
    private ImageView attIv;
    private List<PageRecords> pageRecords;
    public void setDataList(List<PageRecords> pageRecords) {
        this.pageRecords = pageRecords;
    }

    public Subscribe16StyleHolder(View view) {
        super(view);
        moretitle = view.findViewById(R.id.moretitle);
        clayout_content = view.findViewById(R.id.clayout_content);
         itemIcon = view.findViewById(R.id.itemIcon);
         hamapititle = view.findViewById(R.id.hamapititle);
          attIv = view.findViewById(R.id.attIv);
         iv_close = view.findViewById(R.id.iv_close);
         // Registered once here; each tap reads whichever record setData stored last.
         attIv.setOnClickListener(this);
    }

    public void setData(PageRecords item) {
        this.item = item;

        // TextUtils.isEmpty treats a null nickname like an empty one, so both switch the card into
        // its "more" form.
        if(TextUtils.isEmpty(item.getUserNickName())){
            itemIcon.setVisibility(View.GONE);
            hamapititle.setVisibility(View.GONE);
            attIv.setVisibility(View.GONE);
            moretitle.setVisibility(View.VISIBLE);
        }else{
            itemIcon.setVisibility(View.VISIBLE);
            hamapititle.setVisibility(View.VISIBLE);
            attIv.setVisibility(View.VISIBLE);
            moretitle.setVisibility(View.GONE);
        }
        moretitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CheckHaoTab());
            }
        });
        hamapititle.setText(item.getUserNickName());
        // The button's selected state mirrors the record's follow flag at bind time.
        attIv.setSelected(item.isFollowed());
        // The avatar URL comes from ImageKitKt.buildUrl with the record's image, and
        // user_default_icon is passed as the fallback drawable.
        ImageKitKt.loadX(itemIcon, ImageKitKt.buildUrl(1,item.getUserImage()),0,false, ContextCompat.getDrawable(itemIcon.getContext(),R.drawable.user_default_icon),null);
    }

    @Override
    public void onClick(View v) {
        // The body runs only when FunKt.isFastClick() returns true.
        if(FunKt.isFastClick()) {
            // Both result callbacks are empty, so this holder changes nothing itself after the
            // follow call; attIv is handed to FollowKit.
            FollowKit.INSTANCE.followOrNot(Component16Holder.Entrance_name, itemView.getContext(), item.getSpiderId(), item.getUserNickName(), new IAttentionCall() {
                @Override
                public void onAttentionResult(boolean concernRet) {
                }

                @Override
                public void onAttentionFail() {

                }
            }, null, attIv);
            //UI上关注按钮可见，根据数据进行统计
            UserInfo playerUser = UserInfo.getUserInfo(v.getContext());
            if (playerUser.isLogin()) {
                int action;
                // The action is read from item.isFollowed() after followOrNot has been called: -1
                // when the record reads as followed, 1 when not.
                if (item.isFollowed()) {
                    action = -1;
                } else {
                    action = 1;
                }
                DataCollectRequestButtonClickExpansion.operateMeidaAttention(getClass().getName(), item.getUserId(), item.getUserNickName(), action, playerUser.getUserid(), playerUser.getNickname());
            }

        }
    }

    ImageView iv_close;
}
