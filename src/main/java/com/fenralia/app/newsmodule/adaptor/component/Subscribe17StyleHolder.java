/*
 * Binds an author card from a PageRecords: nickname, description, follower count, follow state and
 * a round avatar. A tap on the card opens MediaAuthorDetailActivity with the record's user id as
 * "author_id". The follow button, with this holder as listener, calls FollowKit.followOrNot under
 * Component17Holder's entrance name and reports the action for a logged-in user. setData stores
 * the record both click paths read, so it must run before either can fire.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.lihang.ShadowLayout;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.details.MediaAuthorDetailActivity;

public class Subscribe17StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ShadowLayout clayout_content;
       TextView label;
       TextView attentionNumb;
       ImageView itemIcon;
      TextView nickName;
      ImageView iv_tag;
      /**
       * Set by setData and read by both click handlers.
       */
      PageRecords item;

    private ImageView attIv;
        public Subscribe17StyleHolder(View view) {
        super(view);
        clayout_content = view.findViewById(R.id.clayout_content);
         label = view.findViewById(R.id.label);
         attentionNumb = view.findViewById(R.id.attentionNumb);
         itemIcon = view.findViewById(R.id.itemIcon);
         nickName = view.findViewById(R.id.nickName);
         iv_tag = view.findViewById(R.id.iv_tag);
         attIv = view.findViewById(R.id.attIv);

         // Registered once in the constructor; the record itself arrives later through setData.
         attIv.setOnClickListener(this);
    }
    /**
     * Holds the index passed to setData.
     */
    int cur=0;
    public void setData(int  cur,PageRecords item) {
        this.item = item;
        this.cur=cur;

        // The tag icon is made visible on every bind with no condition.
        iv_tag.setVisibility(View.VISIBLE);
        // Replaced on every bind so the click captures the current record.
        itemView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Returns early when FunKt.isFastClick() is false, the same gate the follow button
                // uses.
                if(!FunKt.isFastClick()) return;
                Intent intent = new Intent(v.getContext(), MediaAuthorDetailActivity.class);
                intent.putExtra("author_id", item.getUserId());
                v.getContext().startActivity(intent);
            }
        });
        nickName.setText(item.getUserNickName());
        label.setText(item.getDescription());
        // Example: a fans number of 25 shows as "25人关注".
        attentionNumb.setText(item.getFansNumber()+"人关注");
        attIv.setSelected(item.isFollowed());
        // The avatar loads round with the app's default image drawable as placeholder; the
        // listener acts only on success.
        FunKt.loadRound(itemIcon,item.getUserImage(), AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // After a successful load the background is set to transparent.
                // Both callbacks return false, so Glide still applies the result to the view.
                itemIcon.setBackgroundColor(Color.TRANSPARENT);
                return false;
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The body runs only when FunKt.isFastClick() returns true.
        if(FunKt.isFastClick()) {
            FollowKit.INSTANCE.followOrNot(Component17Holder.Entrance_name, itemView.getContext(), item.getSpiderId(), item.getUserNickName(), new IAttentionCall() {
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
                // -1 when the record reads as followed after followOrNot was called, 1 otherwise.
                if (item.isFollowed()) {
                    action = -1;
                } else {
                    action = 1;
                }
                DataCollectRequestButtonClickExpansion.operateMeidaAttention(getClass().getName(), item.getUserId(), item.getUserNickName(), action, playerUser.getUserid(), playerUser.getNickname());
            }

        }
    }
}
