/*
 * Shows a live's posts. It hides the title and summary views of the shared tab layout and requests
 * the live's content in initData. When dataBack gets the reply, it fills the list with the
 * livesType3 entries through PicTextAdapter.
 */
package com.fenralia.appcloud.project.gxapp.view.fragment;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.LiveResponse;
import com.fenralia.appcloud.project.gxapp.view.adapter.PicTextAdapter;
import com.fenralia.appcloud.project.gxapp.view.base.BaseFragment;

/** 图文直播: the live's posts (its id the "" argument). */
public class PicTextFragment extends BaseFragment {
    private ListView list;

    @Override
    protected int getLayout() {
        return R.layout.fragment_gx_live_tab;
    }

    @Override
    protected void initView(View view) {
        // The layout is shared with the comment and summary tabs, and this tab keeps only the
        // list.
        list = view.findViewById(R.id.lv_gx_list);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        view.findViewById(R.id.tv_content).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        httpCent.contentLive(getArguments().getInt(""), this, 1);
    }

    @Override
    public void dataBack(Object object, int type) {
        LiveResponse response = JSONObject.parseObject((String) object, LiveResponse.class);
        // A reply with no meta leaves the list as it was.
        if (response.getMeta() != null) list.setAdapter(new PicTextAdapter(getActivity(), response.getMeta().getLivesType3()));
    }
}
