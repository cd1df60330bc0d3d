/*
 * Starts news list requests (ranking, CMS category and recommended content lists) through
 * DataInvokeUtil and delivers the results to the callback held by the inherited dataReciver. Plain
 * requests hand dataReciver directly to DataInvokeUtil. Requests with ads pass a fresh
 * AdvDataInvkeTask instead. When the returned ArticleListDataWithAdv has ad items, the task starts
 * its own thread and fetches each ad in parallel on a ThreadPool. It fills the items in place,
 * then posts the result to the main looper for the callback.
 */
package com.fenralia.app.newsmodule.utils;

import android.os.Handler;
import android.os.Looper;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.admode.ssp.bean.SSPAdModel;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.ArticleListDataWithAdv;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.AdApiUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.ThreadPool;

import java.util.Map;

public class NewsListDataInvoker extends BaseDataInvoker {

    public NewsListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> dc) {
        initDataReciver(dc);

    }

    /**
     * The constructor calls this, so an override runs before the subclass's own field
     * initializers.
     */
    protected void initDataReciver(DataInvokeCallBack<? extends BaseMessageReciver> dc){
        dataReciver = new BaseNewsListDataReciver(dc);
    }



    //根据热度得到文章排列
    public void getRankList(int hot,int offset) {
        DataInvokeUtil.getRankList(hot,offset,dataReciver,new ArticleListData());
    }


    //根据列表ID获取文章列表
    public void getCMSArticleListById(String catid, String keyword, String hot_word,int page, String pagesize, boolean withAdv) {
        if (withAdv == false) {
            DataInvokeUtil.getCMSArticleListById(catid,keyword,hot_word,page,pagesize,dataReciver,new ArticleListData());
        } else {
            // Each request needs a new AdvDataInvkeTask because it is a Thread, and Thread.start
            // throws if called a second time.
            DataInvokeUtil.getCMSArticleListById(catid,keyword,hot_word,page,pagesize,new AdvDataInvkeTask(),new ArticleListDataWithAdv());
        }

    }

    //根据listId获取推荐列表
    public   <T extends ArticleListData> void getContentList(String listId, int num, int lastNews, boolean withAdv,T receiv) {
        if (withAdv == false) {
            // The caller supplies the result object here, and the extra-parameter map is passed as
            // null.
            DataInvokeUtil.getContentList(listId,num, lastNews,null,dataReciver,receiv);
        } else {
            DataInvokeUtil.getContentList(listId,num, lastNews,null,new AdvDataInvkeTask(),receiv);
        }

    }


    //根据listId获取推荐列表
    public void getContentList(String listId, int page, int paging, Map<String, String> par) {
        DataInvokeUtil.getContentList(listId,page,paging,par,dataReciver,new ArticleListData());
    }

    //根据listId获取推荐列表（带广告）
    public void getContentListWithAd(String listId, int page, int paging, Map<String, String> par) {
        DataInvokeUtil.getContentList(listId,page,paging,par,new AdvDataInvkeTask(),new ArticleListDataWithAdv());
    }



    /**
     * 单独获取广告事件
     *
     */
    class AdvItemInvokeThread implements Runnable {
        ArticleItem articleItem;

        @Override
        public void run() {
            try {
                // execute() is called synchronously, so this runs on a ThreadPool worker rather
                // than on the main thread. The request is built from the item's id as a string and
                // from AdApiUtils.SSP_ID.
                SSPAdModel sspAdModel = AdApiUtils.parseResponse(AdApiUtils.getAdApi()
                        .getImgAdData(AdApiUtils.parseSSPParam(articleItem.getId() + "", AdApiUtils.SSP_ID)).execute(),
                        SSPAdModel.class);
                articleItem.setLinkNews(false);
                articleItem.setExtendField(sspAdModel);
                // Any exception is caught and printed, including an empty ad result list at
                // get(0). By that point setLinkNews and setExtendField have already been applied,
                // so the item keeps its old url, logo and title.
                IAdResultItem adResultItem = sspAdModel.getAdResults().get(0);
                articleItem.setUrl(adResultItem.getClickJumpUrl());
                articleItem.setLogo(adResultItem.getSrcUrl());
                articleItem.setTitle(adResultItem.getAdTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 带广告的数据数据，将广告单独再批量查询一次
     *
     */
    class AdvDataInvkeTask extends Thread implements  LoadNetworkBack<ArticleListDataWithAdv> {
        ArticleListDataWithAdv invokeResult;

        public AdvDataInvkeTask() {
        }

        @Override
        public void run() {
            super.run();
            if (invokeResult.adlist.size() > 0) {
                ThreadPool threadPool = new ThreadPool();
                for (ArticleItem articleItem : invokeResult.adlist) {
                    AdvItemInvokeThread advItemInvokeThread = new AdvItemInvokeThread();
                    advItemInvokeThread.articleItem = articleItem;
                    threadPool.submit(advItemInvokeThread);
                }
                // Calling shutDown and then polling isTerminated every 200 ms blocks this task's
                // thread until every ad request has finished. An interrupt is printed and the wait
                // continues.
                threadPool.shutDown();
                while (!threadPool.isTerminated()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The workers edited the items of invokeResult in place, so this same object is
            // delivered, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                callOutReciver(invokeResult);
            });
        }

        protected void callOutReciver(ArticleListDataWithAdv data) {
            // Success goes straight to the callback from getReference, not through dataReciver's
            // own methods. It is dropped when either dataReciver or that callback is null.
            if(dataReciver!=null&&dataReciver.getReference()!=null) {
                dataReciver.getReference().success(data);
            }
        }

        @Override
        public void Success(ArticleListDataWithAdv data) {
            // Without ad items no thread is started, and the callback runs on whichever thread
            // called Success.
            if (data.adlist.size() > 0) {
                invokeResult = data;
                start();
            } else {
                callOutReciver(data);
            }
        }

        @Override
        public void Failure(Object errObj) {
            if(dataReciver!=null){
                dataReciver.Failure(errObj);
            }
        }

        @Override
        public void otherData(String errObj) {
            if(dataReciver!=null){
                dataReciver.otherData(errObj);
            }
        }


    }


}
