/*
 * Renders a comment into a shareable card and sends it to a social platform chosen from a share
 * grid. The constructor fills the card views from the ShareCommentItem and shows the grid pop
 * window at once, with this object as its click listener. In normal mode a platform tap runs the
 * AsyncTask: onPreExecute checks the link, doInBackground draws the QR code, onPostExecute places
 * it and asks for storage permission, and realShare snapshots the card, saves it on the io
 * scheduler and shares the file. In poster mode taps go to the pop window instead. Share results,
 * a save error and a refused permission all end in dispose().
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.QRCodeUtil;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.PosterShareGridPop;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.fenralia.app.share.view.SharePopGridWindow;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class CommentShareTask extends AsyncTask<Void, Void, Void> implements SharePopGridWindow.OnGridItemClickListener {
    int width = 0;
    int height = 0;
    ShareCommentItem shareCommentItem;
    ShareViewHolder shareViewHolder;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask publishes it to the UI thread
     * between those two steps.
     */
    Bitmap qrCode;
    Context mContext;
    PosterShareGridPop sharePopGridWindow;
    SBShareUtils shareGridDataUtil;
    /**
     * Boxed platform id looked up from the tapped label. It is null when the label has no entry in
     * shareMediaMap, and realShare() reads it later.
     */
    Integer platform;

    public CommentShareTask(Context mContext, ShareViewHolder shareViewHolder, ShareCommentItem shareCommentItem) {
        this(mContext, shareViewHolder, shareCommentItem, false);
    }

    /**
     * Construction fills the card views and shows the share grid immediately. usePoster decides
     * whether the poster entry stays in that grid.
     */
    public CommentShareTask(Context mContext, ShareViewHolder shareViewHolder, ShareCommentItem shareCommentItem, boolean usePoster) {
        this.mContext = mContext;
        sharePopGridWindow = new PosterShareGridPop(this.mContext);
        shareGridDataUtil = new SBShareUtils();
        this.shareViewHolder = shareViewHolder;
        this.shareCommentItem = shareCommentItem;

        shareViewHolder.comment_print_usericon.defaultBackGroundColor = 0;
        shareViewHolder.comment_print_usericon.defaultRes = R.drawable.new_user_logo_login;

        shareViewHolder.comment_print_usericon.checkFilesuffix = false;
        shareViewHolder.comment_print_usericon.setDefaultRes();
        shareViewHolder.comment_print_usericon.load(shareCommentItem.userIcon);
        shareViewHolder.comment_print_username.setText(shareCommentItem.userName);


        // The four leading spaces leave room for an image: the span over index 0 replaces that
        // space with the title badge, drawn at 70 by 37 pixels.
        SpannableString spannableString = new SpannableString("    "+shareCommentItem.title);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.share_comment_orgintitle_img)  ;
        drawable.setBounds(0,0,70,37) ;
        spannableString.setSpan(new  ImageSpan(drawable),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        shareViewHolder.tx_article_titles.setText(spannableString);
        if(!TextUtils.isEmpty(shareCommentItem.publishDate)) {
            // The pattern yyyy-MM-dd keeps only the day and uses the default locale.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");

            shareViewHolder.comment_print_publishdate.setText(s.format(DateParse.parseDate(shareCommentItem.publishDate,null)));
        }else {
            shareViewHolder.comment_print_publishdate.setText("");
        }

        // The layout is five spaces, the comment, a newline and two spaces. The prefix mark
        // replaces index 0, and the suffix mark covers length-2, the first space after the
        // newline. For comment "ok" the string is 10 chars long, so the suffix sits at index 8, at
        // the start of the next line.
        SpannableString spannableString_comment = new SpannableString("     "+shareCommentItem.comment+'\n'+"  ");
        Drawable prefix = mContext.getResources().getDrawable(R.drawable.share_comment_prefix)  ;
        prefix.setBounds(0,0,37,27) ;
        ImageSpan  prefixImageSpan = new  ImageSpan(prefix);
       Drawable suffix = mContext.getResources().getDrawable(R.drawable.share_comment_suffix)  ;
        suffix.setBounds(0,0,37,27) ;
        ImageSpan suffixImageSpan = new ImageSpan(suffix);
        spannableString_comment.setSpan(prefixImageSpan,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString_comment.setSpan(suffixImageSpan,spannableString_comment.length()-2,spannableString_comment.length()-1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        shareViewHolder.tx_comment_content.setText(spannableString_comment);

        shareGridDataUtil.initBaseShareGridData(mContext);
        // The copy-link entry, and the poster entry unless usePoster is set, are removed before
        // the grid data is handed to the pop window.
        shareGridDataUtil.removeGridItem(ShareGridDataUtil.CopyLink);
        if (!usePoster) {
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster);
        }

        sharePopGridWindow.setonFuncItemClick(this);
        sharePopGridWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);

        ViewUtils.searchTintContextHostActivity(mContext).getWindow().getDecorView();
        // The cast needs mContext itself to be an Activity. A wrapped context throws
        // ClassCastException here, unlike the host-activity lookup used elsewhere.
        sharePopGridWindow.show((Activity) mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        width = shareViewHolder.share_view_container.getMeasuredWidth();
        height = shareViewHolder.share_view_container.getMeasuredHeight();

        if(TextUtils.isEmpty(shareCommentItem.url) || !(shareCommentItem.url.toLowerCase(Locale.getDefault()).startsWith("http://") || shareCommentItem.url.toLowerCase(Locale.getDefault()).startsWith("https://"))) {
            ToastUtil.show(mContext, R.string.social_share_univalidata_linkurl);
            this.cancel(true);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the UI thread and encodes the validated link into a 102 by 102 QR bitmap for
        // the card.
        qrCode = QRCodeUtil.createQRImage(shareCommentItem.url, 102,102,null);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Back on the UI thread, the QR code goes into the card before the permission request, so
        // the snapshot taken later in realShare includes it.
        shareViewHolder.img_qr_code.setImageDrawable(new BitmapDrawable(mContext.getResources(),qrCode));



        // Sharing continues only for a FragmentActivity with storage permission. A refusal leaves
        // the card unshared and disposes the task.
        if (mContext instanceof FragmentActivity) {
            PermissionUtil.INSTANCE.invokeStoragePermission((FragmentActivity) mContext, new IPermissionsAgree() {
                @Override
                public void onAgree() {
                    realShare();
                }

                @Override
                public void hasPermissions() {
                    realShare();
                }

                @Override
                public void onRefuse() {
                    dispose();
                }
            });
        }

    }


    private void realShare(){
        // The card is drawn to a bitmap here on the calling thread, before the Observable starts,
        // so only the file write runs on the io scheduler.
        final Bitmap bitmap = BitmapUtil.convertViewToBitmap(shareViewHolder.share_view_container);
        Observable.just(1).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) throws Exception {
                String shareImagePath = FileUtil.saveShareBitmap(bitmap);
                return shareImagePath;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String s) {
                // The saved path arrives on the main thread and is shared to the platform picked
                // in the grid tap. The listener is registered right after share() is called, and
                // each ShareListener removes itself on its first callback.
                SocialShareControl.share(ViewUtils.searchTintContextHostActivity(mContext), platform, s);
                SocialShareControl.addSocialShareListener(new ShareListener());
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed save ends the task without sharing.
                dispose();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same branching as setShareOnItemClick. In normal mode a label with no platform mapping does
     * nothing. AsyncTask allows execute() only once per instance, so later platform taps are
     * ignored.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String itemKey = shareGridDataUtil.BaseShareGridData.get(i).label;

        if(sharePopGridWindow.isPosterShareMode() || SBShareUtils.SharePoster.equals(itemKey) || SBShareUtils.Save2Phone.equals(itemKey)) {
            if(SBShareUtils.SharePoster.equals(itemKey)) {
                sharePopGridWindow.setPosterShareMode(true);
                shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster);
                shareGridDataUtil.addSavePosterImage();
                sharePopGridWindow.updateData(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getShare_poster(), shareCommentItem);
                sharePopGridWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);
            }else if (SBShareUtils.Save2Phone.equals(itemKey)) {
                sharePopGridWindow.saveImage();
            }else {
                platform = ShareGridClickUtil.shareMediaMap.get(itemKey);
                sharePopGridWindow.shareImage(platform,new ShareListener());
            }
        }else {
            platform = ShareGridClickUtil.shareMediaMap.get(itemKey);
            if(platform != null && getStatus() == Status.PENDING) {
                execute();
            }
        }


    }

    /**
     * Terminal cleanup: dismisses the grid, recycles the QR bitmap and nulls the context, card,
     * item and grid references, so this instance cannot share again afterwards.
     */
    void dispose() {
        if(sharePopGridWindow != null) {
             sharePopGridWindow.dismiss();
        }
        mContext = null;
        if(qrCode != null) {
            qrCode.recycle();
            qrCode = null;
        }
        shareViewHolder = null;
        shareCommentItem = null;
        sharePopGridWindow = null;

        if (shareGridDataUtil != null) {
            shareGridDataUtil.BaseShareGridData.clear();
        }
        shareGridDataUtil = null;
    }

    /**
     * Ends the task on any share result. Each callback unregisters this listener from
     * SocialShareControl and then calls dispose(), whatever the platform or error.
     */
    class ShareListener implements SocialShareControl.SocialShareListener {

        @Override
        public void shareComplete(int platform, HashMap<String, Object> info) {
            SocialShareControl.removeSocialShareListener(ShareListener.this);
            CommentShareTask.this.dispose();
        }

        @Override
        public void shareCancel(int platform) {
            SocialShareControl.removeSocialShareListener(ShareListener.this);
            CommentShareTask.this.dispose();
        }

        @Override
        public void shareError(int platform, String error) {
            SocialShareControl.removeSocialShareListener(ShareListener.this);
            CommentShareTask.this.dispose();
        }
    }

    @Override
    public void setShareOnItemClick(int position) {
        String itemKey = shareGridDataUtil.BaseShareGridData.get(position).label;
        // The poster branch is taken while the pop window is in poster mode, or when the poster or
        // save-to-phone entry is tapped.
        if(sharePopGridWindow.isPosterShareMode() || SBShareUtils.SharePoster.equals(itemKey) || SBShareUtils.Save2Phone.equals(itemKey)) {
            // Switching to poster mode swaps the grid. The poster entry is removed,
            // addSavePosterImage() is called, the pop window gets the server's share_poster config
            // with the comment item, and the changed list is handed back to it.
            if(SBShareUtils.SharePoster.equals(itemKey)) {
                sharePopGridWindow.setPosterShareMode(true);
                shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster);
                shareGridDataUtil.addSavePosterImage();
                sharePopGridWindow.updateData(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getShare_poster(), shareCommentItem);
                sharePopGridWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);
            }else if (SBShareUtils.Save2Phone.equals(itemKey)) {
                sharePopGridWindow.saveImage();
            }else {
                // In poster mode a platform tap shares through the pop window with a new
                // ShareListener and never runs this AsyncTask.
                platform = ShareGridClickUtil.shareMediaMap.get(itemKey);
                sharePopGridWindow.shareImage(platform,new ShareListener());
            }
        }else {  // 普通模式
            platform = ShareGridClickUtil.shareMediaMap.get(itemKey);
            // Normal mode runs the task only for a mapped platform and only once. AsyncTask throws
            // IllegalStateException on a second execute(), and the PENDING check avoids that.
            if(platform != null && getStatus() == Status.PENDING) {
                execute();
            }
        }
    }

    @Override
    public void setFuncOnitemClick(int position) {
    }
}
