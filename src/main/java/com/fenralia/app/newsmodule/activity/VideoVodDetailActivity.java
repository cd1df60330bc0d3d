/*
 * Shows one video-on-demand article: it builds the article and catalog from a deep-link Uri or
 * from intent extras, sets up the XPlayer, and asks the server for the article's details. On
 * success it turns the article's video JSON into bit-rate entries for the player and attaches a
 * VideoVodDetailFragment below the player, once only. Playback, seek, speed and full-screen events
 * become interaction reports through TXReportManager, and static position fields carry values from
 * one callback to the next. The play position is stored per article id through VideoSeekKit and
 * becomes the pending seek the next time the article opens. Finishing while audio-only playback
 * runs first hands the stream to background audio and a floating window, then removes the fragment
 * and releases the player.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.MusicEntity;
import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.jaeger.library.StatusBarUtil;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.IntegralConfig;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.NotifyMicroEvent;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoVodDetailFragment;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker;
import com.fenralia.app.newsmodule.utils.DisplayCutoutManager;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.newsmodule.utils.share.OnScreenShotListener;
import com.fenralia.app.newsmodule.utils.share.PosterShareWrap;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.utils.DeviceUtils;
import com.utils.NetUtils;
import com.utils.UriTool;
import com.utils.read.AudioFloatManager;
import com.zalsatia.media.player.XPlayer;
import com.zalsatia.media.player.utils.FrameBimapKit;
import com.zalsatia.media.player.utils.OnPlayerActionListener;
import com.zalsatia.media.player.utils.VirtualDanmakuKit;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;
import com.zalsatia.media.player.utils.XVideoSpeed;
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager;
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class VideoVodDetailActivity extends StyleSetActivity implements OnScreenShotListener {
	/**
	 * Passed to the player's auto-play in setPlayerView, and while it is true onCreate also stops
	 * background audio through KillMusicUtils.
	 */
	protected boolean isAutoPlay=true;
	private Long launchTimeLong=0L;
	/**
	 * These are static, so one value is shared by every instance. onPlayStateChanged sets them and
	 * the reports divide their difference by 1000; for example a start of 12000 and a stop of
	 * 42000 report "30".
	 */
	public static long startPosition;
	public static long stopPosition;
	public static long videoDuration;

	/**
	 * dragBeforePosition is taken in onSeekTo and dragAfterPosition on STATE_BUFFERED; both are
	 * formatted into the drag report.
	 */
	public static long dragBeforePosition;
	public static long dragAfterPosition;
	long mTyReportStartTime = 0;
	long mTyReportEndTime = 0;
	/**
	 * Holds the direction of the last seek from onSeekTo and picks the forward or backward label
	 * for the drag report.
	 */
	private boolean isForwardComplate = false;
	/**
	 * Set on playback completion; it fills the completed flag of the pause report and of the exit
	 * report.
	 */
	private boolean isCompleted = false;

    /**
     * Taken from the article the screen was opened with and copied onto the article fetched in
     * success, so the switch outlives the replacement.
     */
    ShowSwitch showSwitch;
	/**
	 * Both are created only in getCommentData, which runs only when DeviceUtils.isCus is true.
	 */
	protected CommentListCallBack mCommentListCallBack;
	protected CommentListDataInvoker commentListInvoker;

	@Override
	protected void onCreate(Bundle savedInstance) {
		// Set before super.onCreate so the flag is already true while the base class runs its
		// onCreate.
		isCommentDialog = true;
		super.onCreate(savedInstance);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// With a Uri the article is built from the articleid, title and cname query parameters;
		// without one it comes from the "catalog" and "data" extras.
		if(uri != null){
			isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
			String articleid = uri.getQueryParameter("articleid");
			String title = uri.getQueryParameter("title");
			String cname = uri.getQueryParameter("cname");
			uri.getQueryParameter("tag");

			catalogItem = new CatalogItem();
			catalogItem.setCatname(cname);
			articleItem = new ArticleItem();
			// setTitle runs before the id is parsed, so a missing or non-numeric articleid makes
			// Long.valueOf throw but still leaves the title set; the id stays at its default.
			try {
				articleItem.setTitle(title);
				articleItem.setId(Long.valueOf(articleid));
			}catch (Exception e){
			}
		}else{
			catalogItem = getIntent().getParcelableExtra("catalog");
			articleItem = getIntent().getParcelableExtra("data");
			if(this.articleItem == null){
				// Extras without a parcelable "data" item are parsed field by field from the
				// intent.
				articleItem = ArticleItem.praseIntentDataToArticleItem(getIntent(),5);
			}
		}
		if(articleItem!=null){
			showSwitch = articleItem.getmShowSwitch();
		}
		// Guarantees a non-null catalog for setNewsTitle, initDetailFragment and startReadNews.
		if(catalogItem == null){
			catalogItem = new CatalogItem();
		}
		loadingView = findViewById(R.id.mLoadingView);
		initStateView();
		// A retry starts a new request only when there is a network and the state view is not
		// already loading; with no network the dialog is shown instead. delayClickable blocks
		// quick repeated taps.
		if(retryTips!=null){
			retryTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickUtils.delayClickable(v);
					if (hasNetWork){
						if (currentState!="loading"){
							showStateView("loading",false);
							getVideoDetail();
						}
					}else{
						showNetWorDialog();
					}
				}
			});
		}
		// The loading view follows the same retry rule as retryTips, so a tap on either one
		// reloads.
		if(loadingView!=null){
			loadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickUtils.delayClickable(v);
					if (hasNetWork){
						if (currentState!="loading"){
							showStateView("loading",false);
							getVideoDetail();
						}
					}else{
						showNetWorDialog();
					}
				}
			});
		}

		vodBottomContent = Utility.findViewById(mRootView, R.id.vodBottomContent);
		broccoliLayout = (LinearLayout) Utility.findViewById(mRootView, R.id.broccoliLayout);
		// Three skeleton rows show until hiddBroccoliLayout hides them; a content_list of "1"
		// picks layout_broccoli21, any other value picks layout_broccoli22.
		if ("1".equals(serverAppConfigInfo.getContent_list())) {
			for (int i = 0; i < 3; i++) {
				View placeholder = LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null);
				broccoliLayout.addView(placeholder);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				View placeholder = LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null);
				broccoliLayout.addView(placeholder);
			}
		}

		// Orientation switching is enabled, and the thumbnail is hidden on both the prepare view
		// and the complete view; the poster is set on its own just below.
		mBaiduPlayer = (XPlayer) Utility.findViewById(mRootView, R.id.mBaiduPlayer);
		mBaiduPlayer.getController().getControllerInstance().setEnableOrientation(true);
		mBaiduPlayer.setRelease(false);
		mBaiduPlayer.getPrepareView().setVisibleThumb(false);
		mBaiduPlayer.getCompleteView().setVisibleThumb(false);


        // The title "more" button stays visible if the detail config contains either
        // collection_button or share_button; it is hidden only when both are absent.
        LinkedHashSet<String> titleMoreViewItem = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        if(!titleMoreViewItem.contains("collection_button")&&!titleMoreViewItem.contains("share_button")) {
            mBaiduPlayer.getTitleView().hideTitleMoreView();
            mBaiduPlayer.getErrorView().hideTitleMoreView();
        }
		// The same device check decides the player factory here, and later the audio switch
		// button, the danmaku and the comment fetch.
		if (DeviceUtils.isCus(this)) {
			mBaiduPlayer.setPlayerFactory(ExoMediaPlayerFactory.create());
		}
		// Restores the position saved for this article id; addViewHistory and
		// deleteHistoryPosition use the same key string.
		if(articleItem!=null) mBaiduPlayer.setPendingSeek(VideoSeekKit.getHisSeek(""+articleItem.getId()));
		if(articleItem!=null && !TextUtils.isEmpty(articleItem.getLogo())){
			mBaiduPlayer.setPoster(ImageKitKt.buildUrl(3,articleItem.getLogo()), ContextCompat.getDrawable(this,R.drawable.cctv7_loading_img));
		}
		if (DeviceUtils.isCus(this)) {
			mBaiduPlayer.showSwitchAudioBtn();
			mBaiduPlayer.setDanmukuSwitchViewState(true, true);
			setTestDanma();
		} else {
			mBaiduPlayer.hideDanMu();
		}
		tvLetmeSay.setText("我来说几句");
		setPlayerView();
		// Without an article the screen stops after the layout setup: no fragment, no detail
		// request and no reports.
		if(articleItem==null) return;
		// The fragment is only created here; initDetailFragment attaches it after data arrives.
		fragment = new VideoVodDetailFragment();
		if (isAutoPlay) KillMusicUtils.stopAPS(this);
		getVideoDetail();
		setNewsTitle();
		onPageStart();
		this.showPageTransition();
		DisplayCutoutManager cutoutManager = new DisplayCutoutManager(this);
		cutoutManager.set(1);

		if (DeviceUtils.isCus(this)) {
			getCommentData();
		}
		judgeInteval();
		AddMedalStatistics.addMedalStatistics(this);

		// When offline the intent's own article fills the fragment and the player right away, so
		// the page has content even though the detail request will fail.
		if(!NetUtils.isNetConnection(this)){
			ArticleItemReciver articleItemReciver = new ArticleItemReciver();
			articleItemReciver.articleItem = articleItem;
			if(hadAdded==true){
				fragment.setArticleItem(articleItem);
			}
			initDetailFragment(articleItemReciver,true);
			hiddBroccoliLayout();
			setVideoContent(articleItem.getVideo());
		}
	}

	/**
	 * Scans enableList1 for the value 8; a match turns on openInteval and copies
	 * videoLeastDuration1 into timeInteval. A null config or an empty list leaves them at false
	 * and 0.
	 */
	private void judgeInteval() {
		IntegralConfig integralConfig = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig;
		config = integralConfig;
		if(integralConfig==null||config.enableList1==null||config.enableList1.size()==0){
		}else{
			for(int i=0;i<config.enableList1.size();i++){
				if(config.enableList1.get(i)==8){
					openInteval = true;
					timeInteval = config.videoLeastDuration1;
				}
			}
		}
	}

	/**
	 * Requests page 1 of this article's comments for the current user; CommentListCallBack turns
	 * the results into danmaku.
	 */
	private void getCommentData() {
		mCommentListCallBack = new CommentListCallBack();
		commentListInvoker = new CommentListDataInvoker(mCommentListCallBack);

		commentListInvoker.getAllCommentList(1, "" + articleItem.getId(), UserInfo.getUserInfo(this).getUserid());
	}


	@Override
	public void onScreenShot() {
		// Only acts in full screen: it leaves full screen first, then after 400 ms captures the
		// frame and shows the share panel. Any exception is printed and dropped.
		if (mBaiduPlayer.isFullScreen()) {
			//退出全屏
			mBaiduPlayer.getController().toggleFullScreen();

			//延迟截图事件
			mBaiduPlayer.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bmp = mBaiduPlayer.doScreenShot();
						Object share = shareWrap.getShare();
						shareWrap.show(mRootView);
						if (share instanceof PosterShareWrap) {
							((PosterShareWrap) share).sharScreenShot(bmp);
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			},400);

		}

	}


    /**
     * Each comment's content becomes one danmaku item on a new VirtualDanmakuKit bound to the
     * player.
     */
    private void setDanma(List<NewsCommentItem> commentList) {
		VirtualDanmakuKit virtualDanmakuKit = new VirtualDanmakuKit(this, mBaiduPlayer);
		for (int i = 0; i < commentList.size(); i++) {
			NewsCommentItem newsCommentItem = commentList.get(i);
			virtualDanmakuKit.addDanma(newsCommentItem.getContent(), false);
		}
	}

	/**
	 * Adds a fixed list of lines as danmaku; onCreate calls it only when DeviceUtils.isCus is
	 * true.
	 */
	private void setTestDanma() {
		VirtualDanmakuKit virtualDanmakuKit = new VirtualDanmakuKit(this, mBaiduPlayer);
		virtualDanmakuKit.addDanma("中国，你是我的骄傲", false);

		//弹幕测试
		virtualDanmakuKit.addDanma("厉害了我的国", false);
		virtualDanmakuKit.addDanma("人民的国家，伟大的民族", false);
		virtualDanmakuKit.addDanma("中国有力量，人民有信仰", false);
		virtualDanmakuKit.addDanma("很庆幸生活在一个和平伟大的年代，感谢祖国感谢党", false);

		virtualDanmakuKit.addDanma("致敬", false);
		virtualDanmakuKit.addDanma("致敬", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("致敬", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("致敬", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("祝福祖国", false);
		virtualDanmakuKit.addDanma("致敬", false);
	}

	/**
	 * Continues the video as background audio from the player's current position, using
	 * lastPlayUrl, the last bit-rate path from setVideoContent. It returns at once if no path was
	 * added yet, then shows the floating window with the article and catalog.
	 */
	private void startReadNews() {
		if (TextUtils.isEmpty(lastPlayUrl)) return;
		TXReportManager.getInstance().voice_read(articleItem);
		articleItem.setText_audio_url(lastPlayUrl);
		MusicEntity entity = new MusicEntity(articleItem.getTitle() + "", lastPlayUrl);
		APSHelper.play(this, articleItem.getId() + "", entity, mBaiduPlayer.getCurrentPosition());

		AudioFloatManager.Companion.getInstance(this).setArticle(articleItem);
		AudioFloatManager.Companion.getInstance(this).setCatalogItem(catalogItem);
		AudioFloatManager.Companion.getInstance(this).show();
	}


	/**
	 * The height follows a 16:9 ratio of the screen width; for example 1080 px wide gives
	 * (int)(1080 / 1.777…) = 607.
	 */
	private void setPlayerView() {
		this.mBaiduPlayer.setAutoPlay(isAutoPlay);
		ViewGroup.LayoutParams layoutParams = mBaiduPlayer.getLayoutParams();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float ratio = 16f / 9;
		int w = dm.widthPixels;
		layoutParams.height = (int) (w / ratio);
		mBaiduPlayer.setLayoutParams(layoutParams);

		mBaiduPlayer.setOnTitleMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (mBaiduPlayer.isFullScreen()) {
						mBaiduPlayer.getController().getControllerInstance().hide();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new ShareWrap is built on every tap, and this activity is set as its
				// screenshot listener so onScreenShot can reach the same shareWrap.
				shareWrap = new ShareWrap(VideoVodDetailActivity.this, false);
				shareWrap.setShowFunction(true);
				shareWrap.init(articleItem, new CatalogItem());
				shareWrap.getShare().setOnScreenShotListener(VideoVodDetailActivity.this);
				shareWrap.show(mRootView);
			}
		});
	}



	public ArticleItem getArticleItem() {
		return articleItem;
	}

	/**
	 * Values 0 to 3 of the config's base pick the title source; any other value leaves the title
	 * unchanged.
	 */
	protected void setNewsTitle()
	{
		int base = serverAppConfigInfo.getBase();
		if (base==0){
			setFrameTypeTitle();
		}else if(base==1){
			setTitle(catalogItem != null ? catalogItem.getCatname() : "");
		}else if (base==2){
			setTitle(articleItem != null ? articleItem.getTitle() : "");
		}else if (base==3){
			setTitle("");
		}
	}

    @Override
    public void onBackPressed() {
	    // Leaving full screen or closing the share panel uses up the back press; the activity
	    // finishes only when neither applies.
	    boolean needDispatch = false;
        if (mBaiduPlayer != null && mBaiduPlayer.isFullScreen()) {
            needDispatch = true;
			mBaiduPlayer.onBackPressed();
        }
        if ( shareWrap != null&& shareWrap.isShowing() ) {
			needDispatch = true;
	        shareWrap.dismiss();
        }
		if ( needDispatch ){
			return;
		}
        super.onBackPressed();
    }


    VideoVodDetailFragment fragment;
    View vodBottomContent;
    public XPlayer mBaiduPlayer;
    LinearLayout broccoliLayout;
    public ShareWrap shareWrap;

    @Override
    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    protected void onPause() {
        // Read before super.onPause. It is true only when the state at pause is 4, and onResume
        // and restorePause then skip resume().
        isPlayBeforePause = mBaiduPlayer != null && mBaiduPlayer.getPlayStateAtLifecycleOwnerPause() == 4;
	    super.onPause();
    	// When the activity is not finishing, this marks isGoOtherPage for onResume and saves the
    	// position. If the comment view was open, playback restarts when the state at pause was 1,
    	// 2 or 3.
    	if (mBaiduPlayer != null && !isFinish) {
		    isGoOtherPage = true;
            saveViewHistory();
            if ( commentIsOpen ) {
	            commentIsOpen = false;
            	if ( mBaiduPlayer.getPlayStateAtLifecycleOwnerPause() == 3
			            || mBaiduPlayer.getPlayStateAtLifecycleOwnerPause() == 1
			            || mBaiduPlayer.getPlayStateAtLifecycleOwnerPause() == 2 ) {
		            mBaiduPlayer.start();
	            }
            }
        }
    }

	/**
	 * Runs on the main thread through EventBus: a play event resumes unless isPlayBeforePause is
	 * set, and any other event pauses.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void restorePause(NotifyMicroEvent event) {
    	if ( mBaiduPlayer != null ) {
		    if ( event.getPlay() ) {
		    	if ( !isPlayBeforePause ) {
		    		mBaiduPlayer.resume();
			    }
		    } else {
			    mBaiduPlayer.pause();
		    }
	    }
	}

    /**
     * Called from finish, possibly after the permission dialog. The position is saved before
     * release(), the fragment is removed at once even after state saving, and the frame kit's task
     * is cancelled and its observer removed.
     */
    public void realFinish() {
	    super.finish();
	    if (articleItem != null) {
		    if (mTyReportStartTime > 0) mTyReportEndTime = System.currentTimeMillis();
	    }
	    if (readStatusInvoker != null) {
		    readStatusInvoker.destory();
	    }
	    readStatusInvoker = null;
		if (mBaiduPlayer != null) saveViewHistory();
		try {
			if (fragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.commitNowAllowingStateLoss();
			}
		} catch (Exception ignored) {}
	    if (mBaiduPlayer != null) {
	    	FrameBimapKit frameBimapKit = mBaiduPlayer.getFrameBimapKit();
	    	if ( frameBimapKit != null ) {
	    		frameBimapKit.cancelTask();
	    		getLifecycle().removeObserver(frameBimapKit);
			    Class<?> clazz = FrameBimapKit.class;
			    try {
				    // Clears the kit's "context" field by reflection so the kit no longer holds
				    // this activity; any reflection failure is ignored.
				    Field declaredField = clazz.getDeclaredField("context");
				    declaredField.setAccessible(true);
				    declaredField.set(frameBimapKit, null);
			    } catch (Exception ignored) { }
		    }
		    mBaiduPlayer.release();
	    }
    }
    @Override
    public void finish() {
    	// Counts as playing only when the player is playing in audio mode; in every other case the
    	// activity finishes at once.
    	boolean hasPlay;
	    if (mBaiduPlayer == null) {
		    hasPlay = false;
	    } else {
	    	hasPlay = mBaiduPlayer.isPlaying() && mBaiduPlayer.isAudioPlay();
	    }
        if ( hasPlay ) {
	        // With the floating-window permission, audio hands over at once; otherwise the user is
	        // asked, audio starts only if the permission is granted, and the activity finishes
	        // either way.
	        if (PermissionUtils.checkPermission(this)) {
		        startReadNews();
	            realFinish();
	        } else {
		        AudioFloatManager.showPermissionAsk(this, new OnPermissionResult() {
			        @Override
			        public void permissionResult(boolean granted) {
				        if (granted) {
					        startReadNews();
				        }
				        realFinish();
			        }
		        });
	        }
        } else {
	        realFinish();
        }
    }

    //刷新状态栏颜色
	@Override
	public void refreshStatusBarColor() {
		// Black status bar with dark mode, matching getStatusBarColor.
		StatusBarUtil.setColorNoTranslucent(this, 0xff000000);
		StatusBarUtil.setDarkMode(this);
	}

	@Override
	public boolean getBarTextColorIsDefault() {
		return false;
	}

	@Override
	public int getStatusBarColor() {
		return 0xff000000;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.aappfactory_activity_videovod_detail;
	}

	@Override
	public boolean showTitleBar() {
		return false;
	}

	@Override
	public void noNetwork() {

	}

	@Override
	public boolean isShowNetWorDialog() {
		return false;
	}

	/**
	 * Called from setVideoContent once bit rates exist. It hooks the pending-player change, the
	 * play-state reports and the player action reports.
	 */
	public void setVideoPlayerData() {
		mBaiduPlayer.getBottomControl().setPendingPlayerChangeListener(new PendingPlayerChangeListener() {
			@Override
			public void onPendingPlayerStateChange() {
				color(null);
			}
		});

		mBaiduPlayer.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
			@Override
			public void onPlayerStateChanged(int i) {


			}

			@Override
			public void onPlayStateChanged(int state) {
				try {
					if(state == BaseVideoView.STATE_PAUSED){
						stopPosition = mBaiduPlayer.getCurrentPosition();
						TXReportManager.getInstance().app_jhapp_content_detail_interact("停止播放视频", !isCompleted ? "否" : "是", String.valueOf((stopPosition -startPosition)/1000),
								articleItem, 0, null, null,
								null, null, null, null, PlayerUtils.stringForTime((int) startPosition), null, PlayerUtils.stringForTime((int) stopPosition));
					}else if(state == BaseVideoView.STATE_PLAYBACK_COMPLETED){
						if (!isFinish) {
							deleteHistoryPosition();
						}
						isCompleted = true;
						TXReportManager.getInstance().app_jhapp_content_detail_interact("播完视频","是",String.valueOf((videoDuration -startPosition)/1000)
								,articleItem);
					}else if(state == BaseVideoView.STATE_PLAYING){
						startPosition = mBaiduPlayer.getCurrentPosition();
						videoDuration = mBaiduPlayer.getDuration();
						TXReportManager.getInstance().app_jhapp_content_detail_interact("开始播放视频",null,null,
								articleItem,0,null,PlayerUtils.stringForTime((int) startPosition));
					}else if(state == BaseVideoView.STATE_BUFFERED){//拖动完成
						dragAfterPosition = mBaiduPlayer.getCurrentPosition();
						TXReportManager.getInstance().app_jhapp_content_detail_interact(isForwardComplate ? "拖动视频进度条（快进）" : "拖动视频进度条（快退）",null,null,
								articleItem,0,null, null,
								null, null, null, null, PlayerUtils.stringForTime((int) dragBeforePosition), PlayerUtils.stringForTime((int) dragAfterPosition));
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

		mBaiduPlayer.setOnPlayerActionListener(new OnPlayerActionListener() {
			@Override
			public void onPlayerStateChanged(int newWindowState) {
				// Only entering full screen is reported; leaving it reports nothing.
				boolean fullScreen = newWindowState == BaseVideoView.PLAYER_FULL_SCREEN;
				if (fullScreen) {
					TXReportManager.getInstance().app_jhapp_content_detail_interact("最大化视频窗口", null, null,
							articleItem);
				}

			}

			@Override
			public void onProjectionScreen() {
				TXReportManager.getInstance().app_jhapp_content_detail_interact("点击投屏", null, null,
						articleItem);
			}

			@Override
			public void onSpeedChange(XVideoSpeed beforeSpeed, XVideoSpeed currentSpeed) {
				TXReportManager.getInstance().app_jhapp_content_detail_interact("切换倍速", null, null,
						articleItem, 0, null,  null,
						null, null, beforeSpeed.getTitle(), currentSpeed.getTitle());
			}

			@Override
			public void onBitRateChange(XVideoBitRate beforeBitRate, XVideoBitRate currentBitRate) {
				TXReportManager.getInstance().app_jhapp_content_detail_interact("切换码率", null, null,
						articleItem, 0, null,  null,
						beforeBitRate.getTitle(), currentBitRate.getTitle());
			}

			@Override
			public void onSeekTo(boolean forward) {
				// Runs when a seek starts, so the position before the drag and its direction are
				// ready for the BUFFERED report.
				dragBeforePosition = mBaiduPlayer.getCurrentPosition();
				isForwardComplate = forward;
			}

			@Override
			public void onDamuSwitch(boolean isOpen) {
			}
		});
	}

	/**
	 * Deletes the stored seek for this article id, so the next open starts from the beginning.
	 */
	protected void deleteHistoryPosition(){
		VideoSeekKit.clearHisSeek(""+this.articleItem.getId());
	}

	/**
	 * State 5 deletes the saved position. Otherwise only a position strictly between 0 and the
	 * duration is saved: 30000 of 120000 is stored, but 0, or a position equal to the duration, is
	 * not.
	 */
	public void saveViewHistory(){
		if(mBaiduPlayer!=null){
			if (mBaiduPlayer.getCurrentPlayState() == 5){
				deleteHistoryPosition();
			}else{
				if (mBaiduPlayer.getCurrentPosition() >0 && mBaiduPlayer.getCurrentPosition() < mBaiduPlayer.getDuration()) {
					long position = mBaiduPlayer.getCurrentPosition();
					addViewHistory(position);
				}
			}
		}
	}

	protected void addViewHistory(long current){
		VideoSeekKit.addHisSeek(""+this.articleItem.getId(), current);
	}

	/**
	 * Only a successful reply with an article replaces the current one and fills the page, but the
	 * integral counter starts on the first reply whatever its state.
	 */
	public void success(ArticleItemReciver o) {
		if (o.state && o.articleItem != null) {
			this.articleItem = o.articleItem;
			sendExposureEvent();
			refreshBottomStyle(articleItem,1);
			UserRecommend.addItemKeyWord(articleItem,this);
			articleItem.mShowSwitch = showSwitch;
			if(hadAdded==true){
				fragment.setArticleItem(articleItem);
			}
			// appfacBuy is true when the article has no goods id.
			if(TextUtils.isEmpty(articleItem.getGoodsID())){
				initDetailFragment(o,true);
			}else{
				initDetailFragment(o,false);
			}
			setVideoContent(articleItem.getVideo());
		}
		if(!isAddIntegral){
			isAddIntegral = true;
			startAddIntegralCounter();
		}
	}

	/**
	 * The second counter runs only when judgeInteval enabled it: after timeInteval under the
	 * "VideoTask" tag, it adds integral type 8 and passes "1" when the movie's isStudyContent is
	 * "1", else "0".
	 */
	private void startAddIntegralCounter() {
		AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
			@Override
			public void timeoutCallback() {
				if(articleItem==null){
				}
			}
		});
		if (openInteval){
			AddIntegralCounter.start(this,new AddIntegralCounter.TimeoutCallback(){
				@Override
				public void timeoutCallback() {
					if(articleItem==null){
					}else{
						Addintegral.addintegral(VideoVodDetailActivity.this, articleItem.getId(), 8,
								"1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0"  , false, articleItem);
					}
				}
			}, timeInteval,"VideoTask");
		}

	}
	/**
	 * Removes the skeleton rows and the state view once content is shown.
	 */
	public void hiddBroccoliLayout(){
		broccoliLayout.setVisibility(View.GONE);
		closeStateView();
	}
	/**
	 * Parses the video JSON, and VideoAddressGet extracts the address array; mp4Data keeps its
	 * text. Each entry with a title and a non-empty url becomes a bit rate sharing
	 * cdnConfigEncrypt. A null or invalid string throws, and the exception is only logged.
	 */
	private void setVideoContent(String video) {
		if(articleItem!=null){
			mBaiduPlayer.setPoster(ImageKitKt.buildUrl(3,articleItem.getLogo()), ContextCompat.getDrawable(this,R.drawable.cctv7_loading_img));
		}
		try {
			JSONObject object = null;
			JSONArray array = null;
			object = new JSONObject(video);
			String cdnConfigEncrypt = object.optString("cdnConfigEncrypt");
			object.optString("poster", "");
			array = VideoAddressGet.getAddress(object);
			if(array!=null){
				mp4Data = array.toString();
			}
			XVideoItem aAuto = new XVideoItem(articleItem.getTitle(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o.has("title")) {
					XVideoBitRate xVideoBitRate = new XVideoBitRate();
					xVideoBitRate.setPath(o.optString("url"));
					xVideoBitRate.setTitle(o.optString("title"));
					xVideoBitRate.setCdnEncypt(cdnConfigEncrypt);
					if (!TextUtils.isEmpty(xVideoBitRate.getPath())) {
						aAuto.getBitRates().add(xVideoBitRate);
						// After the loop this holds the path of the last bit rate added.
						lastPlayUrl = xVideoBitRate.getPath();
					}
				}
			}

			mBaiduPlayer.addVideoItemReverse(aAuto, "源码", true);
			if (DeviceUtils.isCus(this)) {
				mBaiduPlayer.setDolbySwitchViewState(true, null);
			}

			//取列表最后一条视频进行预加载缓存
			if (articleItem.getType() == 5
					&& aAuto.getBitRates().size() > 0
					&& !XPlayerPreloadManager.getInstance(this).isPreloaded(aAuto.getBitRates().get(aAuto.getBitRates().size() - 1).getPath())) {
				XPlayerPreloadManager.getInstance(this).addPreloadTask(aAuto.getBitRates().get(aAuto.getBitRates().size() - 1).getPath());
			}
			// With no usable bit rate the player shows its error state, and no listeners are
			// attached.
			if(aAuto.getBitRates().size() > 0){
				setVideoPlayerData();
			}else{
				mBaiduPlayer.onExternalError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "" + e.getMessage());
		}
	}


	/**
	 * hadAdded makes this run at most once, whichever of onCreate or success calls it first. The
	 * bundle keys match those used for extras, and the read statistics follow the attach.
	 */
	protected void initDetailFragment(ArticleItemReciver value, boolean isaoo) {
		if(hadAdded==true){
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", value.articleItem);
		bundle.putParcelable("catalog", catalogItem);
		bundle.putBoolean("appfacBuy",isaoo);
		bundle.putParcelableArrayList("components",value.components);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.vodBottomContent, fragment);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
		hadAdded = true;
		readStatus();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==12135){
			if (data!=null){
				data.getBooleanExtra("buyVip",false);
			}
		}
	}

	@Override
	protected void onStart() {
        super.onStart();
        // The exit report in onDestroy measures seconds from this time; readEnter here pairs with
        // readExit in onStop.
        launchTimeLong = System.currentTimeMillis();
		if (articleItem!=null){
			UserInfo userInfo = UserInfo.getUserInfo(this);
			AcquisitionManager.getInstance().readEnter(userInfo,"" + articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()),
					articleItem.getUrl(), articleItem.getTitle(),articleItem.getContent());
		}
    }
    @Override
    protected void onStop() {
        super.onStop();
		if (articleItem!=null){
			UserInfo userInfo = UserInfo.getUserInfo(this);
			AcquisitionManager.getInstance().readExit(userInfo,"" + articleItem.getId(),DomainUtil.getDomain(articleItem.getUrl()),
					articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
		}
    }

	private boolean isGoOtherPage = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only after a pause that was not part of finishing, and only if the player was
		// not in state 4 at that pause.
		if (isGoOtherPage) {
			if ( !isPlayBeforePause ) {
				mBaiduPlayer.resume();
			}
			isGoOtherPage = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing stops a late reply from calling success on a destroyed activity. The exit
		// report sends (now - launchTimeLong) / 1000, so 95000 ms gives 95.
		if (detailDisposable != null) detailDisposable.dispose();
		TXReportManager.getInstance().app_jhapp_content_detail_interact("退出浏览", isCompleted ? "是" : "否", String.valueOf((stopPosition -startPosition)/1000), articleItem,
				(System.currentTimeMillis() - launchTimeLong) / 1000, null, null,
				null, null, null, null, PlayerUtils.stringForTime((int) stopPosition));
	}

    boolean isPlayBeforePause = false;
	private Disposable detailDisposable;
	public void getVideoDetail() {
		Map<String, String> parms = new HashMap<>();
		parms.put("client", "android");
		// The catalog is read again from the intent rather than from the field; without it the
		// navigate_id extra is used, and the parameter is sent only when the id is non-empty.
		CatalogItem catalogItem = getIntent().getParcelableExtra("catalog");
		if (catalogItem == null) {
			catalogItem = new CatalogItem();
			String nav_id = getIntent().getStringExtra("navigate_id");
			if (nav_id == null) nav_id = "";
			catalogItem.setCatid(nav_id);
		}
		String catID = catalogItem != null ? catalogItem.getCatid() : "";
		if (!TextUtils.isEmpty(catID)) {
			parms.put("navigate_id", catID);
		}
		parms.put("no_content", "1");
		DataInvokeUtil.lanmeLorApi.getArticleById(articleItem.getId() + "", parms)
				.map(new Function<Response<JSONObject>, ArticleItemReciver>() {
					@Override
					public ArticleItemReciver apply(Response<JSONObject> stringResponse) throws Exception {
						// Parsing runs on the io thread and success on the main thread. An error
						// shows the network state with its retry.
						ArticleItemReciver mReponseData = new ArticleItemReciver();
						mReponseData.readFromJson(stringResponse.body());
						return mReponseData;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ArticleItemReciver>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Kept so onDestroy can cancel a request still in flight.
						detailDisposable = d;
					}

					@Override
					public void onNext(ArticleItemReciver articleItemReciver) {
						success(articleItemReciver);
					}

					@Override
					public void onError(Throwable e) {
						showStateView("network", false);
					}

					@Override
					public void onComplete() {
					}
				});
	}

	IntegralConfig config;
    public String mp4Data;

	ReadStatusInvoker readStatusInvoker;

    /**
     * Set by judgeInteval and read by startAddIntegralCounter.
     */
    boolean openInteval  = false;
    int timeInteval = 0;
	/**
	 * isSendRead limits the read count to one request per activity. On success the server's
	 * virtual increment is reported and the fragment's read count is updated on the UI thread; on
	 * failure an increment of 1 is reported.
	 */
	public void readStatus() {
		if (isSendRead == false) {
			readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
				@Override
				public void success(final ReadDataReciver data) {
					AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, data.virtualIncrement);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fragment.setVideoReades((int) data.reads);
						}
					});
				}

				@Override
				public void fault(Object errormsg) {
					AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1);
				}

			});
			readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
			isSendRead = true;
		}
	}


	/**
	 * Stays empty until setVideoContent adds a bit rate, and startReadNews does nothing while it
	 * is empty.
	 */
	String lastPlayUrl = "";
	/**
	 * Guards the single attach of the fragment and decides whether success passes the new article
	 * to it.
	 */
	boolean hadAdded = false;
	boolean isSendRead = false;
    boolean isAddIntegral = false;


	/**
	 * Turns a successful, non-empty comment list into danmaku; an empty list and a failure both
	 * change nothing.
	 */
	class CommentListCallBack implements DataInvokeCallBack<CommentListDataReciver> {

		@Override
		public void success(CommentListDataReciver data) {
			if (data.state) {
				if (data.commentList != null && data.commentList.size() != 0) {
					setDanma(data.commentList);
				}
			}

		}

		@Override
		public void fault(Object errormsg) {
		}
	}
}
