/*
 * Shows one tip-off record fetched by the id passed in the fragment arguments. onViewCreated
 * starts the request. On success, setData fills the text views and the media grid, adds the detail
 * components, logs a click and posts a read that may update the read count. The meta kept by
 * setData is shared with onClick, which opens a video preview for video cells and an image viewer
 * for the rest. The host must be a BaoLiaoDetailActivity, because onCreateView casts to it and
 * setData calls it directly.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.XdNineGridDivider;
import com.fenralia.app.newsmodule.fragment.activity.VideoPreActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.OnItemClickListener;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoDetailAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.model.detail.BaoLiaoDetailData;
import com.fenralia.app.newsmodule.fragment.baoliao.model.detail.BaoLiaoDetailModel;
import com.fenralia.app.newsmodule.fragment.baoliao.model.detail.ImageGridItem;
import com.fenralia.app.newsmodule.model.baoliao.list.list.TipVideoBean;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.view.ShareComponent;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.zly.widget.CollapsedTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the grid adapter's click listener, so the adapter calls onClick with the position
 * of a tapped cell.
 */
public class BaoLiaoDetailFragment extends BaseFragment implements OnItemClickListener {
    private TextView mTitle;
    private TextView mNickName;
    private TextView mContent;
    private LinearLayout mReplyLayout;
    protected CollapsedTextView mReply;
    private RecyclerView mRecyclerView;
    private TextView mAddTime;
    private TextView mReplyUser;
    private TextView mLocation;
    private TextView tvReads;
    private BaoLiaoDetailAdapter adapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Starts from the "status" argument, or 1 if it is absent, and is replaced by the server's
     * status once the detail loads.
     */
    int status;
    /**
     * Stays null until setData runs; onClick reads it, which works because the grid has no cells
     * before setData fills it.
     */
    private BaoLiaoMeta meta;
    BaoLiaoDetailActivity activity;
    private long tipOffId;
    /**
     * Share target for onItemClick; setData fills its title, summary, logo and URL from the loaded
     * meta.
     */
    ArticleItem articleItem = new ArticleItem();

    /**
     * Optional hook set by the owner; it gets the server status and meta once per successful load,
     * and any exception it throws is printed and ignored.
     */
    public Consumer<Pair<Integer, BaoLiaoMeta>> consumer;

