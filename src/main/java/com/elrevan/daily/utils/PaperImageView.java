/*
 * Shows a remote image scaled to fit a given box and turns polygon regions, given in percent of
 * the view's size, into tappable areas. setViewWidth supplies the box, setImageUrl loads the image
 * through Glide and resizes the view, and setOriginalAreas supplies the regions. Every measure
 * pass then rescales the regions to pixels, keeping points for hit testing and a path for drawing.
 * A touch that starts inside a region and ends within touch slop reports that region's source
 * XArea to the listener, and the pressed region is shaded while it is held.
 */
package com.elrevan.daily.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenralia.app.model.PaperLayoutFinish;
import com.elrevan.daily.bean.XArea;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaperImageView extends AppCompatImageView {
    /**
     * Source regions as given by the caller, null until setOriginalAreas; they are kept so that
     * each measure pass can rebuild the pixel areas from them.
     */
    private List<XArea> originalAreas;
    /**
     * Regions scaled to the current measured size, in the same order as originalAreas but without
     * any region that has no usable point; pressedAreaIndex indexes into this list.
     */
    private List<PaperArea> clickAreaList;
    private Paint pressPaint, normalPaint;

    private static final int ALPHA_CLICKED = 80;
    private static final int ALPHA_DEFAULT = 0;

    private float minSlop;
    /**
     * Index into clickAreaList of the region under the current press, or -1 when there is none;
     * onDraw and ACTION_UP both read it.
     */
    private int pressedAreaIndex;

    private OnPaperAreaClickListener onPaperAreaClickListener;

    public PaperImageView(Context context) {
        this(context, null);
    }

    public PaperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setColor(Color.TRANSPARENT);
        // setAlpha changes only the alpha channel, so this paint becomes black at 80 of 255, a dim
        // shade over the pressed region; normalPaint stays fully transparent and draws nothing
        // visible.
        pressPaint.setAlpha(ALPHA_CLICKED);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.TRANSPARENT);
        normalPaint.setAlpha(ALPHA_DEFAULT);

        clickAreaList = new ArrayList<>();

        // Largest finger movement, in pixels and on each axis, that validClick still counts as a
        // tap.
        minSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pressedAreaIndex = -1;
        setFocusable(true);
    }

    private int viewWidth;
    private int viewHeight;
    /**
     * Gate for dealArea: regions are built only after an image has arrived, because before that
     * the measured size is not the fitted one.
     */
    private boolean imgLoadSuccess;

    /**
     * Must be called before the image from setImageUrl arrives, because the fit uses these bounds
     * as its box.
     */
    public void setViewWidth(int width,int height) {
        this.viewWidth = width;
        this.viewHeight = height;

    }

    public void setImageUrl(String resourceUrl) {
        // Reset so that areas are not rebuilt against the old image's size while the new image
        // loads.
        imgLoadSuccess = false;
        Glide.with(this).load(resourceUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imgLoadSuccess = true;
                int widthW = resource.getIntrinsicWidth();
                int heightH = resource.getIntrinsicHeight();
                float  f = ((float) widthW / (float) heightH);
                int tempHeight;
                int tempWidth;
                // A wider image than the box fills the width and derives the height; otherwise it
                // fills the height. For example, a 1000x500 image (f = 2.0) in a 600x600 box gives
                // 600x300, while a 500x1000 image (f = 0.5) gives 300x600.
                if (f > ((float) viewWidth / (float) viewHeight)) {
                    tempWidth = viewWidth;
                    tempHeight = (int) (tempWidth / f);
                }else{
                    tempHeight = viewHeight;
                    tempWidth = (int) (tempHeight *f );
                }
                int viewWidth1 = viewWidth;
                int viewHeight1 = viewHeight;

                int rota = viewHeight;

                int viewLocation[] = new int[2];
                getLocationOnScreen(viewLocation);

                // Setting the layout params triggers a new layout, whose onMeasure rebuilds the
                // click areas at the fitted size; imgLoadSuccess is already true here, so dealArea
                // does not skip.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = tempWidth;
                layoutParams.height = tempHeight;
                setLayoutParams(layoutParams);


                // The PaperLayoutFinish event carrying this view goes out on the default EventBus
                // only when the stored GUID_MODE flag is false or absent.
                boolean viewGuidMode = MMKV.defaultMMKV().getBoolean("GUID_MODE",false);
                if (!viewGuidMode) {
                    EventBus.getDefault().post(new PaperLayoutFinish(PaperImageView.this));
                }
                setImageDrawable(resource);
            }
        });
    }

    public void setOriginalAreas(List<XArea> areaList) {
        // Old pixel areas are dropped at once; the new regions become tappable only at the next
        // measure pass after an image has loaded.
        clickAreaList.clear();
        this.originalAreas = areaList;
    }

    public void setOnPaperAreaClickListener(OnPaperAreaClickListener listener) {
        this.onPaperAreaClickListener = listener;
    }

    float widthRadio;
    float heightRadio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Areas are rebuilt on every measure pass, so they stay aligned with whatever size the
        // view ends up with.
        dealArea(getMeasuredWidth(), getMeasuredHeight());
    }

    private void dealArea(int newWidth, int newHeight) {
        if (originalAreas == null || !imgLoadSuccess) {
            return;
        }
        // Coordinates are percentages: with a measured width of 600 the ratio is 6, so an x of
        // "25" maps to 150 px.
        widthRadio = newWidth / 100f;
        heightRadio = newHeight / 100f;
        clickAreaList.clear();
        for (XArea xArea : originalAreas) {
            List<PointF> pointList = null;
            Path path = null;
            List<List<String>> oriPoints = xArea.getPoint();
            for (int i = 0; i < oriPoints.size(); i++) {
                List<String> list = oriPoints.get(i);
                // A pair with a single entry leaves s[1] null, and TextUtils.isEmpty treats null
                // as empty, so that point is skipped.
                String s[] = new String[2];
                list.toArray(s);
                String x = s[0];
                String y = s[1];
                if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
                    if (path == null) {
                        path = new Path();
                    }
                    if (pointList == null) {
                        pointList = new ArrayList<>();
                    }
                    float xResult = Float.parseFloat(x) * widthRadio;
                    float yResult = Float.parseFloat(y) * heightRadio;
                    pointList.add(new PointF(xResult, yResult));

                    // The first usable point starts the outline and each later one extends it; the
                    // path and list are created lazily, so a region with no usable point adds no
                    // area.
                    if (pointList.size() == 1){
                        path.moveTo(xResult, yResult);
                    } else {
                        path.lineTo(xResult, yResult);
                    }
                }
            }
            if (path != null) {
                // close joins the last point back to the first, which matches findPressArea, where
                // the last point is also paired with the first.
                path.close();
                clickAreaList.add(new PaperArea(xArea, pointList, path));
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                int i = 0;
                // The first region in list order that contains the touch wins, so of two
                // overlapping regions the earlier one takes the press; consuming DOWN is what
                // makes the later UP and CANCEL arrive here.
                for (PaperArea area : clickAreaList) {
                    if (findPressArea(downX, downY, area.pointList)) {
                        pressedAreaIndex = i;
                        invalidate();
                        return true;
                    }
                    i++;
                }
                // A press outside every region falls through to the superclass's handling.
                break;
            case MotionEvent.ACTION_UP:
                float ex = event.getX();
                float ey = event.getY();
                // A click fires only when the press began inside a region and the finger moved no
                // more than the touch slop on each axis; the up position is not tested against the
                // polygon again.
                if (pressedAreaIndex != -1 && validClick(ex, ey)) {
                    PaperArea area = clickAreaList.get(pressedAreaIndex);
                    if (onPaperAreaClickListener != null) {
                        onPaperAreaClickListener.onAreaClicked(area.originalArea);
                    }
                }
                // Every UP clears the press state and repaints, whether or not a click fired.
                resetPressStatus();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPressStatus();
                return true;
        }

        return super.onTouchEvent(event);
    }

    private float downX, downY;

    //射线法确定触摸点是否在闭合的多边形内部
    private boolean findPressArea(float x, float y, List<PointF> pointList) {
        int n = pointList.size();
        int intersectionCount = 0;//交点数目
        for (int i = 0; i < n; ++i) {
            PointF p1 = pointList.get(i);
            PointF p2 = pointList.get((i + 1) % n);
            if (p1.y == p2.y) {//平行时不算交点
                continue;
            }
            if (y < Math.min(p1.y, p2.y)) {//触摸点不在线段的纵向范围内
                continue;
            }
            // The half-open y range means a vertex shared by two edges counts for only one of
            // them, so a touch level with a corner does not flip the result twice.
            if (y >= Math.max(p1.y, p2.y)) {
                continue;
            }
            // This is the x where the edge crosses the horizontal line through the touch, and only
            // crossings to its right count. For the square (0,0),(10,0),(10,10),(0,10) and the
            // point (5,5), only the right edge at x = 10 counts, which gives one crossing, an odd
            // count, so the point is inside.
            double ex = (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (ex > x) {
                ++intersectionCount;
            }
        }
        return intersectionCount % 2 == 1;
    }

    private boolean validClick(float upX, float upY) {
        return Math.abs(upX - downX) <= minSlop && Math.abs(upY - downY) <= minSlop;
    }

    private void resetPressStatus() {
        pressedAreaIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i = 0;
        for (PaperArea area : clickAreaList) {
            // The pressed region is drawn with the shaded paint and every other region with the
            // transparent one.
            Paint paint = i == pressedAreaIndex ? pressPaint : normalPaint;
            canvas.drawPath(area.path, paint);
            i++;
        }
    }

    public boolean isCover() {
        // getGlobalVisibleRect returns true when any part of the view is visible on screen, so
        // true means the view is at least partly shown.
        return this.getGlobalVisibleRect(new Rect());
    }

    public interface OnPaperAreaClickListener {
        void onAreaClicked(XArea xArea);
    }

    /**
     * Pairs a source region with its scaled points, used for hit testing, and its closed path,
     * used for drawing.
     */
    private static class PaperArea {
        private XArea originalArea;
        private List<PointF> pointList;
        private Path path;

        public PaperArea(XArea originalArea, List<PointF> pointList, Path path) {
            this.originalArea = originalArea;
            this.pointList = pointList;
            this.path = path;
        }

        public List<PointF> getPointList() {
            return pointList;
        }

        public void setPointList(List<PointF> pointList) {
            this.pointList = pointList;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }
}
