/*
 * Shows the signed-in user's own submissions, filtered by a status, with pull-to-refresh and
 * load-more paging. Each load posts a JSON query for one page. A second request then sends that
 * page's ids and copies the returned comment counts into the matching records before the page
 * reaches the adapter. If that second request fails, the page is shown without counts. Both
 * gestures are switched off while a request runs and switched back on from the callbacks. page is
 * advanced before a request and lowered again when a later page fails. Subscriptions go into one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.NewBaoLiaoListModel;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.MyBaoLiaoListAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBaoLiaoListFragment extends BaseFragment  implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener {
    private XSmartRefreshLayout ptrLayout;
    private RecyclerView recyclerView;
    private MyBaoLiaoListAdapter adapter;
    /**
     * One-based page number sent as pageNumber; onLoadMore raises it before the request, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    private int perPage = 20;
    /**
     * Sent as checkStatus; null when the fragment was built without arguments.
     */
    private String status;
    private TextView tvBaoLiaoJump;
    /**
     * Passed as is to ComponentClickUtils when the footer text is tapped.
     */
    private ComponentItem componentItem = new ComponentItem();
    /**
     * Comma-joined record ids of the latest successful page, rebuilt for each response and sent to
     * the count request.
     */
    private String ids = "";
    /**
     * Holds the subscriptions of both requests; clearing it in onDestroyView disposes them, so
     * their callbacks stop once the view is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutResID() {
        return R.layout.my_baoliao_list_layout;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reads the status stored by newInstance before the base onCreateView runs.
            status = getArguments().getString("status");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        initView(mRootView);
    }
    @Override
    protected void initOther() {
        super.initOther();
        // The first load runs here with page 1.
        getListData();
    }

    public static MyBaoLiaoListFragment newInstance(String status) {

        Bundle args = new Bundle();
        args.putString("status", status);
        MyBaoLiaoListFragment fragment = new MyBaoLiaoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.mRecyclerView);
        // With no item animator, setList and addList changes appear without change animations.
        recyclerView.setItemAnimator(null);
        ptrLayout = view.findViewById(R.id.ptrLayout);
        ptrLayout.setEnableRefresh(true);
        ptrLayout.setEnableLoadMore(true);
        ptrLayout.setOnRefreshListener(this);
        ptrLayout.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyBaoLiaoListAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        tvBaoLiaoJump = view.findViewById(R.id.tv_bao_liao_jump);
        tvBaoLiaoJump.setOnClickListener(v -> {
            ComponentClickUtils.OpenItemComponent(getContext(), componentItem, null);
        });

        // The phrase inside the fixed text is wrapped in a theme-colored font tag, and
        // Html.fromHtml renders that markup.
        String baoliao = "已无更多我的爆料，点击查看更多其他爆料";
        Pattern patternImg= Pattern.compile("(?i)" +"点击查看更多");
        Matcher matcherImg= patternImg.matcher(baoliao);
        // Matches are keyed in a map, so a phrase found more than once is replaced in a single
        // replaceAll pass.
        Map<String,String> mapImg = new HashMap<String,String>();
        while (matcherImg.find()) {
            mapImg.put(matcherImg.group(), matcherImg.group());
        }
        for (Map.Entry<String,String> map : mapImg.entrySet()) {
            String img = map.getKey();
            baoliao = baoliao.replaceAll(img, replaceString(img));
        }
        tvBaoLiaoJump.setText(Html.fromHtml(baoliao));
        // The loading view stays up until the first response arrives.
        showStateView("loading",false);
        // The state view is placed above the footer text, so the footer stays visible and can be
        // tapped.
        loadingView = mRootView.findViewById(R.id.loadingLayout);
        ((RelativeLayout.LayoutParams) loadingView.getLayoutParams()).addRule(RelativeLayout.ABOVE,R.id.tv_bao_liao_jump);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading; otherwise the list reloads from page 1.
                if(currentState.equals("loading")){
                }else {
                    page = 1;
                    showStateView("loading",false);
                    getListData();
                }
            }
        });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Both gestures stay off until a callback turns them back on, so a refresh and a load-more
        // cannot run at the same time.
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        page++;
        getListData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ptrLayout.setEnableLoadMore(false);
        ptrLayout.setEnableRefresh(false);
        page = 1;
        getListData();
    }

    private void getListData() {
        // requireContext throws if the fragment is no longer attached.
        UserInfo userinfo = UserInfo.getUserInfo(requireContext());
        // The query body holds the user's id, moduleType 1, the page, the page size and the status
        // filter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tipUserId",userinfo.getUserid());
            jsonObject.put("moduleType",1);
            jsonObject.put("pageNumber",page);
            jsonObject.put("pageSize",perPage);
            jsonObject.put("checkStatus",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), jsonObject.toString());
        // The tenant id comes from a string resource, and the response passes through the
        // scheduler transformer from RxUtils.
        SpiderCmsApi.getSpiderCmsApi(getContext()).getTipoffFindPageList(getString(R.string.tenantid),requestBody)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Observer<NewBaoLiaoListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(NewBaoLiaoListModel model) {
                        Log.e(TAG,model+"");
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        // Refresh is always turned back on once the page is handled. Load-more is
                        // turned back on only when the server reports a next page.
                        try {
                            if(model.isSuccess()){
                                // Captured here and applied to load-more only once the count
                                // request ends.
                                boolean haveMore = model.getData().isHasNextPage();
                                // Ids are joined with commas: records 7, 9 and 12 give "7,9,12",
                                // and an empty page gives an empty string.
                                ids = "";
                                for (int i = 0; i < model.getData().getPageRecords().size(); i++) {
                                    if (!TextUtils.isEmpty(ids)){
                                        ids += ","+model.getData().getPageRecords().get(i).getId();
                                    }else {
                                        ids += model.getData().getPageRecords().get(i).getId()+"";
                                    }
                                }

                                // The second request sends the joined ids and the argument 5, runs
                                // on the io scheduler and answers on the main thread.
                                FacadeApi.getSpiderCmsApiJson(getActivity()).getFaceData(ids,5).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(JSONObject strLiveMuteAllCommand) {
                                        ptrLayout.setEnableRefresh(true);
                                        ptrLayout.setEnableLoadMore(haveMore);
                                        if (strLiveMuteAllCommand == null){
                                            return;
                                        }
                                        // Counts are used only when state is true; otherwise the
                                        // page is shown without them.
                                        if (strLiveMuteAllCommand.optBoolean("state",false)){
                                            JSONArray data = strLiveMuteAllCommand.optJSONArray("data");
                                            try {
                                                // Records and count entries are paired by index:
                                                // record i gets commentCount as its hitcount only
                                                // when entry i has the same id. If the array is
                                                // shorter, data.get throws JSONException at that
                                                // index, which is caught, and later records keep
                                                // their values.
                                                for (int i = 0; i < model.getData().getPageRecords().size(); i++) {
                                                    if (data!=null&&data.length()>0){
                                                        if (model.getData().getPageRecords().get(i).getId()==((JSONObject)data.get(i)).optLong("id")){
                                                            model.getData().getPageRecords().get(i).setHitcount(((JSONObject) data.get(i)).optInt("commentCount"));
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Page 1 replaces the list: an empty first page shows the
                                        // no-content view and hides the footer text, while a
                                        // filled one shows the footer text.
                                        if (page == 1){
                                            adapter.setList(model.getData().getPageRecords());
                                            if (model.getData()==null||model.getData().getPageRecords()==null||model.getData().getPageRecords().size()==0){
                                                showStateView("noContent",false);
                                                if (haveMore){
                                                    tvBaoLiaoJump.setVisibility(View.GONE);
                                                }else {
                                                    tvBaoLiaoJump.setVisibility(View.GONE);
                                                }
                                            }else {
                                                closeStateView();
                                                tvBaoLiaoJump.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            // Later pages are appended to the current rows.
                                            adapter.addList(model.getData().getPageRecords());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The count request failed, so the page is shown the same
                                        // way but without comment counts.
                                        ptrLayout.setEnableRefresh(true);
                                        ptrLayout.setEnableLoadMore(haveMore);
                                        if (page == 1){
                                            adapter.setList(model.getData().getPageRecords());
                                            if (model.getData()==null||model.getData().getPageRecords()==null||model.getData().getPageRecords().size()==0){
                                                showStateView("noContent",false);
                                                if (haveMore){
                                                    tvBaoLiaoJump.setVisibility(View.GONE);
                                                }else {
                                                    tvBaoLiaoJump.setVisibility(View.GONE);
                                                }
                                            }else {
                                                closeStateView();
                                                tvBaoLiaoJump.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            adapter.addList(model.getData().getPageRecords());
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }else {
                                // A response without success turns refresh back on but leaves
                                // load-more off, and shows no-content even on a later page.
                                ptrLayout.setEnableRefresh(true);
                                showStateView("noContent",false);
                            }
                        }catch (Exception e){
                            // Any exception while handling the page turns refresh back on only, so
                            // load-more stays off.
                            ptrLayout.setEnableRefresh(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the list request itself fails, both gestures come back on. A failed
                        // page 1 shows the network view and hides the footer. A failed later page
                        // is rolled back, for example from 3 to 2, and the current rows stay.
                        ptrLayout.setEnableLoadMore(true);
                        ptrLayout.setEnableRefresh(true);
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        if (page == 1){
                            showStateView("network",false);
                            tvBaoLiaoJump.setVisibility(View.GONE);
                        }else {
                            page--;
                            closeStateView();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 用主题色的 font 标签包裹 str
     */
    private String replaceString (String str){
        // The color comes from the app server config, so the phrase follows the app's theme.
        return "<font color=\""+ AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getColor()+"\" font-size=\"16px\">"+str+"</font>";
    }

    @Override
    public void onClick(int position) {
        // The detail screen receives the record id as a Long extra, plus its status.
        NewBaoLiaoListModel.DataBean.PageRecordsBean bean = adapter.getData(position);
        Intent intent = new Intent(getActivity(), BaoLiaoDetailActivity.class);
        intent.putExtra("id", Long.valueOf(bean.getId()));
        intent.putExtra("status", bean.getStatus());
        getContext().startActivity(intent);
    }

    private void buildComponentItem() {
    }



}
