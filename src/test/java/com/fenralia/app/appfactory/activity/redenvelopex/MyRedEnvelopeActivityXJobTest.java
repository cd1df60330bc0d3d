/*
 * Checks the red envelope wallet and its cash-out to WeChat. setUp only starts the stub server and
 * loads the configuration; each test signs in its own user, who has a different balance and
 * binding. The wallet helper opens the wallet and waits for an expected balance. The cashOut
 * helper clicks cash-out and builds the screen from the intent that click started. The first test
 * withdraws 20 and returns to the wallet. The second finds no WeChat account bound and checks that
 * nothing is withdrawn.
 */
package com.fenralia.app.appfactory.activity.redenvelopex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashOutActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashResultActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.MyRedEnvelopeActivityX;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My red envelopes (MyRedEnvelopeActivityX, declared in the manifest and opened by no screen of the code): the balance
 * and withdrawals the stand-in holds; its cash-out (CashOutActivity) to the bound WeChat account, kept by the
 * stand-in, lowers the balance shown on return. With no WeChat account bound, binding goes through the login SDK's
 * stand-in, which reports WeChat unavailable, and the cash-out asks for a way to be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRedEnvelopeActivityXJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Opens the wallet and waits up to 200 idle steps for the balance to read exactly the given
     * text; it is also used to check that a balance did not change.
     */
    private Activity wallet(String balance) throws InterruptedException {
        Activity wallet = Robolectric.buildActivity(MyRedEnvelopeActivityX.class, new Intent(app, MyRedEnvelopeActivityX.class)).setup().get();
        TextView shown = wallet.findViewById(R.id.surplusTv);
        for (int i = 0; i < 200 && !balance.contentEquals(shown.getText()); i++) StandInApp.idle(1);
        assertEquals(balance, shown.getText().toString());
        return wallet;
    }

    /**
     * Robolectric only records the started intent, so the cash-out screen is built from it after
     * its class is checked.
     */
    private CashOutActivity cashOut(Activity wallet) {
        wallet.findViewById(R.id.cashOutTv).performClick();
        Intent opened = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CashOutActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(CashOutActivity.class, opened).setup().get();
    }

    @Test
    public void aCashOutIsKeptAndLowersTheBalance() throws Exception {
        AppConfig.signIn(app, "13800000002", "secret2");
        Activity wallet = wallet("58.5");
        StandInApp.await("the withdrawals are not listed", () -> StandInApp.findText(wallet.getWindow().getDecorView(), "已到账") != null);

        CashOutActivity out = cashOut(wallet);
        // The signed-in user's bound WeChat account name shows as the payout target.
        assertEquals("小李的微信", ((TextView) out.findViewById(R.id.wechatTv)).getText().toString());
        ((EditText) out.findViewById(R.id.cashEditText)).setText("20");
        out.findViewById(R.id.submitButton).performClick();
        Intent result = null;
        // The result screen starts only after the server answers, so this polls up to 200 idle
        // steps for the next started intent.
        for (int i = 0; i < 200 && result == null; i++) {
            StandInApp.idle(1);
            result = shadowOf(out).getNextStartedActivity();
        }
        assertNotNull("no result screen", result);
        assertEquals(CashResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("20", result.getStringExtra("OUT_WAY_MONEY"));
        // Returning RESULT_OK from the result screen must make the cash-out screen set its own
        // result code to 1001.
        shadowOf(out).receiveResult(result, Activity.RESULT_OK, null);
        assertEquals(1001, shadowOf(out).getResultCode());

        // The wallet receives result code 1001 as if the cash-out screen had closed, which makes
        // it reload; for example, 58.5 minus the 20 withdrawn gives the 38.5 awaited next.
        shadowOf(wallet).receiveResult(new Intent(app, CashOutActivity.class), 1001, null);
        TextView shown = wallet.findViewById(R.id.surplusTv);
        for (int i = 0; i < 200 && !"38.5".contentEquals(shown.getText()); i++) StandInApp.idle(1);
        assertEquals("38.5", shown.getText().toString());
        StandInApp.await("the withdrawal is not listed", () -> StandInApp.findText(wallet.getWindow().getDecorView(), "提现中") != null);
    }

    @Test
    public void withWeChatUnavailableNoWayToBePaidIsBoundAndNothingIsCashedOut() throws Exception {
        AppConfig.signIn(app, "13800000001", "secret1");
        CashOutActivity out = cashOut(wallet("18.5"));
        // layout1 opens a sheet as a fragment; the pending transactions are run so its view exists
        // before the search for the bind button.
        out.findViewById(R.id.layout1).performClick();
        StandInApp.idle(5);
        ((FragmentActivity) out).getSupportFragmentManager().executePendingTransactions();
        View bind = null;
        // Keeps the bind button from the last fragment that has a view.
        for (androidx.fragment.app.Fragment f : out.getSupportFragmentManager().getFragments())
            if (f.getView() != null) bind = f.getView().findViewById(R.id.bindActionTv);
        assertNotNull("no bind sheet", bind);
        bind.performClick();
        StandInApp.idle(5);
        // After the binding fails, the v1 view is visible on the cash-out screen.
        assertEquals(View.VISIBLE, out.findViewById(R.id.v1).getVisibility());
        ((EditText) out.findViewById(R.id.cashEditText)).setText("10");
        out.findViewById(R.id.submitButton).performClick();
        // With no way to be paid chosen, the submit shows this tip instead of sending a
        // withdrawal.
        assertEquals("请选择到账方式", ((TextView) out.findViewById(R.id.tipTv)).getText().toString());
        // Reopening the wallet at 18.5 shows that the balance did not change.
        wallet("18.5");
    }
}
