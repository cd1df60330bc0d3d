/*
 * Base for bottom sheet dialogs built from a subclass layout. onCreateView inflates
 * getLayoutResID. onViewCreated then picks the argument bundle and calls initArgs, initView and
 * initOther in that order. It records whether the user was logged out at attach time and keeps a
 * dispose flag. Key events are handed to an optional listener. startActivityForResult is routed
 * through the outermost parent fragment. A state overlay (loading, no content, network) inside the
 * layout shows either a server-configured image, a placeholder path or a local drawable.
 */
package com.fenralia.app.model.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.factory2.view.layoutInflate.InflateFactory2;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.utils.PlaceHolderImageUtilsKt;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.model.FragmentTag;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ToastUtil;

import java.util.Calendar;

public abstract class BaseDialogFragment extends BaseBottomSheetFragment {
    /**
     * Runtime class name, so log lines name the concrete subclass.
     */
    public final String TAG = getClass().getName();
    /**
     * Written into outState under "FGTag" by onSaveInstanceState.
     */
    public final FragmentTag FGTag = new FragmentTag();
    public ViewGroup mRootView = null;
    /**
     * Filled in onViewCreated and preferred over getArguments by getFragmentArguments.
     */
    protected Bundle createBundle;
    protected final String TYPE_NET_NOT_GIVE_FORCE = "network";
    protected final String TYPE_NO_CONTENT = "noContent";
    protected final String TYPE_LOADING = "loading";
    //页面正在展示的状态布局
    protected String currentState = TYPE_LOADING;
    protected RelativeLayout contentLayout;
    protected ProgressBar loadingProgress;
    protected ImageView loadingImage;
    protected View loadingView;
    //attach时用户是否处于未登录状态
    boolean isUnLoginBeforeJump = true;
    private OnKeyClikListener mKeyListener;
    /**
     * Cleared in onCreate and set only after super.onDestroy, so isDispose() is true just for a
     * destroyed fragment.
     */
    boolean isDispose = false;

    public BaseDialogFragment() {
        Log.w(TAG, this + "newInstance");
    }

    public boolean isDispose() {
        return isDispose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isDispose = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns createBundle when set, else getArguments(). createBundle is only filled in
     * onViewCreated here, so earlier calls get the plain arguments.
     */
    public Bundle getFragmentArguments() {
        Bundle mybundle = getArguments();
        Bundle mybundleHowi = null;
        if (this.createBundle != null) {
            mybundleHowi = this.createBundle;
        } else {
            mybundleHowi = mybundle;
        }
        return mybundleHowi;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recomputed on every attach from the login state at that moment.
        isUnLoginBeforeJump = !UserInfo.isLogin(context);
    }

    /**
     * attach时用户是否处于未登录状态
     */
    public final boolean isUnLoginBeforeJump() {
        return isUnLoginBeforeJump;
    }

    /**
     * 设置attach时用户是否处于未登录状态
     */
    public final void setIsUnLoginBeforeJump(boolean isUnLoginBeforeJump) {
        this.isUnLoginBeforeJump = isUnLoginBeforeJump;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container. The cast requires the layout root to be a ViewGroup.
        mRootView = (ViewGroup) inflater.inflate(getLayoutResID(), null);
        return mRootView;
    }

    public abstract int getLayoutResID();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When restoring, createBundle becomes the saved-state bundle rather than the arguments.
        // That bundle holds FGTag and whatever the superclass saved.
        if (savedInstanceState != null)
            this.createBundle = savedInstanceState;
        else if (getArguments() != null)
            this.createBundle = getArguments();

        //给最外层的 ContentDescription 赋值
        mRootView.setContentDescription(getClass().getSimpleName() + Calendar.getInstance().getTime());

        // The hooks run after createBundle is set, so initArgs and initView can read it through
        // getFragmentArguments.
        initArgs();
        initView();
        initOther();
    }

    protected void initArgs() {
    }

    /**
     * Returns null before inflation and after onDestroyView releases the root.
     */
    protected <T extends View> T findViewById(int id) {
        if (mRootView == null) return null;
        return Utility.findViewById(mRootView, id);
    }

    public abstract void initView();

    protected void initOther() {
    }

