/*
 * A single shared instance passes the catalogue chosen in a city picker on to every registered
 * listener. The caller hands the returned Intent to onActivityResult. The item is compared with
 * the previous choice, then passed to each listener together with the requesting fragment.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.CatalogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位城市栏目的选择结果（请求码 10086，结果里带 "catalogItem"）分发给登记的监听者。
 * hadHandle 在每次新选择时清零，第一个替换了页面的处理者把它置为 true，其余的不再替换。
 */
public class LBSChooseListener {

    public interface LBSCityChoosed {
        void lbsCityChoosed(CatalogItem catalogItem, Fragment old, boolean sameId);
    }

    public static final String EXTRA_CATALOG = "catalogItem";

    private static LBSChooseListener instance;

    public static synchronized LBSChooseListener getInstance() {
        if (instance == null) instance = new LBSChooseListener();
        return instance;
    }

    /**
     * This is public so a listener can set it. onActivityResult resets it before notifying anyone,
     * so it only ever describes the current choice.
     */
    public boolean hadHandle = false;
    private String lastCatid;
    private final List<LBSCityChoosed> listeners = new ArrayList<>();

    public void addLBSChoosedListener(LBSCityChoosed listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLBSChoosedListener(LBSCityChoosed listener) {
        listeners.remove(listener);
    }

    /** fragment 是发起选择的页面；所选栏目与上次相同时 sameId 为 true */
    public void onActivityResult(Intent data, Fragment fragment) {
        if (data == null || fragment == null) return;
        CatalogItem catalogItem = data.getParcelableExtra(EXTRA_CATALOG);
        if (catalogItem == null) return;
        // The catid is compared with the one from the last call that got this far.
        // TextUtils.equals treats two nulls as equal, so on the first call sameId is true only
        // when the new catid is also null.
        boolean sameId = TextUtils.equals(catalogItem.getCatid(), lastCatid);
        lastCatid = catalogItem.getCatid();
        hadHandle = false;
        // The loop runs over a copy, so a listener can add or remove itself inside lbsCityChoosed
        // without a ConcurrentModificationException.
        for (LBSCityChoosed listener : new ArrayList<>(listeners)) {
            listener.lbsCityChoosed(catalogItem, fragment, sameId);
        }
    }
}
