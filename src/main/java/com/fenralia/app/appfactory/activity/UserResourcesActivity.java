/*
 * Hosts one UserResourcesFragment and drives its edit mode from the title bar's more-text toggle.
 * The intent's "type" extra (default 0) is passed to the fragment as an argument. Each press flips
 * the label between "编辑" (edit) and "取消" (cancel), then posts one edit-state event chosen by the
 * fragment's pager position. A BrowseHistoryPageEvent shows or hides the toggle and, if editing
 * was on, resets it and posts all three events. The activity stays on the default EventBus from
 * onCreate until onDestroy.
 */
package com.fenralia.app.appfactory.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.UserResourcesFragment;
import com.fenralia.app.model.BrowseHistoryBtnEvent;
import com.fenralia.app.model.BrowseHistoryPageEvent;
import com.fenralia.app.model.CollectionBtnEvent;
import com.fenralia.app.model.CommentBtnEvent;
import com.fenralia.app.model.activity.BaseBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//个人中心内容 页面
public class UserResourcesActivity extends BaseBackActivity {
    private UserResourcesFragment f;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_user_resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setMoreText("编辑");
        // A missing extra gives 0; this class only forwards the value.
        int type = getIntent().getIntExtra("type", 0);
        mMoreText.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        f = new UserResourcesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        transaction.add(R.id.container, f).commit();
        mTitileBar.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        // The label is the only edit-state record here, so it is flipped before the event flag is
        // computed from it.
        if (mMoreText.getText().equals("编辑"))
            setMoreText("取消");
        else
            setMoreText("编辑");

        // Position 2 goes to comments, 4 to browse history, and every other position to
        // collections. The flag is read after the flip: pressing while the label shows "编辑"
        // changes it to "取消" and posts 0; pressing again restores "编辑" and posts 1.
        if (f.getCurrViewPagerPosition() == 2) {
            EventBus.getDefault().post(new CommentBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
        } else if (f.getCurrViewPagerPosition() == 4) {
            EventBus.getDefault().post(new BrowseHistoryBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
        } else {
            EventBus.getDefault().post(new CollectionBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moreTextIsShow(BrowseHistoryPageEvent event) {
        // Visibility follows the event; it does not depend on the current label.
        if (event.isShow()) {
            mMoreText.setVisibility(View.VISIBLE);
        } else {
            mMoreText.setVisibility(View.GONE);
        }
        // If edit mode was left on, the label is reset first, so each of the three events carries
        // 1. All three lists receive it regardless of the pager position.
        if (mMoreText.getText().toString().equals("取消")) {
            setMoreText("编辑");
            EventBus.getDefault().post(new CollectionBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
            EventBus.getDefault().post(new CommentBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
            EventBus.getDefault().post(new BrowseHistoryBtnEvent(mMoreText.getText().equals("编辑") ? 1 : 0));
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    @Override
    protected String getContent_show_top_color() {
        return "#333333";
    }

    @Override
    public int getStatusBarColor() {
        return 0xFFFFFFFF;
    }
}
