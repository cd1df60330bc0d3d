package com.fenralia.app.newsmodule.pay;

import android.app.Activity;
import android.widget.Toast;

import com.fenralia.app.model.news.ArticleItem;

/**
 * Stand-in for the reward (打赏) payment dialog: payment is an outside service that is not part of
 * this build. show() takes no money and answers "not paid" to the page, which then refreshes the
 * list of people who gave and reports the failure.
 */
public class GiveMoneyDialog {

    /** 打赏结果回调：paid 为 true 表示支付成功。 */
    public interface GivenMoneyStatus {
        void givenMoneyStatus(boolean paid);
    }

    private final Activity activity;
    private final ArticleItem article;
    private GivenMoneyStatus givenMoneyStatus;

    public GiveMoneyDialog(Activity activity, ArticleItem article) {
        this.activity = activity;
        this.article = article;
    }

    public void setGivenMoneyStatus(GivenMoneyStatus givenMoneyStatus) {
        this.givenMoneyStatus = givenMoneyStatus;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, "支付暂不可用", Toast.LENGTH_SHORT).show();
        if (givenMoneyStatus != null) {
            givenMoneyStatus.givenMoneyStatus(false);
        }
    }
}
