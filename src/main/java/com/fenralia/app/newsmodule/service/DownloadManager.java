package com.fenralia.app.newsmodule.service;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.newsmodule.drama.DramaVideoHelper;
import com.fenralia.app.newsmodule.model.DownLoad;
import com.fenralia.app.newsmodule.model.OnDownloadProcessListener;
import com.fenralia.app.newsmodule.utils.DownloadDB;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HTTPClient;
import com.fenralia.app.reslib.util.RequestParamsX;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DownloadManager {

    OnDownloadProcessListener mOnDownloadProcessListener;
    /**
     * Pending entries in order. Index 0 is the entry being resolved or downloaded, and every
     * callback reads and removes index 0 rather than the entry it was started for.
     */
    ArrayList<DownLoad> mQueue = new ArrayList<>();
    DownloadDB mDownloadDB;

    /**
     * Created in onStartCommand or lazily in dowloadQueue. cancelDownload and the cancel branches
     * set it to null, so the next download builds a new HttpUtils with a five-thread pool.
     */
    HttpUtils http ;
    public void setOnDownloadProcessListener(OnDownloadProcessListener mOnDownloadProcessListener) {
        this.mOnDownloadProcessListener = mOnDownloadProcessListener;
    }
    Context mContext;
    private static DownloadManager mDownloadManager;

    /**
     * Creates the single instance on the first call; later calls return the same object and its
     * queue.
     */
    public static DownloadManager getInstace() {
        if (mDownloadManager == null)
            mDownloadManager = new DownloadManager();
        return mDownloadManager;
    }

    /**
     * addQueue and addQueues build DownloadDB from mContext, which only this method sets, so it
     * needs to run before them. Persisted "downloading" rows are appended to whatever is already
     * queued, and then the head is started.
     */
    public void onStartCommand(Context context) {
        mContext = context;
        mDownloadDB = new DownloadDB(mContext);

        http = new HttpUtils();
        http.configRequestThreadPoolSize(5);

        ArrayList<DownLoad> lis = mDownloadDB.getDownLoadData("downloading");
        if (lis != null)
            mQueue.addAll(lis);
        toDownLoad();
    }

    /**
     * Does nothing on an empty queue. Otherwise it starts only the head entry, and that entry's
     * callbacks call back here to move on.
     */
    public  void toDownLoad()  {
        if (mQueue.size()>0){
            // type "0" entries still need their play URL resolved before downloading
            if(mQueue.get(0).getTypes().equals("0")){
                getViedeoInfo(mQueue.get(0).getUrl(),mQueue.get(0).getTagId());
            }else {
                dowloadQueue(mQueue.get(0));
            }
        }
    }
    /**
     * Sends the entry's url and tagId fields as article_id and catalog_id, then replaces the
     * entry's url with a concrete mp4 address before downloading.
     */
    private void getViedeoInfo(String article_id,String catalog_id){

        RequestParams localRequestParams = new RequestParamsX();

        localRequestParams.put("article_id", article_id);
        localRequestParams.put("catalog_id", catalog_id);

        LoadNetworkBack backListen = new LoadNetworkBack<DramaVideoHelper>() {

            public void Success(DramaVideoHelper helper) {

                // A missing address list or a false state moves the head to the downloadcomplete
                // table with tag "-1" and skips to the next entry.
                if (helper.mUrls==null||!helper.state)
                {
                    mQueue.get(0).setTagId("-1");
                    mDownloadDB.deleteData(mQueue.get(0), "downloading");
                    mDownloadDB.saveData(mQueue.get(0), "downloadcomplete");
                    mQueue.remove(0);
                    if (mOnDownloadProcessListener != null) {
                        mOnDownloadProcessListener.onProcess("-1", 111, 111, null);
                    }
                    toDownLoad();
                    return;
                }
                if (helper.mUrls.mp4Address.size()==0||(mQueue.size()==0))
                {
                    if (mQueue.size()>0){
                        mQueue.get(0).setTagId("-1");
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0), "downloadcomplete");
                        mQueue.remove(0);
                    }
                    if (mOnDownloadProcessListener != null) {
                        mOnDownloadProcessListener.onProcess("-1", 111, 111, null);
                    }
                    toDownLoad();
                }else {
                    // The rate string selects an index in mp4Address. For example, rate "1" with
                    // three addresses passes 3 > 2 and picks index 1; with two addresses 2 > 2
                    // fails, so the last address (index 1) is used. A non-numeric rate throws
                    // NumberFormatException here.
                    int currentRate=Integer.parseInt(mQueue.get(0).getRate());
                    if (helper.mUrls.mp4Address.size()>currentRate+1&&mQueue.size()>0)
                    {
                        mQueue.get(0).setUrl(helper.mUrls.mp4Address.get(currentRate).url);
                        mQueue.get(0).setTypes("1");
                        // The row is deleted and saved again so the stored copy carries the
                        // resolved url and type "1". After a restart the entry is then downloaded
                        // directly, without another lookup.
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0),"downloading");

                        dowloadQueue(mQueue.get(0));
                    }else {
                        mQueue.get(0).setUrl(helper.mUrls.mp4Address.get(helper.mUrls.mp4Address.size()-1).url);
                        mQueue.get(0).setTypes("1");
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0),"downloading");
                        dowloadQueue(mQueue.get(0));

                    }
                }

            }

            // A failed lookup leaves the entry at the head and starts nothing further.
            @Override
            public void Failure(Object error) {
            }

            @Override
            public void otherData(String data) {
            }
        };
        HTTPClient localHTTPClient = new HTTPClient();
        localHTTPClient.getNetData(backListen,
                DataInvokeUtil.ServerURL + "api/content/drama-info", new DramaVideoHelper(), localRequestParams);
    }

    /**
     * Persists the entry first so it survives a restart. Downloading starts here only when this is
     * the sole entry; otherwise the running download reaches it through its completion chain.
     */
    public void addQueue(DownLoad mDownLoad) {
        if (mDownloadDB == null)
            mDownloadDB = new DownloadDB(mContext);
        mDownloadDB.saveData(mDownLoad, "downloading");
        mQueue.add(mDownLoad);
        if (mQueue.size() == 1)
            toDownLoad();
    }
    public void addQueues(ArrayList<DownLoad> list) {
        if (mDownloadDB == null)
            mDownloadDB = new DownloadDB(mContext);
        for (int i = 0; i < list.size(); i++) {
            mDownloadDB.saveData(list.get(i), "downloading");
        }
        // Captured before addAll so that an empty list added to an idle queue starts nothing, and
        // a busy queue is not started a second time.
        boolean wasIdle = mQueue.isEmpty();
        mQueue.addAll(list);
        if (wasIdle && mQueue.size() > 0)
            toDownLoad();
    }
    /**
     * Handle of the active transfer; cancelDownload, deleteIngDown and the callbacks cancel
     * through it.
     */
    public HttpHandler handler;
    private void dowloadQueue(final DownLoad downLoad) {

        // The file name is the MD5 of the url, so the same url always maps to the same file under
        // appfactory/videocach.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/appfactory/videocach/" + MD5Encoder.encode(downLoad.getUrl()) + ".mp4";

        if (http == null) {
            http = new HttpUtils();
            http.configRequestThreadPoolSize(5);
        }
        http.configSSLSocketFactory(SSLSocketFactory.getSocketFactory());

        // By HttpUtils.download's flags, an existing partial file is resumed and the
        // server-suggested file name is not used.
        handler = http.download(downLoad.getUrl(), path, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                try {
                    // Progress is reported under the head's id. If no listener is set or the queue
                    // has been emptied, the transfer is cancelled and http is dropped so that the
                    // next download builds a new client.
                    if (mOnDownloadProcessListener != null&&mQueue.size()>0)
                        mOnDownloadProcessListener.onProcess(mQueue.get(0).getId(), total, current, null);
                    else {
                        handler.cancel();
                        handler=null;
                        http=null;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> listenertion) {


                if (mQueue.size() > 0) {

                    mDownloadDB.deleteData(mQueue.get(0), "downloading");
                    mDownloadDB.saveData(mQueue.get(0), "downloadcomplete");
                    mQueue.remove(0);
                    if (mOnDownloadProcessListener != null) {
                        mOnDownloadProcessListener.onProcess("-1", 111, 111, null);
                    }
                    toDownLoad();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mQueue.size() > 0) {
                    // Only 400–404 codes end the entry: it moves to downloadcomplete with tag
                    // "-2", and the next one starts. Any other code leaves the entry at the head
                    // and restarts nothing.
                    if(error.getExceptionCode()>=400&&error.getExceptionCode()<=404){
                        mQueue.get(0).setTagId("-2");
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0), "downloadcomplete");
                        mQueue.remove(0);
                        if (mOnDownloadProcessListener != null) {
                            mOnDownloadProcessListener.onProcess("-1", 111, 111, null);
                        }
                        toDownLoad();
                    }
                }else {
                    handler.cancel();
                    handler=null;
                    http=null;
                }

            }
        });


    }

    public void cancelDownload(){
        if (handler != null)
            handler.cancel();
        handler=null;
        http=null;
    }

    /**
     * mPostion indexes mQueue; only position 0 has a running transfer to cancel. The next entry is
     * not started here.
     */
    public void deleteIngDown(int mPostion) {
        mDownloadDB.deleteData(mQueue.get(mPostion), "downloading");
        if (mPostion==0)
        {
            if(handler!=null)
                handler.cancel();
        }
        mQueue.remove(mPostion);
    }

    /**
     * Refills from the downloading table only when the queue is empty, so rows already queued are
     * not added twice.
     */
    private void checkQuenIsNull() {
        if (mQueue.size() < 1) {
            mQueue.addAll(mDownloadDB.getDownLoadData("downloading"));
        }
    }
}
