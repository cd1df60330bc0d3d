/*
 * Shows a profile page for a media author or an ordinary user, with either author tabs or a
 * comment list under the header. onCreate resolves author_id and binds views. initViews then
 * decides whether the profile is the signed-in user's own and calls getNumberInfo. That response
 * chooses the plain-user or author layout and fills numberInfo, been and articleItem, which
 * sharing, following and reporting read later. An AppBarLayout offset listener fades the header
 * and shows a compact toolbar while the page collapses. On the own profile, a picked background
 * image flows through onActivityResult into a base64 upload, and EventBus subscribers react to
 * overlay, share and count events.
 */
package com.lanmelor.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quaroTo.TXReportManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.chat.ChatInfoActivity;
import com.fenralia.app.model.MediaAuthorUpImageData;
import com.fenralia.app.model.eventbus.event.CardShareEvent;
import com.fenralia.app.model.eventbus.event.ClickEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NotifyEvent;
import com.fenralia.app.newsmodule.utils.PhotoSelectKit;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.share.MemberPosterShare;
import com.fenralia.app.newsmodule.utils.share.ShareMemberBeen;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.view.PosterShareGridPop;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.im.sdk.TXImManager;
import com.model.BaseMemberBean;
import com.model.MedalBean;
import com.tencent.imsdk.TIMConversationType;
import com.utils.DeviceUtils;
import com.utils.RefreshEvent;
import com.utils.UriTool;
import com.lanmelor.controler.LanmeLorJuBaoController;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;
import com.lanmelor.details.been.info.SelfMediaInfoMode;
import com.lanmelor.utils.ActUtil;
import com.lanmelor.utils.UserInfoUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as View.OnClickListener for the two follow buttons wired at the end of findViewByIds, and
 * as AdapterView.OnItemClickListener for the share grid handled in onItemClick. It satisfies
 * ArticleShareActivity through getShareData and setShareData.
 */
