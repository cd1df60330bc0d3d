/*
 * Lists a live's comments in a system two-line row, with the nickname above the content. The
 * fragment joins the event bus when its views are built and asks the server for comments in
 * initData. dataBack fills the list when the reply comes. Each comment-sent event repeats the
 * request and replaces the whole list.
 */
package com.fenralia.appcloud.project.gxapp.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.event.CommentEventBus;
import com.fenralia.appcloud.project.gxapp.view.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 评论: the live's comments (its id the "" argument), loaded again when a comment was sent. */
public class CommentFragment extends BaseFragment {
    private ListView list;

    @Override
    protected int getLayout() {
        return R.layout.fragment_gx_live_tab;
    }

    @Override
    protected void initView(View view) {
        list = view.findViewById(R.id.lv_gx_list);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        view.findViewById(R.id.tv_content).setVisibility(View.GONE);
        // Registered here and unregistered in onDestroy, so events arrive only while the fragment
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        httpCent.commentList(getArguments().getInt(""), this, 1);
    }

    /**
     * MAIN thread mode runs the reload on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSent(CommentEventBus event) {
        initData();
    }

    @Override
    public void dataBack(Object object, int type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Each pageRecords element is a fastjson JSONObject, which implements Map, so it can feed
        // SimpleAdapter with no conversion.
        for (Object o : JSONObject.parseObject((String) object).getJSONArray("pageRecords")) rows.add((Map<String, Object>) o);
        // A new adapter for each reply replaces the earlier rows instead of adding to them.
        list.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"nickname", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
