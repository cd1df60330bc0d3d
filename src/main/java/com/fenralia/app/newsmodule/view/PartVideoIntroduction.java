/*
 * Shows a video's introduction block: author and source lines, and either a plain summary or the
 * full article HTML fetched from the server into a WebBrowser. setBuildData picks the mode from
 * the component's widget value. For the HTML mode, it prepares a cached font file before
 * setContentData requests the content. The request runs on the io scheduler and updates views on
 * the main thread. The view also reports header more-button clicks and exposes a lazily created
 * article list for exposure tracking.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功能描述：视频简介
 */
public class PartVideoIntroduction extends BaseRelatedView implements IExposure {

    TextView mIntroduce;
    WebBrowser mNewsContentView;
    TextView authorName;
    TextView sourceName;
    String fontSrc;

    public PartVideoIntroduction(Context context) {
        super(context);
        initView();
    }

    public PartVideoIntroduction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PartVideoIntroduction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PartVideoIntroduction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds the child views from the layout inflated by the base class and sets the WebBrowser to
     * fit content in a single column at overview width.
     */
    @Override
    public void initView() {
        super.initView();
        mIntroduce = (TextView) mView.findViewById(R.id.video_sums);
        mNewsContentView = (WebBrowser) mView.findViewById(R.id.mNewsContentView);
        authorName = mView.findViewById(R.id.authorName);
        sourceName = mView.findViewById(R.id.sourceName);
        mNewsContentView.getSettings().setLoadWithOverviewMode(true);
        mNewsContentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Only clicks on the moreText view are reported, with the component title, and only when a
        // component is set.
        header.setMoreListener(v -> {
            int id = v.getId();
            if (id == R.id.moreText) {
                if (componentItem != null)
                    TXReportManager.getInstance().subtab_more_clk(componentItem.title);
            }
        });
    }

    @Override
    public void setExpandStyle() {
        // The expanded style hides the header's title area.
        header.getRootTitle().setVisibility(GONE);
    }

    @Override
    public void setBuildData() {
        super.setBuildData();
        if (articleItem != null) {

            if (!TextUtils.isEmpty(articleItem.Author)) {
                authorName.setText(String.format("责编：%s", articleItem.Author));
                authorName.setVisibility(VISIBLE);
            } else {
                authorName.setVisibility(GONE);
            }
            // The source line is also hidden when the refer name is the literal string "null".
            if (!TextUtils.isEmpty(articleItem.getReferName()) && !"null".equals(articleItem.getReferName())) {
                sourceName.setText(String.format("来源：%s", articleItem.getReferName()));
                sourceName.setVisibility(VISIBLE);
            } else {
                sourceName.setVisibility(GONE);
            }
            // Widget 1014 shows fetched HTML content and hides the summary. Any other widget shows
            // the summary text, and hides the whole view when the summary is empty.
            if (componentItem.getWidget() == 1014) {
                setVisibility(VISIBLE);
                mNewsContentView.setVisibility(VISIBLE);
                // Applies only when the use_custom_font resource is "1" and a raw resource named
                // font exists. The font is copied once to a cache path that includes the version
                // name, so each app version writes its own copy; the fetched HTML then points at
                // that copy.
                if ("1".equals(mContext.getResources().getString(R.string.use_custom_font))) {
                    int rawId = Utility.getResId(mContext, "font", "raw");
                    if (rawId > 0) {
                        try {
                            String path = FileUtil.CACHE + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "font.ttf";
                            if (!FileUtil.isFileEnable(path)) {
                                AssetsManager.copyRawFile2SDCard(mContext, rawId, path);
                            }
                            fontSrc = "file://" + path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                mIntroduce.setVisibility(GONE);
                setContentData();
            } else {
                if (TextUtils.isEmpty(articleItem.getSummary())) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    mIntroduce.setText("" + articleItem.getSummary());
                }
            }
        }
    }

    @Override
    void onNetDataFailure(Object data) {

    }

    @Override
    void onNetDataSuccess(ArticleListData data) {

    }


    /**
     * Requests the article body by id, adding preview only when the item has one.
     */
    protected void setContentData() {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(articleItem.getId()));
        if (!TextUtils.isEmpty(articleItem.getPreview())) {
            params.put("preview", articleItem.getPreview());
        }
        DataInvokeUtil.lanmeLorApi.getArticleContent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A false state or an error leaves the views as they were.
                        if (jsonObject.optBoolean("state")) {
                            String content = jsonObject.optJSONObject("data").optString("content");
                            if (TextUtils.isEmpty(content)) {
                                // Empty content hides both the root layout and the web view.
                                mView.setVisibility(View.GONE);
                                mNewsContentView.setVisibility(View.GONE);
                            } else {
                                if (fontSrc != null) {
                                    content = content.replace("APPFACTORY_CLIENT_LOCAL_FONT_SRC", fontSrc);
                                }
                                mNewsContentView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null);
                                mNewsContentView.setVisibility(VISIBLE);

                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    int getViewLayOutId() {
        return R.layout.part_video_introduce;
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // The list is created on the first call, so callers never get null.
        if (listArticles == null) {
            listArticles = new ArrayList<>();
        }
        return listArticles;
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return null;
    }
}
