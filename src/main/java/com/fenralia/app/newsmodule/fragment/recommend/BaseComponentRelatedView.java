/*
 * An abstract header-plus-list view that loads articles related to one article through
 * ComponentRelativeInvoker. setData records the article and component, configures the header, and
 * starts the load. The inner RelatedDataCallBack forwards success and fault to the subclass's
 * abstract handlers. Clicking the header may send a report and then opens RelatedListActivity with
 * the stored ids.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaroTo.TXReportManager;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.RelatedListActivity;
import com.fenralia.app.newsmodule.adaptor.component.XAbsComponentHolder;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;

public abstract class BaseComponentRelatedView extends FrameLayout {

    protected View mRootView = null;
    protected ComponentItem componentItem;
    protected ArticleItem articleItem;
    protected XAbsComponentHolder header;
    /**
     * This field and componentRelativeInvoker are replaced on every getRelateNewsList call.
     */
    public RelatedDataCallBack mDataCallBack;
    public ComponentRelativeInvoker componentRelativeInvoker;
    protected String tipoff_catalogid;
    public String componentId, article_id, vid;
    public ShowSwitch showSwitch;
    public int type = 1;

    public BaseComponentRelatedView(Context context) {
        this(context, null);
    }

    public BaseComponentRelatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView needs setLayoutRes before initOtherViews can look up views, so the steps run in
     * this order.
     */
    public BaseComponentRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initOtherViews();
        addView(mRootView);
    }

    protected void initView(Context context) {
        setVisibility(GONE);
        mRootView = LayoutInflater.from(context).inflate(setLayoutRes(), null);
        mRootView.setVisibility(GONE);

        //添加标题栏
        header = new XAbsComponentHolder(mRootView) {

            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                onMoreClick(v);
                // componentItem is null until setData runs. Its title must be non-null, because
                // contains is called on it.
                if (BaseComponentRelatedView.this.componentItem != null) {
                    // The report is sent only for components whose title contains this fixed text.
                    if (BaseComponentRelatedView.this.componentItem.title.contains("相关")) {
                        TXReportManager.getInstance().app_jhapp_content_detail_rec_interact("点击更多", BaseComponentRelatedView.this.articleItem);
                    }
                }

                Intent intent = new Intent();
                intent.setClass(BaseComponentRelatedView.this.getContext(), RelatedListActivity.class);
                if (!TextUtils.isEmpty(BaseComponentRelatedView.this.tipoff_catalogid))
                    intent.putExtra("tipoff_catalogid", BaseComponentRelatedView.this.tipoff_catalogid);
                intent.putExtra("componentId", BaseComponentRelatedView.this.componentId);
                intent.putExtra("article_id", BaseComponentRelatedView.this.article_id);
                intent.putExtra("type", BaseComponentRelatedView.this.type);
                BaseComponentRelatedView.this.getContext().startActivity(intent);
            }

            @Override
            public boolean isDetail() {
                return true;
            }
        };
    }

    /**
     * Delegates with a null vid.
     */
    public void setData(ArticleItem articleItem, String article_id, ComponentItem componentItem, int type) {
        setData(articleItem, article_id, componentItem, null, type);
    }

    public void setData(ArticleItem articleItem, String article_id, ComponentItem componentItem, String vid, int type) {
        this.componentItem = componentItem;
        this.articleItem = articleItem;
        // This changes the caller's ComponentItem before the header reads it. A null componentItem
        // throws here.
        componentItem.setText_align(1);
        header.setComponent(componentItem);
        this.vid = vid;
        this.article_id = article_id;
        // The id is turned into a string, so an id of 42 becomes "42" for the request and the
        // "componentId" extra.
        this.componentId = componentItem.getId() + "";
        this.componentItem = componentItem;
        this.type = type;
        // The fields above must be set first, because getRelateNewsList reads componentItem,
        // componentId, article_id, vid and type.
        getRelateNewsList();
        // The header adjustments are applied after the load has been started.
        header.getTitleLine().setVisibility(GONE);
        // A dimension resource converted to pixels is used as the left padding, and the other
        // three paddings are set to zero.
        int px = getContext().getResources().getDimensionPixelSize(R.dimen.dimen15);
        header.getTitleNameText().setPadding(px, 0, 0, 0);
    }

    public void getRelateNewsList() {
        mDataCallBack = new RelatedDataCallBack();
        componentRelativeInvoker = new ComponentRelativeInvoker(mDataCallBack);

        // A user id is sent only when the user is logged in and the component type is 1004 or
        // 1005. For type 1004 when logged out, null is passed instead.
        if (UserInfo.isLogin(getContext()) && (componentItem.getType() == 1004 ||
                componentItem.getType() == 1005)) {
            componentRelativeInvoker.getContentComponent(articleItem, componentId, article_id,
                    UserInfo.getUserInfo(getContext()).getUserid(), vid, type, 0, 0);
        } else {
            componentRelativeInvoker.getContentComponent(articleItem, componentId, article_id, null, vid, type, 0, 0);
        }
    }

    public abstract int setLayoutRes();

    public abstract void initOtherViews();


    /**
     * Being non-static, it calls the enclosing view's abstract handlers, passing the data through
     * unchanged.
     */
    public class RelatedDataCallBack implements DataInvokeCallBack<ArticleListData> {

        @Override
        public void success(ArticleListData articleListData) {
            onDataSuccess(articleListData);
        }

        @Override
        public void fault(Object o) {
            onDataFault(o);
        }
    }

    public abstract void onDataSuccess(ArticleListData articleListData);

    public abstract void onDataFault(Object o);
}
