/*
 * Drives the signed-in user's own question list end to end against a stub server on the default
 * port. A sign-in is polled until it sticks, and a question is posted through the API. Then the
 * list, a question's detail and the reply's follow-up page are opened in turn, each from the
 * intent the previous screen started. start() builds each screen after checking the intent's
 * target class, and records its controller for tearDown. waitForRow polls the looper until a row
 * with the given text shows; row lays the list out at a fixed size and searches its children with
 * holds.
 */
package com.dralania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralania.controller.MyPoliticsListController;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My questions, as ComponentClickUtils opens them: the question the user just asked and the earlier ones; a question's
 * detail with the department's reply; the reply's follow-ups, where the asker's follow-up is kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticsListActivityJobTest {
    private StubServer server;
    /**
     * Controllers built by start(), in opening order; tearDown pauses, stops and destroys each
     * before the server goes down. Activities built directly, such as the host, are not in it.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void myQuestionsDetailAndAFollowUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        // The callbacks do nothing, so a successful sign-in is seen only through UserInfo.isLogin
        // in the poll below.
        signIn.autoSaveUserInfo = true;
        signIn.login("13800000001", "appfactory_mobile", "secret1", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        // At most 500 idle passes. If the sign-in never completes, the loop ends without failing,
        // so the failure shows only in the steps that read the saved user.
        for (int i = 0; i < 500 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        // a question asked as the form sends it
        Map<String, Object> form = new HashMap<>();
        form.put("userId", UserInfo.getUserInfo(app).getUserid());
        form.put("title", "老旧小区何时加装电梯");
        form.put("content", "我们小区六层没有电梯，老人上下楼困难。");
        form.put("targetDepartment", "7103");
        // blockingFirst waits for the first emission, so the question exists on the server before
        // the list is opened.
        JSONObject sent = DataInvokeUtil.getLanmeLorApi().addPolitics(form).blockingFirst();
        assertEquals(true, sent.optBoolean("state"));

        CatalogItem navigate = new CatalogItem();
        navigate.setPolitics_type(1);
        navigate.setPolitics_identification("问政");
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PoliticsListActivity.startActivity(host, "我的问政", null, null, true, true, new MyPoliticsListController(), navigate); // as the user's page opens it
        // startActivity only records an intent on the host's shadow; the list activity exists once
        // start() builds it from that intent.
        PoliticsListActivity list = start(PoliticsListActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView questions = list.findViewById(R.id.politics_list);
        // The answered question is waited for first. Once its row shows the list has loaded, so
        // the other rows are checked without waiting.
        View answered = waitForRow(questions, "公交站台能否加装雨棚");
        assertNotNull("the question just asked is not listed", row(questions, "老旧小区何时加装电梯"));
        assertNotNull(row(questions, "小区门口路灯坏了"));
        assertNull("another user's question is listed", row(questions, "菜市场周边停车难"));

        // its detail: the question and the department's reply
        answered.performClick();
        // The click starts the detail screen. start() fails if the next started intent targets
        // another class.
        PoliticsItemDetailActivity detail = start(PoliticsItemDetailActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The reply row is kept because clicking it, not the question row, opens the follow-ups.
        View reply = waitForRow(rows, "已安排在建设路公交站加装雨棚，预计本月底完工。");
        assertNotNull(row(rows, "建设路公交站没有雨棚，下雨天候车不便。"));

        // the reply's follow-ups: the asker writes one; an empty one is not sent
        reply.performClick();
        PoliticsReplyActivity replies = start(PoliticsReplyActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("市交通运输局的回复", replies.getTitle().toString());
        // The publish bar must be shown to the asker, since the follow-up is written and sent from
        // it.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.appfacPublish).getVisibility());
        // Toast count before an empty send. A sent follow-up would show a success toast, so an
        // unchanged count after 20 idle passes means nothing went out.
        int toasts = ShadowToast.shownToastCount();
        replies.findViewById(R.id.appfacIcon).performClick();
        for (int i = 0; i < 20; i++) AppConfig.idle();
        assertEquals("an empty follow-up was sent", toasts, ShadowToast.shownToastCount());
        ((TextView) replies.findViewById(R.id.appfacComment)).setText("雨棚能否加宽一些？");
        replies.findViewById(R.id.appfacIcon).performClick();
        // The new follow-up must appear in the page's own list before the success toast is
        // checked.
        waitForRow(replies.findViewById(R.id.recyclerView), "雨棚能否加宽一些？");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // kept by the server: the follow-up list opened again holds it
        PoliticsReplyActivity again = start(PoliticsReplyActivity.class, replies.getIntent());
        waitForRow(again.findViewById(R.id.recyclerView), "雨棚能否加宽一些？");
    }

    /**
     * Fails unless an intent was started and it names the expected class. The activity is then
     * built through setup(), made visible and recorded in open.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
        open.add(c);
        return c.get();
    }

    private static View waitForRow(RecyclerView list, String text) throws InterruptedException {
        // Each pass lets queued work run with AppConfig.idle() and then searches. After 500 passes
        // without a match it throws an AssertionError naming the missing text.
        for (int i = 0; i < 500; i++) {
            AppConfig.idle();
            View row = row(list, text);
            if (row != null) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The list's row holding a text view with this text, or null. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView creates child rows only when laid out. Measuring at exactly 1080 by 4000
        // pixels and laying out at that size binds only the rows that fit in that height, so a row
        // further down is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches by
        // content. The search goes depth first through nested groups.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
