/*
 * Runs this screen's network requests through RxJava and passes each result to a listener: one
 * item's detail, liking and unliking, number-type lookups, and paged list and search queries. Each
 * public method builds an Observable whose subscribe step makes one blocking DataInvokeUtil call
 * and emits its result or error. RxUtils.schedulersTransformer is applied, and an observer checks
 * the result's state flag to pick a success or failure callback. Every subscription's Disposable
 * goes into one shared SparseArrayCompat, which destory disposes and then drops, so that call ends
 * the controller's use.
 */
package com.lanmelor.controler;

import androidx.collection.SparseArrayCompat;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback;
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback;
import com.lanmelor.interfaces.ILanmeLorDetail;
import com.lanmelor.interfaces.ILanmeLorLike;
import com.lanmelor.model.attentionlist.PublicNumberList;
import com.lanmelor.model.attentionlist.PublicNumberType;
import com.lanmelor.model.attentionlist.SearchPublicNumber;
import com.lanmelor.model.itemdetail.LanmeLorItemDetail;
import com.lanmelor.model.spider.attetion.AttentionOrLikeResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Keeps no per-request state beyond the disposables, so several requests of any kind can run at
 * once, each reporting to its own callback.
 */
public class LanmeLorDetailController {

    /**
     * Receives the detail result or noData from getLanmeLorDetail; destory sets it to null, and
     * onError checks for that before using it.
     */
    ILanmeLorDetail mIzimeitiDetail;
    /**
     * Holds every Disposable from every request, keyed 0, 1, 2… in subscription order; entries are
     * not removed when a request ends, so the array grows until destory.
     */
    SparseArrayCompat<Disposable> cancelableSparseArrayCompat = new SparseArrayCompat<>();

    public LanmeLorDetailController() {
    }

    /**
     * The no-argument constructor leaves the detail listener null, so only the like, type and list
     * methods, which take their own callbacks, report anywhere in that case.
     */
    public LanmeLorDetailController(ILanmeLorDetail izimeitiDetail) {
        mIzimeitiDetail = izimeitiDetail;
    }

