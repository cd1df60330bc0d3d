/*
 * Demo screen that configures the news SDK and shows its default recommendation list. It secures
 * the window, initialises NewsAgent and turns on debug mode in both agents. It registers the share
 * handler and the detail activity under the label "详情页面", then creates a recommendation fragment
 * keyed "默认推荐". The fragment is fetched by that key and added to fl_main, so creation must come
 * before the lookup.
 */
package com.pelnolix.uartestdemo;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.newsmodule.R;
import com.stonesun.android.MAgent;
import com.stonesun.newssdk.NewsAgent;
import com.stonesun.newssdk.fragment.NewsAFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the screen in TestPay, capture is blocked here unconditionally.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);
        NewsAgent.init(this);
        MAgent.setDebugMode(true);
        NewsAgent.setDebugMode(true);

        // Both are built with no-arg constructors, so WebShare has no Activity of its own and
        // falls back to the Context given to showShare.
        NewsAgent.setShowShare(new WebShare(), "详情页面");
        NewsAgent.setContentViewActivity(new WebViewContentActivity(), "详情页面");
        NewsAgent.createDefaultRecomFragment("默认推荐", "testAndroid", "详情页面");

        NewsAgent.getDefaultRecomFragment("默认推荐");//获取同资讯接口的默认推荐
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        final NewsAFragment defaultRecomFragment = NewsAgent.getDefaultRecomFragment("默认推荐");

        transaction.add(R.id.fl_main, defaultRecomFragment).commit();
    }
}
