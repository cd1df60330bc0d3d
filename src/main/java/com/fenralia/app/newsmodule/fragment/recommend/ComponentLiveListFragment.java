/*
 * Shows a live channel's program guide as a row of day tabs above a ViewPager with one
 * LiveProgramItemFragment per day. getArgs and initView read the arguments and send the request,
 * and the reply arrives in success or fault. success builds tabs from the response dates, fills
 * each day page, marks booked programs, and hands the flat list to VideoLiveDetailActivity and the
 * per-day maps to GetProgramData. fault builds thirteen placeholder date tabs centred on today,
 * each with an empty list. Later playback calls (setPlay, setPlayingStartTime, freshAdapter,
 * selectLiveTableChild) work on the shared playFragmentPosition and on each page adaptor's
 * selectedIndex and livingIndex.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenralia.app.appointment.AppointmentManager;
import com.fenralia.app.assembly.adapter.IAdapterTitle;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity;
import com.fenralia.app.newsmodule.fragment.newslist.TableCatalogItemsFragmentBase;
import com.fenralia.app.newsmodule.fragment.video.live.LiveProgramItemFragment;
import com.fenralia.app.newsmodule.model.SimpleNavigateItem;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.user.model.UserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tabs are SimpleNavigateItem entries whose index is the day position. The fragment is also the
 * callback for the program-list request, so success and fault drive all tab and page building.
 */
public class ComponentLiveListFragment extends TableCatalogItemsFragmentBase<SimpleNavigateItem> implements DataInvokeCallBack<LiveProgramListReciver> {
    @Override
    protected void getArgs() {
        // navigateItems starts empty here and is refilled by setDatePrograms or
        // setDefaultProgramsList before any page is built.
        navigateItems = new ArrayList<>();
        componentId = getFragmentArguments().getString("componentId");
        article_id = getFragmentArguments().getString("article_id");
        channelName = getFragmentArguments().getString("channelName");
        vid = getFragmentArguments().getString("vid");
        needPay = getFragmentArguments().getBoolean("needPay");
        item = getFragmentArguments().getParcelable("item");
        // Only this argument copy feeds getViewContentFragment. The response list handled in
        // success is never stored in this field.
        programListItems = (ArrayList<LiveProgramListReciver.ProgramWeekItem>) getFragmentArguments().getSerializable(Program);
    }

    @Override
    public void initView() {
        super.initView();
        topContainer.setBackgroundResource(R.drawable.jinghua_listdivider);
        // A new request goes out on every initView, and loginState repeats it after a login.
        getRelateNewsList();
    }

    public static final String Program = "Program";
    public String componentId;
    public String article_id;
    public String channelName;
    public String vid;
    /**
     * Index of the tab labelled today. setDatePrograms sets it only when a response date matches
     * the current date, so otherwise it keeps its earlier value, which starts at 0.
     */
    public int todayPosition;
    public GetProgramData programGetHandle;
    /**
     * Holds one single-entry map per response day, keyed by that day's tab name, in tab order.
     */
    public ArrayList<Map<String, List<ProgramListItem>>> allProgramList = new ArrayList<>();
    private ArticleItem item;
    private boolean needPay = false;

    public ComponentRelativeInvoker componentRelativeInvoker;
    protected ArrayList<LiveProgramListReciver.ProgramWeekItem> programListItems;

    public void getRelateNewsList() {
        componentRelativeInvoker = new ComponentRelativeInvoker(this);
        // The user id is sent only when a user is logged in, and null is sent otherwise. The
        // fragment passes itself as the invoker's callback.
        if (UserInfo.isLogin(getContext())) {
            componentRelativeInvoker.getContentComponent(item, componentId, article_id, UserInfo.getUserInfo(getContext()).getUserid(), vid, 0, 0, 1, new LiveProgramListReciver());
        } else {
            componentRelativeInvoker.getContentComponent(item, componentId, article_id, null, vid, 0, 0, 1, new LiveProgramListReciver());
        }
    }

