/*
 * Shows a popup of comment actions (praise, reply, share, copy) at the anchor view's height on
 * screen and passes a tapped entry to an OnSelectListener. showPopRecomd toggles: while the popup
 * is showing, a call dismisses it, and otherwise the call shows it. On dismissal the popup, its
 * views, the context and the listener are all set to null, so the next show inflates the layout
 * again. onClick keeps the listener in a local, dismisses the popup, then calls the listener for
 * the tapped entry.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * One shared instance builds the popup when it is shown and releases it once it is dismissed. Listener callbacks receive
 * the static articleItem, so callers set it before the user taps an entry.
 */
public class CommentPopFactroy implements View.OnClickListener {
    public static ArticleItem articleItem;
    private static CommentPopFactroy mCommentPopFactroy;
    /**
     * The natural size of the layout, measured when it is built. It is used to center the popup
     * horizontally and is not reset on dismissal.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private PopupWindow mMorePopupWindow;
    private Context mContext;
    /**
     * These are non-null only from the time the popup is built until it is dismissed, and the null
     * checks in this class depend on that.
     */
    TextView tx_praise, tx_reply, tx_comentshare, tx_comentCopy;
    View vv1, vv2, vv3;

    OnSelectListener mOnSelectListener;
    public interface OnSelectListener{
       public void onPraise(ArticleItem articleItem);
       public void onReply(ArticleItem articleItem);
       public void onShare(ArticleItem articleItem);
       public void onCopy();
       public void onDelete();
       public void onReport();
       public void onSharePoster();
    }
    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static CommentPopFactroy getInstance() {
        if (mCommentPopFactroy == null) {
            mCommentPopFactroy = new CommentPopFactroy();
        }
        return mCommentPopFactroy;
    }

    /**
     * The context is kept until dismissal and is used to read resources and the screen width. The
     * method returns this so callers can chain setShowPraise.
     */
    public CommentPopFactroy showPopRecomd(Context context, View v,int px, OnSelectListener onSelectListener,boolean dismissPraise,boolean needShare) {
        mOnSelectListener=onSelectListener;
        mContext=context;
        View layout = null;
        // The popup is built only when none exists. Dismissal sets it back to null, so each show
        // after a dismissal builds it again.
        if(mMorePopupWindow==null){
            layout= ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pop_listitem,
                    null, false);
             mMorePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // make actionbutton showing menu items when pressed
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // to make it dismiss when touching outside
            mMorePopupWindow.setOutsideTouchable(true);
            // to be able to touching the popup
            mMorePopupWindow.setTouchable(true);
            // Clearing the state here makes a later onClick or setShowPraise do nothing, and makes
            // the next showPopRecomd rebuild the popup.
            mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mMorePopupWindow = null;
                    tx_praise = null;
                    tx_reply = null;
                    tx_comentshare = null;
                    tx_comentCopy = null;
                    vv1 = null;
                    vv2 = null;
                    vv3 = null;
                    mContext = null;
                    mOnSelectListener = null;
                }
            });
            // The layout is measured with UNSPECIFIED before it is shown, which gives its natural
            // size because the window uses WRAP_CONTENT.
            layout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = layout.getMeasuredWidth();
            mShowMorePopupWindowHeight  = layout.getMeasuredHeight();
        }

        // Views are looked up only when the layout was just inflated. A call that dismisses the
        // showing popup reuses the cached views, so needShare only takes effect when the popup
        // is built.
        if((tx_praise==null||tx_reply==null)&&layout!=null) {
            tx_praise = layout.findViewById(R.id.tx_praise);
            tx_reply=layout.findViewById(R.id.tx_reply);
            tx_comentshare=layout.findViewById(R.id.tx_comentshare);
            vv1 = layout.findViewById(R.id.vv1);
            vv2 = layout.findViewById(R.id.vv2);
            vv3 = layout.findViewById(R.id.vv3);
            tx_comentCopy=(TextView) Utility.findViewById(layout,R.id.tx_comentCopy);
            // A flag counts as on only when its string resource is exactly "1". The share entry
            // and its divider are hidden if comment sharing is "0", if none of the three share
            // channels is on, or if needShare is false.
            boolean qqshare = "1".equals(mContext.getResources().getString(R.string.openQQShare));
            boolean sinaShare = "1".equals(mContext.getResources().getString(R.string.openSinaShare));
            boolean wxShare = "1".equals(mContext.getResources().getString(R.string.openWeiXinShare));
            boolean notHasOpenShare = !qqshare && !sinaShare && !wxShare;
            if("0".equals(mContext.getResources().getString(R.string.open_share_comment))||notHasOpenShare||!needShare){
                tx_comentshare.setVisibility(View.GONE);
                vv2.setVisibility(View.GONE);
            }
            // Only these four entries get this class as their click listener.
            tx_praise.setOnClickListener(this);
            tx_reply.setOnClickListener(this);
            tx_comentshare.setOnClickListener(this);
            tx_comentCopy.setOnClickListener(this);

        }
        // dismissPraise is applied on every call, including a call that only dismisses the popup.
        if (dismissPraise){
            tx_praise.setVisibility(View.GONE);
            vv1.setVisibility(View.GONE);
        }else {
            tx_praise.setVisibility(View.VISIBLE);
            vv1.setVisibility(View.VISIBLE);
        }
        // This is the toggle: a second call made while the popup is showing closes it.
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            // centered horizontally, at the anchor's vertical position on screen
            int yLocInWindow = 0;
            int windowPos[] = new int[2];
            // getLocationOnScreen fills x and y, and only y is used, so the popup's top lines up
            // with the anchor's top.
            v.getLocationOnScreen(windowPos);
            yLocInWindow = windowPos[1]  ;
            // The x offset is half the spare width. For example, a 1080 px wide screen and a 400
            // px popup give w = 680, so x = 340, which centers the popup.
            int w =  mContext.getResources().getDisplayMetrics().widthPixels-mShowMorePopupWindowWidth;
            mMorePopupWindow.showAtLocation(v.getRootView(), Gravity.NO_GRAVITY, w/2, yLocInWindow);
        }
        return this;
    }

    /**
     * This has no effect unless the popup is showing and its views have been looked up.
     */
    public CommentPopFactroy setShowPraise(boolean praise){
        // This does nothing after a dismissal, because tx_praise is null then.
        if (tx_praise!=null){
            tx_praise.setVisibility(praise?View.VISIBLE:View.GONE);
            vv1.setVisibility(praise?View.VISIBLE:View.GONE);
        }
        return   this;
    }

    @Override
    public void onClick(View v) {
        // The listener is null after dismissal, so a click that arrives late is ignored.
        if(mOnSelectListener==null){
            return;
        }
        int id=v.getId();
        // The listener is copied before dismiss() because the dismiss listener sets
        // mOnSelectListener to null.
        OnSelectListener listener=mOnSelectListener;
        mMorePopupWindow.dismiss();
       // The entry is chosen by view id. Each branch passes the static articleItem, except copy,
       // which passes no argument.
       if(id==R.id.tx_praise){
           listener.onPraise(articleItem);

        }else if(id==R.id.tx_reply){
          listener.onReply(articleItem);

       }else if(id==R.id.tx_comentshare){
           listener.onShare(articleItem);
        }else if(id==R.id.tx_comentCopy){
           listener.onCopy();
       }
    }
}
