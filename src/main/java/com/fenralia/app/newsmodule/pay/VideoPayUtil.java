package com.fenralia.app.newsmodule.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * The pay gate of a video/live detail page's player: a free programme plays as it is, a paid one
 * (with a goods id) waits for its purchase.
 * Stand-in for the payment channel (not rebuilt here): every purchase answers "unpaid", so a paid
 * programme's player stays stopped, the paid-content listener is never called, and the user is
 * told that payment is unavailable.
 */
public class VideoPayUtil {

    private final Activity activity;
    private final CatalogItem catalogItem;
    private final VideoPlayer player;
    private final PaidContentListener paidContentListener;

    public VideoPayUtil(Activity activity, CatalogItem catalogItem, VideoPlayer player, PaidContentListener paidContentListener) {
        this.activity = activity;
        this.catalogItem = catalogItem;
        this.player = player;
        this.paidContentListener = paidContentListener;
    }

    /** Free (or bought): nothing is withheld, the player keeps its stream. */
    public void showPaidView() {
    }

    /** A paid programme is unpaid here: its playback is stopped and the user is told why. */
    public void judgeShowPayView(ArticleItem articleItem) {
        if (articleItem == null || TextUtils.isEmpty(articleItem.getGoodsID())) {
            showPaidView();
            return;
        }
        if (player != null) player.stop();
        Toast.makeText(activity, "付费内容，支付暂不可用", Toast.LENGTH_SHORT).show();
    }
}
