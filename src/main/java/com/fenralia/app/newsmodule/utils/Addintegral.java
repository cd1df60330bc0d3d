/*
 * Awards points and growth value for a user action at most once per day, keeping per-day markers
 * in an MMKV store named after the current date. The shorter overloads fill in a type of "0" and
 * an article id of 0, and each ends in the six-argument method. That method skips the server when
 * a marker already exists; otherwise it sends the request through AddIntegralInvoker. The callback
 * writes the markers and passes the returned amounts to an AddIntegralResult, which sends an
 * analytics report and shows a toast when anything was earned.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.quaroTo.TXReportManager;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Addintegral {
    public static final String GROWTH = "GROWTH_";
    /**
     * Prefix of every marker key in the per-day store; the user id, type, action and optional
     * article id follow it.
     */
    public static final String INTEGRAL = "INTEGRAL_";

    public static void addintegral(Context context, int action, ArticleItem articleItem) {
        addintegral(context, action, "0", articleItem);
    }

    public static void addintegral(Context context, int action, String type, ArticleItem articleItem) {
        // The literal 0 widens to a long article id, so this resolves to the five-argument
        // overload with no article, and the article key then equals the day-wide key.
        addintegral(context, 0, action, type, articleItem);
    }

    public static void addintegral(Context context, long article_id, int action, String type, boolean isIntegral, ArticleItem articleItem) {
        // With nobody logged in there is no request and no result object, so no report, side
        // effect or toast follows.
        if (!UserInfo.isLogin(context)) {
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(context);
        // The formatted day names the MMKV instance, so markers from earlier days sit in other
        // stores and each new day starts with none.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
        String date = sdf.format(new Date());
        String k1 = UserInfo.getUserInfo(context).getUserid() + type + action;
        // With user id 123, type "0" and action 2, k1 is "12302"; with article id 55, k2 is
        // "12302_55", otherwise k2 is the same string as k1.
        String k2 = article_id == 0 ? k1 : k1 + "_" + article_id;
        final AddIntegralResult addIntegralResult = new AddIntegralResult(action, article_id);
        //按日期存储，判断今天是否已经加过积分
        MMKV mmkv = MMKV.mmkvWithID(date);
        String integralKey = INTEGRAL + k1;
        String integralKeyArticle = INTEGRAL + k2;
        // Any non-empty stored value counts as a marker; the empty default means absent.
        String d1 = mmkv.getString(integralKey, "");
        String d2 = mmkv.getString(integralKeyArticle, "");
        //有存储
        if (!TextUtils.isEmpty(d1)) {
            addIntegralResult.addIntegralComplete(0, articleItem);
        }
        //没有存储
        else {
            //判断局部是否已经存过，存过则不调接口直接回调
            if (!TextUtils.isEmpty(d2)) {
                addIntegralResult.addIntegralComplete(0, articleItem);
            } else {
                AddIntegralCallBack addIntegralCallBack = new AddIntegralCallBack(context, type, integralKey, integralKeyArticle, date, addIntegralResult, articleItem);
                AddIntegralInvoker addIntegralInvoker = new AddIntegralInvoker(addIntegralCallBack);
                // The article id is not sent with the request; it only shapes the marker keys that
                // the callback writes.
                addIntegralInvoker.addintegral(action, userInfo.getToken(), userInfo.getUserid(), type, articleItem);
            }
        }
    }

    public static void addintegral(Context context, long article_id, int action, String type, ArticleItem articleItem) {
        addintegral(context, article_id, action, type, true, articleItem);
    }

    /**
     * Holds the outcome of one award call; action picks the message text, and id is the article id
     * used by the follow and like cases.
     */
    static class AddIntegralResult {
        private final int action;
        private final long id;
        private boolean isAddIntegralComplete;
        private boolean isAddUserGradeComplete;
        private int dayIntegral;
        private int userGrade;

        public AddIntegralResult(int action, long id) {
            this.action = action;
            this.id = id;
        }

        /**
         * With isNeedCheck false the points are only stored, so a later addUserGradeComplete call
         * reports points and growth value together in one message.
         */
        public void addIntegralComplete(int dayIntegral, ArticleItem articleItem, boolean isNeedCheck) {
            isAddIntegralComplete = true;
            this.dayIntegral = dayIntegral;
            if (isNeedCheck) {
                checkAllComplete(articleItem);
            }
        }

        public void addIntegralComplete(int dayIntegral, ArticleItem articleItem) {
            isAddIntegralComplete = true;
            this.dayIntegral = dayIntegral;
            checkAllComplete(articleItem);
        }

        public void addUserGradeComplete(int userGrade, ArticleItem articleItem) {
            isAddUserGradeComplete = true;
            this.userGrade = userGrade;
            checkAllComplete(articleItem);
        }

        private void checkAllComplete(ArticleItem articleItem) {
            // Either flag is enough, so this block runs once for every completion call that
            // checks.
            if (isAddIntegralComplete || isAddUserGradeComplete) {
                StringBuilder message = new StringBuilder();
                // Actions not listed add no prefix, so their toast starts straight with the
                // amounts.
                switch (action) {
                    case 2:
                        message.append("每日阅读新闻+");
                        break;
                    case 3:
                        message.append("评论成功+");
                        break;
                    case 4:
                        message.append("分享成功+");
                        break;
                    case 8:
                        message.append("浏览视频+");
                        // 浏览视频后清除视频任务记录
                        MMKV mmkv = MMKV.mmkvWithID("VideoTask");
                        // This also runs on the cached and failure paths, because those paths call
                        // in here too.
                        mmkv.clearAll();
                        break;
                    case 15:
                        UserInfo userInfo = new UserInfo();
                        MMKV mmkvFollow = MMKV.mmkvWithID("IS_FOLLOW_KEY");
                        // The key is user id, underscore, article id; false is written whenever
                        // this action completes, whether or not anything was earned.
                        mmkvFollow.putBoolean(userInfo.getUserid() + "_" + id, false);
                        message.append("关注成功+");
                        break;
                    case 16:
                        UserInfo userInfo1 = new UserInfo();
                        MMKV mmkvLike = MMKV.mmkvWithID("IS_LIKE_KEY");
                        mmkvLike.putBoolean(userInfo1.getUserid() + "_" + id, false);
                        message.append("点赞成功+");
                        break;
                    case 26:
                        message.append("提交成功+");
                        break;
                    case 27:
                        message.append("打开消息通知成功+");
                        break;
                    case 40:
                        message.append("每日首次启动App+");
                        break;
                    case 42:
                        message.append("观看直播+");
                        break;
                    case 45:
                        message.append("阅读杂志5分钟+");
                        break;
                    case 46:
                        message.append("关联社交账号+");
                        break;
                    case 47:
                        message.append("收听电台10分钟+");
                        break;
                    case 48:
                        message.append("阅读军报1篇+");
                        break;
                    case 49:
                        message.append("收听电台20分钟+");
                        break;
                    case 52:
                        message.append("分享公益活动+");
                        break;
                    case 54:
                        message.append("浏览公益宣传+");
                        break;
                    case 55:
                        message.append("阅读政策+");
                        break;
                }
                String main = TXReportManager.getInstance().getTaskType(action);
                String secondary = TXReportManager.getInstance().getTaskName(action);
                boolean isShowPoint = false;
                boolean isShowExp = false;

                // For action 2 with 5 points and 10 growth value, the text becomes the reading
                // prefix followed by 5积分，10点成长值; zero amounts append nothing.
                if (dayIntegral > 0) {
                    message.append(dayIntegral);
                    message.append("积分");
                    isShowPoint = true;
                }

                if (userGrade > 0) {
                    if (isShowPoint) {
                        message.append("，");
                    }
                    message.append(userGrade);
                    message.append("点成长值");
                    isShowExp = true;
                }


                // The report goes out even with zero amounts; with an article it carries the
                // content type, id, title and the spider's user id and name, or empty strings when
                // there is no spider.
                if (articleItem != null) {
                    TXReportManager.getInstance().app_jhapp_bonus_distrbtn(main, secondary, String.valueOf(dayIntegral), String.valueOf(userGrade),
                            TXReportManager.getInstance().getContentShowType(articleItem.getType()), String.valueOf(articleItem.getId()),
                            articleItem.getTitle(), articleItem.getSpider() != null ? articleItem.getSpider().getUserId() : "", articleItem.getSpider() != null ? articleItem.getSpider().getUserName() : "", "", "");
                } else {
                    TXReportManager.getInstance().app_jhapp_bonus_distrbtn(main, secondary, String.valueOf(dayIntegral), String.valueOf(userGrade),
                            "", "", "", "", "", "", "");
                }

                // The toast appears only when something was earned, so cached, failed and
                // zero-amount calls stay silent.
                if (isShowPoint || isShowExp) {
                    ToastUtil.showCustomView(Utils.getApp(), message.toString());
                }
            }
        }
    }

    /**
     * Receives the server reply, writes the day markers, and passes each returned entry to the
     * shared AddIntegralResult.
     */
    static class AddIntegralCallBack implements DataInvokeCallBack<BaseMessageReciver> {
        Context context;
        String type;
        String key;
        String keyArticle;
        String date;
        AddIntegralResult addIntegralResult;
        ArticleItem articleItem;

        public AddIntegralCallBack(Context context, String type, String key, String keyArticle, String date, AddIntegralResult addIntegralResult, ArticleItem articleItem) {
            this.context = context;
            this.type = type;
            this.key = key;
            this.keyArticle = keyArticle;
            this.date = date;
            this.addIntegralResult = addIntegralResult;
            this.articleItem = articleItem;
        }

        @Override
        public void success(BaseMessageReciver result) {
            if (result.state) {
                // A successful reply with an empty body calls no completion at all, so nothing is
                // reported or shown.
                if (result.orginData != null && !TextUtils.isEmpty(result.orginData.toString())) {
                    AddIntegralBean addIntegralBean = JSON.parseObject(result.orginData.toString(), AddIntegralBean.class);
                    for (int i = 0; i < addIntegralBean.data.size(); i++) {
                        // Type 1 is the points entry; every other type is treated as growth value.
                        if (addIntegralBean.data.get(i).integral_type == 1) {
                            int is_added = addIntegralBean.data.get(i).is_added;
                            String integral = addIntegralBean.data.get(i).integral;
                            int day_integral = addIntegralBean.data.get(i).day_integral;

                            MMKV mmkv = MMKV.mmkvWithID(date);
                            // The article marker is written on every successful entry whenever an
                            // article id was given, so that article is not sent again today.
                            if (!key.equals(keyArticle)) {
                                mmkv.putString(keyArticle, date);
                            }
                            // The day-wide marker is written only when is_added is 0, which then
                            // blocks this user, type and action for all articles until the date
                            // changes.
                            if (is_added == 0) {
                                mmkv.putString(key, date);
                            }

                            // With exactly two entries, the points entry only stores its amount
                            // and the growth entry triggers the single report; both amounts appear
                            // only if the points entry comes first in the list.
                            if (addIntegralBean.data.size() == 2) {
                                addIntegralResult.addIntegralComplete(day_integral, articleItem, false);
                            } else {
                                addIntegralResult.addIntegralComplete(day_integral, articleItem);
                            }
                        } else {
                            int is_added = addIntegralBean.data.get(i).is_added;
                            int day_integral = addIntegralBean.data.get(i).day_integral;

                            MMKV mmkv = MMKV.mmkvWithID(date);
                            if (!key.equals(keyArticle)) {
                                mmkv.putString(keyArticle, date);
                            }

                            if (is_added == 0) {
                                mmkv.putString(key, date);
                            }

                            //回传本次获得的成长值
                            addIntegralResult.addUserGradeComplete(day_integral, articleItem);
                        }
                    }
                }
            } else {
                // A failed state reports zero points, as does a fault below: analytics still fire,
                // with no toast.
                addIntegralResult.addIntegralComplete(0, articleItem);
            }
        }

        @Override
        public void fault(Object error) {
            addIntegralResult.addIntegralComplete(0, articleItem);
        }
    }

    /**
     * Uses the same marker rules as AddIntegralCallBack, but reads a single flat reply whose
     * amount is reported as growth value.
     */
    static class AddGrowthCallBack implements DataInvokeCallBack<BaseMessageReciver> {
        Context context;
        String type;
        String key;
        String keyArticle;
        String date;
        AddIntegralResult addIntegralResult;
        ArticleItem articleItem;

        public AddGrowthCallBack(Context context, String type, String key, String keyArticle, String date, AddIntegralResult addIntegralResult, ArticleItem articleItem) {
            this.context = context;
            this.type = type;
            this.key = key;
            this.keyArticle = keyArticle;
            this.date = date;
            this.addIntegralResult = addIntegralResult;
            this.articleItem = articleItem;
        }

        @Override
        public void success(BaseMessageReciver result) {
            if (result.state) {
                int is_added = result.orginData.optInt("is_added");
                int day_integral = result.orginData.optInt("day_integral");

                MMKV mmkv = MMKV.mmkvWithID(date);
                if (!key.equals(keyArticle)) {
                    mmkv.putString(keyArticle, date);
                }

                if (is_added == 0) {
                    mmkv.putString(key, date);
                }

                //回传本次获得的成长值
                addIntegralResult.addUserGradeComplete(day_integral, articleItem);
            } else {
                // Failure reports zero growth, so only the analytics report follows.
                addIntegralResult.addUserGradeComplete(0, articleItem);
            }
        }

        @Override
        public void fault(Object error) {
            addIntegralResult.addUserGradeComplete(0, articleItem);
        }
    }
}
