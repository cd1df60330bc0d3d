/*
 * Loads the list of feedback problem types from the server and shows it in a vertical
 * RecyclerView. onCreate creates an empty list and hands that same list object to ProblemAdapter.
 * getData then appends parsed items to it and calls notifyDataSetChanged, so the adapter sees the
 * new rows without being replaced. The status bar and title bar are styled white.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.setting.FeedBackItem;
import com.fenralia.app.appfactory.adaptor.ProblemAdapter;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseProblemActivity extends BaseBackActivity {
    private RecyclerView recyclerView;
    private List<FeedBackItem> list;
    private ProblemAdapter adapter;
    private View mLoadingView;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_problem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        mTitileBar.setBackgroundColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_problem);
        // mLoadingView stays visible until a response hides it.
        mLoadingView = findViewById(R.id.mLoadingView);
        setTitle("选择问题类型");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        list=new ArrayList<>();
        adapter=new ProblemAdapter(this,list);
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // On failure the loading view is hidden and a toast is shown; no retry is made.
        DataInvokeUtil.feedback(new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Failure(Object inData) {
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(ChooseProblemActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void Success(BaseMessageReciver baseMessageReciver) {
                // When state is false the loading view is left visible and no message is shown.
                if (baseMessageReciver.state) {
                    mLoadingView.setVisibility(View.GONE);
                    // Only the "data" array is read. If it is missing, nothing is added and the
                    // adapter is not notified.
                    JSONArray roomsToday = baseMessageReciver.orginData.optJSONArray("data");
                    if (roomsToday != null) {
                        for (int i = 0; roomsToday != null && i < roomsToday.length(); i++) {
                            JSONObject obj = roomsToday.optJSONObject(i);
                            // Entries that are not JSON objects are skipped. Through the opt
                            // getters, a missing name becomes "" and a missing id becomes 0.
                            if (obj != null) {
                                String name = obj.optString("name");
                                int id = obj.optInt("id");
                                FeedBackItem item = new FeedBackItem();
                                item.setId(id);
                                item.setName(name);
                                list.add(item);
                            }
                        }
                        // A single notify after the loop refreshes every row at once. Items are
                        // appended after any already in the list.
                        adapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void otherData(String orgData) {
            }

        }, new BaseMessageReciver());

    }

    @Override
    protected String getContent_show_top_color() {
        return "#333333";
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

}
