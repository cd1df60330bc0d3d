/*
 * Shows one paper's issue as page images in a ViewPager2, or as an expandable text list of the
 * same articles, with a calendar popup for choosing the issue date and a grid popup for choosing a
 * page. On creation it fetches the dates that have issues and puts the first one into _date, or
 * today's date on failure. loadData then fetches that issue's layouts, caches them in MMKV and
 * hands them to loadPaper, which fills the pager, the grid, the text list and the flat article
 * list. Pager selection, grid taps, text-list scrolling and EventBus navigation events are kept in
 * step through noPicPosition and the grid adapter's selected page. A separate guide overlay is
 * added over the window once the toolbar icons have been measured and a page image reports that it
 * covers the screen.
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
import androidx.fragment.app.Fragment;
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
import com.fenralia.app.model.ActionDateActive;
import com.fenralia.app.model.ActionEditionActive;
import com.fenralia.app.model.ActionPartActive;
import com.fenralia.app.model.PaperFinishActivity;
import com.fenralia.app.model.PaperGuider;
import com.fenralia.app.model.PaperLayoutFinish;
import com.fenralia.app.model.dialog.PaperDetailBean;
import com.fenralia.app.model.eventbus.event.ActiveEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.elrevan.daily.R;
import com.elrevan.daily.adapter.GridAdapter;
import com.elrevan.daily.adapter.PaperListRecyclerAdapter;
import com.elrevan.daily.adapter.VpAdapterX;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XArticle;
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
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("RestrictedApi")
public class PaperPageFragmentX extends BaseFragment implements View.OnClickListener, IPaperExposure {
    /**
     * Issue source id read from the arguments, 0 when absent; it is sent with every date and
     * layout request and appended to the MMKV cache key.
     */
    private int newsPaperId;

    /**
     * Same list object that the last loadPaper call received, used to look up report data by
     * position; mPaperImage holds the adapter's own copy of the elements.
     */
    public List<XLayout> paperImageList;

    public ViewPager2 viewPager;
    private RecyclerView paperTextListRV;
    private TextView slideToSeeMoreTv;
    private View rootView;
    private ImageView iv_none;
    private ProgressBar progressBar;
    public VpAdapterX paperPageAdapter;
    /**
     * Backing list handed to VpAdapterX at construction; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the current issue.
     */
    private List<XLayout> mPaperImage = new ArrayList<>();
    /**
     * Issue date as yyyy-MM-dd text, the sdf pattern; every loadData call requests this date, and
     * navigation events rewrite it before reloading.
     */
    public String _date = "";
    private AppCompatImageView img_anchor;
    private GridAdapter gridAdapter;
    private GridView gridView;
    private CalendarView calendarView;
    private ShadowLayout shadowLayout;
    private ShadowLayout calendarShadowLayout;
    private View calenderMask;
    // 当前展示狀態是否為文本狀態
    private boolean isTextList = false;
    /**
     * Dates with issues, from getJournallDate; the calendar interceptor blocks any day not listed
     * here, and the list is copied into CustomMonthView before the date popup opens.
     */
    private List<String> listJournal = new ArrayList<>();
    private ImageView pageSelectIV;
    private ImageView dateSelectIV;
    private ImageView lookIV;
    private PopupWindow paperPagePopupWindow;
    private PopupWindow datePopupWindow;
    private String newsPaperName;
    /**
     * Text-list adapter position of each page's header row, indexed by page; rebuilt by
     * initTextListView and used whenever a page choice must scroll the text list to match.
     */
    private ArrayList<Integer> noPicPosition;
    private ViewPager2.OnPageChangeCallback onPageChangeCallback;

    /**
     * 是否是第一次打开并加载报纸版面，加载返回后改为false
     */
    private boolean first = true;
    private PaperGuiderView paperGuiderView;
    private View container;
    private FrameLayout docorView;
    private TextView redButton;
    private TextView contextText;
    private ImageView welImage;
    private ImageView upDownImage;
    private TextView grayButton;

    /**
     * Static, so every instance shares it: it collects the PaperLayoutFinish events whose page
     * image views hasPaperViewIsCover inspects. onDestroyView clears it and sets it to null, and
     * the event handler recreates it.
     */
    private static ArrayList<PaperLayoutFinish> paperViews = new ArrayList<>();
    /**
     * Static flag that lets the guide overlay be added at most once, until an instance's
     * onDestroyView resets it.
     */
    private static boolean hasInitGuiderView = false;
    /**
     * Each network subscription is added here in onSubscribe, so onDestroyView can dispose the
     * ones still running.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Two-digit zero padding for calendar month and day, e.g. 3 becomes 03, so the strings it
     * builds can match listJournal entries.
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");

    /**
     * Parses and formats _date; for the calendar checks to match, its yyyy-MM-dd pattern must
     * agree with how listJournal dates are written.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Optional external callback that is told the date each time loadData starts a request.
     */
    public OnLoadDataListener onLoadDataListener;
    /**
     * Flat list of every article area in the loaded issue, in page order, rebuilt by
     * initTextListView; datePartLoad and the article stepping in actionPartAction index into it
     * across all pages.
     */
    private List<XArea> ariticalList = new ArrayList<>();

    /**
     * Main-thread handler that polls with message 100 until the guide overlay can be shown. It
     * retries every 1000 ms while no page image covers the screen or another condition fails, and
     * it stops once the overlay is added or the fragment no longer has a view.
     */
    private Handler guiderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Delayed retries can arrive after the activity is finishing or destroyed; in that
            // case nothing is touched.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                return;
            switch (msg.what) {
                case 100:// 开启报纸引导
                    // The overlay needs a covering page image, the overlay views built by
                    // sendLocationInfoForGuideView, a visible fragment, and a current first tab
                    // with one specific name; if any of these is missing, the check is
                    // rescheduled.
                    if (hasPaperViewIsCover()) {
                        if (docorView != null && container != null && isVisible()
                                && TXReportManager.getInstance().getFirstTabInfo() != null
                                && "军媒".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                            // The static flag prevents a second overlay when several instances or
                            // repeated layout events reach this point.
                            if (!hasInitGuiderView) {
                                hasInitGuiderView = true;
                                // 展示引导view
                                docorView.addView(container);
                                container.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in));
                            }
                        } else {
                            // Clearing pending messages first keeps a single retry queued instead
                            // of letting retries pile up.
                            guiderHandler.removeCallbacksAndMessages(null);
                            guiderHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    } else if (getView() != null) {
                        guiderHandler.removeCallbacksAndMessages(null);
                        guiderHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the issue id and name from the arguments and registers for EventBus navigation events;
     * the isRegistered check avoids registering the same subscriber twice.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, newsPaperId stays 0 and newsPaperName stays null.
            newsPaperId = getArguments().getInt("newsPaperId", 0);
            newsPaperName = getArguments().getString("newsPaperName", "");
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Inflates the layout, wires the three toolbar icons to onClick, starts the issue-date
     * request, builds the adapters and popups in initView, and adds a scroll listener that keeps
     * the page grid in step with the text list.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // The date request runs on the io scheduler and reports on the main thread, so its
        // callbacks run after this method has returned and initView has built the adapters.
        getJournallDate();
        initView();
        paperTextListRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This acts only when scrolling stops. If the first visible row is a page header
                // (IGroup), its group index decides which page the grid marks; e.g. stopping on
                // the third page's header selects index 2. Article rows leave the selection
                // unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
                    try {
                        if (paperListRecyclerAdapter != null) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
                            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();//第一个可见View的位置索引
                            if (firstVisiblePos != RecyclerView.NO_POSITION) {
                                // Any exception from the cast or the lookup is printed, and the
                                // grid selection stays as it was.
                                MultiItemEntity multiItemEntity = (MultiItemEntity) paperListRecyclerAdapter.getData().get(firstVisiblePos);
                                if (multiItemEntity instanceof IGroup) {
                                    int pageIndex = ((IGroup) multiItemEntity).getGroupIndex();
                                    gridAdapter.setSelectPage(pageIndex);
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
     * 发送报纸三个icon坐标给引导界面绘制
     */
    private void sendLocationInfoForGuideView() {
        // The left, center and right rects belong to the date, look and page icons. Each rect
        // takes its vertical extent from the icon's on-screen visible area but its horizontal
        // edges from getLeft/getRight, which are relative to the parent. PaperGuiderView draws
        // from these three rects.
        Rect leftRect = new Rect();
        Rect centerRect = new Rect();
        Rect rightRect = new Rect();
        dateSelectIV.getGlobalVisibleRect(leftRect);
        lookIV.getGlobalVisibleRect(centerRect);
        pageSelectIV.getGlobalVisibleRect(rightRect);
        leftRect.left = dateSelectIV.getLeft();
        leftRect.right = dateSelectIV.getRight();
        centerRect.left = lookIV.getLeft();
        centerRect.right = lookIV.getRight();
        rightRect.left = pageSelectIV.getLeft();
        rightRect.right = pageSelectIV.getRight();
        PaperGuider paperGuider = new PaperGuider(leftRect, centerRect, rightRect);
        // The overlay views are built only while the activity is alive; otherwise docorView and
        // container stay null and the handler never adds them.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;
        docorView = (FrameLayout) getActivity().getWindow().getDecorView();
        // The guide layout is inflated without a parent and later added straight to the window's
        // decor view, so it covers the whole activity.
        container = getLayoutInflater().inflate(R.layout.paper_guider_layout, null);
        paperGuiderView = container.findViewById(R.id.mask_guider_view);
        paperGuiderView.setLoctions(paperGuider);
        welImage = container.findViewById(R.id.mask_guider_image_welcome);
        upDownImage = container.findViewById(R.id.mask_guider_image_updown);
        contextText = container.findViewById(R.id.mask_guider_context);
        grayButton = container.findViewById(R.id.mask_guider_gray);
        // Consuming every touch stops the screen underneath from reacting while the guide is up.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 阻止event继续传递
            }
        });
        // Skip button: stores GUID_MODE true in MMKV and removes the overlay at once, with no
        // animation.
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MMKV mmkv = MMKV.defaultMMKV();
                mmkv.putBoolean("GUID_MODE", true);
                docorView.removeView(container);
            }
        });

        redButton = container.findViewById(R.id.mask_guider_red);
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only step 5 in refreshGuiderView sets this tag to true, so this branch handles
                // the final click. It fades the overlay out, removes it when the animation ends,
                // and stores GUID_MODE true.
                if (v.getTag() != null && (boolean) v.getTag()) {
                    // 展示消失动画
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            docorView.removeView(container);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    container.startAnimation(animation);
                    final MMKV mmkv = MMKV.defaultMMKV();
                    mmkv.putBoolean("GUID_MODE", true);
                    return;
                }
                // Any other click advances the static CurrentStep by one and updates texts and
                // visibility for the new step; e.g. going from step 1 to 2 shows the tap-a-region
                // hint.
                paperGuiderView.setCurrentStep(PaperGuiderView.CurrentStep + 1);
                // 刷新view
                refreshGuiderView();
            }
        });
    }

    /**
     * Returns true when any recorded page image reports isCover and its on-screen left edge lies
     * within 20% of the decor width on either side of zero. For a 1080 px wide window, for
     * example, the left edge must be between -216 and 216. A null or empty list gives false.
     */
    private boolean hasPaperViewIsCover() {
        if (paperViews != null && !paperViews.isEmpty()) {
            for (PaperLayoutFinish paperLayoutFinish : paperViews) {
                PaperImageView paperImageView = (PaperImageView) paperLayoutFinish.getPaperImageView();
                Rect rect = new Rect();
                paperImageView.getGlobalVisibleRect(rect);
                if (paperImageView.isCover() && rect.left > -(0.2 * docorView.getWidth()) && rect.left < 0.2 * docorView.getWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the widgets and text that belong to PaperGuiderView.CurrentStep. Steps 2 to 5 also
     * call postInvalidate on the guide view so it redraws for the new step. Values outside 0 to 5
     * change nothing.
     */
    private void refreshGuiderView() {
        CharSequence step5Text = "点击版面按钮可以直接跳转到\n当前报刊对应版面";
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
            // Last step: the skip button is hidden and the red button is tagged true, which makes
            // its next click finish the guide.
            case 5:
                welImage.setVisibility(View.GONE);
                upDownImage.setVisibility(View.GONE);
                contextText.setVisibility(View.VISIBLE);
                contextText.setText(step5Text);
                grayButton.setVisibility(View.GONE);
                redButton.setTag(true);
                redButton.setText("开始阅读");
                paperGuiderView.postInvalidate();
                break;
            default:
                break;
        }
    }


    /**
     * Creates the grid adapter and the page adapter over mPaperImage, registers the page-change
     * callback, and builds the date popup. It also posts the guide setup so icon positions are
     * read on a later main-thread turn rather than during inflation.
     */
    private void initView() {
        gridAdapter = new GridAdapter(this.mContext);
        paperPageAdapter = new VpAdapterX(getActivity(), mPaperImage, newsPaperName);
        viewPager.setAdapter(paperPageAdapter);

        //页面选中状态监听，切换下一个版面的时候使用上下拖动，页面
        onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On the last page the bottom hint loses its arrow and says the end has been
                // reached; on any other page the arrow icon comes back and the swipe is reported
                // through TXReportManager.
                if (!CheckUtils.isEmptyList(mPaperImage)) {
                    if (position == mPaperImage.size() - 1) {

                        slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, null, null);
                        slideToSeeMoreTv.setText("已到底部，可以选择往期");
                    } else {
                        slideToSeeMoreTv.setText("滑动查看下一版");
                        Drawable drawable = ContextCompat.getDrawable(requireContext(),
                                R.drawable.paper_bottom_down_icon);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, drawable, null);

                        // Indexes paperImageList by pager position; after loadPaper it holds the
                        // same elements as mPaperImage.
                        XLayout xLayout = paperImageList.get(position);
                        TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "滑动报纸版面",
                                xLayout.getJournal_id(), "成功", "");
                        TXReportManager.getInstance().app_jhapp_home_armppr_fctn_clk(newsPaperName,
                                "滑动报纸版面", xLayout.getJournal_id(), "成功", "");
                    }
                }
                //================同步纯文本位置================
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
                // Moves the text list so this page's header row is at the top; e.g. with 1 and 5
                // areas on the first two pages, noPicPosition is 0, 2, 8, and selecting page 2
                // scrolls to row 8.
                linearLayoutManager.scrollToPositionWithOffset(noPicPosition.get(position), 0);
                //==========================================
                gridAdapter.setSelectPage(position);
                gridAdapter.notifyDataSetChanged();
                paperPageAdapter.setIndex(position);
                // If the parent implements IPaperExposure, it is asked to collect exposure info
                // for the new page.
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof IPaperExposure) {
                    ((IPaperExposure) parentFragment).getExposureInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        //设置监听
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        initSelectDateDialog();
        // Deferred so that the toolbar icons are measured before their rects are captured for the
        // guide.
        pageSelectIV.post(new Runnable() {
            @Override
            public void run() {
                sendLocationInfoForGuideView();
            }
        });
        // 提高性能
        paperTextListRV.setHasFixedSize(true);

        paperTextListRV.setLayoutManager(new LinearLayoutManager(getContext()));


    }


    /**
     * Requests the dates that have issues for this paper. A successful response replaces
     * listJournal and, if the list is non-empty, loads the first date. A response flagged as
     * failed, or a request error, falls back to today's date in sdf form. Nothing runs once the
     * activity is finishing or the fragment is detached or being removed.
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

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onNext(XResponse<List<String>> listXResponse) {
                        Log.w("ljw>>>", "getJournallDate onNext: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        listJournal.clear();
                        if (listXResponse.isState()) {
                            listJournal.addAll(listXResponse.getData().getMeta());
                            // An empty date list leaves _date unchanged and starts no layout load.
                            if (listJournal.size() > 0) {
                                _date = listJournal.get(0);
                                loadData();
                            }
                        } else {
                            _date = sdf.format(System.currentTimeMillis());
                            loadData();
                        }
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(Throwable e) {
                        Log.w("ljw>>>", "getJournallDate onError: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        _date = sdf.format(System.currentTimeMillis());
                        loadData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts loading the issue for _date: notifies the listener, shows the progress bar, reports
     * the chosen date and requests the layouts. On success the layouts are cached in MMKV under
     * CACHE_PAPER_DATA plus the paper id, then displayed. On error, the cached layouts for this
     * paper, if any, are displayed instead. first is cleared after either outcome, so later empty
     * results show a toast.
     */
    private void loadData() {
        if (onLoadDataListener != null)
            onLoadDataListener.loadDataToViewNewspaper(_date);
        showOrHideLoading(true);
        Log.e("AAACCCXX", _date + "");
        TXReportManager.getInstance().app_jhapp_paper_op(
                newsPaperName, "选择期刊期号", _date, "成功", "");
        TXReportManager.getInstance().app_jhapp_home_armppr_fctn_clk(
                newsPaperName, "选择期刊期号", _date, "成功", "");

        EPaperHttp.getApi(getContext())
                .getLayoutDate(_date, newsPaperId + "")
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
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        // A response not flagged as successful changes nothing except clearing
                        // first.
                        if (listXResponse.isState()) {
                            Log.e("listXResponse", JSON.toJSONString(listXResponse));
                            // Only a non-empty layout list is cached and shown; an empty or
                            // missing one keeps the current pages and shows a toast only after the
                            // first load.
                            if (listXResponse.getData() != null && listXResponse.getData().getMeta() != null && listXResponse.getData().getMeta().size() > 0) {
                                MMKV mmkv = MMKV.defaultMMKV();
                                mmkv.putString("CACHE_PAPER_DATA"+newsPaperId, JSON.toJSONString(listXResponse.getData().getMeta()));
                                loadPaper(listXResponse.getData().getMeta());
                                // The parent is found by a class-name match and called by
                                // reflection. updateUI gets (true, false) here, (false, false) for
                                // a JSON syntax failure and (false, true) for other errors.
                                if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                    Reflect.on(getParentFragment()).call("updateUI", true, false);
                                }
                            } else {
                                if (!first) {
                                    showNoDataToast();
                                }
                            }
                        }
                        first = false;
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(Throwable e) {
                        Log.w("ljw>>>", "loadData onError: ");
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        // A JSON syntax failure, matched by simple class name, is treated as no
                        // issue for this date: a toast after the first load, a parent update, and
                        // the no-content image.
                        if("JsonSyntaxException".equals(e.getClass().getSimpleName())){//数据没了 是null了
                            if (!first) {
                                showNoDataToast();
                            }

                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", false, false);
                            }
                            showNoContent();
                        }else{
                            // Other errors go through showLoadFailMsg, which empties the pager,
                            // except on the first load, where only the parent is told.
                            if (!first) {
                                showLoadFailMsg("数据异常");
                            }

                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", false, true);
                            }
                        }

                        // The cache fallback runs after either error branch. A cached list for
                        // this paper id is displayed again, and updateUI is called once more with
                        // (true, false) after the call just above.
                        MMKV mmkv = MMKV.defaultMMKV();

                        String cache=mmkv.getString("CACHE_PAPER_DATA"+newsPaperId, "");

                        if(!TextUtils.isEmpty(cache)){

                            List<XLayout> meta = JSON.parseArray(cache, XLayout.class);
                            loadPaper(meta);
                            if (getParentFragment() != null && getParentFragment().getClass().getSimpleName().contains("PaperContainerFragmentX")) {
                                Reflect.on(getParentFragment()).call("updateUI", true, false);
                            }

                        }
                        first = false;
                    }

                    @Override
                    public void onComplete() {
                        // In RxJava onComplete is never called after onError, so the error path
                        // hides the progress bar itself (showNoContent, showLoadFailMsg).
                        showOrHideLoading(false);
                    }
                });
    }

    /**
     * Zero-pads a day or month to two digits; e.g. 7 gives 07 and 12 stays 12. Negative values
     * also get a leading 0.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    /**
     * Passes the pager's current size to the adapter, and does nothing while the pager has not
     * been measured (width 0).
     */
    public void show() {
        if (paperPageAdapter != null) {
            if (viewPager != null && viewPager.getWidth() > 0) {
                paperPageAdapter.setSize(viewPager.getWidth(), viewPager.getHeight());
            }
        }
    }

    /**
     * Set just before loadPaper scrolls the calendar in code; onCalendarSelect sees it, skips
     * loadData and clears it.
     */
    boolean setCalendar = false;
    /**
     * Set before the calendar is scrolled back to _date, either on popup dismiss or in turnPage;
     * the next onCalendarSelect clears it and returns without loading.
     */
    boolean isReset = false;

    /**
     * Displays a layout list. It moves the calendar to _date, fills the pager, page grid and text
     * list, restores the current mode, then carries out any pending jump recorded in paperType and
     * resets it to -1. A null or empty list keeps the old pages and shows a toast only after the
     * first load.
     */
    public void loadPaper(List<XLayout> layoutXResponse) {
        try {
            if (calendarView != null) {
                Date date = sdf.parse(_date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                setCalendar = true;
                calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        paperImageList = layoutXResponse;

        if (!CheckUtils.isEmptyList(layoutXResponse)) {
            iv_none.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mPaperImage.clear();
            mPaperImage.addAll(layoutXResponse);
            // The pager size is pushed before resetting to the first page, so the adapter has the
            // dimensions for the new pages.
            paperPageAdapter.setSize(viewPager.getWidth(), viewPager.getHeight());
            viewPager.setCurrentItem(0);
            // The page popup is rebuilt for each loaded issue because its grid depends on the page
            // count.
            initSelectPageDialog();

            //************init TextList ********************
            initTextListView(layoutXResponse);
            // isTextList survives reloads, so a reader in list mode stays in list mode for the new
            // date.
            if (isTextList) {
                switchToTextMode();
            } else {
                switchToPicMode();
            }
            // Types 1 and 2 both go through dateEditionLoad; type 2 set mPartNumber to -1, so only
            // the page changes. Type 3 opens an article by its position across the whole issue.
            if (paperType == 1) {
                dateEditionLoad(mEditionNumber, mPartNumber);
            } else if (paperType == 2) {
                dateEditionLoad(mEditionNumber, mPartNumber);
            } else if (paperType == 3) {

                datePartLoad(mPartNumber);
            }
            // Cleared so that a later reload from the calendar, a refresh or date stepping does
            // not repeat the jump.
            paperType = -1;
            // With a single page, the first page is also the last, so the end-of-issue hint is set
            // directly.
            if (layoutXResponse.size() == 1) {
                slideToSeeMoreTv.setCompoundDrawablesRelative(null, null, null, null);
                slideToSeeMoreTv.setText("已到底部，可以选择往期");
            }
            //********************************************
        } else {
            if (!first) {
                showNoDataToast();
            }
        }
    }

    /**
     * Expandable list adapter built by initTextListView; it stays null until the first issue
     * loads, which the scroll listener checks.
     */
    PaperListRecyclerAdapter paperListRecyclerAdapter;

    //创建纯文本视图
    private void initTextListView(List<XLayout> layoutXResponse) {
        // Builds the text-list rows. Each page layout becomes a group whose sub-items are its
        // article areas, each tagged with the page index and page title. noPicPosition[i] is page
        // i's header row once all groups are expanded: the previous header row plus the previous
        // page's area count plus one; e.g. area counts 3, 2, 4 give 0, 4, 7. ariticalList is
        // refilled with every area in order.
        noPicPosition = new ArrayList<>();
        if (layoutXResponse != null) {
            int paperVersionNub = layoutXResponse.size();
            List<MultiItemEntity> paperList = new ArrayList<>();
            ariticalList.clear();
            for (int i = 0; i < paperVersionNub; i++) {
                XLayout xArticalList = layoutXResponse.get(i);
                xArticalList.setIndex(i);
                xArticalList.setGroupIndex(i);
                List<XArea> articleList = xArticalList.getArea();
                int articleNub = articleList.size();
                for (int j = 0; j < articleNub; j++) {
                    XArea areaItem = articleList.get(j);
                    areaItem.setGroupIndex(i);
                    areaItem.setGroupTitle(layoutXResponse.get(i).getTitle());

                    xArticalList.addSubItem(areaItem);

                    ariticalList.add(areaItem);
                }
                paperList.add(xArticalList);
                if (i == 0) {
                    noPicPosition.add(i);
                } else {

                    noPicPosition.add(noPicPosition.get(i - 1) + layoutXResponse.get(i - 1).getArea().size() + 1);
                }
            }
            paperListRecyclerAdapter = new PaperListRecyclerAdapter(getActivity(), paperList);

            paperTextListRV.setAdapter(paperListRecyclerAdapter);
            // Expanding from the last group backwards means the rows each expansion inserts land
            // after every group still to be expanded, so group i is still at adapter position i
            // when its turn comes.
            for (int i = paperList.size() - 1; i >= 0; i--) {
                paperListRecyclerAdapter.expand(i, false, false);
            }
        }
    }

    /**
     * Shows the text list in place of the pager and marks the look icon selected; switchToPicMode
     * reverses both.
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
     * Shows the message, replaces _date with the date TimeUtils.getPreDate returns, and loads that
     * issue.
     */
    private void reLoadWhileSpecialDate(String msg) {
        toast(msg);
        _date = TimeUtils.getPreDate(_date);
        loadData();
    }

    /**
     * Handles the three toolbar icons: the look icon switches between pages and text list, and the
     * date and page icons open or close their popups. Opening either popup is refused while
     * paperPageAdapter.isJumping is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookIV:
                try {
                    // Entering list mode resets the pager to the first page; leaving it resets the
                    // grid selection and scrolls the text list to the top, so both views start at
                    // page one.
                    if (!isTextList) {
                        switchToTextMode();
                        viewPager.setCurrentItem(0);
                    } else {
                        switchToPicMode();
                        gridAdapter.setSelectPage(0);
                        gridAdapter.notifyDataSetChanged();
                        paperTextListRV.scrollToPosition(0);
                    }
                    // The mode is reported after the switch, so the label names the mode now on
                    // screen.
                    TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "切换浏览模式",
                            isTextList ? "列表模式" : "报纸模式", "成功", "");
                    TXReportManager.getInstance().app_jhapp_home_armppr_fctn_clk(newsPaperName,
                            "切换浏览模式", isTextList ? "列表模式" : "报纸模式", "成功", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.dateSelectIV:
                if (datePopupWindow != null) {
                    if (datePopupWindow.isShowing()) {
                        dateSelectIV.setSelected(false);
                        datePopupWindow.dismiss();
                    } else {
                        if (paperPageAdapter.isJumping) {
                            return;
                        }
                        dateSelectIV.setSelected(true);
                        // The month view reads available dates from a static list, so that list is
                        // refreshed from listJournal before each opening.
                        CustomMonthView.listJournal.clear();
                        CustomMonthView.listJournal.addAll(listJournal);

                        MMKV mmkv = MMKV.defaultMMKV();
                        // With BLACK_MODE set in MMKV, the shadow color is an even mix of the
                        // light gray and the dark mask color, and the dark mask is shown over the
                        // calendar.
                        if (mmkv.getBoolean("BLACK_MODE", false)) {
                            int color = StatusBarUtil.mixColor(Color.parseColor("#aaaaaa"), v.getContext().getColor(R.color.mask_dark_mode), 0.5f);
                            calendarShadowLayout.setShadowColor(color);
                            calenderMask.setVisibility(View.VISIBLE);
                        } else {
                            calendarShadowLayout.setShadowColor(Color.parseColor("#aaaaaa"));
                            calenderMask.setVisibility(View.GONE);
                        }
                        // Centered over rootView and pushed down by dimen44.
                        datePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, requireContext().getResources().getDimensionPixelSize(R.dimen.dimen44));
                    }
                }

                break;
            case R.id.pageSelectIV:
                if (paperPagePopupWindow != null) {
                    if (paperPagePopupWindow.isShowing()) {
                        pageSelectIV.setSelected(false);
                        paperPagePopupWindow.dismiss();
                    } else {
                        if (paperPageAdapter.isJumping) {
                            return;
                        }
                        pageSelectIV.setSelected(true);
                        // Popup flags and background are set again before every showing.
                        int[] arr = new int[2];
                        paperPagePopupWindow.setFocusable(true);
                        paperPagePopupWindow.setOutsideTouchable(true);
                        paperPagePopupWindow.update();
                        ColorDrawable dw = new ColorDrawable(0x30000000);
                        paperPagePopupWindow.setBackgroundDrawable(dw);

                        paperPagePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        pageSelectIV.getLocationOnScreen(arr);// 是相对于整个屏幕坐标的
                        MMKV mmkv = MMKV.defaultMMKV();
                        // Dark mode recolors the anchor triangle. The color matrix sets red, green
                        // and blue of every pixel to 178 and keeps alpha, so the triangle becomes
                        // a uniform gray with its original shape. A fresh bitmap is decoded and
                        // drawn each time the popup opens.
                        if (mmkv.getBoolean("BLACK_MODE", false)) {
                            gridView.setBackgroundColor(getContext().getColor(R.color.navigation_dark_mode));
                            int color = StatusBarUtil.mixColor(Color.parseColor("#aaaaaa"), v.getContext().getColor(R.color.mask_dark_mode), 0.5f);
                            shadowLayout.setShadowColor(color);
                            Bitmap bmpSrc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.white_down_sanjiao);
                            Bitmap bmpOut = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), bmpSrc.getConfig());
                            Canvas canvas = new Canvas(bmpOut);
                            Paint paint = new Paint();
                            float[] src = new float[]{0, 0, 0, 0, 178,
                                    0, 0, 0, 0, 178,
                                    0, 0, 0, 0, 178,
                                    0, 0, 0, 1, 0};
                            ColorMatrix srcMatrix = new ColorMatrix();
                            srcMatrix.set(src);
                            ColorMatrixColorFilter srcFilter = new ColorMatrixColorFilter(src);
                            paint.setColorFilter(srcFilter);
                            canvas.drawBitmap(bmpSrc, new Matrix(), paint);
                            img_anchor.setImageBitmap(bmpOut);
                        } else {
                            shadowLayout.setShadowColor(Color.parseColor("#aaaaaa"));
                            gridView.setBackgroundColor(Color.WHITE);
                            img_anchor.setImageResource(R.drawable.white_down_sanjiao);
                        }
                        // With Gravity.BOTTOM, the y offset is measured up from the screen bottom.
                        // Screen height minus the icon's top, plus dimen10, places the popup's
                        // bottom edge about dimen10 above the icon; e.g. a 2000 px screen with the
                        // icon top at 1800 gives 200 plus dimen10.
                        paperPagePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, Utility.getScreenHeight(requireContext()) - arr[1] + getResources().getDimensionPixelSize(R.dimen.dimen10));
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the page-choice popup for the current mPaperImage. It resets the grid to the page
     * count with page 0 selected, positions the anchor triangle, and wires grid taps to move the
     * pager and the text list to the chosen page.
     */
    private void initSelectPageDialog() {
        int countTotal = mPaperImage.size();
        gridAdapter.setGridAdapterData(mContext, countTotal, 0);
        gridAdapter.notifyDataSetChanged();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page_select_layout, null);
        img_anchor = view.findViewById(R.id.anchor);
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) img_anchor.getLayoutParams();
        float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The anchor's end margin is 20% of the screen width minus 42.5 dp; e.g. a 1080 px screen
        // gives 216 px minus 42.5 dp converted to pixels.
        lParams.setMarginEnd((int) (0.2f * screenWidth - ScreenUtil.dip2px(mContext, 42.5f)));
        img_anchor.setLayoutParams(lParams);
        gridView = view.findViewById(R.id.select_gridView);
        shadowLayout = view.findViewById(R.id.shadowLayout);// set popWindow shadow

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // countTotal is captured when the popup is built, so taps are ignored for a
                // zero-page issue. A tap updates the grid, closes the popup, reports the choice,
                // and moves both views.
                if (position != AdapterView.INVALID_POSITION && countTotal != 0) {
                    gridAdapter.setSelectPage(position);
                    gridAdapter.notifyDataSetChanged();
                    paperPagePopupWindow.dismiss();
                    gridView.requestFocus();
                    XLayout xLayout = paperImageList.get(position);
                    TXReportManager.getInstance().app_jhapp_paper_op(newsPaperName, "选择版面", xLayout.getJournal_id(), "成功", "");
                    TXReportManager.getInstance().app_jhapp_home_armppr_fctn_clk(newsPaperName, "选择版面", xLayout.getJournal_id(), "成功", "");
                    viewPager.setCurrentItem(position);
                    //================同步纯文本位置================
                    if (position != AdapterView.INVALID_POSITION) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
                        // The text list is kept on the same page even while hidden, so switching
                        // modes shows the chosen page.
                        linearLayoutManager.scrollToPositionWithOffset(noPicPosition.get(position), 0);
                    }
                    //==========================================
                }
            }
        });
        // The popup is 90% of the screen width wide, with its height taken from its content; a
        // click on its root view dismisses it.
        paperPagePopupWindow = new PopupWindow(view, (int) (screenWidth * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new View.OnClickListener() {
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
        paperPagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pageSelectIV.setSelected(false);
            }
        });
    }

    /**
     * Blocks calendar days that have no issue. Each day is formatted as year-MM-dd with a
     * two-digit month and day (month 3, day 5 become -03-05), and the day is intercepted unless
     * listJournal contains that exact string.
     */
    private CalendarView.OnCalendarInterceptListener listener = new CalendarView.OnCalendarInterceptListener() {
        @Override
        public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
            String textDate = calendar.getYear() + "-" + decimalFormat.format(calendar.getMonth()) + "-" + decimalFormat.format(calendar.getDay());
            // 返回true表示被拦截了，即拦截不可选日期
            return !listJournal.contains(textDate);
        }

        @Override
        public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {

        }
    };

    /**
     * Builds the date popup once per view: a calendar limited to dates with issues, month arrows,
     * a title, and the select and dismiss handlers that turn a chosen day into a load.
     */
    private void initSelectDateDialog() {
        View selectView = LayoutInflater.from(requireContext()).inflate(R.layout.paper_date_select, null);
        calendarView = selectView.findViewById(R.id.calendarView);
        calendarShadowLayout = selectView.findViewById(R.id.shadowLayout);// set popWindow shadow
        calenderMask = selectView.findViewById(R.id.dark_mask);
        TextView calendarTitleTv = selectView.findViewById(R.id.calendarTitleTv);
        ImageView lastMonthTv = selectView.findViewById(R.id.lastMonthTv);
        ImageView nextMonthTv = selectView.findViewById(R.id.nextMonthTv);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date());
        int nowYear = calendar1.get(Calendar.YEAR);
        int nowMonth = calendar1.get(Calendar.MONTH);

        // nowDay holds the last day of the current month, so the range runs from 1 January ten
        // years back to the end of this month.
        int nowDay = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendarView.setRange(nowYear - 10, 1, 1, nowYear, nowMonth + 1, nowDay);
        calendarView.scrollToCurrent();

        SimpleDateFormat resDf = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        calendarTitleTv.setText(resDf.format(System.currentTimeMillis()));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean b) {
                // isReset and setCalendar both mark selections made by code rather than by the
                // reader. Only a selection with neither flag set resets paperType, writes _date
                // and loads.
                if (isReset) {
                    isReset = false;
                    return;
                }
                if (!setCalendar) {
                    paperType = -1;
                    _date = sdf.format(calendar.getTimeInMillis());
                    loadData();
                }
                setCalendar = false;
                // The popup closes after any handled selection; its dismiss handler then scrolls
                // back to _date with isReset set.
                if (datePopupWindow.isShowing())
                    datePopupWindow.dismiss();
            }
        });
        calendarView.setOnMonthChangeListener((year, month) -> calendarTitleTv.setText(year + "年" + month + "月"));
        calendarView.setOnCalendarInterceptListener(listener);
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
        float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        datePopupWindow = new PopupWindow(selectView, (int) (screenWidth * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopupWindow.setFocusable(true);
        datePopupWindow.setOutsideTouchable(true);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns the calendar to the loaded date, so a day browsed but not chosen is not
                // left selected; a parse failure only prints the stack trace.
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
     * Shows the empty-issue image and hides the progress bar, leaving the current pages in the
     * adapter.
     */
    public void showNoContent() {
        iv_none.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showOrHideLoading(boolean isShow) {
        if (isShow) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {

                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike showNoContent, this also empties mPaperImage and refreshes the pager, so no old pages
     * remain.
     */
    public void showLoadFailMsg(String msg) {
        toast(msg);
        mPaperImage.clear();
        paperPageAdapter.notifyDataSetChanged();
        iv_none.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Reloads the current _date with no pending jump.
     */
    @Override
    public void clickToRefresh() {
        paperType = -1;
        loadData();
    }

    /**
     * Disposes unfinished requests so their callbacks do not touch destroyed views. It also clears
     * the static paperViews list shared with other instances, allows the guide to be added again,
     * and removes the page-change callback.
     */
    @Override
    public void onDestroyView() {
        //清理资源
        for (Disposable disposable : disposableList) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposableList.clear();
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
     * Unregisters the EventBus subscription made in onCreate.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Builds exposure data for the pager's current page: its position, its title, and one
     * ArticleItem per area article with positionInList j. Any exception is printed and the partly
     * filled item is returned; e.g. an empty issue yields an item with only the position set.
     */
    @Override
    public PaperExposureItem getExposureInfo() {

        PaperExposureItem item = new PaperExposureItem();

        try {
            int i = viewPager.getCurrentItem();
            item.setPosition(i);
            XLayout layout = mPaperImage.get(i);
            item.setName(layout.getTitle());
            List<XArea> article = layout.getArea();
            int size = article.size();
            for (int j = 0; j < size; j++) {
                XArticle xArticle = article.get(j).getArticle();
                ArticleItem item1 = new ArticleItem();
                item1.setId(xArticle.getId());
                item1.setType(xArticle.getType());
                item1.setTitle(xArticle.getTitle());
                item1.setLogo(xArticle.getLogo());
                item1.setPublishdate(xArticle.getPublishdate());
                item1.setReferName(xArticle.getReferName());
                item1.setHitCount(xArticle.getHitCount());
                item1.setSummary(xArticle.getSummary());
                item1.setAuthor(xArticle.getAuthor());
                item1.positionInList = j;
                item.getArticleItems().add(item1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    //接受版面显示，恢复handler
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperLayoutFinish(PaperLayoutFinish paperLayoutFinish) {
        // Each laid-out page image arrives here. The list is recreated if onDestroyView set it to
        // null, then the guide check restarts at once, dropping any pending retry.
        if (paperViews == null) {
            paperViews = new ArrayList<>();
        }
        paperViews.add(paperLayoutFinish);
        // 开启检测
        guiderHandler.removeCallbacksAndMessages(null);
        guiderHandler.sendEmptyMessage(100);
    }
    //自动点击事件，左右点击，往期选择点击
    private int paperType = -1;//-1=无，1=日期+版次+篇目，2=日期+版次，3=日期+篇目
    /**
     * Pending jump for the next loadPaper. Types 1 and 2 use mEditionNumber as a 1-based page;
     * type 1 also uses mPartNumber as the article on that page. Type 3 uses mPartNumber across the
     * whole issue.
     */
    private int mEditionNumber = -1;
    private int mPartNumber = -1;
    /**
     * Sticky handler, so an event posted before registration is still delivered. Paper events read
     * the target date, edition, part and edition name from MMKV, then either load a date with a
     * pending jump or move within the current issue. Other events page up or down.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void turnPage(ActiveEvent activeEvent) {
        // Only the instance created for one specific paper name handles these events; an instance
        // without arguments also passes.
        if (getArguments() != null && !getArguments().getString("newsPaperName", "").equals("解放军报"))
            return;

        if (activeEvent.isPaper()) {
            MMKV mmkv = MMKV.defaultMMKV();
            String date = mmkv.getString("OPEN_PAPER_DATE", "");
            String edition = mmkv.getString("OPEN_EDITION_DATE", "");
            String part = mmkv.getString("OPEN_PART_DATE", "");
            String editionName = mmkv.getString("OPEN_EDITION_NAME_DATE", "");

            // The branches are checked in order, so a date with both edition and part wins over a
            // date with only one of them. Edition and part strings must be integers, or parseInt
            // throws.
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(edition) && !TextUtils.isEmpty(part)) {
                paperType = 1;
                this._date = date;
                mEditionNumber = Integer.parseInt(edition);
                mPartNumber = Integer.parseInt(part);
                loadData();
            } else if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(edition)) {
                paperType = 2;
                this._date = date;
                mEditionNumber = Integer.parseInt(edition);
                mPartNumber = -1;
                loadData();
            } else if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(part)) {
                paperType = 3;
                this._date = date;
                mEditionNumber = -1;
                mPartNumber = Integer.parseInt(part);
                loadData();
            } else if (!TextUtils.isEmpty(date) && TextUtils.isEmpty(edition)) {
                paperType = -1;
                this._date = date;
                loadData();
            } else if (TextUtils.isEmpty(date) && !TextUtils.isEmpty(edition)) {
                //版次
                int index = Integer.parseInt(edition) - 1;
                // Edition numbers are 1-based, e.g. edition 1 is index 0; an out-of-range edition
                // only shows a toast.
                if (index < 0 || index >= mPaperImage.size()) {
                    showNoDataToast();
                } else {
                    checkPosition(index);
                }
            } else if (!TextUtils.isEmpty(editionName)) {
                // Goes to the first page whose title contains the stored edition name.
                boolean hasEdition = false;
                for (int i = 0; i < mPaperImage.size(); i++) {
                    XLayout paperImage = mPaperImage.get(i);
                    if (paperImage.getTitle().contains(editionName)) {
                        checkPosition(i);
                        hasEdition = true;
                        break;
                    }
                }
                if (!hasEdition) {
                    showNoDataToast();
                }
            }

            // Resets the calendar to _date with isReset set, so onCalendarSelect skips one load.
            if (dateSelectIV != null && sdf != null && !TextUtils.isEmpty(_date)) {
                try {
                    isReset = true;
                    Date date1 = sdf.parse(_date);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date1);
                    calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dateSelectIV.setSelected(false);
            }
        } else {
            //上下版翻动
            int index = viewPager.getCurrentItem();
            // Returns only when there is neither a previous nor a next page, that is, for a
            // single-page or empty issue.
            if (index - 1 < 0 && index + 1 > mPaperImage.size() - 1) {
                return;
            }
            // UP moves back one page and DOWN moves forward one; other values do nothing.
            if (!TextUtils.isEmpty(activeEvent.getActive())) {
                if ("UP".equals(activeEvent.getActive())) {
                    viewPager.setCurrentItem(index - 1);
                } else if ("DOWN".equals(activeEvent.getActive())) {
                    viewPager.setCurrentItem(index + 1);
                }
            }
        }
    }

    /**
     * Date stepping for the one handled paper: UP loads the date TimeUtils.getPreDate returns, and
     * any other action loads the date getAfterDate returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionDateAction(ActionDateActive actionDateActive) {
        if (getArguments() != null && !getArguments().getString("newsPaperName", "").equals("解放军报"))
            return;

        if (actionDateActive.getAction().equals("UP")) {
            reLoadPreDate();
        } else {
            reLoadAfterDate();
        }
    }

    /**
     * Moves one page within the current issue, in whichever view is showing, with a toast at
     * either end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionEditionAction(ActionEditionActive actionEditionActive) {
        if (getArguments() != null && !getArguments().getString("newsPaperName", "").equals("解放军报"))
            return;

        int index = viewPager.getCurrentItem();
        if (actionEditionActive.getAction().equals("UP")) {
            if (index - 1 >= 0) {
                checkPosition(index - 1);
            } else {
                ToastUtil.show(getContext(), "已经是第一版了");
            }
        } else {
            if (index + 1 < mPaperImage.size()) {
                checkPosition(index + 1);
            } else {
                ToastUtil.show(getContext(), "已经是最后一版了");
            }
        }
    }
    //底部翻文章事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionPartAction(ActionPartActive actionPartActive) {
        // Steps to the neighbouring article across the whole issue. The current article is found
        // by matching PAPER_TITLE against area titles. When nothing matches, part stays -1, so UP
        // shows the first-article toast and DOWN opens the article at index 0.
        if (getArguments() != null && !getArguments().getString("newsPaperName", "").equals("解放军报"))
            return;

        MMKV mmkv = MMKV.defaultMMKV();
        String str = mmkv.getString("PAPER_TITLE", "");
        if (ariticalList.size() < 1)
            return;
        int part = -1;
        for (int i = 0; i < ariticalList.size(); i++) {
            XArea article = ariticalList.get(i);
            if (article.getArticle_title().equals(str)) {
                part = i;
                break;
            }
        }
        if (actionPartActive.getAction().equals("UP")) {
            if (part - 1 >= 0) {
                XArticle article = ariticalList.get(part - 1).getArticle();
                checkPaperDetail(article.getId(), article.getType(), article.getTitle());
                mmkv.putString("PAPER_TITLE", article.getTitle());
            } else {
                ToastUtil.show(getContext(), "已经是第一篇了");
            }
        } else {
            if (part + 1 < ariticalList.size()) {
                XArticle article = ariticalList.get(part + 1).getArticle();
                checkPaperDetail(article.getId(), article.getType(), article.getTitle());
                mmkv.putString("PAPER_TITLE", article.getTitle());
            } else {
                ToastUtil.show(getContext(), "已经是最后一篇了");
            }
        }
    }

    /**
     * Handles a navigation request with an optional date, edition number, part number and edition
     * name. With a date, the issue is reloaded and the edition or part jump is deferred through
     * paperType; without one, the jump acts on the loaded issue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperDateAction(PaperDetailBean paperDetailBean) {
        if (getArguments() != null && !getArguments().getString("newsPaperName", "").equals("解放军报"))
            return;

        if (!TextUtils.isEmpty(paperDetailBean.getDate()) && !TextUtils.isEmpty(paperDetailBean.getEditionNumber()) && !TextUtils.isEmpty(paperDetailBean.getPartNumber())) {
            paperType = 1;
            this._date = paperDetailBean.getDate();
            mEditionNumber = Integer.parseInt(paperDetailBean.getEditionNumber());
            mPartNumber = Integer.parseInt(paperDetailBean.getPartNumber());
            loadData();
        } else if (!TextUtils.isEmpty(paperDetailBean.getDate()) && !TextUtils.isEmpty(paperDetailBean.getEditionNumber())) {
            paperType = 2;
            this._date = paperDetailBean.getDate();
            mEditionNumber = Integer.parseInt(paperDetailBean.getEditionNumber());
            mPartNumber = -1;
            loadData();
        } else if (!TextUtils.isEmpty(paperDetailBean.getDate()) && !TextUtils.isEmpty(paperDetailBean.getPartNumber())) {
            paperType = 3;
            this._date = paperDetailBean.getDate();
            mEditionNumber = -1;
            mPartNumber = Integer.parseInt(paperDetailBean.getPartNumber());
            loadData();
        } else if (!TextUtils.isEmpty(paperDetailBean.getEditionNumber()) && !TextUtils.isEmpty(paperDetailBean.getPartNumber())) {
            //版次和文章序位刷新
            dateEditionLoad(Integer.parseInt(paperDetailBean.getEditionNumber()), Integer.parseInt(paperDetailBean.getPartNumber()));
        } else if (!TextUtils.isEmpty(paperDetailBean.getDate())) {
            //日期刷新
            paperType = -1;
            this._date = paperDetailBean.getDate();
            loadData();
        } else if (!TextUtils.isEmpty(paperDetailBean.getEditionNumber())) {
            //版次
            int index = Integer.parseInt(paperDetailBean.getEditionNumber()) - 1;
            if (index < 0 || index >= mPaperImage.size()) {
                showNoDataToast();
            } else {
                checkPosition(index);
            }
        } else if (!TextUtils.isEmpty(paperDetailBean.getEditionName())) {
            boolean hasEdition = false;
            for (int i = 0; i < mPaperImage.size(); i++) {
                XLayout paperImage = mPaperImage.get(i);
                if (paperImage.getTitle().contains(paperDetailBean.getEditionName())) {
                    checkPosition(i);
                    hasEdition = true;
                    break;
                }
            }
            if (!hasEdition) {
                showNoDataToast();
            }
        } else if (!TextUtils.isEmpty(paperDetailBean.getPartNumber())) {
            //文章
            if (mPaperImage == null || mPaperImage.size() <= 0) {
                return;
            }
            // In list mode the current page comes from the grid's page, otherwise from the pager,
            // because scrolling the list moves only the grid selection.
            XLayout data;
            if (paperTextListRV.getVisibility() == View.VISIBLE) {
                data = mPaperImage.get(gridAdapter.get_currentPage());
            } else {
                data = mPaperImage.get(viewPager.getCurrentItem());
            }

            // Part numbers are 1-based within this page, e.g. part 2 opens the second area; zero,
            // negative or too-large values only show a toast.
            int part = Integer.parseInt(paperDetailBean.getPartNumber());
            if (part > 0 && part <= data.getArea().size()) {
                XArticle article = data.getArea().get(part - 1).getArticle();
                checkPaperDetail(article.getId(), article.getType(), article.getTitle());
            } else {
                showNoDataToast();
            }
        }
    }

    /**
     * Moves to page editionNumber (1-based) and, when partNumber is zero or more, opens that
     * article on the page; part 0 opens the first area, as part 1 does. For example, edition 2
     * part 3 goes to index 1 and opens its area at index 2. A part above the area count shows a
     * toast.
     */
    private void dateEditionLoad(int editionNumber, int partNumber) {
        int index = editionNumber - 1;
        if (index < 0 || index >= mPaperImage.size()) {
            showNoDataToast();
        } else {
            checkPosition(index);

            // A negative part, as set for paperType 2, means a page change only.
            if (partNumber < 0)
                return;

            XLayout data = mPaperImage.get(index);
            if (partNumber <= data.getArea().size()) {
                XArticle article = data.getArea().get(partNumber == 0 ? 0 : partNumber - 1).getArticle();
                checkPaperDetail(article.getId(), article.getType(), article.getTitle());
                MMKV mmkv = MMKV.defaultMMKV();
                mmkv.putString("PAPER_TITLE", article.getTitle());
            } else {
                showNoDataToast();
            }
        }
    }

    /**
     * Shared toast for every empty result or out-of-range jump.
     */
    private void showNoDataToast() {
        ToastUtil.show(getContext(), "没有查询到数据");
    }


    /**
     * Opens article partNumber counted across the whole issue (1-based into ariticalList) and
     * stores its title in PAPER_TITLE; e.g. with 3 areas on the first page, part 4 is the first
     * area of the second page.
     */
    private void datePartLoad(int partNumber) {
        if (partNumber > 0 && partNumber <= ariticalList.size()) {
            XArticle article = ariticalList.get(partNumber - 1).getArticle();
            checkPaperDetail(article.getId(), article.getType(), article.getTitle());
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putString("PAPER_TITLE", article.getTitle());
        } else {
            showNoDataToast();
        }
    }

    /**
     * Scrolls whichever view is showing to page index; the hidden view is not moved.
     */
    private void checkPosition(int index) {
        if (paperTextListRV.getVisibility() == View.VISIBLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) paperTextListRV.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(noPicPosition.get(index), 0);
        } else {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Posts PaperFinishActivity first, then stores the title in PAPER_TITLE so actionPartAction
     * can find the current article later. Finally it opens the article through NewsItemClickUtils,
     * marked as e-paper, with an empty catalog item.
     */
    private void checkPaperDetail(Long id, int type, String title) {
        EventBus.getDefault().post(new PaperFinishActivity());
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putString("PAPER_TITLE", title);
        ArticleItem info = new ArticleItem();
        info.setId(id);
        info.setType(type);
        info.setTitle(title);
        info.isEPaper = true;
        NewsItemClickUtils.OpenItemNewsHandle(mContext, type, info, new CatalogItem());
    }

    /**
     * Replaces _date with the date TimeUtils.getPreDate returns and loads that issue.
     */
    private void reLoadPreDate() {
        _date = TimeUtils.getPreDate(_date);
        loadData();
    }

    /**
     * Replaces _date with the date TimeUtils.getAfterDate returns and loads that issue.
     */
    private void reLoadAfterDate() {
        _date = TimeUtils.getAfterDate(_date);
        loadData();
    }


    /**
     * Implemented by whoever sets onLoadDataListener; it is called at the start of every loadData
     * with the requested date.
     */
    public interface OnLoadDataListener {
        void loadDataToViewNewspaper(String date);
    }


}
