/*
 * Shows comment-notification rows in a RecyclerView, each built from one ListBean of the list
 * handed to setList. Binding renders two clickable text lines: the parent comment being replied
 * to, and the reply itself, each with a link on the author's nickname. It also loads the avatar
 * and logo through Glide and wires clicks that open an author page or the related article. The two
 * count strings are kept up to date by EventBus handlers and are sent only with the article-click
 * report.
 */
package com.fenralia.app.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaroTo.TXReportManager;
import com.fenralia.app.model.ImUnreadEvent;
import com.fenralia.app.model.eventbus.event.ActiveEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.utils.EmotionsUtilsKt;
import com.utils.RxUtils;
import com.lanmelor.details.MediaAuthorDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMsgNoteAdapter extends RecyclerView.Adapter<MyMsgNoteAdapter.ViewHoldermessage> {

    /**
     * Used for inflation, Glide and starting activities; set by the constructor and replaceable
     * through setContext.
     */
    private Context context;
    private List<MyMsgNoteItem.ReturnDataBean.ListBean> list;
    /**
     * Latest unread counts from events, starting at "0" until an event arrives; read only when a
     * row's article click is reported.
     */
    String imMsgNum = "0", notMsgNum = "0";

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
     */
    public void setList(List<MyMsgNoteItem.ReturnDataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public MyMsgNoteAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyMsgNoteAdapter.ViewHoldermessage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.msgnote_item, parent, false);
        return new MyMsgNoteAdapter.ViewHoldermessage(view);
    }

    /**
     * The first argument is a creator type, not a row index; only type 1 opens the author detail
     * page, with the id as author_id and isComment set to true, and any other type does nothing. A
     * null id returns before the type is checked.
     */
    public void startMADActivity(int position, String id) {
        if (id == null) {
            return;
        }
        if (1 == position) {
            Intent intent = new Intent(context, MediaAuthorDetailActivity.class);
            intent.putExtra("author_id", id);
            intent.putExtra("isComment", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyMsgNoteAdapter.ViewHoldermessage
                                         myViewHolder, int i) {
        // The click handlers below read the list again when clicked, so they act on whatever list
        // is set at that moment, not on the one bound here.
        final int position = i;

        if (list.get(position) == null) {
            return;
        }

        // Link on the parent comment's author: it opens that author's page, using the parent
        // comment's creator type and creator id.
        ClickableSpan clickableSpanPost = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startMADActivity(list.get(position).getParentComment().getCreatorType(),list.get(position).getParentComment().getCreator());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3F7CE9"));
                ds.setUnderlineText(false);
            }
        };
        // Link on the reply's own author, using the row's creator type and id.
        ClickableSpan clickableSpanReply = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3F7CE9"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                startMADActivity(list.get(position).getCreatorType(),list.get(position).getCreator());
            }
        };
        String textName;
        // Cleared first so a recycled holder does not keep the previous row's reply text when this
        // row has no parent comment or no parent creator info.
        myViewHolder.mTe_Reply.setText("");
        if (list.get(position).getParentComment() != null) {
            if (list.get(position).getParentComment().getCreatorInfo() != null) {
                textName = "回复:  @" + list.get(position).getParentComment().getCreatorInfo().getNickname() + ": " + list.get(position).getParentComment().getContent();
                SpannableString spanPost = EmotionsUtilsKt.decodeFaceFormStr(textName, context);
                // The fixed prefix before the nickname is six characters long, so the span runs
                // from index 4 to just past the nickname. For a nickname of length 3 this gives
                // 4..9, which covers the last two prefix characters and the nickname.
                spanPost.setSpan(clickableSpanPost, 4, 6 + list.get(position).getParentComment().getCreatorInfo().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                myViewHolder.mTe_Reply.setText(spanPost);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                myViewHolder.mTe_Reply.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }


        if (list.get(position).getCreatorInfo() != null) {
            textName = "@" + list.get(position).getCreatorInfo().getNickname() + ": " + list.get(position).getContent();
            SpannableString textSpannReply = EmotionsUtilsKt.decodeFaceFormStr(textName, context);
            // For the text "@Ann: ..." the span runs from 0 to 2+3=5, covering "@Ann:".
            textSpannReply.setSpan(clickableSpanReply, 0, 2 + list.get(position).getCreatorInfo().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            myViewHolder.mTe_name.setText(textSpannReply);
            myViewHolder.mTe_name.setMovementMethod(LinkMovementMethod.getInstance());

            myViewHolder.mTe_nickname.setText(list.get(position).getCreatorInfo().getNickname());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.cctv7_loading_img) // 添加占位图
                    .fallback(R.drawable.cctv7_loading_img)     // 空地址或者null显示图片
                    .error(R.drawable.cctv7_loading_img);       // 加载出错显示图片
            // A null or empty avatar URL shows the fallback image and a failed load shows the
            // error image; both use the same drawable as the placeholder.
            Glide.with(context).load(list.get(position).getCreatorInfo().getAvatar())
                    .apply(options)
                    .into(myViewHolder.mIm_avatar);
        } else {
            // Resets the recycled holder: clearing the Glide request stops an earlier load from
            // later filling this row's avatar with another user's picture.
            myViewHolder.mTe_name.setText("");
            myViewHolder.mTe_nickname.setText("");
            Glide.with(context).clear(myViewHolder.mIm_avatar);
            myViewHolder.mIm_avatar.setImageResource(R.drawable.cctv7_loading_img);
        }
        // The avatar, nickname and time views share this one listener, so each of them opens the
        // reply author's page.
        RxUtils.OnClickInterf creatorClick = new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View view) {
                startMADActivity(list.get(position).getCreatorType(), list.get(position).getCreator());
            }
        };
        RxUtils.rxClick(myViewHolder.mIm_avatar, creatorClick);
        RxUtils.rxClick(myViewHolder.mTe_nickname, creatorClick);
        RxUtils.rxClick(myViewHolder.mTe_time, creatorClick);


        RxUtils.rxClick(myViewHolder.mLin_item, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                if (list.get(position) == null) {
                    return;
                }
                // relaId is parsed as a long; a non-numeric or null value throws here, and the
                // catch block below swallows it, so that tap opens nothing and sends no report.
                try {
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setId(Long.parseLong(list.get(position).getRelaId()));
                    articleItem.setType(list.get(position).getArticleType());
                    articleItem.setTitle(list.get(position).getTitle());
                    CatalogItem catalogItem = new CatalogItem();
                    // The CatalogItem is passed empty; only the id, type and title of the article
                    // are filled in.
                    NewsItemClickUtils.OpenItemNewsHandle(context, articleItem.getType(), articleItem, catalogItem);
                    // Reports the action with the current notice and IM unread counts held by this
                    // adapter.
                    TXReportManager.getInstance().app_jhapp_my_info_manage("回复评论", TXReportManager.getInstance().getCurrentTime(), "成功",
                            "", "", "", "", notMsgNum, "",
                            imMsgNum);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        Glide.with(context).load(list.get(position).getLogo()).into(myViewHolder.mIm_logo);
        myViewHolder.mTe_time.setText(list.get(position).getCreateDatetime());
        myViewHolder.mTe_title_name.setText(list.get(position).getTitle());
    }

    /**
     * Runs on the main thread; it only stores the count for later reports and does not redraw
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAdapterIm(ImUnreadEvent event) {
        imMsgNum = event.getUnReadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAdapterNotice(ActiveEvent event) {
        notMsgNum = event.getActive();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so binding is never called before setList.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }


    /**
     * Looks up every row view once, so that binding does not call findViewById again.
     */
    public class ViewHoldermessage extends RecyclerView.ViewHolder {

        private final CircleImageView mIm_avatar;
        private final TextView mTe_time;
        private final TextView mTe_nickname;
        private final TextView mTe_title_name;
        private final TextView mTe_name;
        private final TextView mTe_Reply;
        private final ImageView mIm_logo;
        private final LinearLayout mLin_item;


        public ViewHoldermessage(@NonNull View itemView) {
            super(itemView);
            mIm_avatar = itemView.findViewById(R.id.msg_Im_avatar);
            mTe_time = itemView.findViewById(R.id.msg_Te_Time);
            mTe_nickname = itemView.findViewById(R.id.msg_Te_nickname);
            mTe_title_name = itemView.findViewById(R.id.msg_Te_Title_name);
            mTe_name = itemView.findViewById(R.id.msg_Te_name);
            mTe_Reply = itemView.findViewById(R.id.msg_Te_Reply);
            mIm_logo = itemView.findViewById(R.id.msg_Im_logo);
            mLin_item = itemView.findViewById(R.id.msg_lin_item);
        }
    }
}
