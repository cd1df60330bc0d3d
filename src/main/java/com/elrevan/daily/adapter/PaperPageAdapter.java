/*
 * Builds ViewPager pages for an e-paper: each page shows a page image with a layer of CoverView
 * polygons on top, one for every clickable area. Both layers get the same size, taken from
 * DeviceUtil.getPdfMetrics, and area points given as percentages are scaled by that same width and
 * height, so the polygons line up with the image. A touch on the image is hit-tested against the
 * polygons by ray casting. A hit is shaded and stored in EGlobal, and on release the article opens
 * if the finger moved less than 12 pixels horizontally. The selection lives in the EGlobal
 * singleton, so the down and up handlers share it even though they run in separate events.
 */
package com.elrevan.daily.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.elrevan.daily.EGlobal;
import com.elrevan.daily.R;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XArticle;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.utils.CheckUtils;
import com.elrevan.daily.utils.DeviceUtil;
import com.elrevan.daily.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

public class PaperPageAdapter extends PagerAdapter {

    /**
     * Alpha 0 makes an idle cover invisible.
     */
    private static final int ALPHA_DEFAULT = 0;
    /**
     * A pressed cover gets this partial alpha, so the area shows as shaded.
     */
    private static final int ALPHA_CLICKED = 80; //alpha 0~255
    private List<XLayout> images;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged, and getItemPosition then
     * rebuilds every page.
     */
    public void setImages(List<XLayout> images) {
        this.images = images;
    }

    public PaperPageAdapter(Context context, List<XLayout> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;

        // Index 0 is the width and index 1 the height; both size the page views and scale the area
        // points.
        metrics = DeviceUtil.getPdfMetrics(context);
    }

    private int[] metrics;

