/*
 * Shows a signed-in user's points balance, a sign-in calendar and several task lists, and lets the
 * user act on a task or sign in for the day. onCreate builds the views first, then starts three
 * network requests and a mall-entry visibility check: getSignStatus (which calls sign when today
 * is not yet signed), requestData for the balance and task lists, and getIntegralHistory for the
 * calendar. The calendar keeps its state in yearDate, monthDate, toDayPosition, startSub and
 * endSub, which getIntegralHistory, initWeekView and the month buttons in onClick all read and
 * write. Every task list uses one shared click listener, which reports the tap and then opens
 * another screen, posts a home-tab event over EventBus and closes, or signs in.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.quaroTo.TXReportManager;
import com.google.android.material.appbar.AppBarLayout;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.bean.SignBean;
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity;
import com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity;
import com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity;
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity;
import com.fenralia.app.appfactory.adaptor.IntegralMonthAdapter;
import com.fenralia.app.appfactory.adaptor.IntegralWeekAdapter;
import com.fenralia.app.appfactory.adaptor.IntehrallistAdapter;
import com.fenralia.app.appfactory.fragment.home.XHomeToolsKt;
import com.fenralia.app.appfactory.model.IntegralHistoryBean;
import com.fenralia.app.appfactory.utils.OtherConfigCallBack;
import com.fenralia.app.appfactory.view.SignDialogUtil;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.assembly.widget.EmbedRecyclerView;
import com.fenralia.app.model.H5LinkItem;
import com.fenralia.app.model.NotifyHomeSwitchTab;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.eventbus.event.IntentAppHomeEvent;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.fenralia.app.model.utils.CancelUtils;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RxUtils;
import com.nortanix.mod.ScoreMod;
import com.lanmelor.activity.XSubscribeMoreActivity;
import com.lanmelor.details.MediaAuthorDetailActivity.State;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

//我的积分
public class MyNewIntegralActivty extends BaseBackActivity implements View.OnClickListener {
    /**
     * Hidden once requestData gets an answer, on both the success and the error path, and only
     * while the activity is not finishing.
     */
    private View mLoadingView;
    /**
     * Filled from the "share" object of the task response and passed on to the invite screen when
     * a task with action 6 is tapped.
     */
    private String shareQrcode;
    private String shareUrl;
    /**
     * Daily tasks parsed from the "daily" array and shown in intagral_list. The list object stays
     * the same for the whole activity, so the adapter only needs a notify after each refill.
     */
    private List<ScoreMod> bannerData;
    /**
     * New-user tasks parsed from the "beginner" array and shown in new_intagral_list through
     * intehrallistNewAdapter.
     */
    private List<ScoreMod> beginnerData;
    private List<ScoreMod> monthlyData;
    private List<ScoreMod> yearlyData;
    private List<ScoreMod> regularData;
    private EmbedRecyclerView intagral_list;
    private EmbedRecyclerView monthly_list;
    private EmbedRecyclerView yearly_list;
    private EmbedRecyclerView new_intagral_list;

    private EmbedRecyclerView monthRecycler;

    /**
     * Five instances of one adapter type, one per task group. Each gets its own task_type label in
     * initListener, and that label comes back to the shared click listener for reporting.
     */
    private IntehrallistAdapter intehrallistAdapter, intehrallistNewAdapter, monthlyAdapter, yearlyAdapter, regularAdapter;
    private LinearLayout everyday_layout;
    private LinearLayout novice_task;
    private View instructions_layout;
    private EmbedRecyclerView regular_list;
    private TextView integral_text;
    /**
     * Read from the launching intent under "mallUrl". Null hides the mall entry, and a non-null
     * value is the link used when the entry is tapped.
     */
    private H5LinkItem mallUrl;
    private LinearLayout shoppingMall;
    private ScrollView scrollView;
    private TextView toolbarTitle;
    private View toolbar_bg;
    private ImageButtonX iv_back;
    private FrameLayout expansion;
    private EmbedRecyclerView weekRecycler;
    private LinearLayout monthView;
    private TextView tv_continuous;
    private TextView tv_date;
    private ImageView iv_arrow;
    private TextView tv_record;
    private IntegralWeekAdapter integralWeekAdapter;
    private IntegralMonthAdapter integralMonthAdapter;
    /**
     * Month-grid source. It is rebuilt on every calendar load: blank padding entries first, then
     * the month's days.
     */
    private List<IntegralHistoryBean.DataBean.ListBean> calendarList;

    /**
     * Set to true only after a sign status or sign response reports today as signed. Tapping a
     * sign task (action 1) signs again only while this is false.
     */
    private boolean isSign = false;//是否签到
    private String jfscUrl;//商城地址
    /**
     * Passed to setResult as the result code, with an "isSign" extra set to true, once signing
     * succeeds.
     */
    public static final int REQUEST_CODE = 12315;
    private UserInfo userInfo;
    private CancelUtils cancelUtils;

    /**
     * Index of today's entry in the current month's list. initWeekView moves it when the previous
     * month's days are put in front of that list. It stays -1 until a load finds today's date.
     */
    private int toDayPosition = -1;//本日下标 - - 本月的

    /**
     * Start (inclusive) and end (exclusive) of the seven-day window, taken from the loaded day
     * list and shown in the week strip.
     */
    private int startSub = 0;
    private int endSub = 0;

    /**
     * Year and month the calendar shows, kept as decimal strings. onClick steps them and sign
     * resets them to the current date.
     */
    private String yearDate;
    private String monthDate;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_new_my_integral;
    }

    /**
     * Returns false, so the layout is not fitted to the system windows here.
     */
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first because it creates the adapters and sets yearDate and
        // monthDate, which getIntegralHistory reads. userInfo must be loaded before the
        // sign-status and calendar requests, since both take its user id.
        initView();
        userInfo = UserInfo.getUserInfo(this);
        mallUrl = getIntent().getParcelableExtra("mallUrl");
        getSignStatus(userInfo);
        requestData();
        getIntegralHistory(true);
        getMallUrl();
    }

    /**
     * Only toggles visibility. The link itself is used later in onClick for the shoppingMall
     * entry.
     */
    private void getMallUrl() {
        if (mallUrl != null) {
            shoppingMall.setVisibility(View.VISIBLE);
        } else {
            shoppingMall.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views, creates the adapters over lists that are later cleared and refilled in
     * place, and registers listeners. It finishes by setting yearDate and monthDate to the current
     * date.
     */
    private void initView() {

        tv_date = (TextView) Utility.findViewById(mRootView, R.id.tv_date);
        tv_continuous = (TextView) Utility.findViewById(mRootView, R.id.tv_continuous);
        iv_arrow = (ImageView) Utility.findViewById(mRootView, R.id.iv_arrow);

        new_intagral_list = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.new_intagral_list);
        monthView = (LinearLayout) Utility.findViewById(mRootView, R.id.monthView);
        expansion = (FrameLayout) Utility.findViewById(mRootView, R.id.expansion);
        weekRecycler = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.weekRecycler);
        toolbarTitle = (TextView) Utility.findViewById(mRootView, R.id.toolbarTitle);
        toolbar_bg = Utility.findViewById(mRootView, R.id.toolbar_bg);
        iv_back = (ImageButtonX) Utility.findViewById(mRootView, R.id.iv_back);
        scrollView = (ScrollView) Utility.findViewById(mRootView, R.id.scrollView);
        intagral_list = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.intagral_list);
        monthly_list = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.monthly_list);
        regular_list = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.regular_list);
        yearly_list = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.yearly_list);
        monthRecycler = (EmbedRecyclerView) Utility.findViewById(mRootView, R.id.monthRecycler);
        instructions_layout = Utility.findViewById(mRootView, R.id.instructions_layout);
        tv_record = (TextView) Utility.findViewById(mRootView, R.id.tv_record);

        integral_text = (TextView) Utility.findViewById(mRootView, R.id.integral_text);
        shoppingMall = (LinearLayout) Utility.findViewById(mRootView, R.id.shoppingMall);
        everyday_layout = (LinearLayout) Utility.findViewById(mRootView, R.id.everyday_layout);
        novice_task = (LinearLayout) Utility.findViewById(mRootView, R.id.novice_task);
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);

        calendarList = new ArrayList<>();
        monthlyData = new ArrayList<>();
        yearlyData = new ArrayList<>();
        regularData = new ArrayList<>();

        monthlyAdapter = new IntehrallistAdapter(MyNewIntegralActivty.this, monthlyData);
        yearlyAdapter = new IntehrallistAdapter(MyNewIntegralActivty.this, yearlyData);
        regularAdapter = new IntehrallistAdapter(MyNewIntegralActivty.this, regularData);
        // Vertical scrolling is turned off on each embedded task list, so their rows lay out in
        // full and the outer ScrollView does all the scrolling.
        monthly_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        yearly_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        regular_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        yearly_list.setAdapter(yearlyAdapter);
        monthly_list.setAdapter(monthlyAdapter);
        regular_list.setAdapter(regularAdapter);
        intagral_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        new_intagral_list.setFocusable(false);
        bannerData = new ArrayList<>();
        intehrallistAdapter = new IntehrallistAdapter(MyNewIntegralActivty.this, bannerData);
        intagral_list.setAdapter(intehrallistAdapter);

        new_intagral_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        new_intagral_list.setFocusable(false);

        beginnerData = new ArrayList<>();
        intehrallistNewAdapter = new IntehrallistAdapter(MyNewIntegralActivty.this, beginnerData);
        new_intagral_list.setAdapter(intehrallistNewAdapter);


        weekRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        integralWeekAdapter = new IntegralWeekAdapter();
        weekRecycler.setAdapter(integralWeekAdapter);

        // Seven columns, one per weekday. This is why getIntegralHistory puts blank entries in
        // front of the first day.
        monthRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        integralMonthAdapter = new IntegralMonthAdapter();
        monthRecycler.setAdapter(integralMonthAdapter);

        initListener();
        yearDate = DateUtils.getYearDate();
        monthDate = DateUtils.getMonthDate();


    }

    /**
     * 签到日历
     */

    private void getIntegralHistory(boolean isInitView) {
        // The header shows whatever month yearDate and monthDate hold, including after the
        // previous/next month buttons are used.
        tv_date.setText(yearDate + "年" + monthDate + "月");

        // The response is parsed into IntegralHistoryBean on an io thread and delivered on the
        // main thread, so onNext can touch views directly. Errors are ignored, and the calendar
        // keeps its previous contents.
        DataInvokeUtil.getLanmeLorApi().getIntegralHistory(userInfo.getUserid(), yearDate, monthDate).compose(TransUtils.fastJSonTransform(IntegralHistoryBean.class)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<IntegralHistoryBean>() {
            @Override
            public void onSubscribe(Disposable d) {


            }

            @Override
            public void onNext(IntegralHistoryBean integralHistoryBean) {
                IntegralHistoryBean.DataBean data = integralHistoryBean.getData();

                if (data != null && data.getList() != null) {

                    //显示签到  并且给相应的一周显示填充数据
                    if (isInitView) {
                        // Matches each entry's day string against DateUtils.getDate() and stops at
                        // the first hit. If nothing matches, toDayPosition keeps the value it had
                        // before, -1 on the first load, and that counts as "< 10" below.
                        for (int i = 0; i < data.getList().size(); i++) {
                            if (data.getList().get(i).getDay().equals(DateUtils.getDate())) {
                                toDayPosition = i;
                                break;
                            }
                        }

                        //1.本月前十天,补查上月数据
                        //2.本月最后十天,补查下月数据
                        //3.本月中间十天,只用当月数据
                        int tempMonth = Integer.parseInt(monthDate);
                        int tempYear = Integer.parseInt(yearDate);
                        // Worked example: monthDate "1" with today at index 4 gives tempMonth 12
                        // and tempYear one less, so the previous December is fetched. monthDate
                        // "5" at index 4 simply gives month 4.
                        if (toDayPosition < 10) {
                            if (tempMonth <= 1) {
                                tempMonth = 12;
                                tempYear--;
                            } else {
                                tempMonth--;
                            }

                        } else if (toDayPosition > 20) {
                            // Example: monthDate "12" with today at index 25 wraps to month 1 of
                            // the next year. Indexes 10 to 20 leave tempMonth and tempYear
                            // unchanged, and they are not used in that case.
                            if (tempMonth < 12) {
                                tempMonth++;
                            } else {
                                tempYear++;
                                tempMonth = 1;
                            }
                        }


                        // Near either edge of the month, the week window can cross into the
                        // neighbouring month, so building the window is left to initWeekView once
                        // that month has loaded. Otherwise the window comes straight from this
                        // month's list.
                        if (toDayPosition < 10 || toDayPosition > 20) {
                            initWeekView(data.getList(), String.valueOf(tempYear), String.valueOf(tempMonth));
                        }else {
                            // Walks back from today to the Monday ("一") of its week and spans
                            // seven entries. Example: today at index 15 on a Wednesday ("三") gives
                            // startSub 13 and endSub 20, which covers Monday through Sunday. If
                            // the week string matches none of the seven names, the previous window
                            // bounds are kept.
                            if (data.getList().get(toDayPosition).getWeek().equals("一")) {
                                startSub = toDayPosition;
                                endSub = toDayPosition+7;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("二")) {
                                startSub = toDayPosition-1;
                                endSub = toDayPosition+6;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("三")) {
                                startSub = toDayPosition-2;
                                endSub = toDayPosition+5;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("四")) {
                                startSub = toDayPosition-3;
                                endSub = toDayPosition+4;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("五")) {
                                startSub = toDayPosition-4;
                                endSub = toDayPosition+3;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("六")) {
                                startSub = toDayPosition-5;
                                endSub = toDayPosition+2;
                            } else if (data.getList().get(toDayPosition).getWeek().equals("日")) {
                                startSub = toDayPosition-6;
                                endSub = toDayPosition+1;
                            }

                            //如果最后大于list长度--往前推
                            if (endSub>data.getList().size()){
                                startSub = startSub - (endSub-data.getList().size());
                                endSub = endSub - (endSub-data.getList().size());
                            }

                            int remainder = 0;
                            // subList is a view into the response list, so the setDouble calls
                            // below change the same ListBean objects that the month grid shows.
                            List<IntegralHistoryBean.DataBean.ListBean> subList = data.getList().subList(startSub, endSub);
                            // Marks a day as doubled when it and the day before both have positive
                            // scores and the integer quotient is exactly 2. Scores 5 then 10 give
                            // 2 (true), 5 then 11 also give 2 (true), and 5 then 15 give 3
                            // (false). The first day of the window is always false.
                            for (int f = 0; f < subList.size(); f++) {
                                if (f>0) {
                                    if (subList.get(f).getScore()>0 && subList.get(f-1).getScore()>0) {
                                        remainder = subList.get(f).getScore() / subList.get(f - 1).getScore();
                                        if (remainder == 2) {
                                            subList.get(f).setDouble(true);

                                        }else {
                                            subList.get(f).setDouble(false);

                                        }
                                    }else {
                                        subList.get(f).setDouble(false);

                                    }
                                }else {
                                    subList.get(f).setDouble(false);
                                }

                            }

                            integralWeekAdapter.setNewData(subList);

                        }


                        // Sets the streak counter from the response's count field. It runs only on
                        // an initial load, not when switching months.
                        tv_continuous.setText(data.getCount() + "天");
                    }
                    // Runs for both initial loads and month switches, so the month grid always
                    // matches the month in the header.
                    calendarList.clear();
                    // 日历控件计算
                    int pos = DateUtils.getWeek(data.getList().get(0).getDay());
                    // Worked example: a getWeek result of 3 adds one blank cell. A result of 1 is
                    // turned into 8 and adds six blank cells, and 2 adds none.
                    if (pos == 1) {
                        pos = pos + 7;
                    }

                    for (int i = 0; i < pos - 2; i++) {
                        calendarList.add(new IntegralHistoryBean.DataBean.ListBean());
                    }

                    // The days are copied into calendarList here, while this main-thread callback
                    // is still running. When initWeekView later puts the previous month in front
                    // of the same response list, the grid is not affected.
                    calendarList.addAll(data.getList());


                    integralMonthAdapter.setNewData(calendarList);
                }


            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Loads the neighbouring month and joins it to mList, the current month's list, so the week
     * window around today can reach past the month edge. mList is changed in place.
     */
    private void initWeekView(List<IntegralHistoryBean.DataBean.ListBean> mList, String year, String month) {
        // Captured when the request is made. The callback then sets toDayPosition from this value
        // instead of reading the field again.
        final int todayIndex = toDayPosition;

        DataInvokeUtil.getLanmeLorApi()
                .getIntegralHistory(userInfo.getUserid(), year, month)
                .compose(TransUtils.fastJSonTransform(IntegralHistoryBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IntegralHistoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IntegralHistoryBean integralHistoryBean) {
                        IntegralHistoryBean.DataBean data = integralHistoryBean.getData();


                        if (data != null && data.getList() != null) {


                            // A previous month goes in front, which moves today forward by its
                            // length. Example: today at index 3 with a 31-day previous month
                            // becomes index 34. A next month is appended and the index does not
                            // change.
                            if (todayIndex < 10) {
                                toDayPosition = todayIndex + data.getList().size();
                                mList.addAll(0, data.getList());
                            } else {
                                toDayPosition = todayIndex;
                                mList.addAll(data.getList());
                            }

                            // The same Monday-based seven-day window as in getIntegralHistory, now
                            // over the joined list. No end clamp is needed here because the list
                            // has been extended on the side the window runs into.
                            if (mList.get(toDayPosition).getWeek().equals("一")) {
                                startSub = toDayPosition;
                                endSub = toDayPosition+7;
                            } else if (mList.get(toDayPosition).getWeek().equals("二")) {
                                startSub = toDayPosition-1;
                                endSub = toDayPosition+6;
                            } else if (mList.get(toDayPosition).getWeek().equals("三")) {
                                startSub = toDayPosition-2;
                                endSub = toDayPosition+5;
                            } else if (mList.get(toDayPosition).getWeek().equals("四")) {
                                startSub = toDayPosition-3;
                                endSub = toDayPosition+4;
                            } else if (mList.get(toDayPosition).getWeek().equals("五")) {
                                startSub = toDayPosition-4;
                                endSub = toDayPosition+3;
                            } else if (mList.get(toDayPosition).getWeek().equals("六")) {
                                startSub = toDayPosition-5;
                                endSub = toDayPosition+2;
                            } else if (mList.get(toDayPosition).getWeek().equals("日")) {
                                startSub = toDayPosition-6;
                                endSub = toDayPosition+1;
                            }


                            // The same doubled-day rule as in getIntegralHistory: integer quotient
                            // of consecutive positive scores equal to 2, and the first entry
                            // false.
                            List<IntegralHistoryBean.DataBean.ListBean> subList = mList.subList(startSub, endSub);
                            int remainder = 0;

                            for (int f = 0; f < subList.size(); f++) {

                                if (f>0) {
                                    if (subList.get(f).getScore()>0 && subList.get(f-1).getScore()>0) {
                                        remainder = subList.get(f).getScore() / subList.get(f - 1).getScore();
                                        if (remainder == 2) {
                                            subList.get(f).setDouble(true);

                                        }else {
                                            subList.get(f).setDouble(false);

                                        }
                                    }else {
                                        subList.get(f).setDouble(false);

                                    }
                                }else {
                                    subList.get(f).setDouble(false);
                                }

                            }


                            integralWeekAdapter.setNewData(subList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registers the click targets handled in onClick, one listener shared by all five task
     * adapters, and the scroll listener that recolours the toolbar.
     */
    private void initListener() {
        //1.1展示日历月背景
        //1.2 列表展示隐藏
        //1.3 下拉上拉图片切换
        expansion.setOnClickListener(this);
        Utility.findViewById(mRootView, R.id.btn_back).setOnClickListener(this);
        Utility.findViewById(mRootView, R.id.instructions).setOnClickListener(this);
        Utility.findViewById(mRootView, R.id.lastMonth).setOnClickListener(this);
        Utility.findViewById(mRootView, R.id.nextMonth).setOnClickListener(this);
        tv_record.setOnClickListener(this);
        shoppingMall.setOnClickListener(this);
        // Each task adapter calls this listener back. Only taps whose view id is layout_jump do
        // anything.
        IntehrallistAdapter.OnViewItemAndChildClickListener onViewItemAndChildClickListener = new IntehrallistAdapter.OnViewItemAndChildClickListener() {


            @Override
            public void onItemDataClick(View view, int position, ScoreMod data, String task_type) {
                // Any exception thrown while handling a tap is caught and dropped, so the screen
                // stays open and nothing is shown.
                try {
                    if (view.getId() == R.id.layout_jump) {
                        int action = data.getAction();  //任务行为
                        TXReportManager.getInstance().app_jhapp_my_dotask_ck("做任务", task_type, data.getName(), data.getScore() + "", "");
                        // The tap is reported with the adapter's task_type label before the action
                        // code is checked. Actions 5 and 40 call this listener's own onItemClick.
                        if (action == 5 || action == 40) {
                            onItemClick(position);
                        } else if (action == 42) {
                            //直播
                            EventBus.getDefault().post(new IntentAppHomeEvent("首页|直播"));

                            finish();
                        } else if (action == 52 || action == 54 || action == 55) {
                            //服务
                            EventBus.getDefault().post(new IntentAppHomeEvent("发现|服务"));

                            finish();
                        } else if (action == 50 || action == 51) {
                            //活动精选
                            EventBus.getDefault().post(new IntentAppHomeEvent("发现|活动精选"));

                            finish();
                        } else if (action == 53) {
                            //我的
                            EventBus.getDefault().post(new IntentAppHomeEvent("我的|"));

                            finish();
                        } else if (action == 44) {
                            //活动精选
                            EventBus.getDefault().post(new IntentAppHomeEvent("发现|活动精选"));

                            finish();
                        } else if (action == 45) {
                            //杂志
                            EventBus.getDefault().post(new IntentAppHomeEvent("军媒|杂志"));

                            finish();
                        } else if (action == 46) {
                            //个人资料编辑
                            jumpToUserProFileNewActivity();
                        } else if (action == 47 || action == 49) {
                            //电台
                            EventBus.getDefault().post(new IntentAppHomeEvent("军媒|电台"));

                            finish();
                        } else if (action == 48) {
                            //军报
                            EventBus.getDefault().post(new IntentAppHomeEvent("军媒|军报"));

                            finish();
                        } else if (action == 8) {
                            //视点
                            EventBus.getDefault().post(new IntentAppHomeEvent("视频|视点"));
                            finish();
                        } else if (action == 6) {
                            jumpToInvitationRegistered();
                            finish();
                        } else if (action == 1) {
                            // Reads UserInfo again instead of the field, so the current token and
                            // user id are used for the sign request.
                            if (!isSign) {
                                UserInfo userInfo = UserInfo.getUserInfo(MyNewIntegralActivty.this);
                                sign(userInfo);
                            }
                        } else if (action == 26) {
                            //意见反馈
                            jumpToSuggestion();
                        } else if (action == 27) {
                            //推送设置
                            if (NotificationManagerCompat.from(MyNewIntegralActivty.this).areNotificationsEnabled()) {
                                // When notifications are already on, the points for action 27 are
                                // claimed right away. Otherwise the user is asked to open the
                                // notification settings.
                                Addintegral.addintegral(MyNewIntegralActivty.this, 27, null);
                            } else {
                                showOpenPushDialog();
                            }
                        } else if (action == 15) {
                            //推荐关注
                            jumpToFollowHome();
                        } else if (action == 43) {
                            jumpToMediaAuthor();
                        } else {
                            // Any action code not listed above falls through here: a generic
                            // tab-switch event is posted and the screen closes.
                            EventBus.getDefault().post(new NotifyHomeSwitchTab());
                            finish();
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onItemChildClick(View view, int position) {


            }

            @Override
            public void onItemClick(int position) {

            }
        };
        // These labels are the task_type values handed back to onItemDataClick and sent with the
        // tap report.
        intehrallistAdapter.task_type = "每日任务";
        intehrallistNewAdapter.task_type = "新手任务";
        monthlyAdapter.task_type = "每月任务";
        yearlyAdapter.task_type = "每年任务";
        regularAdapter.task_type = "常规任务";
        // The same listener object goes to all five adapters, so every task group is handled by
        // the one dispatch on the action code.
        regularAdapter.setOnRecyclerViewItemClickListener(onViewItemAndChildClickListener);


        intehrallistAdapter.setOnRecyclerViewItemClickListener(onViewItemAndChildClickListener);
        intehrallistNewAdapter.setOnRecyclerViewItemClickListener(onViewItemAndChildClickListener);
        monthlyAdapter.setOnRecyclerViewItemClickListener(onViewItemAndChildClickListener);
        yearlyAdapter.setOnRecyclerViewItemClickListener(onViewItemAndChildClickListener);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past 400 px of scroll the toolbar becomes opaque with black icons and text. At
                // 400 or less it is transparent with white ones. The switch is immediate, with no
                // fade.
                if (scrollY > 400) {
                    iv_back.setTint(Color.BLACK, Color.BLACK);
                    tv_record.setTextColor(Color.BLACK);
                    toolbarTitle.setTextColor(Color.BLACK);
                    toolbar_bg.setAlpha((float) 1);
                } else {
                    iv_back.setTint(Color.WHITE, Color.WHITE);
                    toolbar_bg.setAlpha((float) 0);
                    tv_record.setTextColor(Color.WHITE);
                    toolbarTitle.setTextColor(Color.WHITE);
                }
            }
        });


    }

    //判断是否签到成功了
    private void getSignStatus(UserInfo userInfo) {
        // Today's date in the device's default time zone, formatted like "2024-01-31". The status
        // request is made for this date with group "1".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        String gruo_id = "1";
        // onSubscribe registers the request with cancelUtils, so onDestroy can cancel it.
        DataInvokeUtil.integralSignStatus(date, userInfo.getUserid(), gruo_id, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                int status = 0;
                try {
                    // A missing "data" object or any parse exception leaves status at 0, which is
                    // treated as not signed.
                    status = baseMessageReciver.orginData.optJSONObject("data").optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Not signed yet, or status unknown: a sign request is sent right away. isSign
                // only changes later, when that request's response arrives.
                if (status == 0) {
                    sign(userInfo);
                } else {
                    isSign = true;
                }
                // Runs on both branches. On the status 0 path, isSign is still false at this
                // point, and sign updates the adapter again when it succeeds.
                intehrallistAdapter.setSign(isSign);
            }

            @Override
            public void Failure(Object o) {
                // A failed status check also starts a sign attempt, so the user still gets signed
                // in when the check itself fails.
                sign(userInfo);
            }

            @Override
            public void otherData(String msg) {
            }
        }, new BaseMessageReciver());
    }

    /**
     * Creates cancelUtils on first use. Every request that goes through here is cancelled together
     * in onDestroy.
     */
    private void addDisposable(Disposable d) {
        if (cancelUtils == null) {
            cancelUtils = new CancelUtils();

        }
        cancelUtils.addDisposable(d);
    }

    /**
     * Sends the sign request and, on success, updates the balance, streak and result intent, shows
     * the reward dialog and reloads the tasks and calendar. It can run from getSignStatus or from
     * a tap on a task with action 1.
     */
    private void sign(UserInfo userInfo) {

        // Requests groups 1 and 4 together. The response entries are split below by integral_type
        // 1 (sign data) and 4 (daily-task data).
        String group_id = "1,4";


        DataInvokeUtil.integral(1, userInfo.getToken(), userInfo.getUserid(), group_id, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                TXReportManager.getInstance().user_click_check_in();
                // An empty or missing response body is ignored: no dialog and no state change.
                if (baseMessageReciver.orginData != null && !TextUtils.isEmpty(baseMessageReciver.orginData.toString())) {

                    // Parsed again with fastjson into SignBean. If signBean.state is false,
                    // nothing below runs.
                    SignBean signBean = JSON.parseObject(baseMessageReciver.orginData.toString(), SignBean.class);
                    int is_sign = 0;
                    int day = 0;
                    String yourIntegral = "";
                    String toIntegral = "";
                    String dailyTaskIntegral = "";
                    String dailyTaskToIntegral = "";
                    String toApp = "";
                    if (signBean.state) {
                        // If more than one entry has the same integral_type, the last one wins.
                        // Values not found stay at 0 or an empty string.
                        for (int i = 0; i < signBean.data.size(); i++) {
                            SignBean.DataDTO dataDTO = signBean.data.get(i);
                            if (dataDTO.integral_type == 1) {
                                is_sign = dataDTO.is_sign;
                                day = dataDTO.day;
                                toApp = "" + dataDTO.integral;
                                toIntegral = "" + dataDTO.to_integral;
                                yourIntegral = "" + dataDTO.member_integral;
                            } else if (dataDTO.integral_type == 4) {
                                dailyTaskIntegral = "" + dataDTO.integral;
                                dailyTaskToIntegral = "" + dataDTO.to_integral;
                            }
                        }
                        // is_sign 0 shows the failure dialog, and 1 or 2 count as success. Any
                        // other value leaves the screen unchanged.
                        switch (is_sign) {
                            case 0:
                                showFailDialog();
                                break;
                            case 1:
                            case 2:
                                // Resets the calendar to the current month. After the user has
                                // moved to another month, the refreshed calendar still shows
                                // today.
                                yearDate = DateUtils.getYearDate();
                                monthDate = DateUtils.getMonthDate();
                                isSign = true;
                                Intent intent = new Intent();
                                intent.putExtra("isSign", true);
                                // The caller gets REQUEST_CODE as the result code with isSign
                                // true. This is set before the dialog and the reloads.
                                setResult(REQUEST_CODE, intent);
                                setIntegral(yourIntegral);
                                intehrallistAdapter.setSign(isSign);
                                tv_continuous.setText(day + "天");
                                showSignSuccessDialog(day, toApp, toIntegral, dailyTaskIntegral, dailyTaskToIntegral);
                                TXReportManager.getInstance().app_jhapp_bonus_distrbtn("签到", "每日签到", toApp, dailyTaskIntegral, "", "", "我的积分", "", "", "", "");

                                // Reloads the task lists and balance, and rebuilds the week strip
                                // and month grid with isInitView true, so today's new score and
                                // the doubled marks come from fresh data.
                                requestData();
                                getIntegralHistory(true);

                                break;
                        }
                    }
                }


            }


            @Override
            public void Failure(Object o) {
                // A failed request and the otherData callback both show the failure dialog, the
                // same as is_sign 0.
                showFailDialog();
            }

            @Override
            public void otherData(String msg) {
                showFailDialog();
            }


        }, new BaseMessageReciver(), null);
    }

    /**
     * @param day              签到天数
     * @param signIntegral     签到积分
     * @param signToIntegral   签到积到APP
     * @param taskIntegral     任务积分
     * @param taskToIntegral   任务积到APP
     */
    private void showSignSuccessDialog(int day, String signIntegral, String signToIntegral, String taskIntegral, String taskToIntegral) {
        SignDialogUtil.showSignSuccessDialog(this,false,day,signIntegral,signToIntegral,taskIntegral,taskToIntegral);
    }

    /**
     * Shown when signing fails, when the request errors, and when is_sign is 0.
     */
    private void showFailDialog() {
        SignDialogUtil.showSignFaultDialog(this);
    }

    /**
     * Never lowers the number on screen. Example: shown "120" with new "150" displays 150, while
     * new "100" keeps 120. If either value is not a number, the text stays the same. An empty
     * label takes the new value as is.
     */
    private void setIntegral(String yourIntegral) {
        String integral = integral_text.getText().toString();
        if (TextUtils.isEmpty(integral)) {
            integral_text.setText(yourIntegral);
        } else {
            try {
                float integral_f = Float.parseFloat(integral);
                float yourIntegral_f = Float.parseFloat(yourIntegral);
                if (yourIntegral_f > integral_f) {
                    integral_text.setText(yourIntegral);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loads the balance, share info and all task groups, then shows each section only when its
     * list is non-empty. It runs at startup and again after each successful sign.
     */
    public void requestData() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // onSubscribe registers the request with cancelUtils so it is cancelled in onDestroy.
        DataInvokeUtil.integraltask(userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(), "1", new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // Returns early when isFinish is set, so views are not touched after the activity
                // starts finishing.
                if (isFinish) return;
                mLoadingView.setVisibility(View.GONE);
                if (baseMessageReciver.state) {
                    // share and data are nested objects, while "integral" is read from the top
                    // level of the response.
                    JSONObject share = baseMessageReciver.orginData.optJSONObject("share");
                    JSONObject messagedata = baseMessageReciver.orginData.optJSONObject("data");
                    JSONArray daily = messagedata.optJSONArray("daily");
                    JSONArray beginner = messagedata.optJSONArray("beginner");
                    JSONObject data = baseMessageReciver.orginData;
                    shareQrcode = share.optString("share_qrcode");
                    shareUrl = share.optString("share_url");
                    String integral = data.optString("integral");
                    data.optString("jifen_url");
                    setIntegral(integral);
                    // When the "daily" array is missing, bannerData keeps its earlier entries, and
                    // those still decide the section's visibility below.
                    if (daily != null) {
                        bannerData.clear();
                        bannerData.addAll(FunKt.jsonToArrayList(daily.toString(), ScoreMod.class));
                    }

                    // Each of the monthly, yearly and regular sections has its own try block. A
                    // bad array in one section leaves that section as it was and does not stop the
                    // others from loading.
                    try {
                        if (messagedata.has("monthly")) {
                            monthlyData.clear();
                            monthlyData.addAll(FunKt.jsonToArrayList(messagedata.optJSONArray("monthly").toString(), ScoreMod.class));
                            if (monthlyData.size() > 0) {
                                findViewById(R.id.monthly_layout).setVisibility(View.VISIBLE);
                                monthlyAdapter.notifyDataSetChanged();
                            } else {
                                findViewById(R.id.monthly_layout).setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.monthly_layout).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (messagedata.has("yearly")) {
                            yearlyData.clear();
                            yearlyData.addAll(FunKt.jsonToArrayList(messagedata.optJSONArray("yearly").toString(), ScoreMod.class));
                            if (yearlyData.size() > 0) {
                                findViewById(R.id.yearly_layout).setVisibility(View.VISIBLE);
                                yearlyAdapter.notifyDataSetChanged();
                            } else {
                                findViewById(R.id.yearly_layout).setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.yearly_layout).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    try {
                        if (messagedata.has("regular")) {
                            regularData.clear();
                            regularData.addAll(FunKt.jsonToArrayList(messagedata.optJSONArray("regular").toString(), ScoreMod.class));
                            if (regularData.size() > 0) {
                                findViewById(R.id.regular_layout).setVisibility(View.VISIBLE);
                                regularAdapter.notifyDataSetChanged();
                            } else {
                                findViewById(R.id.regular_layout).setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.regular_layout).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    // Same rule as daily: a missing "beginner" array keeps the earlier entries.
                    if (beginner != null) {
                        beginnerData.clear();
                        beginnerData.addAll(FunKt.jsonToArrayList(beginner.toString(), ScoreMod.class));
                    }
                    if (bannerData.size() > 0) {
                        everyday_layout.setVisibility(View.VISIBLE);
                        intehrallistAdapter.notifyDataSetChanged();
                    } else {
                        everyday_layout.setVisibility(View.GONE);
                    }

                    if (beginnerData.size() > 0) {
                        novice_task.setVisibility(View.VISIBLE);
                        intehrallistNewAdapter.notifyDataSetChanged();
                    } else {
                        novice_task.setVisibility(View.GONE);
                    }

                    // The instructions row is hidden only when both the daily and the new-user
                    // sections are hidden. Either one being visible shows it.
                    if (novice_task.getVisibility() == View.GONE && everyday_layout.getVisibility() == View.GONE) {
                        instructions_layout.setVisibility(View.GONE);
                    } else {
                        instructions_layout.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void Failure(Object o) {
                // A failed request goes through the same path as otherData: the loading view is
                // hidden and an error toast is shown.
                otherData("");
            }

            @Override
            public void otherData(String msg) {
                if (isFinish) return;
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.show(MyNewIntegralActivty.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }

    /**
     * Only calls the superclass. Many task actions call finish right after starting another screen
     * or posting an event.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the subscriptions registered through addDisposable: the sign-status, sign and
        // task requests.
        if (cancelUtils != null) {
            cancelUtils.cancelDisposable();
        }
        super.onDestroy();
    }

    ///邀请注册
    private void jumpToInvitationRegistered() {
        // Hands over the share values from the latest requestData response. They are still null if
        // that response has not arrived.
        Intent inviteIntent = new Intent(this, InviteMyCodeActivity.class);
        inviteIntent.putExtra("share_qrcode", shareQrcode);
        inviteIntent.putExtra("share_url", shareUrl);
        inviteIntent.putExtra("share_title", "");
        startActivity(inviteIntent);
        finish();

    }

    //完善个人资料
    private void jumpToUserProFileNewActivity() {
        Intent intent = new Intent(this, UserProfileNewActivity.class);
        startActivity(intent);
        finish();
    }

    //意见反馈
    private void jumpToSuggestion() {
        SuggestionHelpActivity.startSuggestionHelpActivity(this, "意见反馈");
        finish();
    }

    //推送设置
    protected void showOpenPushDialog() {
        // Builds a full-screen confirm dialog from popup_window_view. Confirming opens the system
        // notification settings and closes this screen, and declining only dismisses the dialog.
        final String titleStr = this.getResources().getString(R.string.close_push_permission_msg_two);
        final String okStr = this.getResources().getString(R.string.open_push_ok);
        final String noStr = this.getResources().getString(R.string.open_push_no);
        final Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);

        View inflate = View.inflate(this, R.layout.popup_window_view, null);
        TextView titleText = inflate.findViewById(R.id.Te_pop_Title);
        TextView okText = inflate.findViewById(R.id.Te_pop_yes);
        TextView noText = inflate.findViewById(R.id.Te_pop_no);

        titleText.setText(titleStr);
        okText.setText(okStr);
        noText.setText(noStr);

        dialog.setContentView(inflate);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSettingHome();
                dialog.dismiss();
            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The window background is made transparent and the layout set to MATCH_PARENT, so the
        // inflated layout alone decides how the dialog looks.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    //推荐关注
    private void jumpToFollowHome() {
        //关注自媒体主页
        Intent intent = new Intent(MyNewIntegralActivty.this, XSubscribeMoreActivity.class);
        // Passes an entrance name so the subscribe screen knows where it was opened from, then
        // closes this screen.
        intent.putExtra("entrance_name", "积分中心-关注媒体号");
        startActivity(intent);
        finish();
    }

    private void jumpToMediaAuthor() {
        // 跳转我的新页面
        Intent intent = new Intent(MyNewIntegralActivty.this, NewUserProfileActivity.class);
        startActivity(intent);
        finish();
    }


    //通知设置
    private void jumpToSettingHome() {
        // Closes this screen after sending the user to notification settings.
        Utility.jumpNotificationSetting(this);
        finish();
    }


    @Override
    public void onClick(View v) {
        // Handles the toolbar buttons, the mall and rules entries, the month arrows and the
        // calendar expand toggle.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_record) {
            // Only opens the record screen when FunKt.isFastClick() returns true.
            if (FunKt.isFastClick()) {
                //积分记录
                TXReportManager.getInstance().app_jhapp_my_dotask_ck("积分记录", "", "", "", "");
                Intent intent = new Intent(this, ScoreRecordActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.shoppingMall) {
            TXReportManager.getInstance().app_jhapp_my_dotask_ck("积分商城", "", "", "", "");
            // Uses the mall link received at launch. The entry is visible only when that link is
            // non-null.
            XHomeToolsKt.xloginRedirectUrl(this, mallUrl);
        } else if (id == R.id.instructions) {
            TXReportManager.getInstance().app_jhapp_my_dotask_ck("规则说明", "", "", "", "");
            getOtherConfig();
        } else if (id == R.id.lastMonth) {
            // Steps the month back and wraps across the year. Example: month "1" of 2024 becomes
            // "0", which is turned into "12" of 2023. Loads with isInitView false, so only the
            // header and month grid change and the week strip stays put.
            monthDate = String.valueOf(Integer.parseInt(monthDate) - 1);
            if (monthDate.equals("0")) {
                monthDate = "12";
                yearDate = String.valueOf(Integer.parseInt(yearDate) - 1);
            }
            getIntegralHistory(false);

        } else if (id == R.id.nextMonth) {
            // Steps forward the same way: "12" becomes "13", which wraps to "1" of the next year.
            monthDate = String.valueOf(Integer.parseInt(monthDate) + 1);
            if (monthDate.equals("13")) {
                monthDate = "1";
                yearDate = String.valueOf(Integer.parseInt(yearDate) + 1);
            }
            getIntegralHistory(false);
        } else if (id == R.id.expansion) {
            //列表动画不然抖动
            scrollView.setFocusable(false);
            // The month grid opens only from the exact state of grid hidden and week strip
            // visible. Any other state collapses back to the week strip.
            if (monthView.getVisibility() == View.GONE && weekRecycler.getVisibility() == View.VISIBLE) {
                TXReportManager.getInstance().app_jhapp_my_dotask_ck("签到日历下拉", "", "", "", "");

                monthView.setVisibility(View.VISIBLE);
                weekRecycler.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.drawable.icon_integral_back_up);


            } else {
                monthView.setVisibility(View.GONE);
                weekRecycler.setVisibility(View.VISIBLE);
                iv_arrow.setImageResource(R.drawable.icon_integral_back_bottom);

            }
            scrollView.setFocusable(true);

        }
    }

    /**
     * Loads the remote config and opens the rules dialog with it. A failure only goes to the
     * callback's superclass, and no dialog is shown.
     */
    public void getOtherConfig() {
        DataInvokeUtil.getOtherConfig(new OtherConfigCallBack() {
            @Override
            public void Success(OtherConfigReceiver e) {
                super.Success(e);
                showRuleDialog(e);
            }

            @Override
            public void Failure(Object o) {
                super.Failure(o);
            }
        }, new OtherConfigReceiver());
    }

    /**
     * 积分规则弹窗
     */
    private void showRuleDialog(OtherConfigReceiver e) {
        // show() is called before the window's content and gravity are set, so the window already
        // exists when getWindow is used.
        Dialog dialog = new Dialog(this, R.style.CustomDatePickerDialog);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.dialog_integral_rule);
        TextView iv_content = window.findViewById(R.id.iv_content);
        // The rules text comes from the demonstration field of the config's integral section.
        iv_content.setText(e.getIntegral_config().demonstration);

        // The confirm button only closes the dialog. The dialog can also be cancelled with back,
        // since it is cancelable.
        RxUtils.rxClick(window.findViewById(R.id.confirm), new RxUtils.OnClickInterf() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Parses dateTime with the given SimpleDateFormat pattern in the default time zone and returns
     * epoch milliseconds. Text that does not match the pattern throws ParseException.
     */
    public long getMillis(String dateTime, String format) throws ParseException {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        Date date = simpleDateFormat.parse(dateTime);
        return date.getTime();
    }

    /**
     * Returns a transparent status bar colour, so the header image shows behind the status bar.
     */
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Turns AppBarLayout offsets into EXPANDED, COLLAPSED or IDLE states and calls onStateChanged
     * only when the state changes. It also fades the toolbar and switches its colours.
     */
    public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            System.out.println("===========i: " + i);
            // An offset of 0 means fully expanded. Within 80 px of the total scroll range counts
            // as collapsed, and anything between counts as idle.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() - 80) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }


            // Fades the toolbar in over the last stretch of the scroll. Example: with a range of
            // 500, offset -450 gives 1 - 50/100 = 0.5 and offset -500 gives 1.
            if (Math.abs(i) >= appBarLayout.getTotalScrollRange() - 80) {

                float alpha = 1;
                alpha = 1 - (appBarLayout.getTotalScrollRange() - Math.abs(i)) * 1.0f / 100;

                iv_back.setTint(Color.BLACK, Color.BLACK);
                tv_record.setTextColor(Color.BLACK);
                toolbarTitle.setTextColor(Color.BLACK);
                toolbar_bg.setAlpha(alpha);
            }
            // At exactly range minus 80, both blocks run and this one runs last. Example: with a
            // range of 500, offset -420 first gets alpha 0.2 and black, then is reset here to
            // alpha 0 and white.
            if (Math.abs(i) <= appBarLayout.getTotalScrollRange() - 80) {
                iv_back.setTint(Color.WHITE, Color.WHITE);
                toolbar_bg.setAlpha((float) 0);
                tv_record.setTextColor(Color.WHITE);
                toolbarTitle.setTextColor(Color.WHITE);
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }
}
