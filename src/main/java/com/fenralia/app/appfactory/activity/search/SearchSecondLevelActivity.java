/*
 * Shows a list of hot articles fetched from the CMS hot-article endpoint and opens the article a
 * user taps. onCreate binds the views, builds the RecyclerView with its adapter, then starts the
 * request. The Retrofit callback maps each MediaListBean to a SearchHotArticleItem carrying an
 * ArticleItem and hands the list to the adapter. resultData forwards a non-null receiver to
 * success, which fills the same adapter from a HotSearchMsgReciver. Both paths write to the
 * adapter field and the update-time label, so these must exist before any result is delivered.
 */
package com.fenralia.app.appfactory.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.HotArticleSearchAdaptor;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.TimeUtils;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.model.HotSearchMsgReciver;
import com.fenralia.app.newsmodule.model.MediaListBean;
import com.fenralia.app.newsmodule.model.SearchAppResult;
import com.fenralia.app.newsmodule.model.SearchHotArticleItem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.SearchDataInvoker;
import com.fenralia.app.quanzi.model.BaseDataListBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own adapter click listener and as the callback for both data-delivery interfaces it
 * implements.
 */
public class SearchSecondLevelActivity extends BaseBackActivity implements BaseRecyclerAdapter
        .ItemClickListener, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchCallBack {

    private TextView tvSettingBg;
    private RecyclerView hotWordRecyclerView;
    /**
     * Created once in initNoneRecyclerView; onItemClick compares the clicked adapter against it by
     * identity before casting items.
     */
    private HotArticleSearchAdaptor mHasAdaptor;
    SearchDataInvoker searchDataInvoker;
    private TextView titleName;
    private View back;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_search_second_level_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        findViewByIds();
        initNoneRecyclerView();
        getData();
    }

    private void getData() {
        SpiderCmsApi.getSpiderCmsApi(this).getSpiderHotArticle("8", 1, 1000, getString(R.string.tenantid)).enqueue(new Callback<BaseDataListBean<MediaListBean>>() {
            @Override
            public void onResponse(Call<BaseDataListBean<MediaListBean>> call, Response<BaseDataListBean<MediaListBean>> response) {

                // A null body, or a body not marked successful, leaves the list and the state view
                // untouched.
                if (response.body() != null && response.body().isSuccess()) {
                    List<SearchHotArticleItem> dataList = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().getPageRecords().size(); i++) {
                        MediaListBean mediaListBean = response.body().getData().getPageRecords().get(i);
                        SearchHotArticleItem searchByesitem = new SearchHotArticleItem();
                        searchByesitem.title = mediaListBean.getTitle();
                        // The numeric id and resource type are turned into strings by
                        // concatenation, e.g. id 123 becomes "123"; the ArticleItem below keeps
                        // the raw values used to open the article.
                        searchByesitem.id = "" + mediaListBean.getId();
                        searchByesitem.type = "" + mediaListBean.getResourceType();
                        searchByesitem.addTime = mediaListBean.getPublishDate();
                        ArticleItem item = new ArticleItem();
                        item.setId(mediaListBean.getId());
                        item.setType(mediaListBean.getResourceType());
                        item.setTitle(mediaListBean.getTitle());
                        searchByesitem.articleItem = item;
                        dataList.add(searchByesitem);
                    }

                    // An empty page returns here, so the state view stays up and the update label
                    // keeps its old text.
                    if (dataList.size() == 0) return;
                    closeStateView();// 成功
                    tvSettingBg.setText("更新于：" + TimeUtils.millis2String(System.currentTimeMillis()));
                    mHasAdaptor.setData(dataList);
                    mHasAdaptor.notifyDataSetChanged();
                }


            }

            @Override
            public void onFailure(Call<BaseDataListBean<MediaListBean>> call, Throwable t) {

            }
        });
    }

    private void findViewByIds() {
        tvSettingBg = findViewById(R.id.tvSettingBg);
        back = findViewById(R.id.back);
        mTop_back = findViewById(R.id.mTop_back);
        titleName = findViewById(R.id.mToolbarAuthorName);
        hotWordRecyclerView = findViewById(R.id.recyclerView);
        back.setOnClickListener(v -> finish());
    }

    private void initNoneRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotWordRecyclerView.setLayoutManager(linearLayoutManager);
        mHasAdaptor = new HotArticleSearchAdaptor(this);
        mHasAdaptor.setItemClickListener(this);
        hotWordRecyclerView.setAdapter(mHasAdaptor);
    }

    /**
     * Assumes the receiver is a HotSearchMsgReciver; any other subtype fails the cast. The state
     * view is closed and the time stamped even when hotArticles is null or empty, and in that case
     * the adapter keeps its previous rows.
     */
    @Override
    public void success(SearchMsgReciver reciver) {
        closeStateView();
        tvSettingBg.setText("更新于：" + TimeUtils.millis2String(System.currentTimeMillis()));
        HotSearchMsgReciver hotReciver = (HotSearchMsgReciver) reciver;
        if (hotReciver.hotArticles != null && hotReciver.hotArticles.size() != 0) {
            mHasAdaptor.setData(hotReciver.hotArticles);
            mHasAdaptor.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, boolean isCheckAll, BaseRecyclerAdapter adapter) {
        // Only clicks from mHasAdaptor are handled; position indexes that adapter's data.
        if (adapter == mHasAdaptor) {
            SearchHotArticleItem item = (SearchHotArticleItem) adapter.getItem(position);
            if (item != null) {
                // Category id and name are blanked, and the "tag" key is dropped from the origin
                // JSON. orginData is rebuilt from the trimmed object so the two stay in step. A
                // failure there is printed and the click still opens the item.
                item.catalogItem.setCatid("");
                item.catalogItem.setCatname("");
                try {
                    item.articleItem.orginDataObject.remove("tag");
                    item.articleItem.orginData = item.articleItem.orginDataObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Types 4 and 100862 go through the longer OpenItemNewsHandle overload with 0,
                // true, true; all other types use the four-argument form.
                if (4 == item.articleItem.getType() || 100862 == item.articleItem.getType()) {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem,
                            item.catalogItem, 0, true, true);
                } else {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem, item.catalogItem);
                }
            }
        }

    }

    @Override
    public void fault(Object msg) {

    }

    /**
     * appResult is ignored; only a non-null data object reaches success.
     */
    @Override
    public void resultData(SearchMsgReciver data, SearchAppResult appResult) {
        if (data != null) success(data);
    }

    @Override
    public void fault() {

    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }


}
