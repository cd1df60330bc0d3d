/*
 * Shows one discussion topic as a paged article list under a header made of a banner and a
 * lead-text line. The topic arrives as the "topic" parcelable in the saved arguments during
 * initOther. getNewsListData then picks a request by whether that topic carries a positive cid.
 * The TopicListDataInvoker set up in initDataInvoker reports back through TopicDataInvokeCallBack,
 * which rebuilds the banner and lead text on the first page and appends every page to the adaptor.
 * A share panel and a likes presenter are created alongside it, and a back press first closes an
 * open share panel.
 */
package com.fenralia.app.newsmodule.fragment.topic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenralia.app.assembly.banner.NetImageBanner;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.BannerView;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.newsmodule.utils.TopicListDataInvoker;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.user.model.UserInfo;

public class TopicItemDetailFragment extends NewsListWidthBannerFragment implements ILikesNumUpdate {
    protected ArticleItem articleItem;
    protected TextView mTopicLeadTxt;
    NewsLikePresenter newsLikePresenter;
    protected ShareWrap shareWrap;


    @Override
    protected void initOther() {
        // The topic is read here, and getNewsListData depends on articleItem being set before any
        // request is made.
        super.initOther();
        newsLikePresenter = new NewsLikePresenter(getActivity(),this);
        articleItem = saveInstanceArguments.getParcelable("topic");
        shareWrap = new ShareWrap(requireContext(),false);
        shareWrap.setShowFunction(true);
        // The share panel is bound to this topic together with an empty CatalogItem.
        shareWrap.init(articleItem,new CatalogItem());
    }

    @Override
    protected void addBanner() {
        // 讨论区样式
        View inflater = LayoutInflater.from(getActivity()).inflate(R.layout.topicheader_leadtxt,null);
        mTopicLeadTxt = (TextView) Utility.findViewById(inflater,R.id.mTopicLeadTxt);
        // Both header views are inserted at index 0, so the banner added next ends up above the
        // lead-text line.
        headerViewContainer.addView(inflater, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 讨论区banner
        bannerView = new BannerView(requireContext());
        // The banner height is half the screen width; for example, a screen 1080 px wide gives a
        // banner 540 px tall.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utility.getScreenWidth(requireContext()) * 1.0f / 2.0f));
        headerViewContainer.addView(bannerView, 0, layoutParams);
        haveBanner = true;

    }

    @Override
    protected void addLBSChosoeHeader() {
        // 不需要LBS
    }

    public class TopicDataInvokeCallBack extends BaseDataInvokeCallBack<TopicDetailDataReciver>{

        @Override
        public void success(TopicDetailDataReciver data) {
            if (adaptor==null)return;
            isLoading = false;
            // The first page resets the header: the banner holds a single item built from the
            // topic logo with an empty title, and the lead text falls back to the catalog name
            // when prop1 is empty.
            if (pageNum == 1) {
                mXSmartRefreshLayout.finishRefresh();
                bannerData.clear();
                ArticleItem articleItem = new ArticleItem();
                articleItem.setLogo(data.logo);
                articleItem.setTitle("");
                bannerData.add(articleItem);
                if (!TextUtils.isEmpty(data.prop1)){
                    mTopicLeadTxt.setText(data.prop1);
                }else {
                    mTopicLeadTxt.setText(catalogItem.getCatname());
                }
                refreshBanner();
                // Clearing the list here makes a refresh replace it, while later pages reach the
                // append below with the earlier rows kept.
                if (adaptor.getListContentData()!=null)adaptor.getListContentData().clear();
            }
            if (data.more) {
                mXSmartRefreshLayout.finishLoadMore();
            } else {
                mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (adaptor.getListContentData()==null){
                adaptor.setListContentData(data.articleList);
            }else {
                adaptor.getListContentData().addAll(data.articleList);
            }
            adaptor.notifyDataSetChanged();

            // A false state shows the no-content view and hides the banner with INVISIBLE, which
            // keeps the banner's space in the header.
            if (!data.state){
                showStateView("noContent",false);
                bannerView.setVisibility(View.INVISIBLE);
            }else{
                closeStateView();
                bannerView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return TopicDataInvokeCallBack.class;
    }
    @Override
    protected void initDataInvoker() {
        dataInvoker = new TopicListDataInvoker(dataCallback);
    }

    @Override
    protected void getNewsListData() {
        // A positive cid loads the topic's list by that cid; otherwise the item is fetched as an
        // article by its id, with the current user id and the parent id.
        if (articleItem.getCid()>0){
            ((TopicListDataInvoker) dataInvoker)
                    .getTopicDetailById(String.valueOf(articleItem.getCid()), pageNum, pageSize);
        }else {
            // 属于稿件
            ((TopicListDataInvoker) dataInvoker).
                    getArticleById(String.valueOf(articleItem.getId()),
                            UserInfo.getUserInfo(getActivity()).getUserid(), articleItem.getParentId(), pageNum,pageSize);
        }

    }

    public void showSharePanel(View view) {

        if (shareWrap==null)return;

        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        // When nobody is logged in, the cached user gets a fixed string as its user id before the
        // panel opens.
        if (!userInfo.isLogin()){
            userInfo.setUserid("UserInfo");
        }
        shareWrap.show(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false when the press was used to dismiss the open share panel, and true when there
     * was nothing to close.
     */
    public boolean onBackPressed() {
        if (shareWrap != null && shareWrap.isShowing()) {
            shareWrap.dismiss();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void refreshBanner() {
        // Nothing is pushed to the banner while bannerData is empty or attached is false.
        if (bannerData.size() == 0 || !attached)
            return;
        bannerView.setData(bannerData);
    }




    @Override
    public void onClick(NetImageBanner banner, int position, Object object) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in initOther, so a null check covers a fragment destroyed
        // before that ran; otherwise its like invoker is destroyed after the parent's teardown.
        if (newsLikePresenter!=null){
            newsLikePresenter.addLikeDataInvoke.destory();
        }
    }

    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver addLikeDataInvoke) {

    }

    @Override
    public void updateLikesFault(Object msg) {

    }

    @Override
    public void updateLikesNum(int id) {

    }
}
