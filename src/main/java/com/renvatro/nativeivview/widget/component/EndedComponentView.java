/*
 * Shows an end-of-video card: a base-color layer, background and ended images, replay, share and
 * close buttons, and an info block with an avatar, nickname and one line of text. initView
 * inflates the layout, copies image URLs, object ids and text settings out of the component's card
 * info, and tries to load all five images from local files. isTriggerable retries only the images
 * that failed, and both the trigger and input checks need all five loaded. bindInfo fills the info
 * block from caller data, onMeasure sizes parts of the card in proportion to the measured size,
 * and the three buttons report to the custom view listener.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.Numval;
import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;
import java.util.List;

/**
 * 视频结束控件
 */
public class EndedComponentView extends BaseEventView implements OnClickListener {

    private ImageView bgColorImage;
    private ComponentImageView bgImage;
    private ComponentImageView endedImage;

    private ComponentImageView replayImage;
    private ComponentImageView shareImage;
    private ComponentImageView closeImage;

    private View infoContainer;
    private View nickContainer;
    private ImageView headImage;
    private TextView nickText;
    private TextView contentText;

    /**
     * Copied from the card info in initView; they stay null when there is no card info, which
     * loadImage treats as nothing to load.
     */
    private String backgroundImageUrl;
    private String endedImageUrl;
    private String replayImageUrl;
    private String shareImageUrl;
    private String closeImageUrl;

    private String backgroundObjid;
    private String endedObjid;
    private String replayObjid;
    private String shareObjid;
    private String closeObjid;

    /**
     * Chooses the content line: "numval" looks up a value by numvalId, "none" hides the info
     * block, and any other mode shows the event text.
     */
    private String textMode;
    private String numvalId;

    /**
     * One flag per image; a missing or untyped file leaves its flag false until an isTriggerable
     * retry succeeds.
     */
    private boolean bgLoaded;
    private boolean endedLoaded;
    private boolean replayLoaded;
    private boolean shareLoaded;
    private boolean closeLoaded;