    protected int getThemeColor() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getMainColor();
    }

    /**
     * Climbs getParentFragment to the top. A fragment with no parent returns itself, e.g. A
     * hosting B hosting this gives A.
     */
    public Fragment getRootFragment() {
        Fragment root = getParentFragment();
        if (root == null) {
            return this;
        }
        while (root.getParentFragment() != null) {
            root = root.getParentFragment();
        }
        return root;
    }


    /**
     * When nested, the request is issued by the root fragment instead of this one.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getRootFragment() != this)
            getRootFragment().startActivityForResult(intent, requestCode);
        else
            super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroyView() {
        // Children are removed and the root is detached from its parent. The reference is then
        // dropped, so findViewById returns null afterwards.
        if (mRootView != null) {
            mRootView.removeAllViews();
            if (mRootView.getParent() != null)
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            mRootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("FGTag", FGTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // If the activity's inflater uses an InflateFactory2, its removeDestoryView runs before
        // super.onDestroy.
        if (getActivity() != null && getActivity().getLayoutInflater() != null
                && getActivity().getLayoutInflater().getFactory2() instanceof InflateFactory2) {
            ((InflateFactory2) getActivity().getLayoutInflater().getFactory2()).removeDestoryView();
        }
        super.onDestroy();
        isDispose = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("APPTAG", TAG + " onResume");
    }

    /**
     * Always the activity's inflater; assumes the fragment is attached.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }

    /**
     * Not a framework callback, so a host must forward key events here. Returns the listener's
     * result, or false when none is set.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mKeyListener != null)
            return mKeyListener.onKey(keyCode, event);
        else return false;
    }

    public void setOnKeyCodeListener(OnKeyClikListener keyClikListener) {
        mKeyListener = keyClikListener;
    }

    /**
     * Static, so a single value is shared by every instance.
     */
    public static boolean isShowSP = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface OnKeyClikListener {
        boolean onKey(int keyCode, KeyEvent event);
    }


    /**
     * Fetched lazily on the first showStateView and reused for later calls.
     */
    AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    /**
     * Does nothing but log unless loadingView is already set. The null check comes before
     * initStateView, so a subclass must assign loadingView or call initStateView first.
     * currentState is updated before any image loads so the Glide callbacks see the latest type.
     */
    protected void showStateView(String type, boolean forceLocal) {
        Context context = getContext();
        if (loadingView != null && context != null) {
            currentState = type;
            loadingView.setVisibility(View.VISIBLE);
            initStateView();
            if (serverAppConfigInfo == null) {
                serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
            }
            String imgPath = "";
            int drawableId = R.drawable.no_content;
            // Unknown types fall through to the no-content case. "network" shows the image, hides
            // the spinner and also shows a centered toast.
            switch (type) {
                case TYPE_NET_NOT_GIVE_FORCE:
                    drawableId = R.drawable.net_not_give_force;
                    imgPath = serverAppConfigInfo.getNetwork();
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    ToastUtil.showToastCenter(context, R.string.net_not_give_force, Toast.LENGTH_SHORT);
                    break;
                case TYPE_LOADING:
                    drawableId = R.drawable.lib_custom_progress_dialog;
                    loadingImage.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    imgPath = serverAppConfigInfo.getLoading();

                    break;
                case TYPE_NO_CONTENT:
                default:
                    drawableId = R.drawable.no_content;
                    imgPath = serverAppConfigInfo.getNoContent();
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    break;
            }
            final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            //如果只用本地的数据
            if (forceLocal) {
                loadingImage.setImageDrawable(drawable);
                return;
            }
            // An empty server path is replaced by a placeholder path for the same type. The local
            // drawable is used only if that is empty too.
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = PlaceHolderImageUtilsKt.getPlaceholderPath(context, type);
            }
            //如果没有默认图和网络图就用本地的数据
            if (!TextUtils.isEmpty(imgPath)) {
                // The image replaces the spinner before the load starts, even for loading. The
                // failure callback can switch back.
                loadingImage.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                FunKt.otherLoad(getActivity(), imgPath, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Compares against the literal "loading", the same value as TYPE_LOADING.
                        // currentState is read when the callback fires, so a later showStateView
                        // call decides what a failure shows.
                        if ("loading".equals(currentState)) {
                            loadingProgress.setVisibility(View.VISIBLE);
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            loadingProgress.setVisibility(View.GONE);
                            loadingImage.setVisibility(View.VISIBLE);
                            loadingImage.setImageDrawable(drawable);
                        }
                        // Returning false in both callbacks leaves Glide's own target handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingImage.setImageDrawable(resource);
                        return false;
                    }
                });
            } else {
                loadingProgress.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageDrawable(drawable);
            }

        } else {
            Log.w(TAG, "showStateView mLoadingView is null please check");
        }
    }

    /**
     * Resolves the overlay views lazily; each is looked up only while still null, so repeated
     * calls are cheap.
     */
    protected void initStateView() {
        if (mRootView != null && loadingView == null) {
            loadingView = mRootView.findViewById(R.id.loadingLayout);
        }
        if (loadingImage == null || loadingProgress == null) {
            if (loadingView != null) {
                loadingImage = loadingView.findViewById(R.id.image_loading);
                loadingProgress = loadingView.findViewById(R.id.progressBar);
            }
        }


        if (contentLayout == null) {
            if (loadingView != null) {
                contentLayout = loadingView.findViewById(R.id.loadingLayout);
            }
        }
    }

    /**
     * Only hides the overlay; currentState keeps the last shown type.
     */
    protected void closeStateView() {

        if (loadingView == null) {
            Log.w(TAG, "closeStateView mLoadingView is null please check");
        } else {
            initStateView();
            loadingView.setVisibility(View.GONE);
        }
    }

}
