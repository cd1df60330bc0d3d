/*
 * Lays out and manages the option views of one interactive event component over a video. The
 * constructor copies options and sizes from a VideoComponentInfo snapshot and fits the video's
 * aspect ratio into the parent. The first onTick asks the subclass to add option views tagged
 * through buildOptionTag, and later ticks track whether every option accepts input. onMeasure
 * rescales and repositions those tagged views when the parent size changes. Focus moves between
 * children in child order, with wrap-around decided by an optional BaseListener, and the overlap
 * and containment helpers match a rectangle against option bounds.
 */
package com.renvatro.nativeivview.event;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.BoundsRect;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.component.BaseEventView;

import java.util.List;

/**
 * 显示事件组件的选项，并处理相关事件
 */

public abstract class EventComponentView extends FrameLayout{
    protected Context context;
    protected ComponentHolder2 holder;
    protected List<Numval> options;
    protected String tag = getClass().getSimpleName();
    protected VideoProtocolInfo.EventComponent eventComponent;
    protected float parentWidth, parentHeight;
    protected float videoWidth, videoHeight;
    /**
     * Both are set only by onTick: initialized once option views have been added, complete once
     * every option view accepts input.
     */
    private boolean initialized, complete;
    /**
     * Fraction of a rectangle's own width and height that must fall inside the other rectangle for
     * indexOfOverlappingOption to report a match.
     */
    private float overlapRatio = 0.5f;
    protected int defaultComponentId = 10000;
    protected int secondaryId = 10001;
    private BaseListener baseListener;
    /**
     * The constructor overwrites this default with the snapshot's visible flag.
     */
    protected boolean focusEnabled = true;

    /**
     * Optional policy set through setBaseListener; with none set, options count as neither
     * focusable nor clickable and the focus resource is 0.
     */
    public interface BaseListener {
        /**
         * 判断选项是否可选中
         */
        boolean canFocusOption(String optionId);

        /**
         * 判断是否可点击选项
         */
        boolean canClickOption(String optionId);

        int getFocusResource();
    }

