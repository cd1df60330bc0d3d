/*
 * Shows a logged-in user's topic history as a horizontal strip and the topics they joined as a
 * vertical list, under a header of CMS components for one catalog. Pull-to-refresh reloads the
 * components and both topic lists. Resuming the fragment, a topic-attention event from
 * LiveEventBus and a login EventBus event reload only the two topic lists. Each list is filled in
 * a request's onNext and shown in its onComplete. The fragment lists mList and mDataBean are
 * passed by reference to the two adapters, so clearing or refilling them and then calling
 * notifyDataSetChanged updates the screens.
 */
package com.fenralia.app.newsmodule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.HistoryModel;
import com.fenralia.app.model.LookHistoryModel;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.view.ComponentContainer;
import com.fenralia.app.quanzi.DongTaiDetailActivity;
import com.fenralia.app.quanzi.HuaTiDetailActivityV4;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.quanzi.model.HuaTiBean;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.alveto.appfactnet.utils.RxTransformerUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanmelor.details.MediaAuthorDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements Observer so that the fragment itself can be registered with LiveEventBus in initView
 * and removed again in onDestroy. onChanged receives the event.
 */
public class ZhanWeiFragment extends HqyNavFragment implements Observer<SpiderKit.SpiderHuaTiAttention> {
    XSmartRefreshLayout refreshLayout;
    RecyclerView rv, rv2;
    TextView tvNothing;
    ImageView vNothing;
    HistoryAdapter historyAdapter;
    JoinedAdapter joinedAdapter;
    private final String TAG = ZhanWeiFragment.class.getSimpleName();
    /**
     * Joined topics. This same list instance is handed to JoinedAdapter, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<HuaTiBean> mDataBean = new ArrayList<>();
    /**
     * History rows, one map per HistoryModel. The instance is shared with HistoryAdapter, so it
     * must be mutated in place rather than replaced.
     */
    private List<Map<String, String>> mList = new ArrayList<>();

    /**
     * Gson target for the joined-topic response. Only data.pageRecords is read. success, message
     * and state are parsed but not consulted.
     */
    public static class TopicBean {
        public boolean success;
        public String message;
        public DataBean data;

        public int state;
    }

    public static class DataBean {
        public List<HuaTiBean> pageRecords;
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView title;

        public HistoryHolder(View inflate) {
            super(inflate);
            picture = inflate.findViewById(R.id.zhanwei_iv_picture);
            title = inflate.findViewById(R.id.zhanwei_tv_title);
        }
    }

