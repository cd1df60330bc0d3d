/*
 * Shows a live's title and summary. It reuses the tab layout with the list hidden and requests the
 * live's details in initData. dataBack sets both texts from the reply's meta.
 */
package com.fenralia.appcloud.project.gxapp.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.DetailBean;
import com.fenralia.appcloud.project.gxapp.view.base.BaseFragment;

/** 简介: the live's title and summary (its id the "" argument). */
public class SelectedFragment extends BaseFragment {
    private TextView title, content;

    @Override
    protected int getLayout() {
        return R.layout.fragment_gx_live_tab;
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.tv_title);
        content = view.findViewById(R.id.tv_content);
        // Hides the list, the opposite of the comment and posts tabs, which hide the two text
        // views of the same layout.
        view.findViewById(R.id.lv_gx_list).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        httpCent.contentShow(getArguments().getInt(""), this, 1);
    }

    @Override
    public void dataBack(Object object, int type) {
        DetailBean bean = JSONObject.parseObject((String) object, DetailBean.class);
        title.setText(bean.getMeta().getTitle());
        content.setText(bean.getMeta().getSummary());
    }
}
