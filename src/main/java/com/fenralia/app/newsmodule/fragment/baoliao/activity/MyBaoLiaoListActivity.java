/*
 * Hosts two MyBaoLiaoListFragment pages in a ViewPager with sliding tabs. The first page is built
 * with "2" and titled "已发布"; the second is built with "-1" and titled "审核". The fromUserCenter
 * extra switches the status bar and title bar to white, with dark title text.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.frag.MyBaoLiaoListFragment;
import com.fenralia.app.newsmodule.utils.AppThemeTabLayoutStyle;

import java.util.ArrayList;
import java.util.List;

public class MyBaoLiaoListActivity extends BaseBackActivity {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Read from the intent in onCreate; the two color overrides below use it to choose the white
     * style.
     */
    private boolean fromUserCenter;

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private List<String> titles;


    @Override
    public int getLayoutResID() {
        return R.layout.activity_my_bao_liao_list;
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromUserCenter = getIntent().getBooleanExtra("fromUserCenter", false);
        mFragmentList = new ArrayList<>();
        // The fragment order must match the order of titles, because getPageTitle looks up a title
        // by the same pager position.
        mFragmentList.add(MyBaoLiaoListFragment.newInstance("2"));
        mFragmentList.add(MyBaoLiaoListFragment.newInstance("-1"));
        String title = "";
        try {
            // The title extra may be absent; in that case the default title below is used.
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to "线索爆料" when the extra is null or empty.
        setTitle(TextUtils.isEmpty(title)?"线索爆料":title);
        titles = new ArrayList<>();
        titles.add("已发布");
        titles.add("审核");

        mViewPager = findViewById(R.id.mViewPager);
        mTabLayout = findViewById(R.id.mTabLayout);
        AppThemeTabLayoutStyle.setTabLayoutColor(this, mTabLayout);

        CatalogContentFragmentAdapter adapter = new CatalogContentFragmentAdapter(getSupportFragmentManager(), mFragmentList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        adapter.needDestory = false;
        mViewPager.setAdapter(adapter);
        // The tab layout is bound only after the pager has its adapter, so it can read the page
        // count and titles.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected String getContent_show_top_color() {
        if (fromUserCenter){
            // This getter also paints the title bar white as a side effect, and it returns dark
            // text color for that white bar.
            mTitileBar.setBackgroundColor(Color.WHITE);
            return "#333333";
        }
        return super.getContent_show_top_color();
    }

    @Override
    public int getStatusBarColor() {
        if (fromUserCenter){
            return Color.WHITE;
        }
        return super.getStatusBarColor();
    }
}
