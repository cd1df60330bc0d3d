/*
 * Checks the politics-department tab and the department chooser against a stub server on the
 * default port. Both reach their navigate through navigate(), which scans the navigates of the
 * server configuration that each test loads first. The first test hosts the tab fragment in a bare
 * activity and follows a tapped department into its question list. The second starts the chooser
 * directly and follows a picked department into the question form, reading the department back
 * from the form's intent.
 */
package com.dralania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralania.activity.NeedToAskingPoliticsActivity;
import com.dralania.activity.PoliticsListActivity;
import com.dralania.activity.PoliticsObjectListActivity;
import com.dralania.model.filter.PoliticsAuthorItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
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

/** The politics objects: tab 41 lists the departments the stand-in holds, a department tapped opening the questions put to it over the home; the chooser, as the home opens it for a navigate that asks for it (is_select_politics_spider), opens the question form for the department picked. */
@RunWith(RobolectricTestRunner.class)
public class PoliticsMediaNumberTypeListFragmentV2JobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Returns the first navigate whose category equals the given one. If none matches, the test
     * fails with an AssertionError naming the category instead of getting null.
     */
    private static Navigate navigate(Application app, String category) {
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if (category.equals(nav.getCategory())) return nav;
        throw new AssertionError("no navigate " + category);
    }

    @Test
    public void tab41ListsTheDepartments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        // Built the way the home builds a navigate's fragment. If another type comes back, the
        // assertion message prints the fragment actually returned.
        Fragment tab = AppModuleUtils.getNavigateFragment(navigate(app, "41"), 4, controller.get());
        assertTrue(String.valueOf(tab), tab instanceof PoliticsMediaNumberTypeListFragmentV2);
        // commitNow attaches the fragment synchronously, so requireView() in the loop has a view
        // to search.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView row = null;
        // Up to 300 idle passes, stopping as soon as the department's text view is found; row
        // stays null if it never appears.
        for (int i = 0; i < 300 && row == null; i++) {
            AppConfig.idle();
            row = StandInApp.findText(tab.requireView(), "市城市管理局");
        }
        assertNotNull("the departments never showed", row);

        // a department tapped: the home stays, the questions put to the department open over it
        row.performClick();
        // Checked right after the click: the tap must open the list on top of the home, not close
        // the home.
        assertFalse("the home closed", controller.get().isFinishing());
        Intent opened = StandInApp.awaitStarted(controller.get());
        assertEquals(PoliticsListActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PoliticsListActivity> questions = Robolectric.buildActivity(PoliticsListActivity.class, opened).setup().visible();
        android.view.View page = questions.get().getWindow().getDecorView();
        StandInApp.awaitText(page, "市城市管理局");
        StandInApp.awaitText(page, "小区门口路灯坏了");
        StandInApp.awaitText(page, "菜市场周边停车难");
        // The two questions put to this department are awaited first, so the other department's
        // question is checked for only after the list has loaded.
        assertNull("a question put to another department is listed", StandInApp.findText(page, "公交站台能否加装雨棚"));
        questions.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void chooserOpensTheFormForTheDepartment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Navigate asking = navigate(app, "41");
        // The configuration's navigate must carry the flag set to 1 before the chooser is opened
        // for it.
        assertEquals(1, asking.is_select_politics_spider);
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PoliticsObjectListActivity.startChoosePoliticsObject(home.get(), AppModuleUtils.getNavigateArgs(asking), true);
        // The chooser's intent is read from the application's shadow, where the start made by
        // startChoosePoliticsObject is recorded.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        ActivityController<PoliticsObjectListActivity> controller = Robolectric.buildActivity(PoliticsObjectListActivity.class, chooser).setup().visible();
        TextView row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            AppConfig.idle();
            row = StandInApp.findText(controller.get().getWindow().getDecorView(), "市城市管理局");
        }
        assertNotNull("the departments never showed", row);
        row.performClick();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(NeedToAskingPoliticsActivity.class.getName(), form.getComponent().getClassName());
        // The picked department travels in the form intent as a parcelable under the
        // Intent.ACTION_ATTACH_DATA key, and its id must match the row tapped.
        PoliticsAuthorItem chosen = form.getParcelableExtra(Intent.ACTION_ATTACH_DATA);
        assertEquals("7102", chosen.getId());
        // Picking also finishes the chooser, so it does not stay under the form.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
