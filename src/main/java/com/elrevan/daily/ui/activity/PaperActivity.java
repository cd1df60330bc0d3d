/*
 * Shows newspapers as swipeable tabs, each backed by a PaperPageFragment that receives the paper's
 * id and title as arguments. The tab list comes from the "epapers" intent extra when it holds
 * entries, and otherwise from a network request. The pager opens on the tab whose title equals the
 * "paperName" extra. currentPosition is updated by page changes and read by the share button. The
 * share button turns the current fragment's date and the cover of its visible page into a share
 * poster.
 */
package com.elrevan.daily.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.reslib.enums.IdName;
import com.elrevan.daily.R;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.bean.XPagerMeta;
import com.elrevan.daily.bean.XResponse;
import com.elrevan.daily.http.EPaperHttp;
import com.elrevan.daily.ui.fragment.PaperPageFragment;
import com.elrevan.daily.utils.EPaperShareUtil;
import com.elrevan.daily.utils.ViewUtils;
import com.utils.RxUtils;
import com.nortanix.PagerAdapter;

import io.reactivex.Observable;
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

public class PaperActivity extends AppCompatActivity {

    /**
     * Null until initTopNavigationBar runs; a share click before then fails inside the handler's
     * try block and is swallowed there.
     */
    private List<Fragment> listFragment;
    //标题集合
    private ArrayList<String> mTitle = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    ViewPager viewPager;
    //跳转传过来的报纸名称
    private String scanPaperName;


    private View mStatuesBarLayout;
    //当前viewpage展示的页面
    private int currentPosition;

    private View iv_share;

    /**
     * Created lazily on the first share click and reused for later clicks.
     */
    private EPaperShareUtil posterShareWrap;
    private View rootView;
    /**
     * Set in onSubscribe so onDestroy can dispose the tab request, which stops its callbacks once
     * the activity is gone.
     */
    private Disposable paperDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        StatusBarUtil.setLightMode(this);
        getWindow().setStatusBarColor(Color.WHITE);
        // Also assigns tabLayout, so it must run before loadData, whose initTopNavigationBar uses
        // it.
        initStatuesBar();
        // Read before loadData because initTopNavigationBar compares each tab title with this
        // name.
        scanPaperName = getIntent().getStringExtra("paperName");
        viewPager = findViewById(R.id.viewPager);

