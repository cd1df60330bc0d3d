/*
 * Wraps the subclass's inflated layout in a new ContentFrameLayout, makes every parent up to the
 * DecorView fit system windows, and colors the status and navigation bars, adding a dark overlay
 * view when the MMKV flag "BLACK_MODE" is set. onCreate builds the wrapper before anything else,
 * because the dark-mode path adds its mask into that wrapper. A LiveEventBus observer on
 * "BLACK_MODE" later adds or removes the mask and recolors the status bar. Subclasses pick the
 * layout through getLayoutResID and the bar colors through getStatusBarColor and
 * getBottemBarColor, and must implement setBarTextColor; onDestroy disposes subscriptions and
 * detaches the observer.
 */
package com.fenralia.app.model.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ContentFrameLayout;
import androidx.lifecycle.Observer;

import com.jaeger.library.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.interfaces.IStatusBarColor;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.CompositeDisposable;

public abstract class FragmentActivityCustomSystemBar extends FragmentActivityBase
		implements IStatusBarColor {
	protected final String TAG = getClass().getSimpleName();
	public boolean keepRefresh = true;
	/**
	 * Stays 0 until onCreate reads it from ViewUtils.getStatusBarHeight.
	 */
	int statusbar_height = 0;
	public final int getStatusbar_height(){return statusbar_height;}


	/**
	 * Disposed in onDestroy, so subscriptions added here are cut when the activity dies.
	 */
	public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	protected boolean isFinish = false;

	protected ContentFrameLayout contentFrameLayout;
	protected View contentFrameView;
	public View mRootView;
	
	/**
	 * A single MATCH_PARENT instance, created in onCreate and reused for both the root view and
	 * the dark mask; it is null before onCreate.
	 */
	private FrameLayout.LayoutParams layoutParams = null;
	/**
	 * Holds only the most recently inflated mask, which is the one removed when the mask is
	 * hidden.
	 */
	private View maskView = null;
	private Observer darkModeObserver = null;

	public boolean isFinish() {
		return isFinish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取根layout
		mRootView = getView();
		//创建新布局并把根布局放入其中
		contentFrameLayout = new ContentFrameLayout(this);

		layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The wrapper and layoutParams must exist before the dark-mode check below, since
		// changeDarkMaskState adds the mask to contentFrameLayout with these params.
		contentFrameLayout.addView(mRootView,layoutParams);

		//黑夜模式判断
		if (MMKV.defaultMMKV().getBoolean("BLACK_MODE",false)){
			changeDarkMaskState(true);
		}else{
			Window win = getWindow();
			// Only in normal mode; in dark mode changeDarkMaskState sets the navigation bar to the
			// dark color instead.
			win.setNavigationBarColor(getBottemBarColor());
		}

        setRootViewBackground();
		contentFrameLayout.setFitsSystemWindows(getFitSystemWindow());
        //然后把新布局设置到Activity上
		setContentView(contentFrameLayout);
		contentFrameView = contentFrameLayout;

		//设置根布局默认适应
		mRootView.setFitsSystemWindows(getFitSystemWindow());

		contentFrameLayout.setContentDescription(this.getClass()
    .getSimpleName());
		getWindow().getDecorView().setContentDescription("DecorView");
        contentFrameView = contentFrameLayout;

		//让DecorView以下的各级父布局都适应系统窗口
		setFit(contentFrameLayout);

		initDarkMask();
		statusbar_height = ViewUtils.getStatusBarHeight(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(needStatusBarBgImg()) {
				FunKt.otherLoad(this, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_background_img(), null);
			}
			// The argument is not used; this sets the status bar color first, then the bar text
			// color.
			color(contentFrameLayout);
		}
	}
	//逐级向上设置父布局适应系统窗口,直到DecorView
	void setFit(View view){
        // True while the parent is not yet the DecorView, so the walk climbs one level per call
        // and stops just below it; the view must already be attached by setContentView, otherwise
        // the parent is null and the next call throws a NullPointerException.
        boolean isRootView = view.getParent() != getWindow().getDecorView();
        if(isRootView){
			view = (View)view.getParent();
			view.setFitsSystemWindows(getFitSystemWindow());
			setFit(view);
		}
	}
	public void color(View contentViewGroup) {
		refreshStatusBarColor();
		setBarTextColor();
	}

	protected boolean needStatusBarBgImg(){
		// Only http or https addresses count, so an empty or relative value skips the background
		// image.
		return URLUtil.isNetworkUrl(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_background_img()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@Override
	public void refreshStatusBarColor(){
		// The case chosen depends on this value. With -1 (the int 0xFFFFFFFF, opaque white) the
		// icons go light, and in dark mode the color becomes navigation_dark_mode. With 0 the icon
		// mode is left untouched. Color.BLACK switches to dark mode. Any other color in dark mode
		// is blended 50/50 with mask_dark_mode and switches to dark mode.
		int color = getStatusBarColor();

		if(color == -1) {
			if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)){
				color = getColor(R.color.navigation_dark_mode);
			}
			StatusBarUtil.setLightMode(this);
		}
		else{
			if(color != 0) {
				if(color == Color.BLACK)
					StatusBarUtil.setDarkMode(this);
				else if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)){
					color = StatusBarUtil.mixColor(color, getColor(R.color.mask_dark_mode), 0.5f);
					StatusBarUtil.setDarkMode(this);
				}
			}
		}

		StatusBarUtil.setColorNoTranslucent(this, color);

	}

	/**
	 * The default 0 takes the branch of refreshStatusBarColor that leaves the icon mode unchanged.
	 */
	public int getStatusBarColor() {
		return 0;
	}

	public boolean getBarTextColorIsDefault() {
		return false;
	}
	
	/**
	 * Package-private and abstract, so only subclasses in this package can implement it; color()
	 * calls it after the status bar is colored.
	 */
	abstract void setBarTextColor();

	protected int getBottemBarColor() {
		return Color.WHITE;
	}

	@Override
	public void refreshStatusBarColor(int color){
		// Sets the color directly and leaves the light or dark icon mode as it is.
		StatusBarUtil.setColor(this, color);
	}

	/**
	 * 设置根布局默认适应
	 */
	protected boolean getFitSystemWindow() {
		return true;
	}

	/**
	 * 获取默认布局
	 */
	protected View getView() {
		// Inflated with no parent, so the XML root's own layout params are dropped and the
		// wrapper's MATCH_PARENT params apply instead.
		return LayoutInflater.from(this).inflate(getLayoutResID(), null);
	}

	@Override
	protected void onDestroy() {
		try {
			// Every step sits in one try with an empty catch, so if an earlier step throws, the
			// later cleanup steps are skipped without notice.
			super.onDestroy();
			isFinish = true;
			hideKeyBroad();
			mCompositeDisposable.dispose();
			if(darkModeObserver != null){
				LiveEventBus.get("BLACK_MODE",String.class).removeObserver(darkModeObserver);
			}
		} catch (Exception e) {
		}
	}

	protected void hideKeyBroad(){
		Window window =	this.getWindow();
		View view = window.peekDecorView();
		// peekDecorView returns null if the decor has not been created, and the token is null once
		// the view is detached; both cases skip the call.
		if (view != null&&view.getWindowToken() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void setRootViewBackground() {
		mRootView.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected final void setActivityContentView() {

	}

	private void changeDarkMaskState(boolean show){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The short-edges cutout mode is applied on every call, whether the mask is being shown or
		// hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		getWindow().setAttributes(lp);
		if (show){
			// Each show inflates a fresh mask and overwrites the maskView reference.
			maskView = getLayoutInflater().inflate(R.layout.mask_darkmode,null);
			contentFrameLayout.addView(maskView,layoutParams);
			Window win = getWindow();
			win.setNavigationBarColor(getColor(R.color.navigation_dark_mode));
		}else {
			contentFrameLayout.removeView(maskView);
			Window win = getWindow();
			win.setNavigationBarColor(getColor(R.color.gray_line));
		}

	}

	private void initDarkMask(){
		darkModeObserver = new Observer() {
			@Override
			public void onChanged(Object value) {
				// The event value decides whether the mask is shown; the status bar refresh then
				// reads the MMKV flag, not this value.
				changeDarkMaskState((boolean)value);
				refreshStatusBarColor();
			}
		};
		// Bound to this activity's lifecycle, and removed explicitly again in onDestroy.
		LiveEventBus.get("BLACK_MODE",String.class).observe(this,darkModeObserver);
	}

	private void changeNavigationBarColorWithDarkMask(){
	}

}