    @Override
    protected void setCatalogItemContentList(FragmentManager manager, ArrayList<Fragment> fragments) {
        super.setCatalogItemContentList(manager, fragments);
        // The offscreen limit equals the page count (for example 7 for seven days), so the
        // ViewPager keeps every day page alive. success, fault and the playback methods then
        // update all pages, not only the visible one.
        mContentViewPager.setOffscreenPageLimit(fragments.size());

    }

    public void setDatePrograms(List<LiveProgramListReciver.ProgramWeekItem> programListItems) {
        navigateItems.clear();
        // Dates are compared as yyyyMMdd strings, so a response date matches only if it uses the
        // same format.
        String nowDate = getNowDate();

        for (int i = 0; i < programListItems.size(); i++) {
            SimpleNavigateItem navigateItem = new SimpleNavigateItem();
            navigateItem.index = i;

            // If more than one entry carries today's date, the last one sets todayPosition.
            if (programListItems.get(i).getDate().equals(nowDate)) {
                todayPosition = i;
                navigateItem.name = getResources().getString(R.string.today);
            } else {
                navigateItem.name = programListItems.get(i).getTitle();
            }
            navigateItems.add(navigateItem);
        }

    }


    protected String getNowDate() {

        Date date = new Date();

        // The format uses the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        return simpleDateFormat.format(date);
    }


    @Override
    public Fragment getViewContentFragment(SimpleNavigateItem data) {
        LiveProgramItemFragment itemFragment = new LiveProgramItemFragment();
        itemFragment.liveTableIndex = data.index;
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // Day lists are bundled only when the argument list has exactly one entry per tab.
        // Otherwise the page gets no Program entry at all.
        if (programListItems != null && programListItems.size() == navigateItems.size()) {
            List<ProgramListItem> programList = programListItems.get(data.index).programList;
            // A missing day list becomes an empty list, so the page always receives a value once
            // this branch runs.
            bundle.putSerializable(Program, programList == null ? new ArrayList<>() : (Serializable) programList);
        }
        itemFragment.setArguments(bundle);

        return itemFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag passed is the inverse of needPay, which defaults to false when the argument is
        // absent.
        AppfacBuyEnableUtils.refresh(getActivity(), !needPay);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_livedetail_fragment;
    }

    public void choooseMiddle() {
        // Both the visible tab and the playing-page pointer move to today, so freshAdapter and
        // scrollToPosition then act on today's page.
        mCatalogItemContainer.setCurrentTab(todayPosition);
        playFragmentPosition = todayPosition;

    }

    ///设置默认的今天前后一周数据
    public void setDefaultProgramsList() {
        navigateItems.clear();
        // With 13 tabs and today at index 6, the placeholder strip shows six days before today and
        // six days after.
        todayPosition = 6;
        Date todayDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getActivity().getString(R.string.program_date_formate));

