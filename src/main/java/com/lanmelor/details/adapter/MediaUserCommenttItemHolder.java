/*
 * Binds one comment row: the content with emotion codes decoded, time, user name, article title,
 * avatar, an optional area line, and a click on the title area that opens the commented article.
 * The area line appears only when the server config's is_area is 1. Each code in the configured
 * area_type list (read once when the holder is built) picks the matching comma-separated part of
 * the item's area_grade. The holder also has a centered confirmation popup that, when confirmed,
 * asks the server to cancel a comment's anonymity and hides the given marker view on success.
 */
package com.lanmelor.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.utils.EmotionsUtilsKt;
import com.utils.ToastUtil;

import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;

public class MediaUserCommenttItemHolder {

    public CircleImageView header_icon;
    public TextView commentUser;
    public TextView commentArea;
    public TextView commentTime;
    public TextView commentContent;
    public TextView user_comment_url;
    boolean isOpen = false;
    View rootVIew;
    LinearLayout mTitleLayout;
    /**
     * Null when area display is off or no area_type is configured; in that case the area line
     * stays empty.
     */
    protected String[] areaTypes;
    private final LinearLayout llReplay;
    private final RecyclerView rvReplay;
    private final TextView tvClick;

    public MediaUserCommenttItemHolder(View itemView) {
        this.rootVIew = itemView;
        header_icon = Utility.findViewById(itemView, R.id.header_icon);
        commentUser = Utility.findViewById(itemView, R.id.commentUser);
        commentArea = Utility.findViewById(itemView, R.id.commentArea);
        commentTime = Utility.findViewById(itemView, R.id.commentTime);
        commentContent = Utility.findViewById(itemView,R.id.commentContent);
        user_comment_url = Utility.findViewById(itemView,R.id.user_comment_url);
        mTitleLayout = Utility.findViewById(itemView,R.id.usercoment_ll2);
        llReplay = Utility.findViewById(itemView, R.id.llReplay);
        rvReplay = Utility.findViewById(itemView, R.id.rvReplay);
        tvClick = Utility.findViewById(itemView, R.id.tvClick);
        // Called after rootVIew is set, because initArea reads the context from it.
        areaTypes = initArea();
    }
    public void setItemHolderData(final UserCommentitem item, Context mContext) {
        SpannableString spanString = EmotionsUtilsKt.decodeFaceFormStr(item.getContent(),mContext);
        commentContent.setText(spanString);
        commentTime.setText(item.getAddTime_format());
        commentUser.setText(item.getUserName());
        user_comment_url.setText(item.getTitle());
        ContextCompat.getDrawable(mContext,R.drawable.new_user_logo_login);
        // A null or empty logo falls back to the default drawable; otherwise the logo URL is
        // loaded into the circle image.
        if (TextUtils.isEmpty(item.getUserLogo())) {
            header_icon.setImageResource(R.drawable.new_user_logo_login);
        } else {
            FunKt.load(header_icon,item.getUserLogo());
        }
        // is_area is checked again on every bind, but areaTypes stays as it was when the holder
        // was built.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getIs_area() == 1) {
            if (item.getArea_grade() != null && !TextUtils.isEmpty(item.getArea_grade())) {
                // Codes 1 to 4 select parts 0 to 3 and are joined with no separator. For example,
                // area_grade "A,B,C" with area_type "1,3" gives "AC"; a code with no matching part
                // is skipped.
                String[] gradedTypes = item.getArea_grade().split(",");
                String area = "";
                if (areaTypes != null && gradedTypes != null) {
                    for (int i = 0; i < areaTypes.length; i++) {
                        if (areaTypes[i].equals("1") && gradedTypes.length > 0) {
                            area += gradedTypes[0];
                        } else if (areaTypes[i].equals("2") && gradedTypes.length > 1) {
                            // When the codes start "1,2" and the first two parts are equal, the
                            // second part is not added again, so "X,X,Y" with "1,2" shows "X"
                            // instead of "XX".
                            if (gradedTypes[0].equals(gradedTypes[1]) && areaTypes[0].equals("1") && areaTypes[1].equals("2")) {
                            } else {
                                area += gradedTypes[1];
                            }
                        } else if (areaTypes[i].equals("3") && gradedTypes.length > 2) {
                            area += gradedTypes[2];
                        } else if (areaTypes[i].equals("4") && gradedTypes.length > 3) {
                            area += gradedTypes[3];
                        }
                    }
                }
                // The line is shown even when no code matched and area is an empty string.
                commentArea.setText(area);
                commentArea.setVisibility(View.VISIBLE);
            } else
                commentArea.setVisibility(View.GONE);
        } else {
            commentArea.setVisibility(View.GONE);
        }
        setOnTitleClickListener(item,mContext);

    }

    /**
     * 读取服务端配置的地区显示级别
     */
    protected String[] initArea() {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getIs_area() == 1) {
            String area_type = AppFactoryGlobalConfig.getAppServerConfigInfo(rootVIew.getContext()).getArea_type();
            if (!TextUtils.isEmpty(area_type))
                return area_type.split(",");
        }
        return null;
    }
    /**
     * Builds the anonymity-cancel popup. mContext must be an Activity, because it is cast to one
     * to centre the popup on its window's decor view.
     */
    protected void iniDialog(long commentid, TextView anonymous, Context mContent) {
        final long commentId = commentid;
        final Context mContext = mContent;
        final TextView anonymousView = anonymous;
        //设置引用  为了使用的方便
        View dialogView = View.inflate(mContext, R.layout.media_cancel_anonymity_dialog_layout, null);
        TextView sureButton = (TextView) dialogView.findViewById(R.id.sureButton);
        TextView cancleButton = (TextView) dialogView.findViewById(R.id.cancleButton);
        // The last argument makes the popup focusable.
        final PopupWindow popWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可触摸
        popWindow.setTouchable(true);
        //设置点击确认
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置隐藏对话框
                popWindow.dismiss();
                // The popup is closed before the request, so the request's result is shown only as
                // a toast.
                cancleAnonymous(commentId, anonymousView, mContext);
            }
        });
        //设置点击取消
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        //设置透明背景
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示在窗口正中间
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    protected void cancleAnonymous(long rootid, final TextView anonymousView, final Context mContext) {
        final long commentId = rootid;
        DataInvokeUtil.cancleAnonymous(commentId, 0, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver t) {
                // A null context ends the callback with no visible change.
                if (mContext == null)
                    return;
                // On success the marker view is hidden and a toast confirms it; otherwise the
                // toast shows the message from the error object in the raw response JSON.
                if (t.state) {
                    anonymousView.setVisibility(View.GONE);
                    ToastUtil.showToastCenter(mContext, R.string.cancel_anonymous_success);
                } else {
                    JSONObject err = t.orginData.optJSONObject("error");
                    String msg = err.optString("message");
                    ToastUtil.showToastCenter(mContext, msg);
                }
            }

            // A network failure is ignored, with no toast and no change to the view.
            @Override
            public void Failure(Object error) {

            }

            @Override
            public void otherData(String string) {

            }
        }, new BaseMessageReciver());
    }
    /**
     * The listener is replaced on every bind, so a recycled row opens the article of the comment
     * it shows now.
     */
    protected void setOnTitleClickListener(final UserCommentitem commentItem, final Context mContext) {
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commentItem == null)
                    return;
                try {
                    // Builds a minimal ArticleItem from the comment, with the article id also used
                    // as the parent id string, and opens it with an empty CatalogItem; any
                    // exception is printed and the click does nothing else.
                    ArticleItem article = new ArticleItem();
                    article.setId(commentItem.getArticleid());
                    article.setType(commentItem.getType());
                    article.setUrl(commentItem.getURL());
                    article.setParentId(commentItem.getArticleid() + "");
                    CatalogItem catItem = new CatalogItem();
                    NewsItemClickUtils.OpenItemNewsHandle(mContext, article.getType(), article, catItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
