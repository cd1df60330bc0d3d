/*
 * Shows a paged, pull-to-refresh list of message notes of one type for the logged-in user, and
 * opens a detail screen for a tapped note. Refresh resets pageNum to 1 and load-more increments
 * it; both then call getData. On page 1 the result replaces the adapter's data, on later pages it
 * is appended, and a failure steps pageNum back. A tap marks the note read locally and on the
 * server, pulls a link out of its HTML content and hands it to MsgReplyDetailActivity with the
 * title and message_content_str.
 */
package com.fenralia.app.msg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgReplyActivity extends BaseBackActivity implements OnRefreshListener, OnLoadMoreListener{
    /**
     * 1-based page index shared by refresh, load-more and the error rollback in getData.
     */
    protected int pageNum = 1;
    /**
     * Rows requested per call; sent with every getMsgNoteList request.
     */
    protected int pageSize = 15;
    RecyclerView recyclerView;
    SmartRefreshLayout refresh;
    MsgNoteAdapter msgNoteAdapter;
    private View no_content;
    private UserInfo userInfo;
    /**
     * Filter passed to getMsgNoteList, read from the launching intent's "type" extra. It is null
     * if the extra is absent.
     */
    private String type;
    private TextView emptyTipsText;
    /**
     * Reset on each tap and only overwritten when a link is found. Starting at "" keeps the replace
     * call below from running on null.
     */
    private String strLink = "";
    private String strContent = "";

    public View mEmptyContent;


    @Override
    public int getLayoutResID() {
        return R.layout.activity_msg_reply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    protected String getContent_show_top_color() {
        // Besides returning a colour string to the base class, this paints the title bar white to
        // match getStatusBarColor.
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#FF333333";
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    public void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        setTitle(intent.getStringExtra("title"));
        refresh = findViewById(R.id.note_item_refresh);
        no_content = findViewById(R.id.no_content);
        emptyTipsText = findViewById(R.id.emptyTipsText);
        loadingView =  findViewById(R.id.mLoadingView);
        recyclerView = findViewById(R.id.recycler_item_View);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(this, true));
        msgNoteAdapter = new MsgNoteAdapter();
        recyclerView.setAdapter(msgNoteAdapter);
        // Shows the loading state before the first request; onNext or onError later replaces it.
        showStateView("loading", false);
        // Must be loaded before getData, which dereferences userInfo on its first line.
        userInfo = UserInfo.getUserInfo(this);
        getData();
        msgNoteAdapter.setOnItemClickListener((adapter, view, position) -> {
            MsgNoteItem item = (MsgNoteItem) adapter.getItem(position);
            if (item != null) {
                // Flips the expanded state on every tap, whether the note was read or not.
                item.setToggle(!item.toggle);
                // Only the first tap on an unread note reaches the server, because is_read is set
                // to 1 first and later taps skip this block. The response is ignored and errors
                // are only printed.
                if (item.getIs_read() != 1) {
                    item.setIs_read(1);
                    DataInvokeUtil.getLanmeLorApi().getMsgNoteDetail(item.getMsg_id(), userInfo.getMessageUserId())
                            .compose(RxUtils.schedulersTransformer()).subscribe(o -> { }, Throwable::printStackTrace);
                    msgNoteAdapter.notifyItemChanged(position);
                }
                strContent = item.getMessage_content();
                // 取消息内容中最后一个 <a> 标签的 href
                String regex = "<a[^>]*href=(\\\"([^\\\"]*)\\\"|\\'([^\\']*)\\'|([^\\s>]*))[^>]*>(.*?)</a>";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(strContent);
                strLink = "";
                while (matcher.find()) {
                    // Each match overwrites strLink, so the last link wins. group(1) is the whole
                    // attribute value with its quotes: <a href="a.html">x</a> gives "a.html",
                    // which the next line strips to a.html. With no match the link stays empty.
                    strLink = matcher.group(1);
                }
                strLink = strLink.replace("\"", "");
                // The detail screen receives the extracted link under the message_content key, not
                // the raw content.
                Intent intent3 = new Intent(MsgReplyActivity.this, MsgReplyDetailActivity.class);
                intent3.putExtra("message_title", item.getMessage_title());
                intent3.putExtra("message_content_str", item.getMessage_content_str());
                intent3.putExtra("message_content", strLink);
                startActivity(intent3);

            }
        });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts from page 1, so onNext replaces the list rather than appending
        // to it.
        pageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request. onError undoes it, so a page that failed is requested
        // again on the next load-more.
        pageNum++;
        getData();
    }

    public void getData() {

        if (userInfo.isLogin()) {
            DataInvokeUtil.getLanmeLorApi().getMsgNoteList(userInfo.getUser_chat_id(), pageNum, pageSize,type)
                    .compose(TransUtils.fastJSonTransform(MsgNoteResult.class))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<MsgNoteResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(MsgNoteResult result) {
                            try {
                                // Both the refresh and the load-more indicators are finished here,
                                // since either may have started this request. With no more data
                                // the footer switches to its no-more state.
                                refresh.finishRefresh();
                                if (result.haveMore()) {
                                    refresh.finishLoadMore();
                                }else{
                                    refresh.finishLoadMoreWithNoMoreData();
                                }
                                // Page 1 either replaces the adapter data or shows the empty view
                                // when it has no rows. Later pages are appended, even when they
                                // are empty.
                                if (pageNum == 1) {
                                    if (result.data.getMeta().size() == 0) {
                                        emptyTipsText.setText("暂无消息");
                                        no_content.setVisibility(View.VISIBLE);
                                        showStateView("noContent",false);
                                    } else {

                                        closeStateView();
                                        no_content.setVisibility(View.GONE);
                                        emptyTipsText.setVisibility(View.GONE);
                                        msgNoteAdapter.setNewData(result.data.getMeta());
                                    }
                                } else {
                                    msgNoteAdapter.addData(result.data.getMeta());
                                }
                                msgNoteAdapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            refresh.finishRefresh();
                            refresh.finishLoadMore();
                            // Rolls back the load-more increment: if page 3 fails, pageNum returns
                            // to 2 and the next load-more requests page 3 again. Page 1 is never
                            // decremented.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            emptyTipsText.setText("暂无消息");
                            no_content.setVisibility(View.GONE);
                            showStateView("network",false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Without a login no request is made; the refresh spinner is stopped and the empty
            // state is shown.
            refresh.finishRefresh();
            showStateView("noContent", false);
            emptyTipsText.setText("暂无消息");
        }

    }

}
