/*
 * Binds search-result article items into list rows for a BaseQuickAdapter. convert fills an
 * optional author strip with a follow toggle, a type badge, a title run through parseSearchKwData
 * with the search keyword, a 4:3 logo and the publish time. On each bind, convert first stores the
 * row's image, text and content views in fields, then calls setImageDirection, which reads them to
 * put the image on the start or end side according to server config. keyWord is assigned from
 * outside and read on every bind.
 */
package com.fenralia.app.appfactory.adaptor;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.FunKtKt;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.ImageKitKt;
import com.fenralia.app.assembly.views.CornerBlurView;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SpiderArticleItem;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.newsmodule.utils.spider.OnFollowOrNotListener;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.details.MediaAuthorDetailActivity;

import java.util.List;

public class  SearchResultAdapter2 extends BaseQuickAdapter<SpiderArticleItem, BaseViewHolder> {
	/**
	 * Search term passed with each title to parseSearchKwData; it is null until a caller assigns
	 * it.
	 */
	public String keyWord;
	int mainColor= DefaultBgUtil.getTintColor(mContext);

	/**
	 * Views of the row being bound, overwritten at the start of every convert and read only by
	 * setImageDirection, so that method must run after they are assigned.
	 */
	private View logoLayout;
	private View txtLayout;
	private View contentView;

	public SearchResultAdapter2(int layoutResId, List<SpiderArticleItem> data) {
		super(layoutResId, data);
	}

	public SearchResultAdapter2(List<SpiderArticleItem> data) {
		super(data);
	}

