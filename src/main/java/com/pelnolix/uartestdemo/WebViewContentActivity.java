/*
 * Detail screen the news SDK opens for an article, adding the app's title bar, status-bar styling
 * and share menu. onCreate sets the order: inflate, bind and colour the title bar from server
 * config, make the status bar translucent and tinted, tint the bar icons, and attach the back
 * action. It then reads the SDK's article JSON into articleItem and builds the ShareWrap that the
 * more container opens. Subclasses can change behaviour through getFitSystemWindow,
 * needSetTopBgColor and getContent_show_top_color.
 */
package com.pelnolix.uartestdemo;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.SystemBarTintManager;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.stonesun.newssdk.activity.ContentViewActivity;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewContentActivity extends ContentViewActivity {
    protected ShareWrap shareWrap;
    protected TextView mTitlebar_name;
    protected View mTitileBar;
    protected ImageButtonX mTop_back;
    protected ImageButtonX mTitlebar_More;
    protected TextView mMoreText;
    protected TextView mBackText;
    protected SystemBarTintManager systemBarTintManager;
    protected ArticleItem articleItem;
    RelativeLayout mTitlebar_MoreContainer;
    //状态栏的高度
    int statusbar_height = 0;
    //状态栏背景颜色的int值
    protected int statusbar_bgcolor = 0;
    /**
     * Passes an empty string to the SDK base; MainActivity registers an instance of this class
     * through setContentViewActivity.
     */
    public WebViewContentActivity(){
        super("");
    }
    /**
     * With on true it sets FLAG_TRANSLUCENT_STATUS and lays content out under a transparent bar on
     * API 21+. On API 24+ it also tries to clear the decor view's scrim, and it always requests
     * the light-status-bar bit. With false it clears both flags. The window attributes are written
     * back last, together with the visibility bits.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
            if (Build.VERSION.SDK_INT >= 24) {
                // Reads a hidden framework field by reflection. Any failure, such as the class or
                // field being absent, is caught and ignored, which leaves the default scrim.
                try {
                    Class cls = Class.forName("com.android.internal.policy.DecorView");
                    Field field = cls.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    //修改mSemiTransparentStatusBarColor改为全透明
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            winParams.flags &= ~bits;
        }
        View decorView = win.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (on) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        win.setAttributes(winParams);
    }
    /**
     * 获取状态栏背景色：优先使用后台配置，否则取主题属性
     */
    public int getStatusBarColor(){
        // When server config exists, its bar colour is returned and also cached in
        // statusbar_bgcolor. Otherwise the theme attribute statusbar_bgcolor is read, giving 0
        // (transparent) if unset; that branch returns a local and leaves the field unchanged.
        if(AppFactoryGlobalConfig.getAppServerConfigInfo(this)!=null){
            statusbar_bgcolor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_color();
            return statusbar_bgcolor;
        }else {
            TypedArray attributes = getTheme().obtainStyledAttributes(new int[]{R.attr.statusbar_bgcolor});
            if(attributes!=null){
                int statusbar_bgcolor = attributes.getColor(0, 0);
                attributes.recycle();
                return statusbar_bgcolor;
            }
        }
        return 0;
    }

    /**
     * 判断是否使用背景图片作为状态栏背景图 大于4.4 && bar_background_img有值 -> true , 否则 false
     */
    protected boolean needStatusBarBgImg(){
        // True only for an http or https URL on API 19 or later. An empty or non-network value
        // keeps the plain colour tint.
        String bar_background_img = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_background_img();
        if(URLUtil.isNetworkUrl(bar_background_img) && Build.VERSION.SDK_INT>=19){
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, whose findViewById calls need the inflated
        // layout. articleItem exists before onLoaded fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stonesun_app_content);
        articleItem = new ArticleItem();
        initView();
        setSystemStatusBar();
        renderTitleBarIconColor();
        initListener();
        // The SDK base supplies the article JSON. A null value leaves the title, share menu and
        // ShareWrap unset.
        onLoaded(super.getJson());
        super.showView();
    }

    /**
     * 获取内容基本信息
     *
     * @param text
     */
    public void onLoaded(String text) {
        if (text == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            String name = jsonObject.optString("title");
            String desc = jsonObject.optString("extract");
            String shareimg = jsonObject.optString("shareimg");
            //封装请求资讯详情需要的参数
            articleItem.setTitle(name);
            articleItem.setUrl(getUrl());
            articleItem.setLogo(shareimg);
            articleItem.setSummary(desc);
            // The click handler reads shareWrap only when clicked, which is after shareWrap is
            // assigned below.
            shareClickListener();
            initListener();
            mTitlebar_name.setText(name);

            // A new ShareWrap is built on each load, with its function row shown and the article
            // above as its content.
            shareWrap = new ShareWrap(this,false);
            shareWrap.setShowFunction(true);
            shareWrap.init(articleItem, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void setSystemStatusBar(){
        // Below API 19 the status bar is left alone, and systemBarTintManager stays null.
        if(Build.VERSION.SDK_INT < 19){
            return;
        }

        setTranslucentStatus(true);
        systemBarTintManager = new SystemBarTintManager(this);
        statusbar_height = systemBarTintManager.getConfig().getStatusBarHeight();
        // A subclass returning false keeps the translucent bar but skips the colour and image
        // tint.
        if(getFitSystemWindow()){
            // 激活状态栏设置
            systemBarTintManager.setStatusBarTintEnabled(true);

            //统一修改当前栏目风格->后台工程处增加设置字段->以后只会修改状态栏颜色
            systemBarTintManager.setStatusBarTintColor(getStatusBarColor());

            // The image loads asynchronously. Until it arrives, or if it fails, the solid colour
            // set above remains. Returning false from both callbacks lets Glide continue its
            // normal target handling.
            if (needStatusBarBgImg()) {
                // Glide 加载drawable
                FunKt.otherLoad(this, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBar_background_img(), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        systemBarTintManager.setStatusBarTintEnabled(true);
                        systemBarTintManager.setStatusBarTintDrawable(drawable);
                        return false;
                    }
                });
            }
        }
    }
    protected boolean getFitSystemWindow(){
        return true;
    }

    protected String getContent_show_top_color() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getContent_show_top_color();
    }


    protected void renderTitleBarIconColor(){

        // An empty string skips all tinting. An unparsable one throws from Color.parseColor before
        // any view is tinted, and the catch leaves every icon as it was.
        String content_show_top_color = getContent_show_top_color();



        if(TextUtils.isEmpty(content_show_top_color)){
            return;
        }
        try {
            int color = Color.parseColor(content_show_top_color);
            //顶部条的文字颜色
            ImageButtonX close = (ImageButtonX) findViewById(R.id.nTopCloseBtn);
            if(close!=null){
                close.setTint(color,color);
            }
            mTop_back.setTint(color,color);
            mTitlebar_name.setTextColor(color);
            mTitlebar_More.setTint(color,color);
            mMoreText.setTextColor(color);
            mBackText.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initView(){
        mTitileBar = findViewById(R.id.mTitileBar);
        mTop_back = (ImageButtonX) findViewById(R.id.mTop_back);
        mTitlebar_name = (TextView) findViewById(R.id.mTitlebar_name);
        mTitlebar_More = (ImageButtonX) findViewById(R.id.mTitlebar_More);
        mMoreText = (TextView) findViewById(R.id.mMoreText);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mBackText.setVisibility(View.GONE);
        mTitlebar_MoreContainer = (RelativeLayout) findViewById(R.id.mTitlebar_MoreContainer);

        //顶部样式处理
        int bgColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        if(mTitileBar!=null){
            mTitileBar.setBackgroundColor(bgColor);
        }


        String customDetailNavigateBgColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getCustomDetailNavigateBgColor();
        if(needSetTopBgColor() && !TextUtils.isEmpty(customDetailNavigateBgColor) && customDetailNavigateBgColor.startsWith("#") && mTitileBar!=null){
            try {
                mTitileBar.setBackgroundColor(Color.parseColor(customDetailNavigateBgColor));
            } catch (Exception ex) {
            }
        }
    }

    private void initListener() {


        mTop_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back simply closes the detail screen.
                finish();
            }
        });


    }

    /**
     *  单击更多
     */

    public void shareClickListener() {
        // If the layout lacks this container, the screen has no share entry.
        if(mTitlebar_MoreContainer!=null){
            mTitlebar_MoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWrap.show(v);
                }
            });
        }

    }
    /**
     * Default lets initView apply the server's custom detail colour; subclasses return false to
     * keep the main colour.
     */
    protected boolean needSetTopBgColor(){
        return true;
    }
}
