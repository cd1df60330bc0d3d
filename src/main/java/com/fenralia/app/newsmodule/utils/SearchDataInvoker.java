/*
 * Gathers the module's search requests and the local search history. Hot-search requests go
 * through the inherited dataReciver to the constructor's callback. The other searches are RxJava
 * chains: each parses JSON into a result class, switches threads with
 * RxUtils.schedulersTransformer and reports through its own callback interface. Every subscription
 * is kept in one CompositeDisposable, and every result handler also checks the inherited
 * isDisposed flag. History is a JSON array of strings kept in MMKV under a key that ends with the
 * mobile number.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.SearchUserItemResult;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.HotSearchMsgReciver;
import com.fenralia.app.newsmodule.model.SearchAppResult;
import com.fenralia.app.newsmodule.model.SearchByesItemResult;
import com.fenralia.app.newsmodule.model.SearchHistoryItem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.model.SearchSpiderArticleResult;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback;
import com.lanmelor.model.attentionlist.SearchPublicNumber;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 搜索数据访问：新闻/应用/内容/用户/号/号内文章搜索、热搜，以及按手机号分开保存的搜索历史。
 * 结果经各自的回调返回（主线程）；destory() 之后不再回调。
 */
public class SearchDataInvoker extends BaseDataInvoker {
    /**
     * This is the prefix of the MMKV key; the full key adds mobile to it. For example, a mobile of
     * "123" gives "search_history_123".
     */
    private static final String HISTORY_KEY = "search_history_";
    private final String mobile;
    /**
     * Holds every subscription started here, so destory() can cancel the requests that are still
     * running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SearchDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        // Uses an empty mobile, so every invoker built this way reads and writes one shared
        // history key.
        this(callBack, "");
    }

    public SearchDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack, String mobile) {
        // Hot search results go to this callback, as in the other invokers.
        dataReciver = new BaseNewsListDataReciver<>(callBack);
        // A null mobile becomes empty, so the history key never ends in the text "null".
        this.mobile = mobile == null ? "" : mobile;
    }

    /**
     * Used only by searchNewsAndApp. The news and app results arrive together in a single call.
     */
    public interface SearchCallBack {
        /** news or app is null when that search was not asked for. */
        void resultData(SearchMsgReciver news, SearchAppResult app);

        void fault();
    }

    /**
     * Shared by the film and TV searches and by searchCMSNew, because all of them parse into
     * SearchByesItemResult.
     */
    public interface SearchByesCallback {
        void onSuccess(SearchByesItemResult result);

        void onError();
    }

    public interface SearchUserCallback {
        void onSuccess(SearchUserItemResult result);

        void onError();
    }

    public interface SearchSpiderCallback {
        void onSuccess(SearchSpiderArticleResult result);

        void onError();
    }

    /** 热搜词（type 由调用方给出），结果为 HotSearchMsgReciver。 */
    public void getSearchHot(Context context, int type) {
        // The type is sent as a string, along with the access token from UserInfo. The answer goes
        // to the constructor's callback, not to a callback given per call.
        DataInvokeUtil.hotSearch(UserInfo.getUserInfo(context).getAccess_token(), "" + type, dataReciver, new HotSearchMsgReciver());
    }

    /** 导航的搜索框轮播文案（api/copywriting/search）。 */
    public void getJhSearchHot(String navId) {
        // Uses the same dataReciver as getSearchHot, so both answers reach the same callback.
        DataInvokeUtil.jhHotSearch(navId, dataReciver, new BaseMessageReciver());
    }

    public void searchNewsAndApp(String keyword, int page, int perPage, boolean invokeNews, boolean invokeApp, SearchCallBack callBack) {
        // Passes a null catalogId to the news search.
        searchNewsAndApp(keyword, page, perPage, invokeNews, invokeApp, callBack, null);
    }