    /**
     * Fetches one item's detail with the user's access token and reports it to mIzimeitiDetail,
     * either as content or as noData.
     */
    public void getLanmeLorDetail(UserInfo user, String id) {


        // The Observable does nothing until subscribed here, so the network call starts at this
        // subscribe.
        getLanmeLorDetailObservable(id, user.getAccess_token())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Observer<LanmeLorItemDetail>() {


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Using the current size as the key makes each append land after the last
                        // entry, e.g. with two stored disposables the next one gets key 2.
                        cancelableSparseArrayCompat.append(cancelableSparseArrayCompat.size(), disposable);
                    }

                    @Override
                    public void onNext(LanmeLorItemDetail lanmeLorItemDetail) {
                        try {

                            // A response can arrive yet carry a false state flag; that case is
                            // shown as noData rather than content.
                            if (lanmeLorItemDetail.getState()) {
                                mIzimeitiDetail.getVideoContent(lanmeLorItemDetail);
                            } else {
                                mIzimeitiDetail.noData();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // Routing a listener exception through onError means the screen still
                            // ends in noData instead of the exception escaping the observer.
                            onError(e);
                        }
                    }


                    @Override
                    public void onError(Throwable throwable) {

                        // The null check covers a result arriving after destory, and also the case
                        // where onNext failed because the listener was already null.
                        if (mIzimeitiDetail != null) {
                            mIzimeitiDetail.noData();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returned without schedulers so callers can compose it themselves; getLanmeLorDetail is the
     * in-class caller that applies RxUtils.schedulersTransformer.
     */
    public Observable<LanmeLorItemDetail> getLanmeLorDetailObservable(final String id, final String access_token) {

        return Observable.create(new ObservableOnSubscribe<LanmeLorItemDetail>() {
            @Override
            public void subscribe(ObservableEmitter<LanmeLorItemDetail> emitter) {

                try {

                    // The DataInvokeUtil call blocks inside subscribe and parses the response into
                    // LanmeLorItemDetail; anything it throws is caught below and sent as onError.
                    emitter.onNext(DataInvokeUtil.getLanmeLorDetail(id, access_token, LanmeLorItemDetail.class));
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    emitter.onError(throwable);
                }
            }
        });
    }

    /**
     * Disposes every request still running, then drops the array and the listener; calling any
     * request method after this would use the nulled array.
     */
    public void destory() {

        // The loop reads values by index, not by key, so it visits every stored disposable
        // regardless of key values.
        for (int i = 0; i < cancelableSparseArrayCompat.size(); i++) {
            Disposable disposable = cancelableSparseArrayCompat.valueAt(i);
            // Already finished requests are left alone; only live ones are disposed.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }


        cancelableSparseArrayCompat.clear();
        // Nulling the array lets the disposables be collected, but it also means this controller
        // cannot register new subscriptions afterwards.
        cancelableSparseArrayCompat = null;

        mIzimeitiDetail = null;
    }


    /**
     * Sends a like for dynamicId and tells likeListener the new state on success, or
     * updateLikeError on a false state or any thrown error.
     */
    public void like(final String access_token, final String dynamicId, final ILanmeLorLike likeListener) {
        AttentionOrLikeObserver<AttentionOrLikeResult> observer = new AttentionOrLikeObserver<AttentionOrLikeResult>() {
            @Override
            public void onNext(AttentionOrLikeResult attentionOrLikeResult) {
                if (attentionOrLikeResult.getState()) {
                    if (likeListener != null) {
                        // actionStatus was set to true before subscribing, so a successful like
                        // reports updateLike(true).
                        likeListener.updateLike(actionStatus);
                    }
                } else {
                    if (likeListener != null) {
                        likeListener.updateLikeError();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable) {
                if (likeListener != null) {
                    likeListener.updateLikeError();
                }
            }
        };
        // Must be set before subscribe below, since onNext reads it when the result arrives.
        observer.actionStatus = true;

        // Only onNext or onError is emitted here; AttentionOrLikeObserver's onComplete is empty,
        // so nothing depends on completion.
        Observable.create(new ObservableOnSubscribe<AttentionOrLikeResult>() {
            @Override
            public void subscribe(ObservableEmitter<AttentionOrLikeResult> e) {
                try {
                    e.onNext(DataInvokeUtil.like(access_token, dynamicId, AttentionOrLikeResult.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);


    }

    /**
     * Mirrors like but calls DataInvokeUtil.unLike; the same listener methods are used, with
     * actionStatus telling them apart.
     */
    public void unlike(final String access_token, final String dynamicId, final ILanmeLorLike likeListener) {
        AttentionOrLikeObserver<AttentionOrLikeResult> observer = new AttentionOrLikeObserver<AttentionOrLikeResult>() {
            @Override
            public void onNext(AttentionOrLikeResult attentionOrLikeResult) {
                if (attentionOrLikeResult.getState()) {
                    if (likeListener != null) {
                        likeListener.updateLike(actionStatus);
                    }
                } else {
                    if (likeListener != null) {
                        likeListener.updateLikeError();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (likeListener != null) {
                    likeListener.updateLikeError();
                }
            }
        };
        // False here makes a successful unlike report updateLike(false), so the listener can flip
        // its like display.
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<AttentionOrLikeResult>() {
            @Override
            public void subscribe(ObservableEmitter<AttentionOrLikeResult> e) {
                try {
                    e.onNext(DataInvokeUtil.unLike(access_token, dynamicId, AttentionOrLikeResult.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }


    /**
     * Looks up number types for tagid with the user's token; success passes the whole
     * PublicNumberType to updateNumberType, and a false state or an error gives
     * updateNumberTypeError.
     */
    public void getPublicNumberType(final String access_token, final String tagid, final IGetSubscribeNumberTypeCallback callback) {
        AttentionOrLikeObserver<PublicNumberType> observer = new AttentionOrLikeObserver<PublicNumberType>() {
            @Override
            public void onNext(PublicNumberType result) {
                if (result.isState()) {
                    if (callback != null) {
                        callback.updateNumberType(result);
                    }
                } else {

                    if (callback != null) {
                        callback.updateNumberTypeError();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.updateNumberTypeError();
                }
            }
        };
        // actionStatus is not read by this observer; setting it only matches the other methods.
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberType>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberType> e) {
                try {
                    // This overload sends the access token; the token-less overload below calls
                    // getPublicChildNumberType instead.
                    e.onNext(DataInvokeUtil.getPublicNumberType(access_token, tagid, PublicNumberType.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }

    /**
     * Same callback handling as the token overload, but it queries child number types for tagid
     * without any access token.
     */
    public void getPublicNumberType(final String tagid, final IGetSubscribeNumberTypeCallback callback) {
        AttentionOrLikeObserver<PublicNumberType> observer = new AttentionOrLikeObserver<PublicNumberType>() {
            @Override
            public void onNext(PublicNumberType result) {
                if (result.isState()) {
                    if (callback != null) {
                        callback.updateNumberType(result);
                    }
                } else {

                    if (callback != null) {
                        callback.updateNumberTypeError();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.updateNumberTypeError();
                }
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberType>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberType> e) {
                try {
                    e.onNext(DataInvokeUtil.getPublicChildNumberType(tagid, PublicNumberType.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }

    /**
     * Same flow and callbacks as the lookups above, differing only in calling
     * getPublicNumberTypeWithNavigate.
     */
    public void getPublicNumberTypeWithNavigate(final String tagid, final IGetSubscribeNumberTypeCallback callback) {
        AttentionOrLikeObserver<PublicNumberType> observer = new AttentionOrLikeObserver<PublicNumberType>() {
            @Override
            public void onNext(PublicNumberType result) {
                if (result.isState()) {
                    if (callback != null) {
                        callback.updateNumberType(result);
                    }
                } else {

                    if (callback != null) {
                        callback.updateNumberTypeError();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.updateNumberTypeError();
                }
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberType>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberType> e) {
                try {
                    // Errors thrown by the call become onError, which maps to
                    // updateNumberTypeError just like a false state flag.
                    e.onNext(DataInvokeUtil.getPublicNumberTypeWithNavigate(tagid, PublicNumberType.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }

    /**
     * Shared observer base: each subclass supplies onNext and onError, while this class registers
     * the Disposable with the controller and ignores completion.
     */
    abstract class AttentionOrLikeObserver<T> implements Observer<T> {

        /**
         * Public and mutable so each caller sets it after creating the observer; only the like and
         * unlike observers read it.
         */
        public boolean actionStatus = false;

        @Override
        public void onSubscribe(Disposable disposable) {
            // As an inner class it writes to the enclosing controller's array, so destory also
            // cancels these requests.
            cancelableSparseArrayCompat.append(cancelableSparseArrayCompat.size(), disposable);
        }

        @Override
        public void onComplete() {

        }

    }

    /**
     * Searches numbers by nickname and reports the list with onRefreshSuccess, or onRefreshFailed
     * on a false state or error; it is always treated as a first page.
     */
    public void getSearchNumberTypeWithNikename(final String nikename,
                                                final IGetSpecialNumberTypeCallback<PublicNumberList> callback) {

        AttentionOrLikeObserver<PublicNumberList> observer = new AttentionOrLikeObserver<PublicNumberList>() {
            @Override
            public void onNext(PublicNumberList publicNumberList) {
                if (publicNumberList.isState() || callback == null) {
                    // The nickname is passed back so the callback can match the list to the query
                    // that produced it.
                    callback.onRefreshSuccess(publicNumberList, nikename);
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {

                loadFailed();

            }

            // Gathers the failure path so a false state flag and a thrown error end in the same
            // callback.
            public void loadFailed() {
                callback.onRefreshFailed(nikename);
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberList>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberList> e) {
                try {
                    e.onNext(DataInvokeUtil.getSearchNumberTypeByNikename(nikename, PublicNumberList.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }

    /**
     * Loads one page of numbers for a tag; currentPage decides whether results count as a refresh
     * or as loading more.
     */
    public void getPublicNumberTypeByTagId(final String level,
                                           final String access_token, final String currentPage,
                                           final String reply_page, final String tagid,
                                           final IGetSpecialNumberTypeCallback<PublicNumberList> callback) {

        AttentionOrLikeObserver<PublicNumberList> observer = new AttentionOrLikeObserver<PublicNumberList>() {
            @Override
            public void onNext(PublicNumberList publicNumberList) {
                if (publicNumberList.isState() || callback == null) {
                    // Page "1" is a refresh, any other value, e.g. "2", is a load-more; the
                    // comparison is on the string, so "01" also counts as load-more.
                    if ("1".equals(currentPage)) {
                        callback.onRefreshSuccess(publicNumberList, tagid);
                    } else {
                        callback.onLoadMoreSuccess(publicNumberList, tagid);
                    }
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {

                loadFailed();

            }

            // Uses the same page test as onNext, so a failed first page reports onRefreshFailed
            // and a failed later page reports onLoadMoreFailed.
            public void loadFailed() {
                if ("1".equals(currentPage)) {
                    callback.onRefreshFailed(tagid);
                } else {
                    callback.onLoadMoreFailed(tagid);
                }
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberList>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberList> e) {
                try {
                    // All arguments go through as strings unchanged; tagid is also handed back in
                    // every callback so the caller knows which tag's list changed.
                    e.onNext(DataInvokeUtil.getPublicNumberTypeByTagId(
                            level,
                            access_token, currentPage,
                            reply_page, tagid,
                            PublicNumberList.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }

    /**
     * @param access_token             token
     * @param currentPage              第几页
     * @param pageSize                 每页条数
     * @param tag_id                   标签 id
     * @param userName                 被搜索的用户名
     * @param callback                 结果回调
     */
    public void searchPublicNumberType(final String access_token, final String currentPage, final String pageSize,
                                       final String tag_id, final String userName,
                                       final IGetSpecialNumberTypeCallback<SearchPublicNumber> callback) {

        // The userName given here is passed back with every callback, so results can be matched to
        // the search text.
        AttentionOrLikeObserver<SearchPublicNumber> observer = new AttentionOrLikeObserver<SearchPublicNumber>() {
            @Override
            public void onNext(SearchPublicNumber publicNumberList) {
                if (publicNumberList.isState() || callback == null) {
                    if ("1".equals(currentPage)) {
                        callback.onRefreshSuccess(publicNumberList, userName);
                    } else {
                        callback.onLoadMoreSuccess(publicNumberList, userName);
                    }
                } else {
                    // A false state flag takes the same failure route as a thrown error, split
                    // again by whether currentPage is "1".
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {

                loadFailed();

            }

            public void loadFailed() {
                if ("1".equals(currentPage)) {
                    callback.onRefreshFailed(userName);
                } else {
                    callback.onLoadMoreFailed(userName);
                }
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<SearchPublicNumber>() {
            @Override
            public void subscribe(ObservableEmitter<SearchPublicNumber> e) {
                try {
                    // The call receives userName before tag_id, which differs from this method's
                    // own parameter order.
                    e.onNext(DataInvokeUtil.searchPublicNumberType(access_token, currentPage,
                            pageSize, userName, tag_id, SearchPublicNumber.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);
    }

    /**
     * Pages through the numbers the user follows; currentPage is an int here, so the first-page
     * test compares with 1 rather than "1".
     */
    public void getMyAttentionPublicNumberList(final String access_token, final int currentPage, final int pageSize,
                                               final IGetSpecialNumberTypeCallback<PublicNumberList> callback) {

        AttentionOrLikeObserver<PublicNumberList> observer = new AttentionOrLikeObserver<PublicNumberList>() {
            @Override
            public void onNext(PublicNumberList publicNumberList) {
                if (publicNumberList.isState() || callback == null) {
                    // There is no query key for this list, so null is passed where other methods
                    // pass a tag or name.
                    if (currentPage == 1) {
                        callback.onRefreshSuccess(publicNumberList, null);
                    } else {
                        callback.onLoadMoreSuccess(publicNumberList, null);
                    }
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {

                loadFailed();

            }

            public void loadFailed() {
                if (currentPage == 1) {
                    callback.onRefreshFailed(null);
                } else {
                    callback.onLoadMoreFailed(null);
                }
            }
        };
        observer.actionStatus = false;

        Observable.create(new ObservableOnSubscribe<PublicNumberList>() {
            @Override
            public void subscribe(ObservableEmitter<PublicNumberList> e) {
                try {
                    // The ints become strings by concatenation, e.g. page 3 with size 20 is sent
                    // as "3" and "20".
                    e.onNext(DataInvokeUtil.getMyAttentionPublicNumberList(
                            access_token, currentPage + "", pageSize + "", PublicNumberList.class));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(observer);

    }
}
