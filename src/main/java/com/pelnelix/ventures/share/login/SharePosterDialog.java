/*
 * Full-screen share dialog that builds a poster view from a TMPosterShare. When a target is
 * picked, it captures that view as an image and either only saves it to the album or hands the
 * saved file to ShareActivity. setPosterShare must be called before the dialog is first shown,
 * because onCreate dismisses when no poster is set. With a cover URL, the poster stays behind a
 * loading view while Glide loads the cover. createPosterBg then waits for a layout pass to learn
 * the content size and crops the background image to fit it, and both steps post their view
 * changes to the main-thread handler. Share results reported back through ShareActivity's listener
 * are passed on to the optional PlatformActionListener, with a platform object chosen from the
 * select type.
 */
package com.pelnelix.ventures.share.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ErrorPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.share.R;
import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMPosterShare;
import com.pelnelix.ventures.share.bean.TMSharePlatform;
import com.pelnelix.ventures.share.event.WeixinShareEvent;
import com.pelnelix.ventures.share.util.BitmapUtil;
import com.pelnelix.ventures.share.util.ZXingUtils;
import com.pelnelix.ventures.share.widget.shadowLayout.ShadowLayout;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMBitmap;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SharePosterDialog extends ShareDialog {

    /**
     * Set in onCreate; goClick renders this view into the bitmap that is saved and shared.
     */
    private FrameLayout flPoster;
    private TMPosterShare tmPosterShare;
    private RoundedImageView ivPosterBg;
    /**
     * Optional; when null, share results are not reported to anyone.
     */
    private PlatformActionListener platformActionListener;

    /**
     * Main-looper handler that receives the Glide callbacks posted from loader threads. Its
     * handleMessage path expects a Drawable in obj and a width and height in arg1 and arg2, sizes
     * ivPosterBg and shows the drawable, and drops any exception without a message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Drawable drawable = (Drawable) msg.obj;
                int width = msg.arg1;
                int height = msg.arg2;

                // 动态修改背景大小
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPosterBg.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                ivPosterBg.setLayoutParams(layoutParams);
                ivPosterBg.setImageDrawable(drawable);
            } catch (Exception e) {
            }
        }
    };

    public SharePosterDialog(Context context, ShareTypeSelectListener shareTypeSelectListener) {
        super(context, shareTypeSelectListener);
    }

    public SharePosterDialog(Context context, ShareTypeSelectListener shareTypeSelectListener, List<TMSharePlatform> platforms) {
        super(context, shareTypeSelectListener, platforms);
    }

    public SharePosterDialog(Context context, ShareTypeSelectListener shareTypeSelectListener, boolean isLiveShare) {
        super(context, shareTypeSelectListener, isLiveShare);
    }

    public SharePosterDialog(Context context, boolean cancelable, ShareTypeSelectListener shareTypeSelectListener) {
        super(context, cancelable, shareTypeSelectListener);
    }

    /** 设置海报分享  */
    public void setPosterShare(TMPosterShare tmPosterShare){
        // onCreate reads this once, so it has to be set before the dialog is first shown.
        this.tmPosterShare = tmPosterShare;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share_poster_picture;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Share targets are laid out in one horizontal row.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Raised before super.onCreate runs, so the flag already holds during the base class
        // setup.
        isSharePoster = true;
        super.onCreate(savedInstanceState);

        // Without poster data there is nothing to fill in, so the dialog closes right after the
        // base setup; show() adds a toast for the same case.
        if(tmPosterShare == null) {
            dismiss();
            return;
        }

        LinearLayout llPoster = (LinearLayout) findViewById(R.id.ll_poster);
        LinearLayout llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        // Tapping the poster area closes the dialog.
        llPoster.setOnClickListener(v->dismiss());
        flPoster = (FrameLayout) findViewById(R.id.fl_poster);

        LinearLayout llShareContent = (LinearLayout) findViewById(R.id.ll_share_content);
        ShadowLayout slHasCover = (ShadowLayout) findViewById(R.id.sl_has_cover);
        LinearLayout llNoCover = (LinearLayout) findViewById(R.id.ll_no_cover);
        LinearLayout llHasLink = (LinearLayout) findViewById(R.id.ll_has_link);
        LinearLayout llNoLink = (LinearLayout) findViewById(R.id.ll_no_link);

        RoundedImageView ivAppLogo = (RoundedImageView) findViewById(R.id.iv_app_logo);
        RoundedImageView ivHasLinkAppLogo = (RoundedImageView) findViewById(R.id.iv_has_link_app_logo);
        RoundedImageView ivNoLinkAppLogo = (RoundedImageView) findViewById(R.id.iv_no_link_app_logo);
        TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
        TextView tvAppSlogan = (TextView) findViewById(R.id.tv_app_slogan);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        ImageView ivCover = (ImageView) findViewById(R.id.iv_cover);
        // Kept in a field because the handler and the background load callback set its image and
        // corner radius later.
        ivPosterBg = (RoundedImageView) findViewById(R.id.iv_poster_bg);

        ImageView ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        TextView tvNoCoverTitle = (TextView) findViewById(R.id.tv_no_cover_title);

        ivAppLogo.setImageResource(tmPosterShare.getAppLogo());
        ivHasLinkAppLogo.setImageResource(tmPosterShare.getAppLogo());
        ivNoLinkAppLogo.setImageResource(tmPosterShare.getAppLogo());
        tvAppName.setText(tmPosterShare.getAppName());
        tvContent.setText(tmPosterShare.getContent());

        llHasLink.setVisibility(View.GONE);
        llNoLink.setVisibility(View.GONE);

        String appDownloadLink = tmPosterShare.getAppDownloadLink();
        String contentLink = tmPosterShare.getContentLink();

        // With neither link, the no-link footer is shown and no QR code is made. Otherwise the QR
        // code encodes one link and falls back to the other when the preferred one is empty.
        // Example: QR type 1 with an empty download link encodes the content link, and any other
        // type prefers the content link.
        if(TextUtils.isEmpty(appDownloadLink) && TextUtils.isEmpty(contentLink))
            llNoLink.setVisibility(View.VISIBLE);
        else {
            llHasLink.setVisibility(View.VISIBLE);

            String qrUrl;
            if(tmPosterShare.getQrCodeType()==1)
                qrUrl = TextUtils.isEmpty(appDownloadLink) ? contentLink : appDownloadLink;
            else
                qrUrl = TextUtils.isEmpty(contentLink) ? appDownloadLink : contentLink;
            // The QR bitmap size is 44dp converted to pixels for the current screen density.
            ivQrCode.setImageBitmap(ZXingUtils.createQRCode(qrUrl, TMDensity.dipToPx(getContext(), 44f),0));

        }

        tvAppSlogan.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tmPosterShare.getAppSlogan())) {
            tvAppSlogan.setVisibility(View.VISIBLE);
            tvAppSlogan.setText(tmPosterShare.getAppSlogan());
        }

        // A null cover is treated like an empty one and takes the no-cover layout, which shows the
        // content as a title and reveals the poster at once.
        String cover = tmPosterShare.getCover()==null? "" : tmPosterShare.getCover();
        if (!TextUtils.isEmpty(cover)) {
            slHasCover.setVisibility(View.VISIBLE);
            llNoCover.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
            // The cover width is the screen width less 84dp, and the cover height is later derived
            // from it by the image's aspect ratio. Example: on a 1080px screen at density 3, 84dp
            // is 252px, which leaves 828; a 1600x900 cover has a scale of about 1.78 and gets
            // height 465.
            int contentWidth = TMAndroid.getDisplayMetrics(getContext()).widthPixels - TMDensity.dipToPx(getContext(),
                    84f);

            // submit() loads without a view target, so all view changes happen in what the
            // listener posts to the main thread.
            // The poster stays hidden behind the loading view until the background is ready.
            Glide
                .with(getContext())
                .load(cover)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Without the cover the background is still built and the poster shown.
                        handler.post(() -> createPosterBg(llShareContent, llPoster, llLoading));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // submit() calls this on the loader's thread, so the view work is posted to
                        // the main thread.
                        handler.post(() -> {
                            float  width = resource.getIntrinsicWidth();
                            float  height = resource.getIntrinsicHeight();

                            // Width over height; dividing the content width by this ratio keeps
                            // the cover's proportions, and FIT_XY then fills the resized view
                            // exactly.
                            float scale = width/height;
                            layoutParams.height = (int) (contentWidth/scale);
                            ivCover.setLayoutParams(layoutParams);
                            ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivCover.setImageDrawable(resource);

                            // The background is built only after the cover is sized, so the later
                            // layout pass measures llShareContent at its final height.
                            createPosterBg(llShareContent, llPoster, llLoading);
                        });

                        return false;
                    }
                })
                .submit();

        } else {
            slHasCover.setVisibility(View.GONE);
            llNoCover.setVisibility(View.VISIBLE);

            // There is no image to wait for on this path, so the loading view is swapped out right
            // away.
            llPoster.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);

            tvNoCoverTitle.setText(tmPosterShare.getContent());
        }

    }

    /** 创建海报背景 */
    private void createPosterBg(View llShareContent, View llPoster, View llLoading){

        // The content size is known only after layout, so the background work runs on the next
        // global layout pass. The listener removes itself at the end, so each call does the work
        // once.
        llShareContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // These sizes are taken once here and later used on the loader callback to fit the
                // background.
                int viewWidth = llShareContent.getWidth();
                int viewHeight = llShareContent.getHeight();

                Glide.with(getContext())
                        .asBitmap()
                        .load(tmPosterShare.getPosterBg())
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // If the background fails to load, the poster is still revealed
                                // without it.
                                handler.post(() -> {
                                    llPoster.setVisibility(View.VISIBLE);
                                    llLoading.setVisibility(View.GONE);
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                // submit() calls this on the loader's thread, so the view work is posted to
                                // the main thread.
                                handler.post(() -> {
                                    float width = resource.getWidth();
                                    float height = resource.getHeight();
                                    float newWidth = viewWidth;
                                    // Scales the background to the content width and keeps its
                                    // ratio. Example: a 750x1500 bitmap against 900px of content
                                    // gives newHeight 1800.
                                    float newHeight = height/(width/newWidth);
                                    Bitmap scaled = TMBitmap.scaleBitmap(resource, (int) newWidth, (int) newHeight);

                                    float ivX = 0;
                                    float ivY = 0;
                                    float ivHeight = viewHeight;

                                    float roundDp = TMDensity.dipToPx(getContext(), 8);
                                    // A scaled image taller than the content keeps only its bottom
                                    // part, cropped to the content height, with all four corners
                                    // rounded. A shorter image keeps its full height and is
                                    // rounded only at the bottom corners. Example: newHeight 1800
                                    // against viewHeight 1200 starts the crop at y 600 and takes
                                    // 1200 rows.
                                    if(newHeight > viewHeight) {
                                        ivPosterBg.setCornerRadius(roundDp);
                                        ivY = newHeight - ivHeight;
                                        newHeight = viewHeight;
                                    } else {
                                        ivPosterBg.setCornerRadius(0f, 0f, roundDp, roundDp);
                                    }

                                    // The crop starts at the left edge and spans viewWidth, which
                                    // equals the scaled width set above.
                                    Bitmap newbit = Bitmap.createBitmap(scaled, (int) ivX, (int) ivY, viewWidth, (int)newHeight);
                                    ivPosterBg.setImageBitmap(newbit);

                                    if (!scaled.isRecycled()) {
                                        scaled.recycle();
                                    }

                                    // Only at this point is the finished poster shown in place of
                                    // the loading view.
                                    llPoster.setVisibility(View.VISIBLE);
                                    llLoading.setVisibility(View.GONE);
                                });

                                return false;
                            }
                        })
                        .submit();



                //先取出来，马上就移除，不然会一直调用回调函数
                llShareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    @Override
    protected void goClick(int selectType) {
        // Capturing and saving need storage permission. Without it, the request is started and the
        // dialog stays open, so the user has to tap again after granting it.
        if (AndPermission.hasPermission(getContext(), Permission.STORAGE)) {
            try {
                // Renders flPoster as it is currently laid out, so the image matches what the
                // poster shows on screen.
                Bitmap bitmap = BitmapUtil.createBitmapByView(flPoster);
                String posterUrl = BitmapUtil.saveBitmapToAlbum(getContext(), bitmap);
                // An empty path means the save failed. The toast differs for type 25, which only
                // saves, and the return keeps the dialog open so the user can retry.
                if (TextUtils.isEmpty(posterUrl)) {
                    if (selectType == 25)
                        TMToast.show("海报保存失败，请重试");
                    else
                        TMToast.show("海报保存失败，无法分享");
                    return;
                }
                if (selectType == 25) {
                    TMToast.show("海报已保存到相册");
                } else {
                    // Every other type shares the saved image, passing its path in the content
                    // field of a picture share.
                    TMPictureShare picShare = new TMPictureShare();
                    picShare.setContent(posterUrl);
                    doSharePoster(selectType, picShare);
                }
            } catch (Exception e) {
            }
            // Reached after a successful save or share, and also after an exception, which is
            // dropped without a message.
            dismiss();
        } else AndPermission.with(getContext()).permission(Permission.STORAGE).start();
    }

    @Override
    public void show() {
        // If there is no poster data, onCreate has already dismissed the dialog during super.show,
        // so only the toast follows; otherwise the window is stretched to fill the screen.
        super.show();

        if(tmPosterShare == null) {
            TMToast.show("分享内容有误");
            return;
        }

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void doSharePoster(int selectType, TMPictureShare picShare) {
        // The listener is installed on ShareActivity before that activity starts. Each callback
        // turns the select type into a platform object for the caller's listener and passes no
        // result data.
        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, HashMap<String, Object> value) {
                if (platformActionListener != null)
                    platformActionListener.onComplete(getPlatform(selectType), selectType, null);
            }

            @Override
            public void onError(int type, String message) {
                if (platformActionListener != null)
                    platformActionListener.onError(getPlatform(selectType), selectType, null);
            }

            @Override
            public void onCancel(int type) {
                if (platformActionListener != null)
                    platformActionListener.onCancel(getPlatform(selectType), selectType);
            }
        });
        WeixinShareEvent event = new WeixinShareEvent();
        event.setPlatformActionListener(platformActionListener);
        event.setmSelectType(selectType);
        // Posted before ShareActivity is started; it carries the same listener and select type
        // over the event bus.
        EventBus.getDefault().post(event);

        goShare(selectType, picShare);
    }

    private void goShare(int selectType, TMBaseShare baseShare) {
        Intent intent = new Intent(getContext(), ShareActivity.class);
        intent.putExtra("type", selectType);
        // The target type, a fixed share kind of 3 and the picture share bean go to ShareActivity
        // as intent extras.
        intent.putExtra("share_type", 3);
        intent.putExtra("share_param", baseShare);
        getContext().startActivity(intent);
    }

    /**
     * Maps select types 11 to 15 to WeChat, WechatMoments, QQ, QZone and Weibo objects, creating a
     * new instance on each call; any other type, including 25, yields ErrorPlatform.
     */
    private Platform getPlatform(int selectType) {
        switch (selectType) {
            case 11: {
                return new WeChat();
            }
            case 12: {
                return new WechatMoments();
            }
            case 13: {
                return new QQ();
            }
            case 14: {
                return new QZone();
            }
            case 15: {
                return new Weibo();
            }
            default: {
                return new ErrorPlatform();
            }
        }
    }

}
