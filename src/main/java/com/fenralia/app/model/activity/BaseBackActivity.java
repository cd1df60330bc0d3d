/*
 * Base activity that builds a shared title bar (back, close, more and title views) and a state
 * overlay for loading, no-network and no-content placeholders, then themes both from the server
 * app config. onCreate looks up the bar views, attaches click handlers, applies background colors
 * and loads an optional second-skin header image. Subclasses steer this through overridable hooks
 * such as showTitleBar, needSetTopBgColor, needLoadTopSecondBgSkin and
 * getNewsDetailNavigateBarStyle. showStateView and closeStateView toggle the overlay held in
 * loadingView, resolving its child views lazily through initStateView. onResume tints the bar
 * icons on the first resume only, and onResume and onDestroy report the whole seconds elapsed
 * since onCreate.
 */
package com.fenralia.app.model.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.utils.PlaceHolderImageUtilsKt;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.ActivityGroupUtils;
import com.utils.DialogUtils;
import com.utils.ToastUtil;

/**
  基本的返回按钮，导航栏的基类
 可自定添加更多按钮，例如分享
 */
public abstract class BaseBackActivity extends SwipeBackFragmentActivity {
	public boolean isFromH5OpenToReStart = false;
	/**
	 * 加载占位图
	 */
	public static final String TYPE_NO_CONTENT = "noContent";
	/**
	 * These two keys and TYPE_NO_CONTENT are the state values showStateView switches on; the same
	 * string is also passed to getPlaceholderPath to pick a fallback image for that state.
	 */
	public static final String TYPE_NET_NOT_GIVE_FORCE = "network";
	public static final String TYPE_LOADING = "loading";

	protected ImageView textSizeCtl;
	/**
	 * Guards renderTitleBarIconColor so it runs on the first onResume only, not on every return to
	 * the activity.
	 */
	boolean hasRenderColor = false;
	/**
	 * Uses the runtime class, so log lines name the concrete subclass rather than this base class.
	 */
	public String TAG = getClass().getCanonicalName().toString();
	/**
	 * Not assigned in this class: a subclass must set it before calling showStateView or
	 * closeStateView, otherwise both log a warning and return without doing anything.
	 */
	protected View loadingView;
	protected View rlayout_back;
	protected View mTitileBar;
	protected View retryTips;
	protected ImageView loadingImage;
	/**
	 * The last key passed to showStateView, starting as TYPE_LOADING; closeStateView leaves it
	 * unchanged.
	 */
	protected String currentState = TYPE_LOADING;
	public TextView mMoreText;
	protected TextView mTitlebar_name;
	protected TextView mBackText;
	protected ImageButtonX mTitlebar_More;
	protected View mTitlebar_MoreContainer;
	protected View mTop_CloseContainer;
	protected ImageButtonX mTop_back;
	/**
	 * Built in onCreate; it throttles the tapped view through ClickUtils.delayClickable before
	 * calling moreClicked, and is shared by mMoreText and, below Android N, the more container.
	 */
	protected View.OnClickListener moreClickListener;
	protected View mTop_backContainer;
	protected ProgressBar loadingProgress;

	/**
	 * Cached on the first showStateView call; the other methods fetch the config again each time
	 * they need it.
	 */
	AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
	NetImageViewX skinHeaderBgImage;
	/**
	 * 由于第二标题栏支持文字版和图片版
	 */
	ImageView skinHeaderSecondBgImage;
	public boolean isAutoCollectionTyReportManager = true;
	/**
	 * Set at the start of onCreate; onResume and onDestroy subtract it from the current time and
	 * divide by 1000, so 4,500 ms reports as 4 seconds.
	 */
	private Long launchTimeLong = 0L;

	/**
	 * 加载展图的资源Id
	 */
	int imgRes = 0;

