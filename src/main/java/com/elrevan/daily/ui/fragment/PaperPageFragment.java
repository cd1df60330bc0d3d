/*
 * Shows one newspaper issue either as swipeable page images or as a grouped text list, with popups
 * for picking a date and a page. Creation fetches the issue dates, takes the first as _date and
 * calls loadData. A successful result goes to loadPaper, which fills the pager list, the page grid
 * and the text list; noPicPosition and setSelectPage keep the three in step as pages change. A
 * guide overlay is built after the first layout but is attached to the window only when an
 * EventBus event reports a cover page near the window's left edge. Every network subscription is
 * collected so onDestroyView can dispose it.
 */
package com.elrevan.daily.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quaroTo.TXReportManager;
import com.haibin.calendarview.CalendarView;
import com.jaeger.library.StatusBarUtil;
import com.lihang.ShadowLayout;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.PaperGuider;
import com.fenralia.app.model.PaperLayoutFinish;
import com.fenralia.app.model.eventbus.event.ActiveEvent;
import com.elrevan.daily.R;
import com.elrevan.daily.adapter.GridAdapter;
import com.elrevan.daily.adapter.PaperListRecyclerAdapter;
import com.elrevan.daily.adapter.VpAdapterX;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.bean.XResponse;
import com.elrevan.daily.http.EPaperHttp;
import com.elrevan.daily.ui.fragment.base.BaseFragment;
import com.elrevan.daily.utils.CheckUtils;
import com.elrevan.daily.utils.PaperGuiderView;
import com.elrevan.daily.utils.PaperImageView;
import com.elrevan.daily.utils.TimeUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the three toolbar icons: the view-mode toggle, the date picker and the page
 * picker. The other listeners are anonymous inner classes.
 */
