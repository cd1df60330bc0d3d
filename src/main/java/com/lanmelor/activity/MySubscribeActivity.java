/*
 * Shows the signed-in user's list of followed public accounts in a pull-to-refresh, paged
 * RecyclerView. Pull-to-refresh, resuming the page and an AttentionEvent all reset currentPage to
 * 1 and call getData, while load-more increments it first; getData asks LanmeLorDetailController
 * for that page with this activity as the callback. The callbacks fill or extend the adapter, give
 * each item type 1, set the no-more-data state from the last page number and toggle an empty-state
 * layout whose button opens XSubscribeMoreActivity.
 */
package com.lanmelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.BindEventBus;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanmelor.adapter.MySubscribeAdapter;
import com.lanmelor.controler.AttentionEvent;
import com.lanmelor.controler.LanmeLorDetailController;
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback;
import com.lanmelor.interfaces.ISubscribeData;
import com.lanmelor.model.attentionlist.PublicNumber;
import com.lanmelor.model.attentionlist.PublicNumberList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySubscribeActivity extends BaseBackActivity implements OnRefreshListener, OnLoadMoreListener, IGetSpecialNumberTypeCallback<PublicNumberList> {
    private RecyclerView recyclerView;
    private MySubscribeAdapter adapter;
    private LanmeLorDetailController lanmeLorDetailController;
    /**
     * Page to request next, starting at 1; load-more raises it before the request and a failed
     * load-more lowers it back.
     */
    private int currentPage = 1;
    private XSmartRefreshLayout ptrLayout;
    private String title;

    /**
     * Page size sent with each request.
     */
    private int replyCount = 20;
    private View mEmptyLayout;
    private TextView go_guanzhu;
    /**
     * Read from the intent extra fromUserCenter; decides the title bar and status bar colours.
     */
    private boolean fromUserCenter;
    private long startLoadPageTime = 0L;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_my_subscribe;
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        startLoadPageTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        TXReportManager.getInstance().view_follow();

        fromUserCenter = getIntent().getBooleanExtra("fromUserCenter", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the page comes back to the front, for example after following accounts
        // elsewhere. It reloads from page 1.
        currentPage = 1;
        getData();
    }

    private void getData() {
        UserInfo userInfo = UserInfo.getUserInfo(this);
        // The access token comes from the stored UserInfo; currentPage must already hold the
        // wanted page when this runs.
        lanmeLorDetailController.getMyAttentionPublicNumberList(userInfo.getAccess_token(), currentPage, replyCount, this);
    }

    private void initView() {
        // The isRegistered check avoids a second register call, which EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView = findViewById(R.id.recyclerView);
        // With no item animator, the notifyDataSetChanged calls below redraw the list without
        // change animations.
        recyclerView.setItemAnimator(null);
        ptrLayout = findViewById(R.id.ptrLayout);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
        }

        // Falls back to the my_concern string when the intent has no title or an empty one.
        title = TextUtils.isEmpty(title) ? getResources().getString(R.string.my_concern) : title;
        setTitle(title);
        adapter = new MySubscribeAdapter(this);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(adapter);
        // The controller is created here in onCreate, before onResume first calls getData.
        lanmeLorDetailController = new LanmeLorDetailController();

        mEmptyLayout = findViewById(R.id.my_subscribe_page_image_empty_layout);
        go_guanzhu = findViewById(R.id.go_guanzhu);
        go_guanzhu.setOnClickListener(v -> {
            Intent moreIntent = new Intent(this, XSubscribeMoreActivity.class);
            moreIntent.putExtra("entrance_name", "我的-我的关注-去关注");
            moreIntent.putExtra("fromMySubscribe", true);
            startActivity(moreIntent);
        });

        new BindEventBus(this,adapter);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the next page; onLoadMoreFailed undoes this increment.
        currentPage++;
        getData();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionPreEvent(AttentionEvent event) {
        // Reloads page 1 after a 500 ms delay, posted on mRootView so it runs on the main thread.
        mRootView.postDelayed(() -> {
            currentPage = 1;
            getData();
        }, 500);
    }

    @Override
    public void onLoadMoreSuccess(PublicNumberList response, Object userData) {
        ptrLayout.finishLoadMore();
        if (response == null) {
            return;
        }
        // New items are appended to what the adapter already holds.
        List<PublicNumber> publicNumbers = response.getData().getMeta();
        for (ISubscribeData data : publicNumbers) {
            // Every returned item is given type 1 through ISubscribeData.setType before it reaches
            // the adapter.
            data.setType(1);
        }
        adapter.getData().addAll(publicNumbers);
        adapter.notifyDataSetChanged();
        // Stops further load-more once the requested page equals the last page the response
        // reports.
        showMore(currentPage, response.getData().getPaging().getLastPage());

        // The empty layout shows only when the adapter holds no items at all.
        if (adapter.getData().size() < 1) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshSuccess(PublicNumberList response, Object userData) {
        ptrLayout.finishRefresh();
        response.toString();
        List<PublicNumber> publicNumbers = response.getData().getMeta();
        for (ISubscribeData data : publicNumbers) {
            data.setType(1);
        }
        // A refresh replaces the adapter's list instead of appending to it.
        adapter.setData(publicNumbers);
        showMore(currentPage, response.getData().getPaging().getLastPage());
        // Here the check is on the fresh page alone, which is the whole list after setData.
        if (publicNumbers.size() < 1) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFailed(Object userData) {
        ptrLayout.finishRefresh();
        // On failure the list is replaced by one placeholder item of type 0 whose data is the
        // attention_more_public_number string.
        List<PublicNumber> publicNumbers = new ArrayList<>();
        PublicNumber publicNumber = new PublicNumber();
        publicNumber.set_mType(0);
        publicNumber.setData(getResources().getString(R.string.attention_more_public_number));
        publicNumbers.add(publicNumber);
        adapter.setData(publicNumbers);
        adapter.notifyDataSetChanged();

        // The threshold is 1 rather than 0 because the placeholder counts as an item; with exactly
        // that one item the empty layout is shown.
        if (adapter.getData() != null && adapter.getData().size() <= 1) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreFailed(Object userData) {
        ptrLayout.finishLoadMore();
        // Steps back so the next load-more asks for the same page again: page 3 fails, currentPage
        // returns to 2, and the next onLoadMore requests 3 again.
        currentPage--;
        // Uses the same at-most-one-item rule as onRefreshFailed, so a list holding only the
        // placeholder still shows the empty layout.
        if (adapter.getData() != null && adapter.getData().size() <= 1) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void showMore(int currentPage, int lastPage) {
        // Example: currentPage 3 and lastPage 3 set no-more-data; currentPage 2 of 3 clears it so
        // loading more stays possible.
        boolean flag = currentPage == lastPage;
        ptrLayout.setNoMoreData(flag);
    }

    @Override
    protected String getContent_show_top_color() {
        // Outside the user center the title bar turns white and the returned top content colour is
        // the dark #333333; from the user center the base class decides.
        if (!fromUserCenter) {
            mTitileBar.setBackgroundColor(Color.WHITE);
            return "#333333";
        } else {
            return super.getContent_show_top_color();
        }
    }

    @Override
    public int getStatusBarColor() {
        // Matches the title bar: a white status bar unless opened from the user center.
        if (!fromUserCenter) {
            return Color.WHITE;
        } else {
            return super.getStatusBarColor();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, pairing with the guarded register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }
}