    /**
     * videoWidth and videoHeight, read from the snapshot's left and top fields, must be set before
     * scaleOptions divides by them. onComponentChanged runs inside the constructor, so a subclass
     * override executes before that subclass's own field initializers.
     */
    public EventComponentView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentSnapshot) {
        super(context);
        this.context = context;
        this.eventComponent = componentSnapshot.eventComponent;
        this.options = componentSnapshot.numvals;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.videoWidth = componentSnapshot.left;
        this.videoHeight = componentSnapshot.top;
        this.focusEnabled = componentSnapshot.visible;
        this.holder = componentSnapshot.eventType;
        scaleOptions(parentWidth, parentHeight);
        onComponentChanged(eventComponent);
    }

    /**
     * 判断层组件是否完成布局，即所有的层组件都有焦点或触摸事件
     *
     * @param container 存有所有组件的容器
     * @return 是否完成布局
     */
    private boolean allOptionsReachable(FrameLayout container) {
        // Looser than allOptionsFocusable: a BaseEventView child passes if it is either enabled
        // for input or triggerable, other children are ignored, and a null or empty container
        // counts as complete.
        boolean completed = true;
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);
                if (view instanceof BaseEventView) {
                    BaseEventView componentView = (BaseEventView) view;
                    if (!componentView.isEnabledForInput() && !componentView.isTriggerable()) {
                        completed = false;
                    }
                }
            }
        }

        return completed;
    }

    /*
     * 判断组件能否聚焦
     * */
    private boolean canFocusOption(String optionId) {
        return baseListener != null && baseListener.canFocusOption(optionId);
    }

    /**
     * 判断层组件是否可以聚焦，即是否所有选项都可交互
     *
     * @param container 存有所有组件的容器
     * @return 是否可聚焦
     */
    private boolean allOptionsFocusable(FrameLayout container) {
        // Stops at the first BaseEventView child not enabled for input; a null or empty container
        // yields true.
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = container.getChildAt(i);
                if (view instanceof BaseEventView) {
                    BaseEventView componentView = (BaseEventView) view;
                    if (!componentView.isEnabledForInput()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean canClickOption(String optionId) {
        return baseListener != null && baseListener.canClickOption(optionId);
    }

    /*
     * 查找与给定区域重叠的Rect的位置
     * */
    protected int indexOfOverlappingOption(List<BoundsRect> rects, BoundsRect input) {
        // Returns the first index whose rect overlaps input by at least overlapRatio of either
        // rectangle's size on both axes, or -1 for null arguments or no match.
        if (rects != null && input != null) {
            for (int i = 0; i < rects.size(); i++) {
                BoundsRect r = rects.get(i);
                float currX1 = input.left;
                float currX2 = input.left + input.width;
                float currY1 = input.top;
                float currY2 = input.top + input.height;
                float currW = input.width;
                float currH = input.height;
                float x1 = r.left;
                float x2 = r.left + r.width;
                float y1 = r.top;
                float y2 = r.top + r.height;
                float w = r.width;
                float h = r.height;
                boolean overlapped = false;
                // With overlapRatio 0.5, input left 0 and width 100 gives a right edge of 100. A
                // rect at left 40, width 100 matches on x because 100 lies in 90..140. A rect at
                // left 60 does not, because 100 is below 110.
                if ((currX2 >= x1 + overlapRatio * currW && currX2 <= x2) || (currX1 >= x1 && currX1 <= x2 - overlapRatio * currW)) {
                    if ((currY2 >= y1 + overlapRatio * currH && currY2 <= y2) || (currY1 >= y1 && currY1 <= y2 - overlapRatio * currH)) {
                        // 给定区域与被遍历的区域在两个方向上都按比例重叠
                        overlapped = true;
                    }
                }

                // Same test with the roles swapped, measured by the rect's size, so a small rect
                // lying mostly inside a large input also matches.
                if (!overlapped && ((x2 >= currX1 + overlapRatio * w && x2 <= currX2) || (x1 >= currX1 && x1 <= currX2 - overlapRatio * w))) {
                    if ((y2 >= currY1 + overlapRatio * h && y2 <= currY2) || (y1 >= currY1 && y1 <= currY2 - overlapRatio * h)) {
                        // 被遍历的区域与给定区域在两个方向上都按比例重叠
                        overlapped = true;
                    }
                }

                if (overlapped) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 构建OptionView的Tag标记
     */
    protected String buildOptionTag(VideoProtocolInfo.EventOption option) {
        // addOptionViews sets this tag and resetOptions finds views by it, so both must build it
        // here; without an eventComponent every tag is empty.
        return eventComponent == null ? "" :  "TAG_DEFAULT_OPTION" + option.option_id;
    }

    public void resetOptions() {
        if (eventComponent != null && eventComponent.options != null && !eventComponent.options.isEmpty()) {
            for (VideoProtocolInfo.EventOption option : eventComponent.options) {
                // Sizes are truncated to whole pixels; options with no tagged view, such as hidden
                // ones never added, are skipped.
                int optionW = (int) option.getWidth();
                int optionH = (int) option.getHeight();
                int left = (int) option.getLeft();
                int top = (int) option.getTop();
                LogUtils.d(tag, "resetOption-----width=" + optionW + "---height=" + optionH + "---left=" + left + "---top=" + top);

                View view = findViewWithTag(buildOptionTag(option));
                if(view != null) {
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    layoutParams.width = optionW;
                    layoutParams.height = optionH;
                    view.setLayoutParams(layoutParams);

                    // setX and setY give an absolute position inside this layout, whatever margins
                    // the view was first added with.
                    view.setX(left);
                    view.setY(top);
                }
            }
        }
    }

    /*
     * scaleOptions: 按照缩放比例进行缩放
     * parentW, parentH: 跟随父容器的大小进行缩放
     * */
    protected void scaleOptions(float parentW, float parentH) {
        if (eventComponent == null || eventComponent.options == null || eventComponent.options.isEmpty()) {
            return;
        }

        float scaledW = 0;
        float scaledH = 0;
        // Keeps the video's aspect ratio: a relatively wider video fills the parent's width, a
        // taller one its height. A 1920x1080 video in a 1000x1000 parent gives 1.78 >= 1, so the
        // fitted size is 1000 by 562.5. Float arithmetic means a zero size yields Infinity or NaN
        // instead of an exception.
        if (videoWidth / videoHeight >= parentW / parentH) {
            scaledW = parentW;
            scaledH = parentW / videoWidth * videoHeight;
        } else {
            scaledW = parentH / videoHeight * videoWidth;
            scaledH = parentH;
        }

        for (VideoProtocolInfo.EventOption option : eventComponent.options) {
            // The option objects held by eventComponent are updated in place with both the
            // container size and the fitted video size.
            option.containerWidth = parentW;
            option.containerHeight = parentH;
            option.videoWidth = scaledW;
            option.videoHeight = scaledH;
        }
    }

    /**
     * Empty hook, called once at the end of the constructor.
     */
    protected void onComponentChanged(VideoProtocolInfo.EventComponent componentInfo) {

    }

    protected abstract void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean forward, long duration);

    public void handleEvent(EventResult result, boolean forward, long duration) {
        dispatchEvent(eventComponent, result, forward, duration);
    }

    protected abstract void onBind();

    /**
     * The first call adds the option views, applies the strict every-option-enabled check and
     * returns true to report a changed view tree. Later calls, until complete, re-check with the
     * enabled-or-triggerable test and return false.
     */
    public boolean onTick(long duration) {
        boolean dataChanged = false;
        if (!initialized) {
            initialized = true;
            addOptionViews(eventComponent);
            complete = allOptionsFocusable(this);
            dataChanged = true;
        } else if (!complete) {
            // 检查组件是否完成初始化
            complete = allOptionsReachable(this);
        }
        return dataChanged;
    }

    protected abstract void addOptionViews(VideoProtocolInfo.EventComponent component);

    /**
     * Returns the first index whose rect fully contains input, edges inclusive, or -1. Input at
     * 10,10 sized 20x20 lies in a rect at 0,0 sized 30x30, since its right and bottom edges, 30,
     * equal the rect's.
     */
    protected int indexOfContainingOption(List<BoundsRect> rects, BoundsRect input) {
        if (rects == null || input == null) {
            return -1;
        }

        float currX = input.left;
        float currY = input.top;
        float currR = input.left + input.width;
        float currB = input.top + input.height;

        for (int i = 0; i < rects.size(); i++) {
            BoundsRect r = rects.get(i);
            float rectX = r.left;
            float rectY = r.top;
            float rectR = r.left + r.width;
            float rectB = r.top + r.height;
            if (currX >= rectX && currY >= rectY && currR <= rectR && currB <= rectB) {
                // 当前选择的选项处于被遍历的选项内部
                return i;
            }
        }

        return -1;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Returns a new array: element 0 is always true, element 1 is true when any direct child holds
     * focus. Calling it also clears the move flag on every option.
     */
    public boolean[] getFocusState() {
        boolean[] focusState = new boolean[2];
        focusState[0] = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).hasFocus()) {
                focusState[1] = true;
                break;
            }
        }

        // 清除选项的移动状态
        if (eventComponent != null && eventComponent.options != null && !eventComponent.options.isEmpty()) {
            for (VideoProtocolInfo.EventOption option : eventComponent.options) {
                option.move = false;
            }
        }

        return focusState;
    }

    public boolean hasFocusableChild() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.hasFocusable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Focuses the first child in index order that can take focus, as focusLastChild does from the
     * end; both return false and change nothing when none can.
     */
    public boolean focusFirstChild() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.hasFocusable()) {
                child.requestFocus();
                return true;
            }
        }

        return false;
    }

    public boolean focusLastChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.hasFocusable()) {
                child.requestFocus();
                return true;
            }
        }

        return false;
    }

    protected int getFocusResource() {
        return baseListener == null ? 0 : baseListener.getFocusResource();
    }

    public void refreshOptions() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof BaseEventView) {
                ((BaseEventView) view).reset();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Options are rescaled and moved only when the measured size differs from the stored
        // parent size, not on every measure pass.
        float parentW = MeasureSpec.getSize(widthMeasureSpec);
        float parentH = MeasureSpec.getSize(heightMeasureSpec);
        if (parentW != this.parentWidth || this.parentHeight != parentH) {
            LogUtils.d(tag, "onMeasure---parentWidth=" + parentWidth + "--parentHeight=" + parentHeight + "--width=" + parentW + "--height=" + parentH);
            this.parentWidth = parentW;
            this.parentHeight = parentH;
            scaleOptions(parentW, parentH);
            resetOptions();
        }
    }

    public void setBaseListener(BaseListener listener) {
        this.baseListener = listener;
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    /*
     * 设置上一个选项获取焦点
     * */
    protected void setLastOptionFocus(String eventId) {
        // Walks children from last to first; after passing the child tagged eventId, the next
        // focusable child gets focus. eventId must be non-null and child tags are read as strings.
        int count = getChildCount();
        boolean handled = false;
        boolean focusable = false;
        for (int i = count - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (focusable && view.hasFocusable()) {
                handled = true;
                view.requestFocus();
                break;
            } else if (eventId.equals((String) view.getTag())) {
                focusable = true;
            }
        }

        // If no earlier child took focus, for example because eventId is on the first child or
        // matches no tag, focus wraps to the last focusable child unless canClickOption accepts
        // the component's event_id. eventComponent must be non-null here.
        if (!handled && !canClickOption(eventComponent.event_id)) {
            focusLastChild();
        }

    }

    /*
     * 设置下一个选项获取焦点
     * */
    protected void setNextOptionFocus(String eventId) {
        // Forward counterpart of setLastOptionFocus, in child index order.
        int count = getChildCount();
        boolean handled = false;
        boolean focused = false;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (focused && view.hasFocusable()) {
                handled = true;
                view.requestFocus();
                break;
            } else if (eventId.equals((String) view.getTag())) {
                focused = true;
            }
        }

        // Without a handled move, focus wraps to the first focusable child unless canFocusOption
        // accepts the component's event_id.
        if (!handled && !canFocusOption(eventComponent.event_id)) {
            focusFirstChild();
        }
    }

    /**
     * Only BaseEventView children are updated.
     */
    public void setOptionViewClickable(boolean clickable) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof BaseEventView) {
                ((BaseEventView) view).setViewClickable(clickable);
            }
        }
    }
}
