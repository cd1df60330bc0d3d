/*
 * Shows a rotating list of article headlines in a ViewFlipper, under a header that is either a
 * text title or an image, and opens articles or the whole component when tapped. Callers pass a
 * list and a ComponentItem to refreshData or refreshData1. Both keep the last non-empty list in
 * hotDataItems, clear the flipper and rebuild one row per article before flipping starts. The
 * header listeners and the row listeners read the ComponentItem stored by the latest build call,
 * so a refresh switches every tap target at once. Flipping stops when the view leaves the window
 * and resumes on reattach if rows exist.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.AppFontToolKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页跑马灯
 */
public class HorseNightView extends RelativeLayout {
    /**
     * Holds the measured height of a row from addHorsenightItem1, captured just before that row's
     * first draw.
     */
    public int moveSpeed = 0;
    protected long uptimeMillis = 5000;
    protected String TAG = getClass().getName();
    /**
     * Set true whenever a refresh shows rows, from new or cached data, and false only when both
     * the new list and the cache are empty.
     */
    public boolean hadAdded = false;
    /**
     * Last non-empty list that was shown. It is reused when a refresh brings no data, and
     * HorsecListener indexes into it by row position.
     */
    protected List<ArticleItem> hotDataItems;
    protected int mContainerMesureWidh = 0;
    protected int mContainerMesurHeight = 0;
    protected int mContainerLookWidth = 0;
    private int moveSum = 0;
    /**
     * Split evenly as vertical padding on each row built by addHorsenightItem1: 15 / 2 gives 7 px
     * top and bottom.
     */
    protected int topMargin = 15;

    RelativeLayout mScrollerContainer;
    ViewFlipper viewFlipper;
    protected TextView ass_top_titel;
    protected ImageButtonX mTop_back;
    protected ImageView ass_top_titel_image;
    protected ImageView pointImg;
    HorsecListener horsecListener;
    MoreListener moreListener;


    /**
     * Opens the whole component, with no article JSON, from the header title, the title image and
     * the back button. It does nothing until a build call has set componentItem.
     */
    class MoreListener implements OnClickListener {
        ComponentItem componentItem;