public class MediaAuthorDetailActivity
        extends HandleDataCollectActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, com.lanmelor.details.ArticleShareActivity {

    private TextView titleName;
    private ImageView titleIco;
    private ImageView ivSearch;
    private ImageView ivChangeSkin;
    protected MagicIndicator mTabLayout;
    private ImageView mainIco;
    private TextView mainName;
    private AppCompatImageView mainAttention;
    private TextView titleAttention;
    private LinearLayout publishGroup;
    private LinearLayout fansGroup;
    private LinearLayout likeNumGroup;
    private TextView publishNumb;
    private TextView mIntroduction;
    private TextView fansNumb;
    private AppBarLayout barLayout;
    protected ViewPager viewPager;
    protected List<Fragment> frags = new ArrayList<>();
    private View toolbar;
    private View bottom;
    private ImageView bgImage;
    private TextView imagePrivateMessage;
    private TextView tvLikeNum;
    private TextView tvApplyAuthentication;
    private TextView tvAuthentication;
    private TextView tvUserIpAddress;
    private TextView myComment;
    private FrameLayout layoutComment;
    /**
     * Created in initViews. moreClicked calls isShowing() on it, so moreClicked must not run
     * before initViews has finished. onItemClick toggles it between the normal share grid and
     * poster mode.
     */
    private PosterShareGridPop sharePopWindow;
    private View privacyView;
    private TextView bg_shadow;
    private TextView avatar_shadow;
    private TextView settingBg;
    private TextView infoEdit;
    private LinearLayout ll_medals;

    /**
     * Built lazily on the first showSelectPictureDialog call and reused afterwards. finish cancels
     * it and resets it to null, so a later call would build a fresh one.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Opens the image picker sheet used to change the own profile background. The picked image
     * returns through onActivityResult, goes through FlipActivity and is then uploaded by
     * uploadImg.
     */
    private void showSelectPictureDialog() {
        // On Android 11 and later without all-files access, the system settings screen is opened
        // and the method returns without showing the sheet. The user has to tap again after
        // granting access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                return;
            }
        }
        if (bottomSheetDialog == null) {
            bottomSheetDialog =
                    PhotoSelectKit.INSTANCE.optBottomSheet(this, PictureMimeType.ofImage(),
                            false, false, false);
        }
        bottomSheetDialog.show();
    }

    /**
     * Snapshot of the most recently loaded profile, written only by getIntentData. Because these
     * fields are static they outlive this activity instance, and each call from any instance
     * overwrites them. Until a profile has loaded they hold empty strings.
     */
    public static String intentId = "";
    public static String intentName = "";
    public static String intentFansNumb = "";
    public static String intentLikeNum = "";
    public static String intentPublishNumb = "";
    public static String intentFollowStatus = "";
    public static String intentCurrentTab = "";

    /**
     * Holds "是" (yes) or "否" (no), derived from titleAttention's label in getIntentData and
     * onClick. It stays empty until one of those runs, and every analytics call in this class
     * passes its current value.
     */
    private String followStatus = "";//是否被关注
    public ArrayList<String> titleList = new ArrayList<>();
    /**
     * Metadata from the last successful profile response. It is null until then, which is why both
     * follow buttons start disabled and the collapsed title button is enabled only once this is
     * set.
     */
    protected SelfMediaInfoMeta numberInfo;
    public CommonNavigator commonNavigator;
    public String deviceId;
    public String deviceName;
    public int total;

    private ReportDialogFragment mReportDialogFragment;


    private LanmeLorJuBaoController juBaoController;

    /**
     * True when author_id matches the signed-in account by either rule in initViews. It controls
     * the avatar source, the edit and background entries, and whether the privacy flag may hide
     * content.
     */
    private boolean isMine = false;
    /**
     * Never null after onCreate. In the author layout, when privacy does not block it,
     * getNumberInfo replaces it with the server's userId before loading tabs, so later follow,
     * report and search calls use that value.
     */
    protected String author_id = "";
    /**
     * Read from the "isComment" extra. When set, getNumberInfo forces is_member_id to 1 whatever
     * initViews chose.
     */
    protected boolean isFromComment = false;
    public String loginAddress = "";

    @Override
    public int getLayoutResID() {
        return R.layout.x_media_author_detail_layout;
    }

    @Override
    protected String getContent_show_top_color() {
        return super.getContent_show_top_color();
    }

    /**
     * Opens the member poster share unless the share grid popup is already showing. been exists
     * only after a successful profile response, and arr only after a CardShareEvent, so the share
     * may be shown without either of them.
     */
    @Override
    protected void moreClicked() {
        if (sharePopWindow.isShowing()) {
            return;
        }

        if (been != null) {
            share.setData(been);
        }
        if (arr != null && arr.size() > 0) {
            share.setAritcleData(arr);
        }
        share.show(mRootView);
    }

    /**
     * Filled by the CardShareEvent subscriber. It is passed to the poster share only when it holds
     * at least one entry.
     */
    private ArrayList<String> arr;
    ShareMemberBeen been;
    MemberPosterShare share;
    /**
     * Set only through setShareData, which keeps it only when the first item has type 1.
     * onItemClick reads it to list up to three titles on the poster.
     */
    List<ArticleItem> shareData;

    /**
     * Emptied in finish, before the rest of the teardown.
     */
    protected ArrayMap<View, PopupWindow> popMenuMap = new ArrayMap<>();

    private SBShareUtils shareGridDataUtil;
    private SignInController signInController = new SignInController();

    /**
     * Resolves the author, builds the UI and starts loading. The order matters: views must be
     * bound before initViews touches them, and initViews may already start the profile request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id, device name and city are kept for refreshInfo, which sends them with the
        // login refresh. The city stays empty when no location is known.
        deviceId = DeviceUtils.getUuid(this, false);
        deviceName = DeviceUtils.getBuildBrandModel();
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.getCity();
        }
        // A deep link takes precedence over extras. Its "id" query parameter is used first, with
        // "articleid" as a fallback. For example, a URI query with articleid=42 and no id gives
        // author_id "42".
        if (getIntent().getData() != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, getIntent().getData());
            author_id = getIntent().getData().getQueryParameter("id");
            if (TextUtils.isEmpty(author_id)) {
                author_id = getIntent().getData().getQueryParameter("articleid");
            }
        } else {
            author_id = getIntent().getStringExtra("author_id");
        }

        // Both lookups can return null. Normalising to an empty string lets later code call
        // author_id.equals without a null check.
        if (TextUtils.isEmpty(author_id)) {
            author_id = "";
        }

        isFromComment = getIntent().getBooleanExtra("isComment", false);

        findViewByIds();

        // loadingView must be assigned before showStateView, which shows the loading state until
        // the first profile response or error arrives.
        loadingView = findViewById(R.id.mLoadingView);
        showStateView("loading", false);

        initViews();

        // The poster share reports each share type it completes through sendTx, the same path
        // RefreshEvent strings take.
        share = new MemberPosterShare(this);

        share.setMemberClickListener(new MemberPosterShare.MemberShareClickListener() {
            @Override
            public void onClick(String type) {
                sendTx(type);
            }
        });
        setOnOffsetChangedListener();

        onPageStart();

        // The retry ignores taps while a request is already in the loading state, so repeated taps
        // do not stack several profile requests.
        if (retryTips != null) {
            retryTips.setOnClickListener(v -> {
                if (!currentState.equals("loading")) {
                    showStateView("loading", false);
                    getNumberInfo();
                }
            });
        }
        // The top-bar share button is shown only when the server's news-detail config lists
        // "share_button"; otherwise it is removed from layout.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet().contains("share_button")) {
            mTitlebar_More.setVisibility(View.VISIBLE);
        } else {
            mTitlebar_More.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the under-review overlays on the own profile. avatar_shadow follows the stored user's
     * avatar audit flag, and bg_shadow follows the "bg_image_audit" key in the stored raw JSON. If
     * that JSON fails to parse, bg_shadow keeps its previous visibility.
     */
    private void shenhe() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (userInfo.isAvatar_audit()) {
            avatar_shadow.setVisibility(View.VISIBLE);
        } else {
            avatar_shadow.setVisibility(View.GONE);
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(userInfo.getOriginData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null) {
            return;
        }
        if (obj.optBoolean("bg_image_audit")) {
            bg_shadow.setVisibility(View.VISIBLE);
        } else {
            bg_shadow.setVisibility(View.GONE);
        }
    }

    /**
     * Two methods share the name genghuanAvatar because EventBus chooses a subscriber by its
     * parameter type: ClickEvent arrives here and CardShareEvent below. Any ClickEvent posted
     * while this page is registered shows the avatar overlay, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void genghuanAvatar(ClickEvent clickEvent) {
        avatar_shadow.setVisibility(View.VISIBLE);
    }

    /**
     * After a MediaAuthorUpImageData event the background overlay is shown, matching what
     * uploadImg does after its own successful upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upImageBg(MediaAuthorUpImageData mediaAuthorUpImageData) {
        bg_shadow.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the event's list so the next moreClicked can pass it to the poster share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void genghuanAvatar(CardShareEvent cardShareEvent) {
        arr = cardShareEvent.getArr();
    }

    /**
     * Launches the page with the author id as the "author_id" extra. This is the path onCreate
     * uses when the intent carries no data URI.
     */
    public static void start(Context context, String author_id) {
        Log.w("start", "MediaAuthorDetailActivity author_id :: " + author_id);
        Intent intent = new Intent();
        intent.setClass(context, MediaAuthorDetailActivity.class);
        intent.putExtra("author_id", author_id);
        context.startActivity(intent);
    }


    /**
     * Decides whether the profile belongs to the signed-in user and adjusts the layout before
     * starting the first profile request. It must run after findViewByIds, because every view it
     * touches comes from there.
     */
    private void initViews() {
        // The guard keeps the activity from registering twice with EventBus; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        articleItem = new ArticleItem();
        juBaoController = new LanmeLorJuBaoController();
        // The report dialog receives the author id as it stands now. A later reassignment of
        // author_id in getNumberInfo does not reach the dialog, because the string was handed over
        // here.
        mReportDialogFragment = ReportDialogFragment.newInstance(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor());
        mReportDialogFragment.setJuBaoController(juBaoController);
        mReportDialogFragment.setAuthorId(author_id);

        shareGridDataUtil = new SBShareUtils();
        sharePopWindow = new PosterShareGridPop(this);

        // Both follow buttons stay disabled until a profile response arrives, since onClick needs
        // numberInfo to build the follow request.
        mainAttention.setEnabled(false);
        titleAttention.setEnabled(false);

        //登录后判断获取的作者信息，是否是自己登录的账户
        if (UserInfo.isLogin(this)) {
            UserInfo userInfo = UserInfo.getUserInfo(this);

            // 判断获取到的用户信息是否是自己
            if (userInfo.getSpider_user_type() != null && userInfo.getSpider_user_type().equals("1")) {
                //作者id等于登录的用户id，设置不一样的展示数据
                if (author_id.equals(userInfo.getUserid())) {
                    // This is the path for spider_user_type "1" when author_id equals the login
                    // user id. is_member_id becomes 1 for the profile request, and the stats, tabs
                    // and follow buttons give way to the comment area. The header is filled at
                    // once from locally stored user info and overwritten when the server answers.
                    is_member_id = 1;

                    isMine = true;

                    ivSearch.setVisibility(View.GONE);
                    myComment.setVisibility(View.VISIBLE);
                    layoutComment.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.GONE);
                    tvAuthentication.setVisibility(View.GONE);

                    publishGroup.setVisibility(View.GONE);
                    fansGroup.setVisibility(View.GONE);
                    likeNumGroup.setVisibility(View.GONE);
                    mainAttention.setVisibility(View.GONE);
                    titleAttention.setVisibility(View.GONE);
                    //先读取一次本地的
                    if (!TextUtils.isEmpty(userInfo.getIntro())) {
                        mIntroduction.setText(userInfo.getIntro());
                    } else {
                        mIntroduction.setText("暂无介绍");
                    }
                    mainName.setText(userInfo.getNickname());
                    titleName.setText(userInfo.getNickname());
                    Glide.with(this).load(userInfo.getAvatar()).into(mainIco);
                    FunKt.load(titleIco, userInfo.getAvatar());
                    // The background URL comes from the stored raw user JSON.
                    // DiskCacheStrategy.NONE makes Glide skip its disk cache, so every load
                    // fetches the URL again.
                    try {
                        JSONObject obj = new JSONObject(userInfo.getOriginData());
                        String backgroundUrl = obj.optString("backgroundUrl");
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.bg_media_top)
                                .placeholder(R.drawable.cctv7_loading_img)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                        Glide.with(this).load(backgroundUrl).apply(options).into(bgImage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!TextUtils.isEmpty(userInfo.getSpider_userid())) {
                // This branch is reached only when spider_user_type is not "1". It matches on
                // spider_userid instead, sets is_member_id to 0 and leaves the layout for
                // getNumberInfo to arrange.
                if (author_id.equals(userInfo.getSpider_userid())) {
                    isMine = true;
                    ivSearch.setVisibility(View.GONE);
                    is_member_id = 0;
                }
            }
        }
        if (isMine) {
            shenhe();
            // The change-skin icon starts fully transparent; the offset listener raises its alpha
            // only near full collapse. The visible way to change the background in the expanded
            // header is settingBg.
            ivChangeSkin.setAlpha(0);
            ivChangeSkin.setVisibility(View.VISIBLE);
            settingBg.setVisibility(View.VISIBLE);
            settingBg.setOnClickListener(view -> {
                showSelectPictureDialog();
            });
            ivChangeSkin.setOnClickListener(view -> {
                showSelectPictureDialog();
            });
            ivSearch.setVisibility(View.GONE);
            mTitlebar_MoreContainer.setVisibility(View.GONE);
            // The own profile loads without a connectivity check. The network check in the else
            // branch below applies only to other people's profiles.
            getNumberInfo();

            mainIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MediaAuthorDetailActivity.this, AvatarShowActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
            // Without a connection the loading view is replaced by the network state, whose retry
            // tap calls getNumberInfo again.
            if (NetworkUtils.isConnected()) {
                getNumberInfo();
            } else {
                closeStateView();
                showStateView("network", false);
            }
        }
        ivSearch.setOnClickListener(v -> {
            toSearchActivity();
        });
    }

    /**
     * Opens author-scoped search only when FunKt.isFastClick() returns true, passing author_id and
     * the name currently displayed in the header.
     */
    private void toSearchActivity() {
        if (FunKt.isFastClick()) {
            Intent intent = new Intent(this, MediaSearchActivity.class);
            intent.putExtra("userId", author_id);
            intent.putExtra("userName", mainName.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Handles the share grid in three cases: picking the poster item turns the grid into poster
     * mode; in poster mode an item either saves the image or shares it to the channel mapped from
     * the item label; otherwise a normal link share runs with articleItem.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entering poster mode swaps the grid items: the poster and copy-link entries are removed
        // and a save-image entry is added. The poster view is then built from articleItem and
        // shareData.
        if (SBShareUtils.SharePoster.equals(shareGridDataUtil.BaseShareGridData.get(position).label)) {
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster);
            shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink);
            shareGridDataUtil.addSavePosterImage();
            this.sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);

            LayoutInflater layoutInflater = getLayoutInflater();
            View child = layoutInflater.inflate(R.layout.appfacspider_share, null);
            LinearLayout content = child.findViewById(R.id.contentView);
            View noContent = child.findViewById(R.id.noContent);
            ImageView pic = child.findViewById(R.id.avatar);
            TextView tv_title = child.findViewById(R.id.userName);
            TextView summary = child.findViewById(R.id.summary);
            FunKt.loadRound(pic, articleItem.getLogo(), ContextCompat.getDrawable(this, R.drawable.new_user_logo_login), null);
            tv_title.setText(articleItem.getTitle());
            summary.setText(articleItem.getSummary());

            // Each item becomes a grey two-line title row; the first has the larger dimen17 top
            // margin and the rest dimen10. The loop stops after index 2, so with five items only
            // titles 0, 1 and 2 are shown.
            if (shareData != null && shareData.size() != 0) {
                noContent.setVisibility(View.GONE);
                int margin2 = getResources().getDimensionPixelOffset(R.dimen.dimen10);
                int margin3 = getResources().getDimensionPixelOffset(R.dimen.dimen17);
                int margin1 = getResources().getDimensionPixelOffset(R.dimen.dimen6);
                int margin = getResources().getDimensionPixelOffset(R.dimen.dimen5);
                for (int i = 0; i < shareData.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setMaxLines(2);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen11));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setIncludeFontPadding(false);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, i == 0 ? margin3 : margin2, 0, 0);
                    textView.setPaddingRelative(margin1, margin, margin1, margin);

                    textView.setText(shareData.get(i).getTitle());
                    textView.setBackgroundColor(0xfff4f4f4);
                    textView.setTextColor(0xff333333);
                    content.addView(textView, layoutParams);
                    if (i == 2) {
                        break;
                    }
                }
            } else {
                noContent.setVisibility(View.VISIBLE);
            }
            sharePopWindow.updateSpiderData(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getShare_spider_poster(), articleItem, child);
            sharePopWindow.setPosterShareMode(true);
        } else if (sharePopWindow.isPosterShareMode()) {
            if (SBShareUtils.Save2Phone.equals(shareGridDataUtil.BaseShareGridData.get(position).label)) {
                sharePopWindow.saveImage();
            } else {
                sharePopWindow.shareImage(ShareGridClickUtil.shareMediaMap.get(shareGridDataUtil.BaseShareGridData.get(position).label));
            }
        } else {
            //非海报分享
            sharePopWindow.dismiss();
            // numberInfo must be non-null here, because its businessId is copied into the
            // article's author field before the share handler runs.
            articleItem.setShareType(2);
            //分享的时候，把businessId 传到author
            articleItem.setAuthor(numberInfo.getBusinessId());
            ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, new CatalogItem(), this, this);
        }
    }

    /**
     * Binds every view the class uses and wires the toolbar, message and follow clicks. Nothing
     * here depends on profile data, so it runs before initViews.
     */
    private void findViewByIds() {
        avatar_shadow = findViewById(R.id.avatar_shadow);
        bg_shadow = findViewById(R.id.bg_shadow);
        infoEdit = findViewById(R.id.infoEdit);
        bgImage = findViewById(R.id.bgImage);
        mainIco = findViewById(R.id.infoAuthorAvatar);
        titleIco = findViewById(R.id.mToolbarAuthorAvatar);
        mainName = findViewById(R.id.infoAuthorName);
        titleName = findViewById(R.id.mToolbarAuthorName);
        mainAttention = findViewById(R.id.infoAttention);
        titleAttention = findViewById(R.id.mToolbarAttention);
        imagePrivateMessage = findViewById(R.id.infoSendMsg);

        publishNumb = findViewById(R.id.infoPublish);
        publishGroup = findViewById(R.id.infoPublish_group);
        fansGroup = findViewById(R.id.infoFans_group);
        likeNumGroup = findViewById(R.id.likeNum_group);
        fansNumb = findViewById(R.id.infoFans);
        mIntroduction = findViewById(R.id.infoIntroduce);
        barLayout = findViewById(R.id.appbar);
        mTabLayout = findViewById(R.id.mCatalogItemContainer);
        viewPager = findViewById(R.id.viewpager);
        toolbar = findViewById(R.id.toolbar);
        bottom = findViewById(R.id.bottom);

        tvLikeNum = findViewById(R.id.tvLikeNum);
        tvApplyAuthentication = findViewById(R.id.tvApplyAuthentication);
        tvAuthentication = findViewById(R.id.tvAuthentication);
        tvUserIpAddress = findViewById(R.id.tvUserIpAddress);
        ivChangeSkin = findViewById(R.id.ivChangeSkin);
        ivSearch = findViewById(R.id.ivSearch);
        myComment = findViewById(R.id.tv_my_attention_or_comment);
        layoutComment = findViewById(R.id.frame_comments);
        privacyView = findViewById(R.id.privacyView);
        settingBg = findViewById(R.id.tvSettingBg);

        mTitlebar_More = findViewById(R.id.mTitlebar_More);
        mTop_back = findViewById(R.id.mTop_back);
        ll_medals = findViewById(R.id.ll_medals);
        // White is the tint while the header is expanded. The offset listener switches
        // it to black.
        ivSearch.setImageDrawable(Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(ivSearch.getContext(), R.drawable.icon_search_white)));


        // The toolbar gets a top margin equal to the status bar height, so it sits below the
        // status bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        int statusBar = StatusBarUtil.getStatusBarHeight(this);
        layoutParams.topMargin = statusBar;
        toolbar.setLayoutParams(layoutParams);

        // A signed-out user is sent to login, with the "私信" (private message) label recorded as
        // the request source. A signed-in user first triggers an interaction report, then the chat
        // checks below.
        imagePrivateMessage.setOnClickListener(v -> {
            if (!UserInfo.isLogin(this)) {
                LoginUtils.request_source = "私信";
                LoginUtils.invokeLogin(this);
            } else {
                TXReportManager.getInstance().app_jhapp_media_interact(author_id,
                        mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                        tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                        followStatus, AuthorMenuUtilsKt.getCurrentTab(), "私信");

                // A chat opens only when the profile has loaded and carries a messageUserId;
                // otherwise a toast says the account does not support private messages yet.
                if (numberInfo == null || numberInfo.getAttribute() == null
                        || TextUtils.isEmpty(numberInfo.getAttribute().getMessageUserId())) {
                    ToastUtil.show(this, "该融媒号暂不支持发送私信");
                } else {
                    // The IM session must already be logged in. The chat is started as a
                    // one-to-one (C2C) conversation with the profile's user name as its title.
                    if (!TXImManager.getInstance().isLogin()) {
                        ToastUtil.show(this, "IM SDK未登录");
                    } else {
                        Intent intent = new Intent(this, ChatInfoActivity.class);
                        intent.putExtra("messageUserId", numberInfo.getAttribute().getMessageUserId());
                        intent.putExtra("chatName", numberInfo.getUserName());
                        intent.putExtra("type", TIMConversationType.C2C);
                        intent.putExtra("isTopChat", false);
                        startActivity(intent);
                    }
                }
            }
        });

        // Both follow buttons share the onClick handler below, which tells them apart by
        // reference.
        mainAttention.setOnClickListener(this);
        titleAttention.setOnClickListener(this);
    }

    /**
     * Copies the loaded profile into the static snapshot fields. It does nothing before numberInfo
     * exists. The follow state is read from titleAttention's label, so it depends on onClick and
     * onResume writing exactly "关注" (follow) for the not-followed state.
     */
    public void getIntentData() {
        if (numberInfo != null) {
            if ("关注".equals(titleAttention.getText().toString().trim())) {
                followStatus = "否";
            } else {
                followStatus = "是";
            }
            intentId = author_id;
            intentName = numberInfo.getUserName();
            intentFansNumb = numberInfo.getFansNumber_format();
            intentLikeNum = numberInfo.getArticlePraiseNumber_format();
            intentPublishNumb = numberInfo.getDynamicNumber_format();
            intentFollowStatus = followStatus;
            intentCurrentTab = AuthorMenuUtilsKt.getCurrentTab();
        }
    }

    /**
     * Fetches the profile and builds the page from the response. It is called from initViews and
     * from the retry tap, and it alone chooses between the plain-user layout and the author
     * layout.
     */
    private void getNumberInfo() {
        UserInfo userInfo = UserInfo.getUserInfo(this);

        // The creation-centre entry shows and is wired only on your own profile when status is 4
        // or spider_user_type is "4". Otherwise it stays hidden, with no click listener.
        if (userInfo != null && !TextUtils.isEmpty(author_id) && author_id.equals(userInfo.getSpider_userid())) {
            if (userInfo.getStatus() == 4 || "4".equals(userInfo.getSpider_user_type())) {
                TextView tv_create_content = findViewById(R.id.tv_create_content);
                tv_create_content.setVisibility(View.VISIBLE);
                tv_create_content.setOnClickListener(v -> {
                    ActUtil.startCreationcCenter(this);
                });
            }
        }


        // A comment entry forces member lookup (1), overriding whatever initViews chose for this
        // request.
        if (isFromComment) {
            is_member_id = 1;
        }

        // is_member_id is sent with author_id, so it must be settled by initViews and the comment
        // override before this call.
        SpiderKit.INSTANCE.getSpiderNumberInfo(this, author_id, is_member_id, new BaseController().new BaseObserver<SelfMediaInfoMode>() {

            @Override
            public void onNext(SelfMediaInfoMode selfMediaInfoMode) {
                // Responses that arrive after the activity starts finishing are dropped, so no
                // views or fragments of a closing page are touched.
                if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                    return;
                }
                // The loading view closes before the state check. A response whose state is false
                // therefore leaves the page without either the loading or the error view.
                closeStateView();
                if (selfMediaInfoMode.isState()) {
                    been = new ShareMemberBeen();
                    // userType 4 shows the message button and hides the publish count, before the
                    // layout branch below makes further changes.
                    if (selfMediaInfoMode.getData().getMeta().getUserType() == 4) {
                        imagePrivateMessage.setVisibility(View.VISIBLE);
                        publishGroup.setVisibility(View.GONE);
                    }
                    mainAttention.setEnabled(true);
                    titleAttention.setEnabled(true);

                    numberInfo = selfMediaInfoMode.getData().getMeta();

                    if (!TextUtils.isEmpty(numberInfo.getDescription())) {
                        mIntroduction.setText(numberInfo.getDescription());
                    } else {
                        mIntroduction.setText("暂无介绍");
                    }
                    been.setName(numberInfo.getUserName());
                    been.setUrl(numberInfo.getPersonHomePageUrl());
                    been.setLogo(numberInfo.getUserImage());
                    been.setAuthorId(numberInfo.getUserId());
                    mainName.setText(numberInfo.getUserName());
                    titleName.setText(numberInfo.getUserName());
                    // The own profile shows the locally stored avatar instead of the server copy,
                    // so a newly changed avatar appears even if the server image differs.
                    if (isMine) {
                        Glide.with(MediaAuthorDetailActivity.this).load(userInfo.getAvatar()).into(mainIco);
                    } else {
                        Glide.with(MediaAuthorDetailActivity.this).load(numberInfo.getUserImage()).into(mainIco);
                    }

                    FunKt.load(titleIco, numberInfo.getUserImage());

                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.bg_media_top)
                            .placeholder(R.drawable.cctv7_loading_img)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

                    Glide.with(MediaAuthorDetailActivity.this).load(numberInfo.getBackgroundImageUrl()).apply(options).into(bgImage);

                    setTitle(numberInfo.getUserName());

                    // The server can send the literal text "null", so that value is treated like
                    // an empty string and the IP location line stays unset.
                    if (!TextUtils.isEmpty(numberInfo.getIpAddress()) && !"null".equals(numberInfo.getIpAddress())) {
                        tvUserIpAddress.setText("IP 属地：" + numberInfo.getIpAddress());
                    }

                    // Plain-user layout when userType is 1 or the attribute status is not "4". For
                    // example, userType 2 with status "4" gets the author layout, while userType 1
                    // gets the plain layout even with status "4". getAttribute() is read without a
                    // null check whenever userType is not 1.
                    if (numberInfo.getUserType() == 1 || !"4".equals(numberInfo.getAttribute().getStatus())) {

                        getMedalData();

                        ivSearch.setVisibility(View.GONE);

                        viewPager.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.GONE);
                        tvAuthentication.setVisibility(View.GONE);
                        publishGroup.setVisibility(View.GONE);
                        fansGroup.setVisibility(View.GONE);
                        likeNumGroup.setVisibility(View.GONE);
                        mainAttention.setVisibility(View.GONE);
                        titleAttention.setVisibility(View.GONE);
                        // The edit entry starts a profile screen by class-name string, so that
                        // target is resolved only at run time.
                        if (isMine) {
                            infoEdit.setVisibility(View.VISIBLE);
                            infoEdit.setOnClickListener(v -> {
                                Intent I = new Intent();
                                I.setClassName(MediaAuthorDetailActivity.this, "com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity");
                                startActivity(I);
                            });
                        }

                        // Another user's private profile (privacyFlag 1) shows the privacy
                        // placeholder instead of comments, while the message button stays
                        // available.
                        if (!isMine && numberInfo.getPrivacyFlag() == 1) {
                            myComment.setVisibility(View.GONE);
                            layoutComment.setVisibility(View.GONE);
                            privacyView.setVisibility(View.VISIBLE);
                            imagePrivateMessage.setVisibility(View.VISIBLE);
                        } else {
                            mTitlebar_MoreContainer.setVisibility(View.GONE);
                            myComment.setVisibility(View.VISIBLE);
                            layoutComment.setVisibility(View.VISIBLE);
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("uid", author_id);
                            bundle4.putString("MEDIA_NAME", numberInfo.getUserName());
                            bundle4.putString("MEDIA_LOGO", numberInfo.getUserImage());
                            bundle4.putBoolean("isMine", isMine);
                            MediaUserCommentListFragment mediaUserCommentListFragment = new MediaUserCommentListFragment();
                            mediaUserCommentListFragment.setArguments(bundle4);
                            // commitNowAllowingStateLoss attaches the comment fragment
                            // synchronously and does not throw if the activity state has already
                            // been saved, which can happen because this runs in an asynchronous
                            // callback.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame_comments, mediaUserCommentListFragment);
                            ft.show(mediaUserCommentListFragment);
                            ft.commitNowAllowingStateLoss();
                        }
                    } else {
                        ivSearch.setVisibility(View.GONE);

                        if (isMine) {
                            mainAttention.setVisibility(View.GONE);
                            titleAttention.setVisibility(View.GONE);
                        } else {
                            // Other users' profiles show the message button only when the server's
                            // other-function config exists and attention_im equals 1.
                            if (AppFactoryGlobalConfig.getAppServerConfigInfo(MediaAuthorDetailActivity.this).getOtherFunction() != null &&
                                    AppFactoryGlobalConfig.getAppServerConfigInfo(MediaAuthorDetailActivity.this).getOtherFunction().getAttention_im() == 1) {
                                imagePrivateMessage.setVisibility(View.VISIBLE);
                            } else {
                                imagePrivateMessage.setVisibility(View.GONE);
                            }
                            mainAttention.setVisibility(View.VISIBLE);
                            titleAttention.setVisibility(View.VISIBLE);
                        }

                        // 描述是auth类型
                        been.setSummary(numberInfo.getAuthorType());

                        // The certification line is shown only for a non-empty message that is not
                        // the literal "null"; otherwise it is hidden.
                        if (!TextUtils.isEmpty(numberInfo.getAttribute().getAttestationMessage()) && !"null".equals(numberInfo.getAttribute().getAttestationMessage())) {
                            tvAuthentication.setVisibility(View.VISIBLE);
                            tvAuthentication.setText("认证：" + numberInfo.getAttribute().getAttestationMessage());
                        } else {
                            tvAuthentication.setVisibility(View.GONE);
                        }

                        publishNumb.setText(StringUtils.toTenThousand(numberInfo.getDynamicNumber_format(), true));
                        fansNumb.setText(StringUtils.toTenThousand(numberInfo.getFansNumber_format(), true));
                        tvLikeNum.setText(StringUtils.toTenThousand(numberInfo.getArticlePraiseNumber_format(), true));

                        // articleItem becomes the share payload for onItemClick. Long.parseLong
                        // requires userId to be a decimal number; anything else throws here.
                        articleItem.setUrl(numberInfo.getPersonHomePageUrl());
                        articleItem.setLogo(numberInfo.getUserImage());
                        articleItem.setTitle(numberInfo.getUserName());
                        articleItem.setSummary(numberInfo.getDescription());
                        articleItem.setId(Long.parseLong(numberInfo.getUserId()));
                        articleItem.setAuthorId(numberInfo.getBusinessId());

                        // For a private profile of another user no tabs are requested and
                        // author_id keeps its original value; otherwise author_id switches to the
                        // server's userId before the tab request.
                        if (!isMine && numberInfo.getPrivacyFlag() == 1) {
                            privacyView.setVisibility(View.VISIBLE);
                        } else {
                            author_id = numberInfo.getUserId();
                            getHomeTab(author_id);
                        }
                        // getIntentData runs first so that followStatus is filled before the
                        // impression report reads it.
                        getIntentData();
                        TXReportManager.getInstance().app_jhapp_media_imp(author_id,
                                mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                                tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                                followStatus, AuthorMenuUtilsKt.getCurrentTab(), numberInfo.getIpAddress());

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure replaces the loading view with the network state, from which the retry
                // tap calls getNumberInfo again.
                closeStateView();
                showStateView("network", false);
            }
        });
    }

    /**
     * Loads the user's medals into the header strip. It is called only for the plain-user layout.
     * It falls back to the signed-in user id when author_id is empty, and swallows any failure,
     * leaving the strip unchanged.
     */
    private void getMedalData() {
        try {
            String user_id = author_id;
            if (TextUtils.isEmpty(author_id)) {
                UserInfo userInfo = UserInfo.getUserInfo(this);
                user_id = userInfo.getUserid();
            }
            // Requests the first page with a page size of 3, so at most three medals come back to
            // build the strip.
            MemberApi.getMemberApi().getPageMember(1, 3, user_id, "00")
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            try {
                                String json = jsonObject.toString();
                                BaseMemberBean baseMemberBean =
                                        GsonUtils.fromJson(json, BaseMemberBean.class);
                                if (baseMemberBean.getSuccess()) {
                                    List<MedalBean> list = baseMemberBean.getData().getList();

                                    // The strip is shown only when the first medal is both awarded
                                    // and worn ("1" for each); otherwise it is hidden.
                                    if (list != null && list.size() > 0 && "1".equals(list.get(0).getMemberAwarded())
                                            && "1".equals(list.get(0).getWearing())) {
                                        findViewById(R.id.hs_medals).setVisibility(View.VISIBLE);
                                        LinearLayout linearLayout = findViewById(R.id.ll_medals);
                                        // Old rows are removed before new ones are added, so a
                                        // repeated load does not duplicate medals.
                                        linearLayout.removeAllViews();

                                        linearLayout.setVisibility(View.VISIBLE);
                                        for (MedalBean medalBean : list) {
                                            if ("1".equals(list.get(0).getMemberAwarded())
                                                    && "1".equals(medalBean.getWearing())) {
                                                View inflate = LayoutInflater.from(MediaAuthorDetailActivity.this)
                                                        .inflate(R.layout.item_medals, null);
                                                TextView textView = inflate.findViewById(R.id.text);
                                                textView.setText(medalBean.getMedalName());
                                                linearLayout.addView(inflate);
                                            }
                                        }
                                    } else {
                                        findViewById(R.id.hs_medals).setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Loads the author's tab settings and hands them to AuthorMenuUtilsKt.getAuthorMenu. The
     * request is subscribed on the computation scheduler and observed on the main thread; errors
     * are ignored, leaving the page without tabs.
     */
    private void getHomeTab(String id) {
        DataInvokeUtil.getLanmeLorApi().getHomeTab(id)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        // The response is read as data.meta.authorSettings, and each entry becomes
                        // a TabMenu with its name and type. When authorSettings is absent,
                        // getAuthorMenu is not called at all.
                        if (jsonObject.optBoolean("state")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONObject meta = data.optJSONObject("meta");
                            JSONArray jsonArray = meta.optJSONArray("authorSettings");
                            List<SelfMediaInfoMeta.TabMenu> tabMenuList = new ArrayList<>();
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    SelfMediaInfoMeta.TabMenu menu = new SelfMediaInfoMeta.TabMenu();
                                    menu.setName(jsonObject1.optString("name"));
                                    menu.setType(jsonObject1.optString("type"));
                                    tabMenuList.add(menu);
                                }
                                AuthorMenuUtilsKt.getAuthorMenu(MediaAuthorDetailActivity.this, tabMenuList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Ties the title follow button's enabled state to the header position, so it can only be
     * tapped when the compact toolbar is showing.
     */
    private void setOnOffsetChangedListener() {
        barLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Collapsed enables the title button only when a profile has loaded. The
                // in-between state disables it while it is partly faded. Expanded changes nothing.
                if (state == State.EXPANDED) {
                    //展开状态

                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    titleAttention.setEnabled(numberInfo != null);
                } else {
                    //中间状态
                    titleAttention.setEnabled(false);
                }
            }
        });
    }

    /**
     * Header positions reported by AppBarStateChangeListener; the comments on each constant give
     * the meaning.
     */
    public enum State {
        EXPANDED,//展开状态
        COLLAPSED,//折叠状态
        IDLE//中间状态
    }

    /**
     * Turns raw AppBarLayout offsets into State transitions and fades header views in step with
     * the offset. onStateChanged fires only when the state actually changes, because mCurrentState
     * is compared first.
     */
    public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            System.out.println("===========i: " + i);
            // An offset of 0 means fully expanded, and anything within 100 px of the total scroll
            // range counts as collapsed. With a range of 400, i = -350 is collapsed, i = -200 is
            // in between, and i = 0 is expanded.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() - 100) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
            //瞬间回到原来的位置时，透明度变回为1
            float alpha = (1 - Math.abs(i) * 1f / appBarLayout.getTotalScrollRange());
            mainName.setAlpha(alpha);
            mainAttention.setAlpha(alpha);
            publishGroup.setAlpha(alpha);
            fansGroup.setAlpha(alpha);
            likeNumGroup.setAlpha(alpha);
            mIntroduction.setAlpha(alpha);
            ll_medals.setAlpha(alpha);

            if (Math.abs(i) < appBarLayout.getTotalScrollRange() - 100) {
            } else {
                // The compact toolbar fades in over the last 100 px of scroll. With a range of
                // 400, i = -350 gives 1 - 50/100 = 0.5, and i = -400 gives 1.
                float alpha1 = 1 - (appBarLayout.getTotalScrollRange() - Math.abs(i)) * 1f / 100;
                titleIco.setAlpha(alpha1);
                titleName.setAlpha(alpha1);
                titleAttention.setAlpha(alpha1);
                ivChangeSkin.setAlpha(alpha1);

                bottom.setBackgroundResource(R.drawable.white_10_top_bg);
                mTop_back.setTint(Color.BLACK, Color.BLACK);
                mTitlebar_More.setTint(Color.BLACK, Color.BLACK);
                ivSearch.setImageDrawable(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(ivSearch.getContext(), R.drawable.icon_search_white)));
                ivChangeSkin.setImageDrawable(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(ivChangeSkin.getContext(), R.drawable.ic_user_change_skin)));
            }
            if (Math.abs(i) > appBarLayout.getTotalScrollRange() - 100) {
            } else {
                // Below the last 100 px the toolbar items are reset to transparent. The alpha
                // check makes this run once per return instead of on every offset change.
                if (titleIco.getAlpha() != 0) {
                    titleIco.setAlpha(0);
                    titleName.setAlpha(0);
                    titleAttention.setAlpha(0);
                    ivChangeSkin.setAlpha(0);
                    bottom.setBackgroundResource(R.drawable.bg_ffffff_top_r8);
                    mTop_back.setTint(Color.BLACK, Color.BLACK);
                    mTitlebar_More.setTint(Color.BLACK, Color.BLACK);
                    ivChangeSkin.setImageDrawable(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(ivChangeSkin.getContext(), R.drawable.ic_user_change_skin)));
                    ivSearch.setImageDrawable(Utility.tintDrawable(Color.BLACK, ContextCompat.getDrawable(ivSearch.getContext(), R.drawable.icon_search_white)));
                }
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Sent with the profile request. initViews sets it to 1 or 0 according to how the account
     * matched, and isFromComment forces 1. It starts at 0.
     */
    int is_member_id = 0;

    /**
     * Follow toggle for either follow button. It reports the interaction and then asks FollowKit
     * to flip the follow state. The result callback restyles only titleAttention; the main button
     * is handed to FollowKit as well.
     */
    @Override
    public void onClick(View v) {
        if (v == mainAttention || v == titleAttention) {
            // The click proceeds only when FunKt.isFastClick() returns true, the same gate
            // toSearchActivity uses.
            if (!FunKt.isFastClick()) return;
            // The reported action follows the current label: "关注" (follow) means not followed, so
            // the action is follow; any other label reports "取消关注" (unfollow). Without a loaded
            // profile the action is empty.
            String action = "关注";
            if (numberInfo != null) {
                if ("关注".equals(titleAttention.getText().toString().trim())) {
                    followStatus = "否";
                } else {
                    followStatus = "是";
                    action = "取消关注";
                }
            } else {
                action = "";
            }
            TXReportManager.getInstance().app_jhapp_media_interact(author_id,
                    mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                    tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                    followStatus, AuthorMenuUtilsKt.getCurrentTab(), action);
            FollowKit.INSTANCE.followOrNot(null, this, author_id, numberInfo.getUserNickName(), new IAttentionCall() {
                @Override
                public void onAttentionResult(boolean followed) {
                    if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                        return;
                    }
                    if (followed) {
                        titleAttention.setText("已关注");
                        titleAttention.setTextColor(Color.parseColor("#A8ACBC"));
                        titleAttention.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleAttention.getContext(), R.drawable.icon_atted), null, null, null);
                    } else {
                        titleAttention.setText("关注");
                        titleAttention.setTextColor(Color.parseColor("#35C5CE"));
                        titleAttention.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleAttention.getContext(), R.drawable.icon_att), null, null, null);
                    }
                }

                @Override
                public void onAttentionFail() {

                }
            }, null, mainAttention, titleAttention);
        }
    }

    /**
     * When signed in, both follow buttons are restyled from FollowKit's follow state for
     * author_id, so a change made elsewhere, such as after logging in, shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //登录后刷新关注状态
        if (UserInfo.isLogin(this)) {
            boolean b = FollowKit.INSTANCE.isFollowed(author_id);
            if (b) {
                mainAttention.setSelected(true);
                titleAttention.setText("已关注");
                titleAttention.setTextColor(Color.parseColor("#A8ACBC"));
                titleAttention.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleAttention.getContext(), R.drawable.icon_atted), null, null, null);
            } else {
                mainAttention.setSelected(false);
                titleAttention.setText("关注");
                titleAttention.setTextColor(Color.parseColor("#35C5CE"));
                titleAttention.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(titleAttention.getContext(), R.drawable.icon_att), null, null, null);
            }
            mainAttention.setSelected(b);
            titleAttention.setSelected(b);
        }
    }

    /**
     * Refreshes the login through SignInController and writes the returned nickname, intro and
     * avatar into the header. Failure and expiry callbacks do nothing, so the header keeps its
     * current values.
     */
    private void refreshInfo() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        signInController.refreshLoginInfo(userInfo.getToken(), userInfo.getUserid(), userInfo.getPlatform(), false, deviceId, deviceName, loginAddress, new ILoginStateRefreshResult<UserInfo>() {
            @Override
            public void loginStateRefreshSuccess(UserInfo data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getOriginData());
                    String nickName = jsonObject.optString("nickname");
                    String intro = jsonObject.optString("intro");
                    String avatar = jsonObject.optString("avatar");

                    mIntroduction.setText(intro);
                    mainName.setText(nickName);

                    Glide.with(MediaAuthorDetailActivity.this).load(avatar).into(mainIco);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginStateRefreshFailed(String bulletin) {

            }

            @Override
            public void userExpired(String s) {

            }
        });
    }

    @Override
    public List<ArticleItem> getShareData() {
        return shareData;
    }

    /**
     * Only a non-empty list whose first item has type 1 is kept. Any other input, including null,
     * leaves the previous list in place instead of clearing it.
     */
    @Override
    public void setShareData(List<ArticleItem> shareData) {

        // 第一条为纯文章时才支持海报
        if (shareData != null && shareData.size() != 0 && shareData.get(0).getType() == 1) {
            this.shareData = shareData;
        }
    }

    /**
     * Formats a numeric string in units of ten thousand once it reaches 10000. For example,
     * "25000" becomes "2.5万" and "9999" is returned unchanged. Non-numeric text makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public String formatDouble(String value) {
        String res = value + "";
        BigDecimal bd = new BigDecimal(value);
        BigDecimal bdNum = new BigDecimal(10000);
        BigDecimal subVal = bd.subtract(bdNum);
        if (subVal.doubleValue() >= 0) {
            res = bd.divide(bdNum).doubleValue() + "万";
        }
        return res;
    }

    /**
     * 富文本编辑
     */
    public SpannableStringBuilder formatString(String allData, String partData) {
        // Only the first occurrence of partData is styled, and partData must occur in allData. For
        // example, allData "粉丝 120" with partData "120" gives start 3 and styles characters 3 to
        // 6.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allData);
        // 关键字在字符串中的位置
        int start = allData.indexOf(partData);
        // 设置前景色
        ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#222222"));
        // The colour span is exclusive-inclusive, so text typed right after the keyword inherits
        // the colour; the bold span is exclusive-exclusive, so such text is not bold.
        spannableString.setSpan(fSpan, start, start + partData.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置粗体
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, start, start + partData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Clears the popup map, cancels any open picture sheet and drops the report dialog reference
     * as the activity finishes. Cancelling the sheet here keeps it from staying attached to a
     * closed window.
     */
    @Override
    public void finish() {
        popMenuMap.clear();
        super.finish();

        if (bottomSheetDialog != null) {
            bottomSheetDialog.cancel();
            bottomSheetDialog = null;
        }

        if (mReportDialogFragment != null) {
            mReportDialogFragment = null;
        }
    }

    /**
     * Background change flow: request 1 (picker result) and request 123023 (the file held by
     * CameraToolsKt) both open FlipActivity with request 300, and its "file" result is uploaded.
     * resultCode is never read; the branches rely on a non-null intent or an existing file
     * instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                List<LocalMedia> appInfoResults = PictureSelector.obtainMultipleResult(data);
                if (appInfoResults != null && appInfoResults.size() > 0) {
                    // The compressed path of the first picked item is used, and any further items
                    // are ignored.
                    String compressPath = appInfoResults.get(0).getCompressPath();
                    Intent intent = new Intent(this, FlipActivity.class);
                    intent.putExtra("pic", compressPath);
                    startActivityForResult(intent, 300);
                }
            }
        } else if (requestCode == 123023) {
            File file = CameraToolsKt.INSTANCE.getFile();
            if (file.exists()) {
                Intent intent = new Intent(this, FlipActivity.class);
                intent.putExtra("pic", file.getAbsolutePath());
                startActivityForResult(intent, 300);
            }
        } else if (requestCode == 300) {
            if (data != null) {
                String file = data.getStringExtra("file");
                uploadImg(file);
            }
        }
    }

    /**
     * Reads the whole file into one buffer sized by file.length() and returns it as Base64. An
     * empty path or any exception gives an empty string, and the stream is closed in every case.
     */
    private String encodeBase64File(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);

            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Sends the image as a form map carrying a "PUT" method override, the user id, the token and a
     * JPEG data URI. On success it refreshes the stored user info, shows the returned background
     * URL and raises the review overlay; otherwise it shows a network error toast.
     */
    private void uploadImg(String path) {
        Map<String, String> maps = new HashMap<>();
        maps.put("_method", "PUT");
        maps.put("user_id", UserInfo.getUserInfo(this).getUserid());
        maps.put("token", UserInfo.getUserInfo(this).getToken());
        // Base64.DEFAULT inserts line breaks into the output, and they are sent inside the data
        // URI. An empty result from encodeBase64File still sends the prefix with no image data.
        maps.put("base64img", "data:image/jpeg;base64," + encodeBase64File(path));
        DataInvokeUtil.getLanmeLorApi().updateBackgroundImg(maps)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        if (jsonObject.optBoolean("state")) {
                            UserInfoUtils.INSTANCE.refreshUserInfo(MediaAuthorDetailActivity.this);
                            // The new URL is read from data.meta.backgroundUrl, and it is loaded
                            // without Glide's disk cache so the new image is fetched from the
                            // network.
                            String backgroundUrl = jsonObject.optJSONObject("data").optJSONObject("meta").optString("backgroundUrl");
                            RequestOptions options = new RequestOptions()
                                    .error(R.drawable.bg_media_top)
                                    .placeholder(R.drawable.cctv7_loading_img)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE);

                            Glide.with(MediaAuthorDetailActivity.this).load(backgroundUrl).apply(options).into(bgImage);

                            bg_shadow.setVisibility(View.VISIBLE);

                        } else {
                            ToastUtil.show(MediaAuthorDetailActivity.this, "网络异常，请检查网络");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        e.getMessage();
                        ToastUtil.show(MediaAuthorDetailActivity.this, "网络异常，请检查网络");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unregisters from EventBus before the base teardown, so subscribers stop receiving events
     * once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only String payloads are forwarded; any other RefreshEvent data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(RefreshEvent event) {
        if (event.data != null && event.data instanceof String) {
            sendTx((String) event.data);
        }
    }

    /**
     * Sends a successful-share report labelled with the share channel, using the header texts as
     * they are displayed at that moment. Null or empty data sends nothing.
     */
    private void sendTx(String data) {
        if ("名片分享".equals(data)) {
            TXReportManager.getInstance().app_jhapp_media_interact(author_id,
                    mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                    tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                    followStatus, AuthorMenuUtilsKt.getCurrentTab(), "分享", "名片分享", "成功");
        } else if ("复制链接".equals(data)) {
            TXReportManager.getInstance().app_jhapp_media_interact(author_id,
                    mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                    tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                    followStatus, AuthorMenuUtilsKt.getCurrentTab(), "分享", "复制链接", "成功");
        } else if (!TextUtils.isEmpty(data)) {
            TXReportManager.getInstance().app_jhapp_media_interact(author_id,
                    mainName.getText().toString().trim(), fansNumb.getText().toString().trim(),
                    tvLikeNum.getText().toString().trim(), publishNumb.getText().toString().trim(),
                    followStatus, AuthorMenuUtilsKt.getCurrentTab(), "分享", data, "成功");
        }
    }

    /**
     * Re-fetches the profile with is_member_id fixed at 0 and refreshes only the three counts and
     * the static snapshot. The layout is left alone, and errors are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        SpiderKit.INSTANCE.getSpiderNumberInfo(this, author_id, 0, new BaseController().new BaseObserver<SelfMediaInfoMode>() {
            @Override
            public void onNext(SelfMediaInfoMode selfMediaInfoMode) {
                if (MediaAuthorDetailActivity.this.isFinishing() || MediaAuthorDetailActivity.this.isDestroyed()) {
                    return;
                }
                if (selfMediaInfoMode.isState()) {
                    numberInfo = selfMediaInfoMode.getData().getMeta();
                    publishNumb.setText(StringUtils.toTenThousand(numberInfo.getDynamicNumber_format(), true));
                    fansNumb.setText(StringUtils.toTenThousand(numberInfo.getFansNumber_format(), true));
                    tvLikeNum.setText(StringUtils.toTenThousand(numberInfo.getArticlePraiseNumber_format(), true));
                    getIntentData();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Returning false lets the layout draw under the status bar, which findViewByIds offsets with
     * the toolbar margin.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    /**
     * A colour of 0 is fully transparent, so the header image shows through the status bar.
     */
    @Override
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * Left empty because icon tints are set in findViewByIds and updated by the offset listener.
     */
    @Override
    public void renderTitleBarIconColor() {

    }
}
