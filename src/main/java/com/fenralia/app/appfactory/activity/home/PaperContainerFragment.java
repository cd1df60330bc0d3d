/*
 * Shows a row of newspaper tabs loaded from the network, with one child PaperPageFragment per tab
 * swapped into paperFrameLayout. onCreateView inflates the root and wires the buttons, then
 * getTabData requests the tab list asynchronously. On success, initTopNavigationBar builds the
 * child fragments, shows the first one and switches children on tab selection while tracking
 * currentPosition. The previous/next buttons and the exit gestures reported through onExit all
 * post an EPaperEvent on EventBus. The share button builds a poster caption and image from the
 * page currently shown in the selected tab.
 */
package com.fenralia.app.appfactory.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.fbnavsk.EPaperEvent;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.bean.XPagerMeta;
import com.elrevan.daily.bean.XResponse;
import com.elrevan.daily.http.EPaperHttp;
import com.elrevan.daily.ui.fragment.PaperPageFragment;
import com.elrevan.daily.ui.fragment.base.BaseFragment;
import com.elrevan.daily.utils.EPaperShareUtil;
import com.elrevan.daily.utils.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class PaperContainerFragment extends Fragment implements View.OnClickListener, XLinearLayout.IExitListener {

    private View iv_share;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    CommonTabLayout paperTopTabLayout;
    private BaseFragment mFragment;
    private List<BaseFragment> listFragment;
    private ImageView lastIv;
    private ImageView nextIv;
    private EPaperShareUtil posterShareWrap;
    private View mStatuesBarLayout;
    private XLinearLayout rootView;

    /**
     * Set only by onTabSelect and starts at 0, matching the first child shown by
     * initTopNavigationBar; the share handler uses it to index listFragment.
     */
    private int currentPosition;//当前选中的标签

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = (XLinearLayout) inflater.inflate(R.layout.fragment_paper_container,
                container,
                false);

        initStatuesBar();

        iv_share = rootView.findViewById(R.id.iv_share);

        lastIv = rootView.findViewById(R.id.lastIv);
        nextIv = rootView.findViewById(R.id.nextIv);
        lastIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);

        rootView.listener = this;

        iv_share.setOnClickListener(v -> {

            // The share helper is created on the first click and then reused.
            if (posterShareWrap == null) {
                posterShareWrap = new EPaperShareUtil(requireContext());
            }
            // Any exception in this block is printed and the click then does nothing; this
            // includes the case where tab data has not arrived and listFragment is still null.
            try {

                PaperPageFragment paperPageFragment = (PaperPageFragment) listFragment.get(currentPosition);

                List<XLayout> paperImageList = paperPageFragment.paperImageList;
                if (paperImageList == null || paperImageList.size() == 0) {
                    return;
                }
                String date = paperPageFragment._date;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                // The child's date must be in yyyy-MM-dd form; the caption reformats it with dots
                // and appends the weekday name.
                Date parse = sdf.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(parse);
                // getWeek expects 0 for Monday
                String format = sdf1.format(parse) + " " + getWeek(cal.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
                // The image is taken at the child's current pager index, so the poster shows the
                // page being viewed; this relies on pager items following paperImageList order.
                XLayout xLayout = paperImageList.get(paperPageFragment.viewPager.getCurrentItem());
                String imageUrl = xLayout.getCover_img_full();
                posterShareWrap.setData(format, imageUrl);
                posterShareWrap.show(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        getTabData();

        return rootView;
    }

    /**
     * Also finds the tab layout, so it must run before initTopNavigationBar can use
     * paperTopTabLayout; the status bar placeholder is optional.
     */
    protected void initStatuesBar() {
        paperTopTabLayout = rootView.findViewById(R.id.paperTopTabLayout);
        mStatuesBarLayout = rootView.findViewById(R.id.view_status_bar_place_holder);
        if (mStatuesBarLayout != null) {
            ViewUtils.intStatueBar(mStatuesBarLayout, requireContext());
        }
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread, because the callback touches
     * views and fragments. onError is empty, so a failed request leaves the tab bar and content
     * empty.
     */
    public void getTabData() {
        EPaperHttp
                .getApi(requireContext())
                .getPaper("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XResponse<List<XPagerMeta>>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull XResponse<List<XPagerMeta>> result) {
                        // The response can arrive after the host activity has gone; the callback
                        // skips all view work in that case.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }

                        boolean state = result != null && result.isState();
                        if (state) {
                            // The tab list is built only when the response reports success.
                            List<XPagerMeta> pages = (List) result.getData().getMeta();
                            initTopNavigationBar(pages);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pages are added straight into mTabEntities, so XPagerMeta serves as the tab entity. Each
     * child receives its page id and title as arguments. The list must hold at least one page, or
     * get(0) below throws.
     */
    private void initTopNavigationBar(List<XPagerMeta> pages) {
        listFragment = new ArrayList<>();
        mTabEntities.clear();
        mTabEntities.addAll(pages);
        paperTopTabLayout.setTabData(mTabEntities);
        for (XPagerMeta page : pages) {
            Bundle bundle = new Bundle();
            bundle.putInt("newsPaperId", page.getId());
            bundle.putString("newsPaperName", page.getTitle());
            PaperPageFragment fragment = new PaperPageFragment();
            fragment.setArguments(bundle);
            listFragment.add(fragment);
        }

        addFragment(listFragment.get(0));

        paperTopTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;
                addFragment(listFragment.get(position));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Added children stay in the child manager and are hidden rather than replaced, so each page
     * keeps its state; mFragment is the visible one. For example, the first call adds A; selecting
     * tab 1 hides A and adds B; going back to tab 0 hides B and shows A again. Passing the visible
     * fragment again does nothing.
     */
    private void addFragment(BaseFragment newFragment) {
        //新建一个FragmentTransaction实例
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();

        if (mFragment == null) {
            mFragment = newFragment;
            tx.add(R.id.paperFrameLayout, newFragment).show(mFragment).commit();
        } else {
            if (newFragment != mFragment) {
                if (newFragment.isAdded()) {
                    tx.hide(mFragment).show(newFragment).commit();
                } else {
                    tx.hide(mFragment).add(R.id.paperFrameLayout, newFragment).commit();
                }
                mFragment = newFragment;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The previous button posts EPaperEvent(true) and the next button posts false; the
        // handlers live with the subscribers.
        if (id == R.id.lastIv) {
            EventBus.getDefault().post(new EPaperEvent(true));
        } else if (id == R.id.nextIv) {
            EventBus.getDefault().post(new EPaperEvent(false));
        }
    }

    @Override
    public void onDestroy() {
        // Clears the per-tab lists so a later tab callback cannot index stale children.
        if (listFragment != null) {
            listFragment.clear();
            mTabEntities.clear();
            listFragment = null;
        }
        super.onDestroy();
    }

    /**
     * The argument is DAY_OF_WEEK minus MONDAY, so Monday (2) becomes 0 and Saturday (7) becomes
     * 5. Sunday (1) becomes -1, which matches no case and keeps the default value.
     */
    private String getWeek(int day) {
        String week = "星期天";
        switch (day) {
            case 0:
                week = "星期一";
                break;
            case 1:
                week = "星期二";
                break;
            case 2:
                week = "星期三";
                break;
            case 3:
                week = "星期四";
                break;
            case 4:
                week = "星期五";
                break;
            case 5:
                week = "星期六";
                break;
        }
        return week;
    }

    /**
     * Gate for onExit; true means the next exit gesture is accepted.
     */
    AtomicBoolean enable = new AtomicBoolean(true);

    @Override
    public void onExit(boolean isLeft) {
        // Debounces gestures: the first exit is turned into a previous or next click, and further
        // exits are ignored for 1500 ms. If the activity is gone when the delay ends, the flag
        // stays false.
        if (enable.get()) {
            enable.set(false);
            if (isLeft) {
                onClick(lastIv);
            } else {
                onClick(nextIv);
            }
            lastIv.postDelayed(() -> {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                enable.set(true);
            }, 1500);
        }
    }
}
