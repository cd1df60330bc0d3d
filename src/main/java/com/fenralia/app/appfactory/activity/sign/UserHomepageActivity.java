/*
 * Shows the signed-in user's profile header, with nickname, intro and round avatar over a
 * background image, and hosts a comment list fragment below it. onCreate registers with EventBus,
 * builds the views, fragment and share window, and asks UserInfoUtils to refresh the user info.
 * onResume rereads the stored UserInfo each time, so edits made in the profile editor show on
 * return. The more action captures the page into shareBitmap and opens the share grid; a grid tap
 * maps the label to a platform code, checks storage permission, saves the bitmap on an IO thread
 * and passes the file path to SocialShareControl.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.UserCommentListFragment;
import com.fenralia.app.appfactory.utils.UserInfoUtils;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.H5LinkReciver;
import com.fenralia.app.model.OnClosePersonalPage;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.OtherFunctionBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.fenralia.app.user.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息页
 */
public class UserHomepageActivity extends BaseBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SharePopGridWindow.OnGridItemClickListener {

    /**
     * Intent extra key for the header background URL; when it is missing or empty, the header
     * image comes from the H5 link list instead.
     */
    public static final String TITLE_IMAGE_URL = "title_image_url";
    private UserCommentListFragment userCommentListFragment;
    private SharePopGridWindow sharePopGridWindow;
    private TextView tvNickName, infoIntroduce, tvMyCommentOrAttention;
    private ImageView imageUserIcon, imageTitleBg;
    private View imageEditUserInfo;
    /**
     * Holds the capture from the latest moreClicked; realShare saves this same bitmap, so a share
     * sends the page as it looked when the menu was opened.
     */
    private Bitmap shareBitmap;
    private ShareGridDataUtil shareGridDataUtil;

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_user_homepage_x;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber is registered twice, so the check keeps a repeated
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.setLightMode(this);
        initView();
        // The application context is passed, so the refresh does not hold a reference to this
        // activity.
        UserInfoUtils.INSTANCE.refreshUserInfo(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so values changed in NewUserProfileActivity appear
        // on return; initView has already created the views in onCreate.
        initData();
    }

