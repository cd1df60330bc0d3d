/*
 * Android Service form of the same head-first download queue, reached by binding and calling
 * getService on the returned binder. onStartCommand reloads the "downloading" rows from DownloadDB
 * and starts the queue once. Each head entry is either resolved through drama-info or downloaded
 * with xUtils3 to a path derived from its url, name and id. Success moves the head to
 * "downloadcomplete" and starts the next entry. A failed lookup or a download error leaves the
 * head in place, sets errInfo, stores isPause = true through ConfiguRation and notifies the
 * OnPauseListner. onDownloadPause and onDownloadResum cancel and restart the head through the
 * shared handler, while isInit and isDownload track whether a request is being prepared or is
 * transferring.
 */
package com.fenralia.app.newsmodule.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.drama.DramaVideoHelper;
import com.fenralia.app.newsmodule.model.DownLoad;
import com.fenralia.app.newsmodule.model.OnDownloadProcessListener;
import com.fenralia.app.newsmodule.utils.DownloadDB;
import com.fenralia.app.newsmodule.utils.MathTool;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HTTPClient;
import com.fenralia.app.reslib.util.RequestParamsX;
import com.fenralia.app.user.net.SSLSocketClient;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.x;

public class DownloadManagers extends Service {

    OnDownloadProcessListener mOnDownloadProcessListener;
    /**
     * Index 0 is the entry being processed; every callback reads and removes index 0.
     */
    ArrayList<DownLoad> mQueue = new ArrayList<>();
    DownloadDB mDownloadDB;
    Context mContext;

    public void setOnDownloadProcessListener(OnDownloadProcessListener mOnDownloadProcessListener) {
        this.mOnDownloadProcessListener = mOnDownloadProcessListener;
    }

