/*
 * Keeps lists of OkHttp Calls and RxJava Disposables so their owner can cancel all of them at
 * once. Every method is synchronized on the instance, so adds, removes and cancels from different
 * threads do not interleave. Each list is created on first add and set back to null after a
 * cancel, so a later add starts a new list. Null arguments are ignored, and the add methods return
 * their argument for chaining.
 */
package com.fenralia.app.model.utils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import okhttp3.Call;

public class CancelUtils {


    private ArrayList<Call> requestCalls;
    private ArrayList <Disposable> disposables;

    public synchronized Disposable addDisposable(Disposable disposable){
        if(disposable==null) return null;
        try {
            if(disposables == null) disposables = new ArrayList<>();
            disposables.add(disposable);
        }catch (Exception e){ }
        return disposable;
    }

    public synchronized void cancelDisposable(){
        try {
            if(disposables!=null){
                // Each dispose is wrapped on its own, so one that throws does not stop the rest
                // from being disposed.
                for (Disposable disposable: disposables){
                    try {
                        disposable.dispose();
                    }catch (Exception e){ }
                }
                disposables.clear();
                disposables = null;
            }
        }catch (Exception e){ }

    }

    public synchronized Call addCall(Call call){
        if(call==null) return null;
        try {
            if(requestCalls == null) requestCalls = new ArrayList<>();
            requestCalls.add(call);
        }catch (Exception e){ }
        return call;
    }
    public synchronized void removeCall(Call call){
        try {
            if(call!=null && requestCalls!=null) {
                // Removes only the first entry equal to call, so a call added twice stays tracked
                // once.
                requestCalls.remove(call);
            }
        }catch (Exception e){
        }
    }

    public synchronized void cancelCalls(){
        try {
            if(requestCalls !=null){
                // Each cancel is wrapped on its own, so one that throws does not stop the
                // remaining calls from being cancelled.
                for (Call call: requestCalls){
                    try {
                        call.cancel();
                    }catch (Exception e){ }
                }
                requestCalls.clear();;
                requestCalls = null;
            }
        }catch (Exception e){ }

    }

}
