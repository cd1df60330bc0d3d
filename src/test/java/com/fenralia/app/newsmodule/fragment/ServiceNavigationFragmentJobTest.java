/*
 * Runs the service navigation screen end to end against a local StubServer. setUp loads AppConfig
 * as a signed-out visitor, calls AppInit.getOtherConfig and waits until the member address points
 * at this server's port. It then attaches the fragment, built from its module-table class name and
 * a channel bundle, to a plain FragmentActivity. The tests poll the fragment's view through shown,
 * tap rows and icons, and follow the intents Robolectric records into the detail and web page
 * screens. tearDown stops the server and calls AppConfig.forgetServices, so each test loads its
 * configuration again.
 */
package com.fenralia.app.newsmodule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ServiceDetailActivity;
import com.fenralia.app.newsmodule.activity.WebViewPageActivity;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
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
 * The service navigation, built under the name the module table gives it (ModuleReferenceConfig.ServiceNavigationFragment,
 * the screen a tab of category 103 opens) with a channel's arguments: the stand-in's services by category, one opened;
 * the search by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNavigationFragmentJobTest {
    /**
     * A new server is started before each test and stopped after it; its port() goes into the
     * expected article URL.
     */
    private StubServer server;
    private FragmentActivity host;
    /**
     * The attached fragment's view; shown and the search test only look under it.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        UserInfo.loginOut(app); // a visitor's list (a signed-in user's asks for the user's author type first)
        AppInit.getOtherConfig(); // as the splash does: the member service's address comes with it
        // Polls with up to 300 idles until the member address contains ":" + port + "/", for
        // example ":8080/" on port 8080, so the list request goes to this server; String.valueOf
        // turns a still-null address into "null", which never matches. The loop ends quietly when
        // it runs out, so a late answer only shows up later as a missing text.
        for (int i = 0; i < 300 && !String.valueOf(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member).contains(":" + server.port() + "/"); i++) StandInApp.idle(1);
        // setup() takes the host through create, start and resume, so the fragment can be
        // committed into its content view at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2403");
        channel.setCatname("服务");
        Bundle args = new Bundle();
        args.putParcelable("catalog", channel);
        // The catalog id is passed twice: inside the parcelable under "catalog" and as a plain
        // string under "id".
        args.putString("id", channel.getCatid());
        // Fragment.instantiate loads the class from the name string and sets args as its arguments
        // before it is attached.
        Fragment tab = Fragment.instantiate(host, ModuleReferenceConfig.ServiceNavigationFragment, args);
        // commitNow runs the transaction at once, so requireView on the next line already has a
        // view and doesn't throw.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        root = tab.requireView();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Idles up to 300 times until findText finds the text under root, then searches once more and
     * returns the TextView or null; callers assert on the result themselves.
     */
    private TextView shown(String text) throws InterruptedException {
        for (int i = 0; i < 300 && StandInApp.findText(root, text) == null; i++) StandInApp.idle(1);
        return StandInApp.findText(root, text);
    }

    @Test
    public void aTabOfCategory103OpensTheServiceNavigation() {
        Navigate channel = new Navigate();
        channel.setCategory("103");
        channel.setName("服务");
        // Index 0 and the host are passed with the category-103 navigate; the comparison is on the
        // exact class, so a subclass would fail.
        assertEquals(ServiceNavigationFragment.class, AppModuleUtils.getNavigateFragment(channel, 0, host).getClass());
    }

    @Test
    public void listsTheServicesAndOpensOne() throws Exception {
        // Each text is waited for in turn, and the failure message names the text that never
        // appeared.
        for (String text : new String[]{"政务服务", "社保查询", "公积金提取", "生活服务", "水电缴费"}) assertNotNull("not shown: " + text, shown(text));
        ((View) shown("社保查询").getParent()).performClick();
        // getNextStartedActivity removes the recorded intent and returns it; if nothing was
        // started it returns null and the next line throws.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The detail screen is built from the recorded intent, so it receives the extras the list
        // put there.
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, opened).setup().get();
        TextView apply = detail.findViewById(R.id.apply);
        // The apply button becoming visible is the signal that the detail's answer has arrived;
        // after 300 idles the checks run anyway.
        for (int i = 0; i < 300 && apply.getVisibility() != View.VISIBLE; i++) StandInApp.idle(1);
        WebView content = detail.findViewById(R.id.mWebBrowser);
        // The loaded HTML is the assertion message, so a failure prints what the WebView actually
        // received.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data, shadowOf(content).getLastLoadDataWithBaseURL().data.contains("凭身份证查询本人社保缴纳记录。"));
        assertEquals("立即办理", apply.getText().toString());
        apply.performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewPageActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL includes the server's port, so it changes with every port the server
        // binds.
        assertEquals("http://127.0.0.1:" + server.port() + "/article/1801.html", ((ArticleItem) page.getParcelableExtra("data")).getUrl());
    }

    @Test
    public void aKeywordSearchListsOnlyTheMatchingServices() throws Exception {
        // Waiting for the list first makes sure the category and its search icon exist before the
        // click.
        assertNotNull(shown("社保查询"));
        root.findViewById(R.id.search).performClick(); // the first category's search icon opens the search panel
        StandInApp.idle(5);
        EditText box = root.findViewById(R.id.searchText);
        box.setText("缴费");
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, which submits
        // the keyword "缴费".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = root.findViewById(R.id.resultsRecycler);
        // Only results are searched, so the same title in the main list does not count as a match.
        StandInApp.await("the match isn't listed", () -> StandInApp.findText(results, "水电缴费") != null);
        // This runs only after the match is listed, so the absence check is made against a
        // finished result list.
        assertNull("a service not matching is listed", StandInApp.findText(results, "社保查询"));
    }
}
