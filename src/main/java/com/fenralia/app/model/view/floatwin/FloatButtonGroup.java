/*
 * Shows a floating pendant button built from JSON, in one of two modes chosen in setData. In group
 * mode, tapping the button slides out a horizontal strip of icons by animating the strip's width.
 * In single mode, a tap opens one item, and the whole view can be dragged and snapped to either
 * screen edge. init builds and places the children once; setData resets state and fills them. Item
 * taps reach a static OpenItemComponent method on ComponentClickClass by reflection, and touches
 * toggle a field on certain host activities.
 */
package com.fenralia.app.model.view.floatwin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.quaroTo.TXReportManager;
import com.leaf.corner.CornerFrameLayout;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Reflect;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.OfflineWebData;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.utils.DownloadUtil;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.reslib.R;
import com.fenralia.app.util.OfflineWebUtil;
import com.zalsatia.media.player.utils.auth.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatButtonGroup extends FrameLayout implements View.OnClickListener {

    /**
     * Static, so shared by every instance: cleared when the collapse icon hides the group and set
     * again when the side tab restores it.
     */
    public static boolean animatorFlag = true;
    boolean initlized = false;
    Context mContext;
    private ImageView ivClose;
    private RelativeLayout container;
    private ImageView closeView;
    private ValueAnimator animator;
    private HorizontalScrollView scrollView;
    private ImageView openedImg;
    private boolean isShow = false;
    public ComponentItem componentItem;
    private String openStatusUrl;
    private String closeStatusUrl;
    boolean isGroupMode = true;
    JSONObject firstObj;
    /**
     * The width the strip expands to, computed in addSubject; it stays 0 until then, so toggling
     * before addSubject has run animates nothing.
     */
    private int containerMaxWidth;
    private LayoutParams scContainerLp;
    private LayoutParams lp;
    private CornerFrameLayout scContainer;
    /**
     * Set true once the current gesture has moved at least 2 px and reset on each ACTION_DOWN; the
     * touch handlers read it to decide whether to consume events.
     */
    private boolean mIsDrug = true;// 初始化在移动
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Screen size is read once at construction and is used both for snapping to an edge and for
     * clamping vertical drags.
     */
    private int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;
    boolean isLeft = false;
    private LayoutParams layoutParamsClose;
    private LayoutParams layoutParamsOpen;

    /**
     * Must be set before any item is tapped, because clicks call its static
     * OpenItemComponent(Context, ComponentItem, JSONObject) through Utility.invokeStaticMethod.
     */
    public static Class ComponentClickClass;


    public FloatButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null); //初始化view
    }

    public FloatButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null); //初始化view
    }

    public FloatButtonGroup(Context context, JSONObject json) {
        super(context);
        init(context, json);
    }


    protected void init(Context context, JSONObject jo) {
        // Later calls do nothing. The XML constructors pass null JSON, which keeps the right-hand
        // layout.
        if (initlized) return;
        initlized = true;
        mContext = context;
        String posi = "right";
        if (jo != null) {
            JSONObject pendant = jo.optJSONObject("pendant");
            JSONObject otherField = pendant.optJSONObject("other_field");
            if (otherField != null) {
                // A missing pendant_pos yields an empty string, which also selects the right-hand
                // layout below.
                posi = otherField.optString("pendant_pos");
            }
        }
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen70);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen30);
        int iconMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen13);
        int rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen20);

        layoutParamsClose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivClose = new ImageView(mContext);
        ivClose.setImageResource(R.drawable.float_botton_close);
        ivClose.setId(View.generateViewId());
        layoutParamsOpen = new LayoutParams(width, width);

        openedImg = new ImageView(mContext);
        openedImg.setId(View.generateViewId());

        scContainer = new CornerFrameLayout(mContext, null);
        scContainer.setCornderRadius(margin, margin, margin, margin);
        // The strip starts at width 0 and sits the button width plus a margin away from the edge.
        // It therefore opens beside openedImg and grows only when starAnimator changes its width.
        scContainerLp = new LayoutParams(0, width);
        scContainer.setLayoutParams(scContainerLp);
        addView(scContainer, scContainerLp);
        scrollView = new HorizontalScrollView(mContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        scContainer.addView(scrollView);

        // The two branches mirror each other: the left branch anchors the button, the close icon
        // and the strip to the start edge with left margins, and the right branch anchors them to
        // the end edge with right margins.
        if ("left".equals(posi)) {
            isLeft = true;
            layoutParamsClose.leftMargin = iconMargin;
            layoutParamsClose.gravity = Gravity.START;
            layoutParamsOpen.gravity = Gravity.START;
            layoutParamsOpen.leftMargin = rightMargin;
            scContainerLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            scContainerLp.leftMargin = width + rightMargin;
        } else {
            isLeft = false;
            layoutParamsClose.rightMargin = iconMargin;
            scContainerLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            scContainerLp.rightMargin = width + rightMargin;
            layoutParamsClose.gravity = Gravity.END;
            layoutParamsOpen.gravity = Gravity.END;
            layoutParamsOpen.rightMargin = rightMargin;
        }

        ivClose.setLayoutParams(layoutParamsClose);
        openedImg.setLayoutParams(layoutParamsOpen);

        addView(openedImg);
        addView(ivClose);

        // Left empty here; addSubject fills it with icons and puts it inside scrollView.
        container = new RelativeLayout(mContext);

        setBackgroundResource(R.drawable.float_btngroup_bgstyle);
        openedImg.setOnClickListener(this);

        closeView = new ImageView(mContext);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if ("left".equals(posi)) {
            closeView.setImageResource(R.drawable.float_botton_left);
            lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            closeView.setImageResource(R.drawable.float_botton_right);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        closeView.setLayoutParams(lp);
        addView(closeView);

        // The close icon collapses everything and shows closeView as a small edge tab; tapping the
        // tab brings the button and close icon back.
        ivClose.setOnClickListener(v -> {
            HideOrShowAll(false);
            closeView.setVisibility(VISIBLE);
            animatorFlag = false;
        });
        closeView.setOnClickListener(v -> {
            HideOrShowAll(true);
            closeView.setVisibility(INVISIBLE);
            animatorFlag = true;
        });
    }


    public void recover() {
        // Slides the view back to the current side over 300 ms, to x 0 on the left or screenWidth
        // minus its own width on the right.
        if (isLeft) {
            animate().setInterpolator(new LinearInterpolator())
                    .setDuration(300)
                    .x(0).start();
        } else {
            animate().setInterpolator(new LinearInterpolator())
                    .setDuration(300)
                    .x(screenWidth - getWidth()).start();
        }
    }

    public void HideOrShowAll(boolean show) {
        if (show) {
            // The strip is only animated when it is expanded (isShow), so a collapsed strip stays
            // at width 0 while the buttons are shown or hidden.
            if (isShow) {
                starAnimator(0, containerMaxWidth);
            }
            ivClose.setVisibility(VISIBLE);
            openedImg.setVisibility(VISIBLE);
        } else {
            if (isShow) {
                starAnimator(containerMaxWidth, 0);
            }
            ivClose.setVisibility(INVISIBLE);
            openedImg.setVisibility(INVISIBLE);
        }
    }

    public void setData(JSONObject jo) {
        try {
            openedImg.setVisibility(VISIBLE);
            ivClose.setVisibility(VISIBLE);
            // Puts the view back to the collapsed state before reading new data, and cancels a
            // running animation so it cannot write a width after the reset.
            closeView.setVisibility(GONE);
            isShow = false;
            if (animator != null) {
                animator.cancel();
            }
            scContainerLp.width = 0;
            scContainer.setLayoutParams(scContainerLp);
            JSONObject pendantObject = jo.optJSONObject("pendant");
            // The pendant object is turned into JSON text by string concatenation and parsed with
            // fastjson into a ComponentItem; the click handlers later pass it along.
            ComponentItem componentItem = com.alibaba.fastjson.JSONObject.parseObject("" + pendantObject, ComponentItem.class);
            this.componentItem = componentItem;
            // A widget value of 20001 selects group mode; any other value selects single mode,
            // including the default 20002 used when the field is missing.
            int widget = pendantObject.optInt("widget", 20002);
            isGroupMode = widget == 20001;
            JSONObject otherField = pendantObject.optJSONObject("other_field");
            String closeUrl = otherField != null ? otherField.optString("un_icon") : "";
            String openUrl = otherField != null ? otherField.optString("on_icon") : "";
            JSONArray element = pendantObject.optJSONArray("element");

            if (isGroupMode) {
                // In group mode un_icon is the collapsed image and on_icon the expanded one.
                setOpenBtnUrl(closeUrl, openUrl);
                addSubject(element);
            } else {
                // Single mode uses only the first element: its icon replaces un_icon as the button
                // image, and it is kept as firstObj for onClick.
                JSONObject sub = element.optJSONObject(0);
                this.firstObj = sub;
                String appid = sub.optString("appid_android", "");
                String iconUrl = sub.optString("icon", "");
                if (!TextUtils.isEmpty(appid)) {
                    String url = sub.optString("url", "");
                    OfflineWebUtil.INSTANCE.addBusinessId(new OfflineWebData(url, appid)); //缓存wap页面
                }
                setOpenBtnUrl(iconUrl, openUrl);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    public void setOpenBtnUrl(String closeUrl, String openUrl) {
        closeStatusUrl = closeUrl;
        openStatusUrl = openUrl;
        if (TextUtils.isEmpty(closeUrl)) {
            return;
        }
        // 本地缓存
        File cache = new File(getContext().getExternalCacheDir(), "ebook");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // The cache name is the MD5 of the URL plus its extension. For example, ".../a.png" gives
        // the hash followed by ".png". The extension is taken from the last path segment only, and
        // is empty when that segment has no '.', the same name DownloadUtil writes.
        String lastSegment = closeUrl.substring(closeUrl.lastIndexOf("/") + 1);
        String fileName = MD5Util.MD5Encode(closeUrl, "UTF-8") + (lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");
        File localFile = new File(cache, fileName);
        // A cached copy is shown with Glide. Otherwise the image loads from the URL and a download
        // starts, so a later call finds the file.
        if (localFile.exists()) {
            Glide.with(getContext()).load(localFile).into(openedImg);
        } else {
            ImageKitKt.loadX(openedImg, closeUrl, 1, 2, false, null);
            DownloadUtil.Companion.downloadFile(closeUrl, getContext());
        }
    }

    public void addSubject(JSONArray subjects) {
        // Both are cleared so calling addSubject again replaces the icons instead of stacking
        // them, and so container can be added to scrollView again without already having a parent.
        container.removeAllViews();
        scrollView.removeAllViews();
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen70);
        int left = mContext.getResources().getDimensionPixelSize(R.dimen.dimen14);
        subjects.length();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < subjects.length(); i++) {
            JSONObject json = subjects.optJSONObject(i);
            ImageView imageView = new ImageView(mContext);
            // Each listener captures its own json entry, while componentItem is read from the
            // field when the tap happens.
            imageView.setOnClickListener(v -> Utility.invokeStaticMethod(ComponentClickClass, "OpenItemComponent", new Object[]{mContext, componentItem, json}, new Class[]{Context.class, ComponentItem.class, JSONObject.class}));
            views.add(imageView);
            ImageKitKt.loadX(imageView,json.optString("icon"),1,2, false, null);
        }
        // Reversed, so the last JSON element gets start margin 0 and the first element ends up
        // furthest from the start.
        Collections.reverse(views);
        int currStartMargin = 0;
        for (int i = 0; i < views.size(); i++) {
            LayoutParams params = new LayoutParams(width, width);
            if (i != 0) {
                // Icons are spaced one slot apart, a slot being icon width w plus gap g, so icon i
                // starts at i*(w+g). After the loop currStartMargin holds the last icon's start,
                // or 0 for zero or one icon.
                currStartMargin = width * i + left * i;
                params.setMarginStart(currStartMargin);
            }
            container.addView(views.get(i), params);
        }
        // The content width is the last start plus one slot, so n icons (n at least 1) give
        // n*(w+g); an empty array still gives one slot.
        scrollView.addView(container, currStartMargin + width + left, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen20);
        // The strip is capped so it fits beside the button. For example, with a 1080 px screen, 20
        // px margins, a 70 px button and 3 slots of 84 px, the width is min(1080-40-70=970, 252) =
        // 252.
        containerMaxWidth = Math.min(Utility.getScreenSize(getContext())[0] - rightMargin * 2 - width, currStartMargin + width + left);
    }

    private void starAnimator(int start, int end) {
        // The old animator is cancelled so two animations never write the strip width at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scContainerLp.width = value;
            Log.e("LYAOEK", value + "");
            scContainer.setLayoutParams(scContainerLp);
        });
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.dimen70);
        int left = mContext.getResources().getDimensionPixelSize(R.dimen.dimen14);
        // Gives 50 ms per whole slot crossed, with integer division dropping any part slot. For
        // example, 420 px with 84 px slots gives 5*50 = 250 ms, while a distance under one slot
        // gives 0 ms and the width jumps at once.
        int time = Math.abs(start - end) / (width + left) * 50;
        animator.setDuration(time);
        animator.start();
    }


    @Override
    public void onClick(View v) {
        // Group mode reacts only to openedImg: it swaps the button image, animates the strip open
        // or shut and flips isShow.
        if (isGroupMode) {
            if (v == openedImg) {
                if (!isShow) {
                    ImageKitKt.loadX(openedImg,openStatusUrl,1,2, false, null);
                    starAnimator(0, containerMaxWidth);
                } else {
                    ImageKitKt.loadX(openedImg,closeStatusUrl,1,2, false, null);

                    starAnimator(containerMaxWidth, 0);
                }
                isShow = !isShow;
            }
        } else {
            // In single mode any click opens the first element and then sends a click report.
            Utility.invokeStaticMethod(ComponentClickClass, "OpenItemComponent", new Object[]{mContext, componentItem, firstObj}, new Class[]{Context.class, ComponentItem.class, JSONObject.class});
            TXReportManager.getInstance().app_jhapp_home_cmd_world24_clk();
        }
    }

    public static boolean haveFloatField(JSONObject jo) {
        // Lets callers check JSON before building the view; it is true only when a pendant object
        // is present.
        return jo != null && jo.optJSONObject("pendant") != null;
    }

    public void clear() {
        // Stops the strip animation, so no further updates change scContainer's layout.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // When the host activity's class name contains the given text, its
            // isCanExecTranslationAnim field is set false on DOWN and MOVE and true again on UP
            // and CANCEL. Reflection errors are printed and ignored, and the event always goes on
            // to super.
            FragmentActivity holderActivity = ViewUtils.searchTintContextHostActivity(getContext());
            if (holderActivity != null) {
                if (holderActivity.getClass().getSimpleName().contains("AppHome21Style")) {
                    Reflect reflect = Reflect.on(holderActivity);
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            reflect.set("isCanExecTranslationAnim", false);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            reflect.set("isCanExecTranslationAnim", false);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            reflect.set("isCanExecTranslationAnim", true);
                            break;
                        case MotionEvent.ACTION_UP:
                            reflect.set("isCanExecTranslationAnim", true);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Group mode uses normal handling. Single mode tracks the drag and returns true to consume
        // events once one is detected; otherwise it defers to super so a tap can still click.
        if (isGroupMode) {
            return super.onTouchEvent(event);
        } else {
            updateView(event);
            return !mIsDrug ? super.onTouchEvent(event) : mIsDrug;
        }
    }

    private void updateView(MotionEvent event) {
        // getX and getY are relative to this view, while setX and setY move it within its parent;
        // the offset from lastX and lastY is added to the view's position.
        float rawX = event.getX();
        float rawY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrug = false;
                lastX = (int) rawX;
                lastY = (int) rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX;
                float dy = rawY - lastY;
                Log.e("mmm--", dy + ",," + dx);
                if (!mIsDrug) {// 用户滑动了多少
                    // Movement under 2 px keeps the gesture a tap. Because this check runs only
                    // while mIsDrug is false, a gesture that reaches 2 px stays a drag until the
                    // next ACTION_DOWN. For example, dx=1 and dy=1 give about 1.41, still a tap,
                    // while dx=3 and dy=0 make a drag.
                    double sqrt = Math.sqrt(dx * dx + dy * dy);
                    if (sqrt < 2) {
                        mIsDrug = false;
                    } else {
                        mIsDrug = true;
                    }
                }
                float currentX = this.getX();
                float currentY = this.getY();
                currentX += dx;
                currentY += dy;

                this.getWidth();
                // Y is held between a top limit and the screen height minus the view height minus
                // a bottom gap; X is not limited here, and the snap on release places it.
                int maxHeight = screenHeight - this.getHeight() - (int) mContext.getResources().getDimension(R.dimen.dimen15);
                // 限制上下滑出屏幕
                if (currentY < (int) mContext.getResources().getDimension(R.dimen.dimen_123dp)) {
                    currentY = (int) mContext.getResources().getDimension(R.dimen.dimen_123dp);
                } else if (currentY > maxHeight) {
                    currentY = maxHeight;
                }
                this.setX(currentX);
                this.setY(currentY);
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag snaps, so a tap leaves the view in place. The side depends on the
                // finger's raw screen X against half the screen width. The children are
                // re-anchored to that side, and the view slides over 300 ms to x 0 or to
                // screenWidth minus its width, as recover does.
                if (mIsDrug) {
                    // 说明用户在拖动 判断悬浮框在左还是在右，实际位置取决于悬浮框取什么值
                    float centerX = screenWidth / 2;
                    int iconMarginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.dimen13);
                    int rightMarginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.dimen20);
                    mContext.getResources().getDimensionPixelSize(R.dimen.dimen70);
                    if (event.getRawX() <= centerX) {
                        isLeft = true;
                        closeView.setImageResource(R.drawable.float_botton_left);

                        layoutParamsClose.leftMargin = iconMarginHorizontal;
                        layoutParamsClose.gravity = Gravity.START;
                        layoutParamsOpen.gravity = Gravity.START;
                        layoutParamsOpen.leftMargin = rightMarginHorizontal;

                        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        closeView.setLayoutParams(lp);

                        ivClose.setLayoutParams(layoutParamsClose);
                        openedImg.setLayoutParams(layoutParamsOpen);
                        animate().setInterpolator(new LinearInterpolator())
                                .setDuration(300)
                                .x(0).start();
                    } else {
                        isLeft = false;
                        closeView.setImageResource(R.drawable.float_botton_right);

                        layoutParamsClose.rightMargin = iconMarginHorizontal;
                        layoutParamsClose.gravity = Gravity.END;
                        layoutParamsOpen.gravity = Gravity.END;
                        layoutParamsOpen.rightMargin = rightMarginHorizontal;
                        int x = screenWidth - this.getWidth();

                        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        closeView.setLayoutParams(lp);

                        ivClose.setLayoutParams(layoutParamsClose);
                        openedImg.setLayoutParams(layoutParamsOpen);

                        animate().setInterpolator(new LinearInterpolator())
                                .setDuration(300)
                                .x(x).start();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // updateView runs here as well, so drags that start on a child such as openedImg are
        // tracked. Once a drag is detected, returning true takes the rest of the gesture from the
        // child, which then does not fire a click.
        if (isGroupMode) {
            return super.onInterceptTouchEvent(event);
        } else {
            updateView(event);
            return !mIsDrug ? super.onInterceptTouchEvent(event) : mIsDrug;
        }
    }
}
