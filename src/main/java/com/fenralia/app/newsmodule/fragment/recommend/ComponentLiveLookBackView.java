/*
 * Shows a list of related catalog entries in a RecyclerView, as a three-column vertical grid or as
 * a horizontal strip. The layout is chosen once, in the constructor, from the style value.
 * initOtherViews creates the adapter and registers this view as its click listener. onDataSuccess
 * fills the adapter with the relative catalogs and keeps a separate catalog list. A tap is routed
 * back through onItemClick, which opens the catalog at the same position through
 * NewsItemClickUtils.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.PayTipsUtilsKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class ComponentLiveLookBackView extends BaseComponentRelatedView implements AdapterView.OnItemClickListener, BaseRecyclerAdapter.ItemClickListener {
    private RecyclerView mRecyclerView;

    private RecommendComponentAdapter mAdapter;


    /**
     * Only STYLE_GRID is compared in initManagerStyle, so any other value, STYLE_HORIZONTAL
     * included, gives the horizontal strip.
     */
    private static final int STYLE_GRID = 1007;
    private static final int STYLE_HORIZONTAL = 1013;

    private int style;

    /**
     * Catalog list kept from the last accepted data. Clicks index into it by row position, so it
     * must be at least as long as the adapter's data.
     */
    private ArrayList<CatalogItem> mCatalogItem;


    /**
     * initManagerStyle reads both mRecyclerView and mRootView, so both must already be assigned
     * when this constructor body runs.
     */
    public ComponentLiveLookBackView(Context context, int style) {
        super(context);
        this.style = style;
        initManagerStyle();
    }

    @Override
    public int setLayoutRes() {
        return R.layout.component_related_column;
    }

    @Override
    public void initOtherViews() {
        mRecyclerView = Utility.findViewById(mRootView, R.id.recycler_view_recommended_column_component);
        mAdapter = new RecommendComponentAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
    }

    private void initManagerStyle() {
        if (style == STYLE_GRID) {
            // Three equal columns filled row by row, so seven items form rows of 3, 3 and 1.
            GridLayoutManager manager = new GridLayoutManager(mRootView.getContext(), 3);
            manager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
        } else {
            // Sets left padding only, truncating the dimension to whole pixels, so the first card
            // in the strip is inset from the edge.
            mRecyclerView.setPadding((int) getResources().getDimension(R.dimen.dimen6), 0, 0, 0);
            LinearLayoutManager manager = new LinearLayoutManager(mRootView.getContext());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerView.setLayoutManager(manager);
        }
    }

    @Override
    public void onDataSuccess(ArticleListData data) {
        // Both conditions must hold or nothing changes: the view keeps its visibility and the
        // adapter keeps its old rows.
        if (data.state && data.mRelativecatalogs.size() > 0) {
            setVisibility(View.VISIBLE);
            mRootView.setVisibility(View.VISIBLE);
            // The catalogs used for clicks come from mCatalogItem, while the rows come from
            // mRelativecatalogs; the two lists are paired by index only.
            mCatalogItem = data.mCatalogItem;
            mAdapter.setData(data.mRelativecatalogs);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataFault(Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ArticleItem item = mAdapter.getItem(position);
        // Opens the catalog at the clicked index using its own catalog style, with a fresh empty
        // CatalogItem as the last argument.
        CatalogItem catalogItem = mCatalogItem.get(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), catalogItem.getCatalogStyle(), catalogItem, new CatalogItem());
    }

    @Override
    public void onItemClick(int position, boolean longClick, BaseRecyclerAdapter adapter) {
        ArticleItem item = mAdapter.getItem(position);
        CatalogItem catalogItem = mCatalogItem.get(position);
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), catalogItem.getCatalogStyle(), catalogItem, new CatalogItem());
    }

    public class RelatedAdapter extends BaseAdapter {

        List<ArticleItem> articleList = new ArrayList<>();

        Context mContext = null;

        public RelatedAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return articleList.size();
        }

        /**
         * Clears its own list and copies the given one in, so later changes to the caller's list
         * don't show until this is called again.
         */
        public void setArticleList(List<ArticleItem> articleList) {
            this.articleList.clear();
            this.articleList.addAll(articleList);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return articleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reuses the recycled row when one is given and inflates only when it is null. The
            // child views are looked up again on every call.
            if (null == view) {

                view = View.inflate(mContext, R.layout.related_column_item, null);
            }

            NetImageViewX imageView = (NetImageViewX) view.findViewById(R.id.relatedColumnImage);
            TextView textViewTitle = (TextView) view.findViewById(R.id.relatedColumnTitle);

            imageView.defaultBackGroundResId = R.drawable.defaultloading_rectbg;
            imageView.load(articleList.get(i).getLogo());
            // This path never calls setText, so the title view gets its content only through
            // payTips.
            PayTipsUtilsKt.payTips(textViewTitle, mContext.getResources().getText(R.string.pay_a_pei), articleList.get(i), mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_size), mContext.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));
            return view;
        }
    }


    private class RecommendComponentViewHolder extends RecyclerView.ViewHolder {
        public RecommendComponentViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Looks up its views on each bind instead of caching them in the holder. The image uses
         * the app-wide default drawable as placeholder. payTips receives the title view after
         * setText, together with the label string, the item, and the label size and corner radius.
         */
        public void onBindViewHolder(ArticleItem data) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.relatedColumnImage);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.relatedColumnTitle);
            CardView cardView = itemView.findViewById(R.id.card_view);
            cardView.setRadius(getResources().getDimensionPixelSize(R.dimen.dimen2));
            Drawable drawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
            FunKt.load(imageView, data.getLogo(), drawable);
            tvTitle.setText(data.getTitle());
            PayTipsUtilsKt.payTips(tvTitle, itemView.getContext().getResources().getText(R.string.pay_a_pei), data, itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_size), itemView.getResources().getDimensionPixelSize(R.dimen.pay_label_bgradius));

        }

    }

    private class RecommendComponentAdapter extends BaseRecyclerAdapter<ArticleItem> {
        public RecommendComponentAdapter(Context context) {
            super(context);
        }

        public RecommendComponentAdapter(List data, Context context) {
            super(data, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ComponentLiveLookBackView.this.getContext()).inflate(R.layout.related_column_item,
                    parent, false);
            return new RecommendComponentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders always come from onCreateViewHolder above, so this check only guards the
            // cast.
            if (holder instanceof RecommendComponentViewHolder) {
                RecommendComponentViewHolder viewHolder = (RecommendComponentViewHolder) holder;
                // A new listener is set on each bind and captures the bind-time position.
                // onDataSuccess calls notifyDataSetChanged, so positions are rebound after new
                // data. The longClick flag sent is always true.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            final boolean b = true;
                            itemClickListener.onItemClick(position, b, RecommendComponentAdapter.this);
                        }
                    }
                });
                viewHolder.onBindViewHolder(getData().get(position));
            }
        }
    }
}
