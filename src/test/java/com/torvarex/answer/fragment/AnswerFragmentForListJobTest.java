/*
 * Builds the questions tab in the two ways the app builds it, from a navigate entry and from a
 * catalog channel. Each test checks that the result holds an AnswerFragmentForList listing the
 * server's questions. Each test attaches the returned fragment to a bare FragmentActivity with
 * commitNow, then idles until a known question title appears.
 */
package com.torvarex.answer.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.answer.R;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.reslib.enums.Navigate;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A questions-and-answers navigate (category 48), built as the home builds its tabs, lists the server's questions. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentForListJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void questionNavigateListsTheServersQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Navigate navigate = new Navigate();
        navigate.setId("48");
        navigate.setName("问答");
        navigate.setCategory("48");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getNavigateFragment returns a host fragment; the list fragment is checked as its first
        // child below.
        Fragment tab = AppModuleUtils.getNavigateFragment(navigate, 0, host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = host.getWindow().getDecorView();
        // Up to 300 single idles for the title; if they run out, the asserts report what is
        // missing.
        for (int i = 0; i < 300 && StandInApp.findText(root, "周末带孩子去哪里看军事展览？") == null; i++) StandInApp.idle(1);
        // Checked in the child fragment manager, because the tab returned holds the list rather
        // than being it.
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof AnswerFragmentForList);
        assertNotNull("the question with an answer is not listed", StandInApp.findText(root, "周末带孩子去哪里看军事展览？"));
        assertNotNull("its hot answer is not shown", StandInApp.findText(root, "市博物馆三楼有常设的军事展。"));
        ((RecyclerView) root.findViewById(R.id.recyclerView)).scrollToPosition(1);
        // Two idles let the scroll lay out position 1, the second question, before its title is
        // looked up.
        StandInApp.idle(2);
        assertNotNull("the question without answers is not listed", StandInApp.findText(root, "新型驱逐舰有哪些特点？"));
    }

    @Test
    public void questionChannelFromAChannelStripListsTheServersQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // a channel as a sub-channel strip gives it: its category only, no navigate object of its own
        CatalogItem channel = new CatalogItem();
        // Catalog type 48 is what matches the navigate's category; the catid differs from the
        // navigate test's id.
        channel.setCatid("2448");
        channel.setCatname("问答");
        channel.setCatalog_type("48");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getViewContentFragment takes the host and the channel rather than a navigate, yet must
        // end at the same list fragment.
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = host.getWindow().getDecorView();
        for (int i = 0; i < 300 && StandInApp.findText(root, "周末带孩子去哪里看军事展览？") == null; i++) StandInApp.idle(1);
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof AnswerFragmentForList);
        assertNotNull("the question with an answer is not listed", StandInApp.findText(root, "周末带孩子去哪里看军事展览？"));
        assertNotNull("its hot answer is not shown", StandInApp.findText(root, "市博物馆三楼有常设的军事展。"));
    }
}
