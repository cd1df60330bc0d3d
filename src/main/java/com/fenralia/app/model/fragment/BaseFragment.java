/*
 * Base class for fragment screens that builds or reuses a root view and runs init hooks in a fixed
 * order: initArgs, then initView, then initOther. It also drives a state overlay inside the layout
 * for loading, no-network and no-content states, and can fetch a remote image for each state with
 * a local fallback. The root view is held in mRootView, and the overlay views are looked up lazily
 * by initStateView. removeAllView nulls all of them when the view is destroyed, so each view
 * lifecycle starts fresh. Nested fragments send startActivityForResult up to the top-level
 * fragment. Key events go to an optional listener, and a dark-mode mask view can be handed to a
 * caller for display.
 */
package com.fenralia.app.model.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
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
import com.tencent.mmkv.MMKV;
import com.utils.ToastUtil;

import java.io.IOException;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    public final String TAG = getClass().getName();
    /**
     * These three constant fields are the keys that showStateView switches on. Because they are
     * final and set from literals, they are constant variables and can serve as case labels.
     */
    public final String TYPE_NET_NOT_GIVE_FORCE = "network";
    public final String TYPE_NO_CONTENT = "noContent";
    public final String TYPE_LOADING = "loading";
    /**
     * Holds the last type passed to showStateView, starting at loading. closeStateView does not
     * reset it.
     */
    public String currentState = TYPE_LOADING;

    /**
     * Overlay views stay null until initStateView finds them in the layout, and removeAllView
     * clears them again.
     */
    protected View loadingView;
    protected RelativeLayout contentLayout;
    protected ProgressBar loadingProgress;
    protected ImageView loadingImage;
    protected View retryTips;
    protected TextView emptyText;

    public boolean navPaddingTopMatch = true;
    public boolean enableRefresh = true;

    /**
     * Holds the saved state, or else the arguments, as captured in onCreateView.
     * getFragmentArguments prefers it over getArguments().
     */
    protected Bundle createBundle;
    /**
     * False from onCreate until super.onDestroy has returned, then true.
     */
    boolean isDispose = false;

    protected long onCreateTime;

    /**
     * Written to the outgoing state under the key "FGTag" in onSaveInstanceState.
     */
    public final FragmentTag FGTag = new FragmentTag();

    /**
     * Survives repeated onCreateView calls while set. onDestroyView nulls it, so the next view
     * lifecycle builds a new root.
     */
    public ViewGroup mRootView = null;
    /**
     * Defaults to true until onAttach records whether the user is logged out. The setter can
     * override it afterwards.
     */
    boolean isUnLoginBeforeJump = true;

    public boolean isDispose() {
        return isDispose;
    }

    public BaseFragment() {
        Log.w(TAG, this + "newInstance");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateTime = System.currentTimeMillis();
        isDispose = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns createBundle when onCreateView has set it, and the plain arguments otherwise. Before
     * the first onCreateView this is always the arguments.
     */
    public Bundle getFragmentArguments() {
        Bundle bundleFragment = getArguments();
        if (createBundle != null) {
            bundleFragment = createBundle;
        }

        return bundleFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Sampled once per attach, so a login that happens later is not reflected here.
        this.isUnLoginBeforeJump = !UserInfo.isLogin(context);

    }

    public final boolean isUnLoginBeforeJump() {
        return isUnLoginBeforeJump;
    }

    public final void setIsUnLoginBeforeJump(boolean isUnLoginBeforeJump) {
        this.isUnLoginBeforeJump = isUnLoginBeforeJump;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        // Saved state wins over arguments. If both are null, the createBundle from an earlier call
        // is kept.
        if (instanceState != null) {
            createBundle = instanceState;
        } else if (getArguments() != null) {
            createBundle = getArguments();
        }
        if (mRootView == null) {
            // Subclasses may build the root in code. The default getLayoutView returns null, which
            // leads to inflating getLayoutResID().
            mRootView = (ViewGroup) getLayoutView();
            if (mRootView == null) {
                long time = System.currentTimeMillis();
                // Passing false for attachToRoot means the container only supplies layout params,
                // and the root is returned unattached for the fragment to place.
                mRootView = (ViewGroup) inflater.inflate(getLayoutResID(), container, false);
            } else {
                // A view built in code has no layout params of the container's type. So the root
                // element of the layout XML is parsed, and the container turns its layout_
                // attributes into matching params. With a null container this is skipped.
                if (container != null) {
                    Context context = container.getContext();
                    XmlResourceParser parser = context.getResources().getLayout(getLayoutResID());
                    try {
                        AttributeSet attrs = Xml.asAttributeSet(parser);
                        // The attribute set only reflects an element once the parser sits on its
                        // start tag, so the parser first moves to the root element.
                        advanceToRootNode(parser);
                        ViewGroup.LayoutParams params = container.generateLayoutParams(attrs);
                        mRootView.setLayoutParams(params);//container生成的LayoutParams
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    } catch (XmlPullParserException e) {
                        throw new RuntimeException(e);
                    }finally {
                        // Closes the parser on success and also when the exception is rethrown.
                        parser.close();
                    }
                }
            }
            // Applied only when the root is first built, not on reuse.
            mRootView.setBackgroundColor(Color.WHITE);
        }

        // A view that still has a parent cannot be added again, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Skips processing instructions and whitespace up to the first START_TAG. It throws
     * InflateException if END_DOCUMENT comes first, for example with an empty document.
     */
    private void advanceToRootNode(XmlPullParser parser) throws InflateException, IOException, XmlPullParserException {
        int type;
        while (((type = parser.next()) != XmlPullParser.START_TAG) && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        if (type != XmlPullParser.START_TAG) {
            throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags the root with the class simple name plus the current date-time text, so separate
        // instances get distinct descriptions.
        mRootView.setContentDescription(getClass().getSimpleName() + Calendar.getInstance().getTime());
        // The view exists by now, so all three hooks can call findViewById.
        initArgs();
        initView();
        initOther();
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because mRootView is null then.
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView == null ? null : Utility.findViewById(mRootView, id);
    }


    /**
     * Reads the config through getActivity(), so the fragment must be attached.
     */
    protected int getThemeColor() {
        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity());
        return config.getMainColor();
    }

    /**
     * Walks up getParentFragment() to the top-level fragment. A fragment with no parent returns
     * itself.
     */
    public Fragment getRootFragment() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return this;
        }
        Fragment fragment = parent;
        while ((fragment != null) && (fragment.getParentFragment() != null)) {
            fragment = fragment.getParentFragment();
        }

        return fragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A nested fragment asks the top-level fragment to start the activity, so the result is
        // delivered to that root fragment. When the root is itself a BaseFragment, it finds itself
        // as root and takes the super path.
        if (getRootFragment() != this) {
            this.getRootFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onDestroyView() {
        // Views and references are cleared before super.onDestroyView.
        removeAllView();
        super.onDestroyView();
    }

    protected void removeAllView() {
        if (mRootView != null) {
            // Children are removed first, then the root is detached and nulled, so the next
            // onCreateView takes the build path.
            mRootView.removeAllViews();
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            mRootView = null;
        }
        loadingView = null;
        loadingImage = null;
        loadingProgress = null;
        retryTips = null;
        emptyText = null;
        contentLayout = null;
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        outState.putParcelable("FGTag", FGTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The chain of null checks covers a fragment whose activity is already gone. The call is
        // made only when the activity inflater's factory is that type.
        if (getActivity() != null && getActivity().getLayoutInflater() != null && getActivity().getLayoutInflater().getFactory2() instanceof InflateFactory2) {
            InflateFactory2 inflateFactory2 = ((InflateFactory2) getActivity().getLayoutInflater().getFactory2());
            inflateFactory2.removeDestoryView();
        }
        super.onDestroy();
        // Set after super.onDestroy, so code running inside the super call still sees false.
        isDispose = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("APPTAG", TAG + " onResume");
    }

    /**
     * Always returns the activity's inflater and needs an attached activity.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }

    public interface OnKeyClikListener {
        public boolean onKey(int keyCode, KeyEvent event);
    }

    private OnKeyClikListener mKeyListener;

    /**
     * Fragment has no key callback of its own, so this runs only when something calls it. It
     * returns the listener's answer, or false when no listener is set.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mKeyListener != null) {
            return mKeyListener.onKey(keyCode, event);
        }

        return false;
    }

    public void setOnKeyCodeListener(OnKeyClikListener keyCode) {
        mKeyListener = keyCode;
    }

    /**
     * Used both for inflation and, when getLayoutView supplies a view, as the source of its layout
     * params.
     */
    public abstract int getLayoutResID();

    public View getLayoutView() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void initOther() {
    }

    protected void initArgs() {
    }

    /**
     * Called from onViewCreated after initArgs and before initOther.
     */
    public abstract void initView();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Fetched on the first showStateView call and reused after that.
     */
    AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    /**
     * Shows the overlay and sets up the spinner, image, retry tips and empty text for the given
     * type. It then fills the image from a local drawable when isUseLocal is true. Otherwise it
     * uses the config string for that state as the image to load, with a placeholder path and then
     * the local drawable as fallbacks.
     */
    public void showStateView(final String type, boolean isUseLocal) {
        final int imageResId;
        final Context context = getContext();
        // showStateView needs loadingView to be set beforehand, by a subclass or a direct
        // initStateView call, because this check runs before initStateView. When it returns here,
        // currentState is left unchanged.
        if (loadingView == null || context == null) {
            Log.w(TAG, "showStateView mLoadingView is null please check");
            return;
        }
        currentState = type;
        loadingView.setVisibility(View.VISIBLE);
        initStateView();
        if (serverAppConfigInfo == null) {
            serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
        }

        // Holds the config value for the state, not display text. An empty value means no remote
        // image is tried.
        String emptyTextStr = "";

        // Retry tips are hidden for every state except network.
        if (retryTips != null) {
            retryTips.setVisibility(View.GONE);
        }

        switch (type) {
            // Loading shows the spinner and hides the image and the empty text.
            case TYPE_LOADING:
                imageResId = R.drawable.lib_custom_progress_dialog;
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.GONE);
                    if (emptyText != null) {
                        emptyText.setVisibility(View.GONE);
                    }
                    loadingImage.setScaleType(ImageView.ScaleType.CENTER);
                }
                emptyTextStr = serverAppConfigInfo.getLoading();
                break;
            // Each call in this state shows a centered toast and reveals the retry tips.
            case TYPE_NET_NOT_GIVE_FORCE:
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                if (emptyText != null) {
                    emptyText.setVisibility(View.GONE);
                }
                imageResId = R.drawable.net_not_give_force;
                emptyTextStr = serverAppConfigInfo.getNetwork();
                ToastUtil.showToastCenter(context, R.string.net_not_give_force, Toast.LENGTH_SHORT);
                if (retryTips != null) {
                    retryTips.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_NO_CONTENT:
                // A nonzero imgRes from setImgRes replaces the default no-content image.
                imageResId = imgRes != 0 ? imgRes : R.drawable.no_content;
                emptyTextStr = serverAppConfigInfo.getNoContent();
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.VISIBLE);
                    if (emptyText != null) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                break;
            // Any unknown type behaves like no-content, with two differences: it ignores imgRes
            // for imageResId and clears the empty text.
            default:
                imageResId = R.drawable.no_content;
                emptyTextStr = serverAppConfigInfo.getNoContent();
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.VISIBLE);
                    if (emptyText != null) {
                        emptyText.setText("");
                    }
                    loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                break;
        }

        // Resolved up front because the fallback path and the empty-config branch both use it.
        final Drawable drawable = ContextCompat.getDrawable(context, imageResId);
        if (isUseLocal) {
            // In local mode, imgRes wins over the per-type image even for loading. With imgRes set
            // and type loading, the image view gets the imgRes drawable while it stays GONE.
            if (imgRes != 0) {
                Drawable drawable1 = ContextCompat.getDrawable(context, imgRes);
                if (loadingImage != null) {
                    loadingImage.setImageDrawable(drawable1);
                }
            } else {
                if (loadingImage != null) {
                    loadingImage.setImageDrawable(drawable);
                }
            }
        } else if (loadingImage != null) {
            // A non-empty config value makes the image replace the spinner, even in the loading
            // state.
            if (!TextUtils.isEmpty(emptyTextStr)) {
                loadingImage.setVisibility(View.VISIBLE);
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                final String imagePathHC = emptyTextStr;
                FunKt.otherLoad(getActivity(), imagePathHC, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Does nothing once the fragment or its activity is gone. Returning true
                        // marks the failure as handled, so Glide does not pass it on to the
                        // target.
                        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return true;
                        }
                        final String placeholderPath = PlaceHolderImageUtilsKt.getPlaceholderPath(context, type);
                        // Posts the second load to run after this failure callback returns,
                        // instead of starting it inside the callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                                    return;
                                }
                                FunKt.otherLoad(getActivity(), placeholderPath, new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // The state views are cleared when the view is destroyed.
                                        if (loadingImage == null) {
                                            return false;
                                        }
                                        // If the placeholder also fails, the loading state falls
                                        // back to the spinner and every other state shows the
                                        // local drawable.
                                        if (imageResId == R.drawable.lib_custom_progress_dialog) {
                                            if (loadingProgress != null) {
                                                loadingProgress.setVisibility(View.VISIBLE);
                                            }
                                            loadingImage.setVisibility(View.GONE);
                                        } else {
                                            if (loadingProgress != null) {
                                                loadingProgress.setVisibility(View.GONE);
                                            }
                                            loadingImage.setVisibility(View.VISIBLE);
                                            loadingImage.setImageDrawable(drawable);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // GIF drawables are started explicitly so they animate.
                                        if (resource instanceof GifDrawable) {
                                            ((GifDrawable) resource).start();
                                        }
                                        if (loadingImage != null) {
                                            loadingImage.setImageDrawable(resource);
                                        }
                                        return false;
                                    }
                                });
                            }
                        });

                        // Returning false lets the target handle the first failure in the usual
                        // way while the placeholder load is pending.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        if (loadingImage != null) {
                            loadingImage.setImageDrawable(resource);
                        }
                        return false;
                    }
                });
            } else {
                // With no config value, the local per-type drawable is shown without any remote
                // load.
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Zero means no custom image. Any nonzero value overrides the no-content image and, in local
     * mode, every state's image.
     */
    int imgRes = 0;

    protected void setImgRes(int resID) {
        imgRes = resID;
    }

    /**
     * Finds loadingLayout in the root, then the overlay children inside it. The children are
     * looked up again whenever the image or progress view is missing. Because findViewById also
     * matches the view itself, a loadingView found above returns itself as contentLayout.
     */
    protected void initStateView() {
        if (mRootView != null) {
            if (loadingView == null) {
                loadingView = mRootView.findViewById(R.id.loadingLayout);
            }
        }

        if (loadingImage == null || loadingProgress == null) {
            if (loadingView != null) {
                loadingImage = loadingView.findViewById(R.id.image_loading);
                loadingProgress = loadingView.findViewById(R.id.progressBar);
                retryTips = loadingView.findViewById(R.id.retryTips);
                emptyText = loadingView.findViewById(R.id.emptyText);
            }
        }

        if (contentLayout == null) {
            if (loadingView != null) {
                contentLayout = loadingView.findViewById(R.id.loadingLayout);
            }
        }
    }

    /**
     * 关闭当前页面缺省页面
     */
    public void closeStateView() {
        // Like showStateView, this does nothing until loadingView has been set.
        if (loadingView == null) {
            Log.w(TAG, "closeStateView mLoadingView is null please check");
            return;
        }
        initStateView();
        loadingView.setVisibility(View.GONE);
    }

    private View dialogDarkMask = null;

    public interface DarkMaskConfigListener {
        void onSuccess(WindowManager.LayoutParams params, View darkMaskView);
    }

    public void showDialogDarkMask(DarkMaskConfigListener configListener) {
        // Inflates a new mask with no parent on every call, replacing any earlier reference.
        dialogDarkMask = getLayoutInflater().inflate(R.layout.mask_darkmode, null);
        MMKV mmkv = MMKV.defaultMMKV();
        // The listener is called only when the BLACK_MODE flag in the default MMKV store is true.
        // Otherwise the mask is inflated but never handed out.
        if (mmkv.getBoolean("BLACK_MODE", false)) {
            // Full-screen application-window params. The not-focusable and not-touchable flags let
            // input pass through to the content below, and the translucent format keeps it
            // visible.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE), PixelFormat.TRANSLUCENT);

            configListener.onSuccess(params, dialogDarkMask);
        }
    }

    /**
     * Only hides the most recently inflated mask and leaves it in place wherever the listener put
     * it.
     */
    public void dissmissDialogDarkMask() {
        if (dialogDarkMask != null) {
            dialogDarkMask.setVisibility(View.GONE);
        }
    }

}
