/*
 * Shows the comments of the user from UserInfo in a pull-to-refresh list with paging, and lets the
 * user delete selected comments or clear them all. initOther builds a data invoker whose results
 * come back through UserCommentListCallBack, which either replaces or extends the adapter's list
 * depending on page. Deletes from the dialogs and from NegationPageEvent join ids and article ids
 * into comma-separated strings and go through deleteInvoke. A successful delete empties the
 * adapter and reloads page 1. Clearing all relies on the shared cleanFlag: while it is set, each
 * page fetched after a delete is deleted in turn, until the server returns an empty page.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.XUserCommentitemAdapter;
import com.fenralia.app.appfactory.utils.UserCommentListDataInvoker;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.model.CommentBtnEvent;
import com.fenralia.app.model.NegationPageEvent;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the refresh and load-more listener for refreshLayout and as the adapter's selection
 * listener, so haveSelected runs whenever the adapter reports a selection change.
 */
public class XUserCommentListFragment extends BaseNavigateFragment implements OnRefreshListener, OnLoadMoreListener, XUserCommentitemAdapter.SelectedListener
{

	private SwipeMenuListView recyclerView;
	private XSmartRefreshLayout refreshLayout;
	/**
	 * One-based number of the last requested page. onRefresh resets it to 1, onLoadMore raises it
	 * before fetching, and fault lowers it so that the failed page is requested again next time.
	 */
	protected int page = 1;
	private XUserCommentitemAdapter commentItemAdaptor;
	protected TextView tvDelete, tvClearDelete;
	protected LinearLayout llBottomFuncation;
	private Handler mHandler = new Handler();
	protected UserCommentListDataInvoker commentListDataInvoker;
	/**
	 * Receives fetch results. It must be built before commentListDataInvoker, which takes it in
	 * its constructor.
	 */
	UserCommentListCallBack commentListCallBack;
	/**
	 * When true, each page that loads is deleted instead of shown. The clear dialog sets it, and
	 * a successful fetch that returns no comments or a failed delete resets it.
	 */
	private boolean cleanFlag = false;
	protected View lemesaylinly;

	@Override
	public int getLayoutResID()
	{
		return R.layout.aappfactory_fragment_newscomment;
	}

	@Override
	public void initView()
	{
		refreshLayout = (XSmartRefreshLayout) findViewById(R.id.refreshLayout);
		recyclerView = (SwipeMenuListView) findViewById(R.id.recyclerView);
		tvClearDelete = (TextView) findViewById(R.id.tv_click_clear);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		loadingView = findViewById(R.id.mLoadingView);

		commentItemAdaptor = new XUserCommentitemAdapter(getContext());
		llBottomFuncation = (LinearLayout) findViewById(R.id.bottom_layout);
		lemesaylinly = findViewById(R.id.lemesaylinly);
		lemesaylinly.setVisibility(View.GONE);

		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadMore(true);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);

		recyclerView.setAdapter(commentItemAdaptor);
		// Registering this fragment lets the adapter call haveSelected when the selection changes.
		commentItemAdaptor.selectedListener = this;

		tvDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkDeleteData();
			}
		});
		tvDelete.setText("删除");


		tvClearDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkClearData();
			}
		});
	}

	private void checkDeleteData()
	{
		// Returns with a hint when nothing is selected, so the confirm dialog never opens for zero
		// comments.
		if (commentItemAdaptor.getSelectMetas() == null || (commentItemAdaptor.getSelectMetas() != null && commentItemAdaptor.getSelectMetas().size() < 1))
		{
			ToastUtil.show(getActivity(), "请选择需要删除的评论");
			return;
		}

		List<UserCommentitem> metas = commentItemAdaptor.getSelectMetas();
		StringBuffer id = new StringBuffer();
		StringBuffer articleId = new StringBuffer();
		StringBuffer type = new StringBuffer();
		StringBuffer title = new StringBuffer();
		if (metas.size() > 0)
		{
			// Builds four parallel comma-separated strings with no trailing comma; for selected
			// ids 5 and 9 the id string becomes "5,9".
			for (int i = 0; i < metas.size(); i++)
			{
				id.append(metas.get(i).getId());
				articleId.append(metas.get(i).getArticleid());
				type.append(TXReportManager.getInstance().getContentShowType(metas.get(i).getType()));
				title.append(metas.get(i).getTitle());
				if (i < metas.size() - 1)
				{
					id.append(",");
					articleId.append(",");
					type.append(",");
					title.append(",");
				}
			}

			new CommonDialog.Builder()
					.builder(getContext())
					.setTitle("")
					.setMsg("确认删除" + metas.size() + "条评论吗?")
					.setLeftButton(getString(R.string.quxiao))
					.setRightBotton("确认", (dialog, which) ->
					{
						TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "评论", "" + metas.size(), "成功", "");
						// j is 0 for a selective delete, so the adapter stays in delete mode after
						// success.
						deleteInvoke(0, id.toString(), articleId.toString(), type.toString(), title.toString());
					}).create().show();

		}

	}

	private void checkClearData()
	{
		List<UserCommentitem> commentitems = commentItemAdaptor.getSelectMetas();
		// Clearing works on every loaded comment, not on the selection; the selection list is only
		// checked for null.
		if (commentitems == null)
		{
			return;
		}
		List<UserCommentitem> metas = commentItemAdaptor.getMetas();
		StringBuffer id = new StringBuffer();
		StringBuffer articleId = new StringBuffer();
		StringBuffer type = new StringBuffer();
		StringBuffer title = new StringBuffer();
		// With no loaded comments no dialog appears, so clear-all does nothing on an empty list.
		if (metas.size() > 0)
		{
			for (int i = 0; i < metas.size(); i++)
			{
				id.append(metas.get(i).getId());
				articleId.append(metas.get(i).getArticleid());
				type.append(TXReportManager.getInstance().getContentShowType(metas.get(i).getType()));
				title.append(metas.get(i).getTitle());
				if (i < metas.size() - 1)
				{
					id.append(",");
					articleId.append(",");
					type.append(",");
					title.append(",");
				}
			}

			new CommonDialog.Builder()
					.builder(getContext())
					.setTitle("")
					.setMsg("清空所有评论吗?")
					.setLeftButton(getString(R.string.quxiao))
					.setRightBotton("确认", (dialog, which) ->
					{
						// Set before the request so that the reload started by a successful delete
						// deletes the next page instead of showing it.
						cleanFlag = true;
						TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "评论", "" + metas.size(), "成功", "");
						deleteInvoke(1, id.toString(), articleId.toString(), type.toString(), title.toString());
					}).create().show();
		}
	}


	/**
	 * Deletes one fetched page during clear-all without asking. The delete's success triggers a
	 * refresh, and that refresh's success calls this method again while cleanFlag holds, so pages
	 * are removed one after another.
	 */
	private void deleteAll(List<UserCommentitem> metas)
	{
		StringBuffer id = new StringBuffer();
		StringBuffer articleId = new StringBuffer();
		StringBuffer type = new StringBuffer();
		StringBuffer title = new StringBuffer();
		if (metas.size() > 0)
		{
			for (int i = 0; i < metas.size(); i++)
			{
				id.append(metas.get(i).getId());
				articleId.append(metas.get(i).getArticleid());
				type.append(TXReportManager.getInstance().getContentShowType(metas.get(i).getType()));
				title.append(metas.get(i).getTitle());
				if (i < metas.size() - 1)
				{
					id.append(",");
					articleId.append(",");
					type.append(",");
					title.append(",");
				}
			}
		}

		TXReportManager.getInstance().app_jhapp_my_favhis_manage("一键清空", "评论", "" + metas.size(), "成功", "");
		deleteInvoke(1, id.toString(), articleId.toString(), type.toString(), title.toString());

	}


	/**
	 * Deletes the single comment named by the event without a dialog. Only the id comes from the
	 * event; the other joined fields are read from a freshly created UserCommentitem.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void negationDelete(NegationPageEvent deleteEvent)
	{
		List<UserCommentitem> metas = new ArrayList<>();
		UserCommentitem userCommentitem = new UserCommentitem();
		userCommentitem.setId(deleteEvent.getId());
		metas.add(userCommentitem);
		StringBuffer id = new StringBuffer();
		StringBuffer articleId = new StringBuffer();
		StringBuffer type = new StringBuffer();
		StringBuffer title = new StringBuffer();
		if (metas.size() > 0)
		{
			for (int i = 0; i < metas.size(); i++)
			{
				id.append(metas.get(i).getId());
				articleId.append(metas.get(i).getArticleid());
				type.append(TXReportManager.getInstance().getContentShowType(metas.get(i).getType()));
				title.append(metas.get(i).getTitle());
				if (i < metas.size() - 1)
				{
					id.append(",");
					articleId.append(",");
					type.append(",");
					title.append(",");
				}
			}
		}

		TXReportManager.getInstance().app_jhapp_my_favhis_manage("删除", "评论", "" + metas.size(), "成功", "");
		deleteInvoke(0, id.toString(), articleId.toString(), type.toString(), title.toString());
	}

	/**
	 * @param j 0：删除所选，1：一键清空
	 */
	public void deleteInvoke(int j, String idList, String activity, String resource, String contentId)
	{
		// The request carries idList and activity. It runs on the computation scheduler, and
		// results are handled on the main thread so that views can be touched.
		DataInvokeUtil.getLanmeLorApi().delete_comment(idList, activity).subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onNext(JSONObject jsonObject)
			{
				// Any emitted response counts as success, because its content is not checked.
				// After a clear-all the delete controls are also hidden.
				if (j == 1)
				{
					commentItemAdaptor.setShowDelete(false);
				}

				// Clearing both lists before the refresh keeps removed comments out of the
				// selection and the view while page 1 reloads.
				commentItemAdaptor.getSelectMetas().clear();
				commentItemAdaptor.getMetas().clear();
				XUserCommentListFragment.this.onRefresh(refreshLayout);
				// Unless NoDoubleClickUtils reports a double click, the delete button returns to
				// the grey, disabled state that haveSelected uses for an empty selection.
				if (!NoDoubleClickUtils.isDoubleClick())
				{
					tvDelete.setText("删除");
					tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
					tvDelete.setEnabled(false);
				}
			}

			// On error a message is shown and cleanFlag is reset. The list and selection stay as
			// they were.
			@Override
			public void onError(Throwable e)
			{
				cleanFlag = false;
				if (getActivity() != null)
				{
					ToastUtil.show(getActivity(), "删除失败");
				}
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	/**
	 * Order matters here: the invoker must exist before onRefresh, because getNewsComment calls
	 * it.
	 */
	@Override
	protected void initOther()
	{
		commentListCallBack = new UserCommentListCallBack();
		commentListDataInvoker = new UserCommentListDataInvoker(commentListCallBack);
		onRefresh(refreshLayout);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteView(CommentBtnEvent event)
	{
		// Label 0 enters edit mode: refresh and load-more are turned off, the bottom bar slides in
		// and the adapter shows its delete controls. Any other label reverses all three.
		if (event.getLabel() == 0)
		{
			refreshLayout.setEnableRefresh(false);
			refreshLayout.setEnableLoadMore(false);

			llBottomFuncation.setVisibility(View.VISIBLE);
			Animation animin = AnimationUtils.loadAnimation(requireContext(), R.anim.push_bottom_in);
			llBottomFuncation.setAnimation(animin);
			commentItemAdaptor.setShowDelete(true);
		} else
		{
			refreshLayout.setEnableRefresh(true);
			refreshLayout.setEnableLoadMore(true);

			llBottomFuncation.setVisibility(View.GONE);
			Animation animOut = AnimationUtils.loadAnimation(requireContext(), R.anim.push_bottom_out);
			llBottomFuncation.setAnimation(animOut);
			commentItemAdaptor.setShowDelete(false);
		}
	}

	@Override
	public void haveSelected()
	{
		// With zero selected the button stays grey and disabled. Otherwise delete_num is formatted
		// with the count (3 for three selected items), and the button turns teal and is enabled.
		ArrayList<UserCommentitem> selectedList = (ArrayList<UserCommentitem>) commentItemAdaptor.getSelectMetas();
		if (selectedList.size() == 0)
		{
			tvDelete.setText("删除");
			tvDelete.setTextColor(Color.parseColor("#B0B0B0"));
			tvDelete.setEnabled(false);
		} else
		{
			tvDelete.setText(String.format(getString(R.string.delete_num), selectedList.size()));
			tvDelete.setTextColor(Color.parseColor("#35C5CE"));
			tvDelete.setEnabled(true);
		}
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout)
	{
		// Refresh stays off for the duration of the request. success turns it back on, while fault
		// leaves it off.
		refreshLayout.setEnableRefresh(false);
		page++;
		getNewsComment();
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout)
	{
		// Resetting to 1 makes success replace the adapter's contents instead of appending to
		// them.
		refreshLayout.setEnableRefresh(false);
		page = 1;
		getNewsComment();
	}

	protected void getNewsComment()
	{
		// Skips the request when there is no activity or it is finishing; page has already been
		// changed by the caller in that case.
		if (getActivity() != null && !getActivity().isFinishing())
		{
			UserInfo userInfo = UserInfo.getUserInfo(getActivity());
			commentListDataInvoker.getCommentList(userInfo.getUserid(), page);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The null check covers a destroy that happens before initOther has run.
		if (commentListDataInvoker != null)
		{
			commentListDataInvoker.destory();
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// 0x00000000 is fully transparent ARGB, so whatever lies behind the fragment shows
		// through.
		mRootView.setBackgroundColor(0x00000000);
	}


	/**
	 * Handles results of commentListDataInvoker. Both paths stop the refresh and load-more
	 * indicators of refreshLayout.
	 */
	protected class UserCommentListCallBack implements DataInvokeCallBack<UserCommentDataReciver>
	{
		@Override
		public void success(UserCommentDataReciver metas)
		{
			refreshLayout.finishRefresh();
			refreshLayout.finishLoadMore();
			refreshLayout.setEnableRefresh(true);
			// A response whose state is false is handled like a network fault.
			if (metas.state)
			{
				if (metas.commentList.size() > 0)
				{
					tvClearDelete.setTextColor(Color.parseColor("#222222"));
					// 一键清空时逐页删除，直到列表为空
					if (cleanFlag)
					{
						// Nothing is displayed for this page; it is deleted, and the refresh that
						// follows that delete fetches the next batch.
						deleteAll(metas.commentList);
					} else
					{
						// Compares the server's paging: lastPage 3 with currentPage 2 gives true,
						// and equal values mark no more data.
						boolean hasMore = (metas.paging.getLastPage() > metas.paging.getCurrentPage());
						refreshLayout.setNoMoreData(!hasMore);
						// Page 1 replaces the list, and later pages append to the adapter's
						// current list.
						if (page == 1)
						{
							if (commentItemAdaptor.getMetas() != null)
							{
								commentItemAdaptor.setMetas(metas.commentList);
							}
							commentItemAdaptor.setMetas(metas.commentList);
						} else
						{
							commentItemAdaptor.getMetas().addAll(metas.commentList);
						}
						commentItemAdaptor.notifyDataSetChanged();
						if (commentItemAdaptor.getCount() > 0)
						{
							closeStateView();
						} else
						{
							showStateView("noContent", false);
						}
					}
				} else
				{
					tvClearDelete.setTextColor(Color.parseColor("#B0B0B0"));
					// An empty page ends clear-all. On page 1 the empty-state view shows and the
					// adapter gets an empty list; on later pages the loaded items stay and only
					// no-more-data is set.
					cleanFlag = false;
					if (page == 1)
					{
						showStateView("noContent", false);
						commentItemAdaptor.setListContentData(new ArrayList<>());
					}
					refreshLayout.setNoMoreData(true);
				}

			} else
			{
				fault(null);
			}

		}

		@Override
		public void fault(Object errdes)
		{
			// Undoes the increment from onLoadMore, so a failed page 3 leaves page at 2. A failed
			// refresh leaves it at 0 until onRefresh sets it to 1 again.
			page--;
			showStateView("network", false);
			refreshLayout.finishRefresh();
			refreshLayout.finishLoadMore();
			// Both gestures stay off after a fault; deleteView with a non-zero label turns them
			// back on.
			refreshLayout.setEnableRefresh(false);
			refreshLayout.setEnableLoadMore(false);
		}
	}
}