    @Override
    public int getCount() {
        // images must not be null here.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the sizes below set the layout; the view is attached to the
        // container at the end.
        View view = inflater.inflate(R.layout.paper_img_item, null);
        final RelativeLayout covers = (RelativeLayout) view.findViewById(R.id.covers);
        final ImageView iv = (ImageView) view.findViewById(R.id.paper_img);


        int width = metrics[0];
        int height = metrics[1];
        // The image and the cover layer share one set of centred params, so they cover the same
        // box and a touch on the image uses the same coordinates as the polygons.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iv.setLayoutParams(layoutParams);
        covers.setLayoutParams(layoutParams);

        // Both listener callbacks return false, so Glide still puts the result into the ImageView;
        // the listener only logs.
        Glide.with(view).load(
                ImageKitKt.buildUrl(3, images.get(position).getCover_img_full())
        ).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Log.e("AAXXC",resource.getIntrinsicWidth()+"");
                return false;
            }
        }).into(iv);


        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is read unmasked, so pointer down and up events of a second finger
                // fall to default and are not consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The press x is saved so that ACTION_UP can measure how far the finger
                        // moved.
                        float x = event.getX();
                        EGlobal.getInstance().setLastX(x);
                        // 获取点击的坐标
                        PointF pointF = new PointF();
                        pointF.set(x, event.getY());

                        // 遍历本页容器下所有的CoverView，判断选中哪一个隐藏区域
                        for (int i = 0; i < covers.getChildCount(); i++) {
                            CoverView child = (CoverView) covers.getChildAt(i);
                            List<PointF> pointFS = child.getPs();
                            // 判断有没有击中隐藏区域
                            if (isPolygonContainPoint(pointF, pointFS)) {
                                child.setAlpha(ALPHA_CLICKED);
                                child.invalidate();
                                EGlobal.getInstance().setSelectView(child);
                                // Returning true after a hit consumes the down event, so this
                                // listener also receives the following ACTION_UP.
                                return true;
                            }
                        }
                        // A miss falls through to the clearing code below, which drops any
                        // selection left over from an earlier gesture.
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float current = event.getX();
                        float lastx = EGlobal.getInstance().getLastX();
                        CoverView child = EGlobal.getInstance().getSelectView();
                        // With no selection, a press that missed every area ends here and the
                        // release is only consumed.
                        if (child != null) {
                            child.setAlpha(ALPHA_DEFAULT);
                            child.invalidate();

                            // Counts as a tap only if horizontal movement is under 12 px, e.g.
                            // down at 100 and up at 110 opens, while up at 115 is taken as a
                            // swipe.
                            if (Math.abs(lastx - current) < 12.0f) {
                                XArticle article = EGlobal.getInstance().getSelectView().getAreasBean().getArticle();
                                // An article id of 0 means nothing is linked, so nothing opens.
                                if(article.getId()==0) return true;
                                ArticleItem articleItem = new ArticleItem();
                                articleItem.setId(article.getId());
                                articleItem.setType(article.getType());
                                articleItem.setTitle(article.getTitle());
                                articleItem.isEPaper = true;
                                NewsItemClickUtils.OpenItemNewsHandle(context, article.getType(),
                                        articleItem, new CatalogItem());
                            }
                            EGlobal.getInstance().setSelectView(null);
                        }
                        return true;
                    }
                    // A cancelled gesture breaks out to the clearing code so the shaded cover is
                    // reset.
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    // Move and other actions are not consumed by the listener, so the image view
                    // handles them itself.
                    default:
                        return false;
                }
                // 未击中或取消时清除选中状态
                CoverView selected = EGlobal.getInstance().getSelectView();
                if (selected != null) {
                    selected.setAlpha(ALPHA_DEFAULT);
                    selected.invalidate();
                    EGlobal.getInstance().setSelectView(null);
                }
                return true;
            }
        });

        XLayout layouts = images.get(position);

        List<XArea> areasList = images.get(position).getArea();
        // A page with no areas gets no covers, so every touch on it misses.
        if (!CheckUtils.isEmptyList(areasList)) {
            for (int i = 0; i < areasList.size(); i++) {
                XArea ab = areasList.get(i);

                // Only areas of type 1 or 3 get a cover; all other types are skipped.
                if (ab.getType() != 1 && ab.getType() != 3) {
                    continue;
                }

                List<PointF> pointFS = new ArrayList<>();
                // The tag is the area id as text.
                String tag = ab.getId() + "";

                // Each point is a list of two strings, x and y, given as percentages of the page.
                for (List<String> arr : ab.getPoint()) {
                    String[] poi = new String[2];
                    // A list of any length other than two leaves a null slot in poi, so the check
                    // below skips that point.
                    arr.toArray(poi);

                    if (TextUtils.isEmpty(poi[0])
                            || TextUtils.isEmpty(poi[1])) continue;

                    // Percent to fraction, then scaled to view pixels, e.g. "25.5" with a width of
                    // 1080 gives 0.255 × 1080 = 275.4; a value that is not a number throws
                    // NumberFormatException.
                    float ew = Float.parseFloat(poi[0])/100f;
                    float eh = Float.parseFloat(poi[1])/100f;

                    //customized scaling
                    ew = ew * metrics[0];
                    eh = eh * metrics[1];

                    pointFS.add(new PointF(ew, eh));
                }

                CoverView coverView = new CoverView(context, pointFS, tag);
                // Gives the cover the page width that the layout data reports.
                coverView.pagerWidth = layouts.getWidth();
                // The area is kept on the cover so that ACTION_UP can get its article.
                coverView.setAreasBean(ab);

                covers.addView(coverView);
            }
        }

        // addView
        container.addView(view);
        return view;
    }

    /**
     * 判断一个点是否在多边形内
     *
     * @param checkPoint 要判断的点
     * @param polygon    多边形的顶点
     * @return 点在多边形内返回true, 否则返回false
     */
    private boolean isPolygonContainPoint(PointF checkPoint, List<PointF> polygon) {
        // Casts a ray from the point towards larger x and toggles result on each edge it crosses,
        // so an odd count means inside; an empty polygon gives false.
        boolean result = false;
        for (int i = 0; i < polygon.size(); i++) {
            PointF p1 = polygon.get(i);
            // The modulo joins the last vertex back to the first, which closes the polygon.
            PointF p2 = polygon.get((i + 1) % polygon.size());
            // Horizontal edges would divide by zero below and cannot be crossed by a horizontal
            // ray.
            if (p1.y == p2.y) {
                //水平边不参与计算
                continue;
            }
            // The half-open range counts a vertex shared by two edges only once.
            if ((checkPoint.y < Math.min(p1.y, p2.y)) || (checkPoint.y >= Math.max(p1.y, p2.y))) {
                //在上下两端的外侧
                continue;
            }
            //求交点的X坐标
            double x = (double) (checkPoint.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (x > checkPoint.x) {
                result = !result;
            }
        }
        return result;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so a new image list is fully shown.
        return POSITION_NONE;
    }
}
