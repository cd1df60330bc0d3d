/*
 * Shows the detail of one list item from the launching intent by building an ArticleItem from it
 * and passing both to a LanmeLorListItemDetailFragment placed in R.id.lanmelorDetail. onCreate
 * also prepares a ShareWrap for the same ArticleItem, which moreClicked shows later, and starts a
 * background detail request through updataRead. Key presses go to the fragment first. finish posts
 * a stop-video event for dynamic type 3 and removes the fragment before closing. onResume and
 * onPause post ZiMeitOwnerLifeCycle events with 2 and 1.
 */
package com.lanmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.event.LanmeLorAttentionVideoItemPlayEvent;
import com.lanmelor.event.ZiMeitOwnerLifeCycle;
import com.lanmelor.model.itemdetail.LanmeLorItemDetail;
import com.lanmelor.model.listitem.LanmeLorListItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts a LanmeLorListItemDetailFragment for the one list item passed in the intent, plus a share
 * panel opened from the title bar's more button.
 */
public class LanmeLorAttentionDetail extends BaseBackActivity4NoDetail {
	LanmeLorListItemDetailFragment lanmeLorListItemDetailFragment;
	ArticleItem item;
	LanmeLorListItem lanmeLorListItem;
	ShareWrap shareWrap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent dataIntent = getIntent();
		// The intent must carry a LanmeLorListItem under "data"; it and its content DTO are read
		// here without null checks.
		lanmeLorListItem = dataIntent.getParcelableExtra("data");
		setTitle(lanmeLorListItem.getDynamicContentDto().getContent());

		lanmeLorListItemDetailFragment = new LanmeLorListItemDetailFragment();
		Bundle bundle = new Bundle();
		String lcontentId = lanmeLorListItem.getDynamicId();
		item = new ArticleItem();
		// Long.parseLong needs a plain decimal id: "123" becomes 123L, while a null or non-numeric
		// id throws and aborts onCreate.
		item.setId(Long.parseLong(lcontentId));
		item.setUrl(lanmeLorListItem.getDynamicDetailShareUrl());
		item.setTitle(lanmeLorListItem.getDynamicContentDto().getContent());
		bundle.putParcelable("data", item);
		bundle.putParcelable("content", lanmeLorListItem);
		bundle.putBoolean("tag", true);
		bundle.putBoolean("isSpider", true);
		bundle.putString("access_token", UserInfo.getUserInfo(this).getAccess_token());
		lanmeLorListItemDetailFragment.setArguments(bundle);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.lanmelorDetail, lanmeLorListItemDetailFragment);
		transaction.show(lanmeLorListItemDetailFragment);
		// The commit runs synchronously, so the fragment is attached before the title bar and
		// share panel are set up below.
		transaction.commitNowAllowingStateLoss();
		mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
		shareWrap = new ShareWrap(mTitlebar_MoreContainer.getContext(),false);
		shareWrap.setShowFunction(true);
		// The share panel shares the same ArticleItem the fragment received, so its url and title
		// come from the list item's share url and content.
		shareWrap.init(item,new CatalogItem());

		updataRead();
	}


	/**
	 * Sends the detail request on a new thread so the network call stays off the main thread. Its
	 * return value is not kept, and any throwable is only printed.
	 */
	private void updataRead() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo userInfo = UserInfo.getUserInfo(LanmeLorAttentionDetail.this);
				try {
					DataInvokeUtil.getLanmeLorDetail(lanmeLorListItem.getDynamicId(), userInfo.getAccess_token(), LanmeLorItemDetail.class);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void moreClicked() {
		super.moreClicked();

		shareWrap.show(mRootView);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_lanmelor_attentiondetail;
	}

	@Override
	public void finish() {

		// The field is null only if finish runs before onCreate assigned it.
		if(lanmeLorListItem!=null){
			if (lanmeLorListItem.getDynamicType() == 3) {
				//停止视频
				EventBus.getDefault().post(new LanmeLorAttentionVideoItemPlayEvent(true));
			}
		}

		// The fragment is removed synchronously before super.finish. Exceptions are printed, so
		// super.finish is still reached.
		if (lanmeLorListItemDetailFragment != null) {
			try {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.remove(lanmeLorListItemDetailFragment);
				transaction.commitNowAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (lanmeLorListItemDetailFragment != null) {
			// The fragment gets the key first; a true result consumes the event, and false falls
			// through to the activity's default handling.
			boolean flag = lanmeLorListItemDetailFragment.onKeyDown(keyCode, event);
			if (flag) {
				return flag;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new ZiMeitOwnerLifeCycle(2));
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().post(new ZiMeitOwnerLifeCycle(1));
	}
}