    /**
     * isInit is raised before anything is sent, and onStarted, onFinished or a failed lookup
     * clears it, so it marks the window in which a request is being prepared. Exceptions from this
     * step, such as a null type, are printed and leave the queue unchanged.
     */
    public void toDownLoad() {
        isInit = true;
        try{
            if (mQueue.size() > 0) {
            // type "0" entries still need their play URL resolved before downloading
            if(mQueue.get(0).getTypes().equals("0")){
                getViedeoInfo(mQueue.get(0).getUrl(),mQueue.get(0).getTagId());
            }else {
                downLoad(mQueue.get(0));
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the head's url and tagId fields as article_id and catalog_id; the reply replaces url
     * with an mp4 address.
     */
    private void getViedeoInfo(String article_id,String catalog_id){

        RequestParams localRequestParams = new RequestParamsX();
        localRequestParams.put("article_id", article_id);
        localRequestParams.put("catalog_id", catalog_id);

        LoadNetworkBack backListen = new LoadNetworkBack<DramaVideoHelper>() {

            public void Success(DramaVideoHelper helper) {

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
                    // The check accepts equality. Rate "1" with two addresses gives 2 >= 2, so
                    // index 1 is used; rate "2" with two addresses falls back to the last address,
                    // index 1.
                    int currentRate=Integer.parseInt(mQueue.get(0).getRate());
                    if (helper.mUrls.mp4Address.size()>=currentRate+1&&mQueue.size()>0)
                    {
                        mQueue.get(0).setUrl(helper.mUrls.mp4Address.get(currentRate).url);
                        mQueue.get(0).setTypes("1");
                        // Delete then save rewrites the stored row with the resolved url and type
                        // "1", so a restart downloads it without another lookup.
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0),"downloading");

                        downLoad(mQueue.get(0));
                    }else {
                        mQueue.get(0).setUrl(helper.mUrls.mp4Address.get(helper.mUrls.mp4Address.size()-1).url);
                        mQueue.get(0).setTypes("1");
                        mDownloadDB.deleteData(mQueue.get(0), "downloading");
                        mDownloadDB.saveData(mQueue.get(0),"downloading");
                        downLoad(mQueue.get(0));

                    }
                }

            }

            @Override
            public void Failure(Object error) {
                // A failed lookup is handled as a pause. The entry stays at the head, errInfo gets
                // the resource-failure text, and isPause is persisted.
                isInit = false;
                errInfo = getResources().getString(R.string.access_resource_failed);
                mConfiguRation.shardBoolean("isPause", true);
                if (mOnPauseListner != null)
                    mOnPauseListner.OnPause();
            }

            @Override
            public void otherData(String data) {
            }
        };
        HTTPClient localHTTPClient = new HTTPClient();
        localHTTPClient.getNetData(backListen,
                DataInvokeUtil.ServerURL + "api/content/drama-info", new DramaVideoHelper(), localRequestParams);
    }
    public void addQueue(DownLoad mDownLoad) {
        // checkIsDownLoad runs first, so a pending MathTool start flag can start the existing head
        // before this entry is added. The new entry starts only if it is the sole one; otherwise
        // the running download's onSuccess chain reaches it.
        checkIsDownLoad();
        if (mDownloadDB == null)
            mDownloadDB = new DownloadDB(mContext);
        mDownloadDB.saveData(mDownLoad, "downloading");
        mQueue.add(mDownLoad);
        if (mQueue.size() == 1)
            toDownLoad();
    }

    /**
     * Returns mQueue itself, so callers see, and share, every change the callbacks make.
     */
    public ArrayList<DownLoad> getQueues() {
        return mQueue;
    }

    public void addQueues(ArrayList<DownLoad> list) {
        checkIsDownLoad();
        isHaveDown = false;
        // Recorded before addAll so that only a queue that was empty is started here; a busy queue
        // picks up the new entries when its head completes.
        isHaveDown = mQueue.size() == 0 ? true : false;
        if (mDownloadDB == null)
            mDownloadDB = new DownloadDB(mContext);
        for (int i = 0; i < list.size(); i++) {
            mDownloadDB.saveData(list.get(i), "downloading");
        }
        mQueue.addAll(list);
        if (mQueue.size() > 0&&isHaveDown)
            toDownLoad();

    }

    /**
     * Returns true only when a live transfer was cancelled; xUtils then delivers onCancelled,
     * which notifies OnPause.
     */
    public boolean onDownloadPause(){
        if(handler!=null&& !handler.isCancelled()){
            handler.cancel();
            return true;
        }
        return false;
    }
    public boolean onDownloadResum(){
        if(handler!=null&&handler.isCancelled()){
            toDownLoad();
            return true;
        }
        return false;
    }

    boolean isHaveDown;

    /**
     * MathTool.isStart acts as a one-time start flag. If it is set and entries are waiting, the
     * head is started, and the flag is cleared in every case so later calls only return.
     */
    public void checkIsDownLoad() {
        if(MathTool.isStart)
            if (mQueue.size() > 0) {
                toDownLoad();
            }
        MathTool.isStart =  false;

    }

    /**
     * OnResum is called when a download starts; OnPause is called after a failed lookup, a
     * download error or a cancel.
     */
    public interface OnPauseListner {
       public void OnResum();

        public void OnPause();
    }

    OnPauseListner mOnPauseListner;

    public void setOnPauseListner(OnPauseListner mOnPauseListner) {
        this.mOnPauseListner = mOnPauseListner;
    }

    /**
     * Cancelable of the current xUtils request, shared by pause, resume, delete, onDestroy and the
     * callbacks.
     */
    public Callback.Cancelable handler;
    public String errInfo = "";
    public boolean isInit = false;

    /**
     * Id of the entry passed to the latest downLoad call; deleteIngDown uses it to decide whether
     * the running transfer must be cancelled.
     */
    String currentDown = "";

    boolean isDownload = false;

    /**
     * The save path hashes url, name and id together, so two entries with the same url still get
     * separate files, and deleteIngDown rebuilds the same hash to find the .tmp file. A new
     * two-thread PriorityExecutor is created for each call.
     */
    private void downLoad(final DownLoad downLoad) {

        currentDown = downLoad.getId();
        org.xutils.http.RequestParams param = new org.xutils.http.RequestParams(downLoad.getUrl());
        param.setSslSocketFactory(SSLSocketClient.getSSLSocketFactory());
        param.setAutoRename(true);

        param.setSaveFilePath(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/appfactory/videocach/"
                + MD5Encoder.encode(downLoad.getUrl() + downLoad.getNames() + downLoad.getId()) + ".mp4");
        param.setExecutor(new PriorityExecutor(2, true));
        param.setCancelFast(true);
        param.setSslSocketFactory(SSLSocketClient.getSSLSocketFactory());
        handler = x.http().get(param, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
            }

            // Clears the error and preparing state, reports resume, stores isPause = false, and
            // sends id "-2" with zero progress to the download listener.
            @Override
            public void onStarted() {
                isInit = false;
                errInfo = "";
                if (mOnPauseListner != null)
                    mOnPauseListner.OnResum();
                mConfiguRation.shardBoolean("isPause", false);
                if (mOnDownloadProcessListener != null)
                    mOnDownloadProcessListener.onProcess("-2", 0, 0, null);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                isDownload = true;
                try {
                    // Progress is reported under the head's id. With no listener or an emptied
                    // queue, the request is cancelled instead, which leads to onCancelled.
                    if (mOnDownloadProcessListener != null && mQueue.size() > 0) {
                        mOnDownloadProcessListener.onProcess(mQueue.get(0).getId(), total, current, null);
                    } else {
                        handler.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(File result) {
                if (mQueue.size() > 0) {

                    // The head is tagged "1" before it moves to downloadcomplete, and then the
                    // next head is started.
                    mQueue.get(0).setTagId("1");
                    mDownloadDB.deleteData(mQueue.get(0), "downloading");
                    mDownloadDB.saveData(mQueue.get(0), "downloadcomplete");
                    mQueue.remove(0);
                    if (mOnDownloadProcessListener != null) {
                        mOnDownloadProcessListener.onProcess("-1", 111, 111, null);
                    }
                    toDownLoad();
                }
                isDownload = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isDownload = false;
                // The failing entry is neither removed nor moved; it stays at the head for a later
                // resume.
                errInfo = getResources().getString(R.string.access_resource_failed);
                handler.cancel();
                mConfiguRation.shardBoolean("isPause", true);
                if (mOnPauseListner != null)
                    mOnPauseListner.OnPause();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isDownload = false;
                if (mOnPauseListner != null)
                    mOnPauseListner.OnPause();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error and cancel, so both flags end
                // cleared however the request ended.
                isInit = false;
                isDownload = false;

            }
        });
    }

    /**
     * Only the running entry has a transfer to cancel. The partial .tmp file is removed in every
     * case, followed by the database row and the queue entry. Removing the head does not start the
     * next entry.
     */
    public void deleteIngDown(DownLoad downLoad) {
        if (downLoad.getId().equals(currentDown)) {
            if (handler != null)
                handler.cancel();
        }
        // remove the partially downloaded temp file
        FileUtil.delFile(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/appfactory/videocach/"
                + MD5Encoder.encode(downLoad.getUrl() + downLoad.getNames() + downLoad.getId()) + ".mp4.tmp");

        mDownloadDB.deleteData(downLoad, "downloading");
        mQueue.remove(downLoad);
    }

    /**
     * Refills from the downloading table only when the queue is empty.
     */
    private void checkQuenIsNull() {
        if (mQueue.size() < 1) {
            mQueue.addAll(mDownloadDB.getDownLoadData("downloading"));
        }
    }

    /**
     * Returned by onBind so a bound client can call the queue methods on this service instance
     * directly.
     */
    public class DownLoadServiceBinder extends Binder {
        public DownloadManagers getService() {
            return DownloadManagers.this;
        }
    }

    private Binder serviceBinder = new DownLoadServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The failure, start and destroy paths use ConfiguRation to store the isPause flag, so it
        // must exist before any download runs.
        mConfiguRation = new ConfiguRation(this);
    }

    ConfiguRation mConfiguRation;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Cancelling here leaves the running entry in the downloading table, and isPause is stored as
     * true so the state reads as paused afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null)
                handler.cancel();
            mConfiguRation.shardBoolean("isPause", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int mStartId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start replaces the in-memory queue with the stored rows, which already include
        // every entry saved by addQueue, addQueues or a resolved lookup.
        mDownloadDB = new DownloadDB(getApplicationContext());
        ArrayList<DownLoad> lis = mDownloadDB.getDownLoadData("downloading");
        if (lis != null) {
            mQueue.clear();
            mQueue.addAll(lis);
        }
        // only the first start kicks off the queue
        if (mStartId == -1) {
            // Keeps the first startId. Later starts only refresh the queue and rely on the running
            // callback chain to continue.
            mStartId = startId;
            toDownLoad();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
