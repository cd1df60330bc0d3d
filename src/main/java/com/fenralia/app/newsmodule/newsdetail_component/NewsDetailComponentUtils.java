/*
 * Builds the lower part of an article detail screen by creating views from a list of component
 * descriptors and adding them to a parent container. It also has separate helpers for a share row
 * and a topic link. addComponentList picks a view class from each item's widget code, gives it the
 * article and the item, adds it to the parent and fades it in after a delay; one code swaps in a
 * fragment instead. The varargs carry extras by position, so callers must pass them in the order
 * each case reads them. addShareComponent forwards taps by reflection to an annotated method, and
 * addTopicComponent turns a JSON string into a clickable banner.
 */
package com.fenralia.app.newsmodule.newsdetail_component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveLookBackView;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentPopularRecommend;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentRecommendNewsView;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentRelatedNewsView;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentRelatedRecommendNewsView;
import com.fenralia.app.newsmodule.fragment.recommend.HaoRecommentComponent;
import com.fenralia.app.newsmodule.newsdetail_component.comment.CommentComponent;
import com.fenralia.app.newsmodule.newsdetail_component.comment.RelativeBaoLiao;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.view.PartVideoIntroduction;
import com.fenralia.app.newsmodule.view.RelatedVideoGrid;
import com.fenralia.app.newsmodule.view.RelatedVideoH;
import com.fenralia.app.newsmodule.view.ShareComponent;
import com.fenralia.app.share.model.ShareGridItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailComponentUtils {
    /**
     * Log tag for the per-item warning in addComponentList and the info line in the share click
     * listener.
     */
    static final String TAG = NewsDetailComponentUtils.class.getSimpleName();

    /**
     * Items are handled in list order, so views are appended in that order, except that widget
     * 1017 may take an existing view's slot. articleItem is read for every non-null item. A null
     * articleItem, a bad cast or a missing vararg throws inside the per-item try, which logs the
     * error and moves on to the next item. relatedSize is passed through to most component views
     * unchanged.
     */
    public static void addComponentList(ViewGroup parent,
                                        ArrayList<ComponentItem> componentItems,
                                        ArticleItem articleItem,
                                        Context context,
                                        FragmentManager manager,
                                        int relatedSize,
                                        Object... args
    ) {
        // Both null checks are re-evaluated on every pass, so a null list or a null context adds
        // nothing at all.
        for (int i = 0; componentItems != null && i < componentItems.size() && context != null; i++) {
            try {

                // Stays null when a case adds nothing or the widget code is unmatched, which skips
                // the fade-in at the end.
                View componentView = null;
                if (componentItems.get(i) == null) continue;
                // For article type 41 only widgets 1004 and 1005 produce a view, and every other
                // widget code is silently ignored.
                if (articleItem.getType() == 41) {
                    int widget = componentItems.get(i).getWidget();
                    switch (widget) {
                        case 1004:
                        case 1005:
                            //评论
                            CommentComponent adView = new CommentComponent(context, manager, relatedSize);
                            adView.setDetailComponent(articleItem, componentItems.get(i));
                            componentView = adView;
                            parent.addView(adView);
                            break;
                    }
                } else {

                    // Widget codes with no case fall out of the switch without adding anything.
                    switch (componentItems.get(i).getWidget()) {
                        case 1010://推荐新闻
                            ComponentRecommendNewsView newsRecommend = new ComponentRecommendNewsView(context);
                            componentView = newsRecommend;
                            // The switch flag is copied from the article onto the view before
                            // setData is called.
                            newsRecommend.showSwitch = articleItem.mShowSwitch;
                            // The id becomes a string by concatenation, so a numeric id 123 is
                            // passed as "123".
                            newsRecommend.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(newsRecommend);
                            break;
                        case 1001://相关新闻
                            ComponentRelatedNewsView relatedNewsView = new ComponentRelatedNewsView(context);
                            componentView = relatedNewsView;
                            relatedNewsView.showSwitch = articleItem.mShowSwitch;
                            relatedNewsView.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(relatedNewsView);
                            break;
                        case 1003://横向相关视频
                            RelatedVideoH relatedVideoH = new RelatedVideoH(context);
                            componentView = relatedVideoH;
                            relatedVideoH.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(relatedVideoH);
                            break;
                        case 1002://九宫格相关视频
                            RelatedVideoGrid relatedVideoGrid = new RelatedVideoGrid(context);
                            componentView = relatedVideoGrid;
                            relatedVideoGrid.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(relatedVideoGrid);
                            break;
                        case 4017:
                            HaoRecommentComponent haoRecommentComponent = new HaoRecommentComponent(context);
                            componentView = haoRecommentComponent;
                            haoRecommentComponent.showSwitch = articleItem.mShowSwitch;
                            haoRecommentComponent.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(haoRecommentComponent);
                            break;
                        case 1017: // 热门推荐
                            ComponentPopularRecommend componentRelatedNewsView = new ComponentPopularRecommend(context);
                            componentView = componentRelatedNewsView;
                            // Needs args[0] to be a String. An empty args throws
                            // ArrayIndexOutOfBoundsException and a non-String throws
                            // ClassCastException; both are caught below before addView, so nothing
                            // is added for this item.
                            componentRelatedNewsView.setData((String) args[0]);
                            // The tag marks the popular view so a later call on the same parent
                            // replaces it instead of stacking a second one.
                            String needCleanTag = "needClean";
                            componentRelatedNewsView.setTag(needCleanTag);
                            // The new view is not attached yet, so findViewWithTag can only match
                            // an earlier one, searching the parent and its descendants by equals
                            // on the tag.
                            View oldComponent = parent.findViewWithTag(needCleanTag);
                            if (oldComponent != null) {
                                // The old view is hidden before the new one is inserted at its
                                // index, then the old view is removed.
                                oldComponent.setVisibility(View.INVISIBLE);
                                // indexOfChild gives -1 if the old view is not a direct child, and
                                // addView with index -1 appends at the end. With one direct-child
                                // match the new view takes index n and the old one shifts to n+1
                                // before it is removed.
                                parent.addView(componentView, parent.indexOfChild(oldComponent));
                                parent.removeView(oldComponent);
                                parent.invalidate();
                            } else {
                                parent.addView(componentView);
                            }

                            break;
                        case 1016: // 相关推荐新闻
                            ComponentRelatedRecommendNewsView secondRecommend = new ComponentRelatedRecommendNewsView(context);
                            componentView = secondRecommend;
                            secondRecommend.showSwitch = articleItem.mShowSwitch;
                            secondRecommend.setData(articleItem, articleItem.getId() + "", componentItems.get(i), relatedSize);
                            parent.addView(secondRecommend);
                            break;
                        case 1004:
                            CommentComponent commentComponent = new CommentComponent(context, manager, relatedSize);
                            commentComponent.setDetailComponent(articleItem, componentItems.get(i));
                            componentView = commentComponent;
                            parent.addView(commentComponent);
                            break;
                        case 1005:

                            CommentComponent commentComponent1 = new CommentComponent(context, manager, relatedSize);

                            commentComponent1.setDetailComponent(articleItem, componentItems.get(i));


                            componentView = commentComponent1;
                            parent.addView(commentComponent1);
                            break;
                        // Leaves componentView null, so the fade-in below does not run. This case
                        // expects args[0] to be a GetProgramData handler.
                        case 1006:
                            // 直播列表替换详情内容，不做渐显动画
                            parent.setVisibility(View.GONE);
                            ComponentLiveListFragment listFragment = new ComponentLiveListFragment();
                            listFragment.programGetHandle = (ComponentLiveListFragment.GetProgramData) args[0];
                            Bundle bundle = new Bundle();
                            bundle.putString("componentId", componentItems.get(i).getId() + "");
                            bundle.putString("article_id", articleItem.getId() + "");
                            // needPay is true whenever the article has a non-empty goods id.
                            bundle.putBoolean("needPay", !TextUtils.isEmpty(articleItem.getGoodsID()));
                            bundle.putString("vid", articleItem.getVid());
                            bundle.putString("channelName", articleItem.getTitle());
                            bundle.putParcelable("item", articleItem);//当前文章对象
                            listFragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = manager.beginTransaction();
                            // The context must be an Activity. Otherwise the cast throws, the
                            // catch only prints the trace, and the parent stays hidden with no
                            // fragment committed.
                            try {
                                ((Activity) context).getWindow().getDecorView().findViewById(R.id.liveListContent).setVisibility(View.VISIBLE);
                                ((Activity) context).getWindow().getDecorView().findViewById(R.id.scrollContent).setVisibility(View.GONE);
                                // replace removes any fragment already in liveListContent before
                                // adding this one under the tag "ComponentLiveListFragment".
                                fragmentTransaction.replace(R.id.liveListContent, listFragment, "ComponentLiveListFragment");
                                fragmentTransaction.show(listFragment);
                                // Runs the transaction synchronously and does not throw if the
                                // activity state has already been saved.
                                fragmentTransaction.commitNowAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1007:
                        case 1013:
                            // 直播回看
                            int currentAdvertising = componentItems.get(i).getWidget();
                            ComponentLiveLookBackView componentLiveLookBackView = new ComponentLiveLookBackView(context, currentAdvertising);
                            componentView = componentLiveLookBackView;
                            componentLiveLookBackView.setData(articleItem, articleItem.getId() + "", componentItems.get(i), articleItem.getVid(), relatedSize);
                            parent.addView(componentLiveLookBackView);
                            break;
                        case 1014://视频分集剧相关简介组件
                            // For article type 1 this widget adds nothing.
                            if (articleItem.getType() == 1) {
                                break;
                            }
                            PartVideoIntroduction partVideoIntroduction = new PartVideoIntroduction(context);
                            componentView = partVideoIntroduction;
                            partVideoIntroduction.setData(articleItem, componentItems.get(i));
                            parent.addView(partVideoIntroduction);
                            break;

                        case 1015://相关爆料
                            View relativeViewDialog = null;
                            // args[2] is optional and used only when it is a View; otherwise null
                            // is passed to the constructor.
                            if (args.length > 2) {
                                if (args[2] instanceof View) {
                                    relativeViewDialog = (View) args[2];
                                }
                            }
                            String fromFlag = "";
                            // args[1] is optional and stringified by concatenation: a missing
                            // argument gives "", and a null one gives "null".
                            if (args.length > 1) {
                                fromFlag = "" + args[1];
                            }
                            RelativeBaoLiao svView = new RelativeBaoLiao(context, relativeViewDialog);
                            componentView = svView;
                            svView.bindData(articleItem, componentItems.get(i), fromFlag);
                            parent.addView(svView);
                            break;
                    }
                }
                // Every view added by a case starts fully transparent and animates to alpha 1
                // after an 800 ms delay, using ObjectAnimator's default duration.
                if (componentView != null) {
                    componentView.setAlpha(0);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(componentView, "alpha", 1);
                    anim.setStartDelay(800);
                    anim.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e.toString());
            }
        }
    }

    /**
     * Shows a share row only when at least one share target is allowed. Taps are forwarded to
     * args[0] when it is given.
     */
    public static void addShareComponent(ViewGroup parent,
                                         Context context,
                                         Object... args) {

        List<ShareGridItem> shareGridItems;
        SBShareUtils sb = new SBShareUtils();
        View shareComponent;
        // initAllowedGridData has to run before getAllowedShareGridData so the list reflects the
        // allowed targets.
        sb.initAllowedGridData(context);
        shareGridItems = sb.getAllowedShareGridData();
        // The allowed list only decides whether the row appears. Its contents are cleared next.
        if (shareGridItems == null || shareGridItems.isEmpty()) return;
        // The returned list is cleared and refilled in place, so the grid shows exactly these four
        // entries in this order.
        shareGridItems.clear();
        shareGridItems.add(new ShareGridItem(SBShareUtils.SharePoster, R.drawable.share_poster_image, SBShareUtils.SharePoster));
        shareGridItems.add(new ShareGridItem(SBShareUtils.WeiXinFriend, R.drawable.share_weixin, SBShareUtils.WeiXinFriend));
        shareGridItems.add(new ShareGridItem(SBShareUtils.WeiXinCircle, R.drawable.share_pyq, SBShareUtils.WeiXinCircle));
        shareGridItems.add(new ShareGridItem(SBShareUtils.MoreShare, R.drawable.share_more, SBShareUtils.MoreShare));

        shareComponent = new ShareComponent(context).setTopType(3)
                .setTopLocation(2)
                .setTargetText("title")
                .setTargetImageUrl("title")

                .setShareGridAdaptorData(shareGridItems)
                .setOnItemClickInfoListener(new ShareComponent.ItemClickInfoListener() {
                    @Override
                    public void onItemClicked(AdapterView<?> parent, View view, int position, long id, ShareGridItem item) {
                        // With no extra arguments, taps on the share grid do nothing.
                        if (args.length == 0) return;

                        // 转发给第一个参数中带 AdapterViewItemClicked 注解的方法
                        Object object = args[0];
                        if (object != null) {
                            // getMethods returns public methods, including inherited ones, in no
                            // guaranteed order. If several carry the annotation, the first one
                            // whose invoke succeeds handles the tap.
                            Method[] methods = object.getClass().getMethods();
                            for (Method method : methods) {
                                method.setAccessible(true);
                                ShareComponent.AdapterViewItemClicked annotation = method.getAnnotation(ShareComponent.AdapterViewItemClicked.class);
                                if (annotation != null) {

                                    Log.i(TAG, "annotation has " + annotation);
                                    try {
                                        // The target method must accept (AdapterView, View, int,
                                        // long, ShareGridItem). A mismatch throws, is printed, and
                                        // the loop tries the next annotated method.
                                        method.invoke(object, parent, view, position, id, item);
                                        // Stops after the first successful call, so one tap
                                        // reaches at most one method.
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }


                    }

                })
                .build();
        parent.addView(shareComponent);
    }

    /**
     * Parses jsonData for a name and a url and appends a banner that opens the url in
     * WebViewPageActivity. optString gives "" for a missing key. Malformed JSON is caught,
     * printed, and nothing is added.
     */
    public static void addTopicComponent(ViewGroup parent,
                                         Context context,
                                         String jsonData,
                                         Object... args) {
        try {
            JSONObject json = new JSONObject(jsonData);
            String name = json.optString("name");
            String url = json.optString("url");

            // Inflated with a null root, so layout params from the layout's root element are not
            // applied here.
            View v = View.inflate(context, R.layout.layout_detail_component_topic, null);
            TextView tvTitle = v.findViewById(R.id.tvtv);

            // For a name of "Sports" the title reads "进入Sports查看更多内容"; a missing name leaves the
            // gap empty.
            tvTitle.setText("进入" + name + "查看更多内容");


            // The lambda captures name and url at build time. The click needs the context to be an
            // Activity for the cast to succeed.
            v.setOnClickListener(v1 -> {
                WebViewPageActivity.start(name, url, (Activity) context);
            });


            parent.addView(v);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