    /**
     * Runs the news search and/or the app search and hands both results over together; a failure
     * of either one reports fault().
     */
    public void searchNewsAndApp(String keyword, int page, int perPage, boolean invokeNews, boolean invokeApp, SearchCallBack callBack, String catalogId) {
        // A search that is not asked for still emits one empty list. Zip needs an item from each
        // source, and the empty list later becomes null for the callback.
        Observable<List<SearchMsgReciver>> news = !invokeNews ? Observable.just(Collections.<SearchMsgReciver>emptyList())
                : DataInvokeUtil.getLanmeLorApi().searchNews(keyword, page, perPage, catalogId).map(json -> {
                    SearchMsgReciver reciver = new SearchMsgReciver();
                    // readFromJson runs inside map, so a parse exception becomes an error and ends
                    // in fault().
                    reciver.readFromJson(json);
                    return Collections.singletonList(reciver);
                });
        // fastJSonTransform parses the reply into SearchAppResult. Wrapping it in a one-item list
        // gives it the same type as the skipped branch.
        Observable<List<SearchAppResult>> apps = !invokeApp ? Observable.just(Collections.<SearchAppResult>emptyList())
                : DataInvokeUtil.getLanmeLorApi().searchApp(keyword, page, perPage)
                .compose(TransUtils.fastJSonTransform(SearchAppResult.class)).map(Collections::singletonList);
        // Zip pairs the one item from each source. An Object[] carries the two different types,
        // and the subscriber casts them back. For example, with invokeNews true and invokeApp
        // false the callback gets resultData(news, null).
        disposables.add(Observable.zip(news, apps, (n, a) -> new Object[]{n.isEmpty() ? null : n.get(0), a.isEmpty() ? null : a.get(0)})
                .compose(RxUtils.schedulersTransformer())
                .subscribe(r -> {
                    // Once the invoker is disposed, results still arriving are dropped and never
                    // reach the callback.
                    if (!isDisposed) callBack.resultData((SearchMsgReciver) r[0], (SearchAppResult) r[1]);
                }, e -> {
                    if (!isDisposed) callBack.fault();
                }));
    }

    /** 影视搜索：按类型、年份筛选。 */
    public void searchByesList(String keyword, String type, int page, int perPage, int orderDirection, String seriesTag, String releaseYear, SearchByesCallback callback) {
        // Each optional filter is added only when it is non-empty. An empty seriesTag or
        // releaseYear therefore sends no key at all.
        Map<String, Object> map = byesParams(keyword, type, page, perPage, orderDirection);
        if (!TextUtils.isEmpty(seriesTag)) map.put("seriesTag", seriesTag);
        if (!TextUtils.isEmpty(releaseYear)) map.put("releaseYear", releaseYear);
        searchByes(map, callback);
    }

    public void searchByesList(String keyword, String type, int page, int perPage, int orderDirection, int isFilterUrlType, SearchByesCallback callback) {
        Map<String, Object> map = byesParams(keyword, type, page, perPage, orderDirection);
        // In this overload isFilterUrlType is always sent, even when it is 0.
        map.put("isFilterUrlType", isFilterUrlType);
        searchByes(map, callback);
    }

    /** navId 不为空时只在该导航（isTag 时为标签）下搜索。 */
    public void searchByesList(String keyword, String type, String navId, boolean isTag, int page, int perPage, int orderDirection, int isFilterUrlType, SearchByesCallback callback) {
        Map<String, Object> map = byesParams(keyword, type, page, perPage, orderDirection);
        map.put("isFilterUrlType", isFilterUrlType);
        // The id goes under tag_id when isTag is true and under nav_id otherwise. An empty navId
        // sends neither key.
        if (!TextUtils.isEmpty(navId)) map.put(isTag ? "tag_id" : "nav_id", navId);
        searchByes(map, callback);
    }

