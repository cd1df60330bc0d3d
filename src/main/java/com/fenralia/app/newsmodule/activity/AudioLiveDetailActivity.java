/*
 * Plays one article's live audio stream, with an optional group chat room and a schedule of the
 * live programs. onCreate restores the saved bit-rate index, builds the stream-line popup,
 * registers a local broadcast receiver and requests the article detail. AudioDetailCallBack then
 * replaces articleItem, may join or create the chat group, and either calls optUrl itself or lets
 * normalPayUtil do it through onPaidAudio. optUrl turns the article's audio JSON into parallel URL
 * and title lists and gives apsKit the entry at bitRateIndex. The program panel is inflated lazily
 * and filled by ProgramListCallBack, which reopens it. A chosen program goes to handleItem, which
 * fetches a replay URL or restarts the live URL.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.audioserver.TaskAudioConfig;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.Utility;
import com.zalsatia.media.player.utils.auth.AuthMode;
import com.zalsatia.media.player.utils.auth.URLAuth;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.broadcast.AudioLiveBroadcast;
import com.fenralia.app.newsmodule.broadcast.LiveReplayBroadcast;
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveProgramTable;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.AudioBottomPopWin;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.shared.AppSharePreference;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreFragment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes three roles: it receives program items and play toggles through LiveReplayBroadcast, and
 * it receives row taps from the stream-line popup's list.
 */
public class AudioLiveDetailActivity extends BaseAudioActivity implements LiveReplayBroadcast.LiveReplayHandle ,AdapterView.OnItemClickListener, LiveReplayBroadcast.ToggleHandle {
    /**
     * Group id taken from the detail response's chatRoom. It must be set before initChatInfo
     * builds the ChatInfo from it.
     */
    private String chatId;
    /**
     * Assigned only when the chat room opens in AudioDetailCallBack, so it stays null for articles
     * without a chat room.
     */
    public ChatLayout chatLayout;

    /**
     * Kept in step with bitRateTitles, one entry per element of the audio JSON's "PC" array.
     * optUrl clears and rebuilds both lists on every call.
     */
    private List<String> bitRateUrls = new ArrayList<>();

    private List<String> bitRateTitles = new ArrayList<>();

    /**
     * Index into bitRateUrls. onCreate restores it from the task config, onItemClick changes it
     * and finish saves it. When it is not below the list size, optUrl plays nothing.
     */
    int bitRateIndex = 0;
    /**
     * Backing list of streamLabelAdaptor. onItemClick reads this list with the same position it
     * then stores as bitRateIndex.
     */
    List<String> streamLabelList = new ArrayList<>();

    AuidoStreamLineAdaptor streamLabelAdaptor;

    AudioBottomPopWin<String> audioBottomPopWin;
    AudioLiveBroadcast broadcast;
    LiveMediaPlayBackInvoker liveMediaPlayBackInvoker;
    LivePlayBackUrlReciver livePlayBackUrlReciver;
    AudioDetailCallBack audioDetailCallBack;

    ProgramListCallBack programListCallBack;

    /**
     * Has three states that openProgramList tells apart. Null means not fetched yet. Empty means
     * fetched with no programs, or the fetch failed. Non-empty means the panel can be shown.
     */
    List<LiveProgramListReciver.ProgramWeekItem> programListItems;

    VideoLiveProgramListInvoker liveProgramListInvoker;
    NewsDetailInvoker newsDetailInvoker;
    /**
     * The registed flag is cleared before unregistering, so only the first of finish and onDestroy
     * unregisters the receiver.
     */
    protected LiveReplayBroadcast liveReplayBroadcast;

    /**
     * Created together with programView in initProgramList. The fragment is later placed into the
     * panel's R.id.audioLiveProgram container.
     */
    AudioLiveProgramTable audioLiveProgramTable;
    View programView;
    private View programListButton;
    private TextView tvAnchorIcon;
    /**
     * Loaded once by initAnimation. Each path that removes the panel cancels it first.
     */
    private Animation showAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 隐藏码流按钮
         */
        vodRelevant.setVisibility(View.GONE);
        streamLineBtn.setVisibility(View.GONE);