    /**
     * Its mList field shadows the fragment's field, but it holds the same list object passed in
     * when the adapter is first built.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        private List<Map<String, String>> mList;

        public HistoryAdapter(List<Map<String, String>> localList) {
            mList = localList;
        }

        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryHolder(View.inflate(getContext(), R.layout.item_zhanwei_topic, null));
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            GlideUtils.loadUrl(mList.get(position).get("logo"), holder.picture);
            // Rebuilds a HuaTiBean from the row's map on each tap instead of keeping a bean per
            // row.
            holder.picture.setOnClickListener(v -> {
                HuaTiBean huaTiBean = new HuaTiBean();
                try {
                    // An empty source_id leaves the id unset. A non-numeric one makes parseLong
                    // throw, which skips the remaining setters because they follow it in the same
                    // try block.
                    if (!TextUtils.isEmpty(mList.get(position).get("source_id")))
                        huaTiBean.setId(Long.parseLong(mList.get(position).get("source_id")));
                    huaTiBean.setImg(mList.get(position).get("logo"));
                    huaTiBean.setName(mList.get(position).get("title"));
                    huaTiBean.setSummary(mList.get(position).get("summary"));
                    huaTiBean.setShareUrl(mList.get(position).get("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a caught exception, so the detail screen may open with a partly
                // filled bean.
                HuaTiDetailActivityV4.startActvity(getContext(), huaTiBean);
            });
            holder.title.setText(mList.get(position).get("title"));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class JoinedHolder extends RecyclerView.ViewHolder {
        ImageView topPicture;
        TextView topTitle, topViral, topDetail;
        ConstraintLayout clContent;
        CircleImageView contentHead;
        TextView contentName;
        TextView contentTitle;
        ImageView contentPicture;
        TextView contentComment;
        TextView contentViral;
        TextView contentTime;

        public JoinedHolder(View inflate) {
            super(inflate);
            topPicture = inflate.findViewById(R.id.zhanwei_v_top_picture);
            topTitle = inflate.findViewById(R.id.zhanwei_tv_top_title);
            topViral = inflate.findViewById(R.id.zhanwei_tv_top_viral);
            topDetail = inflate.findViewById(R.id.zhanwei_tv_top_detail);
            clContent = inflate.findViewById(R.id.zhanwei_cl_content);
            contentHead = inflate.findViewById(R.id.zhanwei_v_content_head);
            contentName = inflate.findViewById(R.id.zhanwei_tv_content_name);
            contentTitle = inflate.findViewById(R.id.zhanwei_tv_content_title);
            contentPicture = inflate.findViewById(R.id.zhanwei_v_content_picture);
            contentComment = inflate.findViewById(R.id.zhanwei_tv_content_comment);
            contentViral = inflate.findViewById(R.id.zhanwei_tv_content_viral);
            contentTime = inflate.findViewById(R.id.zhanwei_tv_content_time);
        }
    }

    /**
     * Its item count is read from the fragment's mDataBean, which is the same list given to the
     * constructor.
     */
    class JoinedAdapter extends RecyclerView.Adapter<JoinedHolder> {
        private List<HuaTiBean> mList;

        public JoinedAdapter(List<HuaTiBean> localList) {
            mList = localList;
        }

        @Override
        public JoinedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JoinedHolder(View.inflate(getContext(), R.layout.item_zhanwei_topic2, null));
        }

