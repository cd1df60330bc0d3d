package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.newsmodule.activity.RelatedListActivity;
import com.fenralia.app.newsmodule.adaptor.component.XAbsComponentHolder;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the blocks under a video's detail (related videos in a row or a grid, the episode
 * introduction): inflates the subclass's layout with a component title row (its "more" opens the
 * full related list), keeps the article and component, and for setData with an article id loads
 * the component's related articles into listArticles before handing the result to
 * onNetDataSuccess. The block stays hidden until it has something to show.
 */
public abstract class BaseRelatedView extends FrameLayout {
    protected Context mContext;
    protected View mView;
    protected XAbsComponentHolder header;
    protected ArticleItem articleItem;
    protected ComponentItem componentItem;
    protected String articleId;
    protected int relatedSize;
    protected List<ArticleItem> listArticles = new ArrayList<>();

    public BaseRelatedView(Context context) {
        super(context);
        init(context);
    }

    public BaseRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setVisibility(GONE);
        initView();
    }

    /** Inflates the layout once; subclasses look their views up after calling this. */
    public void initView() {
        if (mView != null) return;
        mView = LayoutInflater.from(mContext).inflate(getViewLayOutId(), this, false);
        addView(mView);
        header = new XAbsComponentHolder(mView) {
            @Override
            public void onClick(View v) {
                ClickUtils.delayClickable(v);
                onMoreClick(v);
                Intent intent = new Intent(getContext(), RelatedListActivity.class);
                if (componentItem != null) intent.putExtra("componentId", componentItem.getId() + "");
                intent.putExtra("article_id", articleId);
                getContext().startActivity(intent);
            }

            @Override
            public boolean isDetail() {
                return true;
            }
        };
    }

    /** The look of the block when it stands in an expanded detail; the title row by default. */
    public void setExpandStyle() {
        header.showTitleView();
    }

    /** Fills the block from articleItem and componentItem; the title row by default. */
    public void setBuildData() {
        header.setComponent(componentItem);
    }

    /** A block built from the article itself (no request). */
    public void setData(ArticleItem articleItem, ComponentItem componentItem) {
        this.articleItem = articleItem;
        this.componentItem = componentItem;
        this.articleId = articleItem == null ? null : articleItem.getId() + "";
        setExpandStyle();
        setBuildData();
    }

    /** A block of the component's related articles, loaded now. */
    public void setData(ArticleItem articleItem, String articleId, ComponentItem componentItem, int relatedSize) {
        this.articleItem = articleItem;
        this.articleId = articleId;
        this.componentItem = componentItem;
        this.relatedSize = relatedSize;
        setExpandStyle();
        setBuildData();
        String userId = UserInfo.isLogin(getContext()) ? UserInfo.getUserInfo(getContext()).getUserid() : null;
        new ComponentRelativeInvoker(new DataInvokeCallBack<ArticleListData>() {
            @Override
            public void success(ArticleListData data) {
                listArticles.clear();
                if (data != null && data.articleList != null) listArticles.addAll(data.articleList);
                setVisibility(listArticles.isEmpty() ? GONE : VISIBLE);
                if (data != null) onNetDataSuccess(data);
            }

            @Override
            public void fault(Object o) {
                onNetDataFailure(o);
            }
        }).getContentComponent(articleItem, componentItem == null ? null : componentItem.getId() + "", articleId, userId, null, 1, 0, 0);
    }

    abstract int getViewLayOutId();

    abstract void onNetDataSuccess(ArticleListData data);

    abstract void onNetDataFailure(Object data);
}
