package com.elrevan.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.elrevan.daily.bean.XArea;

import java.util.List;

/**
 * Overlay of one tappable area of a page: fills the polygon ps (in the pixels of its container)
 * with black at the alpha setAlpha(int) gives, 0 (hidden) until pressed. The adapters keep the
 * area it stands for in areasBean and the page width in pagerWidth.
 */
public class CoverView extends View {

    public int pagerWidth;
    private final List<PointF> ps;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private XArea areasBean;

    public CoverView(Context context, List<PointF> ps, String tag) {
        super(context);
        this.ps = ps;
        setTag(tag);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(0);
        for (int i = 0; i < ps.size(); i++) {
            if (i == 0) {
                path.moveTo(ps.get(i).x, ps.get(i).y);
            } else {
                path.lineTo(ps.get(i).x, ps.get(i).y);
            }
        }
        path.close();
    }

    public List<PointF> getPs() {
        return ps;
    }

    /** Alpha of the fill, 0 to 255; takes effect on the next draw. */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public XArea getAreasBean() {
        return areasBean;
    }

    public void setAreasBean(XArea areasBean) {
        this.areasBean = areasBean;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