public class PaperPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Guide overlay inflated in sendLocationInfoForGuideView. It stays detached until
     * guiderHandler adds it to docorView.
     */
    private View container;

    /**
     * Window decor view that the guide overlay is added to and removed from.
     */
    private FrameLayout docorView;

    private View rootView;

    private ImageView iv_none;

    private ProgressBar progressBar;

    public VpAdapterX paperPageAdapter;//viewpager的adapter

    /**
     * Backing data for the pager. It is the list passed to VpAdapterX, and loadPaper clears and
     * refills it in place instead of replacing it.
     */
    private List<XLayout> mPaperImage = new ArrayList<>();

    public ViewPager2 viewPager;

    private PaperGuiderView paperGuiderView;

    private ImageView welImage;

    private ImageView upDownImage;

    private TextView contextText;

    private TextView grayButton;

    private TextView redButton;

    private ImageView dateSelectIV,lookIV;

    private ImageView pageSelectIV;

    /**
     * Current issue date in "yyyy-MM-dd" form. Every loadData call requests this date, and the
     * date popup scrolls back to it on dismiss.
     */
    public String _date = "";

    public OnLoadDataListener onLoadDataListener;

    /**
     * Remembered view mode, so a reload through loadPaper keeps the list or the pager as the user
     * last chose.
     */
    private boolean isTextList = false;


    private RecyclerView paperTextListRV;
    PaperListRecyclerAdapter paperListRecyclerAdapter;

    private View calenderMask;

    /**
     * For each page index, the adapter position of that page's group row in the text list.
     * initTextListView rebuilds it.
     */
    private ArrayList<Integer> noPicPosition;
    /**
     * Issue dates returned by the server. They set the initial date and decide which calendar days
     * can be chosen.
     */
    private List<String> listJournal = new ArrayList<>();

    /**
     * Zero-pads month and day so calendar cells match entries in listJournal; for example, month 3
     * becomes "03".
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");
    /**
     * True until the first loadData response or error is handled. While true, the "no data" toasts
     * are suppressed for the initial load.
     */
    private boolean first = true;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private CalendarView calendarView;
    private PopupWindow datePopupWindow;
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;
    private ShadowLayout calendarShadowLayout;
    /**
     * Every subscription from onSubscribe is kept here so onDestroyView can dispose requests still
     * in flight.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    private AppCompatImageView img_anchor;
    private GridView gridView;
    private ShadowLayout shadowLayout;
    private GridAdapter gridAdapter;
    private PopupWindow paperPagePopupWindow;
    private TextView slideToSeeMoreTv;

    /**
     * The list most recently passed to loadPaper, read by position for report calls. Unlike
     * mPaperImage, it is replaced rather than copied into.
     */
    public List<XLayout> paperImageList;
    /**
     * Static, so all instances share it. It collects layout-finished events, is cleared and set to
     * null in onDestroyView, and is recreated on the next event.
     */
    private static ArrayList<PaperLayoutFinish> paperViews = new ArrayList<>();
    /**
     * Static guard so the guide overlay is added to the window at most once, until onDestroyView
     * resets it.
     */
    private static boolean hasInitGuiderView = false;
    /**
     * Main-thread handler that drives the guide with message 100. It polls once per second until a
     * cover page is on screen.
     */
    private Handler guiderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages delayed by a second can arrive after the activity has closed, so they are
            // dropped here.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                return;
            switch (msg.what) {
                case 100:
                    // Only a cover page sitting near the left edge triggers the guide. Otherwise
                    // the handler retries for as long as the fragment still has a view.
                    if (hasPaperViewIsCover()) {
                        // The overlay is built by a posted runnable after layout, so an event can
                        // arrive before it exists; in that case the handler waits another second.
                        if (docorView == null || container == null) {
                            guiderHandler.sendEmptyMessageDelayed(100, 1000);
                            return;
                        }
                        if (!hasInitGuiderView) {
                            hasInitGuiderView = true;
                            docorView.addView(container);
                            container.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in));
                        }
                    } else if (getView() != null) {
                        // Once the view is gone, polling stops, so messages do not keep looping
                        // after onDestroyView.
                        guiderHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Lets a host learn the date each time loadData starts a request.
     */
    public interface OnLoadDataListener {
        void loadDataToViewNewspaper(String date);
    }

    private int newsPaperId;

    private String newsPaperName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, newsPaperId stays 0 and newsPaperName stays null.
        if (getArguments() != null) {
            newsPaperId = getArguments().getInt("newsPaperId", 0);
            newsPaperName = getArguments().getString("newsPaperName", "");
        }
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paper_page, container, false);
        paperTextListRV = view.findViewById(R.id.paperTextListRV);
        slideToSeeMoreTv = view.findViewById(R.id.slideToSeeMoreTv);
        rootView = view.findViewById(R.id.rootView);
        iv_none = view.findViewById(R.id.iv_none);
        progressBar = view.findViewById(R.id.progressBar);
        viewPager = view.findViewById(R.id.viewPager);
        pageSelectIV = view.findViewById(R.id.pageSelectIV);
        pageSelectIV.setOnClickListener(this);
        lookIV = view.findViewById(R.id.lookIV);
        lookIV.setOnClickListener(this);
        dateSelectIV = view.findViewById(R.id.dateSelectIV);
        dateSelectIV.setOnClickListener(this);

        // The response is delivered through the main thread after onCreateView returns. By then
        // initView has created calendarView, which onNext still checks for null.
        getJournallDate();

        initView();

        // When the text list stops scrolling, the page grid highlights the page of the item at the
        // top. This keeps the page picker in step with manual scrolling.
        paperTextListRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (paperListRecyclerAdapter != null) {
                            int firstVisibleItemPosition = ((LinearLayoutManager) paperTextListRV.getLayoutManager()).findFirstVisibleItemPosition();
                            if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                                // Items implementing IGroup supply the page index; any other item
                                // leaves the selection unchanged. A failed cast is swallowed by
                                // the catch below.
                                MultiItemEntity item = MultiItemEntity.class.cast(paperListRecyclerAdapter.getData().get(firstVisibleItemPosition));
                                if (item instanceof IGroup) {
                                    IGroup iGroup = (IGroup) item;
                                    gridAdapter.setSelectPage(iGroup.getGroupIndex());
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    /**
     * EventBus delivers on the main thread. Each event is stored and message 100 is sent at once,
     * so a cover page can start the guide without waiting for the next poll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperLayoutFinish(PaperLayoutFinish event) {
        // onDestroyView may have set the static list to null, so it is recreated here.
        if (paperViews == null) {
            paperViews = new ArrayList<>();
        }
        paperViews.add(event);
        guiderHandler.sendEmptyMessage(100);
    }


    /**
     * Builds the guide overlay from the positions of the three toolbar icons. It runs through
     * pageSelectIV.post, so the icons are already laid out and their rects are not empty.
     */
    private void sendLocationInfoForGuideView() {
        Rect rectDate = new Rect();
        Rect rectTab = new Rect();
        Rect rectSubtab = new Rect();
        dateSelectIV.getGlobalVisibleRect(rectDate);
        lookIV.getGlobalVisibleRect(rectTab);
        pageSelectIV.getGlobalVisibleRect(rectSubtab);
        // Left and right are replaced with coordinates relative to each icon's parent. Top and
        // bottom keep the window-relative values from getGlobalVisibleRect.
        rectDate.left = dateSelectIV.getLeft();
        rectDate.right = dateSelectIV.getRight();

        rectTab.left = lookIV.getLeft();
        rectTab.right = lookIV.getRight();

        rectSubtab.left = pageSelectIV.getLeft();
        rectSubtab.right = pageSelectIV.getRight();
        PaperGuider paperGuider = new PaperGuider(rectDate, rectTab, rectSubtab);

        // The rects are gathered before this check, but the overlay itself needs the activity
        // window.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        docorView = (FrameLayout) getActivity().getWindow().getDecorView();
        // Inflated without a parent. Only guiderHandler adds it to the decor view, once a cover
        // page is visible.
        container = getLayoutInflater().inflate(R.layout.paper_guider_layout, null);
        paperGuiderView = container.findViewById(R.id.mask_guider_view);
        paperGuiderView.setLoctions(paperGuider);
        welImage = container.findViewById(R.id.mask_guider_image_welcome);
        upDownImage = container.findViewById(R.id.mask_guider_image_updown);
        contextText = container.findViewById(R.id.mask_guider_context);
        grayButton = container.findViewById(R.id.mask_guider_gray);
        // Consuming every touch stops taps on the overlay from reaching the page underneath.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Skipping saves GUID_MODE as true in MMKV and removes the overlay at once, without the
        // fade.
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MMKV.defaultMMKV().putBoolean("GUID_MODE", true);

                docorView.removeView(container);
            }
        });
        redButton = container.findViewById(R.id.mask_guider_red);
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only step 5 of refreshGuiderView sets the tag to true. Earlier clicks therefore
                // advance one step, and the last click fades the overlay out.
                if (v.getTag() != null && (boolean) v.getTag()) {
                    // 执行移除操作
                    Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for the fade to end; otherwise the overlay would
                            // vanish before the animation is seen.
                            docorView.removeView(container);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    container.startAnimation(out);
                    // Stored as soon as the fade starts, under the same key the skip button
                    // writes.
                    MMKV.defaultMMKV().putBoolean("GUID_MODE", true);
                } else {
                    // CurrentStep is a static of PaperGuiderView. setCurrentStep receives the next
                    // index, and refreshGuiderView reads it back to choose the texts.
                    paperGuiderView.setCurrentStep(PaperGuiderView.CurrentStep + 1);
                    refreshGuiderView();
                }
            }
        });
    }

    /**
     * Looks through stored layout events for a page flagged as a cover whose visible left edge
     * lies within 20% of the decor width on either side of zero. For a 1080-pixel decor, that is
     * strictly between -216 and 216, which holds for a page settled in view but not for one far
     * off to a side.
     */
    private boolean hasPaperViewIsCover() {
        if (paperViews != null && !paperViews.isEmpty()) {
            Iterator<PaperLayoutFinish> iterator = paperViews.iterator();
            while (iterator.hasNext()) {
                PaperLayoutFinish next = iterator.next();
                PaperImageView paper = (PaperImageView) next.getPaperImageView();
                Rect rect = new Rect();
                paper.getGlobalVisibleRect(rect);
                if (paper.isCover() && rect.left > -(docorView.getWidth() * 0.2) && rect.left < docorView.getWidth() * 0.2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets up the widgets for guide steps 0 to 5. Step 0 shows the welcome image, steps 1 to 5
     * show instruction text, and any other value changes nothing.
     */
    private void refreshGuiderView() {
        switch (PaperGuiderView.CurrentStep) {
            case 0:
                welImage.setVisibility(View.VISIBLE);
                upDownImage.setVisibility(View.GONE);
                contextText.setVisibility(View.GONE);
                redButton.setText("进入指引");
                break;
            case 1:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.VISIBLE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText("上下滑动切换报刊版面");
                redButton.setText("下一步");
                break;
            case 2:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.INVISIBLE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText("点击报刊区域可以进入对应文章详情页进行阅读");
                redButton.setText("下一步");
                // postInvalidate makes the guide view redraw for the new step.
                paperGuiderView.postInvalidate();
                break;
            case 3:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.GONE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText("点击日历按钮可以查看置顶日期的报刊内容");
                redButton.setText("下一步");
                paperGuiderView.postInvalidate();
                break;
            case 4:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.GONE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText("点击列表按钮可以切换列表样式\n再次点击可以切换回报纸版面样式");
                redButton.setText("下一步");
                paperGuiderView.postInvalidate();
                break;
            case 5:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.GONE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText("点击版面按钮可以直接跳转到\n当前报刊对应版面");
                // Last step: the skip button is hidden, and the tag makes the next red-button
                // click close the guide.
                grayButton.setVisibility(View.GONE);
                redButton.setTag(true);
                redButton.setText("开始阅读");
                paperGuiderView.postInvalidate();
                break;
        }
    }

    /**
     * Wires the pager and its page-change callback, builds the date popup, and schedules the guide
     * overlay for after layout. It must run after onCreateView has found the views.
     */
    private void initView() {
        gridAdapter = new GridAdapter(mContext);
        // The adapter receives mPaperImage itself; loadPaper later refills this same list.
        paperPageAdapter = new VpAdapterX(getActivity(), mPaperImage, newsPaperName);
        viewPager.setAdapter(paperPageAdapter);
        // The callback is kept in a field so onDestroyView can unregister it.
        viewPager.registerOnPageChangeCallback(onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (!CheckUtils.isEmptyList(mPaperImage)) {

                    // On the last page, the hint loses its arrow and says the end is reached. On
                    // any other page it shows the arrow, and a report is sent with that page's
                    // journal id.
                    if (position == mPaperImage.size() - 1) {
                        slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, null, null);
                        slideToSeeMoreTv.setText("已到底部，可以选择往期");
                    } else {
                        slideToSeeMoreTv.setText("滑动查看下一版");
                        Drawable drawableRight = ContextCompat.getDrawable(requireContext(), R.drawable.paper_bottom_down_icon);
                        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                        slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, drawableRight, null);

                        // After loadPaper, paperImageList and mPaperImage hold the same entries,
                        // so the pager position indexes both.
                        XLayout xLayout = paperImageList.get(position);
                        TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "滑动报纸版面", xLayout.getJournal_id(), "成功", "");
                    }
                }

                // Syncs the text list and the page grid to the selected page. noPicPosition maps
                // the page index to its group row and is built in initTextListView during
                // loadPaper.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(noPicPosition.get(position), 0);
                gridAdapter.setSelectPage(position);
                gridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // The calendar popup is built here, once per view, so the response in getJournallDate can
        // scroll it.
        initSelectDateDialog();

        // post defers the call until the icons are laid out; before that their rects would be
        // empty.
        pageSelectIV.post(new Runnable() {
            @Override
            public void run() {
                sendLocationInfoForGuideView();
            }
        });
    }

    /**
     * Requests the issue dates for newsPaperId on an IO thread and handles them on the main
     * thread. The first date becomes _date and is loaded.
     */
    private void getJournallDate() {

        EPaperHttp.getApi(getContext())
                .getJournallDate("" + newsPaperId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(XResponse<List<String>> listXResponse) {
                        Log.w("ljw>>>", "getJournallDate onNext: ");
                        // These two guards drop responses that arrive after the fragment or the
                        // activity is gone.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        if (isDetached() || isRemoving()) {
                            return;
                        }

                        listJournal.clear();

                        // If the request succeeds but returns no dates, _date stays as it was and
                        // nothing is loaded. If the state is false, today's date is loaded
                        // instead.
                        if (listXResponse.isState()) {
                            listJournal.addAll(listXResponse.getData().getMeta());
                            if (listJournal.size() > 0) {
                                _date = listJournal.get(0);
                                if (null != calendarView) {
                                    try {
                                        Date date = sdf.parse(_date);
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);
                                        // Marks the next calendar selection as programmatic, so if
                                        // onCalendarSelect fires for this scroll it will not start
                                        // a second loadData.
                                        setCalendar = true;
                                        calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                loadData();
                            }
                        } else {
                            _date = sdf.format(System.currentTimeMillis());
                            loadData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("ljw>>>", "getJournallDate onError: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        // A failed request falls back to today's date, formatted with the same
                        // pattern.
                        _date = sdf.format(System.currentTimeMillis());
                        loadData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns the pager one page on an ActiveEvent: "UP" goes back, and any other non-empty value
     * goes forward. The outer test only requires that at least one neighbouring page exists; on
     * page 0 of 3, preItem is -1 but page 1 exists, so the test passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void turnPage(ActiveEvent event) {
        int currentItem = viewPager.getCurrentItem();
        int preItem = currentItem - 1;
        if ((preItem >= 0 || currentItem + 1 <= mPaperImage.size() - 1) && !TextUtils.isEmpty(event.getActive())) {
            if ("UP".equals(event.getActive())) {
                viewPager.setCurrentItem(preItem);
            } else {
                viewPager.setCurrentItem(currentItem + 1);
            }
        }
    }


    /**
     * Central loader for _date. It notifies the listener, shows progress and reports the chosen
     * issue, then requests the page layouts for newsPaperId.
     */
    @SuppressLint("LongLogTag")
    private void loadData() {
        if (onLoadDataListener != null) {
            onLoadDataListener.loadDataToViewNewspaper(_date);
        }
        showOrHideLoading(true);
        Log.e("AAACCCXX", _date + "");

        TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "选择期刊期号", _date, "成功", "");

        EPaperHttp.getApi(getContext())
                .getLayoutDate(_date, "" + newsPaperId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XResponse<List<XLayout>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableList.add(d);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onNext(XResponse<List<XLayout>> listXResponse) {
                        Log.w("ljw>>>", "loadData onNext: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        // Three outcomes. Pages present go to loadPaper with updateUI(true,
                        // false). An empty list shows the empty image with updateUI(false, false).
                        // A failed state toasts the server's description and clears the pager.
                        if (listXResponse.isState()) {
                            Log.e("listXResponse", JSON.toJSONString(listXResponse));
                            if (listXResponse.getData() != null &&
                                    listXResponse.getData().getMeta() != null &&
                                    listXResponse.getData().getMeta().size() > 0) {
                                loadPaper(listXResponse.getData().getMeta());
                                // The parent is reached by class name and reflection; any other
                                // parent fragment gets no call.
                                if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                    Reflect.on(getParentFragment()).call("updateUI", true, false);
                                }
                            } else {
                                if (!first)
                                    toast("没有查询到数据");
                                if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                    Reflect.on(getParentFragment()).call("updateUI", false, false);
                                }
                                showNoContent();
                            }
                        } else {
                            showLoadFailMsg(listXResponse.getError().getDescription());
                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", false, false);
                            }
                        }
                        // Cleared after every response, so later empty results do show the toast.
                        first = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("ljw>>>", "loadData onError: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        if (isDetached() || isRemoving()) {
                            return;
                        }

                        // A JSON parse failure, matched by simple class name, is treated like an
                        // empty issue. Any other error passes true as the second updateUI flag and
                        // toasts only after the first load.
                        if ("JsonSyntaxException".equals(e.getClass().getSimpleName())) {
                            if (!first) {
                                toast("没有查询到数据");
                            }
                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", false, false);
                            }
                            showNoContent();
                        } else {
                            if (!first) {
                                showLoadFailMsg("数据异常");
                            }
                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", false, true);
                            }
                        }
                        first = false;
                    }

                    // Hides the progress bar once the request finishes normally; onComplete does
                    // not run after onError.
                    @Override
                    public void onComplete() {
                        showOrHideLoading(false);
                    }
                });
    }

    /**
     * Zero-pads to at least two digits: 7 gives "07" and 12 gives "12".
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }


    /**
     * Passes the pager's measured size to the adapter, and does nothing while the pager has no
     * width yet.
     */
    public void show() {
        if (paperPageAdapter != null && viewPager != null && viewPager.getWidth() > 0) {
            paperPageAdapter.setSize(viewPager.getWidth(), viewPager.getHeight());
        }
    }

    /**
     * Swaps in a page list: resets the pager to page 0, rebuilds the page-grid popup and the text
     * list, then restores the saved view mode. A list that CheckUtils reports as empty leaves
     * mPaperImage untouched and shows the empty image.
     */
    public void loadPaper(List<XLayout> data) {
        paperImageList = data;
        if (!CheckUtils.isEmptyList(data)) {
            iv_none.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mPaperImage.clear();
            mPaperImage.addAll(data);
            paperPageAdapter.setSize(viewPager.getWidth(), viewPager.getHeight());
            viewPager.setCurrentItem(0);
            initSelectPageDialog();
            initTextListView(data);
            if (isTextList) {
                switchToTextMode();
            } else {
                switchToPicMode();
            }
            // A single page is also the last page, so the end-of-issue hint is set here directly.
            if (data.size() == 1) {
                slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, null, null);
                slideToSeeMoreTv.setText("已到底部，可以选择往期");
            }
        } else {
            if (!first)
                toast("没有查询到数据");
            showNoContent();
        }
    }

    /**
     * 初始化列表视图
     */
    private void initTextListView(List<XLayout> data) {
        // Flattens the pages into one list in which each XLayout group row is followed by its
        // XArea rows, recording where each group starts. For example, pages with 3, 2 and 4 areas
        // give noPicPosition [0, 4, 7]: each start is the previous start plus the previous area
        // count plus one for the group row.
        noPicPosition = new ArrayList<>();
        paperTextListRV.setHasFixedSize(true);
        paperTextListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        if (data != null) {
            int groupCount = data.size();
            ArrayList<MultiItemEntity> groupList = new ArrayList<>();
            for (int i = 0; i < groupCount; i++) {
                XLayout xLayout = data.get(i);
                xLayout.setIndex(i);
                xLayout.setGroupIndex(i);

                List<XArea> xAreas = xLayout.getArea();
                int subCount = xAreas.size();
                // Each area is tagged with its page index, so a row can be mapped back to its
                // page.
                for (int j = 0; j < subCount; j++) {
                    XArea xArea = xAreas.get(j);
                    xArea.setGroupIndex(i);
                    xLayout.addSubItem(xArea);
                }
                groupList.add(xLayout);

                int currentGroupIndexInNoPicList;
                if (i > 0) {
                    int lastGroupIndexInNoPicList = noPicPosition.get(i - 1);
                    XLayout xLayout1 = data.get(i - 1);
                    int lassGroupChildLength = xLayout1.getArea().size();
                    currentGroupIndexInNoPicList = lastGroupIndexInNoPicList + lassGroupChildLength + 1;
                    noPicPosition.add(currentGroupIndexInNoPicList);
                } else {
                    currentGroupIndexInNoPicList = 0;
                    noPicPosition.add(currentGroupIndexInNoPicList);
                }
            }

            paperListRecyclerAdapter = new PaperListRecyclerAdapter(getActivity(), groupList);
            paperTextListRV.setAdapter(paperListRecyclerAdapter);

            // Groups are expanded from last to first, so expanding one group does not shift the
            // positions of groups not yet expanded.
            for (int i = groupList.size() - 1; i >= 0; i--) {
                paperListRecyclerAdapter.expand(i, false, false);
            }
        }
    }

    /**
     * Only swaps visibility and the icon's selected state; both views keep their data.
     */
    private void switchToTextMode() {
        isTextList = true;
        lookIV.setSelected(true);
        viewPager.setVisibility(View.GONE);
        paperTextListRV.setVisibility(View.VISIBLE);
    }

    private void switchToPicMode() {
        isTextList = false;
        lookIV.setSelected(false);
        viewPager.setVisibility(View.VISIBLE);
        paperTextListRV.setVisibility(View.GONE);
    }

    /**
     * 当遇到特殊的日期时上一日继续重载报纸内容
     */
    private void reLoadWhileSpecialDate(String tips) {
        // Steps _date back one day through TimeUtils, then reloads with the usual loadData path.
        toast(tips);
        this._date = TimeUtils.getPreDate(_date);
        loadData();
    }

    /**
     * Dispatches on view id between the three toolbar icons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lookIV) {
            try {
                // Entering list mode resets the pager to page 0. Leaving it resets the grid
                // selection and scrolls the list to the top, so both views start at the first
                // page.
                if (!isTextList) {
                    switchToTextMode();
                    viewPager.setCurrentItem(0);
                } else {
                    switchToPicMode();

                    gridAdapter.setSelectPage(0);
                    gridAdapter.notifyDataSetChanged();

                    paperTextListRV.scrollToPosition(0);
                }

                TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "切换浏览模式", isTextList ? "列表模式" : "报纸模式", "成功", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.dateSelectIV) {
            // Each popup icon toggles: a tap closes an open popup or opens a closed one. A popup
            // does not open while the adapter's isJumping flag is set.
            if (datePopupWindow != null) {
                if (datePopupWindow.isShowing()) {
                    dateSelectIV.setSelected(false);
                    datePopupWindow.dismiss();
                } else {
                    if (paperPageAdapter.isJumping) {
                        return;
                    }
                    dateSelectIV.setSelected(true);

                    // CustomMonthView.listJournal is static, so it receives a fresh copy of the
                    // issue dates before each showing.
                    CustomMonthView.listJournal.clear();
                    CustomMonthView.listJournal.addAll(listJournal);
                    // In dark mode, the shadow color is gray #aaaaaa mixed half-and-half with the
                    // dark mask color, and the mask overlay is shown.
                    if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
                        int r = StatusBarUtil.mixColor(Color.parseColor("#aaaaaa"), v.getContext().getColor(R.color.mask_dark_mode), 0.5f);
                        calendarShadowLayout.setShadowColor(r);
                        calenderMask.setVisibility(View.VISIBLE);
                    } else {
                        calendarShadowLayout.setShadowColor(Color.parseColor("#aaaaaa"));
                        calenderMask.setVisibility(View.GONE);
                    }
                    // Centered in rootView and shifted down by the dimen44 dimension.
                    datePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, requireContext().getResources().getDimensionPixelSize(R.dimen.dimen44));
                }
            }
        } else if (id == R.id.pageSelectIV) {
            if (paperPagePopupWindow != null) {
                if (paperPagePopupWindow.isShowing()) {
                    pageSelectIV.setSelected(false);
                    paperPagePopupWindow.dismiss();
                } else {
                    if (paperPageAdapter.isJumping) {
                        return;
                    }
                    pageSelectIV.setSelected(true);

                    int[] location = new int[2];
                    paperPagePopupWindow.setFocusable(true);
                    paperPagePopupWindow.setOutsideTouchable(true);
                    paperPagePopupWindow.update();
                    ColorDrawable dw = new ColorDrawable(0x30000000);
                    paperPagePopupWindow.setBackgroundDrawable(dw);
                    paperPagePopupWindow.setBackgroundDrawable(new BitmapDrawable());

                    pageSelectIV.getLocationOnScreen(location);
                    if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
                        gridView.setBackgroundColor(getContext().getColor(R.color.navigation_dark_mode));
                        int r = StatusBarUtil.mixColor(Color.parseColor("#aaaaaa"), v.getContext().getColor(R.color.mask_dark_mode), 0.5f);
                        shadowLayout.setShadowColor(r);

                        // In dark mode, the arrow bitmap is recolored. The matrix sets each
                        // pixel's red, green and blue to a constant 178 and keeps its alpha, so
                        // the arrow becomes a flat gray of the same shape.
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.white_down_sanjiao);
                        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(mutableBitmap);
                        Paint paint = new Paint();
                        float[] colorTransform = {
                                0.0f, 0.0f, 0.0f, 0.0f, 178.0f,
                                0.0f, 0.0f, 0.0f, 0.0f, 178.0f,
                                0.0f, 0.0f, 0.0f, 0.0f, 178.0f,
                                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                        };
                        ColorMatrix colorMatrix = new ColorMatrix();
                        colorMatrix.set(colorTransform);
                        paint.setColorFilter(new ColorMatrixColorFilter(colorTransform));
                        canvas.drawBitmap(bitmap, new Matrix(), paint);
                        img_anchor.setImageBitmap(mutableBitmap);
                    } else {
                        shadowLayout.setShadowColor(Color.parseColor("#aaaaaa"));
                        gridView.setBackgroundColor(
                                Color.parseColor("#FFFFFFFF"));
                        img_anchor.setImageResource(R.drawable.white_down_sanjiao);
                    }
                    // With Gravity.BOTTOM, the y offset counts up from the screen bottom, so the
                    // popup's bottom edge sits dimen10 above the icon's top. For example, on a
                    // 2340-pixel screen with the icon top at 2200, the offset is 140 plus dimen10.
                    paperPagePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, Utility.getScreenHeight(requireContext()) - location[1] + getResources().getDimensionPixelSize(R.dimen.dimen10));
                }
            }
        }
    }

    /**
     * desc:初始化选择版面弹窗
     */
    private void initSelectPageDialog() {
        // Rebuilt on each loadPaper: the grid gets one cell per page with page 0 selected, and a
        // new popup replaces the old one.
        int pageCount = mPaperImage.size();
        gridAdapter.setGridAdapterData(mContext, pageCount, 0);
        gridAdapter.notifyDataSetChanged();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popuViewOut = inflater.inflate(R.layout.page_select_layout, null);

        img_anchor = (AppCompatImageView) popuViewOut.findViewById(R.id.anchor);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_anchor.getLayoutParams();
        float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The arrow's end margin is 20% of the screen width minus 42.5 dp converted to pixels. On
        // a 1080-pixel screen, that is 216 minus the converted value.
        layoutParams.setMarginEnd((int) (screenWidth * 0.2f -
                ScreenUtil.dip2px(mContext, 42.5f)));
        img_anchor.setLayoutParams(layoutParams);

        gridView = popuViewOut.findViewById(R.id.select_gridView);
        shadowLayout = popuViewOut.findViewById(R.id.shadowLayout);
        gridView.setAdapter(gridAdapter);
        // Picking a cell selects it, closes the popup, reports the page, moves the pager and
        // scrolls the text list to that page's group row.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里的position是从0开始的
                if (position != AdapterView.INVALID_POSITION && pageCount != 0) {
                    gridAdapter.setSelectPage(position);
                    gridAdapter.notifyDataSetChanged();
                    paperPagePopupWindow.dismiss();
                    gridView.requestFocus();

                    XLayout xLayout = paperImageList.get(position);
                    TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "选择版面", xLayout.getJournal_id(), "成功", "");

                    viewPager.setCurrentItem(position);

                    if (position != AdapterView.INVALID_POSITION) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(noPicPosition.get(position), 0);
                    }
                }
            }
        });

        // Width is 90% of the screen; height follows the content.
        paperPagePopupWindow = new PopupWindow(popuViewOut, (int) (screenWidth*0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap on the popup's root that no child consumes closes the popup.
        popuViewOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperPagePopupWindow.dismiss();
            }
        });
        paperPagePopupWindow.setFocusable(true);
        paperPagePopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        paperPagePopupWindow.setBackgroundDrawable(dw);
        paperPagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Clears the icon's selected state however the popup closes, including taps outside it.
        paperPagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pageSelectIV.setSelected(false);
            }
        });
    }

    /**
     * Builds the date popup once per view: its range, title, selection and month listeners, and
     * the interceptor that limits choices to known issue dates.
     */
    private void initSelectDateDialog() {
        View popuViewOut = LayoutInflater.from(requireContext()).inflate(R.layout.paper_date_select, null);
        calendarView = popuViewOut.findViewById(R.id.calendarView);
        calendarShadowLayout = popuViewOut.findViewById(R.id.shadowLayout);
        calenderMask = popuViewOut.findViewById(R.id.dark_mask);

        TextView calendarTitleTv = popuViewOut.findViewById(R.id.calendarTitleTv);
        ImageView lastMonthTv = popuViewOut.findViewById(R.id.lastMonthTv);
        ImageView nextMonthTv = popuViewOut.findViewById(R.id.nextMonthTv);

        Calendar inCalendar = Calendar.getInstance();
        inCalendar.setTime(new Date());
        int inYear = inCalendar.get(Calendar.YEAR);
        int inMonth = inCalendar.get(Calendar.MONTH);
        // The selectable range runs from January 1 ten years back to the last day of the current
        // month. Calendar months start at 0, so one is added for the calendar view.
        calendarView.setRange(inYear - 10, 1, 1, inYear, inMonth + 1, inCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendarView.scrollToCurrent();
        calendarTitleTv.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(System.currentTimeMillis()));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
                //超出范围

            }

            // Two flags decide whether a selection loads. isReset swallows the selection caused by
            // the dismiss listener scrolling back to _date, and setCalendar skips loading for the
            // scroll done in getJournallDate. A real choice sets _date, loads it and closes the
            // popup.
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                //日期选中
                if (isReset) {
                    isReset = false;
                    return;
                }
                if (!setCalendar) {
                    _date = sdf.format(calendar.getTimeInMillis());
                    loadData();
                }
                setCalendar = false;
                if (datePopupWindow.isShowing()) datePopupWindow.dismiss();
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                calendarTitleTv.setText(year + "年" + month + "月");
            }
        });

        calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // Builds the key in the same yyyy-MM-dd form as listJournal; month 3 and day 7
                // give "-03-07". Returning true blocks the day, so only dates found in listJournal
                // can be picked.
                String scheme = calendar.getYear() + "-" + decimalFormat.format(calendar.getMonth()) + "-" + decimalFormat.format(calendar.getDay());
                boolean intercept = listJournal.contains(scheme);
                return !intercept;
            }

            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

            }
        });

        lastMonthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        nextMonthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });


        // Same 90% width as the page popup.
        datePopupWindow = new PopupWindow(popuViewOut, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopupWindow.setFocusable(true);
        datePopupWindow.setOutsideTouchable(true);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // On every dismiss, the calendar returns to _date so an abandoned browse does not linger.
        // isReset is set first so the resulting selection callback is ignored.
        datePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    isReset = true;
                    Date date = sdf.parse(_date);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dateSelectIV.setSelected(false);
            }
        });
    }

    /**
     * Set by getJournallDate before its programmatic scroll and cleared by the next
     * onCalendarSelect.
     */
    boolean setCalendar = false;
    /**
     * Set by the dismiss listener and cleared by the next onCalendarSelect.
     */
    boolean isReset = false;

    public void showNoContent() {
        iv_none.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Unlike showNoContent and showLoadFailMsg, this tolerates a null progressBar.
     */
    public void showOrHideLoading(boolean show) {
        if (show) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Toasts the message, empties the pager list and shows the empty image. The text list and the
     * grid keep their previous contents.
     */
    public void showLoadFailMsg(String errMsg) {
        toast(errMsg);
        mPaperImage.clear();
        paperPageAdapter.notifyDataSetChanged();
        iv_none.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Retry hook from BaseFragment; it reloads the current _date.
     */
    @Override
    public void clickToRefresh() {
        loadData();
    }

    /**
     * Disposes pending requests so their callbacks stop, and clears the shared static event list
     * and guide flag so the next view starts fresh. It also removes the page-change callback.
     */
    @Override
    public void onDestroyView() {
        for (Disposable disposable : disposableList) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposableList.clear();
        // Only a non-empty list is set to null; paperLayoutFinish recreates it when needed.
        if (paperViews != null && !paperViews.isEmpty()) {
            paperViews.clear();
            paperViews = null;
        }
        hasInitGuiderView = false;
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        }
        super.onDestroyView();
    }

    /**
     * Unregistering mirrors the registration in onCreate, so events can still arrive between
     * onDestroyView and onDestroy.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
