/*
 * Lists followed accounts, 15 per page, from an HTTP request whose okhttp Callback is this
 * activity. onCreate sets up the list with pulling turned off, then getAccessToken: for a
 * logged-in user SpiderKit fetches a token and onRefresh loads page 1; if the user is not logged
 * in or the token fetch fails, the list is loaded straight away. onRefresh and onLoadMore set
 * pageNum and isRefresh and turn pulling off until the response arrives. onResponse parses the
 * JSON on the HTTP thread, then on the main thread turns load-more on according to hasNextPage and
 * replaces or appends records. The adapter's follow action either opens login or calls FollowKit,
 * and its author action opens the author's page.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.hamap.HAMAPAdapter;
import com.fenralia.app.newsmodule.adaptor.hamap.OnAttentionListener;
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.IAccessToken;
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HAMAPActivity extends BaseBackActivity4NoDetail implements XRefreashListView.IXListViewListener, OnAttentionListener, Callback {

    private XRefreashListView mListView = null;
    private HAMAPAdapter adapter = null;
    /**
     * The same list is given to HAMAPAdapter; onResponse changes it and then notifies the adapter.
     */
    private List<PageRecords> itemList;
    private int pageNum = 1;
    /**
     * Tells the next response whether to clear the list before adding records.
     */
    private boolean isRefresh = true;
    private UserInfo userInfo = null;

    @Override
    public int getLayoutResID() {
        return R.layout.activityhamap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getAccessToken();
        setTitle(getIntent().getStringExtra("title"));
    }

    private void initViews() {
        mListView = mRootView.findViewById(R.id.listView);
        // Both kinds of pull stay off until the first response; onFinished turns refresh back on
        // and onResponse turns load-more on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        itemList = new ArrayList<>();
        adapter = new HAMAPAdapter(this, itemList);
        adapter.setOnAttentionListener(this);
        mListView.setAdapter(adapter);
    }

    private void getListData() {
        // A missing userInfo sends a null token; passing this makes onFailure or onResponse handle
        // the result.
        DataInvokeUtil.guanzhuliebiao(pageNum, 15, userInfo != null ? userInfo.getAccess_token() : null, null, null, this);
    }

    /**
     * 获取必要参数
     */
    private void getAccessToken() {
        userInfo = UserInfo.getUserInfo(this);
        if (userInfo.isLogin()) {
            // A fetched token goes through onRefresh, so the list starts again at page 1.
            SpiderKit.INSTANCE.getAccessToken(this, userInfo, new IAccessToken() {
                @Override
                public void success(UserInfo userInfo) {
                    onRefresh();
                }

                @Override
                public void fail() {
                    getListData();
                }
            });
        } else {
            getListData();
        }
    }

    @Override
    public void Attention(PageRecords mDataItem) {
        // Without a logged-in user, the login screen opens. On return, onActivityResult runs
        // getAccessToken again.
        if (!userInfo.isLogin()) {
            Intent intent = new Intent();
            intent.setClassName(this, ModuleReferenceConfig.LoginActivity);
            // Any return from login reloads through onActivityResult, which does not look at this
            // request code.
            startActivityForResult(intent, 0x7B);
        } else {
            IAttentionCall IAttentionCall = new IAttentionCall() {
                @Override
                public void onAttentionResult(boolean isSuccess) {
                    // Only redraws the list; the records themselves are not changed here.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAttentionFail() {
                }
            };
            FollowKit.INSTANCE.followOrNot(null, this, mDataItem.getSpiderId(), mDataItem.getUserNickName(), IAttentionCall, null);
        }
    }

    @Override
    public void AuthorHome(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Wraps the author URL in a type-4 article with an empty title so it opens through the
            // normal news-item path.
            ArticleItem articleItem = new ArticleItem();
            articleItem.setTitle("");
            articleItem.setType(4);
            articleItem.setLinkNews(false);
            articleItem.setUrl(url);
            NewsItemClickUtils.OpenItemNewsHandle(this, 4, articleItem, new CatalogItem(), 2, false, true);
        }
    }

    @Override
    public void onRefresh() {
        // Turning both pulls off blocks a second gesture from sending another request until
        // onFinished runs.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        isRefresh = true;
        pageNum = 1;
        getListData();
    }

    @Override
    public void onLoadMore() {
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        isRefresh = false;
        pageNum++;
        getListData();
    }

    /**
     * Stops both indicators and turns refresh back on; load-more is left for onResponse to decide.
     */
    public void onFinished() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setPullRefreshEnable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, so after returning from login the token and list
        // are fetched again.
        getAccessToken();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On a network failure the list stays as it is and load-more stays off, since only refresh
        // is turned back on.
        runOnUiThread(this::onFinished);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        runOnUiThread(this::onFinished);
        // The response body can be read only once. It is read here on the HTTP thread, and the
        // views and the adapter's list are changed on the main thread.
        GuanZhuModel data = new Gson().fromJson(response.body().string(), GuanZhuModel.class);
        runOnUiThread(() -> {
            // When success is false, nothing but the indicators changes.
            if (data.getSuccess()) {
                if (data.getData().getHasNextPage()) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                if (data.getData().getPageRecords() != null) {
                    // A null record list leaves the list untouched, even on a refresh.
                    if (isRefresh) itemList.clear();
                    itemList.addAll(data.getData().getPageRecords());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
