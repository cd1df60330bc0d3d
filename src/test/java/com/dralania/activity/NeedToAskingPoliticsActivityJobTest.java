/*
 * Drives the whole flow on Robolectric against the stub server on its default port. It signs in
 * and waits for the login to be stored, starts the form from a host activity and waits for the
 * department to load, then submits twice. AppConfig.idle advances queued work between checks, each
 * wait capped at 500 rounds, and the stub server records every question it keeps for the final
 * checks.
 */
package com.dralania.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The question form a politics navigate opens for a signed-in user: a question missing its title is refused, a full one is kept by the server and the form closes. */
@RunWith(RobolectricTestRunner.class)
public class NeedToAskingPoliticsActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Pairs with the AppConfig.load call made inside the test.
        AppConfig.forgetServices();
    }

    @Test
    public void questionIsCheckedThenKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        // Lets the wait below see the login through UserInfo.isLogin.
        signIn.autoSaveUserInfo = true;
        // The result callbacks do nothing; the test waits on the stored login instead.
        signIn.login("13800000001", "appfactory_mobile", "secret1", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        // Up to 500 idle rounds for the login to land; if it never does, the later asserts fail.
        for (int i = 0; i < 500 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        CatalogItem navigate = new CatalogItem();
        navigate.setCatid("4100");
        navigate.setPolitics_identification("问政");
        // A bare host activity gives startActivity a context. Robolectric records the intent
        // instead of starting it, and the form is built from that intent.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NeedToAskingPoliticsActivity.startActivity(host, "问政", "问政", "4100", navigate);
        Intent intent = shadowOf(host).getNextStartedActivity();
        NeedToAskingPoliticsActivity form = Robolectric.buildActivity(NeedToAskingPoliticsActivity.class, intent).setup().get();
        TextView object = form.findViewById(R.id.tv_asking_politics_object_name);
        // The department name arrives asynchronously from the stub server, so idling until it
        // shows means the form has loaded its target.
        for (int i = 0; i < 500 && !"市政府办公室".contentEquals(object.getText()); i++) AppConfig.idle();
        assertEquals("市政府办公室", object.getText().toString());

        TextView submit = form.findViewById(R.id.mMoreText);
        // With every field empty, the first submit shows the title toast and leaves the form open.
        submit.performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.ed_asking_politics_title)).setText("老旧小区何时加装电梯");
        ((TextView) form.findViewById(R.id.content)).setText("我们小区六层没有电梯，老人上下楼困难。");
        ((TextView) form.findViewById(R.id.b_name)).setText("王小明");
        ((TextView) form.findViewById(R.id.b_phone)).setText("13800000001");
        ((TextView) form.findViewById(R.id.tv_location)).setText("人民路12号"); // as the location picker fills it
        for (int i = 0; i < 40; i++) AppConfig.idle(); // past the double-tap guard
        submit.performClick();
        // The form finishes once the server has accepted the question.
        StandInApp.await(() -> form.isFinishing());
        // targetDepartment carries the navigate's catid 4100, and userId is the stub server's id
        // for the signed-in user.
        Map<String, String> question = server.questions().get(0);
        assertEquals("老旧小区何时加装电梯", question.get("title"));
        assertEquals("4100", question.get("targetDepartment"));
        assertEquals("9001", question.get("userId"));
    }
}
