/*
 * Binds one entry of a user-comment list to its row views and wires the row's actions. The
 * constructor looks up each child view once and takes the area-level order from the server config.
 * setItemHolderData then fills the text, avatar, area and anonymity badge for a UserCommentitem
 * and installs click handlers. Tapping the badge opens a confirm popup whose accept button asks
 * the server to drop anonymity. Tapping the title area opens the commented article through
 * NewsItemClickUtils.
 */
package com.fenralia.app.appfactory.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.GlideRoundImage;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ToastUtil;
import com.zly.widget.CollapsedTextView;

/**
 * 用户评论品论详情的holder
 */
public class UserCommenttItemHolder {
    View rootVIew;

    public GlideRoundImage header_icon;
    public TextView commentUser;
    public TextView commentArea;
    public TextView commentTime;
    protected CollapsedTextView commentContent;
    public TextView user_comment_url;

    public TextView anonymous;

    RelativeLayout mTitleLayout;

    public ImageView ivDelete;
    /**
     * Area level codes from the server config in display order, or null when area display is off
     * or area_type is empty; computed once in the constructor.
     */
    protected String[] areaTypes;


    public UserCommenttItemHolder(View rootView) {
        rootVIew = rootView;
        header_icon = (GlideRoundImage) Utility.findViewById(rootView, R.id.header_icon);
        commentUser = (TextView) Utility.findViewById(rootView, R.id.commentUser);
        commentArea = (TextView) Utility.findViewById(rootView, R.id.commentArea);
        commentTime = (TextView) Utility.findViewById(rootView, R.id.commentTime);
        commentContent = (CollapsedTextView) Utility.findViewById(rootView, R.id.commentContent);
        user_comment_url = (TextView) Utility.findViewById(rootView, R.id.user_comment_url);
        anonymous = (TextView) Utility.findViewById(rootView, R.id.anonymous);

        mTitleLayout = (RelativeLayout) Utility.findViewById(rootView, R.id.usercoment_ll2);
        ivDelete = (ImageView) Utility.findViewById(rootView, R.id.ivDelete);
        areaTypes = initArea();
    }

    public void setItemHolderData(UserCommentitem commentItem, Context context, boolean display) {
        commentContent.setText(commentItem.getContent());
        commentTime.setText(commentItem.getAddTime_format());
        // The name and avatar come from the logged-in UserInfo, not from the comment item, so
        // every row shows the same author.
        UserInfo userinfo = UserInfo.getUserInfo(context);
        String nickName = userinfo.getNickname();
        commentUser.setText(nickName);
        //评论的内容标题
        user_comment_url.setText(commentItem.getTitle());
        //用户头像
        String avatar = userinfo.getAvatar();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.new_user_logo_login);
        header_icon.load(avatar, drawable);

        ivDelete.setVisibility(display ? View.VISIBLE : View.GONE);


