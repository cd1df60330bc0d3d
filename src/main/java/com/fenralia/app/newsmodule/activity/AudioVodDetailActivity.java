/*
 * Plays one on-demand audio article and lets the listener switch its bitrate line or jump to a
 * related item. onCreate restores per-article loop and bitrate settings from APSHelper, then
 * getAudioDetail requests both the article detail (handled by AudioDetailCallBack) and the related
 * list (handled by this class's own success/fault). A successful detail updates the badges and
 * either parses the audio JSON at once through optPlayUrl or hands the article to the pay utility.
 * Picking a related item replaces articleItem and fetches again. In finish, the settings are saved
 * back when a task is playing, and both invokers are released.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.audioserver.TaskAudioConfig;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.cloud.ijkplayersdk.untils.Tools;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.RelativeNewsInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.AudioBottomPopWin;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AudioVodDetailActivity extends BaseAudioActivity implements AdapterView.OnItemClickListener,
    DataInvokeCallBack<ArticleListData> {

    /**
     * Bottom popup that lists bitRateTitles; its item clicks go to this activity's onItemClick.
     */
    private AudioBottomPopWin<String> audioBottomPopWin;
    private AudioVodRelativeBottomFragment<ArticleItem> audioRelativePopWin;
    /**
     * Parallel to bitRateTitles: entry i of both lists comes from the same element of the "PC"
     * array, so one bitRateIndex selects both.
     */
    private List<String> bitRateUrls = new ArrayList<>();
    private List<String> bitRateTitles = new ArrayList<>();
    private AudioStreamLineAdaptor streamLabelAdaptor;
    private AuidoRealtiveAdaptor audioRelativeAdaptor;

    private NewsDetailInvoker newsDetailInvoker;
    private AudioDetailCallBack audioDetailCallBack;
    private RelativeNewsInvoker relativeNewsInvoker;

    /**
     * 当前节目在列表中序号
     */
    int playListIndex = -1;
    private boolean isLoop = false;
    private int speedIndex = 1;
    /**
     * Index into bitRateUrls/bitRateTitles. It may be restored from a saved task config, so
     * optPlayUrl checks it against the current list size.
     */
    private int bitRateIndex = 0;
    protected List<ArticleItem> audioList = new ArrayList<>();

    long mTyReportStartTime = 0, mTyReportEndTime = 0;

    /**
     * Receives the article detail. The article it returns replaces articleItem and decides between
     * free playback and the pay flow.
     */
    class AudioDetailCallBack implements com.fenralia.app.model.interfaces.DataInvokeCallBack<com.fenralia.app.model.news.ArticleItemReciver> {

        @Override
        public void success(com.fenralia.app.model.news.ArticleItemReciver object) {
            if (object.state) {
                if (articleItem != null)  //异步回调需判空处理
                    if (articleItem.getFromComponent() != 1)
                        setNewsTitle();

                // The start and end times are reset only when the returned article has the same id
                // as the one already shown, before articleItem is overwritten below.
                if (articleItem != null && (articleItem.getId() == object.articleItem.getId())) {
                    mTyReportEndTime = mTyReportStartTime = System.currentTimeMillis();
                }

                articleItem = object.articleItem;
                articleItem.setmShowSwitch(showSwitch);

                // The like button appears only when the article's tags flag is 1 and the server
                // config has a non-null other-function block whose support value is above 0.
                openLikeBtn = articleItem != null && (articleItem.getTagsflag() == 1) && AppFactoryGlobalConfig.getAppServerConfigInfo(AudioVodDetailActivity.this).getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(AudioVodDetailActivity.this).getOtherFunction().getSupport() > 0;
                if (openLikeBtn) {
                    likeBadgeView.setVisibility(View.VISIBLE);
                } else {
                    likeBadgeView.showBadgeText(false);
                    likeBadgeView.setVisibility(View.GONE);
                }

                UserRecommend.addItemKeyWord(articleItem, AudioVodDetailActivity.this);
                loadedImg = false;
                // The count is always written to the badge, but the badge text is hidden when the
                // count is 0.
                commentsBadgeView.setBadgeText(articleItem.getCommentCount() + "");
                if (articleItem.getCommentCount() > 0) {
                    commentsBadgeView.showBadgeText(true);
                } else {
                    commentsBadgeView.showBadgeText(false);
                    commentsBadgeView.setBadgeTextViewGone();
                }

                // An empty goods id means the article is free, so the stream is set up right away.
                // Otherwise the pay utility decides, and a paid URL later arrives through
                // onPaidAudio.
                if (TextUtils.isEmpty(articleItem.getGoodsID())) {
                    normalPayUtil.showPaidView();
                    optPlayUrl();
                } else {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
                startAddIntegralCounter();
                com.fenralia.app.newsmodule.utils.AddMedalStatistics.addMedalStatistics(AudioVodDetailActivity.this);
            }else {
                ToastUtil.show(AudioVodDetailActivity.this,R.string.noraml_newserror);
            }
            // The loading layout is hidden on both the success branch and the failure branch, and
            // also in fault.
            broccoliLayout.setVisibility(View.GONE);
        }

        @Override
        public void fault(Object object) {
            ToastUtil.show(AudioVodDetailActivity.this,R.string.noraml_newserror);
            broccoliLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        programBtn.setVisibility(View.GONE);

        if (isFullScreen()) {
            ViewGroup.LayoutParams ToolbarLayoutParams = collectionBtn.getLayoutParams();
            if (ToolbarLayoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ToolbarLayoutParams;
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
                collectionBtn.setLayoutParams(params);
            }
        }
        // Reads articleItem.getId() with no null check, so articleItem must already be set when
        // super.onCreate returns. The config is keyed by the article id as a string.
        TaskAudioConfig audioConfig = APSHelper.getTaskConfig(articleItem.getId() + "");
        if (audioConfig != null) {
            try {
                isLoop = audioConfig.getLoop();
                speedIndex = audioConfig.getSpeedIndex();
                bitRateIndex = audioConfig.getBitRateIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        audioBottomPopWin = new AudioBottomPopWin<>(this);

        audioRelativeAdaptor = new AuidoRealtiveAdaptor(this, audioList);
        audioRelativePopWin = new AudioVodRelativeBottomFragment<>(this);
        // Switching to a related item reuses this activity. It replaces articleItem, reapplies its
        // state and layout, then fetches the new detail.
        audioRelativePopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playListIndex = position;
                // A position past the end of audioList is ignored.
                if(position> audioList.size()-1)return;
                ArticleItem item = audioList.get(position);
                if (item == null) return;
                articleItem = item;
                readStatus();
                setArgs();
                customViewLayout();

                getAudioDetail();
            }
        });
        audioBottomPopWin.setItemClickListener(this);

        // Runs before any detail arrives, so the seekbar stays disabled and the time labels stay
        // at zero until the player takes over.
        customViewLayout();
        audioDetailCallBack = new AudioDetailCallBack();
        newsDetailInvoker = new NewsDetailInvoker(audioDetailCallBack);
        relativeNewsInvoker = new RelativeNewsInvoker(this);
        getAudioDetail();

        updatePlayModeDrawable();
        onPageStart();
    }


    @Override
    protected void onPaidAudio(String url) {
        articleItem.setAudio(url);
        checkNetAndsendPlayCMD();
    }


    protected void checkNetAndsendPlayCMD() {
        Log.w(TAG, "checkNetAndsendPlayCMD");
        checkNetType();
    }

    @Override
    public void success(ArticleListData object) {
        // The list is cleared even when state is false, so a failed response leaves an empty list,
        // and openProgramList then shows the "no related audio" toast.
        audioList.clear();
        if (object.state) audioList.addAll(object.articleList);
        playListIndex = -1;
        audioRelativeAdaptor.notifyDataSetChanged();
    }

    @Override
    public void fault(Object object) {

    }


    /**
     * Hides and disables the previous/next buttons, because this screen plays a single article
     * with no queue.
     */
    protected void customViewLayout() {
        next_audioBtn.setVisibility(View.GONE);
        prev_audioBtn.setVisibility(View.GONE);
        next_audioBtn.setClickable(false);
        prev_audioBtn.setClickable(false);

        currentPlayPosition.setText(Tools.convertTimeFormat(0));
        totoalLength.setText("");

        seekbar.setEnabled(false);
        loopModeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The flag is flipped locally, the icon is redrawn from it, and the same value is pushed
        // to the player so that UI and playback agree.
        if (v.getId() == R.id.loopModeBtn) {
            isLoop = !isLoop;
            updatePlayModeDrawable();
            apsKit.setLoop(isLoop);
        }
    }

    protected void updatePlayModeDrawable() {
        final Drawable drawable;
        // Four cases: in full screen, loop tints the order icon with the palette colour and off
        // tints it white; otherwise, loop uses the selected-state drawable and off uses the plain
        // one.
        if (isLoop) {
            if (isFullScreen())
                drawable = tintDrawable(R.drawable.audio_play_order, getPaletteColor());
            else
                drawable = getResources().getDrawable(R.drawable.audio_play_order_select);
        } else {
            if (isFullScreen())
                drawable = tintDrawable(R.drawable.audio_play_order, Color.WHITE);
            else
                drawable = getResources().getDrawable(R.drawable.audio_play_order);
        }
        // The same drawable is used for the normal and pressed states, so the button shows no
        // press feedback.
        loopModeBtn.pressImg = loopModeBtn.normalImg = drawable;
        loopModeBtn.updateEffDrawable();
    }

    private void startAddIntegralCounter() {
        // When the counter times out, it awards points for the article being shown then. The study
        // flag passed is "1" only when the movie's isStudyContent equals "1", otherwise "0".
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;
                Addintegral.addintegral(AudioVodDetailActivity.this, articleItem.getId(), 2, !"1".equals(articleItem.getMovie().getIsStudyContent()) ? "0" : "1", articleItem);
            }
        });
    }

    /**
     * Parses the article's audio field as JSON, whose "PC" array holds title/url pairs. A missing
     * "PC" array gives null, so length() throws, and the catch shows the error toast.
     */
    protected void optPlayUrl() {
        try {
            //此处获取PC源
            JSONObject jsonObject = new JSONObject(articleItem.getAudio());
            JSONArray jsonArray = jsonObject.optJSONArray("PC");
            cdnEncrypt = jsonObject.optString("cdnConfigEncrypt");

            bitRateTitles.clear();
            bitRateUrls.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String title = item.optString("title");
                String url = item.optString("url");
                bitRateUrls.add(url);
                bitRateTitles.add(title);
            }
            // A restored bitRateIndex can exceed the lines now present. In that case the first
            // line is used instead.
            if (bitRateIndex >= bitRateUrls.size()) bitRateIndex = 0;
            if (bitRateIndex < bitRateUrls.size()) {
                MusicEntity mentity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(bitRateIndex));
                mentity.setAlbum("");
                mentity.setSinger("");
                apsKit.setData(mentity);
                String title = bitRateTitles.get(bitRateIndex);
                streamLineBtn.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this,R.string.noraml_newserror);
        }
    }

    @Override
    void openProgramList() {
        // With no related items there is nothing to show, so a toast replaces the popup.
        if (audioRelativeAdaptor.getCount()==0){
            ToastUtil.showCustomView(this, R.string.no_releative_audio_resource);
            return;
        }
        audioRelativePopWin.show(mRootView,false);
        if(isFullScreen())
            audioRelativePopWin.setListviewBackgroundColor(Integer.MAX_VALUE);
        // The adaptor is set after the popup is shown.
        audioRelativePopWin.setListAdaptor(audioRelativeAdaptor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected List<View> getPaidViews() {
        // The seekbar is the only view listed as paid.
        List<View> views = new ArrayList<>();
        views.add(seekbar);
        return views;
    }

    @Override
    public void finish() {
        super.finish();
        // The end time is stamped only when a start time was recorded by a detail callback for the
        // same article.
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis();

        }

        // If audio is still playing, the settings are saved only for task playback and the
        // floating window is shown. Otherwise the read-news window is hidden.
        if (apsKit.isPlaying()) {
            if (apsKit.isTaskPlaying()) {
                TaskAudioConfig audioConfig = new TaskAudioConfig(isLoop, speedIndex, bitRateIndex);
                APSHelper.saveTaskConfig(articleItem.getId() + "", audioConfig);
            }
            sendShowFloaWinMsg();
        } else {
            KillMusicUtils.hideReadNewsWin();
        }

        // The invokers are destroyed and set to null. getAudioDetail relies on its isFinish check
        // to avoid using them after this.
        if (newsDetailInvoker != null) newsDetailInvoker.destory();
        newsDetailInvoker = null;
        if (relativeNewsInvoker != null) relativeNewsInvoker.destory();
        relativeNewsInvoker = null;

    }

    protected void getAudioDetail() {
        // Requests the related list and the detail together. Their callbacks can arrive in either
        // order and touch separate state.
        if (isFinish) return;
        relativeNewsInvoker.getRelativeVideoList(String.valueOf(articleItem.getId()));

        // When there is no catalog item, an empty column id is sent.
        String columeId = catalogItem != null ? catalogItem.getCatid() : "";
        newsDetailInvoker.getArticleById(articleItem.getId() + "", columeId);
    }

    @Override
    protected void showStreamLine() {
        // The bitrate picker is shown only outside full screen.
        if (!isFullScreen()) {
            // Built once over the bitRateTitles list itself, so later clear/add calls in
            // optPlayUrl show up in the picker without building a new adaptor.
            if (streamLabelAdaptor == null) {
                streamLabelAdaptor = new AudioStreamLineAdaptor(this, bitRateTitles);
            }
            audioBottomPopWin.setListAdaptor(streamLabelAdaptor);
            // The window is dimmed to half while the popup is open, and the dismiss listener sets
            // it back to fully opaque.
            backgroundAlpha(0.5f);
            audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            audioBottomPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 当popupWindow消失的时候，将背景设置成不透明的
                    backgroundAlpha(1f);
                }
            });
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha (0 to 1) and adds FLAG_DIM_BEHIND. The flag stays on after this
        // call, and only the alpha changes between calls.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * 源切换的时候，改变流显示的UI
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the stream adaptor, so it indexes both parallel lists. The
        // player is given the new source, reset, then toggled to restart playback.
        bitRateIndex = position;
        String title = bitRateTitles.get(bitRateIndex);
        streamLineBtn.setText(title);
        MusicEntity mentity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(bitRateIndex));
        mentity.setAlbum("");
        mentity.setSinger("");
        apsKit.setData(mentity);
        apsKit.resetSourceAndPlayer();
        apsKit.toggle();
    }


    @Override
    protected void onStart() {
        // Paired with onStop: the same fields go to readEnter here and to readExit there, each
        // only when an article is present.
        super.onStart();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem!= null) AcquisitionManager.getInstance().readEnter(userInfo, articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null) AcquisitionManager.getInstance().readExit(userInfo, articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        // After a login, both the detail and the related list are fetched again. Nothing is
        // fetched when the user is still not logged in.
        if (UserInfo.getUserInfo(this).isLogin()){
            getAudioDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Bitrate picker rows: each row shows a line title, and the row at the activity's bitRateIndex
     * is marked checked.
     */
    class AudioStreamLineAdaptor extends BaseAdaptor<String> {

        public AudioStreamLineAdaptor(Context context, List<String> baseList) {
            super(context, baseList);
        }

        public AudioStreamLineAdaptor(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse, and the check image
            // is reset on each bind, so recycled rows do not keep an old mark.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_vod_audiosource_change_item, null);
            TextView title = (TextView) Utility.findViewById(convertView, R.id.audioLineItem);
            ImageView imageChecked = (ImageView) Utility.findViewById(convertView, R.id.image_checked);
            title.setText((CharSequence) getItem(position));
            if (bitRateIndex == position) {
                imageChecked.setImageResource(R.drawable.image_check);
            } else {
                imageChecked.setImageResource(R.drawable.image_uncheck);
            }
            return convertView;
        }
    }

    /**
     * Related-item rows: each row shows the title with a pay label, and the row at playListIndex
     * is coloured with the palette colour.
     */
    class AuidoRealtiveAdaptor extends BaseAdaptor<ArticleItem> {

        public AuidoRealtiveAdaptor(Context context, List<ArticleItem> baseList) {
            super(context, baseList);
        }

        public AuidoRealtiveAdaptor(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_audiorealtive_item, null);
            TextView title = (TextView) Utility.findViewById(convertView, R.id.audioLineItem);
            PayTipsUtilsKt.payTips(title, mContext.getResources().getText(R.string.pay_a_pei), (ArticleItem) getItem(position),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
            // After a new related list arrives, playListIndex is -1, so every row is black until
            // an item is picked.
            if (position == playListIndex)
                title.setTextColor(getPaletteColor());
            else
                title.setTextColor(Color.BLACK);

            return convertView;
        }

        @Override
        public int getCount() {
            if (mContentListData != null)
                return mContentListData.size();
            return 0;
        }
    }

}