	public SearchResultAdapter2(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, SpiderArticleItem news) {
		View listSpider = baseViewHolder.getView(R.id.listSpider);
		ImageView avatar = baseViewHolder.getView(R.id.spiderAvatar);
		TextView spiderName = baseViewHolder.getView(R.id.spiderName);
		TextView spiderHome = baseViewHolder.getView(R.id.spiderTime);
		TextView spiderAttention = baseViewHolder.getView(R.id.spiderAttention);
		// The author strip is shown only when the item carries spiderInfo, and is hidden otherwise
		// so that a reused row does not keep a previous author.
		if (news.spiderInfo != null) {
			listSpider.setVisibility(View.VISIBLE);
			// The selected state mirrors the follow flag, and the label is picked from that state,
			// so the text and the selection stay in step.
			spiderAttention.setSelected(news.spiderInfo.attention);
			if (spiderAttention.isSelected()) {
				spiderAttention.setText("已关注");
			} else {
				spiderAttention.setText("+ 关注");
			}
			spiderName.setText(news.spiderInfo.userNickName);
			FunKt.load(avatar, news.spiderInfo.userImage);
			spiderHome.setText(news.publishdate_format);
			listSpider.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaAuthorDetailActivity.start(listSpider.getContext(),news.spiderInfo.userId);
				}
			});
			// Keeps the bound item on the strip under recyclerItemData, so code holding only the
			// view can get back to the item.
			listSpider.setTag(R.id.recyclerItemData, news);
			spiderAttention.setOnClickListener(v -> FollowKit.INSTANCE.followOrNot(null, spiderAttention.getContext(), news.spiderInfo.userId, news.spiderInfo.userNickName, new OnFollowOrNotListener() {
				@Override
				public void clickCallBackFollow(boolean isFollow) {
					// Writing the result back into the item keeps the follow state right when this
					// row is bound again after scrolling.
					news.spiderInfo.attention = isFollow;
					spiderAttention.setSelected(isFollow);
					if (spiderAttention.isSelected()) {
						spiderAttention.setText("已关注");
					} else {
						spiderAttention.setText("+ 关注");
					}
				}
			}, null, spiderAttention));
		} else {
			listSpider.setVisibility(View.GONE);
		}

		CornerBlurView logo = baseViewHolder.getView(R.id.guideImg);
		TextView newsTitle = baseViewHolder.getView(R.id.newsTitle);
		TextView newsDescription = baseViewHolder.getView(R.id.newsDescription);
		TextView tvNewsType = baseViewHolder.getView(R.id.tvNewsTip);

		logoLayout = baseViewHolder.getView(R.id.imgLayout);
		txtLayout = baseViewHolder.getView(R.id.txtLayout);
		contentView = baseViewHolder.getView(R.id.contentView);
		TextView typeTV = baseViewHolder.getView(R.id.typeTV);
		TextView publishTimeTV = baseViewHolder.getView(R.id.text_date);

		// A content_list value equal to "1" puts the image at the start; any other value, null
		// included, puts it at the end.
		setImageDirection("1".equals(AppFactoryGlobalConfig.getAppServerConfigInfo(newsTitle.getContext()).getContent_list()));
		boolean isround = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).isRound();
		newsDescription.setText(news.summary);
		// Type 2 shows the image count, for example "6图". Types 5 and 11 show the duration from
		// prop4, or "0:00" when it is empty, with a video or audio icon. Every other type hides
		// the badge.
		switch (news.type) {
			case 2:
				//图集
				tvNewsType.setVisibility(View.VISIBLE);
				tvNewsType.setText(news.image_counts + "图");
				tvNewsType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(newsTitle.getContext(), R.drawable.icon_image_model_img), null, null, null);
				break;
			case 5:
				tvNewsType.setVisibility(View.VISIBLE);
				tvNewsType.setText(TextUtils.isEmpty(news.prop4) ? "0:00" : news.prop4);
				tvNewsType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(newsTitle.getContext(), R.drawable.icon_image_model_video), null, null, null);
				break;
			case 11:
				tvNewsType.setVisibility(View.VISIBLE);
				tvNewsType.setText(TextUtils.isEmpty(news.prop4) ? "0:00" : news.prop4);
				tvNewsType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(newsTitle.getContext(), R.drawable.icon_image_model_audio), null, null, null);
				break;
			default:
				tvNewsType.setVisibility(View.GONE);
		}
		newsTitle.setText(Html.fromHtml(FunKtKt.parseSearchKwData(news.title,keyWord,newsTitle.getContext())));
		// Requests the logo at a 4:3 ratio from the item's logo and its size info, with rounded
		// corners following the server isRound setting.
		logo.load(ImageKitKt.getLogoUrl(4,3,news.logo,news.getLogoImgSize()), isround);
		publishTimeTV.setText(news.publishdate_format);
		// Falls back to the fixed label "APP" when there is no author or the nickname is empty.
		if (news != null && news.spiderInfo != null && !TextUtils.isEmpty(news.spiderInfo.userNickName)) {
			typeTV.setText(news.spiderInfo.userNickName);
		} else {
			typeTV.setText("APP");
		}
	}

	/**
	 * Rules are both added and removed on the same params because a reused row keeps whatever side
	 * it was given last time.
	 */
	protected final void setImageDirection(boolean isShowLeft) {
		RelativeLayout.LayoutParams imgPram = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
		RelativeLayout.LayoutParams txtPram = (RelativeLayout.LayoutParams) txtLayout.getLayoutParams();
		AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(contentView.getContext());
		// When the server sets both list logo sizes, the height is kept and the width is scaled to
		// their ratio. For example, width 4 and height 3 with a 150 px height give 150 × 1.333 =
		// 200 px. A zero size skips this step.
		if (serverAppConfigInfo.listlogoHeight > 0 && serverAppConfigInfo.listlogoWidth > 0) {
			float scal = (serverAppConfigInfo.listlogoWidth * 1.0f / serverAppConfigInfo.listlogoHeight);
			int height = imgPram.height;
			imgPram.height = height;
			imgPram.width = (int) (height * scal);
		}
		int m8dp = contentView.getResources().getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dime_eight);
		if (isShowLeft) {
			imgPram.alignWithParent = true;
			imgPram.addRule(RelativeLayout.ALIGN_PARENT_START);
			imgPram.removeRule(RelativeLayout.END_OF);
			imgPram.removeRule(RelativeLayout.ALIGN_PARENT_END);

			txtPram.removeRule(RelativeLayout.START_OF);
			// END_OF is added only when it is not already set; getRules holds 0 for a rule that is
			// unset.
			if (txtPram.getRules()[RelativeLayout.END_OF] == 0) {
				txtPram.addRule(RelativeLayout.END_OF, com.fenralia.app.newsmodule.R.id.imgLayout);
			}
			// The 8dp gap goes on whichever view comes second: the text when the image is at the
			// start, and the image when it is at the end.
			txtPram.setMarginStart(m8dp);
			imgPram.setMarginStart(0);
		} else {
			imgPram.alignWithParent = true;
			imgPram.addRule(RelativeLayout.ALIGN_PARENT_END);
			imgPram.removeRule(RelativeLayout.END_OF);
			imgPram.removeRule(RelativeLayout.ALIGN_PARENT_START);

			txtPram.removeRule(RelativeLayout.END_OF);
			if (txtPram.getRules()[RelativeLayout.START_OF] == 0) {
				txtPram.addRule(RelativeLayout.START_OF, com.fenralia.app.newsmodule.R.id.imgLayout);
			}
			txtPram.setMarginStart(0);
			imgPram.setMarginStart(m8dp);
		}
		// Assigning the params back makes both views lay out again with the changed rules.
		txtLayout.setLayoutParams(txtPram);
		logoLayout.setLayoutParams(imgPram);

	}

}
