/*
 * Base class for top-navigation tab fragments. It wraps the subclass layout from getLayoutResID in
 * a new RelativeLayout root, and when needTitleBar is set it stacks a TopActionBar above that
 * layout. The needTitleBar flag and the saveInstanceArguments bundle are written in
 * onSaveInstanceState and read back on recreation, so the title-bar choice survives. Each instance
 * registers on the default EventBus in onCreateView and unregisters in onDestroy. choosed()
 * records the tab's ad key in NavigateAdUtils and requests ad data, and the sticky showAdDialog
 * subscriber shows the resulting dialog only in the fragment whose key matches.
 */
package com.fenralia.app.model.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.model.eventbus.event.AfpCatalogEventResult;
import com.fenralia.app.model.eventbus.utils.NavigateAdUtils;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.TopActionBar;
import com.fenralia.app.user.broad.LoginBroadcast;
import com.fenralia.app.user.model.UserInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 顶部导航fragment基类
 */
public abstract class BaseNavigateFragment extends BaseFragment implements INaviateState, Handler.Callback {
    /**
     * Position of this tab in the navigation bar; for some frame values, onCreateView titles index
     * 0 differently from the other tabs.
     */
    public int navigateIndex = 0;
    /**是否是包含titlebar的页面*/
    private boolean needTitleBar = false;
    /**当前导航是否被选中*/
    public boolean hadChoosed;
    /**
     * Takes effect only if called before onCreateView; after recreation, the value restored from
     * the saved state replaces it.
     */
    public void setNeedTitleBar(boolean needTitleBar) {
        this.needTitleBar = needTitleBar;
    }

    /**
     * Bundle key under which needTitleBar is saved and restored.
     */
    final String NeedTitleBar = "NeedTitleBar";
    /**标题栏容器*/
    private RelativeLayout mTitileBarContainer;
    /**
     * Bundle key for saveInstanceArguments in the saved state; onCreate reads it back.
     */
    protected final String SaveArgs = "SaveArgs";
    /**
     * Resolved in onCreateView from the fragment arguments first, then from the activity intent,
     * with the app name as the fallback.
     */
    private String title;
    /**
     * Created lazily by initFloatWin; hideFloatWin sets it back to null.
     */
    protected FloatButtonGroup floatButtonGroup;
    private TopActionBar mTopActionBar;
    /**缓存的用于fragment销毁时保持页面状态的数据快照*/
    protected Bundle saveInstanceArguments = null;

