/*
 * Shows interest tags in a pull-to-refresh grid, fetched page by page, lets the user toggle tags
 * on and off, and posts the chosen tag names when the screen closes. onCreate builds the views,
 * creates the two invokers with their callbacks, requests page 1 and then wires the listeners. The
 * page, haveMore and loading fields are shared between the scroll listeners, which move the page
 * before each request, and GetInterestCallBack, which replaces or appends items depending on the
 * page and steps the page back when a request fails. finish stores a per-user flag through
 * ConfiguRation and sends the selected tag names, joined by commas, through InterestInvoker.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.GlideRoundTransform;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.FollowDataReceiver;
import com.fenralia.app.model.news.FollowItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.GetInterestInvoker;
import com.fenralia.app.newsmodule.utils.InterestInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.sbhandmark.pulltorefresh.library.HeaderGridView;
import com.sbhandmark.pulltorefresh.library.PullToRefreshBase;
import com.sbhandmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowActivity extends BaseBackActivity4NoDetail {

    private FollowAdapter mAdapter;
    private PullToRefreshGridView mGridView;
    private TextView mButton;

    /**
     * Number of tags asked for in each request, sent with the 1-based page index below.
     */
    private int perPage = 8;
    private int page = 1;
    /**
     * Copied from the last successful response and checked before a load-more; it is not reset by
     * a pull-to-refresh.
     */
    private boolean haveMore = true;
    /**
     * Set when a load-more starts and cleared by either callback, so repeated last-item events
     * cannot start parallel page requests.
     */
    private boolean loading = false;
    private GetInterestCallBack getCallBack;
    private GetInterestInvoker getInterestInvoker;
    private PullInterestCallBack pullCallBack;
    private InterestInvoker pullInterestInvoker;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_follow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run before getInterestTagList, because the invoker used there is created here.
        setInvoker();
        getInterestTagList();
        setListener();
    }

    private void setInvoker() {
        getCallBack = new GetInterestCallBack();
        getInterestInvoker = new GetInterestInvoker(getCallBack);
        pullCallBack = new PullInterestCallBack();
        pullInterestInvoker = new InterestInvoker(pullCallBack);
    }

    private void getInterestTagList() {
        getInterestInvoker.getInterestTagList(page, perPage);
    }

    private void initView() {
        setTitle(R.string.interest);
        mGridView = (PullToRefreshGridView) Utility.findViewById(mRootView, R.id.follow_gridView);
        mButton = (TextView) Utility.findViewById(mRootView, R.id.follow_sure);
        mAdapter = new FollowAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.getRefreshableView();
        // Only pulling down from the top is enabled; later pages come from the last-item listener
        // instead.
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setListener() {
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Going back to page 1 makes the callback call setItems, which replaces the list
                // and also clears the current selection.
                page = 1;
                getInterestTagList();
            }
        });
        mGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!haveMore || loading) {
                    return;
                }
                // The page moves forward before the request; if it fails, the callback moves it
                // back, e.g. a failed page 3 leaves page at 2.
                page += 1;
                loading = true;
                getInterestTagList();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FollowItem item = (FollowItem) mAdapter.getItem(position);
                // Toggles the tapped tag, so tapping it twice leaves the selection as it was; the
                // button below is then redrawn from the new count.
                mAdapter.setSelected(item);
                if (mAdapter.getSelected().size() > 0) {
                    mButton.setBackgroundColor(DefaultBgUtil.getTintColor(FollowActivity.this));
                    // Appends the count in full-width parentheses to the sure text, e.g. three
                    // selected tags show （3） after it.
                    mButton.setText(getResources().getString(R.string.sure) + "（" + mAdapter.getSelected().size() + "）");
                } else {
                    // Fixed grey background for the empty-selection state, in place of the theme
                    // tint.
                    mButton.setBackgroundColor(0xffe4e4e4);
                    mButton.setText(R.string.sure);
                }
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only closes the screen; saving and sending the selection happen in
                // finish.
                finish();
            }
        });
    }

    @Override
    public void finish() {
        //在此存储一下状态，表明用户选择过兴趣tag
        UserInfo userInfo = UserInfo.getUserInfo(this);
        ConfiguRation configuRation = new ConfiguRation(this);
        configuRation.shardBoolean("FOLLOW_" + userInfo.getUserid(), true);
        if (mAdapter.getSelected().size() > 0) {
            // Builds "A,B," from tags A and B, then substring drops the last comma to give "A,B";
            // the size check above guarantees at least one comma to remove.
            String tagNames = "";
            Iterator iterator = mAdapter.getSelected().iterator();
            while (iterator.hasNext()) {
                tagNames += ((FollowItem) iterator.next()).getTagName() + ",";
            }
            // The result is not shown to the user, since both methods of PullInterestCallBack are
            // empty.
            pullInterestInvoker.addInsterestTag(userInfo.getUserid(), tagNames.substring(0, tagNames.length() - 1));
        }
        super.finish();
    }

    /**
     * Holds the loaded tags and the subset the user picked; selection is found through
     * List.contains, so it follows FollowItem equality.
     */
    class FollowAdapter extends BaseAdapter {

        private Context mContext;
        private List<FollowItem> items;
        private List<FollowItem> selected;

        public FollowAdapter(Context context) {
            mContext = context;
            items = new ArrayList<FollowItem>();
            selected = new ArrayList<FollowItem>();
        }

        /**
         * Clearing selected here is why a refresh drops earlier choices, while addItems keeps them
         * across pages.
         */
        public void setItems(List<FollowItem> list) {
            items.clear();
            selected.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void addItems(List<FollowItem> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setSelected(FollowItem item) {
            if (selected.contains(item)) {
                selected.remove(item);
            } else {
                selected.add(item);
            }
            notifyDataSetChanged();
        }

        public List<FollowItem> getSelected() {
            return selected;
        }

        @Override
        public int getCount() {
            return items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder ;
            if(convertView == null) {
                holder = new ViewHolder();
                v = View.inflate(mContext, R.layout.follow_item, null);
                holder.mSelectedView = v.findViewById(R.id.follow_item_selected);
                holder.tagImage = v.findViewById(R.id.follow_item_img);
                holder.tagName = v.findViewById(R.id.follow_item_title);
                v.setTag(holder);
            }else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tagImage.getLayoutParams();
            // Each image is square: the screen width minus 30 dp, halved; on a 1080 px screen
            // where 30 dp is 90 px this gives (1080 - 90) / 2 = 495 px.
            params.width = (FollowActivity.this.getWindowManager().getDefaultDisplay().getWidth() - Utility.dpToPx(mContext, 15 * 2)) / 2;
            params.height = params.width;
            holder.tagImage.setLayoutParams(params);
            // The selection overlay takes the same layout params, so it covers the image with the
            // same size.
            holder.mSelectedView.setLayoutParams(params);
            FollowItem item = items.get(position);
            // Center-crops the tag image and rounds its corners with a 1.6875 dp radius.
            RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(mContext, Utility.dpToPx(mContext, 1.6875f)));
            Glide.with(mContext).load(item.getTagImage()).apply(options).into(holder.tagImage);
            holder.tagName.setText(item.getTagName());
            // Visibility is set both ways because a recycled row may still show the overlay from
            // an earlier item.
            if (selected.contains(item)) {
                holder.mSelectedView.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectedView.setVisibility(View.GONE);
            }
            return v;
        }

        class ViewHolder {
            View mSelectedView;
            ImageView tagImage;
            TextView tagName;
        }
    }

    /**
     * Runs after each tag-list request and uses the current page to decide whether to replace or
     * append.
     */
    class GetInterestCallBack implements DataInvokeCallBack<FollowDataReceiver> {
        @Override
        public void success(FollowDataReceiver data) {
            // Stops the pull indicator and clears loading for any result, so the next request can
            // start.
            mGridView.onRefreshComplete();
            loading = false;
            // A response with state false is handled like a failure: the items stay and a page
            // above 1 steps back.
            if (data.state) {
                if (page == 1) {
                    mAdapter.setItems(data.items);
                } else {
                    mAdapter.addItems(data.items);
                }
                // Taken only from a successful response, so a failure keeps the earlier value.
                haveMore = data.haveMore;

            } else if (page > 1) {
                page -= 1;
            }
        }

        @Override
        public void fault(Object data) {
            // On failure, the items stay as they were and the page index steps back.
            mGridView.onRefreshComplete();
            loading = false;
            if (page > 1) {
                page -= 1;
            }
        }
    }

    /**
     * Receives the result of sending the chosen tags from finish; both methods do nothing.
     */
    class PullInterestCallBack implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver data) {

        }

        @Override
        public void fault(Object data) {

        }
    }
}
