/*
 * Searches matrix accounts as the user types and lets them subscribe to or unsubscribe from each
 * result. Each edit with non-empty text requests a page of users with request type 1; unsubscribe
 * and subscribe use types 2 and 3, and all three responses return through dataBack. The list field
 * is the same instance handed to the adapter, so results are changed in place and the adapter is
 * notified. The position field carries the tapped row from Subscribe to the matching response.
 */
package com.fenralia.appcloud.project.gxapp.view.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.appcloud.project.gxapp.model.beans.MatrixBean;
import com.fenralia.appcloud.project.gxapp.model.utils.EventBusUtils;
import com.fenralia.appcloud.project.gxapp.model.utils.FAST;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.fenralia.appcloud.project.gxapp.view.activity.matrix.MatrixInfoActivity;
import com.fenralia.appcloud.project.gxapp.view.adapter.SearchContentMatrixAdapter;
import com.fenralia.appcloud.project.gxapp.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContentMatrixActivity extends BaseActivity implements SearchContentMatrixAdapter.AdapterClickListener {

    EditText ev_content;

    ImageView ivDelete;

    TextView tv_cancel;

    ListView listSearch;

    private SearchContentMatrixAdapter searchContentMatrixAdapter;

    private List<MatrixBean> list = new ArrayList<MatrixBean>();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            // Hides the keyboard before closing so it does not stay over the previous screen.
            closeEV();
            finish();
        } else if (view.getId() == R.id.iv_delete) {
            //抹除EditText
            ev_content.setText("");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_matrix_content;
    }

    @Override
    public void initView() {
        hideTitleBar();
        setTitleBarColor(R.color.white);
        listSearch = findViewById(R.id.list_search);
        ev_content = findViewById(R.id.ev_content);
        ivDelete = findViewById(R.id.iv_delete);
        tv_cancel = findViewById(R.id.tv_cancel);
        ivDelete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Results stay hidden until the field has text.
        listSearch.setVisibility(View.GONE);
        searchContentMatrixAdapter = new SearchContentMatrixAdapter(this, list);
        listSearch.setAdapter(searchContentMatrixAdapter);
        searchContentMatrixAdapter.setAdapterClickListener(this);
        //对搜索框监听
        ev_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text length on every change, so clearing the field with
                // the delete icon hides the list.
                if (!(s.toString().length() == 0)) {
                    listSearch.setVisibility(View.VISIBLE);
                }
                else {
                    listSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every such edit sends its own request, and each response clears and refills the
                // same list, so the last one to arrive is what shows.
                if (!MyUtils.isNullOrEmpty(getEditString(ev_content))) {
                    getData(getEditString(ev_content));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 根据关键字获取数据
     */
    private void getData(String content) {
        httpCent.getUserInfoPage( content, this, 1 );
    }

    @Override
    public void dataBack(Object data, int requestType) {
        switch (requestType) {
            case 1:
                try {
                    // Clearing first means a malformed response leaves an empty list instead of
                    // stale results.
                    list.clear();
                    JSONObject object = new JSONObject( (String) data );
                    JSONArray jsonArray = object.getJSONArray( "pageRecords" );
                    List< MatrixBean > matrixBeans = FAST.parseArray(jsonArray.toString(), MatrixBean.class);
                    list.addAll(matrixBeans);
                    searchContentMatrixAdapter.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    searchContentMatrixAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
               mToast("已取消订阅");
               // Flips the stored flag on the row saved by Subscribe, then posts that row's user
               // id with code 10003 on the default bus.
               list.get( position ).setAttention( false );
               EventBus.getDefault().post(new EventBusUtils<>( list.get( position ).getUserId(),10003 ) );
               searchContentMatrixAdapter.notifyDataSetChanged();
                break;
            case 3:
                mToast( "订阅成功" );
                list.get( position ).setAttention( true );
                EventBus.getDefault().post(new EventBusUtils<>( list.get( position ).getUserId(),10003 ) );
                searchContentMatrixAdapter.notifyDataSetChanged();
                break;
        }
        // The base handler runs after this screen's own handling, for every request type.
        super.dataBack(data, requestType);
    }

    public void closeEV() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(ev_content.getWindowToken(), 0);
    }

    private int position;

    @Override
    public void Subscribe(int position) {
        // When not logged in, it records the source label and starts login instead of sending a
        // request.
        if (MyUtils.getUserInfo(this).isLogin()) {
            // Saved so the response in dataBack updates the same row.
            this.position = position;
            // The current flag picks the request: a subscribed row is unsubscribed (type 2), and
            // any other row is subscribed (type 3).
            if (list.get( position ).isAttention()) {
                //取消订阅并toast
                httpCent.unAttention(list.get(position).getUserId(), this,2);
            }
            else {
                //订阅并toast
                httpCent.attention( list.get( position ).getUserId(), this, 3 );
            }
        }
        else {
            LoginUtils.request_source="矩阵搜索";
            LoginUtils.invokeLogin(this);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped row's user id.
        openActivity(MatrixInfoActivity.class, list.get(position).getUserId());
    }
}