        // In full-screen mode the like badge is pinned to the parent's end edge. Layout params of
        // any other type are left unchanged.
        if (isFullScreen()) {
            View likeView =  likeBadgeView;
            ViewGroup.LayoutParams layoutParams = likeView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                likeView.setLayoutParams(layoutParams);
            }
        }



        // Task configs are keyed by the article id as a string, the same key finish saves under.
        // If reading the index throws, the error is logged and bitRateIndex stays 0.
        TaskAudioConfig taskConfig = APSHelper.getTaskConfig("" + articleItem.getId());

        if (taskConfig != null) {
            try {
                bitRateIndex = taskConfig.getBitRateIndex();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The adaptor wraps streamLabelList itself, so items later added to that list show up in
        // the popup without a new adaptor.
        streamLabelAdaptor = new AuidoStreamLineAdaptor(this, streamLabelList);
        audioBottomPopWin = new AudioBottomPopWin<String>(this);
        audioBottomPopWin.setItemClickListener(this);

        customViewLayout();

        // The receiver is registered before the detail request, so program and toggle broadcasts
        // are handled from creation on.
        initBroad();

        // Only the request is sent here. Its result arrives in AudioDetailCallBack, which replaces
        // articleItem and starts playback.
        audioDetailCallBack = new AudioDetailCallBack();
        newsDetailInvoker = new NewsDetailInvoker(audioDetailCallBack);
        getAudioDetail();

        // Receives replay URLs that handleItem asks for. It must exist before any REPLAY program
        // item is handled.
        livePlayBackUrlReciver = new LivePlayBackUrlReciver();
        liveMediaPlayBackInvoker = new LiveMediaPlayBackInvoker(livePlayBackUrlReciver);

        onPageStart();

        tvAnchorIcon = mRootView.findViewById(R.id.tv_author_icon);

        // Layouts without the anchor icon also skip tinting programListButton. When the icon
        // exists, that button is looked up and used without a null check.
        if (tvAnchorIcon != null) {
            Drawable shapeDrawable = ContextCompat.getDrawable(this, R.drawable.live_author_name_shape);
            int color = DefaultBgUtil.getTintColor(this);
            shapeDrawable = Utility.tintDrawable(color, shapeDrawable);
            tvAnchorIcon.setBackground(shapeDrawable);

            programListButton = mRootView.findViewById(R.id.programListButton);
            shapeDrawable = ContextCompat.getDrawable(this, R.drawable.live_chat_list_shape);
            shapeDrawable = Utility.tintDrawable(color, shapeDrawable);

            programListButton.setBackground(shapeDrawable);

            // Shows the last two characters of the author name. For example, "Alexander" shows
            // "er". Names of two characters or fewer, and empty or null names, are shown as they
            // are.
            if (!TextUtils.isEmpty(articleItem.Author) && articleItem.Author.length() > 2) {
                tvAnchorIcon.setText(articleItem.Author.substring(articleItem.Author.length() - 2));
            } else {
                tvAnchorIcon.setText(articleItem.Author);
            }
        }

        TextView tvAnchorName = mRootView.findViewById(R.id.tv_anchor_name);
        tvAnchorName.setText(articleItem.Author);

        TextView textView = (TextView) Utility.findViewById(mRootView, R.id.tv_live_statue);
        // The replay mark is stored per article under the key prefix plus the id. For example, id
        // 42 reads "REPLAY_MARK_FLAG42". A missing key counts as false and hides the label.
        SharedPreferences p = getSharedPreferences("REPLAY_MARK_FLAG", Context.MODE_PRIVATE);
        boolean isReplay = p.getBoolean("REPLAY_MARK_FLAG" + articleItem.getId(), false);
        if (textView != null) {
            if (!isReplay) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // With the chat room open, the label gets the rounded shape. It is mutated before
                // recoloring so other users of the same drawable are not recolored. Otherwise the
                // label gets a flat tint-colored background.
                if (chatRoomOpen) {
                    Drawable shapeDrawable = ContextCompat.getDrawable(this, R.drawable.live_author_name_shape);
                    shapeDrawable = shapeDrawable.mutate();
                    if (shapeDrawable instanceof GradientDrawable) {
                        int color = DefaultBgUtil.getTintColor(this);
                        ((GradientDrawable) shapeDrawable).setColor(color);
                    }
                    textView.setBackground(shapeDrawable);
                    textView.setText("回放");
                } else {
                    int color = DefaultBgUtil.getTintColor(this);
                    textView.setBackgroundColor(color);
                    textView.setText("回放");
                }
            }
        }
    }


    /**
     * A live stream has no loop mode and no previous or next track, so those controls are hidden.
     * Subclasses may override this.
     */
    protected void customViewLayout() {
        loopModeBtn.setVisibility(View.GONE);

        next_audioBtn.setVisibility(View.GONE);
        prev_audioBtn.setVisibility(View.GONE);
    }

    @Override
    public void toggle() {
        // Called through the ToggleHandle registered in initBroad when a "ToggleAction" broadcast
        // arrives. It forwards to apsKit.toggle.
        apsKit.toggle();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when finish has not already done so. The flag is cleared first so both
        // paths stay single-shot.
        if (liveReplayBroadcast != null && liveReplayBroadcast.registed) {
            liveReplayBroadcast.registed = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReplayBroadcast);
        }
        super.onDestroy();
        // Clears the listener on the shared AudioPlayer instance so it no longer points at this
        // activity after destruction.
        AudioPlayer.getInstance().setVolumeListener(null);
    }

    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null) return;
                // The study flag is "1" only when getIsStudyContent equals "1". Every other value,
                // null included, gives "0". The lambda's null check on articleItem guards this
                // late callback.
                Addintegral.addintegral(AudioLiveDetailActivity.this, articleItem.getId(), 2, "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0", articleItem);
            }
        });
    }

    /**
     * 聊天室功能，初始化聊天信息
     */

    private void initChatInfo(){
        // Called only once the user is in the group: after joining, after an "already in group"
        // error, or after creating the group.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(chatId);
        chatInfo.setType(TIMConversationType.Group);

        // Requests profiles, but the result is only logged and the ChatInfo is not changed by it.
        getImUserInfo(chatInfo);

        chatLayout.setChatInfo(chatInfo);


        chatLayout.setBackgroundColor(0xFFF4F1F4);


        chatLayout.getTitleBar().setVisibility(View.GONE);

        /**
         * 修改头像形状
         */
        chatLayout.getMessageLayout().setAvatarRadius(90);
    }
    /**
     * 聊天室功能，头像
     */
    private void getImUserInfo(ChatInfo info){
        // Asks for two profiles: the group id and the current user's chat id.
        List<String> users = new ArrayList<>();
        users.add(info.getId());
        users.add(UserInfo.getUserInfo(this).getUser_chat_id());


        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String msg) {
                Log.w(TAG,"TIMFriendshipManager onError  " + code + " " + msg);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> res) {
                Log.w(TAG,"TIMFriendshipManager onSuccess ");

            }
        });
    }

    @Override
    protected void onPaidAudio(String data) {
        // After payment the returned audio JSON replaces the article's audio. optUrl re-parses it
        // and hands the chosen stream to apsKit.
        articleItem.setAudio(data);
        optUrl();
    }

    /**
     * Parses articleItem's audio JSON. Each "PC" element adds its url and title at the same index.
     * For example, two elements with bitRateIndex 1 play the second url. cdnEncrypt is kept for
     * handleItem's URL auth. A missing or unparsable "PC" array throws, and the catch shows the
     * news-error toast.
     */
    protected void optUrl() {
        try {
            JSONObject audioObj = new JSONObject(articleItem.getAudio());
            JSONArray pcArray = audioObj.optJSONArray("PC");
            cdnEncrypt = audioObj.optString("cdnConfigEncrypt");
            // Clearing first keeps repeated calls, from onPaidAudio or onItemClick, from appending
            // duplicate entries.
            bitRateTitles.clear();
            bitRateUrls.clear();

            for (int j = 0; j < pcArray.length(); j++) {
                JSONObject object = pcArray.optJSONObject(j);
                String title = object.optString("title");
                String url_ = object.optString("url");
                bitRateUrls.add(url_);
                bitRateTitles.add(title);
            }
            // An index outside the list, such as a saved index of 2 with only two streams, leaves
            // the player unchanged and shows no message.
            if (bitRateIndex < bitRateUrls.size()) {
                MusicEntity musicEntity = new MusicEntity(articleItem.getTitle(), bitRateUrls.get(bitRateIndex));
                musicEntity.setAlbum("");
                musicEntity.setSinger("");

                apsKit.setData(musicEntity);
            }


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, R.string.noraml_newserror);
        }
    }

    @Override
    void openProgramList() {
        // Has three cases. If the list was never fetched, it shows a loading toast, inflates the
        // panel and calls showOrHide. That first showOrHide attaches the panel hidden and starts
        // the fetch, and ProgramListCallBack calls back here to show it. If the fetched list is
        // empty, only a toast appears. Otherwise the panel is shown.
        initAnimation();
        if (programListItems == null) {
            ToastUtil.showCustomView(this, R.string.isinvoke_audioprogramlist);
            initProgramList();
            showOrHide();
        } else if (programListItems.size() == 0) {
            ToastUtil.showCustomView(this, R.string.no_audioprogramlist);
        } else
            showOrHide();
    }

    /**
     * True until the first showOrHide, which does the one-time panel and fragment setup and the
     * fetch.
     */
    boolean firstOpen = true;

    void initAnimation() {
        if (showAnimation != null)
            return;
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_audio_program_animation);
    }

    void showOrHide() {
        // For audioStyle 1 the panel stops above letmeSayLayout, measured at call time. The margin
        // stays on the shared layoutParams for later opens.
        if (audioStyle == 1)
            layoutParams.bottomMargin = letmeSayLayout.getMeasuredHeight();
        if (firstOpen) {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            // The panel is attached, but hidden, before the transaction. The synchronous commit
            // below needs the R.id.audioLiveProgram container to be in the window.
            if (programView.getParent() == null) {
                programView.setVisibility(View.GONE);
                viewGroup.addView(programView, layoutParams);
            }
            firstOpen = false;
            Bundle args = new Bundle();
            args.putParcelable("data", articleItem);
            args.putBoolean("fullScreen", isFullScreen());
            // These arguments replace the ones set in initProgramList, adding the article under
            // "data".
            audioLiveProgramTable.setArguments(args);

            // The close button and a tap on the panel's background both remove the panel from its
            // parent. The panel and fragment stay in memory for the next open.
            audioLiveProgramTable.setOnCloseBtnClickListenser(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnimation.cancel();
                    ViewGroup viewGroup = (ViewGroup) programView.getParent();
                    viewGroup.removeView(programView);
                }
            });
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.audioLiveProgram, audioLiveProgramTable);
            transaction.show(audioLiveProgramTable);
            // Runs the transaction at once, even after the activity's state has been saved, so the
            // fragment is in place before the fetch result arrives.
            transaction.commitNowAllowingStateLoss();
            programView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnimation.cancel();
                    ViewGroup viewGroup = (ViewGroup) programView.getParent();
                    viewGroup.removeView(programView);
                }
            });
            // The result goes to ProgramListCallBack, which fills the table and calls
            // openProgramList again.
            getProgramList();
        } else {
            // On later opens the panel is detached from any parent and then added again to the
            // decor view, so it sits on top. The animation is reset so it plays from the start
            // each time.
            ViewGroup viewGroup = (ViewGroup) programView.getParent();
            if (viewGroup != null)
                viewGroup.removeView(programView);
            programView.setVisibility(View.VISIBLE);
            viewGroup = (ViewGroup) getWindow().getDecorView();
            if (programView.getParent() == null) {
                viewGroup.addView(programView, layoutParams);
            }
            showAnimation.reset();
            programView.startAnimation(showAnimation);
        }
    }

    /**
     * Creates the fragment and panel only once. It resets programListItems to null so
     * openProgramList treats the list as not yet fetched.
     */
    protected void initProgramList() {
        if (programView == null) {
            programListItems = null;
            audioLiveProgramTable = new AudioLiveProgramTable();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fullScreen", isFullScreen());
            audioLiveProgramTable.setArguments(bundle);
            programView = LayoutInflater.from(this).inflate(R.layout.aappfactory_audioliveprogram_popwin, null);
        }
    }

    /**
     * Listens for "PlayAction" and "ToggleAction" through LocalBroadcastManager, which delivers
     * only broadcasts sent inside this app's process. Setting registered to true lets finish and
     * onDestroy know to unregister.
     */
    protected void initBroad() {
        liveReplayBroadcast = new LiveReplayBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayAction");
        intentFilter.addAction("ToggleAction");
        liveReplayBroadcast.registed = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(liveReplayBroadcast, intentFilter);
        liveReplayBroadcast.liveReplayHandle = this;
        liveReplayBroadcast.setToggleHandle(this);
    }

    @Override
    public void onBackPressed() {
        /**
         * 节目单打开时处理back键
         */
        if (programView != null && programView.getParent() != null && programView.getVisibility() == View.VISIBLE) {
            showAnimation.cancel();
            ViewGroup viewGroup = (ViewGroup) programView.getParent();
            viewGroup.removeView(programView);
        } else
            super.onBackPressed();
    }

    /**
     * Applies only in half-screen mode. A live stream shows no replay label, play position or
     * total length.
     */
    @Override
    protected void initHalfScreenView() {
        if (isFullScreen())
            return;
        super.initHalfScreenView();
        TextView textView = (TextView) Utility.findViewById(mRootView, R.id.tv_live_statue);
        textView.setVisibility(View.GONE);
        currentPlayPosition.setVisibility(View.GONE);
        totoalLength.setVisibility(View.GONE);
    }

    /**
     * In full-screen mode, or with the chat room open, the base paid views are used. Otherwise
     * only the program button is returned.
     */
    @Override
    protected List<View> getPaidViews() {
        if (isFullScreen())
            return super.getPaidViews();
        /**
         * 聊天室功能，判断是否开启
         */
        if (chatRoomOpen) {
            return super.getPaidViews();
        }
            List<View> views = new ArrayList<View>();
            views.add(programBtn);
            return views;
    }

    /**
     * After super.finish, playing audio keeps going in the floating window. If a task is playing,
     * its bit-rate index is saved under the article id for the next onCreate. When nothing plays,
     * the news window is hidden. Both invokers are then destroyed and nulled, and the receiver is
     * unregistered unless onDestroy already did it.
     */
    @Override
    public void finish() {
        super.finish();
        if (apsKit.isPlaying()) {
            if (apsKit.isTaskPlaying()) {
                TaskAudioConfig taskAudioConfig = new TaskAudioConfig(false, 0, bitRateIndex);
                APSHelper.saveTaskConfig("" + articleItem.getId(), taskAudioConfig);
            }
            sendShowFloaWinMsg();
        } else {
            KillMusicUtils.hideReadNewsWin();
        }
        if (liveProgramListInvoker != null)
            liveProgramListInvoker.destory();
        liveProgramListInvoker = null;
        if (newsDetailInvoker != null)
            newsDetailInvoker.destory();
        newsDetailInvoker = null;
        if (liveReplayBroadcast != null && liveReplayBroadcast.registed) {
            liveReplayBroadcast.registed = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(liveReplayBroadcast);
        }
    }

    /**
     * Skipped once the activity is finishing. Without a catalog the catid is sent as an empty
     * string.
     */
    protected void getAudioDetail() {
        if (isFinish) {
            return;
        }
        String catid = catalogItem != null ? catalogItem.getCatid() : "";
        newsDetailInvoker.getArticleById(articleItem.getId() + "", catid);
    }

    /**
     * The callback and invoker are created on the first call only. Later calls reuse them for new
     * requests.
     */
    protected void getProgramList() {
        if (programListCallBack == null) {
            programListCallBack = new ProgramListCallBack();
            liveProgramListInvoker = new VideoLiveProgramListInvoker(programListCallBack);
        }
        liveProgramListInvoker.getLiveVideoProgramList(articleItem);
    }

    /**
     * For a REPLAY item, the start and end times are parsed into epoch milliseconds and the auth
     * mode is derived from cdnEncrypt and the configured key and iv. A playback URL is then
     * requested, with an empty code when the mode is null. For a LIVE item, the time range is
     * reset to 0 and the live url restarts. Other states are ignored, and parse errors are only
     * logged.
     */
    @Override
    public void handleItem(ProgramListItem videoWeekItem) {
        try {
            if (ProgramListItem.GuideItemState.REPLAY == ProgramListItem.getItemState(videoWeekItem)) {
                Date startDate = DateParse.parseDate(videoWeekItem.getStarttime(), null);
                Date endDate = DateParse.parseDate(videoWeekItem.getEndtime(), null);
                AuthMode mode = URLAuth.EncrptMode(cdnEncrypt, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
                startLong = startDate.getTime();
                endLong = endDate.getTime();
                liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(
                        url, mode == null ? "" : mode.getCode(), startLong, endLong);
            } else if (ProgramListItem.GuideItemState.LIVE == ProgramListItem.getItemState(videoWeekItem)) {
                startLong = 0;
                endLong = 0;
                apsKit.resetSourceAndPlayer();
                startPlay(url, articleItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the url with the article's title and empty album and singer. apsKit.setData receives
     * it.
     */
    public void  startPlay(String url, ArticleItem articleItem) {
        MusicEntity musicEntity = new MusicEntity(articleItem.getTitle(), url);
        musicEntity.setAlbum("");
        musicEntity.setSinger("");

        apsKit.setData(musicEntity);
    }

    @Override
    protected void showStreamLine() {

        // The adaptor is set again on each show, so the popup always lists the current
        // streamLabelList.
        audioBottomPopWin.setListAdaptor(streamLabelAdaptor);
        audioBottomPopWin.show(mRootView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's position includes header rows. For example, with one header, a tap on the
        // third row gives position 2 - 1 = 1.
        int headerCount = audioBottomPopWin.audio_bottom_list.getHeaderViewsCount();
        position -= headerCount;

        String streamLabel = streamLabelList.get(position);
        // The chosen index is also saved under TAG in AppSharePreference. optUrl then switches
        // apsKit to that stream.
        bitRateIndex = position;
        HashMap<String,Object> data = new HashMap<String, Object>();
        data.put(TAG,bitRateIndex);
        AppSharePreference.saveData(TAG,data,this);
        optUrl();
    }

    /**
     * One text row per label. An existing row view is reused when the list passes one in.
     */
    class AuidoStreamLineAdaptor extends BaseAdaptor<String> {

        public AuidoStreamLineAdaptor(Context mContext, List<String> mDataList) {
            super(mContext, mDataList);
        }

        public AuidoStreamLineAdaptor(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.aappfactory_audioline_item, null);
            }
            TextView textView = (TextView) Utility.findViewById(view, R.id.audioLineItem);
            textView.setText((CharSequence) getItem(i));
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the like badge on every resume, using type 1 and the article id as a string.
        SupportKit.INSTANCE.initSupportViewState(this, 1, "" + articleItem.getId(),likeBadgeView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 添加统计采集代码
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readEnter(userInfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 添加统计采集代码
        UserInfo userInfo = UserInfo.getUserInfo(this);
        if (articleItem != null) {
            AcquisitionManager.getInstance().readExit(userInfo, "" + articleItem.getId(),
                    DomainUtil.getDomain(articleItem.getUrl()),
                    articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());

        }
    }

    /**
     * Handles the article detail response. Most of the activity's state is set up after this
     * arrives.
     */
    class AudioDetailCallBack implements DataInvokeCallBack<ArticleItemReciver> {
        @Override
        public void success(ArticleItemReciver data) {
            // A response with state false shows only the news-error toast and leaves articleItem
            // unchanged.
            if (data.state) {
                /**
                 * 聊天室功能，聊天室信息
                 */
                if (data.chatRoom != null && data.chatRoom.isOpen && chatRoomOpen) {
                    if(!UserInfo.getUserInfo(AudioLiveDetailActivity.this).isLogin()){
                        ToastUtil.show(AudioLiveDetailActivity.this,"请先进行登录");
                        AudioLiveDetailActivity.this.finish();
                        return;
                    }
                    chatId = data.chatRoom.groupId;
                    TextView audioName = mRootView.findViewById(R.id.audioName);
                    audioName.setText(data.articleItem.getTitle());
                    chatLayout = findViewById(R.id.chat_layout);
                    chatLayout.initDefault();
                    // Joining is tried first. On success initChatInfo runs. On failure the group
                    // is created with chatId as its id and the article title as its name, and
                    // initChatInfo runs once creation succeeds. A creation failure is only logged.
                    TIMGroupManager.getInstance().applyJoinGroup(chatId, "some reason", new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "applyJoinGroup err code = " + code + ", desc = " + desc);

                                /**
                                 * 若未创建群，则先创建群
                                 * 10013：ERR_ALREADY_IN_GROUP  您已经是群成员
                                 */
                                if (code == 10013) {
                                    initChatInfo();
                                }else {
                                    //创建群
                                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ALChatRoom", data.articleItem.getTitle());
                                    param.setGroupId(chatId);
                                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                                        @Override
                                        public void onError(int i, String s) {
                                            Log.e(TAG, "创群 onError" + s);
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            Log.e(TAG, "创群 onSuccess");
                                            initChatInfo();

                                        }
                                    });
                                }
                        }

                        @Override
                        public void onSuccess() {
                            Log.i(TAG,"applyJoinGroup success");
                            initChatInfo();
                        }
                    });

                    /*
                     聊天室功能
                     图片按钮通过反射准备InputMoreFragment并调用startSendPhoto方法
                     */
                    final InputLayout inputLayout = chatLayout.getInputLayout();
                    // The first measured chat height becomes the reference. At half that height or
                    // less the author bar is hidden. For example, with a reference of 1200, a
                    // height of 500 hides the bar and 700 shows it.
                    chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener stays registered, so this block runs on every layout
                            // pass.

                            if (lastInputLayoutHeight <= 0) {
                                lastInputLayoutHeight = chatLayout.getMeasuredHeight();
                            }
                            View view = findViewById(R.id.topAuthorLayout);
                            if (chatLayout.getMeasuredHeight() > lastInputLayoutHeight/2) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                    });

                    inputLayout.setBackgroundColor(Color.WHITE);
                    final ImageView imageView = inputLayout.findViewById(R.id.voice_input_switch);
                    /**
                     * 更换图像
                     */
                    imageView.setImageResource(R.drawable.send_image);

                    // The send button is removed from the layout but its reference is kept.
                    // performClick still runs its click listener, so the IME send action can use
                    // it.
                    final View sendButtonView  = inputLayout.findViewById(R.id.send_btn);
                    ViewGroup viewGroup = (ViewGroup) sendButtonView.getParent();
                    viewGroup.removeView(sendButtonView);
                    final EditText editText = (EditText) inputLayout.findViewById(R.id.chat_message_input);

                    if (editText != null) {
                        // Single-line text input with a "发送" send action, so the keyboard shows a
                        // send key instead of a newline.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
                        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    }
                    editText.setHint("说点什么吧...");
                    editText.setGravity(Gravity.CENTER_HORIZONTAL);
                    editText.setBackgroundResource(R.drawable.audio_chat_input_bg);
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The Enter key and the keyboard's send action are handled. Enter's
                            // key-up sends the message and closes the keyboard. Its key-down is
                            // consumed too, so a single press sends once and adds no line break.
                            if (event != null) {
                                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {

                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        sendButtonView.performClick();
                                        hideKeyBroad();
                                        return true;
                                    } else {
                                        return true;
                                    }
                                }
                            } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                                sendButtonView.performClick();
                                hideKeyBroad();
                                return true;
                            }
                            return false;
                        }
                    });

                    // The image button reaches private members of the chat input layout through
                    // reflection. It reads mInputMoreFragment and, when that is null, adds a new
                    // fragment without a view and writes it back. It then calls startSendPhoto. If
                    // those member names change, a tap only prints a stack trace.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Class cls = inputLayout.getClass();
                                Field field = cls.getDeclaredField("mInputMoreFragment");
                                field.setAccessible(true);
                                InputMoreFragment inputMoreFragment = (InputMoreFragment) field.get(inputLayout);
                                if (inputMoreFragment == null) {
                                    inputMoreFragment = new InputMoreFragment();
                                    getSupportFragmentManager().beginTransaction().add(inputMoreFragment, "inputMoreFragment").commit();
                                    field.set(inputLayout, inputMoreFragment);
                                }

                                Method method = cls.getDeclaredMethod("startSendPhoto");
                                method.setAccessible(true);
                                method.invoke(inputLayout);

                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The face button is reused as a share button that calls moreClicked.
                    final ImageView shareImage = inputLayout.findViewById(R.id.face_btn);
                    shareImage.setImageResource(R.drawable.chat_live_share_ico);
                    shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moreClicked();
                        }
                    });

                    // Tapping the input puts both replaced icons back, in case the chat layout
                    // changed them.
                    View editTextView = inputLayout.findViewById(R.id.chat_message_input);
                    editTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageView.setImageResource(R.drawable.send_image);
                            shareImage.setImageResource(R.drawable.chat_live_share_ico);
                        }
                    });

                    /**
                     * 更换分享图片
                     */
                    mTitlebar_More.normalImg = ContextCompat.getDrawable(AudioLiveDetailActivity.this, R.drawable.appfactory_top_more_img);
                    mTitlebar_More.pressImg = ContextCompat.getDrawable(AudioLiveDetailActivity.this, R.drawable.appfactory_top_more_img);
                    mTitlebar_More.updateEffDrawable();

                    int color = Color.parseColor(getContent_show_top_color());
                    mTitlebar_More.setTint(color, color);
                }

                // This runs while articleItem is still the item the activity was opened with,
                // unless that item came from component 1.
                if (articleItem != null && articleItem.getFromComponent() != 1) {
                    setNewsTitle();
                }
                // The response's article replaces the opened one. The current showSwitch and
                // chatRoomOpen are copied onto it, chatRoomOpen as 1 or 0.
                articleItem = data.articleItem;
                articleItem.setmShowSwitch(showSwitch);
                articleItem.chatRoomOpen = chatRoomOpen ? 1 : 0;
                // The like button appears only when the article's tag flag is 1 and the server
                // config enables support with a value above 0.
                openLikeBtn = articleItem != null && articleItem.getTagsflag() == 1 &&
                        AppFactoryGlobalConfig.getAppServerConfigInfo(AudioLiveDetailActivity.this).getOtherFunction() != null &&
                        AppFactoryGlobalConfig.getAppServerConfigInfo(AudioLiveDetailActivity.this).getOtherFunction().getSupport() > 0;
                if (openLikeBtn) {
                    likeBadgeView.setVisibility(View.VISIBLE);
                } else {
                    likeBadgeView.showBadgeText(false);

                    likeBadgeView.setVisibility(View.GONE);
                }

                UserRecommend.addItemKeyWord(articleItem, AudioLiveDetailActivity.this);
                // The comment badge shows the count. A count of 0 hides its text entirely.
                commentsBadgeView.setBadgeText(articleItem.getCommentCount() + "");
                if (articleItem.getCommentCount() > 0) {
                    commentsBadgeView.showBadgeText(true);
                } else {
                    commentsBadgeView.showBadgeText(false);
                    commentsBadgeView.setBadgeTextViewGone();
                }
                setArgs();
                // An article without a goods id is free and plays at once through optUrl.
                // Otherwise normalPayUtil decides, and payment leads to onPaidAudio.
                if (TextUtils.isEmpty(articleItem.getGoodsID())) {
                    normalPayUtil.showPaidView();
                    optUrl();
                } else {
                    normalPayUtil.judgeShowPayView(articleItem);
                }
                // The integral counter and medal statistics start after each successful detail
                // load.
                startAddIntegralCounter();
                //勋章统计
                AddMedalStatistics.addMedalStatistics(AudioLiveDetailActivity.this);
            } else {
                ToastUtil.show(AudioLiveDetailActivity.this, R.string.noraml_newserror);
            }
        }

        @Override
        public void fault(Object errormsg) {
            ToastUtil.show(AudioLiveDetailActivity.this, R.string.noraml_newserror);
        }
    }

    /**
     * Stays 0 until the first global layout pass records the chat layout's height as the
     * reference.
     */
    int lastInputLayoutHeight = 0;
    /**
     * The program panel fills the decor view, apart from any bottom margin set in showOrHide.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    /**
     * Plays a replay URL only when the response state is true and "data" has a non-empty "url". A
     * missing URL shows an error toast. A false state does nothing.
     */
    class LivePlayBackUrlReciver implements DataInvokeCallBack<BaseMessageReciver> {
        @Override
        public void success(BaseMessageReciver data) {
            Log.w(TAG, "LivePlayBackUrlReciver success");
            if (data.state) {
                JSONObject jsonObject = data.orginData.optJSONObject("data");
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("url"))) {
                    String url = jsonObject.optString("url");
                    apsKit.resetSourceAndPlayer();
                    startPlay(url, articleItem);
                } else
                    ToastUtil.show(AudioLiveDetailActivity.this, R.string.getplaybackurlerror);
            }
        }

        @Override
        public void fault(Object errormsg) {
            Log.w(TAG, "LivePlayBackUrlReciver fault");
            ToastUtil.show(AudioLiveDetailActivity.this, R.string.getplaybackurlerror);
        }
    }

    /**
     * A null list becomes an empty one. An empty list shows a toast and stops without reopening
     * the panel. Otherwise the table gets the data and openProgramList shows the panel.
     */
    class ProgramListCallBack implements DataInvokeCallBack<LiveProgramListReciver> {
        @Override
        public void success(LiveProgramListReciver data) {
            programListItems = data.programListItems;
            if (programListItems == null) {
                programListItems = new ArrayList<>();
            }
            if (programListItems.size() == 0) {
                /**
                 * 没有节目单数据
                 */
                ToastUtil.showCustomView(AudioLiveDetailActivity.this, R.string.no_audioprogramlist);
                return;
            }
            if (audioLiveProgramTable != null)
                audioLiveProgramTable.success(data);
            try {
                // Reads the week at the table's middle index. Any exception here is only logged,
                // so openProgramList below still runs.
                LiveProgramListReciver.ProgramWeekItem programWeekItem = programListItems.get(audioLiveProgramTable.middle);
                if (programWeekItem != null && programWeekItem.programList != null) {
                    for (int i = 0; i < programWeekItem.programList.size(); i++) {
                        ProgramListItem videoWeekItem = programWeekItem.programList.get(i);
                        if (ProgramListItem.getItemState(videoWeekItem).equals(ProgramListItem.GuideItemState.LIVE)) {
                            DateParse.getDate(0, 0, 0, 0, videoWeekItem.getStarttime(), null, "HH:mm");
                            DateParse.getDate(0, 0, 0, 0, videoWeekItem.getEndtime(), null, "HH:mm");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            openProgramList();
        }

        @Override
        public void fault(Object errormsg) {
            // The list is made non-null on failure. openProgramList then shows the "no program
            // list" toast instead of starting another fetch.
            if (programListItems == null)
                programListItems = new ArrayList<>();
            Log.w(TAG, "get audio live programlist failed:" + errormsg);
            openProgramList();
        }
    }

}
