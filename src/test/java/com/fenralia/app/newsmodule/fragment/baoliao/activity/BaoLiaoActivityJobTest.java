/*
 * Tests the tip form for a signed-in user. setUp logs in through SignInController, idles until
 * UserInfo reports the login, opens BaoLiaoActivity through its startActivity helper, and waits
 * until the catalog name arrives from the stub server. submit fills the content and phone fields,
 * taps submit, and idles until the server holds a tip or a toast or dialog appears. The tests
 * check the fields the server recorded for an accepted tip and the form's refusals for empty
 * content, a bad phone number and text over the catalog's limit. They also check that a draft kept
 * on back returns with its location.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The tip form as a tip component opens it for a signed-in user: its catalog comes from the server, a tip that passes the form's checks (content, phone, the catalog's text limit) is kept. */
@RunWith(RobolectricTestRunner.class)
public class BaoLiaoActivityJobTest {
    private StubServer server;
    /**
     * The form built in setUp; the draft test builds a second instance of its own.
     */
    private BaoLiaoActivity form;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        signIn.autoSaveUserInfo = true;
        // The callbacks do nothing: a successful login is detected by polling UserInfo.isLogin
        // below.
        signIn.login("13800000001", "appfactory_mobile", "secret1", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        // Up to 500 idles with no assertion afterwards, so a failed login only shows up in the
        // later checks.
        for (int i = 0; i < 500 && !UserInfo.isLogin(app); i++) AppConfig.idle();
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The helper starts the form from host with a title and catalog id "3100"; the intent is
        // then taken from host's shadow and used to build the form.
        BaoLiaoActivity.startActivity(host, "爆料", "3100");
        Intent intent = shadowOf(host).getNextStartedActivity();
        form = Robolectric.buildActivity(BaoLiaoActivity.class, intent).setup().get();
        TextView catalog = form.findViewById(R.id.catalogText);
        // The catalog name is filled from the server's answer, so this waits for it; the assertion
        // after the loop fails if it never came.
        for (int i = 0; i < 500 && !"民生爆料".contentEquals(catalog.getText()); i++) AppConfig.idle();
        assertEquals("民生爆料", catalog.getText().toString());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    private void submit(String content, String phone) throws Exception {
        ((EditText) form.findViewById(R.id.content)).setText(content);
        ((EditText) form.findViewById(R.id.b_phone)).setText(phone);
        form.findViewById(R.id.appfacSubmit).performClick();
        // Stops at the first sign of an outcome, a recorded tip, a toast or a dialog, or after 300
        // idles.
        for (int i = 0; i < 300 && server.tips().isEmpty() && ShadowToast.getLatestToast() == null && ShadowDialog.getLatestDialog() == null; i++) AppConfig.idle();
    }

    @Test
    public void signedInUsersTipIsKept() throws Exception {
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.b_phone)).getText().toString()); // the user's mobile, deciphered
        submit("路口积水严重", "13800000001");
        for (int i = 0; i < 300 && server.tips().isEmpty(); i++) AppConfig.idle(); // past the progress dialog
        // (the answer's callback runs on OkHttp's thread under Robolectric, so the screen's closing isn't checked)
        Map<String, String> tip = server.tips().get(0);
        assertEquals("路口积水严重", tip.get("title"));
        assertEquals("9001", tip.get("tipUserId"));
        assertEquals("501", tip.get("tipoffTypeId"));
    }

    @Test
    public void emptyContentBadPhoneAndOverlongTextAreRefused() throws Exception {
        submit("", "13800000001");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // A toast left over here would make the next submit's wait end at once and leave the old
        // text in place for the check.
        ShadowToast.reset();
        submit("路口积水严重", "12345");
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // new char[201] holds 201 '\0' characters, and replace turns each into '水', which gives
        // one character over the limit of 200.
        submit(new String(new char[201]).replace('\0', '水'), "13800000001"); // the catalog allows 200
        // The text limit is reported in a dialog, not a toast; its title and content are read from
        // the dialog's own views.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("最多输入200个字符", ((TextView) limit.findViewById(R.id.title)).getText().toString());
        assertEquals("每天最多爆料3次", ((TextView) limit.findViewById(R.id.tvContent)).getText().toString());
        // None of the three refused submits reached the server.
        assertTrue(server.tips().isEmpty());
    }

    @Test
    public void aKeptDraftComesBackWithItsLocation() throws Exception {
        ((EditText) form.findViewById(R.id.content)).setText("路口积水严重");
        ((TextView) form.findViewById(R.id.b_location)).setText("西安·钟楼");
        // onKeyDown is called directly with a back key press, which brings up the keep-draft
        // dialog.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.Te_yes).performClick(); // keep the draft
        assertTrue(form.isFinishing());

        // A new host opens the form again with the same title and catalog id, so the kept draft
        // should be restored.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaoLiaoActivity.startActivity(host, "爆料", "3100");
        BaoLiaoActivity again = Robolectric.buildActivity(BaoLiaoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A fixed 100 idles with no condition, giving the restore time before the fields are read.
        for (int i = 0; i < 100; i++) AppConfig.idle();
        assertEquals("路口积水严重", ((EditText) again.findViewById(R.id.content)).getText().toString());
        assertEquals("西安·钟楼", ((TextView) again.findViewById(R.id.b_location)).getText().toString());
    }
}
