/*
 * Builds the list of share targets shown under the video player and handles taps on that list.
 * getShareItem rebuilds the shared shareItems list from string resources, the server's share
 * switches and which social apps are installed. getShareItemClickListener calls it before handing
 * out its single listener instance. The listener maps a tapped position back to an item title and
 * compares that title with the static title fields, so the list must be built before taps arrive,
 * with the same strings the comparison uses.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.fenralia.app.cloud.ijkplayersdk.obj.ShareItem;
import com.fenralia.app.cloud.ijkplayersdk.video.inter.ShareOnItemClick;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.share.SocialShareControl;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerShareData{

    /**
     * Default titles; getShareItem overwrites all five from string resources, and the click
     * listener matches titles against whatever values they hold at that moment.
     */
    static  String  WeiXinFriend  = "\u5fae\u4fe1\u597d\u53cb";
    static  String  WeiXinCircle  = "\u5fae\u4fe1\u670b\u53cb\u5708";
    static  String  SinaWeiBo     = "\u65b0\u6d6a\u5fae\u535a";
    static  String  QQ            = "QQ";
    static  String  QQZone        = "QQ\u7a7a\u95f4";

    /**
     * Shared by getShareItem and the listener; a tapped position is an index into this list.
     */
    ArrayList<ShareItem> shareItems = new ArrayList<>();

    OnShareItemClickListener shareItemClickListener = new OnShareItemClickListener();


    public List<ShareItem> getShareItem(Context context){

        // Clearing first keeps repeated calls from adding duplicate entries.
        shareItems.clear();

        WeiXinFriend  = context.getString(R.string.WeiXinFriend)  ;
        WeiXinCircle  = context.getString(R.string.WeiXinCircle)  ;
        SinaWeiBo     = context.getString(R.string.SinaWeiBo)     ;
        QQ            = context.getString(R.string.QQ)            ;
        QQZone        = context.getString(R.string.QQZone)        ;
        OtherFunctionBean otherFunction = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction();

        // A null otherFunction hides every platform, and a count above zero enables one. Example:
        // wechat 1, weibo 0 and qq 2 with all apps installed gives four items: the two WeiXin
        // entries, then QQ and QQZone.
        boolean isQQCanShow  = otherFunction != null && otherFunction.getShare().getQq() > 0;
        boolean isSinaCaShow  = otherFunction != null && otherFunction.getShare().getWeibo() > 0;
        boolean isWeiXinCaShow  = otherFunction != null && otherFunction.getShare().getWechat() > 0;

        // Items are added in this fixed order, so the position of a platform depends on which
        // switches and apps are present.
        if(isWeiXinCaShow &&  (SocialShareControl.isWeiXinInstall(context))){
            shareItems.add(new MyShareItem(WeiXinFriend,  R.drawable.grid_weixin_friend ));
            shareItems.add(new MyShareItem(WeiXinCircle,  R.drawable.grid_weixin_circle ));
        }

        if(isSinaCaShow && SocialShareControl.isSinaInstall(context)){
            shareItems.add(new MyShareItem(SinaWeiBo,  R.drawable.grid_sina ));
        }

        if(isQQCanShow && SocialShareControl.isQQInstall(context)){
            shareItems.add(new MyShareItem(QQ,     R.drawable.grid_qq ));
            shareItems.add(new MyShareItem(QQZone, R.drawable.grid_qzone));
        }
        return shareItems;
    }

    public OnShareItemClickListener getShareItemClickListener(ArticleItem articleItem, Activity activity){
        getShareItem(activity);
        // The listener is one shared instance, so each call replaces the article and activity that
        // earlier callers set.
        shareItemClickListener.articleItem = articleItem;
        shareItemClickListener.activity = activity;
        return shareItemClickListener;
    }

    static class  MyShareItem implements ShareItem{

        String title;
        int imgId;

        public MyShareItem( String title, int imgId ) {
            this.title = title;
            this.imgId = imgId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getImgId() {
            return imgId;
        }
    }

    public class OnShareItemClickListener implements ShareOnItemClick{

        public ArticleItem articleItem;
        public Activity activity;

        @Override
        public void shareonItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions outside the current list are ignored, as are titles that match none of the
            // five fields.
            if(shareItems.size() != 0 && position < shareItems.size() ){

                String title = shareItems.get( position ).getTitle();

                if(WeiXinFriend.equals( title )){
                    // Each branch passes its own fixed integer to share, together with the article
                    // and activity last set on this listener.
                    share( 11,articleItem,activity );
                }else if(WeiXinCircle.equals( title )){
                    share( 12,articleItem,activity );
                }else if(SinaWeiBo.equals( title )){
                    share( 15,articleItem,activity );
                }else if(QQ.equals( title )){
                    share( 13,articleItem,activity );
                }else if(QQZone.equals( title )){
                    share( 14,articleItem,activity );
                }
            }
        }
        public void share( int typeInt, ArticleItem articleItem, Activity activity ){
            ShareGridClickUtil.share(typeInt,articleItem,activity);
        }
    }
}