    /**
     * Builds the parameters common to the three film and TV searches. search_type is left out when
     * type is empty, and the numbers stay Integer values in the map.
     */
    private Map<String, Object> byesParams(String keyword, String type, int page, int perPage, int orderDirection) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        if (!TextUtils.isEmpty(type)) map.put("search_type", type);
        map.put("page", page);
        map.put("perPage", perPage);
        map.put("orderDirection", orderDirection);
        return map;
    }

    private void searchByes(Map<String, Object> map, SearchByesCallback callback) {
        // deliver parses the reply into SearchByesItemResult, then calls onSuccess or, on any
        // failure, onError.
        deliver(DataInvokeUtil.getLanmeLorApi().getSearchByes(map), SearchByesItemResult.class, callback::onSuccess, callback::onError);
    }

    /** 栏目内容搜索（api/content/article-cms）。 */
    public void searchCMSNew(String keyword, String type, String catalogId, int page, int perPage, SearchByesCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        // Unlike byesParams, type and catalog_id are put even when they are empty or null.
        map.put("type", type);
        map.put("catalog_id", catalogId);
        map.put("page", page);
        map.put("perPage", perPage);
        deliver(DataInvokeUtil.getLanmeLorApi().getSearchCMS(map), SearchByesItemResult.class, callback::onSuccess, callback::onError);
    }

    public void searchUserList(String keyword, String userId, int page, int perPage, SearchUserCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        // With an empty userId the request carries no user_id key.
        if (!TextUtils.isEmpty(userId)) map.put("user_id", userId);
        map.put("page", page);
        map.put("perPage", perPage);
        deliver(DataInvokeUtil.getLanmeLorApi().getSearchUser(map), SearchUserItemResult.class, callback::onSuccess, callback::onError);
    }

    /** 号内文章搜索；spiderUserId 为空时搜全部号的文章。 */
    public void searchArticleListNew(String keyword, String spiderUserId, int page, int perPage, SearchSpiderCallback callback) {
        // Every value in this map is a string, so page and perPage are converted with "" + before
        // they are added.
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        if (!TextUtils.isEmpty(spiderUserId)) map.put("user_id", spiderUserId);
        map.put("page", "" + page);
        map.put("perPage", "" + perPage);
        // The wrapper response is unwrapped with body() first, so deliver gets plain JSON like the
        // other searches.
        deliver(DataInvokeUtil.getLanmeLorApi().getWrapper("api/spider/article-search-es", map).map(r -> r.body()),
                SearchSpiderArticleResult.class, callback::onSuccess, callback::onError);
    }

    /** 号搜索：第 1 页走 onRefresh*，之后走 onLoadMore*。 */
    public void getPublicNumber(String accessToken, int page, int perPage, String keyword, IGetSpecialNumberTypeCallback<SearchPublicNumber> callback) {
        // fromCallable defers the call until subscription, so it runs on the thread the composed
        // schedulers give instead of at the call site.
        disposables.add(Observable.fromCallable(() -> {
                    try {
                        return DataInvokeUtil.searchPublicNumberType(accessToken, "" + page, "" + perPage, null, keyword, SearchPublicNumber.class);
                    } catch (Throwable t) {
                        // Any Throwable, an Error included, is rewrapped as an Exception, so it
                        // reaches the failure branch below.
                        throw new Exception(t);
                    }
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(r -> {
                    if (isDisposed) return;
                    // Page 1 counts as a refresh and any other page as a load-more. The keyword is
                    // passed back so the caller can match the answer to its query.
                    if (page == 1) callback.onRefreshSuccess(r, keyword);
                    else callback.onLoadMoreSuccess(r, keyword);
                }, e -> {
                    if (isDisposed) return;
                    if (page == 1) callback.onRefreshFailed(keyword);
                    else callback.onLoadMoreFailed(keyword);
                }));
    }

    /**
     * A small one-method callback type, so callback::onSuccess can be passed for any result class.
     */
    private interface Result<T> {
        void accept(T t);
    }

    /**
     * This is the shared tail of the JSON searches. It parses into clz, switches threads, keeps
     * the subscription in disposables and calls success or error only while not disposed. A parse
     * failure counts as an error.
     */
    private <T> void deliver(Observable<JSONObject> request, Class<T> clz, Result<T> success, Runnable error) {
        disposables.add(request.compose(TransUtils.fastJSonTransform(clz)).compose(RxUtils.schedulersTransformer())
                .subscribe(r -> {
                    if (!isDisposed) success.accept(r);
                }, e -> {
                    if (!isDisposed) error.run();
                }));
    }

    /** 搜索历史，最早的在前。 */
    public List<SearchHistoryItem> getSearchHistory() {
        List<SearchHistoryItem> list = new ArrayList<>();
        // Keeps the stored order, so the oldest keyword comes first.
        for (String word : readHistory()) list.add(new SearchHistoryItem(word));
        return list;
    }

    /** 记下一个关键词；已有的先移去，再放到最后（最新）。 */
    public void saveSeachData(String keyword) {
        // A null or empty keyword is never saved.
        if (TextUtils.isEmpty(keyword)) return;
        List<String> words = readHistory();
        // Removing first stops duplicates: a repeated keyword moves to the end. For example, [a,
        // b, c] with "a" saved again becomes [b, c, a].
        words.remove(keyword);
        words.add(keyword);
        writeHistory(words);
    }

    public void deleteCertainSeachData(String keyword) {
        List<String> words = readHistory();
        // Writes back only when something was removed, so deleting a word that is not there leaves
        // storage untouched.
        if (words.remove(keyword)) writeHistory(words);
    }

    public void clearSearchHistory() {
        // Removes only this mobile's key; other numbers keep their history.
        MMKV.defaultMMKV().remove(HISTORY_KEY + mobile);
    }

    private List<String> readHistory() {
        String saved = MMKV.defaultMMKV().decodeString(HISTORY_KEY + mobile, null);
        // A missing or empty value, or a null parse result, gives an empty list. The result is
        // copied into a new ArrayList so callers can change it.
        List<String> words = TextUtils.isEmpty(saved) ? null : JSON.parseArray(saved, String.class);
        return words == null ? new ArrayList<>() : new ArrayList<>(words);
    }

    private void writeHistory(List<String> words) {
        // The whole list is written again as one JSON array on each change.
        MMKV.defaultMMKV().encode(HISTORY_KEY + mobile, JSON.toJSONString(words));
    }

    @Override
    public void destory() {
        // clear() cancels the searches still running but keeps the container usable. Then the base
        // class teardown runs.
        disposables.clear();
        super.destory();
    }
}
