/*
 * Holds carousel settings read from a JSON "other_field" object (auto-play flag, loop flag and
 * interval in seconds) and applies them to several banner widget types and to an auto-scrolling
 * RecyclerView. setData has to run before the apply methods, or the defaults 1, 1 and 3 are used.
 * It also schedules report calls through TXReportManager in two ways. sendTxAfterInit skips
 * repeats per component, catalog and article, using a static map shared by all instances. The
 * scroll-listener path debounces reports for the fully visible RecyclerView rows once scrolling
 * stops.
 */
package com.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.banner.NetImageBannerX;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.widget.AutoRecyclerView;
import com.stx.xhb.androidx.XBanner;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BannerHelp {

    /**
     * Shared by every instance and keyed by tab name + catalog name + component id. The value is
     * the id of the last article recorded for that key, or null after a failed report so that the
     * next call tries again.
     */
    public static HashMap<String, Long> oldInit = new HashMap<>();
    /**
     * Defaults are auto-play on, looping on and a 3 second interval; keepTime is in seconds and is
     * multiplied by 1000 wherever it is applied.
     */
    public int isAuto = 1, isLoop = 1, keepTime = 3;

    /**
     * A null object or a missing "other_field" leaves every field unchanged. "is_auto" wins over
     * "is_roll", and if neither key exists isAuto keeps its previous value. isLoop and keepTime
     * are always rewritten from the object, falling back to 1 and 3 when their keys are absent.
     */
    public void setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("other_field");
            if (jsonObject1 != null) {
                if (jsonObject1.has("is_auto")) {
                    isAuto = jsonObject1.optInt("is_auto", 1);//1：轮播，0：不轮播
                } else if (jsonObject1.has("is_roll")) {//轮播开关
                    isAuto = jsonObject1.optInt("is_roll", 1);//1：轮播，0：不轮播
                }
                isLoop = jsonObject1.optInt("is_loop", 1);//1：循环，0：不循环
                keepTime = jsonObject1.optInt("keep_time", 3);
            }
        }

    }

    /**
     * Auto-play is on only when there is at least one item and isAuto is 1. For example keep_time
     * 5 gives an interval of 5000 ms. Hand looping follows isLoop.
     */
    public void setBannerPlayAble(int dataSize, XBanner banner) {
        if (dataSize > 0 && isAuto == 1) {
            banner.setAutoPlayAble(true);
        } else {
            banner.setAutoPlayAble(false);
        }
        banner.setAutoPlayTime(keepTime * 1000);//轮播间隔时间ms
        banner.setHandLoop(isLoop == 1);
    }

    /**
     * Applies the same rules as the overload above, to the module's own XBanner class.
     */
    public void setBannerPlayAble(int dataSize, com.fenralia.app.newsmodule.view.xbanner.XBanner banner) {
        if (dataSize > 0 && isAuto == 1) {
            banner.setAutoPlayAble(true);
        } else {
            banner.setAutoPlayAble(false);
        }
        banner.setAutoPlayTime(keepTime * 1000);//轮播间隔时间ms

        banner.setHandLoop(isLoop == 1);
    }

    /**
     * For this Banner type only auto-loop and the interval are set; isLoop is not applied here.
     */
    public void setBannerPlayAble(int dataSize, Banner banner) {
        if (dataSize > 0 && isAuto == 1) {
            banner.isAutoLoop(true);
        } else {
            banner.isAutoLoop(false);
        }
        banner.setLoopTime(keepTime * 1000);

    }

    /**
     * Writes the widget's public fields directly; allowLoopTouch follows isLoop.
     */
    public void setBannerPlayAble(int dataSize, NetImageBannerX banner) {
        if (dataSize > 0 && isAuto == 1) {
            banner.autoSwitch = true;
        } else {
            banner.autoSwitch = false;
        }
        banner.switchInterval = keepTime * 1000;
        banner.allowLoopTouch = isLoop == 1;
    }

    public void setRecyclerViewPlayAble(int dataSize, AutoRecyclerView view) {
        if (dataSize > 0 && isAuto == 1) {
            view.setAutoNext(true);
        } else {
            view.setAutoNext(false);
        }
        // With looping on, maxSize is Integer.MAX_VALUE; with looping off it equals dataSize, so 4
        // items give a maxSize of 4.
        view.maxSize = isLoop == 1 ? Integer.MAX_VALUE : dataSize;
        view.keepTime = keepTime * 1000;

    }

    /**
     * Picks the article at position and delegates to the overload below. An out-of-range position
     * or a null list throws inside the try and is ignored, so no report is scheduled.
     */
    public void sendTxAfterInit(View bannerView, boolean autoCheck, ComponentItem entity,
                                int position, List<ArticleItem> list, CatalogItem catalog) {
        try {
            sendTxAfterInit(bannerView, autoCheck, entity, position,
                    list.get(position), catalog);
        } catch (Exception ignored) {
        }
    }

    private boolean isSendTxAfterInit = false;

    /**
     * Does nothing unless the component, article and catalog are all non-null.
     */
    public void sendTxAfterInit(View bannerView, boolean autoCheck, ComponentItem componentItem,
                                int position, ArticleItem article, CatalogItem catalog) {
        if (componentItem != null && article != null && catalog != null) {
            try {
                // Plain string concatenation: tab "Home", catalog "News" and id 7 give the key
                // "HomeNews7".
                String key = componentItem.tabName + catalog.getName() + componentItem.getId();
                // If this key already holds the same article id, the method returns without
                // scheduling, so binding the same page again does not report twice. Otherwise the
                // id is recorded now, before the delayed report actually runs.
                if (oldInit.get(key) != null && oldInit.get(key).equals(article.getId()))
                    return;
                else oldInit.put(key, article.getId());
                // The report runs 500 ms later on the view's message queue, using the values
                // captured here.
                bannerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A false result clears the key, so the next call for the same article is
                        // not suppressed.
                        if (!TXReportManager.getInstance().bannerView_app_jhapp_carousels(bannerView,
                                true, componentItem,
                                0, article, catalog))
                            oldInit.put(key, null);
                    }
                }, 500);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * The pending delayed report for the RecyclerView path, kept so that the next call can cancel
     * it.
     */
    private Runnable sendTXRunnable;

    /**
     * Returns without effect when the RecyclerView or the data is null.
     */
    public void addSendTXScrollListener(ComponentItem componentItem, CatalogItem catalog,
                                        RecyclerView autoRecyclerView, List<ArticleItem> data) {
        if (autoRecyclerView == null || data == null)
            return;
        // Removes the listener attached by the previous call, so this helper keeps at most one
        // listener on the view.
        if (sendScrollListener != null)
            autoRecyclerView.removeOnScrollListener(sendScrollListener);

        autoRecyclerView.addOnScrollListener(sendScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only once scrolling settles to idle and the component is showing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (componentItem.isShow())
                        autoRecyclerViewRun(componentItem, catalog, autoRecyclerView, data);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Also schedules a report for the rows visible right now, without waiting for a scroll.
        if (componentItem.isShow())
            autoRecyclerViewRun(componentItem, catalog, autoRecyclerView, data);
    }

    private void autoRecyclerViewRun(ComponentItem entity, CatalogItem catalog,
                                     RecyclerView autoRecyclerView, List<ArticleItem> data) {
        try {
            // Cancelling the pending run debounces reports, so only the last request within 500 ms
            // fires. The runnable is rebuilt on each call with the current arguments.
            autoRecyclerView.removeCallbacks(sendTXRunnable);
            sendTXRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The cast requires a LinearLayoutManager. Any other layout manager, or an
                        // empty data list in the modulo below, throws and is swallowed.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) autoRecyclerView.getLayoutManager();
                        // Both finders return -1 when no row is fully visible; the i >= 0 check
                        // then skips the loop body.
                        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int end = layoutManager.findLastCompletelyVisibleItemPosition();
                        for (int i = start; i <= end; i++) {
                            if (i >= 0) {
                                // The modulo folds adapter positions past the list size back into
                                // the list. With 4 items, visible positions 10 to 12 report
                                // indices 2, 3 and 0.
                                TXReportManager.getInstance().bannerView_app_jhapp_carousels(autoRecyclerView,
                                        true, entity,
                                        i % data.size(), data, catalog);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            autoRecyclerView.postDelayed(sendTXRunnable, 500);
        } catch (Exception ignored) {
        }
    }

    /**
     * The listener last attached by addSendTXScrollListener, removed on its next call.
     */
    private RecyclerView.OnScrollListener sendScrollListener;
}
