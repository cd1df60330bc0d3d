/*
 * Drives the editor's publish settings end to end under Robolectric, against a StubServer. A
 * signed-in user opens the editor through the write dialog, types a title and text, and opens
 * NextSettingActivity with the editor's next button. The helpers next and answer replay each
 * start-for-result hand-off: they build the started activity from its recorded intent, then feed
 * its result code and intent back with receiveResult. The draft is then saved, found in
 * DraftBoxActivity and reopened in the editor, whose settings screen must show the same choices.
 * PUBLISH on NextSettingActivity's companion is static and shared between tests, so tearDown
 * resets it.
 */
package com.talberio.assistantwrite.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.auth.ShowWriteDialogCallBack;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.talberio.assistantwrite.R;
import com.talberio.assistantwrite.ui.DraftBoxActivity;
import com.talberio.tools.EditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wordpressb.aztec.AztecText;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The publish settings, as the editor's "next" opens them: a keyword, comments off and the big-picture list style
 * chosen there are saved with the draft by the stand-in, and show again when the draft is reopened and set up.
 */
@RunWith(RobolectricTestRunner.class)
public class NextSettingActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // One server per test, stopped again in tearDown after the pending main-thread work has
        // been let run.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        StandInApp.idle(20); // answers still on their way land in this test, not in the next one's start
        server.stop();
        // PUBLISH lives on the companion and outlasts the activity, so it goes back to -1 here;
        // otherwise the next test's wait for it to become 1 could pass on this test's value.
        NextSettingActivity.Companion.setPUBLISH(-1);
        AppConfig.forgetServices();
    }

    /**
     * Shared by the keyword-style list and the draft box list.
     */
    private static RecyclerView laidOut(RecyclerView list) throws InterruptedException {
        // A RecyclerView makes no child views until it is laid out. So the helper waits for the
        // adapter to hold rows, then measures and lays the list out in a fixed 480 by 800 box,
        // after which getChildAt returns clickable rows.
        StandInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The settings screen the editor's "next" opens. */
    private static NextSettingActivity next(Activity editor) {
        // The next button starts settings for a result, so the intent comes from the for-result
        // record, not from getNextStartedActivity.
        editor.findViewById(R.id.nextButton).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NextSettingActivity.class, open).setup().get();
    }

    /** Opens what settings started, lets it act, and hands its result back. */
    private static void answer(NextSettingActivity settings, java.util.function.Consumer<Activity> act, Class<? extends Activity> type) {
        // Expects settings to have just started an activity for a result. The same intent goes
        // back into receiveResult so that Robolectric matches the answer to the request it came
        // from.
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity opened = Robolectric.buildActivity(type, open).setup().get();
        act.accept(opened);
        shadowOf(settings).receiveResult(open, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    @Test
    public void settingsChosenAreSavedWithTheDraftAndShownWhenItIsReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // onPgc shows the write dialog on a bare host activity, and its tv_article choice starts
        // the editor from that host; idle(5) lets the start finish before its intent is read.
        new ShowWriteDialogCallBack(home, UserInfo.getUserInfo(app)).onPgc();
        ShadowDialog.getLatestDialog().findViewById(com.fenralia.app.newsmodule.R.id.tv_article).performClick();
        StandInApp.idle(5);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.inputTitle)).setText("夜市开张");
        ((AztecText) editor.findViewById(R.id.aztecEditor)).setText("老城夜市今晚开张。");

        NextSettingActivity settings = next(editor);
        settings.findViewById(R.id.openSetKeyWord).performClick();
        answer(settings, k -> {
            ((EditText) k.findViewById(R.id.editTextView)).setText("夜市");
            k.findViewById(R.id.makeSure).performClick();
        }, KeyWordSettingActivity.class);
        ((Switch) settings.findViewById(R.id.allowComment)).setChecked(false);
        settings.findViewById(R.id.logoStyle).performClick();
        answer(settings, s -> {
            // The Consumer passed to answer cannot throw checked exceptions, so an interrupted
            // wait is rethrown as an AssertionError.
            try {
                laidOut(s.findViewById(R.id.recyclerView)).getChildAt(3).performClick(); // 大图: no cover needed
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            s.findViewById(R.id.makeSure).performClick();
        }, LogoStyleActivity.class);

        // publishing needs a cover, which this article has none of
        StandInApp.await(() -> NextSettingActivity.Companion.getPUBLISH() == 1);
        settings.findViewById(R.id.submit).performClick();
        assertEquals("您还没有添加封面图!", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.saveDraft).performClick();
        StandInApp.await(settings::isFinishing);
        // Saving the draft closes settings with result code 1002; the code is read only after the
        // screen is finishing.
        assertEquals(1002, shadowOf(settings).getResultCode());

        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class, new Intent(app, DraftBoxActivity.class)).setup().get();
        // The draft box keeps its list in its first fragment, which must already have a view.
        RecyclerView drafts = laidOut(box.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView));
        drafts.getChildAt(0).performClick();
        Activity again = Robolectric.buildActivity(EditorActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        // The reopened editor fills its title only once the draft has loaded, so settings are
        // opened after that.
        StandInApp.await(() -> ((EditText) again.findViewById(R.id.inputTitle)).length() > 0);
        NextSettingActivity reopened = next(again);
        TextView keyword = reopened.findViewById(R.id.keyWordContent);
        assertEquals("夜市", keyword.getText().toString());
        assertFalse(((Switch) reopened.findViewById(R.id.allowComment)).isChecked());
        // The style row appears asynchronously, so its text is awaited before the child count is
        // checked.
        StandInApp.await(() -> StandInApp.findText(reopened.findViewById(R.id.logoStyleContainer), "大图") != null);
        // Exactly one entry, the 大图 style chosen above, must sit in the style container.
        assertEquals(1, ((android.view.ViewGroup) reopened.findViewById(R.id.logoStyleContainer)).getChildCount());
    }
}
