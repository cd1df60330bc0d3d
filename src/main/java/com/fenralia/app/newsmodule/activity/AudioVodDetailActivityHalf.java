/*
 * Half-screen audio-on-demand detail screen. onCreate restores the loop, speed and quality choices
 * that APSHelper saved for this article, then asks NewsDetailInvoker for the article. The
 * AudioDetailCallBack response fills the header views and, for items without a goods id, calls
 * optPlayUrl. optPlayUrl turns the article's audio JSON into parallel title and URL lists and
 * hands the chosen URL to apsKit. Speed and quality are picked from one shared bottom pop window,
 * whose two adaptors mark the row matching speedIndex or bitRateIndex. finish writes the three
 * choices back when a task is playing, otherwise it hides the read window and calls realFinish.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.audioserver.TaskAudioConfig;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.AudioBottomPopWin;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AudioVodDetailActivityHalf extends BaseAudioActivityHalf {

    /**
     * Parallel lists filled by optPlayUrl: index i of bitRateUrls is the stream whose label is
     * index i of bitRateTitles, and bitRateIndex points into both.
     */
    private List<String> bitRateUrls = new ArrayList<String>();
    private List<String> bitRateTitles = new ArrayList<String>();

    /**
     * Labels for the speed pop list; a label's position is the speedIndex value that setSpeed maps
     * to 0.5, 1.0, 1.5 or 2.0.
     */
    private List<String> speedList = new ArrayList<String>();
    private boolean isLoop = false;
    /**
     * Starts at 1, the normal-speed entry, until a saved TaskAudioConfig overrides it.
     */
    private int speedIndex = 1;
    private int bitRateIndex = 0;

    private AudioStreamLineAdaptor bitRateAdapter;
    private AudioSpeedAdaptor speedAdaptor;
    private AudioBottomPopWin<String> audioBottomPopWin;

    protected List<ArticleItem> audioList = new ArrayList<ArticleItem>();
    private NewsDetailInvoker newsDetailInvoker;
    private AudioDetailCallBack audioDetailCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioBottomPopWin = new AudioBottomPopWin(this);
        loopModeBtn.setOnClickListener(this);
        speedIv.setOnClickListener(this);
        // Runs before getAudioDetail, so the restored bitRateIndex is already set when optPlayUrl
        // reads it. It fills speedList, so it must run once per activity or the labels would
        // repeat.
        setAudioPlayInfo();
        audioDetailCallBack = new AudioDetailCallBack();
        newsDetailInvoker = new NewsDetailInvoker(audioDetailCallBack);
        getAudioDetail();
        updatePlayModeDrawable();
        onPageStart();
    }

    private void setAudioPlayInfo() {
        speedList.add("0.5X");
        speedList.add("正常速度");
        speedList.add("1.5X");
        speedList.add("2.0X");

        // Settings are keyed by the article id as a string, the same key finish saves under. An
        // exception stops reading at that field, and the fields not yet read keep their defaults.
        TaskAudioConfig config = APSHelper.getTaskConfig(articleItem.getId() + "");
        if (config != null) {
            try {
                isLoop = config.getLoop();
                speedIndex = config.getSpeedIndex();
                bitRateIndex = config.getBitRateIndex();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        speedIv.setVisibility(View.VISIBLE);
        // Applies the restored speed to both the speed icon and the player straight away.
        setSpeed();
    }

    private void setSpeed() {
        // A speedIndex outside 0-3 matches no case, so neither the icon nor the player speed
        // changes.
        switch (speedIndex) {
            case 0:
                speedIv.setImageResource(R.drawable.audio_speed0);
                changeSpeed(0.5f);
                break;
            case 1:
                speedIv.setImageResource(R.drawable.audio_speed1);
                changeSpeed(1.0f);
                break;
            case 2:
                speedIv.setImageResource(R.drawable.audio_speed2);
                changeSpeed(1.5f);
                break;
            case 3:
                speedIv.setImageResource(R.drawable.audio_speed3);
                changeSpeed(2.0f);
                break;
        }
    }

    @Override
    protected void onPaidAudio(String audioUrl) {
        // Stores the supplied audio JSON on the article and reparses it through optPlayUrl, the
        // same path items without a goods id take from the detail callback.
        articleItem.setAudio(audioUrl);
        optPlayUrl();
    }

    @Override
    public void onToggleClick() {
        // Loop and speed are re-applied after the base toggle, so the player carries the current
        // settings.
        super.onToggleClick();
        apsKit.setLoop(isLoop);
        setSpeed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.loopModeBtn) {
            // The loop flag is kept locally, and both the button icon and the player are then
            // updated from it.
            isLoop = !isLoop;
            updatePlayModeDrawable();
            apsKit.setLoop(isLoop);
        } else if (v.getId() == R.id.speedIv) {
            showSpeedView();
        }
    }

    private void showSpeedView() {
        // The pop window is shared with the quality list, so a request made while either list is
        // open is ignored.
        if(audioBottomPopWin.isShowing()){
            return;
        }
        if (speedAdaptor == null) speedAdaptor = new AudioSpeedAdaptor(this, speedList);
        audioBottomPopWin.setListAdaptor(speedAdaptor);
        audioBottomPopWin.setPopTitle("选择倍速");
        // The listener is replaced on every show because the same pop window also carries the
        // quality listener.
        audioBottomPopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position becomes speedIndex directly, so the order of speedList
                // must match the cases in setSpeed.
                speedIndex = position;
                setSpeed();
            }
        });


        audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        // Dims the window while the pop is open; the dismiss listener set below restores alpha 1f.
        backgroundAlpha(0.8f);
        //添加pop窗口关闭事件
        audioBottomPopWin.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    private void changeSpeed(float speed) {
        apsKit.setSpeed(speed);
    }

    protected void updatePlayModeDrawable() {
        Drawable drawable = null;
        if (isLoop) drawable = ContextCompat.getDrawable(this, R.drawable.audio_loop_open);
        else drawable = ContextCompat.getDrawable(this, R.drawable.audio_loop_close);

        // The same drawable goes into both the pressed and the normal state, so the button shows
        // only the loop state.
        loopModeBtn.pressImg = drawable;
        loopModeBtn.normalImg = drawable;
        loopModeBtn.updateEffDrawable();
    }


    public void startAddIntegralCounter() {
        // When the counter's timeout fires, the article is passed to Addintegral with 2. The flag
        // is "1" when its movie's study-content value is "1" and "0" otherwise. A null article
        // skips the call.
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;
                Addintegral.addintegral(AudioVodDetailActivityHalf.this, articleItem.getId(), 2, ("1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0"), articleItem);
            }
        });
    }

    /**
     * Entries of the audio JSON's "PC" array become title/URL pairs, and cdnConfigEncrypt is kept
     * in cdnEncrypt. Any failure, such as a non-JSON audio field or a missing "PC" array that
     * leaves avArray null, is caught and shown as the news-error toast.
     */
    protected void optPlayUrl() {
        try {
            JSONObject audioJSON = new JSONObject(articleItem.getAudio());
            JSONArray avArray = audioJSON.optJSONArray("PC");
            cdnEncrypt = audioJSON.optString("cdnConfigEncrypt");
            // Clearing first lets repeat calls, from a login-triggered reload or onPaidAudio,
            // replace the lists instead of appending to them.
            bitRateTitles.clear();
            bitRateUrls.clear();
            for (int i = 0; i < avArray.length(); i++) {
                JSONObject o = avArray.optJSONObject(i);
                String title = o.optString("title");
                String url = o.optString("url");
                bitRateUrls.add(url);
                bitRateTitles.add(title);
            }
            // An out-of-range index, e.g. a saved 2 with only two entries, falls back to the first
            // entry.
            if (bitRateIndex >= bitRateUrls.size()) bitRateIndex = 0;
            // For example, two entries with bitRateIndex 1 play the second URL and label the
            // quality button with the second title.
            if (bitRateIndex < bitRateUrls.size()) {
                musicEntity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(bitRateIndex));
                musicEntity.setAlbum("");
                musicEntity.setSinger("");
                // The entity is handed to apsKit here only when isAPSPrepared is set; otherwise it
                // just stays in musicEntity.
                if (isAPSPrepared) {
                    apsKit.setData(musicEntity);
                }
                String bitRateTitle = bitRateTitles.get(bitRateIndex);
                streamLineBtn.setText(bitRateTitle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.show(AudioVodDetailActivityHalf.this, R.string.noraml_newserror);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected List<View> getPaidViews() {
        // The seek bar is the single view returned as a paid view.
        List<View> list = new ArrayList<>();
        list.add(seekbar);
        return list;
    }

    @Override
    public void finish() {
        // super.finish runs first. The playback state then decides between leaving the audio
        // playing and tearing the screen down.
        super.finish();
        if (apsKit.isPlaying()) {
            if (apsKit.isTaskPlaying()) {
                // The config is saved when the task audio is playing, so setAudioPlayInfo can
                // restore it the next time this article id opens.
                TaskAudioConfig config = new TaskAudioConfig(isLoop, speedIndex, bitRateIndex);
                APSHelper.saveTaskConfig(articleItem.getId() + "", config);
            }
            sendShowFloaWinMsg();
        } else {
            // Nothing is playing, so the read window is hidden and realFinish ends the screen.
            KillMusicUtils.hideReadNewsWin();
            realFinish();
        }
    }

    protected void getAudioDetail() {
        // No request is made once isFinish is set.
        if (isFinish) return;
        String movieChannelId = "";
        // The channel id stays empty when there is no catalogItem.
        if (catalogItem != null) {
            movieChannelId = catalogItem.getCatid();
        }
        newsDetailInvoker.getArticleById(String.valueOf(articleItem.getId() + ""), movieChannelId);
    }

    @Override
    protected void showStreamLine() {
        if(audioBottomPopWin.isShowing()){
            return;
        }
        // The adaptor is built once over the bitRateTitles list object. optPlayUrl clears and
        // refills that object in place rather than replacing it.
        if (null == bitRateAdapter) {
            bitRateAdapter = new AudioStreamLineAdaptor(this, bitRateTitles);
        }
        audioBottomPopWin.setListAdaptor(bitRateAdapter);
        audioBottomPopWin.setPopTitle("选择在线播放音质");
        audioBottomPopWin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);


        audioBottomPopWin.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching quality stores the new index, relabels the button and loads the chosen
                // URL into a fresh entity. Speed is re-applied after resetSourceAndPlayer and
                // before toggle starts playback. The position indexes both lists, so they must be
                // the same length.
                bitRateIndex = position;
                String bitRateTitle = bitRateTitles.get(position);
                streamLineBtn.setText(bitRateTitle);
                MusicEntity entity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(position));
                entity.setAlbum("");
                entity.setSinger("");
                apsKit.setData(entity);
                apsKit.resetSourceAndPlayer();
                setSpeed();
                apsKit.toggle();
            }
        });

        backgroundAlpha(0.8f);
        //添加pop窗口关闭事件
        audioBottomPopWin.setOnDismissListener(() -> backgroundAlpha(1f));

    }

    /**
     * Sets the alpha of the whole activity window, from 0 to 1. FLAG_DIM_BEHIND is added on every
     * call and stays set after alpha returns to 1f.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Rows of the quality list. The check mark is shown on the row matching bitRateIndex and made
     * INVISIBLE on the others, so it keeps its space.
     */
    class AudioStreamLineAdaptor extends BaseAdaptor<String> {

        public AudioStreamLineAdaptor(Context mContext, List<String> dataList) {
            super(mContext, dataList);
        }

        public AudioStreamLineAdaptor(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_vod_audiosource_change_item, null);

            ((TextView) Utility.findViewById(convertView, R.id.audioLineItem)).setText((CharSequence) getItem(position));
            ImageView image_checked = (ImageView) Utility.findViewById(convertView, R.id.image_checked);
            if (position == bitRateIndex) {
                image_checked.setImageResource(R.drawable.mous_checked);
                image_checked.setVisibility(View.VISIBLE);
            } else {
                image_checked.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Rows of the speed list use the quality row layout, but they swap between checked and
     * unchecked images rather than hiding the mark.
     */
    class AudioSpeedAdaptor extends BaseAdaptor<String> {
        public AudioSpeedAdaptor(Context mContext, List<String> dataList) {
            super(mContext, dataList);
        }

        public AudioSpeedAdaptor(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_vod_audiosource_change_item, null);

            ((TextView) Utility.findViewById(convertView, R.id.audioLineItem)).setText((CharSequence) getItem(position));
            ImageView image_checked = (ImageView) Utility.findViewById(convertView, R.id.image_checked);
            if (position == speedIndex) {
                image_checked.setImageResource(R.drawable.mous_checked);
            } else image_checked.setImageResource(R.drawable.mous_uncheck);
            return convertView;
        }
    }


    /**
     * Receives the article lookup started by getAudioDetail.
     */
    class AudioDetailCallBack implements DataInvokeCallBack<ArticleItemReciver> {
        @Override
        public void success(ArticleItemReciver data) {
            if (data.state) {
                // The fetched article replaces the current one unless getFromComponent() returns
                // 1; in that case the existing item keeps driving the views below.
                if(articleItem!= null && articleItem.getFromComponent()!= 1){
                    articleItem = data.articleItem;
                }
                if(articleItem.getSpider()!= null){
                    ((BaseSpiderView)findViewById(R.id.spiderView)).setDate(articleItem);
                }
                if (TextUtils.isEmpty(articleItem.getSummary())) {
                    setCl_lyaoutVisiable(View.GONE);
                } else {
                    setCl_lyaoutVisiable(View.VISIBLE);
                    audioDes.setText(articleItem.getSummary());

                }
                // The play count is formatted through StringUtils.toTenThousand before the "播放"
                // suffix is appended.
                tvPlayCount.setText(StringUtils.toTenThousand(articleItem.getHitCount_format()) + "播放");
                if (TextUtils.isEmpty(articleItem.getAuthor())) {
                    tvAuthor.setVisibility(View.GONE);
                } else {
                    tvAuthor.setVisibility(View.VISIBLE);
                    tvAuthor.setText(articleItem.getAuthor());
                }
                tvPublishData.setText(articleItem.getPublishdate_format());

                FunKt.load(logoView,articleItem.getLogo(),10, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),null);
                loadedImg = false;
                // This is handed data.articleItem, the fetched article, even when the current
                // articleItem was kept.
                refreshBottomStyle(data.articleItem,1);
                // Without a goods id, the paid view is shown and playback is prepared here.
                // Otherwise optPlayUrl is not called here, and judgeShowPayView receives the item.
                if (TextUtils.isEmpty(articleItem.getGoodsID())) {
                    normalPayUtil.showPaidView();
                    optPlayUrl();
                } else {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
                startAddIntegralCounter();
                AddMedalStatistics.addMedalStatistics(AudioVodDetailActivityHalf.this);
            } else {
                ToastUtil.show(AudioVodDetailActivityHalf.this, R.string.noraml_newserror);
            }
            // The loading placeholder and the error view are hidden whatever the state flag was.
            broccoliLayout.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
        }

        @Override
        public void fault(Object data) {
            ToastUtil.show(AudioVodDetailActivityHalf.this, R.string.noraml_newserror);
            // A fault hides the placeholder but leaves mErrorView as it was.
            broccoliLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop send readEnter and readExit with the same arguments built from
        // articleItem, so each visible period is bracketed by the pair.
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readEnter(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readExit(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")   //根据订阅事件的参数自动识别
    public void onLoginEvent(LoginEvent loginEvent) {
        // Delivered on the main thread. After a login the detail is fetched again, which runs
        // AudioDetailCallBack once more.
        if (UserInfo.getUserInfo(this).isLogin()) {
            getAudioDetail();
        }
    }

    public void fault(Object data) {
    }

    @Override
    public void noNetwork() {
        mErrorView.setVisibility(View.VISIBLE);
        emptyTipsText.setText("网络请求失败，请点击重试");
        // On a tap, the detail is fetched again when hasNetWork is set; otherwise the network
        // dialog is shown.
        mErrorView.setOnClickListener((v) -> {
            if (hasNetWork) {
                getAudioDetail();
            } else {
                showNetWorDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
