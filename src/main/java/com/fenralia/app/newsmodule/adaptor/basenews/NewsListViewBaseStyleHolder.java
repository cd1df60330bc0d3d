/*
 * Holds the views of one basic news row and fills them from an ArticleItem. The constructor looks
 * up the views by id; several of them (readPlayView, videoIcon, vrTag, bookTag, listSpider) are
 * null-checked before use, so layouts may leave them out. setBaseNewsItemData calls setBaseInfo
 * for the title, tips, info bar, tags and spider row, then sets the summary, applies left or right
 * image placement and loads the logo. The info bar's position depends on whether a logo exists
 * and, after layout, on how many lines the title takes.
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

public class NewsListViewBaseStyleHolder extends BaseStyleViewHolder implements SpiderObserver {

	public static int MAX_LINES_LONG = 3;
	public static int MAX_LINES_SHORT = 3;
	public SimpleDraweeView logoView;
	public TextView newsTitle;
	public TextView newsDescription;
	public View contentView;
	public View logoLayout;
	public ImageView baoliaoRankFlag;
	public View txtLayout;
	private ImageView vrTag;
	private ImageView bookTag;
	protected ViewGroup stateLayout;
	protected ReadPlayView2 readPlayView;
	protected TextView stateText;
	protected NewInfoView infoView;
	protected TextView textVoice;
	protected View listSpider;
	private ImageView spiderAvatar;
	private TextView spiderName;
	private TextView spiderTime;
	private TextView spiderAttention;
	private ImageView iv_play_tag;
	private TextView tvNewsTip;
	private TextView tvNewsTipV2;
	/**
	 * Set on every setBaseInfo call to the item being bound.
	 */
	private ArticleItem item;

	public void setBaseInfo(ArticleItem item) {
		this.item = item;
		// The presence of readPlayView picks the title path. With it, the title is shown gray when
		// MMKV holds true under the item id string, and dark otherwise.
		if (readPlayView != null) {
			NewsListUtil.INSTANCE.setNewsTitle(item, newsTitle, stateLayout, readPlayView, stateText);
			if (MMKV.defaultMMKV().getBoolean(item.getId() + "", false)) {
				newsTitle.setTextColor(Color.parseColor("#666666"));
			} else {
				newsTitle.setTextColor(Color.parseColor("#222222"));
			}
		} else {
			newsTitle.setText(item.getTitle());
			if (videoIcon != null) {
				// The video icon shows only for types 3, 5, 6, 10 and 15.
				videoIcon.setVisibility(item.getType() == 3 || item.getType() == 5 || item.getType() == 6 || item.getType() == 10 || item.getType() == 15 ? View.VISIBLE : View.GONE);
			}
		}
		NewsListUtil.INSTANCE.setNewsItemTipV2(item, tvNewsTip, this, iv_play_tag, tvNewsTipV2, textVoice);
		NewsListUtil.INSTANCE.setInfoView(view, item, infoView, this);
		// Recycled views may still carry rules from an earlier item with a logo. Those rules are
		// cleared before the info bar is placed below txtLayout with a 12dp gap.
		if (TextUtils.isEmpty(item.getLogo())) {
			// 无图时信息栏放到标题下方
			logoLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
			infoParams.removeRule(RelativeLayout.BELOW);
			infoParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			infoParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
			infoParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
			infoParams.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
			infoView.setLayoutParams(infoParams);
		} else {
			logoLayout.setVisibility(View.VISIBLE);
			ImageKitKt.loadX(logoView, ImageKitKt.getArticleLogoUrl(4, 3, item), 1, 1, false, null);
			// 标题行数确定后再决定信息栏位置
			newsTitle.post(() -> {
				RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
				if (newsTitle.getLineCount() > 0) {
					if (newsTitle.getLineCount() >= 3) {
						infoParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
						infoParams.addRule(RelativeLayout.BELOW, R.id.txtLayout);
						infoParams.topMargin = DisplayUtil.dip2px(getContext(), 12.0F);
					} else {
						infoParams.removeRule(RelativeLayout.BELOW);
						infoParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imgLayout);
						infoParams.topMargin = 0;
					}
				}
				infoView.setLayoutParams(infoParams);
			});
		}
		// Only types 12 and 13 show vrTag, tinted with the theme color: 13 shows the VR icon and
		// 12 the live icon. The background must be a GradientDrawable for the cast to work.
		if (item.getType() != 13 && item.getType() != 12) {
			if (vrTag != null) {
				vrTag.setVisibility(View.GONE);
			}
		} else {
			if (vrTag != null) {
				vrTag.setVisibility(View.VISIBLE);
				GradientDrawable background = (GradientDrawable) vrTag.getBackground();
				background.setColor(DefaultBgUtil.getTintColor(getContext()));
				vrTag.setBackground(background);
				if (item.getType() == 13) {
					vrTag.setImageResource(R.drawable.vr_tag_ico);
				} else {
					vrTag.setImageResource(R.drawable.vr_tag_live);
				}
			}
		}
		if (bookTag != null) {
			if (item.getType() == 34) {
				bookTag.setVisibility(View.VISIBLE);
			} else {
				bookTag.setVisibility(View.GONE);
			}
		}
		// The spider row shows only for catalog types "37" and "30"; spiderAction is called even
		// when listSpider is absent.
		if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getCatalog_type())
				&& (catalogItem.getCatalog_type().equals("37") || catalogItem.getCatalog_type().equals("30"))) {
			if (listSpider != null) {
				listSpider.setVisibility(View.VISIBLE);
			}
			NewsListUtil.INSTANCE.spiderAction(item, catalogItem, listSpider, spiderAvatar, spiderName, spiderTime, spiderAttention);
		} else {
			if (listSpider != null) {
				listSpider.setVisibility(View.GONE);
			}
		}
	}

	public void setBaseNewsItemData(ViewGroup contentView, ArticleItem item, boolean showComment, boolean isLeftImgMode) {
		if (item == null) {
			return;
		}
		// setBaseInfo runs first, so the title, tags and info bar are in place before the summary
		// and image direction are set.
		setBaseInfo(item);
		contentView.setVisibility(View.VISIBLE);

		// Type 19 rows always get an empty summary; other types show getSummary.
		if (item.getType() == 19) {
			newsDescription.setText("");
		} else {
			newsDescription.setText(item.getSummary());
		}

		setImageDirection(isLeftImgMode);
     	// Loads the 4:3 article logo URL into logoView.
     	ImageKitKt.loadX(logoView, ImageKitKt.getArticleLogoUrl(4,3,item), 1, 1, false, null);
	}

	/**
	 * Returns true on every path, so callers get no information from the result.
	 */
	protected boolean setappfacStyleLabel(ArticleItem orginItem) {

		if (AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.getContext()).isRound() && orginItem.mShowSwitch != null) {

			boolean flag = orginItem.mShowSwitch.allowShowPublishDate;
		}
		return true;
	}

	/**
	 * Repositions the image and text blocks for the left or right image mode. The opposite mode's
	 * rules are removed first because the same holder can be bound again, and END_OF or START_OF
	 * is added only when its rule slot reads 0. Both params are reapplied at the end so the row
	 * lays out again.
	 */
	protected final void setImageDirection(boolean isLeftImgMode) {
		RelativeLayout.LayoutParams contentImageParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
		int marginEnd = contentView.getResources().getDimensionPixelSize(R.dimen.dimen16);
		if (isLeftImgMode) {

			// Left mode: the image sits at the parent's start, and the text gets the start margin
			// after it.
			contentImageParams.alignWithParent = true;
			contentImageParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			contentImageParams.removeRule(RelativeLayout.END_OF);
			contentImageParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
			titleLayoutParams.removeRule(RelativeLayout.START_OF);
			if (titleLayoutParams.getRules()[RelativeLayout.END_OF] == 0) {
				titleLayoutParams.addRule(RelativeLayout.END_OF, R.id.imgLayout);
			}
			titleLayoutParams.setMarginStart(marginEnd);
			contentImageParams.setMarginStart(0);
		} else {

			// Right mode: the image sits at the parent's end, and it takes the margin instead of
			// the text.
			contentImageParams.alignWithParent = true;
			contentImageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			contentImageParams.removeRule(RelativeLayout.END_OF);
			contentImageParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

			titleLayoutParams.removeRule(RelativeLayout.END_OF);
			if (titleLayoutParams.getRules()[RelativeLayout.START_OF] == 0) {
				titleLayoutParams.addRule(RelativeLayout.START_OF, R.id.imgLayout);
			}
			titleLayoutParams.setMarginStart(0);
			contentImageParams.setMarginStart(marginEnd);
		}
		txtLayout.setLayoutParams(titleLayoutParams);
		logoLayout.setLayoutParams(contentImageParams);
	}

	private ImageView videoIcon;
	public NewsListViewBaseStyleHolder(View itemView, CatalogItem catalogItem) {
		super(itemView, catalogItem);
		// contentView is found through Utility.findViewById; the other views use
		// itemView.findViewById directly.
		contentView = Utility.findViewById(itemView, R.id.contentView);
		logoLayout =  itemView.findViewById(R.id.imgLayout);
		logoView = (SimpleDraweeView) itemView.findViewById(R.id.guideImg);
		baoliaoRankFlag = (ImageView) itemView.findViewById(R.id.tv_topflag);
		txtLayout = itemView.findViewById(R.id.txtLayout);
		iv_play_tag = (ImageView) itemView.findViewById(R.id.iv_play_tag);
		tvNewsTip = (TextView) itemView.findViewById(R.id.tvNewsTip);
		tvNewsTipV2 = (TextView) itemView.findViewById(R.id.tvNewsTipV2);
		vrTag = (ImageView) itemView.findViewById(R.id.vrTag);
		bookTag = (ImageView) itemView.findViewById(R.id.bookTag);
		newsDescription = (TextView) itemView.findViewById(R.id.newsDescription);
		newsTitle = (TextView) itemView.findViewById(R.id.newsTitle);
		stateLayout = itemView.findViewById(R.id.stateLayout);
		readPlayView = itemView.findViewById(R.id.readPlayView);
		stateText = itemView.findViewById(R.id.stateText);
		//info
		infoView = itemView.findViewById(R.id.infoView);
		textVoice = itemView.findViewById(R.id.text_voice);
		listSpider = itemView.findViewById(R.id.listSpider);
		spiderAvatar = itemView.findViewById(R.id.spiderAvatar);
		spiderName = itemView.findViewById(R.id.spiderName);
		spiderTime = itemView.findViewById(R.id.spiderTime);
		spiderAttention = itemView.findViewById(R.id.spiderAttention);
		videoIcon = itemView.findViewById(R.id.videoPlayIcon);
	}


	/**
	 * Returns null on every call.
	 */
	public String getNewsTypeListStyle(Context context) {

		return null;

	}

	@Override
	public void destroy() {

	}

}
