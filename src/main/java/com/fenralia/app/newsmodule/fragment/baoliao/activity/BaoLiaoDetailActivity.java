/*
 * Shows one BaoLiao item by hosting BaoLiaoDetailFragment and keeping an ArticleItem for sharing,
 * likes and read tracking. onCreate reads the id, status and share URL either from a deep-link
 * Uri's query parameters or from intent extras, and passes id and status to the fragment, which
 * gets this activity as its consumer. accept updates status, share URL and logo from a
 * status-and-metadata pair. setArticleItem fills the remaining fields and shows the more button
 * and bottom bar only for status 2. Read enter and exit events go to AcquisitionManager in onStart
 * and onStop.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaoLiaoMeta;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.StyleSetActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.frag.BaoLiaoDetailFragment;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.user.model.UserInfo;
import com.utils.UriTool;

import io.reactivex.functions.Consumer;

public class BaoLiaoDetailActivity extends StyleSetActivity     implements Consumer<Pair<Integer, BaoLiaoMeta>> {

	/**
	 * Becomes 0 when the id is missing or cannot be parsed.
	 */
	private long articleId;
	/**
	 * Defaults to 1 on both launch paths when missing or invalid; accept overwrites it and
	 * appfacSB compares it with 2.
	 */
	int status;

	public ArticleItem getArticleItem() {
		return articleItem;
	}

	BaoLiaoDetailFragment fragment;


	@Override
	public int getLayoutResID() {
		return R.layout.activity_bao_liao_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before either branch so both launch paths can set its id and url.
		articleItem = new ArticleItem();


		Uri uri = getIntent().getData();
		if (uri!=null) {
			//判断应用是否启动

			isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, uri);
			catalogItem = new CatalogItem();
			// A deep link carries no catalog, so a default with a fixed catalog type is built.
			catalogItem.setCatalog_type("36");
			try {
				// A missing or non-numeric id throws and leaves articleId at 0, and so does an id
				// beyond int range, for example 3000000000, which exceeds 2147483647.
				articleId = Integer.valueOf(uri.getQueryParameter("id"));
			} catch (Exception e) {
				articleId = 0;
			}
			try {
				status = Integer.valueOf(uri.getQueryParameter("status"));
			} catch (Exception e) {
				status = 1;
			}
			articleItem.setUrl(uri.getQueryParameter("share_url"));
			articleItem.setId(articleId);
		}else{
			// On the extras path the id is a long extra, while status arrives as a string and is
			// parsed; a null or non-numeric status falls back to 1.
			articleId=getIntent().getLongExtra("id",0);
			status=1;
			try {
				status= Integer.parseInt(getIntent().getStringExtra("status"));
			}catch (Exception e){
				e.printStackTrace();
				status=1;
			}
			// A missing catalog parcelable gets the same default as the deep-link path.
			catalogItem= getIntent().getParcelableExtra("catalog");
			if (catalogItem==null){
				catalogItem = new CatalogItem();
				catalogItem.setCatalog_type("36");
			}
			articleItem.setId(articleId);
			articleItem.setUrl(getIntent().getStringExtra("url"));
		}


		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new BaoLiaoDetailFragment();
		// The consumer is set before the fragment is added, so it is in place before the fragment
		// starts.
		fragment.consumer = this;
		Bundle args = new Bundle();
		args.putLong("id", articleId);
		args.putInt("status", status);
		fragment.setArguments(args);
		transaction.add(R.id.baoliao_container,fragment);
		// The commit is asynchronous, so init and the share setup below run before the fragment
		// attaches.
		transaction.commitAllowingStateLoss();
		init();

		onPageStart();
		showPageTransition();
		// Sharing gets the provisional item now, and setArticleItem sets it again once metadata
		// arrives.
		shareWrap.setArticleItem(articleItem);

	}

	/**
	 * Copies metadata into articleItem and refreshes sharing and likes. A blank isComment becomes
	 * "1", type is fixed at 19, and a read exit event is sent with the updated fields.
	 */
	public void setArticleItem(BaoLiaoMeta baoLiaoMeta) {
		if( baoLiaoMeta.getStatus()==2){

			mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.VISIBLE);
		}else{


			mTitlebar_MoreContainer.setVisibility(View.GONE);
			bottomBarLayout.setVisibility(View.GONE);
		}

		articleItem.setSummary(baoLiaoMeta.getSummary());
		articleItem.setId(baoLiaoMeta.getId());

		articleItem.setTitle(baoLiaoMeta.getTitle());
		articleItem.setSupportCount(baoLiaoMeta.getFavorCount());
		if (TextUtils.isEmpty(baoLiaoMeta.getIsComment())){
			articleItem.setIsComment("1");
		}else{
			articleItem.setIsComment(baoLiaoMeta.getIsComment());
		}

		articleItem.setLogo(baoLiaoMeta.getLogo());
		articleItem.setType(19);


		articleItem.setCommentCount( baoLiaoMeta.getCommentCount());
		articleItem.setCatalogId(baoLiaoMeta.getCatalogId());
		articleItem.setUrl(baoLiaoMeta.getShareUrl());
		shareWrap.setArticleItem(articleItem);
		// Uses the same 5 that getLikeStatus passes to initSupportViewState.
		setLikeButtonNumb(5);

		UserInfo userInfo = UserInfo.getUserInfo(this);
		AcquisitionManager.getInstance().
				readExit(userInfo, ""+articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()),
						articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent()
				);


	}


	void init() {

		loadingView = findViewById(R.id.mLoadingView);
		mTitlebar_name = (TextView) findViewById(R.id.mTitlebar_name);

	}

	@Override
	public void getLikeStatus() {
		// Any exception while initializing the like view is printed and ignored, and a null
		// likeBadgeView is logged but still passed on.
		try {
			if (likeBadgeView==null){
				Log.e("CCCXXX", "1111111111111111111");
			}
			SupportKit.INSTANCE.initSupportViewState(this, 5,articleItem.getId(), likeBadgeView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * True for every status except 2, the value setArticleItem tests to show the bars.
	 */
	boolean appfacSB() {


		return status != 2;



	}



	@Override
	public void accept(Pair<Integer, BaoLiaoMeta> objects) throws Exception {
		status = objects.first;
		articleItem.setUrl(objects.second.getShareHtml());
		articleItem.setLogo(objects.second.getLogo());
	}

	@Override
	protected void onStart() {
		super.onStart();

		UserInfo userInfo = UserInfo.getUserInfo(this);
		// The first onStart reports the id and URL known at launch, before setArticleItem has
		// filled in the title.
		if (articleItem!=null){
			AcquisitionManager.getInstance().
					readEnter(userInfo, ""+articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()),
							articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent()
					);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each stop sends an exit event with whatever fields the item holds at that moment.
		if (articleItem!=null){
			UserInfo userInfo = UserInfo.getUserInfo(this);
			AcquisitionManager.getInstance().
					readExit(userInfo, ""+articleItem.getId(), DomainUtil.getDomain(articleItem.getUrl()),
							articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent()
					);
		}


	}

}