        iv_share = findViewById(R.id.iv_share);
        rootView = findViewById(R.id.rootView);
        RxUtils.rxClick(iv_share, new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                if (posterShareWrap == null) {
                    posterShareWrap = new EPaperShareUtil(PaperActivity.this);
                }

                try {
                    // The cast holds because initTopNavigationBar only adds PaperPageFragment
                    // instances.
                    PaperPageFragment fragment = (PaperPageFragment)listFragment.get(currentPosition);
                    List<XLayout> paperImageList = fragment.paperImageList;
                    // Nothing is shared while the fragment has no page images yet.
                    if(paperImageList==null||paperImageList.size()==0)
                        return;

                    String _date = fragment._date;
                    //日期转成周几
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                    // A _date not in yyyy-MM-dd form makes parse throw, and the catch ends the
                    // click without showing a poster; a valid value becomes yyyy.MM.dd followed by
                    // the weekday name.
                    Date date1 = sdf.parse(_date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date1);
                    int w = cal.get(Calendar.DAY_OF_WEEK);
                    String time = sdf2.format(date1) + " " + getWeek(w);
                    // The inner pager's current item indexes paperImageList, so the cover belongs
                    // to the page the user is viewing.
                    String imgUrl = paperImageList.get(fragment.viewPager.getCurrentItem()).getCover_img_full();
                    posterShareWrap.setData(time, imgUrl);
                    posterShareWrap.show(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadData();
    }

    /**
     * Prefers the list passed in the intent; entries whose id is not an integer are skipped, so
     * ids "12" and "x" yield one tab. If every entry is skipped, an empty list still goes to
     * initTopNavigationBar rather than to the network.
     */
    private void loadData() {
        ArrayList<IdName> epapers = getIntent().getParcelableArrayListExtra("epapers");
        if (epapers != null && epapers.size() != 0) {
            List<XPagerMeta> datas = new ArrayList<>();
            for (IdName item : epapers) {
                int id = 0;
                try {
                    id = Integer.parseInt(item.getId());
                } catch (Exception ignored) {
                    continue;
                }

                XPagerMeta xPagerMeta = new XPagerMeta();
                xPagerMeta.setId(id);
                xPagerMeta.setTitle(item.getName());
                datas.add(xPagerMeta);
            }

            initTopNavigationBar(datas);
        } else {
            // Reached only when the extra is missing or empty.
            getTabData();
        }
    }

    /***
     * 适配沉浸式状态栏 动态获取状态栏高度
     */
    protected void initStatuesBar() {
        // tabLayout is looked up here rather than in onCreate.
        tabLayout = findViewById(R.id.tabLayout);
        mStatuesBarLayout = findViewById(R.id.view_status_bar_place_holder);
        if (mStatuesBarLayout != null) {
            ViewUtils.intStatueBar(mStatuesBarLayout, this);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish, including the back button, ends with no enter animation and the page
        // sliding out downward.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        if (paperDisposable != null) {
            paperDisposable.dispose();
        }
        super.onDestroy();
    }

    /***
     * 获取报纸列表
     */
    public void getTabData() {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views may be touched.
        Observable<XResponse<List<XPagerMeta>>> observable = EPaperHttp.getApi(this).getPaper("0");
        observable.subscribeOn(Schedulers.io())//开始执行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //将执行结果的处理放到主线程
                .subscribe(new Observer<XResponse<List<XPagerMeta>>>() {

                    // A failed request leaves the pager without an adapter, so no tabs appear.
                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        paperDisposable = d;
                    }

                    @Override
                    public void onNext(XResponse<List<XPagerMeta>> xResponse) {
                        // Tabs are built only when the response reports success; the list is read
                        // from the data's meta.
                        if (xResponse.isState()) {
                            initTopNavigationBar(xResponse.getData().getMeta());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds one fragment per entry and keeps listFragment and mTitle index-aligned for the
     * adapter. Each entry whose title matches scanPaperName overwrites currentPosition, so the
     * last match wins.
     */
    private void initTopNavigationBar(List<XPagerMeta> meta) {
        listFragment = new ArrayList<>();
        for (XPagerMeta mEntity : meta) {
            Bundle bundle = new Bundle();
            bundle.putInt("newsPaperId", mEntity.getId());
            bundle.putString("newsPaperName", mEntity.getTitle());
            if (mEntity.getTitle().equals(scanPaperName)) {
                currentPosition = meta.indexOf(mEntity);
            }
            PaperPageFragment fragment = new PaperPageFragment();
            fragment.setArguments(bundle);
            mTitle.add(mEntity.getTitle());
            listFragment.add(fragment);
        }
        PagerAdapter pagerAdapter = new PagerAdapter(listFragment, mTitle, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter because the tab layout builds its tabs from the pager's adapter.
        tabLayout.setViewPager(viewPager);
        // With zero or one paper the tab bar is hidden; the pager still shows the single page.
        if (meta.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager, and the page listener below drives the tab back,
                // keeping both in step.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the share handler pointed at the visible fragment.
                currentPosition = position;
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 跳转页面 需要跳转的页面不为默认页面
        if (scanPaperName != null && currentPosition != 0)
            viewPager.setCurrentItem(currentPosition);
    }

    // day 为 Calendar.DAY_OF_WEEK
    private String getWeek(int day) {
        // Sunday and any other value fall to the default.
        switch (day) {
            // Calendar numbers Sunday as 1 and Saturday as 7, so DAY_OF_WEEK 2 maps here to
            // Monday.
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            default:
                return "星期天";
        }
    }
}
