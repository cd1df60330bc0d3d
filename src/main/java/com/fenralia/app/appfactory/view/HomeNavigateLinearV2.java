/*
 * Renders one tab of a bottom navigation bar as a vertical LinearLayout holding two stacked items:
 * the tab's icon-and-title item, and a second icon item that stays hidden unless the module's
 * navigation config enables it. initByModule sizes the items, sets title colours and bundled icons
 * keyed on the selected state, then starts two remote icon loads whose callbacks meet in
 * buildStateDrawable. A parent group reports the checked id through onCheckedChanged, which
 * animates the content scroll with a Scroller and then calls setChecked. setChecked mirrors the
 * state into setSelected, so every state-list colour and drawable follows it, and then notifies
 * both listeners. Clicks go through performClick to toggle, where tapping the already-checked tab
 * reports onDoubleClick instead. In big-icon mode onDraw paints a tinted circle band and a
 * rectangle behind the items.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.ModuleItem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Nav2ParserKt;

public class HomeNavigateLinearV2 extends LinearLayout implements ICustomRadioButton {
    private ModuleItem moduleItem;
    private TextView tvTitle;
    private ImageView imageCommonTop;
    private ImageView imageCommonBottom;
    private View commonTopItemContainer;
    private View commonBottomItemContainer;
    /**
     * Current checked state; it starts false and changes only through setChecked, which ignores
     * calls that repeat it.
     */
    private boolean isChecked;
    /**
     * Set when the pressed-icon request finishes, whether it loads or fails; buildStateDrawable
     * waits until both this flag and unCheckImageLoad are true.
     */
    boolean checkImageLoad = false;
    boolean unCheckImageLoad = false;
    long firstPressTime = 0;

    @Override
    public void onCheckedChanged(ViewGroup group, int id) {
        // Called for every button in the group with the newly checked id, so it runs on the tab
        // gaining the check and on the tabs losing it. The gaining tab stores its scroll offset
        // and animates back to the origin; any other tab animates to its stored offset and clears
        // it.
        boolean isCurrent = (id == this.getId());
        if (isCurrent) {
            //记录滚动位置（当前导航位置）
            lastX = getScrollX();
            lastY = getScrollY();
            smoothScrollTo(0, 0);//回滚到0,0
        } else {
            //滚回记录的位置
            smoothScrollTo(lastX, lastY);
            //重置滚动位置记录
            lastX = lastY = 0;
        }

        // Runs after the scroll has started; setChecked ignores a repeat of the current state, so
        // a group re-sending the same id only restarts the scroll.
        setChecked(isCurrent);
    }

    /**
     * Scroll offset recorded when this tab became the checked one, used when it loses the check
     * and then reset to 0.
     */
    private int lastX;
    private int lastY;

    /**
     * Second listener slot, notified after mOnCheckedChangeListener on each state change; it never
     * receives onDoubleClick, which toggle sends only to mOnCheckedChangeListener.
     */
    private ICustomRadioButton.OnCheckedChangeListener mOnCheckedChangeWidgetListener;//监听器
    private ICustomRadioButton.OnCheckedChangeListener mOnCheckedChangeListener;//监听器

    /**
     * 小组件添加改变监听
     *
     * @param listener 复选监听器
     */
    @Override
    public void setOnCheckedChangeWidgetListener(ICustomRadioButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    public void setOnCheckedChangeListener(ICustomRadioButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }


    public HomeNavigateLinearV2(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);//设置为垂直方向
        // The Scroller must exist before any smoothScrollTo or computeScroll call, since both
        // dereference it.
        mScroller = new Scroller(context);
        initView();

    }

    private void initView() {
        // Inflates with attachToRoot true, so the children looked up below are descendants of this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.home_nav_common_bottom_item, this, true);
        imageCommonTop = findViewById(R.id.image_nav_common_top);
        imageCommonBottom = findViewById(R.id.image_nav_bottom_common_bottom);
        tvTitle = findViewById(R.id.tv_nav_common_title);
        commonTopItemContainer = findViewById(R.id.linear_common_item);
        commonBottomItemContainer = findViewById(R.id.frame_bottom_common_item);
        // Makes taps reach performClick and, through it, toggle.
        setClickable(true);
        // A ViewGroup skips onDraw by default; clearing the flag lets onDraw paint the big-icon
        // background.
        setWillNotDraw(false);
    }


    private Drawable imageCommonTopDrawable;
    private Drawable imageCommonTopUnCheckDrawable;

    /**
     * Call this only after the view has layout params, for example after it is added to a parent,
     * because this.getLayoutParams() is dereferenced directly. The child layout-param casts also
     * require both containers to sit in a LinearLayout. The index i picks the bundled icon set: 0
     * to 3 each have their own set, and any other value uses the last one.
     */
    public void initByModule(int i, ModuleItem moduleItem, boolean showTitle) {
        this.moduleItem = moduleItem;
        // Big-icon mode makes both item containers and this view 65dp tall and sets both icons to
        // 43dp squares. Otherwise only this view's height is set, to 49dp. onDraw draws the circle
        // background only in big-icon mode.
        if (moduleItem.isBigIco) {
            LinearLayout.LayoutParams lp = (LayoutParams) commonTopItemContainer.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.dimen_65dp);
            commonTopItemContainer.setLayoutParams(lp);

            LinearLayout.LayoutParams lpImg = (LayoutParams) imageCommonTop.getLayoutParams();
            lpImg.width = getResources().getDimensionPixelSize(R.dimen.dimen43);
            lpImg.height = getResources().getDimensionPixelSize(R.dimen.dimen43);
            lpImg.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen2);
            imageCommonTop.setLayoutParams(lpImg);

            LinearLayout.LayoutParams lpBottom = (LayoutParams) commonBottomItemContainer.getLayoutParams();
            lpBottom.height = getResources().getDimensionPixelSize(R.dimen.dimen_65dp);
            commonBottomItemContainer.setLayoutParams(lpBottom);

            LinearLayout.LayoutParams lpImgBottom = (LayoutParams) imageCommonBottom.getLayoutParams();
            lpImgBottom.width = getResources().getDimensionPixelSize(R.dimen.dimen43);
            lpImgBottom.height = getResources().getDimensionPixelSize(R.dimen.dimen43);
            lpImgBottom.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen5);
            imageCommonBottom.setLayoutParams(lpImgBottom);


            LinearLayout.LayoutParams tvLp = (LayoutParams) tvTitle.getLayoutParams();
            tvLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen2);
            tvTitle.setLayoutParams(tvLp);

            ViewGroup.LayoutParams lp2 = this.getLayoutParams();
            lp2.height = getResources().getDimensionPixelSize(R.dimen.dimen_65dp);
            this.setLayoutParams(lp2);
        } else {
            ViewGroup.LayoutParams lp2 = this.getLayoutParams();
            lp2.height = getResources().getDimensionPixelSize(R.dimen.dimen49);
            this.setLayoutParams(lp2);
        }

        if (showTitle) {//是否展示导航标题
            tvTitle.setText(moduleItem.name);

            // Both title colours come from the module's navigation config when it is present.
            // Without one, the unselected colour comes from a colour resource and the selected
            // colour is the app's main colour.
            int normalColor ;
            if (moduleItem.navigate != null) {
                normalColor = Nav2ParserKt.parseUnSelectedTxtColor(moduleItem.navigate,getContext());
            }else {
                normalColor = getResources().getColor(R.color.home_bottom_label_color);
            }

            int selectedColor ;
            if (moduleItem.navigate != null) {
                selectedColor = Nav2ParserKt.parseSelectedTxtColor(moduleItem.navigate,getContext());
            }else {
                selectedColor = AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getMainColor();//用应用的主体色显示选中颜色
            }

            //注意第1个元素顺序为选中的情况，第2个元素顺序为未选中时的情况
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected}
            }, new int[]{selectedColor, normalColor});
            // The text colour follows the selected state set by setChecked, so no colour update is
            // needed on each check change.
            tvTitle.setTextColor(colorStateList);

        } else {
            // Without a title, both containers centre their icons and the icons' top margins are
            // cleared, overriding the margins set above in big-icon mode.
            tvTitle.setVisibility(View.GONE);
            ((LinearLayout) commonTopItemContainer).setGravity(Gravity.CENTER);
            //然后需要居中
            LinearLayout.LayoutParams lpImg = (LayoutParams) imageCommonTop.getLayoutParams();
            lpImg.topMargin = 0;
            imageCommonTop.setLayoutParams(lpImg);

            ((LinearLayout) commonBottomItemContainer).setGravity(Gravity.CENTER);
            //然后需要居中
            LinearLayout.LayoutParams lpImgBottom = (LayoutParams) imageCommonBottom.getLayoutParams();
            lpImgBottom.topMargin = 0;
            imageCommonBottom.setLayoutParams(lpImgBottom);
        }

        // The second item stays visible only when a navigation config exists and its
        // getIs_back_top() returns true; in every other case it is GONE.
        if (moduleItem.navigate == null || !moduleItem.navigate.getIs_back_top()){
            commonBottomItemContainer.setVisibility(View.GONE);
        }

        // Bundled fallback icons shown until the remote icons arrive. One StateListDrawable
        // instance goes to both image views, and the bottom one is replaced again further down
        // when a navigation config exists.
        switch (i) {
            case 0:
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, getContext().getDrawable(R.drawable.home_icon_selected));
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, getContext().getDrawable(R.drawable.home_icon_normal));
                imageCommonTop.setImageDrawable(stateListDrawable);
                imageCommonBottom.setImageDrawable(stateListDrawable);
                break;
            case 1:
                StateListDrawable stateListDrawable2 = new StateListDrawable();
                stateListDrawable2.addState(new int[]{android.R.attr.state_selected}, getContext().getDrawable(R.drawable.video_icon_selected));
                stateListDrawable2.addState(new int[]{-android.R.attr.state_selected}, getContext().getDrawable(R.drawable.video_icon_normal));
                imageCommonTop.setImageDrawable(stateListDrawable2);
                imageCommonBottom.setImageDrawable(stateListDrawable2);
                break;
            case 2:
                StateListDrawable stateListDrawable3 = new StateListDrawable();
                stateListDrawable3.addState(new int[]{android.R.attr.state_selected}, getContext().getDrawable(R.drawable.msg_icon_selected));
                stateListDrawable3.addState(new int[]{-android.R.attr.state_selected}, getContext().getDrawable(R.drawable.msg_icon_normal));
                imageCommonTop.setImageDrawable(stateListDrawable3);
                imageCommonBottom.setImageDrawable(stateListDrawable3);
                break;
            case 3:
                StateListDrawable stateListDrawable4 = new StateListDrawable();
                stateListDrawable4.addState(new int[]{android.R.attr.state_selected}, getContext().getDrawable(R.drawable.find_icon_selected));
                stateListDrawable4.addState(new int[]{-android.R.attr.state_selected}, getContext().getDrawable(R.drawable.find_icon_normal));
                imageCommonTop.setImageDrawable(stateListDrawable4);
                imageCommonBottom.setImageDrawable(stateListDrawable4);
                break;
            default:
                StateListDrawable stateListDrawable5 = new StateListDrawable();
                stateListDrawable5.addState(new int[]{android.R.attr.state_selected}, getContext().getDrawable(R.drawable.my_icon_selected));
                stateListDrawable5.addState(new int[]{-android.R.attr.state_selected}, getContext().getDrawable(R.drawable.my_icon_normal));
                imageCommonTop.setImageDrawable(stateListDrawable5);
                imageCommonBottom.setImageDrawable(stateListDrawable5);
                break;
        }


        // Pressed-state remote icon. Each callback marks the request finished on success or
        // failure and then calls buildStateDrawable. Returning false leaves Glide to deliver the
        // result to the request's target as usual.
        FunKt.otherLoad(getContext(), moduleItem.getImgPressUrl(), new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                checkImageLoad = true;
                buildStateDrawable();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageCommonTopDrawable = resource;

                checkImageLoad = true;
                buildStateDrawable();

                return false;
            }
        });
        // Normal-state remote icon, handled the same way; the order in which the two requests
        // finish does not matter because buildStateDrawable waits for both flags.
        FunKt.otherLoad(getContext(), moduleItem.getImgNormalUrl(), new RequestListener<Drawable>() {


            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                unCheckImageLoad = true;
                buildStateDrawable();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageCommonTopUnCheckDrawable = resource;
                unCheckImageLoad = true;
                buildStateDrawable();
                return false;
            }

        });

        // Replaces the bundled icon on the bottom image with the config's back-top icon.
        if (moduleItem.navigate != null) {
            FunKt.load(imageCommonBottom,moduleItem.navigate.getBack_top_icon());
        }
    }

    /**
     * Runs from each request callback and does nothing until both requests have finished. If
     * neither remote icon loaded, the bundled icons from initByModule stay. If only one loaded, it
     * fills both states; for example, if the pressed icon fails and the normal one loads, the
     * normal drawable shows whether selected or not.
     */
    private void buildStateDrawable() {
        if (!unCheckImageLoad || !checkImageLoad)
            return;

        if (imageCommonTopUnCheckDrawable != null || imageCommonTopDrawable != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            if (imageCommonTopUnCheckDrawable == null) {
                imageCommonTopUnCheckDrawable = imageCommonTopDrawable;
            }
            if (imageCommonTopDrawable == null) {
                imageCommonTopDrawable = imageCommonTopUnCheckDrawable;
            }


            // A pressed-state GIF is limited to one loop and restarted, so the selected icon plays
            // once; setChecked repeats this each time the tab becomes checked.
            if (imageCommonTopDrawable instanceof GifDrawable) {
                ((GifDrawable) imageCommonTopDrawable).setLoopCount(1);
                if (((GifDrawable) imageCommonTopDrawable).isRunning()) {
                    ((GifDrawable) imageCommonTopDrawable).stop();
                }
                ((GifDrawable) imageCommonTopDrawable).startFromFirstFrame();
            }


            // A normal-state GIF is started and runs with its own loop count.
            if (imageCommonTopUnCheckDrawable instanceof GifDrawable) {
                ((GifDrawable) imageCommonTopUnCheckDrawable).start();
            }


            // The selected entry is added first because StateListDrawable uses the first entry
            // whose state spec matches.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, imageCommonTopDrawable);
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, imageCommonTopUnCheckDrawable);
            imageCommonTop.setImageDrawable(stateListDrawable);

        }
    }

    @Override
    public void setChecked(boolean checked) {
        try {
            // Only a real change is acted on, so listeners never hear repeats. Both listeners run
            // before the GIF replay. An exception from a listener or a GIF call is caught and
            // printed, and isChecked and the selected state keep their new value.
            if (checked != isChecked) {
                isChecked = checked;
                setSelected(isChecked);

                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
                }

                if (mOnCheckedChangeWidgetListener != null) {
                    mOnCheckedChangeWidgetListener.onCheckedChanged(this, isChecked);
                }

                if (isChecked && imageCommonTopDrawable instanceof GifDrawable) {
                    if (((GifDrawable) imageCommonTopDrawable).isRunning()) {
                        ((GifDrawable) imageCommonTopDrawable).stop();
                    }
                    ((GifDrawable) imageCommonTopDrawable).setLoopCount(1);
                    ((GifDrawable) imageCommonTopDrawable).startFromFirstFrame();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // A click that NoDoubleClickUtils flags as a repeat is dropped entirely. An unchecked tab
        // becomes checked; a checked tab stays checked and reports onDoubleClick instead, so
        // toggle never unchecks.
        if(NoDoubleClickUtils.isDoubleClick()) return;//防止频繁点击
        if (!isChecked()) {
            setChecked(true);
        } else {
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onDoubleClick();
            }
        }
    }

    @Override
    public boolean performClick() {
        // toggle runs before super.performClick, so the new state is already set when any
        // OnClickListener runs. View.performClick plays the click sound only when an
        // OnClickListener handled the click, so the sound is played here for the unhandled case.
        toggle();
        boolean handle = super.performClick();
        if (!handle) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handle;
    }


    /**
     * 抽离使View有渐变过度效果移动的函数
     *
     * @param x  导航移动的横坐标
     * @param y  导航移动的纵坐标
     * @param ms 导航移动过度动画的时间
     */
    public void smoothScrollTo(int x, int y, int ms) {
        // The animation starts at the current offset and moves by the difference, so the content
        // never jumps. For example, scrollY 130 and target y 0 give dy = -130 over ms. A running
        // animation is aborted first so the new one starts from the present position.
        int scrollX = getScrollX();
        int dx = x - scrollX;
        int scrollY = getScrollY();
        int dy = y - scrollY;
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(scrollX, scrollY, dx, dy, ms);//调用startScroll后，mScroller.computeScrollOffset()时间里面将返回true
        invalidate();//要求重新绘制，同时会触发computeScroll
    }

    /**
     * 以500毫秒调用{@link #smoothScrollTo(int, int, int)}
     *
     * @param x
     * @param y
     */
    public void smoothScrollTo(int x, int y) {
        int ms = 500;
        smoothScrollTo(x, y, ms);
    }


    /**
     * Holds the scroll animation; computeScroll reads its position on each frame.
     */
    private Scroller mScroller;

    @Override
    public void computeScroll() {
        // Called while drawing. While the animation runs, it applies the next offset and requests
        // another frame; once computeScrollOffset returns false, it stops requesting frames.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        tvTitle.setTypeface(typeface);
    }

    /**
     * One paint reused on every draw; drawCircleTitleBg resets its colour and style each time.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before super.onDraw, and the ViewGroup draws its children
        // after onDraw, so the items appear on top of it.
        if(moduleItem != null && moduleItem.isBigIco) {
            drawCircleTitleBg(canvas, circleTitleBgColor);//绘制背景
        }

        super.onDraw(canvas);
    }

    /**
     * 绘制 凹圆的标题 的 背景图案
     *
     * @param canvas 画布畫筆
     * @param color  背景色值不带透明度，有透明度的话，设置整个View的透明度（setAlpha()）也会影响到Text的透明变化
     */
    private void drawCircleTitleBg(Canvas canvas, int color) {
        paint.setAntiAlias(true);//设置抗锯齿

        // The paint only fills the rectangle below the circle band. bottomTransparent, true by
        // default, makes that rectangle invisible, while the circle bitmap is still tinted with
        // color.
        if(bottomTransparent){
            paint.setColor(Color.TRANSPARENT);
        } else {
            paint.setColor(color);//设置画笔颜色
        }
        paint.setStyle(Paint.Style.FILL); //设置样式，填充
        final int height = getHeight(), width = getWidth();
        int l = getScrollX(), t = getScrollY();
        // The canvas arrives shifted by the view's scroll, so translating by the scroll offset and
        // back keeps the background fixed to the view bounds while the items scroll past.
        if (l == 0 && t == 0) {
            drawCircleTitleBg(canvas, color, height, width);
        } else {
            canvas.translate(l, t);//滚动后是相对于View内容的
            drawCircleTitleBg(canvas, color, height, width);
            canvas.translate(-l, -t);
        }
    }

    /**
     * Draws the top_circle_bg bitmap in a full-width band that runs from the dime_0_5 offset down
     * to dist, placed at the bottom centre of that band. It then fills from dist to the full
     * height; for example, a height of 200px with dist 40px gives a 160px-tall rectangle. The cast
     * requires the resource to be a BitmapDrawable.
     */
    private void drawCircleTitleBg(Canvas canvas, int color, int height, int width) {
        canvas.save();
        int dist = getResources().getDimensionPixelSize(R.dimen.dimen16);

        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.top_circle_bg);
        if (d == null) {
            return;
        }
        // mutate gives this drawable its own state, so the tint and bounds set below do not carry
        // over to other users of the same resource.
        d = d.mutate();
        BitmapDrawable bd = (BitmapDrawable) d;
        Drawable t = DrawableCompat.wrap(bd);
        DrawableCompat.setTint(t.mutate(), color);
        //========画背景小圆圈=============
        Rect r = new Rect(0, getResources().getDimensionPixelSize(R.dimen.dime_0_5), width, dist);
        bd.setBounds(r);//定制填充区域
        bd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);//水平居中,底部（对齐）
        bd.draw(canvas);

        canvas.drawRect(0, dist, width, height, paint);//从dist开始的矩形背景

        canvas.restore();//恢复之前保存的状态
    }

    /**
     * @param color              设置凹圆背景色
     * @param bottomTransparent: 底部矩形背景是否透明
     */
    public void setCircleTitleBgColor(int color, boolean bottomTransparent) {
        // The values only show in big-icon mode, since onDraw draws this background nowhere else;
        // invalidate repaints with them.
        this.circleTitleBgColor = color;
        this.bottomTransparent = bottomTransparent;
        invalidate();
    }

    /**
     * Defaults are a white circle and a transparent rectangle until setCircleTitleBgColor is
     * called.
     */
    private int circleTitleBgColor = Color.WHITE;
    private boolean bottomTransparent = true;
}
