/*
 * Shows a pop-up list of map articles passed in the intent, sized by how many there are; a tap on
 * the surrounding overlay closes it. onCreate may block screenshots, resolves the catalog, binds
 * the views and calls initView. initView orders the articles by publish date, newest string first,
 * then moves types 3 and 15 to the front before handing them to MapAdapter. Closing by finish or
 * by back uses the same exit animation.
 */
package com.fenralia.appcloud.project.gxapp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.MapListResponse;
import com.fenralia.appcloud.project.gxapp.model.beans.MapResponse;
import com.fenralia.appcloud.project.gxapp.model.event.EventBus;
import com.fenralia.appcloud.project.gxapp.model.utils.SizeUtils;
import com.fenralia.appcloud.project.gxapp.view.adapter.MapAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapListActivity extends AppCompatActivity implements View.OnClickListener {
    ListView lvMapList;
    RelativeLayout rlMap;
    CatalogItem catalog;
    View view_popup;
    private SizeUtils sizeUtils;
    /**
     * 监控Home键广播
     */
    private HomeWatcherReceiver mHomeWatcherReceiver = null;
    private boolean show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flag = "0";
        String f = getResources().getString(R.string.can_screen_shot);
        // Screenshots are blocked only when the resource string is exactly "0".
        if (f.equals(flag)) {
            // 禁止截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_map_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            catalog = bundle.getParcelable("catalog");
        }
        // The adapter always receives a catalog, an empty one when the extras carry none.
        if ( catalog == null ) {
            catalog = new CatalogItem();
        }
        sizeUtils = new SizeUtils( this  );
        lvMapList = findViewById(R.id.lv_mapList);
        rlMap = findViewById(R.id.rl_map);
        view_popup = findViewById(R.id.view_popup);
        view_popup.setOnClickListener(this);
        show = getIntent().getBooleanExtra("show",false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a fresh event to the default bus on every resume, not only the first.
        org.greenrobot.eventbus.EventBus.getDefault().post( new EventBus() );
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void initView() {
        MapListResponse mapListResponse = getIntent().getParcelableExtra("");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height depends on the count: more than two items, exactly two, or otherwise (one, none,
        // or no response) each use a different sum of dimension resources.
        if (mapListResponse != null && mapListResponse.getListBeans() != null) {
            if (mapListResponse.getListBeans().size() > 2) {
                //多于两条
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dime_140) + getResources().getDimensionPixelOffset(R.dimen.dimen_145dp);
            }
            else if (mapListResponse.getListBeans().size() == 2) {
                //正好两条
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimen150) + getResources().getDimensionPixelOffset(R.dimen.dimen40);

            }
            else  {
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimen45) + getResources().getDimensionPixelOffset(R.dimen.dimen50);
            }
        }
        else {
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimen45) + getResources().getDimensionPixelOffset(R.dimen.dimen50);
        }


        rlMap.setLayoutParams(layoutParams);
        List<MapResponse.ReturnDataBean.ArticleListBean> list = new ArrayList<>();
        List<String> longs = new ArrayList<>();
        if (mapListResponse != null && mapListResponse.getListBeans() != null) {
            for (MapResponse.ReturnDataBean.ArticleListBean listBean : mapListResponse.getListBeans()) {
                longs.add(listBean.getPublishDate());
            }
            // Dates are compared as strings, so walking the sorted list backwards yields
            // descending lexicographic order.
            Collections.sort(longs);
            for (int i = longs.size() - 1; i >= 0; i--) {
                // Repeated dates are skipped so each bean is added once. For example, dates
                // ["b","a","b"] sort to ["a","b","b"]: i=2 adds both "b" beans, i=1 is skipped,
                // and i=0 adds the "a" bean.
                if (i < longs.size() - 1 && longs.get(i).equals(longs.get(i + 1))) {
                    continue;
                }
                for (MapResponse.ReturnDataBean.ArticleListBean listBean2 : mapListResponse.getListBeans()) {
                    if (listBean2.getPublishDate().equals(longs.get(i))) {
                        list.add(listBean2);
                    }
                }
            }
        }
        //类型3和15排在最前面
        List<MapResponse.ReturnDataBean.ArticleListBean> leadingItems = new ArrayList<>();
        List<MapResponse.ReturnDataBean.ArticleListBean> otherItems = new ArrayList<>();
        // A stable split: types 3 and 15 go first and the rest follow, each group keeping its date
        // order.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 3 || list.get(i).getType() == 15) {
                leadingItems.add(list.get(i));
            }
            else {
                otherItems.add(list.get(i));
            }
        }
        leadingItems.addAll(otherItems);
        list = leadingItems;
        MapAdapter mapAdapter = new MapAdapter(this, catalog, list );
        mapAdapter.setCount(list.size());
        lvMapList.setAdapter(mapAdapter);
        mapAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_popup) {
            finish();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销监听home键广播
        if (mHomeWatcherReceiver != null) {
            // Unregistering throws if the receiver was never registered, so the call is wrapped to
            // keep destruction going.
            try {
                unregisterReceiver(mHomeWatcherReceiver);
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听Home键广播
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only system-dialog close broadcasts are examined, by reading their reason extra.
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit transition with the dialog-hide animation, with no enter animation for
        // the screen beneath.
        overridePendingTransition(0, R.anim.interact_dialog_hide);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.interact_dialog_hide);

    }
}
