/*
 * Binds one dynamic post (LanmeLorListItem) into a RecyclerView row and turns taps on its parts
 * into navigation, sharing, like requests and EventBus events. setData stores the item as the
 * itemView tag, and onClick, updateLike and isExpand read it back from there, so a recycled holder
 * acts on the item it last bound. A like tap disables the like area and calls the controller with
 * this holder as the ILanmeLorLike callback; updateLike or updateLikeError re-enables it. Whether
 * the post text was expanded is kept on the item through otherUse, so a later bind shows the full
 * text.
 */
package com.lanmelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.LogUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.activity.LanmeLorAttentionDetail;
import com.lanmelor.controler.LanmeLorAttentionListController;
import com.lanmelor.event.LanmeLorAttentionMoreEvent;
import com.lanmelor.interfaces.ILanmeLorLike;
import com.lanmelor.model.listitem.LanmeLorListItem;
import com.lanmelor.view.CollapsedTextView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLanmeLorDynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ILanmeLorLike , CollapsedTextView.ExpandListener, CollapsedTextView.LinkClickListener {
    protected
    ImageView userIcon,vCode;
    public View  moreIcon;
    protected TextView userNickName,publishDate, dynamicTitle, viewCount, shareCount, commentCount, likeCount;
    public View shareContainer, commentContainer, likeContainer,likeIcon;
    public BaseFragment mOwner;
    ShareWrap shareWrap;
    /**
     * Assigned from outside; likeHandle sends a like or unlike request only when this is non-null.
     */
    public LanmeLorAttentionListController lanmeLorAttentionListController = null;

    /**
     * Passed to shareWrap.init along with the share article; this class never assigns it.
     */
    public CatalogItem catalogItem;

    public BaseLanmeLorDynamicViewHolder(View itemView) {
        super(itemView);

        userIcon = (ImageView) itemView.findViewById(R.id.userIcon);
        userNickName = (TextView) itemView.findViewById(R.id.userNickName);
        publishDate = (TextView) itemView.findViewById(R.id.publishDate);

        vCode = (ImageView) itemView.findViewById(R.id.vCode);
        moreIcon = itemView.findViewById(R.id.moreIcon);

        dynamicTitle = (TextView) itemView.findViewById(R.id.dynamicTitle);
        viewCount = (TextView) itemView.findViewById(R.id.viewCount);
        shareCount = (TextView) itemView.findViewById(R.id.shareCount);
        commentCount = (TextView) itemView.findViewById(R.id.commentCount);
        likeCount = (TextView) itemView.findViewById(R.id.likeCount);

        likeIcon = itemView.findViewById(R.id.likeIcon);

        shareContainer = itemView.findViewById(R.id.shareContainer);
        commentContainer = itemView.findViewById(R.id.commentContainer);
        likeContainer = itemView.findViewById(R.id.likeContainer);

        // These taps all go to onClick, which tells them apart by comparing view references.
        moreIcon.setOnClickListener(this);
        itemView.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        userNickName.setOnClickListener(this);

        shareContainer.setOnClickListener(this);
        likeContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        // Only a CollapsedTextView title reports expand and link taps back here; a plain TextView
        // just shows the text.
        if (dynamicTitle instanceof CollapsedTextView) {
            ((CollapsedTextView) dynamicTitle).expandListener = this;
            ((CollapsedTextView) dynamicTitle).lickClickListener = this;
        }

        dynamicTitle.setClickable(false);
        // One share wrapper per holder, reused; onClick re-inits it with the current item before
        // each show.
        shareWrap = new ShareWrap(moreIcon.getContext(), false);
        shareWrap.setShowFunction(false);
    }


    public void setData(LanmeLorListItem item, int index) {
        // Both tags start as the item, but dynamicTitle's tag is replaced by the Integer position
        // below whenever there is text, and isExpand relies on that Integer.
        itemView.setTag(R.id.tagSaveId, item);
        dynamicTitle.setTag(R.id.tagSaveId, item);

        FunKt.load(vCode, item.getAuthorIconUrl());

        // Re-enabled here because a recycled holder may still be disabled by a like request made
        // on an earlier item.
        likeContainer.setEnabled(true);

        userNickName.setText(item.getUserNickName());
        FunKt.loadRound(userIcon, item.getUserImage(),
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), null);
        publishDate.setText(item.getCreateTime_formate());

        String share_select = "";
        shareCount.setText(share_select);
        commentCount.setText(formatNum(item.getCommentNumber(),itemView.getContext()));
        // Read count is formatted first and the view_zimeitti_item string appended after it.
        viewCount.setText(formatNum(item.getReadNumber(),itemView.getContext()).concat(itemView.getResources().getString(R.string.view_zimeitti_item)));
        likeCount.setText(formatNum(item.getPressNumber(),itemView.getContext()));
        likeIcon.setSelected(item.getHasPress());

        String strContent =  item.getDynamicContentDto().getContent();
        // The link comes from the raw dynamicContent markup, not the DTO text; when one is found,
        // the web_link label is appended to the shown text and also handed to a CollapsedTextView
        // through setLinkString.
        String strAddress = getLink(item.getDynamicContent());
        if(!TextUtils.isEmpty(strAddress)){
            String linkString = itemView.getContext().getResources().getString(R.string.web_link);
            if(dynamicTitle instanceof CollapsedTextView) {
                ((CollapsedTextView) dynamicTitle).setLinkString(linkString);
            }
            strContent = strContent + linkString;
        }

        if(TextUtils.isEmpty(strContent)){
            dynamicTitle.setVisibility(View.GONE);
        }else {
            dynamicTitle.setTag(R.id.tagSaveId, index);
            dynamicTitle.setVisibility(View.VISIBLE);
            // Records the position this item was last bound at; isExpand compares it with
            // dynamicTitle's tag so an expand from a row now showing another position is not
            // saved.
            item.otherUse.put(R.id.tagView, index);
            // The collapsing setShowText is used only while the item has never been expanded and
            // the row is detached or inside a RecyclerView; an expanded item, or a row in any
            // other parent, gets the full text through setText.
            if(item.otherUse.get(R.id.tagSaveId) == null && (itemView.getParent() == null||itemView.getParent() instanceof RecyclerView)){
                if(dynamicTitle instanceof CollapsedTextView) {
                    ((CollapsedTextView) dynamicTitle).setLinkAddress(strAddress);
                    ((CollapsedTextView) dynamicTitle).setShowText(strContent);
                }
                else {
                    dynamicTitle.setText(strContent);
                }
            }else {
                dynamicTitle.setText(strContent);
            }
        }
    }

    /**
     * Returns the text between the first <addrlink> and </addrlink> tags, matched
     * case-insensitively and across line breaks; the lazy .*? stops at the first closing tag. For
     * "a<addrlink>xyz</addrlink>b" it returns "xyz"; empty input or no match gives an empty
     * string.
     */
    private String getLink(String strContent) {
        String link = "";
        if(TextUtils.isEmpty(strContent)){
            return link;
        }else {
            String reg = "(?s)(?<=<addrlink>).*?(?=</addrlink>)";
            Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
            Matcher match = pattern.matcher(strContent);
            if (match.find()) {
                link = match.group();
                LogUtil.i("gorup" + link);
            }
        }
        return link;
    }

    /**
     * Counts of 10000 or more are divided by 10000, and those of 1000 or more by 1000, then shown
     * with one decimal plus the matching unit string; smaller counts are printed unchanged. For
     * example 12345 becomes "1.2" plus the ten-thousand unit, 1500 becomes "1.5" plus the thousand
     * unit, and 999 stays "999".
     */
    public static String formatNum(long s, Context context) {
        int resId;
        DecimalFormat format = new DecimalFormat("#.0");
        if (s >= 10000) {
            resId = R.string.comment_formatstr_tenthousend;
            return format.format(s / 10000.0F).concat(context.getResources().getString(resId));
        } else if (s >= 1000) {
            resId = R.string.comment_formatstr_thousend;
            return format.format(s / 1000.0F).concat(context.getResources().getString(resId));
        }
        return s + "";
    }

    @Override
    public void onClick(View v) {
        LanmeLorListItem data = (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);
        // Reads the holder's mOwnerRecyclerView by name through Utility.invokeFiled; when that
        // succeeds, currentIndex takes the adapter position at tap time, which the more event and
        // updateLike rely on.
        RecyclerView recyclerView = (RecyclerView) Utility.invokeFiled(this, "mOwnerRecyclerView");

        if(recyclerView != null){
            currentIndex = recyclerView.getChildAdapterPosition(itemView);
        }
        if (v == userIcon || v == userNickName) {
            // The user page opens only when the share URL passes URLUtil.isNetworkUrl.
            if (data != null && URLUtil.isNetworkUrl(data.getUserDetailShareUrl())) {
                ArticleItem article = new ArticleItem();
                article.setTitle(data.getUserNickName());
                article.setType(4);
                article.setLinkNews(false);


                article.setUrl(data.getUserDetailShareUrl());
                NewsItemClickUtils.OpenItemNewsHandle(v.getContext(),
                        4
                        , article, new CatalogItem(),
                        2,
                        false,
                        true);
            }
        } else if(v == likeContainer) {
            likeHandle(data);
        } else  if(v == moreIcon){
            // Passes the tapped item and its position to the EventBus subscribers; if no
            // RecyclerView was found, currentIndex keeps its previous value, -1 at first.
            LanmeLorAttentionMoreEvent lanmeLorAttentionMoreEvent = new LanmeLorAttentionMoreEvent();
            lanmeLorAttentionMoreEvent.index = currentIndex;
            lanmeLorAttentionMoreEvent.lanmeLorListItem = data;
            EventBus.getDefault().post(lanmeLorAttentionMoreEvent);
        } else if (v == commentContainer || v == itemView||v == dynamicTitle) {
            // Rows hosted outside a RecyclerView do not open the detail screen.
            if(itemView.getParent() != null && !(itemView.getParent() instanceof RecyclerView)){
                return;
            }
            Intent intent = new Intent();
            // Empty text is replaced by the publish_news string on the item itself before the item
            // goes to LanmeLorAttentionDetail as the "data" extra, so the list item keeps that
            // text afterwards.
            if(TextUtils.isEmpty(data.getDynamicContentDto().getContent())){
                final String publish_news = v.getResources().getString(R.string.publish_news);
                data.getDynamicContentDto().setContent(publish_news);
            }
            intent.putExtra("data", data);
            intent.setClass(itemView.getContext(), LanmeLorAttentionDetail.class);
            itemView.getContext().startActivity(intent);
        }else if(v == shareContainer){
            ArticleItem article = new ArticleItem();
            article.setLogo(data.getUserImage());
            article.setUrl(data.getDynamicDetailShareUrl());
            Activity activity = (Activity)itemView.getContext();
            // The share title is the "title" field of the dynamicContent JSON; if parsing fails or
            // the field is empty, the author's nickname is used instead.
            String str = data.getDynamicContent();
            JSONObject  json = null;
            String title = "";
            try {
                json=new JSONObject(str);
                title = json.optString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(title)){
                title = data.getUserNickName();
            }
            article.setTitle(title);

            // Unlike the detail branch, the placeholder here goes only into the share summary and
            // leaves the item unchanged.
            String content =  data.getDynamicContentDto().getContent();
            if(TextUtils.isEmpty(content)){
                final String publish_news = shareContainer.getContext().getResources().getString(R.string.publish_news);
                content = publish_news;
            }
            article.setSummary(content);

             shareWrap.init(article, catalogItem);
            shareWrap.show( v
                );
        }
    }

    /**
     * 点击点赞
     */

    public void likeHandle(LanmeLorListItem item) {
        // Logged-out users are sent to login with request_source set, and no request is made.
        UserInfo userInfo = UserInfo.getUserInfo(itemView.getContext());
        if (!userInfo.isLogin()) {
            LoginUtils.request_source = "内容点赞";
            LoginUtils.invokeLogin(itemView.getContext());
            return;
        }
        // Disabled to block repeated taps until updateLike or updateLikeError runs. likeItem keeps
        // the item so the reply is applied to it even if the holder is rebound meanwhile, and
        // hasPress picks unlike or like.
        likeContainer.setEnabled(false);
        if (lanmeLorAttentionListController != null && item != null) {
            likeItem = item;
            if (item.getHasPress()) {
                lanmeLorAttentionListController.unlike(userInfo, item.getDynamicId(), this);
            } else {
                lanmeLorAttentionListController.like(userInfo, item.getDynamicId(), this);
            }
        }
    }
    /**
     * Stays -1 until onClick finds the owning RecyclerView.
     */
    int currentIndex = -1;
    /**
     * Item whose like request is pending.
     */
    private LanmeLorListItem likeItem;
    @Override
    public void updateLike(boolean isLike) {
        // Sets hasPress and moves pressNumber by one on the item the request was sent for; for
        // example, 9 becomes 10 on a like and 8 on an unlike.
        LanmeLorListItem data = likeItem != null ? likeItem : (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);
        if(data != null){
            data.setHasPress(isLike);
            if(isLike){
                data.setPressNumber(data.getPressNumber()+1);
            }else {
                data.setPressNumber(data.getPressNumber()-1);
            }
        }
        RecyclerView recyclerView = (RecyclerView) Utility.invokeFiled(this, "mOwnerRecyclerView");
        // If the holder now sits at another position than the one tapped, the tapped position is
        // refreshed through the adapter and this holder's views are left alone.
        if(recyclerView != null && currentIndex != -1 && currentIndex != recyclerView.getChildAdapterPosition(itemView)){
            recyclerView.getAdapter().notifyItemChanged(currentIndex);
           return;
        }
        // Views are updated only while this holder still shows the same item.
        if(data != itemView.getTag(R.id.tagSaveId)){
            return;
        }
        likeIcon.setSelected(isLike);
        likeCount.setText(formatNum(data.getPressNumber(), itemView.getContext()));
        likeContainer.setEnabled(true);
    }

    @Override
    public void updateLikeError() {
        ToastUtil.show(itemView.getContext(), R.string.like_error);
        likeContainer.setEnabled(true);
    }

    @Override
    public void isExpand(boolean isExpand) {
        // The expand is saved on the item only when the position tagged on dynamicTitle equals the
        // one setData last recorded for the item; both are Integers set only when the text is
        // non-empty.
        if(isExpand) {
            LanmeLorListItem data = (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);
            if (((Integer) dynamicTitle.getTag(R.id.tagSaveId)).intValue()
                    == ((Integer) data.otherUse.get(R.id.tagView, -1)).intValue()) {
                data.otherUse.put(R.id.tagSaveId, true);
            }
        }
    }

    @Override
    public void linkClick(View view, String link) {
        LanmeLorListItem data = (LanmeLorListItem) itemView.getTag(R.id.tagSaveId);

        // Opens the tapped link as a type 4 article with an empty title, using the same call as
        // the user-page branch of onClick.
        ArticleItem article = new ArticleItem();
        article.setTitle("");
        article.setType(4);
        article.setLinkNews(false);
        article.setUrl(link);
        NewsItemClickUtils.OpenItemNewsHandle(view.getContext(),
                4
                , article, new CatalogItem(),
                2,
                false,
                true);
    }

    protected void setOwner(BaseFragment owner) {
        mOwner = owner;
    }
}