        @Override
        public void onBindViewHolder(JoinedHolder holder, int position) {
            HuaTiBean huaTiBean = mList.get(position);
            GlideUtils.loadUrl(huaTiBean.getImg(), holder.topPicture);
            holder.topTitle.setText(huaTiBean.getName());
            // Groups thousands, for example a member count of 12345 becomes "12,345".
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            String format = decimalFormat.format(huaTiBean.getMemberCount());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
            // The span runs from 0 to format.length(), so only the number, for example the 6
            // characters of "12,345", is coloured, and the suffix appended on the next line keeps
            // the default colour.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#D43D3D")), 0, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.topViral.setText(spannableStringBuilder.append(" 人加入"));
            holder.topDetail.setOnClickListener(v -> HuaTiDetailActivityV4.startActvity(getContext(), huaTiBean));
            // Latest dynamic of the topic. When it is null the whole content block is hidden and
            // none of the listeners or texts below are set.
            DongTaiBean dongTaiBean = huaTiBean.getLatestPublishDynamic();
            if (huaTiBean.getLatestPublishDynamic() == null) {
                holder.clContent.setVisibility(View.GONE);
            } else {
                // recycled holders may have been hidden for an item without a dynamic
                holder.clContent.setVisibility(View.VISIBLE);
                holder.clContent.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DongTaiDetailActivity.class);
                    intent.putExtra("tieZiBean", dongTaiBean);
                    startActivity(intent);
                });
                // The author screen opens only when the dynamic has self-media info. Otherwise the
                // tap does nothing.
                holder.contentHead.setOnClickListener(v -> {
                    if (dongTaiBean.getSelfMediaInfoMeta() != null)
                        MediaAuthorDetailActivity.start(getContext(), dongTaiBean.getSelfMediaInfoMeta().getUserId());
                });
                if (dongTaiBean.getSelfMediaInfoMeta() != null) {
                    holder.contentName.setText(dongTaiBean.getSelfMediaInfoMeta().getUserNickName());
                    FunKt.load(holder.contentHead, dongTaiBean.getSelfMediaInfoMeta().getUserImage());
                } else {
                    // Resets the name and the avatar so that a recycled holder does not keep the
                    // previous item's author.
                    holder.contentName.setText("");
                    Glide.with(getContext()).clear(holder.contentHead);
                }
                holder.contentTitle.setText(dongTaiBean.getContent());
                Glide.with(getContext())
                        .load(dongTaiBean.getLogo())
                        .into(holder.contentPicture);
                holder.contentComment.setText(StringUtils.toTenThousand(Long.valueOf(dongTaiBean.getCommentCount())) + "跟帖");
                holder.contentViral.setText(StringUtils.toTenThousand(Long.valueOf(dongTaiBean.getPraiseCount())) + "点赞");
                holder.contentTime.setText(dongTaiBean.getPublishDate());
            }
        }

        @Override
        public int getItemCount() {
            return mDataBean.size();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_zhanwei;
    }

    protected String catalogID;
    protected CatalogItem catalogItem;

    @Override
    protected void initArgs() {
        super.initArgs();
        // Fresh arguments win and are also stored in saveInstanceArguments. Otherwise the
        // previously saved arguments are used, and if neither exists catalogID stays null.
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments();
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        }
        // Guarantees a non-null catalogItem, defaulting to an empty one.
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
    }

    @Override
    public void initView() {
        // Observing with the fragment as lifecycle owner ties delivery to its lifecycle. onChanged
        // then reloads the topic lists.
        LiveEventBus.get("SPIDER_HUATI_ATTENTION", SpiderKit.SpiderHuaTiAttention.class).observe(this, this);
        SecondFloorHandlerKt.navPaddingTopMatch(this);
        refreshLayout = (XSmartRefreshLayout) findViewById(R.id.refreshLayout);
        rv = (RecyclerView) findViewById(R.id.zhanwei_rv_topic);
        rv2 = (RecyclerView) findViewById(R.id.zhanwei_rv_topic2);
        tvNothing = (TextView) findViewById(R.id.zhanwei_tv_nothing);
        vNothing = (ImageView) findViewById(R.id.zhanwei_v_nothing);
        // The empty-state image is loaded from the server config only when that config supplies a
        // non-empty value. Otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).getNoContent())) {
            ImageKitKt.loadX(vNothing, AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).getNoContent(), 2, 0, false, null);
        }
        // A pull refresh reloads both the component header and the two topic lists. Each topic
        // request calls finishRefresh, so whichever finishes first ends the animation.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getComponentList();
                getHistoryAndJoinList();
            }

            // Load-more does nothing, so neither list pages beyond its first response.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        initComponentContainer();
    }

    protected void initComponentContainer() {
        headerViewContainer = (LinearLayout) findViewById(R.id.headerViewContainer);
        // The container is created only once and reused if it already exists.
        if (componetContainer == null) {
            componetContainer = new ComponentContainer(getActivity(), getCurrentICMP26Holder());
        }
        // Adding at index 0 places the components above any other children of the header.
        headerViewContainer.addView(componetContainer, 0);
        // The invoker has to exist before getComponentList, because that method silently skips the
        // request while dataInvoker is null.
        initDataInvoker();
        getComponentList();

    }

    protected void initDataInvoker() {
        dataCallback = new BaseNewsDataInvokeCallBack();
        dataInvoker = new NewsListDataInvoker(dataCallback);
    }

    NewsListDataInvoker dataInvoker = null;
    BaseDataInvokeCallBack dataCallback = null;

    public void getComponentList() {
        if (dataInvoker != null) {
            // The result arrives in BaseNewsDataInvokeCallBack.success, or in fault on failure.
            dataInvoker.getContentListWithAd(catalogID, mPageIndex, PAGE_SIZE, null);
        }
    }

    private LinearLayout headerViewContainer;
    protected ComponentContainer componetContainer = null;
    private ArrayList<ComponentItem> componentItems = new ArrayList<>();
    /**
     * It is private and never reassigned here, so every component request asks for page 1 with
     * PAGE_SIZE 20, and the page-1 branches in success always run.
     */
    private int mPageIndex = 1;
    private int PAGE_SIZE = 20;

    /**
     * A null or empty list clears the container's previous components.
     */
    protected void addComponent(List<ComponentItem> items) {
        if (items == null || items.size() == 0) {
            componetContainer.clearOld();
        } else {
            // Copies the items so that the container receives a list separate from the caller's.
            ArrayList<ComponentItem> newItems = new ArrayList<>();
            newItems.addAll(items);
            // On API levels below 21 the non-empty update is skipped, so the container keeps
            // whatever it showed before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                componetContainer.updateComponent(newItems);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a topic or dynamic screen refreshes history and
        // joined topics.
        getHistoryAndJoinList();
    }

    private void getHistoryAndJoinList() {
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        // A logged-out user gets both lists emptied and both placeholders shown, and no request is
        // sent. The adapter null checks cover a first load before any adapter exists.
        if (!userInfo.isLogin()) {
            if (historyAdapter != null) {
                mList.clear();
                historyAdapter.notifyDataSetChanged();
            }
            tvNothing.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            if (joinedAdapter != null) {
                mDataBean.clear();
                joinedAdapter.notifyDataSetChanged();
            }
            vNothing.setVisibility(View.VISIBLE);
            rv2.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Fixed query parameters sent with the history request for this user.
        map.put("source", 15);
        map.put("is_filter_copy", 1);
        DataInvokeUtil.getLanmeLorApi().getHistoryList(userInfo.getUserid(), map)
                .compose(TransUtils.fastJSonTransform(LookHistoryModel.class))
                .compose(RxTransformerUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<LookHistoryModel>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(@NonNull LookHistoryModel model) {
                        // Touches views only while the hosting activity is alive. The same guard
                        // appears in every callback below.
                        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                            refreshLayout.finishRefresh();
                            // Clears the list before refilling it. If the response state is false,
                            // the list stays empty and onComplete shows the placeholder.
                            mList.clear();
                            if (model.isState()) {
                                // The raw cast treats the meta list as HistoryModel items. Null
                                // entries are skipped. Of the keys stored, the adapter reads
                                // source_id, logo, title, summary and url.
                                for (HistoryModel h : (List<HistoryModel>) (List) model.getData().getMeta()) {
                                    if (h != null) {
                                        Map<String, String> map1 = new HashMap<>();
                                        map1.put("id", h.getId() + "");
                                        map1.put("source_id", h.getSource_id());
                                        map1.put("logo", h.getLogo());
                                        map1.put("title", h.getTitle());
                                        map1.put("summary", h.getSummary());
                                        map1.put("url", h.getUrl());
                                        mList.add(map1);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                            refreshLayout.finishRefresh();
                            // An error keeps rows from an earlier load on screen and shows the
                            // placeholder only when nothing is loaded.
                            if (mList == null || mList.size() == 0) {
                                tvNothing.setVisibility(View.VISIBLE);
                                rv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;
                        // The adapter, its horizontal layout manager and its divider are set up
                        // only on the first non-empty result. Later results just notify, which
                        // avoids stacking another item decoration each time.
                        if (mList.size() != 0) {
                            tvNothing.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                            if (historyAdapter == null) {
                                historyAdapter = new HistoryAdapter(mList);
                                rv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
                                rv.addItemDecoration(new HorizonalRecyclerViewDividerXV2(getResources().getDimensionPixelSize(R.dimen.dimen12), getResources().getDimensionPixelSize(R.dimen.dimen15), getResources().getDimensionPixelSize(R.dimen.dimen12)));
                                rv.setAdapter(historyAdapter);
                            } else {
                                historyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tvNothing.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        }
                    }
                });

        // The joined-topic request runs in parallel with the history request. Neither waits for
        // the other.
        SpiderCmsLowApi
                .getSpiderCmsLowApiJson(getContext())
                .getJoinTopic(userInfo.getUserid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                            refreshLayout.finishRefresh();
                            mDataBean.clear();
                            try {
                                // The JSONObject is converted back to a string for Gson. Any parse
                                // failure is caught and leaves mDataBean empty, so onComplete
                                // shows the placeholder.
                                TopicBean topicBean = new Gson().fromJson(jsonObject.toString(), new TypeToken<TopicBean>() {
                                }.getType());
                                // A missing data or pageRecords field is treated as no joined
                                // topics.
                                if (topicBean != null && topicBean.data != null && topicBean.data.pageRecords != null)
                                    mDataBean.addAll(topicBean.data.pageRecords);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                            refreshLayout.finishRefresh();
                            // As with history, an error keeps topics that are already shown and
                            // only reveals the placeholder when the list is empty.
                            if (mDataBean == null || mDataBean.size() == 0) {
                                vNothing.setVisibility(View.VISIBLE);
                                rv2.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed())
                            return;
                        // The vertical list gets its adapter and layout manager on the first
                        // non-empty result. After that the same adapter is notified.
                        if (mDataBean != null && mDataBean.size() > 0) {
                            vNothing.setVisibility(View.GONE);
                            rv2.setVisibility(View.VISIBLE);
                            if (joinedAdapter == null) {
                                joinedAdapter = new JoinedAdapter(mDataBean);
                                rv2.setLayoutManager(new LinearLayoutManager(getContext()));
                                rv2.setAdapter(joinedAdapter);
                            } else {
                                joinedAdapter.notifyDataSetChanged();
                            }
                        } else {
                            vNothing.setVisibility(View.VISIBLE);
                            rv2.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the component container and clears its item adaptor's events before the
        // fragment goes away.
        if (componetContainer != null) {
            componetContainer.dispose();
            if (componetContainer.componentListItemStyleAdaptor != null)
                componetContainer.componentListItemStyleAdaptor.clearEvent();
        }
        // Removes the LiveEventBus observer that was registered with observe in initView.
        LiveEventBus.get("SPIDER_HUATI_ATTENTION", SpiderKit.SpiderHuaTiAttention.class).removeObserver(this);
    }

    @Override
    public void onChanged(SpiderKit.SpiderHuaTiAttention spiderHuaTiAttention) {
        // This guard checks only that the activity is not finishing before reloading both topic
        // lists.
        if (getActivity() != null && !getActivity().isFinishing())
            getHistoryAndJoinList();
    }

    public class BaseNewsDataInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {
        @Override
        public void success(ArticleListData articleListData) {
            if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                if (articleListData != null && articleListData.state) {
                    // On page 1 the old click events and component data are cleared before the new
                    // set is added. If componentItems in the response is null, the list stays
                    // empty and addComponent is not called.
                    if (mPageIndex == 1) {
                        //下拉刷新时清除component的点击事件
                        if (componetContainer != null && componetContainer.componentListItemStyleAdaptor != null)
                            componetContainer.componentListItemStyleAdaptor.clearEvent();
                        //下拉刷新前清除现有的组件数据
                        componentItems.clear();
                        //添加Component
                        if (articleListData.componentItems != null) {
                            componentItems.addAll(articleListData.componentItems);
                            addComponent(articleListData.componentItems);
                        }
                    }
                }
                // This runs even when the response is null or its state is false. In that case
                // componentItems still holds the previous set, so the header keeps its earlier
                // visibility. With an empty set it is hidden, and with items it is shown.
                if (mPageIndex == 1) {
                    if (componentItems != null && componentItems.size() != 0) {
                        if (headerViewContainer.getVisibility() == View.GONE) {
                            headerViewContainer.setVisibility(View.VISIBLE);
                        }
                    } else if (headerViewContainer.getVisibility() == View.VISIBLE) {
                        headerViewContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLoginStatus(LoginEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Reloads when the user is now logged in, or on a logout event. The logout path goes
        // through the logged-out branch of getHistoryAndJoinList and empties both lists.
        if (UserInfo.isLogin(requireContext()) || event.type == LoginEvent.LoginOut) {
            getHistoryAndJoinList();
        }
    }

    public abstract class BaseDataInvokeCallBack<T extends BaseMessageReciver> implements DataInvokeCallBack<T> {
        @Override
        public void fault(Object o) {

        }
    }
}
