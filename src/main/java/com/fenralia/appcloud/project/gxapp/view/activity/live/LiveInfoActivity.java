/*
 * Shows a live broadcast's detail page, with a tab strip that switches between a picture-text
 * fragment, a comment fragment and an intro fragment, plus bottom controls for liking, commenting
 * and sharing. Each network call goes through httpCent with a request code, and every response
 * returns to dataBack, which switches on that code. Code 1 builds the tabs and fragments, 2 and 5
 * set the like state, 3 confirms a comment, 4 loads the initial like state, and 7 stores the data
 * that share needs. The fragments exist only after the code 1 response, so switchContent and the
 * tab listener depend on it.
 */
package com.fenralia.appcloud.project.gxapp.view.activity.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.torvarex.collect.AcquisitionManager;
import com.google.android.material.tabs.TabLayout;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.share.SocialShareControl;
import com.fenralia.app.share.SocialShareInfo;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.appcloud.project.gxapp.GXConfig;
import com.fenralia.appcloud.project.gxapp.model.api.params.MyRequestParams;
import com.fenralia.appcloud.project.gxapp.model.beans.DetailBean;
import com.fenralia.appcloud.project.gxapp.model.beans.LiveResponse;
import com.fenralia.appcloud.project.gxapp.model.event.CommentEventBus;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.fenralia.appcloud.project.gxapp.model.utils.SizeUtils;
import com.fenralia.appcloud.project.gxapp.view.base.BaseActivity;
import com.fenralia.appcloud.project.gxapp.view.fragment.CommentFragment;
import com.fenralia.appcloud.project.gxapp.view.fragment.PicTextFragment;
import com.fenralia.appcloud.project.gxapp.view.fragment.SelectedFragment;
import com.fenralia.appcloud.project.gxapp.view.popup.CommentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 直播详情
 */
public class LiveInfoActivity extends BaseActivity implements View.OnClickListener{

    TabLayout tabHome;
    ImageView back;
    ImageView iv_share;
    RelativeLayout rlVideo;
    LinearLayout linBom;
    EditText edt_live_comment;
    @Override
    protected int getLayout() {
        return R.layout.activity_live_info;
    }

    ImageView ivZan;
    int liveId = 0;

    /**
     * Looks up the views and attaches this activity as their click listener; initView calls it
     * before any sizing or requests, because those touch these fields.
     */
    private  void  init(){
        tabHome = findViewById(R.id.tab_home);
        ivZan = findViewById(R.id.iv_zan);
        linBom = findViewById(R.id.lin_bom);
        edt_live_comment = findViewById(R.id.edt_live_comment);
        rlVideo = findViewById(R.id.rl_video);
        back = findViewById(R.id.back);
        iv_share = findViewById(R.id.iv_share);
        back.setOnClickListener(this);
        ivZan.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        edt_live_comment.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setTitleBarColor(R.color.black);
        hideTitleBar();
        init();

        SizeUtils.setLayoutSizeHeight(rlVideo,360.0);
        SizeUtils.setLayoutSizeHeight(linBom,110.0);
        SizeUtils.setLayoutSizeHeight(edt_live_comment,80.0);
        SizeUtils.setTextSize(edt_live_comment,22);
        // Starts the three requests in parallel; their answers come back through dataBack under
        // codes 1, 4 and 7, in whatever order the server responds.
        liveId = getIntent().getIntExtra("",0);
        httpCent.contentLive(liveId,LiveInfoActivity.this,1);
        // The like status is only requested for logged-in users; otherwise isZan keeps its default
        // of 0 and the icon stays un-liked.
        if (MyUtils.getUserInfo(LiveInfoActivity.this).isLogin()) {
            httpCent.isSupport(liveId, LiveInfoActivity.this, 4);
        }
        httpCent.contentShow(liveId,LiveInfoActivity.this,7);
    }
    /**
     * Reports one read of this live item, sending the same two values both into the signed map and
     * as request parameters, so the signature covers exactly what is posted.
     */
    private void contentRead() {
        MyRequestParams params = new MyRequestParams(GXConfig.getAppFactoryUrl("api/content/read"));//访问链接
        // A TreeMap keeps the keys sorted, so setSign sees them in a fixed order regardless of
        // insertion order.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("article_id",liveId);
        parameters.put("reads",1);
        params.setSign(parameters);
        params.addParameter("article_id",liveId);
        params.addParameter("reads",1);
        // The callbacks are empty, so the outcome of this post does not affect the screen.
        x.http().post(params, new Callback.CommonCallback<Object>() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initData() {
        edt_live_comment.setOnKeyListener(new View.OnKeyListener() { //edittext需要initview后才能获取到,在此方法内部,处理回车键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter fires on both key down and key up; checking ACTION_DOWN submits only once
                // per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String comment = edt_live_comment.getText().toString();
                    // Returning false for empty text lets the field handle Enter normally, and
                    // nothing is sent.
                    if(TextUtils.isEmpty(comment))
                        return false;
                    comments(comment);
                    return true;

                }
                return false;
            }
        });
    }

