/*
 * Shows a full-window popup with one image taken from the AmbushDetail passed in the "data" extra,
 * and turns a tap on that image into navigation to its act_url. onCreate reads the extra, sizes
 * the image view to the screen width and loads the picture with Glide. onStart then stretches the
 * window over the whole display behind a translucent backdrop. Both the image tap and the close
 * button end in finish(), which plays the hide animation; onDestroy drops the held references.
 */
package com.fenralia.app.appfactory.activity.albumsh;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.SDKNewsItemJump;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

public class InteractActivity extends AppCompatActivity implements View.OnClickListener {

    AmbushDetail ambushDetail;
    ImageView interact_thumb;
    View interact_dialog_closebtn;
    Animation startAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screenshots are blocked only when the can_screen_shot string resource is exactly "0";
        // FLAG_SECURE must be set on the window before the content view is inflated.
        String can_screen_shot = getResources().getString(R.string.can_screen_shot);
        if("0".equals(can_screen_shot)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.interact_dialog_layout);


        Intent intent = getIntent();
        // The "data" extra must be present, because the code below calls getImg_url() on it
        // without a null check.
        ambushDetail = intent.getParcelableExtra("data");
        startAnimation = AnimationUtils.loadAnimation(this, R.anim.interact_dialog_show);

        interact_thumb = findViewById(R.id.interact_thumb);
        interact_thumb.setOnClickListener(this);
        interact_dialog_closebtn = findViewById(R.id.interact_dialog_closebtn);
        interact_dialog_closebtn.setOnClickListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();


        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int padding = getResources().getDimensionPixelSize(R.dimen.interact_dialog_marginlr);
        // The image spans the screen minus the left and right margins, for example 1080 - 2 × 40 =
        // 1000 px wide.
        int imgWidth = displayMetrics.widthPixels - (padding * 2);
        // image aspect ratio is 5:7 (width:height)
        interact_thumb.getLayoutParams().height = (int) (imgWidth / 0.7142857142857143);
        interact_thumb.getLayoutParams();
        Glide.with(this).load(ambushDetail.getImg_url()).into(interact_thumb);
    }


    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The window is sized to the full display here so the popup covers the screen rather than
        // wrapping its content.
        getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80010101));
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 as the enter animation and interact_dialog_hide as the exit animation makes
        // the popup animate out on every finish() path.
        overridePendingTransition(0, R.anim.interact_dialog_hide);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.interact_thumb) {
            // When this check returns true for the act_url, the activity finishes at once and no
            // article is built.
            if (SDKNewsItemJump.isMoreFunSDK(this, ambushDetail.getAct_url())) {
                finish();
                return;
            }
            ArticleItem detailInfo = new ArticleItem();
            detailInfo.setTitle(ambushDetail.getAct_name());
            detailInfo.setUrl(ambushDetail.getAct_url());
            // Type 4 is set both on the item and in the OpenItemNewsHandle call, so the handler
            // treats the act_url as a type-4 entry titled with act_name.
            detailInfo.setType(4);

            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatname(ambushDetail.getAct_name());
            NewsItemClickUtils.OpenItemNewsHandle(this, 4, detailInfo, catalogItem, 0, false, true);
            finish();
        } else if (v.getId() == R.id.interact_dialog_closebtn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ambushDetail = null;
        interact_thumb = null;
        // startAnimation is loaded in onCreate, so it is non-null here when onCreate has run.
        startAnimation.cancel();
        startAnimation = null;
    }
}
