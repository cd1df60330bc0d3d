/*
 * Binds e-paper pages into a RecyclerView, with the same covers and tap handling as
 * PaperPageAdapter. Here the covers are built only once AutoImageView reports the loaded image's
 * size, and area percentages are scaled by that size. Because holders are recycled, each bind
 * clears the old covers and sets fresh listeners that capture the current holder and layout.
 * Opening an article sets isJumping, and it is cleared 1500 ms later.
 */
package com.elrevan.daily.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.elrevan.daily.EGlobal;
import com.elrevan.daily.R;
import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XArticle;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.utils.AutoImageView;
import com.elrevan.daily.utils.CheckUtils;
import com.elrevan.daily.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

public class VpAdapter extends RecyclerView.Adapter<VpAdapter.VpHolder> {
    /**
     * Holds the cover layer and the image of one recycled page view.
     */
    class VpHolder extends RecyclerView.ViewHolder{
        RelativeLayout covers;
        AutoImageView imageView;

        public VpHolder(View itemView) {
            super(itemView);
            covers =  itemView.findViewById(R.id.covers);
            imageView= itemView.findViewById(R.id.paper_img);
        }
    }
    private Context context;
    private LayoutInflater inflater;
    private List<XLayout> images;

    private static final int ALPHA_DEFAULT = 0;
    private static final int ALPHA_CLICKED = 80; //alpha 0~255
    /**
     * True from the moment a tapped article is opened until 1500 ms later.
     */
    public boolean isJumping=false;

    public VpAdapter(Context mContext , List<XLayout> images){
        this.context=mContext;
        this.inflater=LayoutInflater.from(context);
        this.images=images;
    }

    public void setImages(List<XLayout> images){
        this.images=images;
    }

    @Override
    public VpHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, as RecyclerView expects.
        View itemView = inflater.inflate(R.layout.paper_img_item,parent,false);
        return new VpHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VpHolder holder, int position) {
        // Set on every bind so the listener uses this holder's covers.
        holder.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        float x = event.getX();
                        EGlobal.getInstance().setLastX(x);
                        // 获取点击的坐标
                        PointF pointF = new PointF();
                        pointF.set(x, event.getY());

                        // 遍历RelativeLayout容器下所有的CoverView，判断选中哪一个隐藏区域
                        for (int i = 0; i < holder.covers.getChildCount(); i++) {
                            CoverView child = (CoverView) holder.covers.getChildAt(i);
                            List<PointF> pointFS = child.getPs();
                            // 判断有没有击中隐藏区域
                            if (isPolygonContainPoint(pointF, pointFS)) {
                                child.setAlpha(ALPHA_CLICKED);
                                child.invalidate();
                                EGlobal.getInstance().setSelectView(child);
                                // Consuming the down event on a hit makes sure this listener also
                                // gets the matching up event.
                                return true;
                            }
                        }
                        // A miss falls through to the clearing code below.
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float current = event.getX();
                        float lastx = EGlobal.getInstance().getLastX();
                        CoverView child = EGlobal.getInstance().getSelectView();
                        if (child != null) {
                            child.setAlpha(ALPHA_DEFAULT);
                            child.invalidate();

                            // Counts as a tap only if horizontal movement is under 12 px, e.g.
                            // down at 100 and up at 108 opens the article.
                            if (Math.abs(lastx - current) < 12.0f) {
                                XArticle article = EGlobal.getInstance().getSelectView().getAreasBean().getArticle();
                                if(article.getId()==0) return true;
                                ArticleItem articleItem = new ArticleItem();
                                articleItem.setId(article.getId());
                                articleItem.setType(article.getType());
                                articleItem.setTitle(article.getTitle());
                                articleItem.isEPaper = true;
                                // Set before the article opens so the flag is already true by the
                                // time the new screen starts.
                                isJumping=true;
                                NewsItemClickUtils.OpenItemNewsHandle(context, article.getType(),
                                        articleItem, new CatalogItem());
                                // Resets the flag after 1500 ms through the item view's message
                                // queue.
                                holder.itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isJumping=false;
                                    }
                                },1500);
                            }
                            EGlobal.getInstance().setSelectView(null);
                        }
                        return true;
                    }
                    // A cancelled gesture resets the shaded cover through the code below.
                    case MotionEvent.ACTION_CANCEL:
                        break;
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
        // A recycled holder still has the previous page's covers, so they are removed before the
        // new ones are added in the size callback.
        holder.covers.removeAllViews();

        final XLayout xLayout = images.get(position);
        // Covers are built only in this callback, so until the image reports its size a touch
        // finds no covers and hits nothing.
        holder.imageView.setOnResourceSizeListener(new AutoImageView.OnResourceSizeListener() {
            @Override
            public void onResourceSize(int w, int h) {
                Log.e("AACCXXZZZ",w+" "+h);
                List<XArea> areasList = xLayout.getArea();
                if (!CheckUtils.isEmptyList(areasList)) {
                    for (int i = 0; i < areasList.size(); i++) {
                        XArea ab = areasList.get(i);

                        // Only areas of type 1 or 3 get a cover.
                        if (ab.getType() != 1 && ab.getType() != 3) {
                            continue;
                        }

                        List<PointF> pointFS = new ArrayList<>();
                        String tag = ab.getId() + "";

                        for (List<String> arr : ab.getPoint()) {
                            String[] poi = new String[2];
                            // A point list of any length other than two leaves a null slot in poi
                            // and is skipped by the check below.
                            arr.toArray(poi);

                            if (TextUtils.isEmpty(poi[0])
                                    || TextUtils.isEmpty(poi[1])) continue;

                            // Scales by the reported image size, e.g. "50" with w 800 gives 400; a
                            // value that is not a number throws NumberFormatException.
                            float ew = (Float.parseFloat(poi[0])/100f) * w;
                            float eh = (Float.parseFloat(poi[1])/100f) * h;

                            pointFS.add(new PointF(ew, eh));
                        }

                        CoverView coverView = new CoverView(context, pointFS, tag);
                        coverView.pagerWidth = xLayout.getWidth();
                        coverView.setAreasBean(ab);
                        holder.covers.addView(coverView);
                    }
                }
            }
        });

        holder.imageView.load(ImageKitKt.buildUrl(3, images.get(position).getCover_img_full()),null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no pages.
        return images==null? 0 :images.size();
    }

    /**
     * 判断一个点是否在多边形内
     *
     * @param checkPoint 要判断的点
     * @param polygon    多边形的顶点
     * @return 点在多边形内返回true, 否则返回false
     */
    private boolean isPolygonContainPoint(PointF checkPoint, List<PointF> polygon) {
        // Ray casting: toggles result each time a ray from the point towards larger x crosses an
        // edge, so an odd count means inside.
        boolean result = false;
        for (int i = 0; i < polygon.size(); i++) {
            PointF p1 = polygon.get(i);
            PointF p2 = polygon.get((i + 1) % polygon.size());
            if (p1.y == p2.y) {
                //水平边不参与计算
                continue;
            }
            // The half-open range counts a shared vertex once; horizontal edges were already
            // skipped to avoid dividing by zero.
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

}