        for (int i = 0; i < 13; i++) {
            long clickTime = todayDate.getTime();
            // The offset is computed in int milliseconds. For i = 0 it is 1000*60*60*24*6 =
            // 518,400,000, or six days earlier, and for i = 12 it is six days later. Both stay
            // within int range.
            long time = clickTime - 1000 * 60 * 60 * 24 * (todayPosition - i);
            SimpleNavigateItem simpleNavigateItem = new SimpleNavigateItem();
            simpleNavigateItem.index = i;
            if (i == todayPosition) {
                simpleNavigateItem.name = getResources().getString(R.string.today);
            } else {
                simpleNavigateItem.name = simpleDateFormat.format(new Date(time));
            }
            navigateItems.add(simpleNavigateItem);
        }

    }

    @Override
    public void success(LiveProgramListReciver liveProgramListReciver) {

        // The reply can arrive after the hosting activity has gone, so the update is dropped in
        // that case.
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }

        // A failed state or a null list goes to fault. A successful but empty list matches neither
        // branch, so the tabs are left untouched.
        if (liveProgramListReciver.state && liveProgramListReciver.programListItems != null) {
            if (liveProgramListReciver.programListItems.size() > 0) {
                setDatePrograms(liveProgramListReciver.programListItems);

                ArrayList<Fragment> fragmentList = new ArrayList<>();

                for (int i = 0; navigateItems != null && i < navigateItems.size(); i++) {
                    Fragment fragment = getViewContentFragment(navigateItems.get(i));
                    if (fragment != null) {
                        fragmentList.add(fragment);
                    }
                }

                // Errors while attaching pages and titles are only logged, and the method still
                // goes on to select today and fill the pages.
                try {
                    if (fragmentList.size() > 0) {
                        setCatalogItemContentList(getChildFragmentManager(), fragmentList);
                        List<IAdapterTitle> titleList = new ArrayList<>();
                        titleList.addAll(navigateItems);
                        contentFragmentAdapter.titleList = titleList;
                        mCatalogItemContainer.setViewPager(mContentViewPager);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "" + e.getMessage());
                }

                //设置默认加载中间的数据,为当天的数据
                choooseMiddle();

                allProgramList.clear();
                int index = 0;
                for (LiveProgramListReciver.ProgramWeekItem programWeekItem : liveProgramListReciver.programListItems) {
                    // This cast assumes every adapter page is a LiveProgramItemFragment and that
                    // pages follow the same order as the response days. index advances only after
                    // a page was filled.
                    LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) contentFragmentAdapter.getItem(index);

                    if (liveProgramItemFragment == null) {
                        continue;
                    }
                    for (int j = 0; programWeekItem.programList != null && j < programWeekItem.programList.size(); j++) {
                        ProgramListItem programListItem = programWeekItem.programList.get(j);
                        // The booking flag is recomputed on every response from
                        // AppointmentManager, keyed by article_id and the program id as a string.
                        if (AppointmentManager.INSTANCE.isAppointment(article_id, "" + programListItem.getId())) {
                            programListItem.setAppointment(true);
                        } else {
                            programListItem.setAppointment(false);
                        }
                    }
                    liveProgramItemFragment.setArticleIdAndName("" + article_id, channelName);
                    liveProgramItemFragment.setListData(programWeekItem.programList);

                    // The map key is the tab name, so today's entry is keyed by the localized
                    // "today" string, not by a date.
                    String title = navigateItems.get(index).name;
                    String key = title;

                    Map<String, List<ProgramListItem>> mLinkedHashMap = new LinkedHashMap<>();
                    mLinkedHashMap.put(key, programWeekItem.programList);

                    allProgramList.add(mLinkedHashMap);

                    index++;
                }


                // All days' programs are joined in response order, and null day lists are skipped,
                // so the activity receives one continuous schedule.
                List<ProgramListItem> list = new ArrayList<>();

                for (LiveProgramListReciver.ProgramWeekItem programWeekItem : liveProgramListReciver.programListItems) {
                    if (programWeekItem.programList != null) {
                        list.addAll(programWeekItem.programList);
                    }
                }
                if (getActivity() instanceof VideoLiveDetailActivity) {
                    ((VideoLiveDetailActivity) getActivity()).setPrograms(list);
                }

                //延迟一秒，确保默认选中当天节目
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // lastSelectIndex is set together with the tab so that the base class
                        // treats today as the last selected tab.
                        lastSelectIndex = todayPosition;
                        mCatalogItemContainer.setCurrentTab(todayPosition);

                    }
                }, 1000);
                // allProgramList is cleared before each successful response fills it, so the
                // handler gets one map per day.
                if (null != programGetHandle) {
                    programGetHandle.getProgram(allProgramList);
                } else {
                    // Without a registered handler the collected maps are dropped straight away.
                    allProgramList.clear();
                }
            }
        } else {
            fault(null);
        }
    }

    @Override
    public void fault(Object o) {
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }
        // The placeholder dates replace navigateItems, and the base class rebuilds its tab layout
        // from them before today is selected.
        setDefaultProgramsList();
        super.setTabLayoutData();
        mCatalogItemContainer.setCurrentTab(todayPosition);


        //数据请求失败，说明没有数据，设置空数据显示

        int childSize = contentFragmentAdapter.getCount();
        // Every page is cast to LiveProgramItemFragment and given a null list.
        for (int i = 0; i < childSize; i++) {
            LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) contentFragmentAdapter.getItem(i);
            liveProgramItemFragment.setListData(null);
        }
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs again because the task fires a second later, when the activity
                // may already be finishing.
                if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return;
                }
                lastSelectIndex = todayPosition;
                mCatalogItemContainer.setCurrentTab(todayPosition);

            }
        }, 1000);

    }

    //current direct live play frgment position
    protected int playFragmentPosition;

    public void selectLiveTableChild(int liveTableIndex, int childPosition) {
        // An index past the last page, or an adapter that is missing or empty, makes the call do
        // nothing.
        if (contentFragmentAdapter == null || contentFragmentAdapter.getCount() == 0 || liveTableIndex >= contentFragmentAdapter.getCount()) {
            return;
        }

        int childSize = contentFragmentAdapter.getCount();
        for (int i = 0; i < childSize; i++) {
            LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) contentFragmentAdapter.getItem(i);
            if (liveTableIndex == i) {
                // Only the chosen day keeps a selected row. Every other page is reset to -1, and
                // all pages receive the same day index in updateChoosePlayIndex.
                liveProgramItemFragment.liveProgramAdaptor.selectedIndex = childPosition;
            } else {
                liveProgramItemFragment.liveProgramAdaptor.selectedIndex = -1;
            }
            liveProgramItemFragment.updateChoosePlayIndex(liveTableIndex);
        }
    }


    //更改正在播放节目状态
    public boolean isFirstPlay = true;

    public void setPlay() {
        // This runs once per fragment instance. isFirstPlay turns false on the first call even if
        // no page has found a live program yet.
        if (!isFirstPlay) {
            return;
        }
        isFirstPlay = false;
        List<Fragment> fragments;
        if (contentFragmentAdapter != null) {
            fragments = contentFragmentAdapter.getList();
            for (int i = 0; i < fragments.size(); i++) {
                LiveProgramItemFragment liveFragment = (LiveProgramItemFragment) fragments.get(i);
                // A livingIndex other than -1 means the adaptor has located the program now on
                // air. It becomes the selection and is then reset to -1 so it is not applied
                // twice.
                if (liveFragment.liveProgramAdaptor.livingIndex != -1) {
                    //说明此节目正在在播放
                    liveFragment.liveProgramAdaptor.selectedIndex = liveFragment.liveProgramAdaptor.livingIndex;
                    liveFragment.liveProgramAdaptor.livingIndex = -1;
                    liveFragment.liveProgramAdaptor.notifyDataSetChanged();
                    if (getActivity() instanceof VideoLiveDetailActivity) {
                        ProgramListItem item = liveFragment.liveProgramAdaptor.getItem(liveFragment.liveProgramAdaptor.selectedIndex);
                        ((VideoLiveDetailActivity) getActivity()).freshShiled(item);
                    }
                } else {
                    //两秒后再检查一次正在直播的节目
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This retry runs once per page that had no live program on the first
                            // pass, and it acts only if the host is VideoLiveDetailActivity.
                            if (liveFragment.liveProgramAdaptor.livingIndex != -1 && getActivity() instanceof VideoLiveDetailActivity) {
                                liveFragment.liveProgramAdaptor.selectedIndex = liveFragment.liveProgramAdaptor.livingIndex;
                                liveFragment.liveProgramAdaptor.livingIndex = -1;
                                liveFragment.liveProgramAdaptor.notifyDataSetChanged();
                                ProgramListItem item = liveFragment.liveProgramAdaptor.getItem(liveFragment.liveProgramAdaptor.selectedIndex);
                                ((VideoLiveDetailActivity) getActivity()).freshShiled(item);
                                return;
                            }
                        }
                    }, 2000);
                }
            }

        }
    }

    //同步进度
    public void freshAdapter(ProgramListItem item) {
        if (contentFragmentAdapter != null) {
            List<Fragment> fragments = contentFragmentAdapter.getList();
            // Only the page at playFragmentPosition is searched. Rows are matched by id, the last
            // match wins, and with no match the old selection stays.
            LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) fragments.get(playFragmentPosition);
            for (int i = 0; i < liveProgramItemFragment.liveProgramAdaptor.getCount(); i++) {
                if (item.getId() == liveProgramItemFragment.liveProgramAdaptor.getItem(i).getId()) {
                    liveProgramItemFragment.liveProgramAdaptor.selectedIndex = i;
                }
            }
            liveProgramItemFragment.liveProgramAdaptor.notifyDataSetChanged();
        }
        // The scroll happens only if setPlayingStartTime has set the flag beforehand.
        scrollToPosition();
    }


    protected boolean scrollToPosition = false;

    public void scrollToPosition() {
        mCatalogItemContainer.postDelayed(() -> {
            // The flag is used once per scroll. The 400 ms delay lets the page lay out its list
            // before scrolling to selectedIndex.
            if (scrollToPosition) {
                scrollToPosition = false;
                LiveProgramItemFragment fragment = (LiveProgramItemFragment) contentFragmentAdapter.getList().get(playFragmentPosition);
                fragment.programList.smoothScrollToPosition(fragment.liveProgramAdaptor.selectedIndex);

            }
        }, 400);
    }

    /**
     * 设置开始播放时间,返回对应的节目
     */
    public ProgramListItem setPlayingStartTime(long time) {
        // If nothing matches, the tab stays at playFragmentPosition, the selected row becomes -1
        // and null is returned.
        ProgramListItem result = null;
        List<Fragment> fragments;
        fragments = contentFragmentAdapter.getList();
        int selectTab = playFragmentPosition;
        int findDataPosition = -1;

        for (int i = 0; i < fragments.size(); i++) {
            LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) fragments.get(i);
            List<ProgramListItem> programListItems = liveProgramItemFragment.liveProgramAdaptor.getListContentData();
            if (programListItems == null) {
                continue;
            }

            for (int j = 0; j < programListItems.size(); j++) {
                ProgramListItem listItem = programListItems.get(j);
                if (time == -1) {
                    // With time -1 the search looks for a program in the LIVE state. The inner
                    // break stops at the first one in a day, but later days still overwrite it, so
                    // the last day with a live program wins.
                    if (ProgramListItem.getItemState(listItem).equals(ProgramListItem.GuideItemState.LIVE)) {
                        selectTab = i;
                        findDataPosition = j;
                        result = listItem;
                        break;
                    }
                } else {
                    // This assumes each day's programs are in ascending start order. It keeps the
                    // last program that starts before time and stops at the first one that does
                    // not. For starts of 100, 200 and 300 with time 250, it picks row 1. A later
                    // day with a match overwrites an earlier one.
                    if (listItem.getStartLong() < time) {
                        selectTab = i;
                        findDataPosition = j;
                        result = listItem;
                    } else {
                        break;
                    }

                }
            }
        }
        //设置选中的position
        for (int i = 0; i < fragments.size(); i++) {
            LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) fragments.get(i);
            // All selections are cleared first, so only the chosen day shows a selected row.
            liveProgramItemFragment.liveProgramAdaptor.selectedIndex = -1;
        }
        LiveProgramItemFragment liveProgramItemFragment = (LiveProgramItemFragment) fragments.get(selectTab);
        liveProgramItemFragment.liveProgramAdaptor.selectedIndex = findDataPosition;
        mCatalogItemContainer.setCurrentTab(selectTab);
        playFragmentPosition = selectTab;
        // This arms the next scrollToPosition call, for example the one made at the end of
        // freshAdapter.
        scrollToPosition = true;
        return result;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only componentId, article_id and vid are written to the saved state.
        outState.putString("componentId", componentId);
        outState.putString("article_id", article_id);
        outState.putString("vid", vid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The invoker is released with the fragment. It is null only if no request was ever made.
        if (componentRelativeInvoker != null) {
            componentRelativeInvoker.destory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginState(LoginEvent loginEvent) {
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }
        // Only a logged-in state triggers a reload, which sends the request with the user id. A
        // logout event changes nothing.
        if (UserInfo.isLogin(getContext())) {
            getRelateNewsList();
        }
    }


    /**
     * After each successful, non-empty response, getProgram receives the day maps in tab order.
     * The list passed is the allProgramList field itself, which the next successful response
     * clears and refills.
     */
    public interface GetProgramData {
        public void getProgram(List<Map<String, List<ProgramListItem>>> results);
    }

}