    public EndedComponentView(Context context, ComponentHolder2 holder, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, holder, component, option, callback);
    }

    private void applyBaseColor(ImageView baseColor) {
        if (option.layout_style != null) {
            baseColor.setColorFilter(buildColorFilter(option.layout_style));
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(IvUtils.colorToHex(option.layout_style.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            baseColor.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Returns false only when a URL is given but its file is missing or has no MIME type; an empty
     * URL counts as loaded. The color filter is skipped when there is no layout style.
     */
    private boolean loadImage(ComponentImageView image, String imageUrl, String imageObjid) {
        if (!IvUtils.isEmpty(imageUrl)) {
            File file = resolveFile(imageUrl, imageObjid);
            String mime = resolveMimeType(file);
            if (!file.exists() || IvUtils.isEmpty(mime))
                return false;
            image.displayLocalMedia(mime, file.getAbsolutePath());
            if (option.layout_style != null) {
                image.setColorFilter(buildColorFilter(option.layout_style));
            }
        }
        return true;
    }

    /**
     * Writes into views found by initView, so it must run after it. Avatar and nickname are always
     * set. In "numval" mode the content line shows the first entry whose id equals numvalId as
     * name, a space, then current value, so name "Score" with now 42 gives "Score 42"; a null list
     * or no match leaves the line as it was.
     */
    public void bindInfo(List<Numval> numvalList, EndedEventInfo endedEventInfo) {
        IVViewResourceLoader.instance().displayNetPic(getContext(), headImage, endedEventInfo.avater);
        nickText.setText(endedEventInfo.nick);
        if ("numval".equals(textMode)) {
            if (numvalList == null) {
                return;
            }
            for (Numval numval : numvalList) {
                if (numval.id.equals(numvalId)) {
                    contentText.setText(numval.name + " " + numval.now);
                    return;
                }
            }
        } else {
            contentText.setText(endedEventInfo.text);
        }
    }

    @Override
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout here, so rootView is this view and
        // the lookups search its new children.
        View rootView = inflater.inflate(R.layout.layout_ended_component_card_view, this);
        bgColorImage = rootView.findViewById(R.id.component_ended_bg_color_image);
        bgImage = rootView.findViewById(R.id.component_ended_bg_image);
        endedImage = rootView.findViewById(R.id.component_ended_ended_image);
        replayImage = rootView.findViewById(R.id.component_ended_replay_image);
        shareImage = rootView.findViewById(R.id.component_ended_share_image);
        closeImage = rootView.findViewById(R.id.component_ended_close_image);
        infoContainer = rootView.findViewById(R.id.component_ended_container_info);
        nickContainer = rootView.findViewById(R.id.component_ended_container_nick);
        headImage = rootView.findViewById(R.id.component_ended_iv_head);
        nickText = rootView.findViewById(R.id.component_ended_tv_nick);
        contentText = rootView.findViewById(R.id.component_ended_tv_text);
        applyBaseColor(bgColorImage);
        if (component.card_info != null) {
            backgroundImageUrl = component.card_info.background_image;
            endedImageUrl = component.card_info.ended_image;
            replayImageUrl = component.card_info.replay_image;
            shareImageUrl = component.card_info.share_image;
            closeImageUrl = component.card_info.close_image;

            backgroundObjid = component.card_info.background_image_objid;
            endedObjid = component.card_info.ended_image_objid;
            replayObjid = component.card_info.replay_image_objid;
            shareObjid = component.card_info.share_image_objid;
            closeObjid = component.card_info.close_image_objid;

            textMode = component.card_info.text_mode;
            numvalId = component.card_info.numval_id;
            // Visibility is set only when card info exists; otherwise the block keeps its layout
            // default.
            infoContainer.setVisibility("none".equals(textMode) ? GONE : VISIBLE);
        }
        // Loads run after the URLs are copied; with no card info every URL is null and every flag
        // comes out true.
        bgLoaded = loadImage(bgImage, backgroundImageUrl, backgroundObjid);
        endedLoaded = loadImage(endedImage, endedImageUrl, endedObjid);
        replayLoaded = loadImage(replayImage, replayImageUrl, replayObjid);
        shareLoaded = loadImage(shareImage, shareImageUrl, shareObjid);
        closeLoaded = loadImage(closeImage, closeImageUrl, closeObjid);
        // Only these three images take clicks; the others are display only.
        shareImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        replayImage.setOnClickListener(this);
    }

    @Override
    public boolean isTriggerable() {
        // Each image is retried only while its flag is false, so ones already shown are not loaded
        // again.
        if (!bgLoaded) bgLoaded = loadImage(bgImage, backgroundImageUrl, backgroundObjid);
        if (!endedLoaded) endedLoaded = loadImage(endedImage, endedImageUrl, endedObjid);
        if (!replayLoaded) replayLoaded = loadImage(replayImage, replayImageUrl, replayObjid);
        if (!shareLoaded) shareLoaded = loadImage(shareImage, shareImageUrl, shareObjid);
        if (!closeLoaded) closeLoaded = loadImage(closeImage, closeImageUrl, closeObjid);
        return bgLoaded && endedLoaded && replayLoaded && shareLoaded && closeLoaded;
    }

    @Override
    public boolean isEnabledForInput() {
        return bgLoaded && endedLoaded && replayLoaded && shareLoaded && closeLoaded;
    }

    @Override
    public void onClick(View v) {
        // Share maps to onCustomFocus, close hides the card before onCustomEnd, and replay maps to
        // onCustomStart.
        if (v == shareImage) {
            customViewListener.onCustomFocus();
        } else if (v == closeImage) {
            setVisibility(GONE);
            customViewListener.onCustomEnd();
        } else if (v == replayImage) {
            customViewListener.onCustomStart();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the incoming spec. With a width of 1000 px the avatar becomes 150 px
        // square, both text sizes 50 px, the nickname margin 30 px and the info block 540 px wide;
        // the close button side is 7% of the height, so 70 px for a height of 1000 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Null checks cover a measure pass that runs before initView has found the child views.
        if (headImage != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headImage.getLayoutParams();
            lp.width = lp.height = (int) (width * 0.15f);
            headImage.setLayoutParams(lp);
        }
        if (nickText != null && contentText != null) {
            nickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.05f);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.05f);
        }
        if (nickContainer != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nickContainer.getLayoutParams();
            lp.leftMargin = (int) (width * 0.03f);
            nickContainer.setLayoutParams(lp);
        }
        if (closeImage != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeImage.getLayoutParams();
            lp.width = lp.height = (int) (height * 0.07f);
            closeImage.setLayoutParams(lp);
        }
        if (infoContainer != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) infoContainer.getLayoutParams();
            lp.width = (int) (width * 0.54f);
            infoContainer.setLayoutParams(lp);
        }
    }

}
