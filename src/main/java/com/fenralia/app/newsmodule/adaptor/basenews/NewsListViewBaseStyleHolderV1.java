/*
 * Binds one ArticleItem to a news list row: the title and its colour, tip labels, the info view,
 * an optional logo image, VR and book tags, and a spider strip for certain catalogs. The
 * constructor looks up all child views once. setBaseNewsItemData runs setBaseInfo, then fills the
 * summary and calls setImageDirection, which puts the image at the start or end and the text on
 * the other side. setBaseInfo keeps the item in a field and reads the catalogItem inherited from
 * the base class. Where the infoView goes depends on whether a logo exists and, if one does, on
 * how many lines the laid-out title takes.
 */
package com.fenralia.app.newsmodule.adaptor.basenews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;
import com.fenralia.app.newsmodule.view.NewInfoView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.DisplayUtil;
import com.utils.read.ReadPlayView2;

public class NewsListViewBaseStyleHolderV1 extends BaseStyleViewHolder implements SpiderObserver {
    public View contentView;
    public View logoLayout;
    public SimpleDraweeView logoView;

    public ImageView baoliaoRankFlag;

    public View txtLayout;

    private ImageView iv_play_tag;
    private TextView tvNewsTip;
    private TextView tvNewsTipV2;
    private ImageView vrTag;
    private ImageView bookTag;

    private ArticleItem item;
    public TextView newsDescription;
    public TextView newsTitle;

    //新闻状态布局
    protected ViewGroup stateLayout;
    protected ReadPlayView2 readPlayView;
    protected TextView stateText;
    protected NewInfoView infoView;
    //听过
    protected TextView textVoice;
    //蜘蛛
    protected View listSpider;
    private ImageView spiderAvatar;
    private TextView spiderName;
    private TextView spiderTime;
    private TextView spiderAttention;
    private ImageView videoIcon;

    /**
     * Both fields are public, static and mutable, so a change made anywhere applies to every
     * holder; they start at Integer.MAX_VALUE.
     */
    public static int MAX_LINES_LONG = Integer.MAX_VALUE;
    public static int MAX_LINES_SHORT = Integer.MAX_VALUE;

    @Override
    public void destroy() {
    }

    /**
     * With a readPlayView in the layout, the title, state layout and state text are handed to
     * NewsListUtil. Without one, the title and its colour are set here and the video icon is
     * toggled.
     */
    public void setBaseInfo(ArticleItem item) {
        this.item = item;
        if (readPlayView != null) {
            NewsListUtil.INSTANCE.setNewsTitle(item, newsTitle, stateLayout, readPlayView, stateText);
        } else {
            newsTitle.setText(item.getTitle());
            // The key is the id as a string, so id 1024 looks up "1024". A stored true picks
            // #666666; a missing key defaults to false and picks #222222.
            if (MMKV.defaultMMKV().getBoolean(item.getId() + "", false)) {
                newsTitle.setTextColor(Color.parseColor("#666666"));
            } else {
                newsTitle.setTextColor(Color.parseColor("#222222"));
            }
            if (videoIcon != null) {
                // Only types 3, 5, 6, 10 and 15 show the icon; every other type hides it.
                videoIcon.setVisibility((item.getType() == 3 || item.getType() == 5 || item.getType() == 6 || item.getType() == 10 || item.getType() == 15) ? View.VISIBLE : View.GONE);
            }
        }

        NewsListUtil.INSTANCE.setNewsItemTipV2(item, tvNewsTip, this, iv_play_tag, tvNewsTipV2, textVoice);
        NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);

