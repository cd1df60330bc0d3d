/*
 * Provides the base for the app's screens. onCreate adjusts display metrics, turns off night mode,
 * can block screenshots according to a string resource, sets the layout from getLayoutResID, and
 * can close the page on logout. Starting and leaving activities use slide transitions whose
 * direction is chosen by Utility.isBirdLanguageConfig. Activity results and permission results are
 * pushed down every attached fragment tree, D-pad keys are swallowed, and an optional key listener
 * can consume keys first. The activity is registered on EventBus from onStart to onDestroy so that
 * font and mark events can refresh views built by its InflateFactory2Impl.
 */
package com.fenralia.app.model.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.factory2.app.Factory2Activity;
import com.google.android.factory2.view.layoutInflate.InflateFactory2;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.AndroidDisplayScaleUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.utils.WekaupManager;
import com.fenralia.app.model.wakeup.AuthUtil;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.util.infalte.AppByMarkView;
import com.fenralia.app.reslib.util.infalte.ImgTxtNewsFontControl;
import com.fenralia.app.reslib.util.infalte.InflateFactory2Impl;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.tencent.mmkv.MMKV;
import com.utils.SaveLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FragmentActivityBase extends Factory2Activity {
    public final String TAG = getClass().getName();
    //是否使用开源权限库
    public boolean useRxPermissions = false;
    /**
     * Set in onDestroy; from then on dispatchKeyEvent consumes every key.
     */
    boolean isFinish = false;
    /**
     * Set by startActivity(Intent, boolean) and read by both startActivityForResult overloads;
     * only the three-argument overload puts it back to true.
     */
    boolean showStartAnimation = true;
    /**
     * Stored by setOnKeyCodeListener but not read anywhere in this class.
     */
    public boolean isHigh = false;
    private OnKeyListener mKeyListener;//监听器
    /**
     * Wall-clock milliseconds taken at the very start of onCreate, before the superclass runs.
     */
    protected long onCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreateTime = System.currentTimeMillis();
        AuthUtil.getInstance().init(getApplicationContext());
        try {
            Log.i(getClass().getCanonicalName().toString(), "onCreate fmg");

            // Copies the default display's current metrics into this activity's Resources before
            // super.onCreate, so views inflated during creation see them; any error only prints a
            // stack trace.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            this.getResources().getDisplayMetrics().setTo(metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        //禁止夜间模式
       AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Screenshots and screen recording are blocked only when the can_screen_shot string
        // resource is exactly "0"; any other value leaves them allowed.
        if ("0".equals(getResources().getString(R.string.can_screen_shot))) {
            // FLAG_SECURE 禁止截屏录屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Runs after super.onCreate and the window flags; subclasses can override it to build
        // their content some other way than from getLayoutResID.
        setActivityContentView();
        // Watching for logout is opt-in through whenOfflineFinishPage. The observer is bound to
        // this activity's lifecycle, so LiveEventBus drops it when the activity is destroyed.
        if(whenOfflineFinishPage()) {
            LiveEventBus.get(LoginEvent.LoginOut, LoginEvent.class).observe(this, new Observer<LoginEvent>() {
                @Override
                public void onChanged(LoginEvent loginEvent) {
                    // a page already closing (UserProfileNewActivity.finish() itself sends the
                    // login broadcast) is not closed again, else the broadcast answers itself
                    if (!isFinishing()) finish();
                }
            });
        }
        // The class's simple name becomes the decor view's content description, so accessibility
        // tools can tell which screen is showing.
        getWindow().getDecorView().setContentDescription(this.getClass().getSimpleName());
    }

    /**
     * Renders the whole window in grey: a colour matrix with saturation 0 is set as the paint of a
     * hardware layer on the decor view, which covers every child drawn.
     */
    protected void useMoAi() {
        //去色
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);//饱和度 0为灰色
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Reads the hidden Window styleable by reflection and asks
     * ActivityInfo.isTranslucentOrFloating about this activity's theme; any reflection failure
     * yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 exactly, Android 8.0 rejects orientation requests from translucent or floating
        // activities, so for those the call is dropped with a warning instead of being passed on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            Log.w("AppFactorySDK", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (isFinish) {
            return true;
        }
        // All eight D-pad directions and the centre key are consumed here, so they never reach
        // views, focus navigation or onKeyDown; other keys go to super.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_LEFT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_LEFT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP_RIGHT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }

        return super.dispatchKeyEvent(ev);
    }

    @Override
    protected void onStart() {
        try {
            // SaveLog.runDelay markers bracket super.onStart; an exception from super.onStart is
            // printed, and the method still goes on to register with EventBus.
            SaveLog.runDelay("FragmentActivityBase onStart1");
            super.onStart();
            SaveLog.runDelay("FragmentActivityBase onStart2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStart runs again after every onStop, while unregistering happens only in onDestroy, so
        // the isRegistered check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SaveLog.runDelay("FragmentActivityBase onStart3");
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    protected void setActivityContentView() {
        setContentView(getLayoutResID());
    }

    /**
     * Stores the animation choice in showStartAnimation and, after starting, sets either the slide
     * pair or no animation; the stored value also applies to later startActivityForResult calls.
     */
    public void startActivity(Intent intent, boolean showStartAnimation) {
        this.showStartAnimation = showStartAnimation;
        super.startActivity(intent);
        doOverridePendingTransition(showStartAnimation);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // This overload always uses the slide pair, whatever showStartAnimation holds.
        overridePendingTransition(getActivityInResId(), getActivityOutResId());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Uses the current showStartAnimation without resetting it.
        doOverridePendingTransition(showStartAnimation);
    }

    private void doOverridePendingTransition(boolean showStartAnimation) {
        if (showStartAnimation) {
            overridePendingTransition(getActivityInResId(), getActivityOutResId());
        } else {
            // Zero resource ids mean no transition animation at all.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        doOverridePendingTransition(showStartAnimation);
        showStartAnimation = true;//恢复状态
    }

    @Override
    public void finish() {
        try {
            // RESULT_OK for activities launched with ISPUSH_TAG.
            if(getIntent().getBooleanExtra("ISPUSH_TAG",false)){
                setResult(RESULT_OK);
            }
            // Any exception from reading the extra, setting the result or finishing is caught and
            // dropped.
            super.finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the exit slide is set; the screen being revealed gets no enter animation.
        overridePendingTransition(0, getActivityOutResId());
    }

    protected int getActivityOutResId() {
        // Returns the left-sliding animation when isBirdLanguageConfig is true and the
        // right-sliding one otherwise; getActivityInResId chooses the same way, so in and out
        // always match.
        if (Utility.isBirdLanguageConfig(this)) {
            return R.anim.base_slide_left_out;
        } else {
            return R.anim.base_slide_right_out;
        }
    }

    protected int getActivityInResId() {
        if (Utility.isBirdLanguageConfig(this)) {
            return R.anim.base_slide_left_in;
        } else {
            return R.anim.base_slide_right_in;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests made by fragments carry bits above the low 16 and super already delivered them.
        if ((requestCode & 0xffff0000) != 0) {
            // For example, requestCode 0x00010007 stops here, while 7 has no high bits and is
            // passed to the fragments below.
            return;
        }

        // Every attached fragment and its children receive the activity's own results, not only
        // one fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // If getFragments throws, the list stays null and nothing is delivered.
        List<Fragment> fragmentList = null;
        try {
            fragmentList = fragmentManager.getFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragmentList == null) {
            return;
        }
        for (Fragment f : fragmentList) {
            if (f != null) {
                handleResult(f, requestCode, resultCode, data);
            }
        }
    }


    /**
     * 递归地把onActivityResult分发给fragment及其子fragment
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // A top-level fragment without an activity is not called, but its children are still
        // walked; a child is visited only while it has an activity.
        if (fragment.getActivity() != null) {
            // Masking to the low 16 bits keeps the code unchanged, because onActivityResult
            // reaches this method only when the high bits are zero.
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
        List<Fragment> childFragmentList = null;
        try {
            childFragmentList = fragment.getChildFragmentManager().getFragments();  // 递归
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (childFragmentList != null) {
            for (Fragment f : childFragmentList) {
                if (f != null) {
                    if (f.getActivity() != null) {
                        handleResult(f, requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Because super is not called, outState receives no view or fragment state, and a
        // recreated activity rebuilds from scratch.
        Log.e("onSaveInstanceState", "clear data");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake-up manager is initialised on resume only when the wekaup_switch preference is
        // on and isWekauping is false, so it can be initialised again on every such resume.
        if (SPUtils.getInstance().getBoolean("wekaup_switch", false) && !WekaupManager.getInstance().isWekauping) {
            WekaupManager.getInstance().setContextInit(getApplicationContext());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With useRxPermissions set, results go only to super. Otherwise super is skipped and
        // results go straight to every fragment tree. AbstractPermissionActivity calls this method
        // before its own handling, so its fragments also receive the activity's own permission
        // results.
        if (useRxPermissions) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = null;
            try {
                fragmentList = fragmentManager.getFragments();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fragmentList == null) {
                return;
            }
            for (Fragment f : fragmentList) {
                if (f != null) {
                    handlePermissonsResult(f, requestCode, permissions, grantResults);
                }
            }
        }

    }

    private void handlePermissonsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        // Unlike handleResult, this calls the fragment even when it has no activity, and errors
        // from getChildFragmentManager are ignored without a trace; children are walked only while
        // they have an activity.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> childFragmentList = null;
        try {
            childFragmentList = fragment.getChildFragmentManager().getFragments();  // 递归
        } catch (Exception e) {

        }
        if (childFragmentList != null) {
            for (Fragment f : childFragmentList) {
                if (f != null) {
                    if (f.getActivity() != null) {
                        handlePermissonsResult(f, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }


    /**
     * Layout resource used by the default setActivityContentView.
     */
    public abstract int getLayoutResID();

    /**
     * 设备配置（如方向）发生变化
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 字体大小变化时刷新视图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAppFontSize(ImgTxtNewsFontControl.TYPE type) {
        // Rebuilds views made by the inflate factory, so a font-size change also reaches screens
        // already showing.
        if (getFactory2() != null) {
            getFactory2().updateView();
        }
    }

    /**
     * Subscribes to the same event type as updateAppFontSize, so each such event runs updateView
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAIDialog(ImgTxtNewsFontControl.TYPE type) {
        if (getFactory2() != null) {
            getFactory2().updateView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateappfacBuyMarkView(AppByMarkView.AppByMarkViewUpdate change) {
        // Only the activity that hosts the event's context reacts, as found by
        // ViewUtils.searchTintContextHostActivity; other open activities ignore the event.
        if (ViewUtils.searchTintContextHostActivity(change.context) == this) {
            if (getFactory2() != null && getFactory2() instanceof InflateFactory2Impl) {
                ((InflateFactory2Impl) getFactory2()).updateappfacBuyMark(change.enable);
            }
        }
    }

    @Override
    protected InflateFactory2 getFactory2Impl() {
        // The InflateFactory2Impl created here is what updateappfacBuyMarkView expects when it
        // checks the factory type.
        return new InflateFactory2Impl(this);
    }


    /**
     * 监听按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先交给设置的监听器处理
        if (mKeyListener != null) {
            // A listener that returns true consumes the key; returning false, or having no
            // listener, passes the key to super. The intercept flag is not consulted here.
            if (!mKeyListener.onKey(keyCode, event)) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 设置监听器
     *
     * @param keyListener
     * @param intercept
     */
    public void setOnKeyCodeListener(OnKeyListener keyListener, boolean intercept) {
        // Replaces any earlier listener; passing null brings back the plain super handling.
        mKeyListener = keyListener;
        isHigh = intercept;
    }

    /**
     * 按键的监听接口
     */
    public interface OnKeyListener {
        /**
         * 返回true代表被拦截了
         */
        boolean onKey(int keyCode, KeyEvent event);
    }

    @Override
    public void onLowMemory() {
        MMKV.defaultMMKV().getBoolean("user", true);
        super.onLowMemory();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every Resources lookup, including those made in onCreate, goes through
        // AndroidDisplayScaleUtils.disabledDisplayDpiChange.
        return AndroidDisplayScaleUtils.disabledDisplayDpiChange(res);
    }
    /**
     * Subclasses return true to be finished on LoginEvent.LoginOut; the value is read once during
     * onCreate, so later changes have no effect.
     */
    protected boolean whenOfflineFinishPage() {
        return false;
    }
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Set only after super.onDestroy returns; it stops dispatchKeyEvent from passing any
            // further keys on.
            isFinish = true;
            try {
                // Sets mCurrentActivity on the QMUI swipe-back manager singleton to null by
                // reflection; a failure is printed and teardown continues.
                Class<?> clazz = QMUISwipeBackActivityManager.class;

                Field f = clazz.getDeclaredField("mCurrentActivity");
                f.setAccessible(true);
                f.set(QMUISwipeBackActivityManager.getInstance(), null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Undoes the EventBus registration made in onStart.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }
    }

}