	/**
	 * Zero means no custom image. A nonzero value replaces the no-content drawable, and with
	 * forceLocal it replaces the drawable for every state, loading included.
	 */
	protected void setImgRes(int res) {
		this.imgRes = res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchTimeLong = System.currentTimeMillis();


		// Paired with removeActivity in onDestroy; the two calls must stay together so the group
		// never keeps a destroyed activity.
		ActivityGroupUtils.addActivity(this);
		Log.i(TAG, "onCreate ");
		// Runs after the field initializer that sets true, so this value wins: it records whether
		// the user was logged out when the activity was created.
		isUnLoginBeforeJump = !UserInfo.isLogin(this);
		moreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickUtils.delayClickable(v);
				moreClicked();
			}
		};

		// Looked up before the showTitleBar check so the bar itself is found even when a subclass
		// hides it; every view looked up after the return stays null in that case, and no skin or
		// color work is done.
		mTitileBar = findViewById(R.id.mTitileBar);
		if (!showTitleBar()) {
			return;
		}

		textSizeCtl = Utility.findViewById(mRootView, R.id.textSizeCtl);

		// The main color is applied first and may be replaced below by the custom navigation
		// color.
		int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
		if (mTitileBar != null) mTitileBar.setBackgroundColor(mainColor);
		skinHeaderBgImage = Utility.findViewById(mRootView, R.id.skinHeaderBgImage);

		mTitlebar_More = Utility.findViewById(mRootView, R.id.mTitlebar_More);

		mBackText = Utility.findViewById(mRootView, R.id.mBackText);

		mTitlebar_MoreContainer = findViewById(R.id.mTitlebar_MoreContainer);

		mTop_CloseContainer = Utility.findViewById(mRootView, R.id.mTop_CloseContainer);
		if (mTitlebar_MoreContainer != null) {
			// Hidden until a subclass calls showMoreIcon.
			mTitlebar_MoreContainer.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //处理两次点击事件的问题
				// On Android N and later, moreClicked fires on ACTION_DOWN and the listener
				// returns false so the event keeps propagating; delayClickable runs on every touch
				// event, not only the down.
				mTitlebar_MoreContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						ClickUtils.delayClickable(view);
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							moreClicked();
						}
						return false;
					}
				});
			} else {
				mTitlebar_MoreContainer.setOnClickListener(moreClickListener);
			}
		}

		if (mTop_CloseContainer != null) {
			// Finishes directly, without going through backHandle.
			mTop_CloseContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}

		mTop_back = Utility.findViewById(mRootView, R.id.mTop_back);
		if (mTop_back != null) {
			// Keeps the back icon from consuming taps; the back action is bound to
			// mTop_backContainer below.
			mTop_back.setClickable(false);
		}

		mTop_backContainer = findViewById(R.id.mTop_backContainer);

		mMoreText = findViewById(R.id.mMoreText);
		mTitlebar_name = findViewById(R.id.mTitlebar_name);
		skinHeaderSecondBgImage = Utility.findViewById(mRootView, R.id.skinHeaderSecondBgImage);
		if (mTitlebar_name != null) {
			mTitlebar_name.getPaint().setFakeBoldText(false);
		}

		if (mTop_backContainer != null) {
			// Calls backHandle, which subclasses can override, whereas mBackText goes through
			// backClicked.
			mTop_backContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backHandle();
				}
			});
		}
		if (mMoreText != null) {
			// Hidden until a subclass makes it visible; taps on it share the throttled more
			// handler.
			mMoreText.setVisibility(View.GONE);
			mMoreText.setOnClickListener(moreClickListener);
		}

		// Must run after mTitlebar_name and skinHeaderSecondBgImage are looked up, because its
		// image callbacks use both.
		loadSecondSkinBg();
		String customDetailNavigateBgColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getCustomDetailNavigateBgColor();
		// The custom color replaces the main color only when it starts with "#" and the subclass
		// allows it. A value that does not parse keeps the main color, as in getStatusBarColor.
		if (needSetTopBgColor() && !TextUtils.isEmpty(customDetailNavigateBgColor) && customDetailNavigateBgColor.startsWith("#")) {
			if (mTitileBar != null) {
				try {
					mTitileBar.setBackgroundColor(Color.parseColor(customDetailNavigateBgColor));
				} catch (Exception ex) {
				}
			}
		}

		if (mBackText != null) {
			// Hidden by default; setBackTxType swaps it with the back icon.
			mBackText.setOnClickListener(backClickListener);
			mBackText.setVisibility(View.GONE);
		}


	}


	protected void showPageTransition() {
	}


	/**
	 * With forceLocal the bundled drawable (or imgRes) is set at once. Otherwise the server URL
	 * for the state, or the placeholder path when that is empty, is loaded through
	 * FunKt.otherLoad. The bundled drawable is used directly only when both are empty. For
	 * TYPE_LOADING the bundled resource is the progress drawable, and the progress bar stays
	 * visible in the forceLocal case.
	 */
	public void showStateView(String from, boolean forceLocal) {
		if (loadingView == null) {
			Log.w(TAG, "showStateView mLoadingView is null please check");
			return;
		}
		currentState = from;
		loadingView.setVisibility(View.VISIBLE);
		// Resolves the child views on first use; the switch below dereferences loadingImage and
		// loadingProgress, so the overlay layout must contain both.
		initStateView();
		if (serverAppConfigInfo == null) {
			serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(BaseBackActivity.this);
		}
		// Retry tips are hidden for every state, and only the network branch shows them again.
		if (retryTips != null) {
			retryTips.setVisibility(View.GONE);
		}
		String netUrl;
		int res;
		switch (from) {
			case TYPE_LOADING:
				res = R.drawable.lib_custom_progress_dialog;
				loadingImage.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
				loadingImage.setScaleType(ImageView.ScaleType.CENTER);
				netUrl = serverAppConfigInfo.getLoading();
				break;
			case TYPE_NET_NOT_GIVE_FORCE:
				loadingImage.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);

				res = R.drawable.net_not_give_force;
				netUrl = serverAppConfigInfo.getNetwork();
				loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (retryTips != null) {
					retryTips.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE_NO_CONTENT:
				// The custom image applies only to this key: the default branch below ignores
				// imgRes.
				res = imgRes != 0 ? imgRes : R.drawable.no_content;
				netUrl = serverAppConfigInfo.getNoContent();
				loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				loadingImage.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				break;
			// Any unrecognised key, such as "empty", lands here and uses the stock no-content
			// drawable and URL.
			default:
				res = R.drawable.no_content;
				netUrl = serverAppConfigInfo.getNoContent();
				loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				loadingImage.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				break;
		}
		// Final copies for the anonymous listeners; the drawable is resolved once here and reused
		// by both failure paths.
		final int native_resource_id = res;
		final String from_type = from;
		final Drawable drawable = ContextCompat.getDrawable(BaseBackActivity.this, native_resource_id);

		if (forceLocal) {
			/**
			 * 传递了自定义的资源图片
			 */
			if (imgRes != 0) {
				loadingImage.setImageDrawable(ContextCompat.getDrawable(BaseBackActivity.this, imgRes));
			} else {
				loadingImage.setImageDrawable(drawable);
			}
		} else {
			// An empty server URL falls back to the placeholder path for the same state key.
			if (TextUtils.isEmpty(netUrl)) netUrl = PlaceHolderImageUtilsKt.getPlaceholderPath(this,from);
			if (!TextUtils.isEmpty(netUrl)) {
				// Once any URL exists, the image view replaces the spinner, even for the loading
				// state.
				loadingImage.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
				FunKt.otherLoad(this, netUrl, new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Returning true tells Glide the failure is handled, so nothing more is
						// done for a finishing or destroyed activity.
						if (BaseBackActivity.this.isFinishing() || BaseBackActivity.this.isDestroyed()) {
							return true;
						}
						String defNetUrl;
						// The retry uses the placeholder path for the same key; if netUrl already
						// came from that path, the same path is loaded again.
						defNetUrl = PlaceHolderImageUtilsKt.getPlaceholderPath(BaseBackActivity.this, from_type);
						String placeholderUrl = defNetUrl;
						// Posting defers the second load until after this failure callback has
						// returned.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// Checked again because the activity may finish between the post
								// and the run.
								if (BaseBackActivity.this.isFinishing() || BaseBackActivity.this.isDestroyed()) {
									return;
								}
								FunKt.otherLoad(BaseBackActivity.this, placeholderUrl, new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
										// After the second failure the loading state falls back to
										// the progress bar; every other state shows its bundled
										// drawable.
										if (native_resource_id == R.drawable.lib_custom_progress_dialog) {
											loadingProgress.setVisibility(View.VISIBLE);
											loadingImage.setVisibility(View.GONE);
										} else {
											loadingProgress.setVisibility(View.GONE);
											loadingImage.setVisibility(View.VISIBLE);
											loadingImage.setImageDrawable(drawable);
										}
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

										if (resource instanceof GifDrawable) {
											((GifDrawable) resource).start();
										}
										loadingImage.setImageDrawable(resource);

										return false;
									}
								});
							}
						});

						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// 确保GifDrawable可以正确播放动画
						if (resource instanceof GifDrawable) {
							((GifDrawable) resource).start();
						}
						// 显示加载好的图片或GIF
						loadingImage.setImageDrawable(resource);

						return false;
					}
				});

			} else {

				// With no URL at all, the loading state shows the progress drawable inside the
				// image view instead of the progress bar.
				loadingProgress.setVisibility(View.GONE);
				loadingImage.setVisibility(View.VISIBLE);
				loadingImage.setImageDrawable(drawable);
			}
		}
	}


	/**
	 * Looks views up only while either reference is null and loadingView exists; retryTips is
	 * optional, and the code that uses it checks for null.
	 */
	protected void initStateView() {
		Log.e(TAG, "initStateView: ");
		if (loadingImage == null || loadingProgress == null) {
			if (loadingView != null) {
				loadingImage = loadingView.findViewById(R.id.image_loading);
				loadingProgress = loadingView.findViewById(R.id.progressBar);


				retryTips = loadingView.findViewById(R.id.retryTips);
				Log.e(TAG, "initStateView: ");
			}
		}
	}

	/**
	 * Only hides the overlay: the image, retry tips and currentState keep their last values.
	 */
	public void closeStateView() {
		if (loadingView == null) {
			Log.w(TAG, "closeStateView mLoadingView is null please check");
			return;
		}
		initStateView();
		loadingView.setVisibility(View.GONE);
	}

	public void showMoreIcon() {
		if (mTitlebar_MoreContainer != null) mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
	}

	public void hideMoreIcon() {
		if (mTitlebar_MoreContainer != null) mTitlebar_MoreContainer.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public int getStatusBarColor() {
		String customDetailNavigateBgColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getCustomDetailNavigateBgColor();
		if (!TextUtils.isEmpty(customDetailNavigateBgColor) && customDetailNavigateBgColor.startsWith("#")) {
			try {
				return Color.parseColor(customDetailNavigateBgColor);
			} catch (Exception ex) {
			}
		}
		return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
	}

	protected void moreClicked(){

	}

	/**
	 * 是否显示标题栏
	 *
	 * @return
	 */
	public boolean showTitleBar() {
		// Returning false makes onCreate stop right after looking up mTitileBar, leaving the other
		// bar views null and skipping listeners and skin loading.
		return true;
	}

	boolean isUnLoginBeforeJump = true;

	public final boolean isUnLoginBeforeJump() {
		return isUnLoginBeforeJump;

	}

	public final void setIsUnLoginBeforeJump(boolean isUnLoginBeforeJump) {
		this.isUnLoginBeforeJump = isUnLoginBeforeJump;
	}

	/**
	 * Created during construction, before onCreate, so it is ready when mBackText is wired; it
	 * routes through backClicked, not backHandle.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backClicked();
		}
	};

	public void backClicked() {
		finish();
	}

	boolean isBackType = false;

	/**
	 * Both mBackText and mTop_back are used without a null check, so call this only after onCreate
	 * has run with the title bar shown.
	 */
	public void setBackTxType(boolean isonlyBackTxType) {
		this.isBackType = isonlyBackTxType;
		if (isBackType) {
			mBackText.setVisibility(View.VISIBLE);
			mTop_back.setVisibility(View.GONE);
		} else {
			mBackText.setVisibility(View.GONE);
			mTop_back.setVisibility(View.VISIBLE);
		}
	}

 	protected  boolean needLoadTopBgSkin(){
		return  true;

	}
 	protected  boolean needLoadTopSecondBgSkin(){

		// loadSecondSkinBg does nothing unless a subclass returns true here.
		return false;
	}

	protected  boolean needSetTopBgColor(){
		// Returning false keeps the main color on the title bar even when a custom color is
		// configured; getStatusBarColor is unaffected.
		return  true;
	}

	//获取发现新闻导航栏皮肤  H5
	protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
		// Null turns off all the news-style logic below: the URL and title getters return null and
		// the three boolean checks return false.
		return null;
	}

	//用户发现新闻获取二级皮肤
	protected final String getSecondSkinUrl() {
		// Title type 4 returns the style's own value whatever the list type is. Title type 0
		// returns the content list title only when the list type is 2, so type 0 with list type 1
		// gives null, as does any other title type.
		if (getNewsDetailNavigateBarStyle() == null) {
			return null;
		} else {
			boolean headerBgType = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title_type() == 2;
			boolean headerBgType2 = getNewsDetailNavigateBarStyle().getTitle_type() == 0;
			boolean headerBgType3 = getNewsDetailNavigateBarStyle().getTitle_type() == 4;
			if ((headerBgType2 && headerBgType) || headerBgType3) {
				if (headerBgType3) {
					return getNewsDetailNavigateBarStyle().getValue();
				} else {
					String skinHeaderBgValue = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title();
					return skinHeaderBgValue;
				}

			}
			return null;
		}

	}

	protected final void loadSecondSkinBg() {
		if (needLoadTopSecondBgSkin()) {
			String secondSkinUrl = getSecondSkinUrl();
			// The image view is shown before loading. A failed load hides it again, and a finished
			// load hides the text title so the image stands in for it.
			if (skinHeaderSecondBgImage != null && !TextUtils.isEmpty(secondSkinUrl)) {
				skinHeaderSecondBgImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(secondSkinUrl, skinHeaderSecondBgImage, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Once isFinish is set, the pending display is cancelled and both views
						// keep their current visibility.
						if (isFinish) {
							ImageLoader.getInstance().cancelDisplayTask(skinHeaderSecondBgImage);
							return;
						}
						skinHeaderSecondBgImage.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (isFinish) {
							ImageLoader.getInstance().cancelDisplayTask(skinHeaderSecondBgImage);
							return;
						}
						if (loadedImage != null) {
							mTitlebar_name.setVisibility(View.GONE);
						} else {
							skinHeaderSecondBgImage.setVisibility(View.GONE);
							mTitlebar_name.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
			}
		}
	}

	protected final void setFrameTypeTitle(){
		// List type 1 treats the config value as text and passes it through setTitle, which blanks
		// URLs. Any other type treats it as an image URL, loaded only if URLUtil.isNetworkUrl
		// accepts it.
		boolean headerTextType = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title_type() == 1;
		if(headerTextType){
			String skinHeaderTextValue = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title();
			setTitle(skinHeaderTextValue);
		}else {
			String headerFrameText = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title();
			if (skinHeaderSecondBgImage != null) {
				if (URLUtil.isNetworkUrl(headerFrameText)) {
					skinHeaderSecondBgImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(headerFrameText, skinHeaderSecondBgImage, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (isFinish) {
								ImageLoader.getInstance().cancelDisplayTask(skinHeaderSecondBgImage);
								return;
							}
							skinHeaderSecondBgImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (isFinish) {
								ImageLoader.getInstance().cancelDisplayTask(skinHeaderSecondBgImage);
								return;
							}
							if (loadedImage != null) {
								mTitlebar_name.setVisibility(View.GONE);
							} else {
								skinHeaderSecondBgImage.setVisibility(View.GONE);
								mTitlebar_name.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
				}
			}

		}
	}

	//发现新闻获取文字title
	protected final String getServerConfigTitle() {
		// Title type 3 returns a single space, so callers get a blank but non-empty title
		// (TextUtils.isEmpty(" ") is false). Type 5 returns the style value, and type 0 with list
		// type 1 returns the list title; either becomes a tab when empty. Every other case returns
		// null.
		if (getNewsDetailNavigateBarStyle() == null) {
			return null;
		} else {
			boolean headerTextType = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title_type() == 1;
			boolean headerNameType = getNewsDetailNavigateBarStyle().getTitle_type() == 0;
			boolean headerNameView = getNewsDetailNavigateBarStyle().getTitle_type() == 5;
			boolean noTitleBar = getNewsDetailNavigateBarStyle().getTitle_type() == 3;
			if(noTitleBar){//隐藏标题
				return  " ";
			}else {
				if (headerNameView) {
					String value = getNewsDetailNavigateBarStyle().getValue();
					return  TextUtils.isEmpty(value)? "\t": value;
				} else {
					if (headerNameType  && headerTextType) {
						String headText = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title();
						return  TextUtils.isEmpty(headText)? "\t": headText;
					}
					return null;
				}
			}
		}

	}

	protected final boolean isNewsTitle() {
		// True only for title type 2 on a non-null style.
		return (getNewsDetailNavigateBarStyle() != null
				&& getNewsDetailNavigateBarStyle().getTitle_type() == 2);
	}

	//当前是否需要显示详情标题
	protected final boolean isNavigateTitle() {

		// True only for title type 1 on a non-null style.
		return getNewsDetailNavigateBarStyle() != null
				&& getNewsDetailNavigateBarStyle().getTitle_type() == 1;
	}

	//当前activity是否需要显示二级皮肤
	protected final boolean subClassgetNeedTopSecondBgSkin() {
		// Applies the same type test as getSecondSkinUrl, answering only whether a second-skin URL
		// would be chosen.
		AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle newsDetailNavigateBarStyle = getNewsDetailNavigateBarStyle();
		if (newsDetailNavigateBarStyle == null) {
			return false;
		} else {
			//如果设置了资讯和二级皮肤,或者是只设置了二级皮肤则显示
			boolean b2 = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_list_title_type() == 2;
			boolean b3 = getNewsDetailNavigateBarStyle().getTitle_type() == 0;
			boolean b4 = getNewsDetailNavigateBarStyle().getTitle_type() == 4;
			return (b3 && b2) || b4;
		}
	}

	protected void backHandle() {
		finish();
	}

	public void setTitle(String title) {
		if (URLUtil.isNetworkUrl(title) || TextUtils.isEmpty(title) || title.startsWith("http")) {
			title = "";
		}
		if (mTitlebar_name != null) {
			mTitlebar_name.setText(title);
		}
	}

	@Override
	public void setTitle(CharSequence title) { // Kotlin's `title = ...` calls this form: the bar shows it as well
		super.setTitle(title);
		// Keeps the framework title and the bar text in sync; a null title ends up as an empty bar
		// text.
		setTitle(title == null ? null : title.toString());
	}

	@Override
	public void setTitle(int id) {
		// Updates only the bar text; unlike the CharSequence form, it does not call super.
		if (mTitlebar_name != null) {
			mTitlebar_name.setText(id);
		}
	}

	public void setMoreText(String title) {
		if (mMoreText != null) {
			mMoreText.setText(title);
		}
	}

	public void setMoreText(int moreTex) {
		if (mMoreText != null) {
			mMoreText.setText(moreTex);
		}
	}

	public void setBackText(String tex, int color) {
		if (mBackText != null) {
			mBackText.setText(tex);
			mBackText.setTextColor(color);
		}
	}

	public void setMoreText(String moreTex, int color) {
		if (mMoreText != null) {
			mMoreText.setText(moreTex);
			mMoreText.setTextColor(color);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reports the seconds since onCreate on every resume, not the time since the last resume.
		long l = System.currentTimeMillis() - launchTimeLong;
		TXReportManager.getInstance().app_jhapp_viewpagein((int) (l / 1000));
		if (!hasRenderColor) {
			hasRenderColor = true;
			renderTitleBarIconColor();
		}
	}

	/**
	 * Color.parseColor runs before any tint is applied, so an unparsable value such as "blue1"
	 * throws, is caught and logged, and leaves every view untouched.
	 */
	protected void renderTitleBarIconColor() {
		String color = getContent_show_top_color();
		if (TextUtils.isEmpty(color)) return;
		try {
			int colorInt = Color.parseColor(color);
			ImageButtonX imageButtonX = Utility.findViewById(mRootView, R.id.nTopCloseBtn);
			if (imageButtonX != null) {
				imageButtonX.setTint(colorInt, colorInt);
			}
			if (mTop_back != null) {
				mTop_back.setTint(colorInt, colorInt);
			}

			if (mTitlebar_name != null) {
				mTitlebar_name.setTextColor(colorInt);
			}

			if (mTitlebar_More != null) {
				mTitlebar_More.setTint(colorInt, colorInt);
			}

			if (mMoreText != null) {
				mMoreText.setTextColor(colorInt);
			}
			if (mBackText != null) {
				mBackText.setTextColor(colorInt);
			}
			if (textSizeCtl != null) {
				Drawable drawable = ContextCompat.getDrawable(this, R.drawable.text_resize_title_icon);
				Utility.tintDrawable(colorInt, drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected String getContent_show_top_color() {
		// Subclasses can override this to take the tint color from somewhere other than the global
		// config.
		return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_show_top_color();
	}


	@Override
	protected void onDestroy() {
		// The view-out report also counts whole seconds since onCreate, so it covers the
		// activity's full lifetime.
		TXReportManager.getInstance().app_jhapp_viewpageout((int) ((System.currentTimeMillis() - launchTimeLong) / 1000));
		ActivityGroupUtils.removeActivity(this);
		Intent onNewIntent = getIntent();
		// When the launching intent carries ISPUSH_TAG set to true, a local FINISH_PUSHNEWS
		// broadcast carrying the package name is sent before super.onDestroy, so receivers in the
		// same process can react.
		boolean isPushNotice = onNewIntent.getBooleanExtra("ISPUSH_TAG", false);
		if (isPushNotice) {
			Intent baseIntent = new Intent();
			baseIntent.putExtra(Intent.ACTION_ATTACH_DATA, this.getPackageName());
			baseIntent.setAction("FINISH_PUSHNEWS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(baseIntent);
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Android Q 健康运动权限申请
		if (requestCode == 321) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					if (DialogUtils.canShowDialog(this)) {
						// The dialog cannot be cancelled, so the user must choose: the positive
						// button opens this app's details settings page, and the negative button
						// shows a toast and finishes the activity.
						new android.app.AlertDialog.Builder(this)
								.setTitle("健康运动权限")
								.setMessage("健康运动权限不可用")
								.setPositiveButton("立即开启", (dialogInterface, i) -> {
									Intent mIntent = new Intent();
									mIntent.setAction(android.provider.Settings
											.ACTION_APPLICATION_DETAILS_SETTINGS);
									mIntent.setData(Uri.fromParts("package", getPackageName(), null));
									startActivityForResult(mIntent, 123);
								})
								.setNegativeButton("取消", (dialogInterface, i) -> {
									ToastUtil.showToastCenter(getApplicationContext(),
											"没有获得权限，应用无法运行！", Toast.LENGTH_SHORT);
									finish();
								})
								.setCancelable(false)
								.show();
					}
				}
			}
		}
	}
}
