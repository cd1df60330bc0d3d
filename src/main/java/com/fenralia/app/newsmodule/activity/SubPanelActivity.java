/*
 * show parses one page of accounts from a JSON string and replaces the grid's rows, both for the
 * page in the intent and for each page that change fetches. The adapter's checked list is kept
 * apart from its rows, so picks made on one page survive "换一批". Both buttons close through finish,
 * which writes the seen flag and sends the follow request before the screen goes.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CircularImageViewX;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.login.SubUserInvoker;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.SubUserReceiver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription panel opened by class name after sign-in (ConcernUtil, SubUserDataInvokeCallBack,
 * TelBindSuccessActivity) with the first page of the community's accounts ("bundleData" → "data", the answer's data node):
 * the accounts in a grid to tap, "换一批" the next page, and on leaving the ones chosen followed all at once
 * (DataInvokeUtil.subAttention); leaving records "SUB_"+userid, so the panel is offered once per user.
 */
public class SubPanelActivity extends BaseBackActivity4NoDetail {

    private UserSubAdapter adapter;
    /**
     * The page the shown accounts came from; the intent's page counts as 1.
     */
    private int page = 1;
    /**
     * Taken from the last page shown; it decides whether change asks for the next page or starts
     * over.
     */
    private boolean hasNextPage;

    @Override
    public int getLayoutResID() {
        return R.layout.sub_panel_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.guanzhu);
        GridView grid = Utility.findViewById(mRootView, R.id.userGridView);
        adapter = new UserSubAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> adapter.toggle(position));
        Bundle bundle = getIntent().getBundleExtra("bundleData");
        // A missing bundle or data string leaves the grid empty, with hasNextPage false.
        show(bundle == null ? null : (String) bundle.getSerializable("data"));
        Utility.findViewById(mRootView, R.id.subPanelChange).setOnClickListener(v -> change());
        // The okay button only closes the panel; following happens in finish.
        Utility.findViewById(mRootView, R.id.subPanelOkay).setOnClickListener(v -> finish());
    }

    private void show(String data) {
        GuanZhuModel.Data page = data == null ? null : new Gson().fromJson(data, GuanZhuModel.Data.class);
        // A null parse or a page without records leaves the current rows and hasNextPage as they
        // were.
        if (page == null || page.getPageRecords() == null) return;
        hasNextPage = page.getHasNextPage();
        adapter.setData(page.getPageRecords());
    }

    /** The next page of accounts, or the first again after the last one. */
    private void change() {
        UserInfo user = UserInfo.getUserInfo(this);
        // The page moves before the request is sent: from page 2 with a next page it asks for 3,
        // and from the last page it asks for 1. The value stays moved whatever the reply.
        page = hasNextPage ? page + 1 : 1;
        new SubUserInvoker(new DataInvokeCallBack<SubUserReceiver>() {
            @Override
            public void success(SubUserReceiver data) {
                // Only a state of 200 refills the grid, and not once the panel is finishing;
                // data.data is the JSON string that show parses.
                if (data.state == 200 && !isFinishing()) show(data.data);
            }

            @Override
            public void fault(Object err) {
            }
        }).getSubFindPage(user.getUserid(), user.getToken(), page, null);
    }

    /** Leaving the panel in any way records that this user has seen it, and follows the accounts chosen. */
    @Override
    public void finish() {
        UserInfo user = UserInfo.getUserInfo(this);
        // Written before any follow request, whether or not anything was chosen.
        new ConfiguRation(this).shardBoolean("SUB_" + user.getUserid(), true);
        List<String> ids = new ArrayList<>();
        for (PageRecords r : adapter.checked) ids.add(r.getUserId());
        if (!ids.isEmpty()) {
            // Ids are joined with commas, e.g. "12,34"; the callbacks ignore the outcome because
            // the panel is closing.
            DataInvokeUtil.subAttention(user.getUserid(), user.getToken(), android.text.TextUtils.join(",", ids), null, new LoadNetworkBack<BaseMessageReciver>() {
                @Override
                public void Success(BaseMessageReciver data) {
                }

                @Override
                public void Failure(Object obj) {
                }
            }, new BaseMessageReciver());
        }
        super.finish();
    }

    static class UserSubAdapter extends BaseAdapter {
        private final Context context;
        private final List<PageRecords> users = new ArrayList<>();
        /**
         * Read directly by finish; setData leaves it alone, so it collects picks from every page
         * shown.
         */
        final List<PageRecords> checked = new ArrayList<>();

        UserSubAdapter(Context context) {
            this.context = context;
        }

        void setData(List<PageRecords> data) {
            users.clear();
            users.addAll(data);
            notifyDataSetChanged();
        }

        void toggle(int position) {
            PageRecords user = users.get(position);
            // List.remove and contains compare with PageRecords.equals; a first tap adds the
            // account, a second removes it.
            if (!checked.remove(user)) checked.add(user);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Rows are reused, so every bind resets the image, the name and both colours.
            View view = convertView != null ? convertView : View.inflate(context, R.layout.user_sub_item, null);
            CircularImageViewX icon = view.findViewById(R.id.sub_ico);
            TextView name = view.findViewById(R.id.sub_name);
            PageRecords user = users.get(i);
            icon.load(user.getUserImage());
            name.setText(user.getUserNickName());
            boolean on = checked.contains(user);
            name.setTextColor(on ? Color.RED : Color.DKGRAY);
            icon.setBorderColor(on ? Color.RED : Color.TRANSPARENT);
            return view;
        }
    }
}
