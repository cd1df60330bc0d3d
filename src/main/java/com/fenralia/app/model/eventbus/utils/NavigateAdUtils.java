/*
 * Singleton that loads an AFP catalog ad for a navigation and shows it in a dialog, at most once
 * per navigation. setCurrentNav registers the singleton on the default EventBus and records the
 * current navigation. getAfpData posts a request only when the catalog has a positive ad position
 * and the navigation is not yet recorded. invokeAfpAPI fetches the ad on a background thread and
 * posts a sticky result, and showAdDialog shows its first item. setCurrentNav has to run before
 * getAfpData for this instance to receive the request. onDestory unregisters it and closes any
 * open dialog.
 */
package com.fenralia.app.model.eventbus.utils;

import android.app.Activity;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.admode.IAdResults;
import com.fenralia.app.admode.ssp.bean.SSPAdModel;
import com.fenralia.app.model.eventbus.event.AfpCatalogEventInvoke;
import com.fenralia.app.model.eventbus.event.AfpCatalogEventResult;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.view.AdDialog;
import com.fenralia.app.reslib.util.AdApiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigateAdUtils {

    static final String TAG = NavigateAdUtils.class.getSimpleName();
    private NavigateAdUtils(){

    }
    /**
     * Takes the same lock as showAdDialog, so closing cannot interleave with a dialog being
     * swapped in.
     */
    public void onDestory(){
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        synchronized (this) {
            if( adDialog != null){
                adDialog.dismiss();
                adDialog = null ;
            }
        }
    }

    static final NavigateAdUtils navigateAdUtils = new NavigateAdUtils();
    public static NavigateAdUtils getInstance(){

        return navigateAdUtils;
    }

    /**
     * Static and shared by every caller; in this class entries are only added, by addShowedNav.
     */
    static final SimpleArrayMap<String,Boolean> openedNavigate;
    static {
        openedNavigate = new SimpleArrayMap<>();
    }


    public boolean hasShowed(String navigationId){
        // The containsKey test comes first because get returns null for a missing key, and
        // unboxing null would throw.
        return  openedNavigate.containsKey(navigationId) && openedNavigate.get(navigationId);
    }

    public void addShowedNav(String navigationId){
        openedNavigate.put(navigationId,true);
    }

    public void getAfpData(CatalogItem catalogItem, String navigationId){
       if( catalogItem.getAfpAdCatalog() != null  && catalogItem.getAfpAdCatalog().getPosition_id() > 0){
           // Only the key's presence is checked here, so any recorded navigation is skipped
           // whatever its stored value.
           if( openedNavigate.containsKey(navigationId) ){
               Log.w(TAG," had showed  needn`t run");
               return ;
           }
           AfpCatalogEventInvoke event = new AfpCatalogEventInvoke(navigationId);
           event.setData(catalogItem);
           EventBus.getDefault().post(event);
       }
    }

    @Subscribe( threadMode = ThreadMode.ASYNC )
    public void invokeAfpAPI(AfpCatalogEventInvoke catalogEvent){

            try {
                SSPAdModel sspAdModel =AdApiUtils.parseResponse(
                        AdApiUtils.getAdApi().getImgAdData(
                                AdApiUtils.parseSSPParam(catalogEvent.getData().getAfpAdCatalog().position_id+"",AdApiUtils.SSP_ID)).execute(),SSPAdModel.class);
                // The result reuses the request's type, which getAfpData built from the navigation
                // id, so receivers can tell which navigation it belongs to.
                AfpCatalogEventResult catalogEventRes = new AfpCatalogEventResult(catalogEvent.getType());
                catalogEventRes.setData(sspAdModel);

                // Sticky, so a screen that registers after the fetch completes still receives the
                // ad.
                EventBus.getDefault().postSticky(catalogEventRes);
            }catch (Exception e){e.printStackTrace();}

    }
    String current ;

    public String getCurrent() {
        return current;
    }

    public synchronized void setCurrentNav(String navigationId){
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        current = navigationId ;
    }
    AdDialog adDialog ;
    public    synchronized  void showAdDialog(Activity activity, AfpCatalogEventResult res){
        // Any earlier dialog is closed first, so at most one ad dialog is open at a time.
        if( adDialog != null){
            adDialog.dismiss();
            adDialog = null ;
        }
        adDialog = new AdDialog(activity);
        // A final local copy lets the listeners refer to this dialog even after a later call
        // replaces the field.
        final AdDialog dialog = adDialog;
        // The reference is dropped once the dialog is closed, and the dialog is closed when its
        // activity is destroyed, so this singleton does not keep a finished activity.
        dialog.setOnDismissListener(d -> {
            synchronized (NavigateAdUtils.this) {
                // The identity check keeps a late dismissal of an older dialog from clearing a
                // newer one.
                if (adDialog == d) {
                    adDialog = null;
                }
            }
        });
        // Only activities that expose a lifecycle get the automatic dismissal on destroy.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // Requires the result data to implement IAdResults and hold at least one item; only the
        // first is shown.
        IAdResultItem item = ((IAdResults)res.getData()).getAdResults().get(0);
        adDialog.setAfpAdvResult(item);
        adDialog.show();
    }

}
