/*
 * Binds a list card from the first entry of a component's "element" array: a logo image, a title,
 * a time line, an ad label and a "running" status badge. The constructor looks up the views,
 * styles the status badge and wires clicks. setData stores the ComponentItem as a tag on itemView
 * and contentLayout, and onClick and the inner holder read it back from that tag, so setData must
 * run before any tap does anything. Type 15 elements run a countdown to the live start. Any other
 * type shows the publish time, or a publish-to-downline range.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.iwgang.countdownview.CountdownView;

import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.GlideRoundTransform;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.utils.ClickUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Component19Holder extends ComponentHolder implements View.OnClickListener {
    ImageView logo;
    ImageView adLabel;
    TextView newsTitle;
    TextView newsVisitTime;

    ConstraintLayout contentLayout;

    TextView status;
    boolean fromHeader = false;
    GlideRoundTransform transform = null;
    /**
     * Shared by every instance; formats both ends of the date range shown in newsVisitTime.
     */
    static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    CountdownView preCountDown;
    /**
     * Helper holder built in the constructor. setData passes it each new component, and its own
     * onClick opens the item with no element selected.
     */
    private XAbsComponentHolder holder;

    public Component19Holder(View itemView) {
        this(itemView, false);
    }

    public Component19Holder(View itemView, boolean fromHeader) {
        super(itemView);
        transform = new GlideRoundTransform(itemView.getContext(), itemView.getContext().getResources().getDimension(R.dimen.defaultloading_roundradius));

        this.fromHeader = fromHeader;
        logo = findViewById(R.id.logo);
        adLabel = findViewById(R.id.adLabel);
        contentLayout = findViewById(R.id.contentLayout);
        newsVisitTime = findViewById(R.id.newsVisitTime);
        status = findViewById(R.id.status);
        newsTitle = findViewById(R.id.newsTitle);
        preCountDown = findViewById(R.id.preCountDown);

        holder = new XAbsComponentHolder(itemView) {
            @Override
            public boolean isDetail() {
                return false;
            }

            @Override
            public void onClick(View v) {
                // Reads the item stored by setData; taps before any bind do nothing.
                ComponentItem item = (ComponentItem) itemView.getTag(R.id.tagSaveId);
                if (item == null)
                    return;

                // onMoreClick runs before the item is opened, and null is passed where this
                // class's own onClick passes the first element.
                onMoreClick(v);
                ComponentClickUtils.OpenItemComponent(v.getContext(), item, null);
            }
        };

        // Pixel radius for the status badge background, taken from the same dimension used for the
        // image transform.
        int roundRadius = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.defaultloading_roundradius);
        // When the server main colour is -1 the badge text is set to white; the finally block sets
        // it whether or not the top-colour string parses.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).getMainColor() == -1) {
            try {
                Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).getContent_show_top_color());
            } catch (Exception e) {

            } finally {
                status.setTextColor(Color.WHITE);
            }
        }
        status.setBackground(Utility.generateRoundShapeDrawable(itemView.getContext(), roundRadius, DefaultBgUtil.getTintColor(getContext())));

        // Header cards take taps on the whole item and get a selector background; other cards
        // respond only through contentLayout, which is wired in both cases.
        if (fromHeader) {
            itemView.setOnClickListener(this);
            itemView.setBackgroundResource(R.drawable.recyclerview_itemselector);
        }


        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs before the null check, so every tap goes through it, bound or not.
        ClickUtils.delayClickable(v);

        ComponentItem item = (ComponentItem) itemView.getTag(R.id.tagSaveId);
        if (item == null)
            return;

        // Only the first element is opened; an empty or absent array makes the tap do nothing.
        JSONArray elements = item.orginDataObject.optJSONArray("element");
        if (elements != null && elements.length() > 0) {
            JSONObject object = elements.optJSONObject(0);
            ComponentClickUtils.OpenItemComponent(v.getContext(), item, object);
        }
    }

    @Override
    public void setData(ComponentItem componentItem) {

        // Both tags are read back by the click handlers, so they are set before anything else.
        itemView.setTag(R.id.tagSaveId, componentItem);
        if (contentLayout != null) {
            contentLayout.setTag(R.id.tagSaveId, componentItem);
        }
        holder.setComponent(componentItem);

        JSONArray elements = componentItem.orginDataObject.optJSONArray("element");
        if (elements != null && elements.length() > 0) {
            JSONObject object = elements.optJSONObject(0);
            int type = object.optInt("type");
            String poster = object.optString("logo", "");
            String publishDate = object.optString("publishdate", "");
            String downlineDate = object.optString("downlineDate", "");
            try {
                // Both dates are parsed first. If either fails, the catch below hides
                // newsVisitTime and skips the countdown and the status update.
                Date date1 = DateParse.mDateFormat.parse(publishDate);
                Date date2 = DateParse.mDateFormat.parse(downlineDate);
                newsVisitTime.setVisibility(View.VISIBLE);
                if (type == 15) {//直播逻辑
                    preCountDown.setVisibility(View.VISIBLE);
                    JSONObject appCustomParams = object.optJSONObject("AppCustomParams");
                    JSONObject movie = appCustomParams.optJSONObject("movie");
                    if (movie != null) {
                        String liveStatus = movie.optString("liveStatus", "0");//当前直播的状态，0为未开播
                        String startTime = movie.optString("startTime", "0");//startTime当前场次直播开播时间
                        if (liveStatus.equals("0")) {
                            //未开播，显示倒计时
                            preCountDown.setOnCountdownEndListener(cv -> {
                                newsVisitTime.setText(startTime);
                                preCountDown.setVisibility(View.GONE);
                            });
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            try {
                                Date parse = format.parse(startTime);
                                long startTimeMillis = parse.getTime();
                                // The countdown runs for the time left until startTime, so a start
                                // 90 seconds away gives 90000 ms. An unparseable startTime falls
                                // back to one minute.
                                preCountDown.start(startTimeMillis - System.currentTimeMillis());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                preCountDown.start(60 * 1000);
                            }
                        }
                    }

                } else {
                    preCountDown.setVisibility(View.GONE);
                    // Stopping here keeps a countdown started by an earlier type-15 bind of this
                    // recycled view from running on.
                    preCountDown.stop();
                    // A downline year of 2099 or later is treated as open-ended, so only the
                    // publish time is shown; an earlier year shows "start - end".
                    if (date2.getYear() + 1900 >= 2099) {
                        newsVisitTime.setText(simpleDateFormat.format(date1));
                    } else {
                        newsVisitTime.setText(simpleDateFormat.format(date1) + " - " + simpleDateFormat.format(date2));
                    }
                }

                Date currentDate = new Date();
                // The badge shows only when now lies strictly between the publish and downline
                // dates; otherwise it is hidden.
                if (currentDate.after(date1) && date2.after(currentDate)) {
                    status.setText(R.string.sb_running);
                    status.setVisibility(View.VISIBLE);
                } else {
                    status.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                newsVisitTime.setVisibility(View.GONE);
            }

            if (object != null) {
                int wf = 16;
                int hf = 9;
                JSONObject logoImgSize = object.optJSONObject("logoImgSize");
                // Builds the logo URL for a 16:9 ratio using the element's logoImgSize.
                String logoUrl = ImageKitKt.getLogoUrlForJSONObject(wf, hf, poster, logoImgSize);
                ImageKitKt.loadX(logo, logoUrl, 3, 1, true, null);

            } else {
                ImageKitKt.loadX(logo, poster, 3, 1, true, null);
            }

            newsTitle.setText(object.optString("title", ""));

            // Type 41 elements show the ad label.
            if (type == 41) {
                adLabel.setVisibility(View.VISIBLE);
            } else {
                adLabel.setVisibility(View.GONE);
            }
        } else {
            // With no elements only the title is cleared; the other views keep what an earlier
            // bind set.
            newsTitle.setText("");
        }
    }
}
