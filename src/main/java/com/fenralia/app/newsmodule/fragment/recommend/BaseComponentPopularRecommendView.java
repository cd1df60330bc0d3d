/*
 * An abstract header-plus-list view that fetches a "popular recommend" article list for one
 * article and hands the result or failure to a subclass. The constructor inflates the layout that
 * the subclass names, lets the subclass find its own views, and then attaches the root. setData
 * only starts an asynchronous Retrofit request. Its outcome reaches onDataSuccess or onDataFault
 * on the callback. The header click opens RelatedListActivity using the public fields componentId,
 * article_id and type, which setData does not assign.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.RelatedListActivity;
import com.fenralia.app.newsmodule.adaptor.component.XAbsComponentHolder;
import com.fenralia.app.newsmodule.drama.PopularRecommendBean;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.utils.ClickUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseComponentPopularRecommendView extends FrameLayout {

    protected View mRootView = null;
    protected ComponentItem componentItem;
    protected ArticleItem articleItem;
    protected XAbsComponentHolder header;
    protected String tipoff_catalogid;
    /**
     * These are read only when the header is clicked, so callers must set them directly before
     * then.
     */
    public String componentId, article_id, vid;
    public ShowSwitch showSwitch;
    /**
     * Sent as the "type" extra, defaulting to 1.
     */
    public int type = 1;

    public BaseComponentPopularRecommendView(Context context) {
        this(context, null);
    }

    public BaseComponentPopularRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initView calls the abstract setLayoutRes, and initOtherViews can only
     * look up views once mRootView exists.
     */
    public BaseComponentPopularRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initOtherViews();
        addView(mRootView);
    }

    protected void initView(Context context) {
        // Both this view and its root start GONE, and nothing in this class makes them visible
        // again.
        setVisibility(GONE);
        // With a null parent the layout's own root layout params are dropped, so addView gives the
        // root FrameLayout defaults (match_parent both ways).
        mRootView = LayoutInflater.from(context).inflate(setLayoutRes(), null);
        mRootView.setVisibility(GONE);

        // The layout must contain line_title and titleNameText or this throws; root_title is
        // optional.
        mRootView.findViewById(R.id.line_title).setVisibility(VISIBLE);
        if (mRootView.findViewById(R.id.root_title) != null) {
            mRootView.findViewById(R.id.root_title).setVisibility(VISIBLE);
        }
        TextView textView = (TextView) mRootView.findViewById(R.id.titleNameText);
        textView.setText("精彩推荐");

        //添加标题栏
        header = new XAbsComponentHolder(mRootView) {

            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                // onMoreClick from the holder runs before the intent is built.
                onMoreClick(v);
                Intent intent = new Intent();
                intent.setClass(BaseComponentPopularRecommendView.this.getContext(), RelatedListActivity.class);
                // tipoff_catalogid is added only when non-empty, but componentId and article_id
                // are always added, even when null.
                if (!TextUtils.isEmpty(BaseComponentPopularRecommendView.this.tipoff_catalogid))
                    intent.putExtra("tipoff_catalogid", BaseComponentPopularRecommendView.this.tipoff_catalogid);
                intent.putExtra("componentId", BaseComponentPopularRecommendView.this.componentId);
                intent.putExtra("article_id", BaseComponentPopularRecommendView.this.article_id);
                intent.putExtra("type", BaseComponentPopularRecommendView.this.type);
                BaseComponentPopularRecommendView.this.getContext().startActivity(intent);
            }

            @Override
            public boolean isDetail() {
                return true;
            }
        };
    }

    public void setData(String article_id) {
        getPopularRecommendList(article_id);
    }

    /**
     * The request is keyed by the article id plus the tenantid string resource, and enqueue
     * returns at once without blocking.
     */
    public void getPopularRecommendList(String article_id) {
        SpiderCmsApi.getSpiderCmsApi(getContext()).getPopularReCommend(article_id, getContext().getString(R.string.tenantid)).enqueue(new Callback<PopularRecommendBean>() {
            @Override
            public void onResponse(Call<PopularRecommendBean> call, Response<PopularRecommendBean> response) {
                // Results are delivered only when body, data and pageRecords are all non-null.
                // Otherwise the response is passed to onDataFault.
                if (response.body() != null && response.body().data != null && response.body().data.pageRecords != null) {
                    onDataSuccess(response.body().data.pageRecords);
                } else {
                    onDataFault(response);
                }
            }

            // Failures are logged and then passed to onDataFault.
            @Override
            public void onFailure(Call<PopularRecommendBean> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                Log.i("------getRelateNewsList-----", String.valueOf(t.getMessage()));
                // onDataFault receives a Throwable here but a Response on the other path, so
                // implementations must check the object's type.
                onDataFault(t);
            }
        });

    }

    /**
     * Called from the base constructor, so an override must not rely on the subclass's own field
     * initialisers.
     */
    public abstract int setLayoutRes();

    public abstract void initOtherViews();

    /**
     * The list is the response's pageRecords, never null by the time it arrives here.
     */
    public abstract void onDataSuccess(ArrayList<ArticleItem> articleListData);

    public abstract void onDataFault(Object o);
}
