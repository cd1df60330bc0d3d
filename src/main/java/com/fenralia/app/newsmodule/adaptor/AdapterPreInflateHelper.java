/*
 * Keeps a process-wide cache of list item views inflated ahead of time, keyed by a "type^subType"
 * string, so adapters can take a ready view instead of inflating one while binding. The first
 * getInstance call builds the singleton: it stores the context, creates the inflater and a cached
 * thread pool, and runs preInflateView either when the main looper next goes idle or at once. Each
 * preInflateLoad submits a task that asks the inflater for a layout and, on success, pushes the
 * view onto the list for its key. getView and containsKey request one replacement and then pop a
 * cached view, if any. onDestoryView empties everything so the next getInstance starts fresh.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.os.Build;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.util.Pools;

import com.fenralia.app.newsmodule.R;
import com.utils.InflateTimeLogTools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdapterPreInflateHelper {

    /**
     * Singleton for double-checked locking in getInstance; volatile so other threads see the
     * finished object, and reset to null by onDestoryView.
     */
    private static  volatile AdapterPreInflateHelper adapterPreInflateHelper;

    /**
     * Shared by every preInflateLoad task; onDestoryView sets it to null, after which queued tasks
     * find null and return without inflating.
     */
    private static GAsyncLayoutInflater asyncLayoutInflater;

    //按类型key缓存的预加载View
    private static HashMap<String, LinkedList<View>> preInflateViewList = new HashMap<>();

    /**
     * Context the singleton belongs to; onDestoryView only clears for this exact object, and
     * addPreInflateView drops views once it is null.
     */
    private static Context mContext=null;

    private  static boolean isDestoryFromChangeStyle=false;

    /**
     * Created in the constructor and shut down in onDestoryView; each preInflateLoad call submits
     * one task to it.
     */
    private static ExecutorService pools;

    /**
     * When false, getView returns null, preInflateLoad and addPreInflateView do nothing, and the
     * constructor skips the warm-up.
     */
    public static boolean preSwitch=true;

    /**
     * Set by the constructor for one device brand; only getView checks it, containsKey does not.
     */
    public static boolean close =false;

    /**
     * Matches by reference, so a different context is a no-op; passing null clears whatever is
     * current. shutdownNow interrupts running tasks and drops queued ones, and nulling the
     * singleton makes the next getInstance build a new inflater and pool.
     */
    public static void  onDestoryView(Context context2){
        if (context2==mContext||context2==null){
            preInflateViewList.clear();
            mContext=null;
            asyncLayoutInflater.destory();
            asyncLayoutInflater=null;
            adapterPreInflateHelper=null;
            pools.shutdownNow();
        }

    }

    private AdapterPreInflateHelper() {
    }

    private AdapterPreInflateHelper(Context context) {
        // Logs a start marker with the current time; the type and subType arguments are zero
        // because no layout is involved yet.
        InflateTimeLogTools.inflateTimeLogTools("preinflate-start",System.currentTimeMillis(),0,0,getClass());
        mContext=context;
        asyncLayoutInflater = new GAsyncLayoutInflater(mContext);

        pools = Executors.newCachedThreadPool();

        // For this brand the cache keeps filling, but getView always returns null.
        if (Build.BRAND.equalsIgnoreCase("nubia")){
            close =true;
        }

        // The idle handler returns false, so it runs once and is removed; reaching the queue
        // through Looper.getQueue needs API 23, so older devices warm up immediately inside the
        // constructor.
        if (preSwitch){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                mContext.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        preInflateView();
                        return false;
                    }
                });
            }else {
                preInflateView();
            }
        }

    }


    /**
     * The context is used only on the first call; later calls with another context get the
     * existing instance, still bound to the first context.
     */
    public static  AdapterPreInflateHelper getInstance(Context context) {
        if (adapterPreInflateHelper == null){
            synchronized (AdapterPreInflateHelper.class) {
                if (adapterPreInflateHelper == null) {
                    adapterPreInflateHelper=new AdapterPreInflateHelper(context);
                }
            }

        }

        return adapterPreInflateHelper;

    }

    //反射替换AsyncLayoutInflater队列长度和对象池大小
    private void reflect(){
        // Reads AsyncLayoutInflater's private mInflateThread from the shared inflater, then
        // replaces that thread's request queue and request pool with ones of capacity 100. Any
        // reflection failure is caught and printed, so nothing is changed and no exception
        // escapes.
        try {
            Field field = AsyncLayoutInflater.class.getDeclaredField("mInflateThread");
            field.setAccessible(true);
            Object inflateThread = field.get(asyncLayoutInflater);

            Field field2 =inflateThread.getClass().getDeclaredField("mQueue");
            field2.setAccessible(true);
            field2.set(inflateThread,new ArrayBlockingQueue<>(100));

            Field field3=inflateThread.getClass().getDeclaredField("mRequestPool");
            field3.setAccessible(true);
            field3.set(inflateThread,new Pools.SynchronizedPool<>(100));

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 补充预加载一个View，并取出已缓存的同类型View
     */
    public View containsKey(int layoutId,int type,int subType) {
        // Unlike getView, close is not checked here. The replacement is inflated asynchronously,
        // so the view returned is an older cached one; for example with three views under "1^0"
        // one is returned, two remain, and a new one arrives later. An empty or missing list
        // returns null and the caller must inflate itself.
        preInflateLoad(layoutId,type,subType);
        String typekey = unionTypeKey(type, subType);
        LinkedList<View> list = preInflateViewList.get(typekey);
        if (list != null && !list.isEmpty()) {
            return list.pop();
        }else {
            return null;
        }
    }

    /**
     * 补充预加载一个View，并取出已缓存的同类型View
     */
    public View getView(int layoutId,int type,int subType) {
        // Both flags are checked before anything is queued, so a disabled cache neither inflates
        // nor returns views.
        if (close) return null;
        if (!preSwitch) return null;
        preInflateLoad(layoutId,type,subType);
        String typekey = unionTypeKey(type, subType);
        LinkedList<View> list = preInflateViewList.get(typekey);
        if (list != null && !list.isEmpty()) {
            return list.pop();
        }else {
            return null;
        }
    }

    //预加载常用布局
    public void preInflateView() {
        // Each call queues one inflation, so the counts below are how many views each key gets at
        // start; for example "1^0" receives twelve from the two loops of six, and "15^0" receives
        // ten. The same layout may fill several keys, such as component_type26x under 999926 and
        // 999942.
        preInflateLoad(R.layout.component_type22,999922,0);
        preInflateLoad(R.layout.component_type_75xx,999975,0);
        preInflateLoad(R.layout.component_type26x,999926,0);
        preInflateLoad(R.layout.component_type26x,999942,0);
        preInflateLoad(R.layout.component_type101,9999101,0);
        for (int i = 0; i < 6; i++) {
            preInflateLoad(R.layout.aappfactory_itemliststyle_basedefaultstyle_v3,1,0);
        }
        for (int i = 0; i < 10; i++) {
            preInflateLoad(R.layout.aappfactory_adaptor_cmsfieldstyle_bigimgstyle_v1,0,1);
        }

        for (int i = 0; i < 6; i++) {
            preInflateLoad(R.layout.aappfactory_itemliststyle_basedefaultstyle_v3,1,0);
        }
        for (int i = 0; i < 4; i++) {
            preInflateLoad(R.layout.aappfactory_itemliststyle_microlive_collection,15,0);
        }


        preInflateLoad(R.layout.aappfactory_itemliststyle_cmsfieldstyle_multipleimgstyle_v3,0,2);
        for (int i = 0; i < 5; i++) {
            preInflateLoad(R.layout.aappfactory_adaptor_cmsfieldstyle_bigimg_and_spider_style_v1,0,7);
        }
        for (int i = 0; i < 2; i++) {
            preInflateLoad(R.layout.component_type_76,999976,0);
        }

        preInflateLoad(R.layout.aappfactory_itemliststyle_cmsfieldstyle_onlytitlestyle_v1,0,3);
        preInflateLoad(R.layout.aappfactory_adaptor_cmsfieldstyle_onlyimgstyle_v3,5,4);
        preInflateLoad(R.layout.aappfactory_itemliststyle_basedefaultstyle_v3,2,0);
        preInflateLoad(R.layout.aappfactory_itemliststyle_link_collection,4,0);
        preInflateLoad(R.layout.aappfactory_itemliststyle_basedefaultstyle_v3,5,0);
        for (int i = 0; i < 3; i++) {
            preInflateLoad(R.layout.list_component_content,99996,0);
        }
        for (int i = 0; i < 3; i++) {
            preInflateLoad(R.layout.component_type5,99995,0);
        }
        preInflateLoad(R.layout.aappfactory_itemliststyle_basedefaultstyle_v3,36,0);
        preInflateLoad(R.layout.list_component_content,99991,0);
        preInflateLoad(R.layout.component_type7,99997,0);
        preInflateLoad(R.layout.component_type8,99998,0);
        for (int i = 0; i < 2; i++) {
            preInflateLoad(R.layout.component_type78,999978,0);
        }
        preInflateLoad(R.layout.component_type72,999972,0);
        preInflateLoad(R.layout.component_type73,999973,0);
        preInflateLoad(R.layout.component_type77,999977,0);
        for (int i = 0; i < 5; i++) {
            preInflateLoad(R.layout.component_type81,999981,0);
        }

        for (int i = 0; i < 3; i++) {
            preInflateLoad(R.layout.component_type27,999927,0);
        }
        for (int i = 0; i < 6; i++) {
            preInflateLoad(R.layout.aappfactory_itemliststyle_microlive_collection,15,0);
        }
        preInflateLoad(R.layout.component_type91,999991,0);
        preInflateLoad(R.layout.component_type7,99997,0);
        preInflateLoad(R.layout.component_type7,99997,0);
        preInflateLoad(R.layout.component_type97,999997,0);
        for (int i = 0; i < 2; i++) {
            preInflateLoad(R.layout.item_net_image_banner,666661,0);
        }
        for (int i = 0; i < 4; i++) {
            preInflateLoad(R.layout.component_type1,666662,0);
        }
        for (int i = 0; i < 1; i++) {
            preInflateLoad(R.layout.component_type3x,666663,0);
        }
        for (int i = 0; i < 4; i++) {
            preInflateLoad(R.layout.component_type74_viewpager,666664,0);
        }

    }

    public void preInflateLoad(final int layoutId, int type, int subType){
        // Copies below are final so the anonymous classes can capture them.
        if (!preSwitch) return;
        final int finalType = type;
        final int finalSubType = subType;
        pools.execute(new Runnable() {
            @Override
            public void run() {
                // Read into a local so that onDestoryView nulling the field after this check
                // cannot cause a NullPointerException in this task.
                GAsyncLayoutInflater inflater = asyncLayoutInflater;
                if (inflater==null) return;
                inflater.inflate(layoutId, null, new GAsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        String typekey = unionTypeKey(finalType, finalSubType);
                        // A null view counts as a failure: it is logged with the failed tag and
                        // nothing is cached.
                        if (view!=null){
                            addPreInflateView(typekey, view);
                            InflateTimeLogTools.inflateTimeLogTools("preinflate",System.currentTimeMillis(),finalType,finalSubType,getClass());
                        }else {
                            InflateTimeLogTools.inflateTimeLogTools("preinflate-failed",System.currentTimeMillis(),finalType,finalSubType,getClass());
                        }

                    }

                });

            }
        });


    }
    /**
     * 添加预加载View
     */
    public void addPreInflateView(String typekey,View view){
        // Views arriving after onDestoryView cleared mContext are dropped rather than stored in
        // the cache.
        if (!preSwitch) return;
        if (mContext==null) return;

        // push adds at the head and the getters pop from the head, so the most recently inflated
        // view is handed out first.
        LinkedList<View> list = preInflateViewList.get(typekey);
        if (list == null) {
            list = new LinkedList<>();
            list.push(view);
            preInflateViewList.put(typekey, list);
        }else {
            list.push(view);
        }

    }

    /**
     * 预加载key
     */
    public String unionTypeKey(int type,int subType) {
        // The separator keeps pairs apart, for example (1,12) gives "1^12" and (11,2) gives
        // "11^2".
        return type + "^" + subType;
    }

}