    /**
     * Restores only the argument snapshot here; needTitleBar is restored later in onCreateView
     * from the same saved bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            saveInstanceArguments = savedInstanceState.getBundle(SaveArgs);
        }
    }

    /**
     * Final, so every subclass gets the same wrapper and supplies content only through
     * getLayoutResID. The isRegistered check matters because unregistering happens only in
     * onDestroy, so a recreated view would otherwise register the fragment twice, which EventBus
     * rejects.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 优先使用恢复的状态，否则使用arguments
        if (savedInstanceState != null) {
            // When saved state exists, createBundle is the whole saved bundle, so subclasses read
            // restored values rather than the original arguments.
            createBundle = savedInstanceState;
        } else if (getArguments() != null) {
            createBundle = getArguments();
        }

        // Overrides any earlier setNeedTitleBar call, so a recreated fragment keeps the layout it
        // was saved with; a missing key yields false.
        if (savedInstanceState != null) {
            needTitleBar = savedInstanceState.getBoolean(NeedTitleBar, false);
        }

        // A new root is built on every call. The content is inflated with a null parent, so its
        // match-parent params have to be set explicitly.
        mRootView = new RelativeLayout(getActivity());
        // 要添加的View
        View view = inflater.inflate(getLayoutResID(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        if (needTitleBar) {
            //1 title
            //添加一个titlebar的容器
            mTitileBarContainer = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRootView.addView(mTitileBarContainer);
            mTitileBarContainer.setLayoutParams(params6);

            // The bar takes the full width and the height of the top_action_bar_height dimension.
            int TOP_ACTION_BAR_HEIGHT = getActivity().getResources().getDimensionPixelSize(R.dimen.top_action_bar_height);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TOP_ACTION_BAR_HEIGHT);

            mTopActionBar = new TopActionBar(getActivity());
            mTopActionBar.setBackgroundColor(AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getMainColor());

            mTitileBarContainer.addView(mTopActionBar);
            mTopActionBar.setLayoutParams(params2);

            //2 content body
            mTitileBarContainer.addView(view);

            // Runs each time a title-bar view is built, including when the view is recreated.
            LoginBroadcast.sendLoginStatusBorad(UserInfo.getUserInfo(getActivity()), getActivity(), true);
            // The BELOW rule on the content points to this id inside the same container; without
            // it, the content would lie over the bar.
            mTopActionBar.setId(R.id.topactionbar);
            // 内容位于标题栏下方
            params.addRule(RelativeLayout.BELOW, R.id.topactionbar);
            // Set again after the rule is added, so the content requests a layout that uses the
            // rule.
            view.setLayoutParams(params);

            // Fragment arguments take priority over the intent. With arguments but no "title" key,
            // the app name is used; with neither arguments nor an intent, title stays as it was.
            if (getFragmentArguments() != null) {
                title = getFragmentArguments().getString("title", getActivity().getString(R.string.app_name));
            } else if (getActivity().getIntent() != null) {
                title = getActivity().getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(title)) {
                    title = getActivity().getString(R.string.app_name);
                }
            }
            // For frame values 3, 5, 7 and 8, the first tab tries setTopBarTitile and clears the
            // text title if that returns false, while the other tabs always show the text title.
            // Any other frame tries setTopBarTitile first and falls back to the text title.
            String frame = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getFrame();
            if ("3".equals(frame) || "5".equals(frame) || "8".equals(frame) || "7".equals(frame)) {
                if (navigateIndex == 0) {
                    if (!mTopActionBar.setTopBarTitile(title)) {
                        mTopActionBar.setTitle("");
                    }
                } else {
                    mTopActionBar.setTitle(title);
                }

            } else {
                if (!mTopActionBar.setTopBarTitile(title)) {
                    mTopActionBar.setTitle(title);
                }
            }

        } else {
            // 无标题栏时直接添加内容
            mRootView.addView(view);
        }

        // Tags the root with the class name plus the current time, so each created view gets its
        // own description.
        mRootView.setContentDescription(this.getClass().getSimpleName() + Calendar.getInstance().getTime());
        return mRootView;
    }

    /**
     * Bound to the main looper with this fragment as its callback. Because handleMessage returns
     * false, messages go on to the Handler's default handling. showAdDialog uses it for its
     * delayed retry.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * The group is built once and reused. It is re-added to the root whenever it is not attached
     * to the current root, for example after the view is recreated. Its data is refreshed on every call.
     */
    protected final void initFloatWin(JSONObject result) {
        // result is passed to the constructor only on first use; every later call passes new data
        // through setData below.
        if (floatButtonGroup == null) {
            floatButtonGroup = new FloatButtonGroup(getActivity(), result);
        }
        // Also true when the group sits in an older root after the view was recreated. It is
        // removed from that parent first, because a view can have only one parent.
        if (floatButtonGroup.getParent() != mRootView) {
            if (floatButtonGroup.getParent() != null) {
                ((ViewGroup) floatButtonGroup.getParent()).removeView(floatButtonGroup);
            }
            // The button is a square of the dimen40 size with dime_twenty margins at start and
            // end. Its bottom margin is dimen50 plus dime_twenty; for example, 50px and 20px would
            // lift it 70px off the bottom.
            int floatButtonGroupHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_twenty);
            int singleFloatButtonSize = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen40);
            int upDragHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen50);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(singleFloatButtonSize, singleFloatButtonSize);
            // alignWithParent makes any missing anchor fall back to the parent; only parent rules
            // are added here.
            params.alignWithParent = true;
            params.setMarginStart(floatButtonGroupHeight);
            params.setMarginEnd(floatButtonGroupHeight);
            // 悬浮按钮位于右下角
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = upDragHeight + floatButtonGroupHeight;
            mRootView.addView(floatButtonGroup);
            floatButtonGroup.setLayoutParams(params);

        }
        // Runs on every call, including the first, so a new group receives result both in its
        // constructor and through setData.
        floatButtonGroup.setData(result);
    }

    /**隐藏浮动窗口*/
    public void hideFloatWin(){
        // The group is cleared and dropped only while it is attached; a detached group stays
        // referenced and is reused by the next initFloatWin.
        if(floatButtonGroup != null){
            if(floatButtonGroup.getParent() != null){
                ((ViewGroup)floatButtonGroup.getParent()).removeView(floatButtonGroup);
                floatButtonGroup.clear();
                floatButtonGroup = null;
            }
        }
    }


    @Override
    public void onDestroy() {
        // EventBus is released here rather than in onDestroyView, so a fragment whose view is
        // destroyed but which is itself kept still receives sticky ad events.
        super.onDestroy();
        if (mTopActionBar != null) {
            mTopActionBar.removeAllViews();
            mTopActionBar.destory();
        }
        mTopActionBar = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the root before the superclass tears the view down, so the old root no longer
        // sits in its former container.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the two keys that onCreate and onCreateView read back on recreation.
        if (outState != null) {
            outState.putBoolean(NeedTitleBar, needTitleBar);
        }
        //在Fragment进行回收前，保存argument数据
        if (saveInstanceArguments != null) {
            // Written only when a subclass has filled the snapshot; otherwise onCreate later
            // restores null.
            outState.putBundle(SaveArgs, saveInstanceArguments);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Gives subclasses the main-looper handler.
     */
    protected Handler getHandler() {
        return handler;
    }

    /**某个导航tab被选中*/
    @Override
    public void choosed() {
        // A request is made only for catalogs whose ad position id is above zero. The key joins
        // the string catid with the position id, so catid "12" and position 3 give "123". It is
        // marked as current before the data request so that showAdDialog, which compares against
        // getCurrent(), accepts the result for this key.
        hadChoosed = true;
        CatalogItem data = (CatalogItem) getFragmentArguments().getParcelable("catalog");
        if (data != null && data.getAfpAdCatalog() != null && data.getAfpAdCatalog().getPosition_id() > 0) {
            String key = data.getCatid() + data.getAfpAdCatalog().getPosition_id();
            NavigateAdUtils.getInstance().setCurrentNav(key);
            //加载弹框数据
            NavigateAdUtils.getInstance().getAfpData(data, key);
            Log.w(TAG, "choosed:" + data);
        }
    }

    @Override
    public void unChosoed() {
        // Only the local flag is cleared; the current key held by NavigateAdUtils is left
        // unchanged.
        Log.w(TAG, "unChosoed");
        hadChoosed =false;
    }


    /**订阅导航广告弹框事件*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showAdDialog(AfpCatalogEventResult result) {
        // Each registered fragment receives every sticky result, but only the one that meets four
        // conditions shows it: its own key equals the current key, the result type equals that
        // key, the key has not been shown yet, and the data holds at least one ad result.
        // Exceptions are caught and printed, including those from missing catalog or ad data or
        // from data that does not implement IAdResults.
        try {
            CatalogItem data = (CatalogItem) getFragmentArguments().getParcelable("catalog");
            String key = data.getCatid() + data.getAfpAdCatalog().getPosition_id();
            String currentKey = NavigateAdUtils.getInstance().getCurrent();
            // Becomes true only when the result carries a non-empty ad list, and it gates the
            // display below.
            boolean invalid = false;
            if(((IAdResults) result.getData()).getAdResults() !=null&& ((IAdResults) result.getData()).getAdResults().size()>0){
                invalid = true;
            }
            //当前导航是key并且弹框结果是currentKey并且没显示过，并且有效才显示
            if(key.equals(currentKey)&&currentKey.equals(result.getType())&&!NavigateAdUtils.getInstance().hasShowed(currentKey)&&invalid){
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        NavigateAdUtils.getInstance().showAdDialog(getActivity(), result);
                        // Recorded after showing, so hasShowed blocks any later dialog for the
                        // same key.
                        NavigateAdUtils.getInstance().addShowedNav(currentKey);
                    }
                };
                // With no activity attached, the runnable is posted once with a 500 ms delay
                // instead of running now.
                if(getActivity()!=null){
                    runnable.run();
                }else{
                    handler.postDelayed(runnable,500);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
