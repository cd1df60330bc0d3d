/*
 * Saves a link as a draft through the link editor's exit dialog against a local StubServer, then
 * opens the draft box to find it. Before each test the data bridge is pointed at the server with a
 * token, and after each the server is stopped. Both waits poll every 20 ms for at most 250 rounds,
 * about 5 s, idling the main looper between sleeps.
 */
package com.talberio.assistantwrite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talberio.assistantwrite.R;
import com.talberio.assistantwrite.ui.DraftBoxActivity;
import com.talberio.repository.util.DataBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The link editor of the writing module (created by no code: built with its own newInstance): leaving it with "save" keeps the link as a draft on the server, and the draft box lists it. */
@RunWith(RobolectricTestRunner.class)
public class LinkNewsFragmentJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
        DataBridge.INSTANCE.setApiHost("http://127.0.0.1:" + server.port() + "/");
        DataBridge.INSTANCE.setAccess_token("token-9001");
        DataBridge.INSTANCE.initHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkSavedOnLeavingShowsInTheDraftBox() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = LinkNewsFragment.Companion.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        ((EditText) editor.requireView().findViewById(R.id.linkTitleView)).setText("市民文化节报名链接");
        ((EditText) editor.requireView().findViewById(R.id.linkAddressView)).setText("https://example.org/signup");
        // Closing the editor opens a dialog whose save action sends the draft; the host activity
        // finishing is taken as the sign that the save succeeded.
        editor.requireView().findViewById(R.id.titleClose).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.action_save_manuscript).performClick();
        for (int i = 0; i < 250 && !host.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the editor stays open: the draft was not saved", host.isFinishing());

        // A new draft box opened with works_type 1 must fetch the draft just saved, and its first
        // fragment holds the list.
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class, new Intent().putExtra("works_type", 1)).setup().get();
        RecyclerView list = box.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recyclerView);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The list must be measured and laid out before getChildAt(0) returns a row whose title
        // can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("市民文化节报名链接", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
