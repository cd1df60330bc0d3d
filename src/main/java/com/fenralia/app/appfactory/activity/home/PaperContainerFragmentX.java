/*
 * Hosts a row of newspaper tabs over a pager of PaperPageFragmentX pages, one page per XPagerMeta.
 * Tab data comes from the catalog's ePapers when there are any, otherwise from EPaperHttp, with a
 * copy cached in MMKV that is used when the request fails; both paths end in initTopNavigationBar,
 * which fills paperList, builds the adapter and sets dataReady. paperList is the shared state read
 * by the tab listener, the page listener, the reporting calls and view_newspaper. The
 * IS_JUNMEI_PAPER flag in MMKV is rewritten on selection changes and on pager scroll states, and
 * impression reports are debounced through a runnable posted on the pager.
 */
package com.fenralia.app.appfactory.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.quaroTo.TXReportManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.ActionPaperTab;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.reslib.enums.IdName;
import com.fenralia.app.reslib.util.HomeTab;
import com.elrevan.daily.bean.XPagerMeta;
import com.elrevan.daily.bean.XResponse;
import com.elrevan.daily.http.EPaperHttp;
import com.elrevan.daily.ui.fragment.IPaperExposure;
import com.elrevan.daily.ui.fragment.PaperExposureItem;
import com.elrevan.daily.ui.fragment.PaperPageFragmentX;
import com.tencent.mmkv.MMKV;
import com.utils.ExposurePoolService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperContainerFragmentX extends HqyNavFragment implements IPaperExposure {
    private CatalogItem catalogItem;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Title of the page current when the pager last started a drag or came to rest. It is passed
     * before the new title in the armppr switch report, and it stays the literal 军报 until the
     * first such scroll state.
     */
    String currentTab = "军报";
    /**
     * Refilled in place by initTopNavigationBar; every index lookup below reads it, so its order
     * must match the adapter's pages.
     */
    List<XPagerMeta> paperList = new ArrayList<>();
    /**
     * Set only by onTabSelect; the exposure runnable reads it as an index into the child fragment
     * list.
     */
    public int currentPosition = 0;
    /**
     * Last XPagerMeta that view_newspaper stamped with a date; the same object is also held in
     * paperList.
     */
    private XPagerMeta xPagerMeta;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_paper_containerx;
    }

    /**
     * Weak handle to the newest adapter, kept only so onDestroyView can empty it; the ViewPager
     * holds the strong reference while the view exists.
     */
    private WeakReference<PagerAdapter> adapterWeakReference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first; the matching unregister is in onDestroy.
        if (!(EventBus.getDefault().isRegistered(this))){
            EventBus.getDefault().register(this);
        }
        // A missing catalog is allowed and sends loadData straight to the network request.
        catalogItem = getFragmentArguments().getParcelable("catalog");
        if (catalogItem != null && catalogItem.getCatname().contains("军报")) {
            MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SecondFloorHandlerKt.navPaddingTopMatch(this);
    }

    @Override
    public void initView() {
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // The loading view stays up until loadData or getTabData closes it or switches to the
        // network error view.
        showStateView("loading", false);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        if (retryTips != null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a load is already showing, so repeated taps do not
                    // start parallel loads.
                    if (!currentState.equals("loading")) {
                        showStateView("loading", false);
                        loadData();
                    }
                }
            });
        }
    }


    @Override
    public void choosed() {
        super.choosed();
        // Here the first page counts as the 军报 paper by position alone, while the pager's scroll
        // listener decides by title.
        if (catalogItem != null && catalogItem.getCatname().contains("军报")) {
            if (viewPager.getCurrentItem() == 0) {
                MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", true);
            } else {
                MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", false);
            }
        }
        if (getActivity() != null && getActivity() instanceof AppHome21Style) {
            ((AppHome21Style) getActivity()).setCanExecTranslationAnim(false);
        }
        // Child pages exist only once the fragment is attached. Each PaperPageFragmentX in the
        // child manager is told to show, and then an impression report is scheduled, which does
        // nothing before dataReady.
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PaperPageFragmentX) {
                    PaperPageFragmentX PaperPageFragmentX = (PaperPageFragmentX) fragment;
                    PaperPageFragmentX.show();
                }
            }
            app_jhapp_home_subtab_content_imp();
        }
    }

    @Override
    public void unChosoed() {
        super.unChosoed();
        // For a 军报 catalog, leaving the tab clears the flag whatever page was open.
        if (catalogItem != null && catalogItem.getCatname().contains("军报")) {
            MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", false);
        }
        if (getActivity() != null && getActivity() instanceof AppHome21Style) {
            ((AppHome21Style) getActivity()).setCanExecTranslationAnim(true);
        }
    }

    @Override
    public void initToRefresh() {
        // Refresh is skipped while the host activity is finishing or destroyed, because the load
        // ends in view and fragment-manager work.
        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            loadData();
        }
    }

    private void loadData() {
        // Without a catalog there is no local tab list, so the tabs always come from the network.
        if (catalogItem == null) {
            getTabData();
            return;
        }
        ArrayList<IdName> ePapers = catalogItem.getEPapers();
        if (ePapers != null && ePapers.size() != 0) {
            List<XPagerMeta> list = new ArrayList<>();
            for (IdName ePaper : ePapers) {
                int id = -1;
                // Entries whose id is not an integer are dropped, and the rest of the list is
                // still used; for example, ids "12", "x" and "7" yield two tabs, 12 and 7.
                try {
                    id = Integer.parseInt(ePaper.getId());
                } catch (Exception e) {
                    continue;
                }
                XPagerMeta xPagerMeta = new XPagerMeta();
                xPagerMeta.setId(id);
                xPagerMeta.setTitle(ePaper.getName());
                list.add(xPagerMeta);
            }
            // Local tabs skip both the request and the cache. A list whose ids are all invalid
            // still reaches this point and builds an empty pager.
            initTopNavigationBar(list);
            closeStateView();
        } else {
            getTabData();
        }
    }

    public void getTabData() {
        EPaperHttp.getApi(requireContext())
                .getPaper("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XResponse<List<XPagerMeta>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the inherited composite disposable lets it be
                        // disposed along with the fragment's other subscriptions.
                        PaperContainerFragmentX.super.getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(XResponse<List<XPagerMeta>> data) {
                        // Callbacks may arrive after the activity is gone; in that case nothing is
                        // touched, not even the cache.
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            // A null response or a false state shows the network error without
                            // falling back to the cache; only onError reads the cache.
                            if (data != null && (data.isState())) {
                                MMKV mmkv = MMKV.defaultMMKV();
                                // The tab list is cached per catalog id (none without a catalog)
                                // so onError can rebuild the tabs offline.
                                mmkv.putString("CACHE_PAPER_TAB" + (catalogItem != null ? catalogItem.getId() : ""), JSON.toJSONString(data.getData().getMeta()));
                                initTopNavigationBar(data.getData().getMeta());
                                closeStateView();
                            } else {
                                showStateView("network", false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            MMKV mmkv = MMKV.defaultMMKV();
                            // The key is built the same way as in onNext, so the fallback reads
                            // only what a successful load for the same catalog stored.
                            String string = mmkv.getString("CACHE_PAPER_TAB" + (catalogItem != null ? catalogItem.getId() : ""), "");
                            // An absent entry, or one that parses to null or to an empty list,
                            // leaves the network error view up.
                            if (!TextUtils.isEmpty(string)) {
                                List<XPagerMeta> xPagerMetas = JSON.parseArray(string, XPagerMeta.class);
                                if (xPagerMetas != null && xPagerMetas.size() != 0) {
                                    initTopNavigationBar(xPagerMetas);
                                    closeStateView();
                                } else {
                                    showStateView("network", false);
                                }
                            } else {
                                showStateView("network", false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void updateUI(boolean isempty, boolean isNeworkError) {
        // With several papers the call does nothing. With exactly one, isempty takes precedence
        // over isNeworkError, and noContent shows only when both are false.
        if (paperList.size() == 1) {
            if (isempty) {
                closeStateView();
            } else if (isNeworkError) {
                showStateView("network", false);
            } else {
                showStateView("noContent", false);
            }
        }
    }

    private void initTopNavigationBar(List<XPagerMeta> data) {
        // Clearing first makes a second call replace the tabs rather than append to them; null
        // data leaves an empty list.
        paperList.clear();
        if (data != null) {
            paperList.addAll(data);
        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;
                // Every title is reset so that only the selected one is bold.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TextView titleView = tabLayout.getTitleView(i);
                    if (position == i) {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT);
                    }
                }
                onThirdChannelTabEvent(position);
                // Only titles containing 报 send the switch report, with currentTab passed before
                // the new title.
                if (paperList.get(position).getTitle().contains("报")) {
                    TXReportManager.getInstance().app_jhapp_home_armppr_type_swh(currentTab, paperList.get(position).getTitle());
                }
                app_jhapp_home_subtab_content_imp();
            }

            @Override
            public void onTabReselect(int position) {
                if (paperList.get(position).getTitle().contains("报")) {
                    TXReportManager.getInstance().app_jhapp_home_armppr_type_swh(currentTab, paperList.get(position).getTitle());
                }
            }
        });


        // The adapter copies paperList's entries into its own list, so later changes to paperList
        // reach the pages only through a newly built adapter.
        PagerAdapter pagerAdapter = new PagerAdapter(paperList, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reported only while at home with a first-level tab named 军媒. currentPos still
                // holds the previous page here, so the report carries both pages; for example,
                // moving from page 0 to page 2 sends positions 1 and 3.
                if (HomeTab.isAtHome() && "军媒".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_paper_thirdtab_switch(
                            catalogItem != null ? catalogItem.getName() : "",//境内一级tab名称
                            paperList.get(currentPos).getTitle(),//境内二级tab名称
                            "" + (currentPos + 1),//境内二级tab位置
                            paperList.get(position).getTitle(),//境内三级tab名称
                            "" + (position + 1),//境内三级tab位置
                            "否" //文案风格二级tab打开
                    );
                }
                currentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The settling state is ignored.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                    // getCurrentItem is read instead of a callback position, so at drag start it
                    // gives the page being left and at rest the page settled on.
                    currentTab = paperList.get(viewPager.getCurrentItem()).getTitle();
                    // Here the page title decides: a page without 军报 in its title clears the flag.
                    if (catalogItem != null && currentTab.contains("军报")) {
                        MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", true);
                    } else {
                        MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", false);
                    }
                }
            }
        });
        tabLayout.setViewPager(viewPager);
        // After the rebuild, tab 0 is selected and the flag is set from the first title; a first
        // title without 军报 leaves the flag as it was.
        tabLayout.setCurrentTab(0);
        if (!paperList.isEmpty()) {
            if (paperList.get(0).getTitle().contains("军报")) {
                MMKV.defaultMMKV().putBoolean("IS_JUNMEI_PAPER", true);
            }
        }


        // Reports the first page directly; onThirdChannelTabEvent sends nothing unless this
        // fragment is visible.
        onThirdChannelTabEvent(0);

        // With zero or one paper the tab strip is hidden.
        if (paperList.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

        adapterWeakReference = new WeakReference<>(pagerAdapter);

        // dataReady opens the gate in app_jhapp_home_subtab_content_imp. If the tab was chosen
        // while the data loaded, the report skipped then is scheduled now.
        dataReady = true;
        if (hadChoosed) {
            app_jhapp_home_subtab_content_imp();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reports the current page. The empty catch absorbs failures when the
        // list is empty or the pager is not yet found, since this callback can arrive before
        // initView.
        if (isVisibleToUser) {
            try {
                TXReportManager.getInstance().onThirdChannelTabEvent(String.valueOf(paperList.get(viewPager.getCurrentItem()).getId()), paperList.get(viewPager.getCurrentItem()).getTitle());
            } catch (Exception e) {
            }

        }
    }


    public void onThirdChannelTabEvent(int position) {
        // Out-of-range positions send nothing, and a report is sent only when getUserVisibleHint
        // and isVisible are both true.
        if (paperList != null && paperList.size() > 0 && position < paperList.size()) {
            if (getUserVisibleHint() && isVisible()) {
                TXReportManager.getInstance().onThirdChannelTabEvent(String.valueOf(paperList.get(position).getId()), paperList.get(position).getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // The adapter is emptied before super.onDestroyView, while the pager and the child manager
        // still exist. With a count of zero and POSITION_NONE for every item, the pager drops all
        // of its page fragments.
        if (adapterWeakReference != null && adapterWeakReference.get() != null) {
            adapterWeakReference.get().onDestroy();
        }

        if (adapterWeakReference != null) {
            adapterWeakReference.clear();
            adapterWeakReference = null;
        }

        super.onDestroyView();
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter's own copy of the tab list; getCount, getItem and getPageTitle read it, not
         * paperList.
         */
        public List<XPagerMeta> paperTopTabBeans = new ArrayList<>();
        /**
         * Page fragments by position, held weakly, so a collected fragment is rebuilt on the next
         * getItem for that position.
         */
        public HashMap<Integer, WeakReference<PaperPageFragmentX>> weakReferenceList = new HashMap<>();

        public void onDestroy() {
            // The clear and refresh run only when at least one page was cached; an adapter that
            // never created a page is left as it is.
            if (weakReferenceList != null && weakReferenceList.size() > 0) {
                paperTopTabBeans.clear();
                weakReferenceList.clear();
                notifyDataSetChanged();
            }
        }

        public PagerAdapter(List<XPagerMeta> data, FragmentManager fm) {
            super(fm);
            setData(data);
        }

        public void setData(List<XPagerMeta> data) {
            paperTopTabBeans.clear();
            addData(data);
        }

        public void addData(List<XPagerMeta> data) {
            if (data != null) {
                paperTopTabBeans.addAll(data);
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A live cached fragment for this position is returned as it is; otherwise a new
            // PaperPageFragmentX gets the paper's id and name as arguments and is cached.
            if (paperTopTabBeans != null && paperTopTabBeans.size() > position) {
                if (weakReferenceList.get(position) == null || weakReferenceList.get(position).get() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsPaperId", paperTopTabBeans.get(position).getId());
                    bundle.putString("newsPaperName", paperTopTabBeans.get(position).getTitle());
                    PaperPageFragmentX paperPageFragment = new PaperPageFragmentX();
                    // The page reports a chosen date through this listener, which stamps it on the
                    // container's current paper through view_newspaper unless the activity is
                    // finishing.
                    paperPageFragment.onLoadDataListener = new PaperPageFragmentX.OnLoadDataListener() {
                        @Override
                        public void loadDataToViewNewspaper(String date) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                view_newspaper(date);
                            }
                        }
                    };
                    paperPageFragment.setArguments(bundle);
                    WeakReference<PaperPageFragmentX> fragmentWeakReference = new WeakReference<>(paperPageFragment);
                    weakReferenceList.put(position, fragmentWeakReference);
                }
                return weakReferenceList.get(position).get();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return paperTopTabBeans.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (paperTopTabBeans != null && paperTopTabBeans.size() > position) {
                return paperTopTabBeans.get(position).getTitle();
            } else {
                return super.getPageTitle(position);
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE for every page makes each notifyDataSetChanged discard and rebuild all
            // pages instead of keeping the existing ones.
            return POSITION_NONE;
        }
    }

    public void view_newspaper(String date) {
        // Uses the pager's current item, not the page that raised the event; for example, with
        // item 1 open the date goes on paperList's second entry.
        if (paperList != null && paperList.size() > 0 && viewPager.getCurrentItem() < paperList.size()) {
            xPagerMeta = paperList.get(viewPager.getCurrentItem());
            xPagerMeta.setDate(date);
        }
    }

    /**
     * The previously selected page, read by onPageSelected before it is overwritten.
     */
    private int currentPos = 0;
    /**
     * Stays false until the first initTopNavigationBar call, blocking impression reports while no
     * tab exists.
     */
    private boolean dataReady = false;
    /**
     * Posted on the pager, so it starts on the main thread and then hands the work to
     * ExposurePoolService's executor. isAdded is checked there because the fragment may be
     * detached during the delay.
     */
    public Runnable app_jhapp_home_subtab_content_impRunable = new Runnable() {
        @Override
        public void run() {

            ExposurePoolService.getExecutorService().execute(() -> {
                if (!PaperContainerFragmentX.this.isAdded()) return;
                try {
                    List<Fragment> fragments = getChildFragmentManager().getFragments();
                    // currentPosition indexes the child manager's fragment list; a value out of
                    // range reports nothing.
                    if (currentPosition < fragments.size()) {
                        Fragment fragment = fragments.get(currentPosition);
                        if (fragment instanceof IPaperExposure) {
                            PaperExposureItem paperExposureItem = ((IPaperExposure) fragment).getExposureInfo();
                            List<ArticleItem> totalList = paperExposureItem.getArticleItems();
                            for (int i = 0; i < totalList.size(); i++) {
                                ArticleItem articleItem = totalList.get(i);
                                // Each article is numbered by its index in the returned list
                                // before reporting; for example, three articles get positions 0, 1
                                // and 2.
                                articleItem.setPositionInList(i);
                                // Articles are reported only while that page fragment is marked
                                // visible to the user.
                                if (fragment.getUserVisibleHint()) {
                                    TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, null, catalogItem, paperList.get(viewPager.getCurrentItem()).getTitle(), paperExposureItem.getName(), "" + paperExposureItem.getPosition());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends this round after logging; the next scheduled run starts
                    // over.
                    e.printStackTrace();
                }
            });
        }
    };

    public void app_jhapp_home_subtab_content_imp() {
        // Before the tabs are built there is nothing to report; initTopNavigationBar schedules the
        // report later if the tab was already chosen.
        if (!dataReady) {
            return;
        }
        if (viewPager != null) {
            // Removing the pending runnable before posting debounces the calls: if choosed and
            // onTabSelect both call within 200 ms, one report runs, 1000 ms after the later call.
            viewPager.removeCallbacks(app_jhapp_home_subtab_content_impRunable);
            viewPager.postDelayed(app_jhapp_home_subtab_content_impRunable, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperTabCheck(ActionPaperTab tab) {
        if (viewPager != null) {
            // The event's own fields are not read; after 300 ms the target name comes from
            // OPEN_PAPER_NAME in MMKV.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {

                    MMKV mmkv = MMKV.defaultMMKV();
                    String string = mmkv.getString("OPEN_PAPER_NAME", "");

                    // Every matching title calls setCurrentItem in turn, so the last match wins:
                    // titles A, AB and C with the name A end on index 1. An empty stored name
                    // selects nothing.
                    for (int i = 0; i < paperList.size(); i++) {
                        if (!TextUtils.isEmpty(string) && paperList.get(i).getTitle().contains(string)) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }, 300);
        }
    }

    @Override
    public PaperExposureItem getExposureInfo() {
        app_jhapp_home_subtab_content_imp();
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops paperTabCheck from receiving events after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
