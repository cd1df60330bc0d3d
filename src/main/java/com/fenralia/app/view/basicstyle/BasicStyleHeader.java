/*
 * Renders a pull-to-refresh header for the SmartRefresh layout: it inflates its own layout,
 * attaches an auto-playing animated drawable through Fresco, and stamps the current time on
 * creation. Every state change swaps the text line for the animation. onFinish swaps them back and
 * writes a success, failure or network-error message chosen from the result and a connectivity
 * check. It then returns how long the layout holds the header before springing back. The white
 * variant must be chosen at construction because init reads isWhite once.
 */
package com.fenralia.app.view.basicstyle;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.reslib.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 基本样式的header
 */
public class BasicStyleHeader extends RelativeLayout implements RefreshHeader, InterfaceLayout {

    Context mContext;

    TextView lastedTxt;
    TextView hintText;
    TextView refresh_time;

    private ImageView mArrowImageView;

    /**
     * Delay in milliseconds that onFinish returns after a plain successful refresh.
     */
    private final int ROTATE_ANIM_DURATION = 180;
    SimpleDraweeView gif_refresh;
    TextView text_refresh;
    /**
     * Message shown after a successful online refresh; replacing it with setText also changes
     * which delay onFinish picks.
     */
    private String refreshText = "刷新成功";

    /**
     * Read only inside init, so changing it later has no effect on colours.
     */
    private boolean isWhite;

    public BasicStyleHeader(Context context) {
        super(context);
        init(context);

    }

    /**
     * isWhite is assigned before init so the white text colours and the removal of the text
     * drawables are applied during inflation.
     */
    public BasicStyleHeader(Context context, boolean isWhite) {
        super(context);
        this.isWhite = isWhite;
        init(context);

    }

    /**
     * Inflates into this view and looks up the child views that every other method dereferences,
     * so it must run before any other method is used.
     */
    protected void init(Context context) {

        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutResID(), this);
        mArrowImageView = findViewById(R.id.header_arrow);
        lastedTxt = findViewById(R.id.lastedTxt);
        refresh_time = findViewById(R.id.refresh_time);
        hintText = findViewById(R.id.header_hint);
        gif_refresh = findViewById(R.id.gif_refresh);
        text_refresh = findViewById(R.id.text_refresh);
        // Fresco takes a URI, so the drawable resource is addressed by the android.resource
        // scheme, package name and resource id; autoplay starts the animation as soon as it is
        // shown.
        Uri uri = resourceIdToUri(getContext(), R.drawable.loading_refresh);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        gif_refresh.setController(controller);
        hintText.setBackgroundColor(Color.TRANSPARENT);
        text_refresh.setBackgroundColor(Color.TRANSPARENT);
        // Sets the timestamp immediately so the label is filled before the first finish.
        refreshTime();
        if (isWhite) {
            hintText.setTextColor(Color.WHITE);
            text_refresh.setTextColor(Color.WHITE);
            text_refresh.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    void refreshTime() {
        // The pattern comes from a string resource and the default locale, so the label follows
        // resource overrides.
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.xlistview_header_timeformat));
        String date = sdf.format(new Date(System.currentTimeMillis()));
        refresh_time.setText(date);
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first colour is used; an empty array leaves the background unchanged.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        text_refresh.setVisibility(View.VISIBLE);
        gif_refresh.setVisibility(GONE);
        refreshTime();
        // Without a connection even a successful result shows the network-error text, and every
        // path except the online success removes the drawables from text_refresh.
        if (success) {
            if (NetUtils.isNetConnection(getContext())) {
                hintText.setText(refreshText);
                text_refresh.setText(refreshText);
            } else {
                hintText.setText("网络异常，请检查网络");
                text_refresh.setText("网络异常，请检查网络");
                text_refresh.setCompoundDrawables(null, null, null, null);

            }
        } else {
            if (NetUtils.isNetConnection(getContext())) {
                hintText.setText("刷新失败");
                text_refresh.setText("刷新失败");
            } else {
                hintText.setText("网络异常，请检查网络");
                text_refresh.setText("网络异常，请检查网络");
            }
            text_refresh.setCompoundDrawables(null, null, null, null);

        }
        // The delay is chosen from the text actually shown, not from success; for example after
        // setText("完成") an online success shows 完成, fails this comparison and waits 2000 ms.
        if (text_refresh.getText().toString().equals("刷新成功")) {
            return ROTATE_ANIM_DURATION;//延迟180毫秒之后再弹回
        } else {
            return 2000;//其他情况固定等待2秒
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any state transition hides the result text and shows the animation until onFinish
        // reverses it.
        text_refresh.setVisibility(View.GONE);
        gif_refresh.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.nestpull_header;
    }


    private Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + context.getPackageName()
                + "/" + resourceId);
    }

    /**
     * text_refresh is not recoloured here; that label only changes colour through isWhite in init.
     */
    public void setTextColor(int color) {
        refresh_time.setTextColor(color);
        hintText.setTextColor(color);
        lastedTxt.setTextColor(color);
    }

    public void setText(String text) {
        refreshText = text;
    }
}