    @Override
    public int getLayoutResID() {
        return R.layout.baoliao_detail_frag_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws if the fragment is hosted by any other activity, even though the
        // state-view helpers below check the type first.
        activity =(BaoLiaoDetailActivity) getActivity();
        // getArguments() must not be null here; a bundle without "id" yields 0, which is still
        // sent to the server as "0".
        tipOffId = getArguments().getLong("id");
        status = getArguments().getInt("status", 1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after the base class has set up the view, so the views bound in
        // initView exist before setData writes to them.
        getDetail();

    }

    @Override
    public void initView() {
        initView(mRootView);
    }

    public void initView(View view) {
        mTitle = view.findViewById(R.id.title);
        mNickName = view.findViewById(R.id.nickName);
        mContent = view.findViewById(R.id.content);
        mAddTime = view.findViewById(R.id.addTime);
        tvReads = view.findViewById(R.id.tv_bao_liao_detail_reads);
        mLocation = view.findViewById(R.id.location);
        mReplyLayout = view.findViewById(R.id.replyLayout);
        mReply = view.findViewById(R.id.mReplyText);
        mReplyUser = view.findViewById(R.id.replyUser);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // Unlike the other lookups, this uses getView(), which is non-null only after onCreateView
        // has returned.
        View mScrollView = getView().findViewById(R.id.rootScroll);
        adapter = new BaoLiaoDetailAdapter(getActivity(), this, mScrollView);
        // Three columns is only the first value; setData picks the final span count from the
        // number of media items.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new XdNineGridDivider(getActivity().getResources().getDimensionPixelSize(R.dimen.dimen5)));
        mRecyclerView.setAdapter(adapter);
    }

    private void getDetail() {
        // The id goes out as a string. The response is parsed into BaoLiaoDetailModel, and the
        // scheduler transformer decides the threads for the work and for these callbacks.
        DataInvokeUtil.getLanmeLorApi().getTipOffDetail("" + tipOffId)
                .compose(TransUtils.fastJSonTransform(BaoLiaoDetailModel.class))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new BaseController().new BaseObserver<BaoLiaoDetailModel>() {
                    @Override
                    public void onNext(BaoLiaoDetailModel model) {
                        // A model with a false state, no data or no meta shows the "noContent"
                        // state view instead of any data.
                        if (model.isState() && model.getData() != null && model.getData().getMeta() != null) {
                            setData(model.getData());
                            closeActivityshowStateView();
                        } else {
                            showActivityStateView("noContent");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any request or parse error ends here and shows the "network" state view.
                        showActivityStateView("network");

                    }
                });
    }

    private void showActivityStateView(String empty) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaoLiaoDetailActivity) {
            ((BaoLiaoDetailActivity) activity).showStateView(empty, false);
        }
    }

    private void closeActivityshowStateView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaoLiaoDetailActivity) {
            ((BaoLiaoDetailActivity) activity).closeStateView();
        }
    }

    private void setData(BaoLiaoDetailData data) {
        this.meta = data.getMeta();
        if (data.getMeta() != null) {
            articleItem.setTitle(data.getMeta().getTitle());
            articleItem.setSummary(data.getMeta().getContent());
            if (data.getMeta().getShortTitleStyle() != null && data.getMeta().getShortTitleStyle().size() > 0) {
                articleItem.setLogo(data.getMeta().getShortTitleStyle().get(0).getImgpath());
            }
            articleItem.setUrl(data.getMeta().getShareUrl());
        }
        // The server status replaces the argument value before the consumer gets it.
        status = data.getMeta().getStatus();
        if (consumer != null) {
            try {
                consumer.accept(Pair.create(status, data.getMeta()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String readsStr = data.getMeta().getHitCount_format();
        // An empty formatted hit count is shown as "0" before the read request below can replace
        // it.
        if (TextUtils.isEmpty(readsStr)) {
            readsStr = "0";
        }
        tvReads.setText(StringUtils.toTenThousand(readsStr) + "浏览");
        // The activity builds its own article item from the meta, and that item, not the share
        // item above, is passed to the components.
        activity.setArticleItem(data.getMeta());
        commentList(data,activity.getArticleItem());
        List<ImageGridItem> list = new ArrayList<>();
        if (data.getMeta().getShortTitleStyle() != null) {
            for (int i = 0; i < data.getMeta().getShortTitleStyle().size(); i++) {
                ImageGridItem item = new ImageGridItem(data.getMeta().getShortTitleStyle().get(i).getImgpath());
                item.setVideo(data.getMeta().getShortTitleStyle().get(i).getType().equals("video"));
                // The duration is read only when the first live address has a non-empty format
                // list. Every item, image or video, gets the duration
                // of the first format of the first live address.
                try {
                    if (data.getMeta().getTipoffinfoList() != null  && data.getMeta().getTipoffinfoList().size()>0 && data.getMeta().getTipoffinfoList().get(0).getLiveAddress()!=null && data.getMeta().getTipoffinfoList().get(0).getLiveAddress().size()>0
                            && data.getMeta().getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null && data.getMeta().getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0) {
                        item.setDuration(data.getMeta().getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getDuration());
                    }
                    // An exception while reading the duration skips this add, so that item is left
                    // out of the grid.
                    list.add(item);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        String title = data.getMeta().getCatalogName();
        String title_show = data.getMeta().getTitle();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The label is the catalog name, three tabs, then the title. For a catalog name of length
        // 4, the tabs sit at indexes 4, 5 and 6, so the span over 5..6 swaps the middle tab for
        // the image and keeps a tab on each side.
        builder.append(title).append("\t\t\t").append(TextUtils.isEmpty(title_show) ? "" : title_show);
        Drawable dimg = getResources().getDrawable(R.drawable.vertical_line);
        // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic size first.
        dimg.setBounds(0, 0, dimg.getIntrinsicWidth(), dimg.getIntrinsicHeight());

        // vertical divider image between the catalog name and the title
        builder.setSpan(new ImageSpan(dimg), title.length() + 1, title.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTitle.setText(builder);
        mNickName.setText(data.getMeta().getNickName());
        mAddTime.setText(data.getMeta().getPublishTime());
        mContent.setText(data.getMeta().getContent());
        // One item uses one full-width column, two or four items use two columns (four becomes a
        // 2×2 block), and any other count uses three. An empty list also falls to three, but the
        // grid is hidden below.
        if (list.size() == 1) {
            gridLayoutManager.setSpanCount(list.size());
        } else if (list.size() == 2 || list.size() == 4) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(3);

        }
        // The adapter gets the span count after the manager has been updated, so both use the same
        // value.
        adapter.setSpancount(gridLayoutManager.getSpanCount());
        adapter.setGridList(list, this.meta);
        // The grid is only hidden here, never shown again, so a later load with media would stay
        // hidden.
        if (list.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getMeta().getLocation())) {
            mLocation.setText("所在位置:" + data.getMeta().getLocation());
            mLocation.setVisibility(View.VISIBLE);
        } else {
            mLocation.setVisibility(View.GONE);
        }

        // The tint color is set on the reply view whether or not a reply is present.
        mReply.setTipsColor(DefaultBgUtil.getTintColor(requireContext()));
        if (!TextUtils.isEmpty(data.getMeta().getReplyContent())) {
            mReply.setText(data.getMeta().getReplyContent());
            if (TextUtils.isEmpty(data.getMeta().getReplySubject())) {
                // A reply with an empty subject gets a generic "回复:" label.
                mReplyUser.setText("回复:");
            } else {
                mReplyUser.setText(data.getMeta().getReplySubject());
            }
            mReplyLayout.setVisibility(View.VISIBLE);
        } else {
            mReplyLayout.setVisibility(View.GONE);
        }
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        // Records a click for this id with two empty fields, the title and the content.
        AcquisitionManager.getInstance().click(userInfo,""+ tipOffId, "","",data.getMeta().getTitle(), data.getMeta().getContent());
        addReads(data.getMeta());

    }

    private void addReads(BaoLiaoMeta meta) {

        // On success the read count from the server replaces the one taken from the detail; on
        // failure the detail value stays.
        new ReadStatusInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override
            public void success(BaseMessageReciver reciver) {
                Log.w(TAG, "readStatusInvoker  success");
                if (reciver.state) {
                    try {
                        // optJSONObject returns null when "data" is missing. The next call then
                        // throws, and the catch below swallows it, leaving the count as it was.
                        JSONObject ob = reciver.orginData.optJSONObject("data");
                        String vc = ob.optString("reads");

                        if (!TextUtils.isEmpty(vc)) {
                                tvReads.setText(StringUtils.toTenThousand(vc) + "浏览");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fault(Object obj) {
                Log.w(TAG, "readStatusInvoker  fault");
            }
        }).readStatistics("" + meta.getId(), 1, 5);
    }


    @Override
    public void onClick(int position) {
        // The adapter's item at the tapped position decides whether this opens the video preview
        // or the image viewer.
        if (adapter.getItem(position).isVideo()) {
            Intent intent = new Intent(getActivity(), VideoPreActivity.class);
            // Scans the first entry's live addresses in order and passes the first format URL of
            // the first address that has formats; if none has any, the preview starts without a
            // "URL" extra.
            if (meta.getTipoffinfoList() != null && meta.getTipoffinfoList().size() > 0 && meta.getTipoffinfoList().get(0).getLiveAddress() != null) {

                for (int i = 0; i < meta.getTipoffinfoList().get(0).getLiveAddress().size(); i++) {
                    if (meta.getTipoffinfoList().get(0).getLiveAddress().get(i).getFormats() != null && meta.getTipoffinfoList().get(0).getLiveAddress().get(i).getFormats().size() > 0) {
                        intent.putExtra("URL", meta.getTipoffinfoList().get(0).getLiveAddress().get(i).getFormats().get(0).getUrl());
                        break;
                    }
                }
            }
            startActivity(intent);
        } else {
            try {
                // Builds one JSON object per grid cell, each with the content as "info" and, where
                // known, a "src", for the image viewer.
                List<ImageGridItem> data = adapter.getData();
                final JSONArray jarray = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("info", meta.getContent());
                    // Pairs grid cell i with shortTitleStyle entry i and takes the cell's path as
                    // "src" only when that entry's type is "image".
                    if (meta.getShortTitleStyle().get(i).getType().equals("image")) {
                        jsonObject.put("src", data.get(i).getPath());
                    } else {
                        // Other cells get the first format's image of the first live address as
                        // "src". That happens only when the formats exist and the first media
                        // entry has a non-empty image path; otherwise the object has no "src".
                        if (meta.getTipoffinfoList() != null && meta.getTipoffinfoList().size() > 0 && meta.getTipoffinfoList().get(0).getLiveAddress() != null && meta.getTipoffinfoList().get(0).getLiveAddress().size() > 0
                                && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats() != null && meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().size() > 0) {
                            if (meta.getShortTitleStyle() != null && meta.getShortTitleStyle().size() > 0 && !TextUtils.isEmpty(meta.getShortTitleStyle().get(0).getImgpath())) {
                                jsonObject.put("src", meta.getTipoffinfoList().get(0).getLiveAddress().get(0).getFormats().get(0).getImage());
                            }
                        }
                    }
                    jarray.put(jsonObject);
                }

                // Packs the JSON array into an article of type 2 titled with the catalog name, the
                // form the news opener takes for an image set.
                final ArticleItem imgArticle = new ArticleItem();
                imgArticle.setTitle(meta.getCatalogName());
                imgArticle.setImage(jarray.toString());
                imgArticle.setType(2);
                // The opener runs on the UI thread and is skipped if the fragment has lost its
                // activity by the time the runnable executes.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // The tapped position is passed along, so the viewer can start at the
                            // tapped cell.
                            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), 2, imgArticle, new CatalogItem(), position, true);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void commentList(BaoLiaoDetailData data, ArticleItem articleItem) {
        // Turns each raw component into a ComponentItem by going through Gson to JSON and then
        // ComponentItem.parse. An exception stops the loop and is swallowed, so the items parsed
        // before it are still shown.
        ArrayList<ComponentItem> items = new ArrayList<>();
        if (data.getComponents() != null && data.getComponents().size() > 0) {
            try {

                JSONObject eventJson;
                ComponentItem componentItem;
                for (int index = 0; index < data.getComponents().size(); index++) {
                    eventJson = new JSONObject(GsonUtils.toJson(data.getComponents().get(index)));
                    componentItem = new ComponentItem();
                    componentItem.parse(eventJson);
                    items.add(componentItem);

                }
            } catch (Exception e) {
            }
        }

        View mScrollView = getView().findViewById(R.id.rootScroll);

        // The parsed items go into the contentView container with the article item, child fragment
        // manager, catalog id and scroll view; with no components the list passed is empty.
        NewsDetailComponentUtils.addComponentList((ViewGroup) findViewById(R.id.contentView), items, articleItem, getActivity(), this.getChildFragmentManager(), 5, this, data.getMeta().getCatalogId(), mScrollView);

    }

    /**
     * Called by ShareComponent when a share grid entry is tapped; it shares the articleItem that
     * setData filled.
     */
    @ShareComponent.AdapterViewItemClicked
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ShareGridItem item) {
        Log.i(TAG, "@ShareComponent.AdapterViewItemClicked onItemClick" + parent + "view " + view + "position " + position + "id " + id);
        // The share handler gets the entry's label to choose the target, and an empty CatalogItem.
        ShareGridClickUtil.ShareGridClickHandle(item.label, articleItem, new CatalogItem(), getActivity());
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter before the base class tears down the view; adapter is null only if
        // initView never ran.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroyView();
    }
}