    private LiveResponse response;
    DetailBean bean;
    CommentDialog dialog;
    @Override
    public void dataBack(Object totalUrl, int requst) {
        super.dataBack(totalUrl, requst);
        switch (requst) {
            case 1:
                // Code 1 is the live content; when meta is missing or has no livesType3 entries,
                // the method returns before showContent and initFragment, so no tabs or fragments
                // are created.
                response = JSONObject.parseObject((String) totalUrl, LiveResponse.class);
                if(response.getMeta() != null){
                    if(response.getMeta().getLivesType3().size() == 0){
                        return;
                    }
                }
                else {
                    return;
                }
                showContent();
                initFragment(response.getMeta());
                break;
            // The server confirmed the like, so local state flips to 1, the icon turns red, and
            // the like is recorded for statistics.
            case 2: // 点赞成功
                isZan = 1;
                isDianZhan();
                favorCollect();
                break;
            case 3: // 提交评论
                if(dialog != null){
                    dialog.dismiss();
                }
                mToast("评论提交成功，正在审核中");
                //统计
                String comment = edt_live_comment.getText().toString();
                edt_live_comment.setText("");
                // Posting CommentEventBus lets subscribers, such as the comment list, reload after
                // the submission.
                EventBus.getDefault().post(new CommentEventBus());

                UserInfo userInfo = UserInfo.getUserInfo(this);
                // mLivePath and mLiveTitle are only set once the code 1 response has been handled
                // by showContent.
                AcquisitionManager.getInstance().comment(userInfo, liveId + "", DomainUtil.getDomain(mLivePath), mLivePath, mLiveTitle,  "", comment);
                break;
            case 4: // 获取是否点赞

                try {
                    org.json.JSONObject jsonObect = new org.json.JSONObject((String) totalUrl);
                    // isSupport from the server is stored directly, and isDianZhan treats exactly
                    // 1 as liked and any other value as not liked.
                    isZan = jsonObect.getInt("isSupport");
                    isDianZhan();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5://删除点赞，  此时状态未点赞
                isZan = 0;
                isDianZhan();
                break;
            case 7:
                // Code 7 supplies the URL, title, summary and logo used by share; until it
                // arrives, share does nothing.
                bean = JSONObject.parseObject((String) totalUrl,DetailBean.class);
                break;
            default:
                break;
        }

    }
    private String mLivePath;
    private String mLiveTitle;
    /**
     * Takes the path and title from the first livesType3 entry; dataBack has already checked that
     * the list is not empty.
     */
    private void showContent() {
        mLivePath = response.getMeta().getLivesType3().get(0).getVideopath();
        mLiveTitle = response.getMeta().getLivesType3().get(0).getContent();

    }

    /**
     * Like state shared by dataBack, isDianZhan and onClick: 1 means liked, 0 means not liked.
     */
    private int isZan = 0;

    private void isDianZhan() {

        if (isZan == 1) {
            ivZan.setImageResource(R.mipmap.hong_zan);
        } else {
            ivZan.setImageResource(R.mipmap.zhan);
        }
    }
    //当前页统计
    private void favorCollect() {
        // An empty title is replaced by an empty string so the statistics call never gets null for
        // it.
        AcquisitionManager.getInstance().favor(UserInfo.getUserInfo(this), liveId + "", DomainUtil.getDomain(mLivePath), mLivePath, !TextUtils.isEmpty(mLiveTitle) ? mLiveTitle : "", "");

    }

    //添加Fragment
    Fragment fragmentShow = null;
    /**
     * Index order matters: tab position 0, 1 and 2 map to the picture-text, comment and intro
     * fragments, because onTabSelected uses the tab position as the list index.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager manager;

    private void initFragment(LiveResponse.MetaBean metaBean) {
        //添加图文直播
        PicTextFragment fragmentPic = new PicTextFragment ();
        Bundle bundleFragmentPic = new Bundle();
        bundleFragmentPic.putInt("",liveId);
        fragmentPic.setArguments(bundleFragmentPic);
        fragmentList.add(fragmentPic);
        //添加评论
        CommentFragment fragmentComment = new CommentFragment();
        Bundle bundleComment = new Bundle();
        bundleComment.putInt("",liveId);
        // Only the comment fragment gets the server's refresh_time from the code 1 response.
        bundleComment.putInt("time",response.getRefresh_time());
        fragmentComment.setArguments(bundleComment);
        fragmentList.add(fragmentComment);
        //添加简介
        SelectedFragment fragmentSelect = new SelectedFragment ();
        Bundle bundle = new Bundle();
        bundle.putInt("",liveId);
        fragmentSelect.setArguments(bundle);
        fragmentList.add(fragmentSelect);

        TabLayout.Tab one =  tabHome.newTab().setText("图文直播");
        TabLayout.Tab two = tabHome.newTab().setText("评论");
        TabLayout.Tab three = tabHome.newTab().setText("简介");
        tabHome.addTab(one,false);
        tabHome.addTab(two,false);
        // The intro tab is selected while it is being added, before the listener exists, so the
        // listener does not fire; the transaction below shows the intro fragment by hand instead.
        tabHome.addTab(three,true);
        tabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchContent(fragmentShow,fragmentList.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        manager = getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.money_frame,fragmentList.get(2)).commit();
        fragmentShow =fragmentList.get(2);
        // fragmentShow already equals the intro fragment here, so this call changes nothing.
        switchContent(fragmentShow,fragmentList.get(2));
    }

    //屏幕旋转执行
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //切换Fragment
    public void switchContent(Fragment from,Fragment to) {
        // Fragments are added once and afterwards only hidden or shown, so each keeps its state
        // across tab switches. For example, the first switch from tab 2 to tab 0 hides the intro
        // and adds picture-text; returning to tab 2 just shows the intro again.
        if (fragmentShow != to) {
            fragmentShow = to;
            FragmentTransaction transaction  = manager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.money_frame,to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }
    private PowerManager.WakeLock wakeLock;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            EventBus.getDefault().post(new EventBus());
            finish();
        } else if(v.getId() == R.id.iv_share){
            popupShare.showPopupWindow();
        }else if(v.getId() == R.id.iv_zan){
            // The icon changes only when the server answers: code 5 clears the like and code 2
            // sets it, so a failed request leaves the current state unchanged.
            if (MyUtils.getUserInfo(LiveInfoActivity.this).isLogin()) {
                if(isZan == 1){
                    httpCent.supportDelete(liveId, LiveInfoActivity.this, 5);

                }else{
                    httpCent.support(liveId, LiveInfoActivity.this, 2);
                }
            } else {
                // request_source tags the login request with the action that triggered it, here a
                // like.
                LoginUtils.request_source = "内容点赞";
                LoginUtils.invokeLogin(LiveInfoActivity.this);
            }
        }

    }

    //评论
    private void comments(final String comment){

        // The keyboard is hidden before the login check, so it closes whether or not the comment
        // is sent.
        MyUtils.hideSoftInput(LiveInfoActivity.this);

        UserInfo userInfo = MyUtils.getUserInfo(this);
        if ((!userInfo.isLogin())) {
            LoginUtils.request_source = "发表评论";
            LoginUtils.invokeLogin(this);
        } else {
            verifyTokenToLogin(String.valueOf(liveId), comment, userInfo);
        }
    }

    private void verifyTokenToLogin(String theId, String commentStr, UserInfo thisUserInfo) {
        // The comment is posted under the current user's id, nickname and avatar for liveId; the
        // theId argument is not used. Success arrives as code 3.
        httpCent.comment(thisUserInfo.getUserid(), thisUserInfo.getNickname(), thisUserInfo.getAvatar(), commentStr, liveId, this, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void share(int type) {
        // bean is null until the code 7 response has been parsed.
        if (bean == null) {
            return;
        }
        // A blank summary falls back to the article URL, and a blank logo falls back to a fixed
        // default icon, so the share card always has text and an image.
        SocialShareControl.share(LiveInfoActivity.this, type, new SocialShareInfo(bean.getMeta().getUrl(), bean.getMeta().getTitle(),
                TextUtils.isEmpty(bean.getMeta().getSummary()) ? bean.getMeta().getUrl() : bean.getMeta().getSummary(),
                TextUtils.isEmpty(bean.getMeta().getLogo()) ? "https://console.example/web/cms/image/icon_180.png" : bean.getMeta().getLogo()));

    }
}