    private void initData() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // When not logged in, the fields keep their layout contents and only an error is logged.
        if (!userInfo.isLogin()) {
            Log.e(TAG, "userInfo.isLogin() is false why go to here");
            return;
        }
        tvNickName.setText(userInfo.getNickname());
        infoIntroduce.setText(userInfo.getIntro());
        Drawable drawableWrapper = ContextCompat.getDrawable(this, R.drawable.new_user_logo_login);
        //头像
        FunKt.loadRound(imageUserIcon, userInfo.getAvatar(), drawableWrapper, null);
    }

    private void initView() {

        View titleLayout = findViewById(R.id.titleLayout);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        // The title row is shifted down by the status bar height so it does not sit under the
        // status bar.
        lp.topMargin = StatusBarUtil.getStatusBarHeight(this);
        titleLayout.setLayoutParams(lp);

        imageTitleBg = findViewById(R.id.bgImage);

        // A diagonal two-color gradient that serves as the placeholder on every header image load
        // path below.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{0xFFEB5149, 0xFFE9AB7C});

        String url = "";
        // If reading the extra throws, url keeps its initial value and the H5 link lookup runs;
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null and
        // empty alike.
        try {
            url = getIntent().getStringExtra(TITLE_IMAGE_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(url)){

            // url is reassigned above, so it cannot be captured by the anonymous callback; this
            // effectively final copy is captured instead.
            String finalImageUrl = url;
            DataInvokeUtil.getH5LinkList(new LoadNetworkBack<H5LinkReciver>() {
                @Override
                public void Success(H5LinkReciver h5LinkReciver) {
                    // With no url given, the member image from the H5 link list is used. On
                    // failure or other data the gradient placeholder stays.
                    com.fenralia.app.assembly.util.FunKt.load(imageTitleBg, h5LinkReciver.getMember_img(), drawable);
                }

                @Override
                public void Failure(Object o) {
                    com.fenralia.app.assembly.util.FunKt.load(imageTitleBg, finalImageUrl, drawable);

                }

                @Override
                public void otherData(String s) {
                    com.fenralia.app.assembly.util.FunKt.load(imageTitleBg, finalImageUrl,drawable);
                }
            }, new H5LinkReciver());
        }else {
            // A URL from the intent is loaded with loadRound, while the fetched member image above
            // uses plain load.
            FunKt.loadRound(imageTitleBg, url, drawable, null);
        }

        OtherFunctionBean otherFunction = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction();
        if (otherFunction != null) {
            otherFunction.getAttention_number();
        }

        tvNickName = findViewById(R.id.infoAuthorName);
        tvMyCommentOrAttention = findViewById(R.id.tv_my_attention_or_comment);
        imageEditUserInfo = findViewById(R.id.infoEdit);
        imageEditUserInfo.setOnClickListener(this);
        imageUserIcon = findViewById(R.id.infoAuthorAvatar);
        infoIntroduce = findViewById(R.id.infoIntroduce);
        infoIntroduce.setVisibility(View.VISIBLE);
        imageUserIcon.setOnClickListener(this);
        // Raises the avatar above overlapping siblings in its parent so it is drawn on top of
        // them.
        imageUserIcon.bringToFront();
        // initShare must run here because moreClicked and both share handlers use
        // sharePopGridWindow and shareGridDataUtil.
        initCommentFragment();
        showMoreIcon();
        initShare();
    }

    /**
     * MAIN thread mode makes finish run on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishSelf(OnClosePersonalPage event){
        finish();
    }

    protected void initShare() {
        sharePopGridWindow = new SharePopGridWindow(this);
        // Function-item taps from the window reach setFuncOnitemClick, which does nothing.
        sharePopGridWindow.setonFuncItemClick(this);
        // SBShareUtils fills BaseShareGridData, the list whose labels onItemClick and
        // setShareOnItemClick read by position.
        shareGridDataUtil = new SBShareUtils();
        shareGridDataUtil.initBaseShareGridData(this);
    }

    private void initCommentFragment() {
        Bundle bundle = new Bundle();
        // Forwards this intent's "data" parcelable to the fragment along with tag set to true.
        bundle.putParcelable("data", getIntent().getParcelableExtra("data"));
        bundle.putBoolean("tag", true);
        userCommentListFragment = new UserCommentListFragment();
        userCommentListFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_comments, userCommentListFragment);
        ft.show(userCommentListFragment);
        // Commits synchronously, so the fragment is attached before initView continues, and does
        // not throw if state was already saved.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate so the page stops receiving close events once
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setFuncOnitemClick(int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The edit icon and the avatar both open the profile editor, and onResume reloads the
        // fields when the user comes back.
        if (id == R.id.infoEdit || id == R.id.infoAuthorAvatar) {
            startActivity(new Intent(this, NewUserProfileActivity.class));
            Log.e(TAG, "onClick: 编辑资料");
        } else if (id == R.id.image_back) {
            finish();
        }
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        // The capture is taken before the popup shows, so the share grid is not part of the image.
        shareBitmap = shotScreen(this);
        sharePopGridWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);
        sharePopGridWindow.show(this);
    }
    public Bitmap shotScreen(Activity activity) {
        View frame_comments = findViewById(R.id.frame_root);
        // Clearing the old cache first makes buildDrawingCache render the current content of
        // frame_root, and createBitmap copies the result into the returned bitmap.
        frame_comments.destroyDrawingCache();//注意首先取消掉之前保存的缓存
        frame_comments.setDrawingCacheEnabled(true);//并且再次启用缓存
        frame_comments.buildDrawingCache();
        return Bitmap.createBitmap(frame_comments.getDrawingCache());//通过绘图 的缓存来创建成当前的bitmap
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The five known labels map to codes 11 through 15; a label matching none leaves -1 and
        // nothing is shared.
        String title = shareGridDataUtil.BaseShareGridData.get(position).label;
        int platform = -1;
        if (ShareGridDataUtil.WeiXinFriend.equals(title)) {
            platform = 11;
        } else if (ShareGridDataUtil.WeiXinCircle.equals(title)) {
            platform = 12;
        } else if (ShareGridDataUtil.SinaWeiBo.equals(title)) {
            platform = 15;
        } else if (ShareGridDataUtil.QQ.equals(title)) {
            platform = 13;
        } else if (ShareGridDataUtil.QQZone.equals(title)) {
            platform = 14;
        }

        if (platform != -1) {
            share(platform);
        }
    }

    @Override
    public void setShareOnItemClick(int position) {
        // Same label-to-code mapping as onItemClick, for taps coming from the share pop window.
        String title = shareGridDataUtil.BaseShareGridData.get(position).label;
        int platform = -1;
        if (ShareGridDataUtil.WeiXinFriend.equals(title)) {
            platform = 11;
        } else if (ShareGridDataUtil.WeiXinCircle.equals(title)) {
            platform = 12;
        } else if (ShareGridDataUtil.SinaWeiBo.equals(title)) {
            platform = 15;
        } else if (ShareGridDataUtil.QQ.equals(title)) {
            platform = 13;
        } else if (ShareGridDataUtil.QQZone.equals(title)) {
            platform = 14;
        }

        if (platform != -1) {
            share(platform);
        }
    }

    private void share(final int platform) {

        // realShare writes the bitmap to a file, so storage permission is checked first. It runs
        // when permission is just granted or already held; a refusal shares nothing.
        PermissionUtil.INSTANCE.invokeStoragePermission(this, new IPermissionsAgree() {
            @Override
            public void onAgree() {
                realShare(platform);
            }

            @Override
            public void hasPermissions() {
                realShare(platform);
            }

            @Override
            public void onRefuse() {

            }
        });

    }

    private void realShare(final int platform) {
        // The 1 only triggers the chain. map saves shareBitmap on an IO thread, and the saved path
        // reaches SocialShareControl on the main thread; if saving throws, onError receives it and
        // no share happens.
        Observable.just(1).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) throws Exception {
                return FileUtil.saveShareBitmap(shareBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        SocialShareControl.share(UserHomepageActivity.this, platform, s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected boolean getFitSystemWindow() {
        // Returns false, and initView pairs this with a manual status-bar margin on the title row.
        return false;
    }

    @Override
    protected String getContent_show_top_color() {
        return "#333333";
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }
}