        // With no logo, the image area is made INVISIBLE rather than GONE, so it still takes part
        // in layout, shrunk to 1 px by 50 dp. The infoView gets new params, which drops any rule
        // an earlier bind set, and sits 12 dp under txtLayout, spanning its start and end.
        if (TextUtils.isEmpty(item.getLogo())) {
            logoLayout.setVisibility(View.INVISIBLE);
            logoLayout.getLayoutParams().width = 1;
            logoLayout.getLayoutParams().height = DisplayUtil.dip2px(getContext(), 50);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.txtLayout);
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.txtLayout);
            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 12);
            infoView.setLayoutParams(layoutParams);
        } else {
            // With a logo, the image area is fixed at 114 x 84 dp.
            logoLayout.setVisibility(View.VISIBLE);
            logoLayout.getLayoutParams().width = DisplayUtil.dip2px(getContext(), 114);
            logoLayout.getLayoutParams().height = DisplayUtil.dip2px(getContext(), 84);

            String picUrl = ImageKitKt.getArticleLogoUrl(4, 3, item);
            ImageKitKt.loadX(logoView, picUrl, 1, 1, false, null);

            // This is posted so the title is laid out first; before layout getLineCount returns 0,
            // and the guard then leaves the params as they are. The existing params object is
            // edited, so ALIGN_START and ALIGN_END from a no-logo bind stay set.
            newsTitle.post(() -> {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
                if (newsTitle.getLineCount() > 0) {
                    // A title of three or more lines puts the infoView below txtLayout with a 12
                    // dp gap. A title of one or two lines aligns the infoView to the image's
                    // bottom edge with no margin.
                    if (newsTitle.getLineCount() >= 3) {
                        //3行
                        if (newsTitle.getLineCount() >= 3) {
                            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
                            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 12);
                        } else {
                            layoutParams.removeRule(RelativeLayout.BELOW);
                            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgLayout);
                            layoutParams.topMargin = 0;
                        }
                    } else {
                        //2행
                        layoutParams.removeRule(RelativeLayout.BELOW);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgLayout);
                        layoutParams.topMargin = 0;
                    }
                }
                // Reassigning the params requests a new layout; editing the object alone would
                // not.
                infoView.setLayoutParams(layoutParams);
            });
        }

        // Types 13 and 12 show the VR tag on a tint-coloured background, with vr_tag_ico for 13
        // and vr_tag_live for 12. The cast requires the tag's background to be a GradientDrawable.
        if (item.getType() == 13 || item.getType() == 12) {
            if (vrTag != null) {
                vrTag.setVisibility(View.VISIBLE);

                GradientDrawable gradientDrawable = (GradientDrawable) vrTag.getBackground();
                gradientDrawable.setColor(DefaultBgUtil.getTintColor(getContext()));
                vrTag.setBackground(gradientDrawable);

                if (item.getType() == 13) {
                    vrTag.setImageResource(R.drawable.vr_tag_ico);
                } else {
                    vrTag.setImageResource(R.drawable.vr_tag_live);
                }
            }
        } else {
            if (vrTag != null) {
                vrTag.setVisibility(View.GONE);
            }
        }

        // 小书签
        if (bookTag != null) {
            // Only type 34 shows the book tag.
            if (item.getType() == 34) {
                bookTag.setVisibility(View.VISIBLE);
            } else {
                bookTag.setVisibility(View.GONE);
            }
        }

        // The spider strip shows only for catalog types "37" and "30"; isEmpty also rules out a
        // null type before equals runs. spiderAction is called even when listSpider is absent.
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getCatalog_type())
                && (catalogItem.getCatalog_type().equals("37") ||
                catalogItem.getCatalog_type().equals("30"))) {
            if (this.listSpider != null) {
                this.listSpider.setVisibility(View.VISIBLE);
            }
            NewsListUtil.INSTANCE.spiderAction(item, catalogItem, listSpider, spiderAvatar, spiderName, spiderTime, spiderAttention);
        } else {
            if (this.listSpider != null) {
                this.listSpider.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Any id missing from the layout leaves its field null. Only readPlayView, videoIcon, vrTag,
     * bookTag and listSpider are null-checked later, so views such as newsTitle, logoLayout and
     * infoView must exist.
     */
    public NewsListViewBaseStyleHolderV1(View view, CatalogItem catalogItem) {
        super(view, catalogItem);
        contentView = Utility.findViewById(view, R.id.contentView);
        logoLayout = view.findViewById(R.id.imgLayout);
        logoView = view.findViewById(R.id.guideImg);

        baoliaoRankFlag = view.findViewById(R.id.tv_topflag);

        txtLayout = view.findViewById(R.id.txtLayout);

        iv_play_tag = view.findViewById(R.id.iv_play_tag);

        tvNewsTip = view.findViewById(R.id.tvNewsTip);
        tvNewsTipV2 = view.findViewById(R.id.tvNewsTipV2);
        vrTag = view.findViewById(R.id.vrTag);
        bookTag = view.findViewById(R.id.bookTag);
        newsDescription = view.findViewById(R.id.newsDescription);
        newsTitle = view.findViewById(R.id.newsTitle);
        stateLayout = view.findViewById(R.id.stateLayout);
        readPlayView = view.findViewById(R.id.readPlayView);
        stateText = view.findViewById(R.id.stateText);
        infoView = view.findViewById(R.id.infoView);
        textVoice = view.findViewById(R.id.text_voice);
        listSpider = view.findViewById(R.id.listSpider);
        spiderAvatar = view.findViewById(R.id.spiderAvatar);
        spiderName = view.findViewById(R.id.spiderName);
        spiderTime = view.findViewById(R.id.spiderTime);
        spiderAttention = view.findViewById(R.id.spiderAttention);
        videoIcon = view.findViewById(R.id.videoPlayIcon);
    }


    /**
     * A null item returns early and leaves the previous content shown. listen_read_layout must be
     * non-null. Type 19 clears the summary; every other type shows item.getSummary().
     */
    public void setBaseNewsItemData(ViewGroup listen_read_layout, ArticleItem item, boolean isGridStyle, boolean isAlignLeft) {
        if (item == null) {
            return;
        }
        setBaseInfo(item);
        listen_read_layout.setVisibility(View.VISIBLE);

        if (item.getType() == 19) {
            newsDescription.setText("");
        } else {
            newsDescription.setText(item.getSummary());
        }
        setImageDirection(isAlignLeft);

        String picUrl = ImageKitKt.getArticleLogoUrl(4, 3, item);
        ImageKitKt.loadX(logoView, picUrl, 1, 1, false, null);
    }


    protected boolean setappfacStyleLabel(ArticleItem articleItem) {
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound()) {
            boolean isShowPublishDate = false;
            if (articleItem.mShowSwitch != null)
                isShowPublishDate = articleItem.mShowSwitch.allowShowPublishDate;
        }
        return true;

    }


    /**
     * The dimen16 gap always goes on the start margin of the second view in start-to-end order:
     * the text when the image is at the start, and the image when it is at the end. The opposite
     * side's rules are removed first, so an earlier call cannot leave both sides set.
     */
    protected final void setImageDirection(boolean isAlignLeft) {
        // 设置图片位置
        RelativeLayout.LayoutParams currentLayoutParams = ((RelativeLayout.LayoutParams) logoLayout.getLayoutParams());
        RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
        int leftRightMargin = contentView.getResources().getDimensionPixelSize(R.dimen.dimen16);
        if (isAlignLeft) {
            // alignWithParent makes RelativeLayout use the parent as the anchor if an anchored
            // view is missing.
            currentLayoutParams.alignWithParent = true;
            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            currentLayoutParams.removeRule(RelativeLayout.END_OF);
            currentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            txtLayoutParams.removeRule(RelativeLayout.START_OF);
            // A zero entry means no END_OF anchor is set yet; an existing anchor, even to another
            // id, is kept.
            if (txtLayoutParams.getRules()[RelativeLayout.END_OF] == 0) {
                txtLayoutParams.addRule(RelativeLayout.END_OF, R.id.imgLayout);
            }
            txtLayoutParams.setMarginStart(leftRightMargin);
            currentLayoutParams.setMarginStart(0);
        } else {
            currentLayoutParams.alignWithParent = true;
            currentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            currentLayoutParams.removeRule(RelativeLayout.END_OF);
            currentLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            txtLayoutParams.removeRule(RelativeLayout.END_OF);
            if (txtLayoutParams.getRules()[RelativeLayout.START_OF] == 0) {
                txtLayoutParams.addRule(RelativeLayout.START_OF, R.id.imgLayout);
            }
            txtLayoutParams.setMarginStart(0);
            currentLayoutParams.setMarginStart(leftRightMargin);
        }
        txtLayout.setLayoutParams(txtLayoutParams);
        logoLayout.setLayoutParams(currentLayoutParams);
    }

    public String getNewsTypeListStyle(Context context) {
        return null;
    }
}