        @Override
        public void onClick(View v) {
            if (componentItem != null) {
                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, null);
            }
        }
    }

    /**
     * Shared by every row from addHorsenightItem1. The row's tag is its index into hotDataItems,
     * so that list must match the rows when a tap arrives.
     */
    class HorsecListener implements OnClickListener {
        ComponentItem componentItem;

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            JSONObject jsonObject = hotDataItems.get(pos).orginDataObject;
            // Tapping any row hides the red point before the component opens.
            pointImg.setVisibility(GONE);
            ComponentClickUtils.OpenItemComponent(v.getContext(), componentItem, jsonObject);
        }
    }

    public HorseNightView(Context context) {
        this(context, null);
    }

    public HorseNightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent drops the root's layout_ attributes, so addView gives the
        // root default RelativeLayout params.
        View mview = LayoutInflater.from(context).inflate(R.layout.home_horse_night_news, null);
        addView(mview);
        mScrollerContainer = mview.findViewById(R.id.mScrollerContainer);
        viewFlipper = mview.findViewById(R.id.viewFlipper);
        ass_top_titel = mview.findViewById(R.id.ass_top_titel);
        mTop_back = mview.findViewById(R.id.mTop_back);
        ass_top_titel_image = mview.findViewById(R.id.ass_top_titel_image);
        pointImg = mview.findViewById(R.id.img_red_point);
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();

        mTop_back.setTint(mainColor, mainColor);

        // The listeners are created once and reused; each build call only swaps their
        // componentItem.
        horsecListener = new HorsecListener();
        moreListener = new MoreListener();
        ass_top_titel.setOnClickListener(moreListener);
        ass_top_titel_image.setOnClickListener(moreListener);
        mTop_back.setOnClickListener(moreListener);

    }

    /**
     * Once a message arrives, it re-posts message -1 every 255 ms, so the loop keeps running until
     * the handler's messages are removed.
     */
    protected class ScrollHandle extends Handler {
        protected boolean flag = false;

        List<View> views = new ArrayList<>();


        /**
         * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
         */
        int dip2px(float dpValue) {
            final float scale = getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            this.sendEmptyMessageDelayed(-1, 255);
        }
    }

    public void removeAllData() {
        // Only ViewGroup children, which are the rows of addHorsenightItem1, have their inner
        // views hidden. The plain TextViews of addHorsenightItem are removed as they are.
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View child = viewFlipper.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    View textView = viewGroup.getChildAt(j);
                    textView.setVisibility(INVISIBLE);
                }
            }
        }
        viewFlipper.removeAllViews();
        // Flipping stays stopped until addHorsenightItem restarts it after adding rows.
        viewFlipper.stopFlipping();
    }


    /**
     * Builds one single-line black TextView per article, tags each with its article, and then
     * starts flipping. Rows are appended, so callers clear the flipper first, as both refresh
     * methods do.
     */
    public void addHorsenightItem(List<ArticleItem> data, ComponentItem component, int horse_nav) {
        moveSum = 0;
        moreListener.componentItem = component;
        for (int i = 0; i < data.size(); i++) {
            ArticleItem item = data.get(i);
            String title = "";
            // A null entry still gets a row with empty text. Its tag is null, so tapping it does
            // nothing.
            if (item != null) {
                title = item.getTitle();
            }
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(android.R.color.black));
            // The dimension is read in pixels and set with COMPLEX_UNIT_PX, so it is not scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.intime_report_size));

            viewFlipper.addView(textView);
            textView.setTag(item);
            textView.setOnClickListener(v -> {
                if (v.getTag() != null) {
                    ArticleItem articleItem = (ArticleItem) v.getTag();
                    JSONObject orginDataObject = (JSONObject) articleItem.extendField;
                    // The tapped article is opened as a news item with the component's title_type,
                    // and then a follow interaction is reported with the component title.
                    NewsItemClickUtils.OpenItemNewsHandle(getContext(), component.title_type, item, new CatalogItem());
                    TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("关注", component.orginDataObject.optString("title"), "", "", "", "", "", "", item);

                }
            });
        }
        viewFlipper.startFlipping();

    }

    /**
     * Each article becomes a horizontal LinearLayout holding one TextView, tagged with its index
     * and wired to horsecListener. Unlike addHorsenightItem, this method neither clears the
     * flipper nor starts flipping, so flipping begins only on the next attach with rows present.
     */
    public void addHorsenightItem1(List<ArticleItem> data, ComponentItem component, int topIconShow) {
        moreListener.componentItem = component;
        // A value of 1 shows the component title as text in the tint color, and 2 loads the title
        // value as an image. Any other value leaves the header as it is.
        if (topIconShow == 1) {
            ass_top_titel.setVisibility(VISIBLE);
            ass_top_titel.setText(component.getTitle());
            ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));

        } else if (topIconShow == 2) {
            ass_top_titel_image.setVisibility(VISIBLE);
            FunKt.load(ass_top_titel_image, component.getTitle());
        }
        moveSum = 0;
        for (int i = 0; i < data.size(); i++) {
            LinearLayout itemHorseNightContainer = new LinearLayout(getContext());

            // Reads the row's height once, just before its first draw, and then unregisters, so
            // moveSpeed ends up as the height of whichever row drew last.
            itemHorseNightContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    moveSpeed = itemHorseNightContainer.getMeasuredHeight();
                    itemHorseNightContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }

            });
            itemHorseNightContainer.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            itemHorseNightContainer.setPadding(0, topMargin / 2, 0, topMargin / 2);
            itemHorseNightContainer.setLayoutParams(layoutParams);

            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            try {
                AppFontToolKt.setTextViewFont(textView);
            } catch (Exception e) {

            }
            ArticleItem item = data.get(i);
            horsecListener.componentItem = component;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The margin is set after setLayoutParams but still applies, because params is the
            // same object the TextView holds.
            params.leftMargin = 8;
            textView.setTextColor(getResources().getColor(android.R.color.black));

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.intime_report_size));
            String title = item.getTitle();
            String stMk = getResources().getString(R.string.home_newstype_startmark);

            // When the title opens with the start mark, the text up to the first end mark is taken
            // as a tag name. The shown title keeps what follows, starting one character past where
            // the end mark begins.
            if (!TextUtils.isEmpty(title) && title.startsWith(stMk)) {
                String edMk = getResources().getString(R.string.home_newstype_endmark);
                String stagName = title.substring(0, title.indexOf(edMk)).replace(stMk, "").replace(edMk, "");
                title = title.substring(title.indexOf(edMk) + 1);
            } else {
                getResources().getString(R.string.news_report);
            }
            textView.setText(title);
            itemHorseNightContainer.addView(textView);
            itemHorseNightContainer.setOnClickListener(horsecListener);
            itemHorseNightContainer.setTag(i);
            viewFlipper.addView(itemHorseNightContainer);
        }

    }


    /**
     * Handles the data the same way as refreshData but leaves the header untouched.
     */
    public void refreshData1(List<ArticleItem> data, ComponentItem componentItem, int topIcon) {
        if (data != null && data.size() > 0) {
            hotDataItems = data;
            try {
                hadAdded = true;
            } catch (Exception e) {

            }
            // Old rows are cleared before new ones are added, so the flipper never holds two
            // lists.
            removeAllData();
            addHorsenightItem(hotDataItems, componentItem, topIcon);

        } else if (hotDataItems != null && hotDataItems.size() > 0) {
            try {
                hadAdded = true;
            } catch (Exception e) {

            }
            removeAllData();
            addHorsenightItem(hotDataItems, componentItem, topIcon);

        } else {
            try {
                hadAdded = false;
            } catch (Exception e) {

            }
        }
    }

    public void refreshData(List<ArticleItem> data,
                            ComponentItem componentItem, int topIconShow) {
        moreListener.componentItem = componentItem;

        // The header is only ever made visible here; a later call with another topIconShow does
        // not hide what an earlier call showed.
        if (topIconShow == 1) {
            ass_top_titel.setVisibility(VISIBLE);

            ass_top_titel.setText(componentItem.getTitle());
            JSONObject jsonObject = componentItem.orginDataObject;
            JSONObject other_field = jsonObject.optJSONObject("other_field");
            if (other_field != null) {
                // A custom color is used only when title_color_type is 1. A missing title_color
                // gives opaque black, and a value Color.parseColor rejects falls back to the tint
                // color.
                if (other_field.optInt("title_color_type") == 1) {
                    String title_color = other_field.optString("title_color", "#FF000000");
                    try {
                        int color = Color.parseColor(title_color);
                        ass_top_titel.setTextColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
                    }
                } else {
                    ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
                }
            } else {
                ass_top_titel.setTextColor(DefaultBgUtil.getTintColor(getContext()));
            }


        } else if (topIconShow == 2) {
            ass_top_titel_image.setVisibility(VISIBLE);
            FunKt.load(ass_top_titel_image, componentItem.getTitle());
        }

        // New data replaces the cached list. An empty or null list redraws the cached one, and
        // with no cache the flipper is left as it is and hadAdded becomes false.
        if (data != null && data.size() > 0) {
            hotDataItems = data;
            try {
                hadAdded = true;
            } catch (Exception e) {

            }
            removeAllData();
            addHorsenightItem(hotDataItems, componentItem, topIconShow);

        } else if (hotDataItems != null && hotDataItems.size() > 0) {
            try {
                hadAdded = true;
            } catch (Exception e) {

            }
            removeAllData();
            addHorsenightItem(hotDataItems, componentItem, topIconShow);

        } else {
            try {
                hadAdded = false;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewFlipper != null) {
            // Stops the flip timer while the view is off-screen.
            viewFlipper.stopFlipping();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when rows exist; this is also where rows added by addHorsenightItem1 first
        // start flipping.
        if (viewFlipper != null && viewFlipper.getChildCount() > 0) {
            viewFlipper.startFlipping();
        }
    }
}