        ///地域相关
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getIs_area() == 1) {
            if (commentItem.getArea_grade() != null && !TextUtils.isEmpty(commentItem.getArea_grade())) {
                // area_grade holds comma-separated names by level, read at indexes 0 to 3 for
                // codes "1" to "4".
                String[] areaArr = commentItem.getArea_grade().split(",");
                String area = "";
                if (areaTypes != null && areaArr != null) {
                    // Appends names in areaTypes order with no separator; for example, area_type
                    // "1,3" with area_grade "A,B,C" shows "AC". An unknown code, or a grade too
                    // short for its index, adds nothing.
                    for (int y = 0; y < areaTypes.length; y++) {
                        if (areaTypes[y].equals("1") && areaArr.length > 0) {
                            area += areaArr[0];
                        } else if (areaTypes[y].equals("2") && areaArr.length > 1) {
                            // When the config starts with "1","2" and the first two names are
                            // equal, the second is skipped; area_type "1,2" with "X,X" shows "X",
                            // not "XX".
                            if (!areaArr[0].equals(areaArr[1]) || !areaTypes[0].equals("1") || !areaTypes[1].equals("2")) {
                                area += areaArr[1];

                            }

                        } else if (areaTypes[y].equals("3") && areaArr.length > 2) {
                            area += areaArr[2];

                        } else if (areaTypes[y].equals("4") && areaArr.length > 3) {
                            area += areaArr[3];

                        }
                    }
                }
                // If areaTypes is null the text is empty but the view is still made visible.
                commentArea.setText(area);
                commentArea.setVisibility(View.VISIBLE);
            } else {
                commentArea.setVisibility(View.GONE);
            }
        } else {
            commentArea.setVisibility(View.GONE);
        }


        // The badge is hidden when the config has an OtherFunction block with anonymous_comment at
        // most 0. Without that block, the item's anonymous_flag alone decides, and 1 shows it.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction() != null
                && AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction().getAnonymous_comment() <= 0){
            anonymous.setVisibility(View.GONE);
        }else {
            if (commentItem.getAnonymous_flag() == 1) {
                anonymous.setVisibility(View.VISIBLE);
            } else {
                anonymous.setVisibility(View.GONE);
            }
        }
        // Each bind replaces the listener, so the badge acts on the id of the item bound last.
        anonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniDialog(commentItem.getId(),anonymous,context);
            }
        });

        setOnTitleClickListener(commentItem, context);
    }

    /**
     * Reads the config through the root view's context and returns the area_type codes split on
     * commas, so "1,2,3" gives three codes; otherwise it returns null.
     */
    protected String[] initArea() {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getIs_area() == 1) {
            String area_type = AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getArea_type();
            if (!TextUtils.isEmpty(area_type)) {
                return area_type.split(",");
            }
        }
        return null;
    }


    protected void iniDialog(long commentid, TextView anonymous, Context mContent){
        View view = View.inflate(mContent, R.layout.cancel_anonymity_dialog_layout, null);
        TextView sureButton = (TextView) view.findViewById(R.id.sureButton);
        TextView cancleButton = (TextView) view.findViewById(R.id.cancleButton);
        // The final true makes the popup focusable, so besides the two buttons it takes key input
        // such as back.
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // 设置动画
        popWindow.setAnimationStyle(R.anim.anim_pop_dialog);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request is sent, and the badge stays visible until
                // the server confirms.
                popWindow.dismiss();
                cancleAnonymous(commentid,anonymous,mContent);
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mContent must be an Activity for this cast, because its decor view anchors the popup at
        // the window centre.
        popWindow.showAtLocation(((Activity)mContent).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 取消匿名
     */
    protected void cancleAnonymous(long commentId,TextView anonymous,Context mContent){
        // Failure and otherData do nothing, so only a parsed server reply gives the user any
        // feedback.
        DataInvokeUtil.cancleAnonymous(commentId, 0, new LoadNetworkBack<com.fenralia.app.model.news.BaseMessageReciver>() {
            @Override
            public void otherData(String json) {

            }

            @Override
            public void Failure(Object data) {

            }

            @Override
            public void Success(BaseMessageReciver xmlstrnew) {
                if(xmlstrnew.state){
                    anonymous.setVisibility(View.GONE);
                    ToastUtil.showToastCenter(mContent,R.string.cancel_anonymous_success);
                }else{
                    // On a refused request, the toast shows error.message from the raw JSON, or an
                    // empty string when there is no error object.
                    String strmessage = xmlstrnew.orginData.optJSONObject("error") == null ? "" : xmlstrnew.orginData.optJSONObject("error").optString("message");
                    ToastUtil.showToastCenter(mContent,strmessage);
                }
            }
        }, new BaseMessageReciver());
    }

    protected void setOnTitleClickListener(UserCommentitem data, Context context) {
        mTitleLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (data == null) return;

                // Any exception while building or opening the article is printed, and the tap has
                // no further effect.
                try {
                    // The article is rebuilt from the comment: id and type from the item, URL from
                    // getURL, the parent id as the article id in text form, and an empty
                    // CatalogItem.
                    ArticleItem commentArticleItem = new ArticleItem();
                    commentArticleItem.setId(data.getArticleid());
                    commentArticleItem.setType(data.getType());
                    commentArticleItem.setUrl(data.getURL());
                    commentArticleItem.setParentId(""+data.getArticleid());
                    CatalogItem catalogItem = new CatalogItem();
                    NewsItemClickUtils.OpenItemNewsHandle(context, commentArticleItem.getType(), commentArticleItem,catalogItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
