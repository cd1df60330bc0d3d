/*
 * Follows a tip from the form to the user's own tip lists and on to its detail page. Everything
 * runs against the stub server, with the user signed in through AppConfig.signIn in setUp. The
 * test sends a tip through BaoLiaoActivity, then opens MyBaoLiaoListActivity with only a title
 * extra and reads its two pager tabs through the FragmentStatePagerAdapter. Tab 0 must show a
 * published tip but not the new one, and tab 1 must show the new one marked "待审核". Tapping that
 * row starts BaoLiaoDetailActivity, which is built from the recorded intent and checked for the
 * content, the user's nickname and a title starting with the catalog name.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My tips, as the user's page opens it (title and class, signed in): the published tab lists the user's published tips;
 * the tip the user sent waits in the review tab, not among the published; tapped, it opens its detail with its text,
 * sender and catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBaoLiaoListActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Signs in before each test, so the form, the lists and the detail all run as this user.
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theSentTipWaitsForReviewAndOpensItsDetail() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaoLiaoActivity.startActivity(host, "爆料", "3100");
        // The controller is kept so the form can be destroyed once the tip is sent.
        ActivityController<BaoLiaoActivity> form = Robolectric.buildActivity(BaoLiaoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TextView catalog = form.get().findViewById(R.id.catalogText);
        // The catalog must have arrived before submitting; only the content is typed, and the
        // phone field is left as the form filled it.
        for (int i = 0; i < 500 && !"民生爆料".contentEquals(catalog.getText()); i++) AppConfig.idle();
        ((EditText) form.get().findViewById(R.id.content)).setText("桥下路灯不亮");
        form.get().findViewById(R.id.appfacSubmit).performClick();
        for (int i = 0; i < 300 && server.tips().isEmpty(); i++) AppConfig.idle();
        // Exactly one tip, so the lists below can only show this tip as the new one.
        assertEquals(1, server.tips().size());
        form.pause().stop().destroy();

        // The list activity gets only a title extra, set the way the user's page opens it.
        Intent intent = new Intent().putExtra("title", "我的爆料").setClass(host, MyBaoLiaoListActivity.class);
        ActivityController<MyBaoLiaoListActivity> mine = Robolectric.buildActivity(MyBaoLiaoListActivity.class, intent).setup();
        // A fixed 80 idles before the pager is read.
        StandInApp.idle(80);
        ViewPager pager = mine.get().findViewById(R.id.mViewPager);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        // The tab's view is fetched again inside the condition on each poll, since the page's view
        // may not exist yet when polling starts.
        StandInApp.await("the user's published tips", () -> StandInApp.findText(tabs.getItem(0).getView(), "公园的长椅该修了。") != null);
        assertNull("not among the published", StandInApp.findText(tabs.getItem(0).getView(), "桥下路灯不亮"));
        pager.setCurrentItem(1);
        // the review list's answer, in the review page's view as it is when the answer has come
        StandInApp.await("the sent tip in the review tab", () -> StandInApp.findText(tabs.getItem(1).getView(), "桥下路灯不亮") != null);
        // The review page's view is read only after the sent tip has shown in it.
        View review = tabs.getItem(1).getView();
        assertNotNull(StandInApp.findText(review, "待审核"));
        View row = StandInApp.findText(review, "桥下路灯不亮");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // row is now the RecyclerView's direct child, so the click goes to the item view rather
        // than to the label.
        row.performClick();
        // The detail intent is recorded on the list activity's shadow.
        Intent opened = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(BaoLiaoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The list is destroyed before the detail is built from the recorded intent.
        mine.pause().stop().destroy();

        ActivityController<BaoLiaoDetailActivity> detail = Robolectric.buildActivity(BaoLiaoDetailActivity.class, opened).setup();
        TextView content = detail.get().findViewById(R.id.content);
        // The content is filled from the server's answer, so this polls until the text is no
        // longer empty.
        for (int i = 0; i < 300 && content.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("桥下路灯不亮", content.getText().toString());
        // The sender shown must be the nickname stored for the signed-in user.
        assertEquals(UserInfo.getUserInfo(host).getNickname(), ((TextView) detail.get().findViewById(R.id.nickName)).getText().toString());
        // Checked only as a prefix, since the title continues after the catalog name.
        assertTrue(((TextView) detail.get().findViewById(R.id.title)).getText().toString().startsWith("民生爆料"));
        detail.pause().stop().destroy();
    }
}
