/*
 * Joins the writing module as the write dialog does, then opens the material library and the audio
 * material screen against the StubServer. It deletes one row from each of the picture, video and
 * audio lists and checks that each list shrinks. Fresh instances of both screens are then opened
 * to show that the deletions last. The list helper polls until a fragment of the wanted type shows
 * exactly the expected row count, then lays the list out so its rows can be read.
 */
package com.talberio.assistantwrite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.activity.auth.ShowWriteDialogCallBack;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.talberio.assistantwrite.R;
import com.talberio.assistantwrite.fragment.AudioLibraryFragment;
import com.talberio.assistantwrite.fragment.MaterialLibraryImageFragment;
import com.talberio.assistantwrite.fragment.MaterialLibraryVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The writing module's material lists (opened by no screen: started as declared): the stand-in's pictures, videos
 * and audios, one of each deleted from its row and gone for good (the list opened again lacks it).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryActivityJobTest {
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

    /** The list of the activity's first fragment of the given type (its first tab), laid out once it holds count rows. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int count) throws InterruptedException {
        // A one-element array lets the polling lambda hand back the list it found; once set, later
        // rounds only recheck its count.
        RecyclerView[] found = new RecyclerView[1];
        StandInApp.await(() -> {
            // Only fragments of the given type whose view exists are searched, and the first such
            // fragment wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.requireView().findViewById(R.id.recyclerView);
                    break;
                }
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() == count;
        });
        // Asserted again after the wait, so a count that never matched fails here with expected
        // and actual values.
        assertEquals(count, found[0].getAdapter().getItemCount());
        found[0].measure(0, 0);
        // 1600 px of height leaves room to lay out every row the test reads.
        found[0].layout(0, 0, 480, 1600);
        return found[0];
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private FragmentActivity open(Class<? extends FragmentActivity> type) {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent naming the screen class, with nothing else attached.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    @Test
    public void aPictureAVideoAndAnAudioDeletedAreGoneFromTheirLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000002", "secret2");
        // the writing module is joined as the write dialog joins it (its hosts and the user's token)
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShowWriteDialogCallBack(home, UserInfo.getUserInfo(app)).onPgc();
        // onPgc shows the write dialog, and tapping its article entry and then idling completes
        // the join before any list opens.
        ShadowDialog.getLatestDialog().findViewById(com.fenralia.app.newsmodule.R.id.tv_article).performClick();
        StandInApp.idle(5);

        FragmentActivity library = open(MaterialLibraryActivity.class);
        RecyclerView pictures = list(library, MaterialLibraryImageFragment.class, 2);
        assertEquals("会场全景", title(pictures, 0));
        // Deleting row 0 of two pictures leaves one, with the former row 1, 街景, moved up to row 0.
        pictures.getChildAt(0).findViewById(R.id.delete).performClick();
        pictures = list(library, MaterialLibraryImageFragment.class, 1);
        assertEquals("街景", title(pictures, 0));
        ((androidx.viewpager.widget.ViewPager) library.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView videos = list(library, MaterialLibraryVideoFragment.class, 1);
        assertEquals("会场视频", title(videos, 0));
        videos.getChildAt(0).findViewById(R.id.delete).performClick();
        list(library, MaterialLibraryVideoFragment.class, 0);

        FragmentActivity audios = open(AudioMaterialActivity.class);
        RecyclerView audioList = list(audios, AudioLibraryFragment.class, 2);
        assertEquals("晨间新闻播报", title(audioList, 0));
        // Deleting an audio asks for confirmation first; the delete_delete button in that dialog
        // carries it out.
        audioList.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_delete).performClick();
        list(audios, AudioLibraryFragment.class, 1);

        // opened again, the lists lack what was deleted
        assertEquals("街景", title(list(open(MaterialLibraryActivity.class), MaterialLibraryImageFragment.class, 1), 0));
        RecyclerView audioAgain = list(open(AudioMaterialActivity.class), AudioLibraryFragment.class, 1);
        assertEquals("天气预报", title(audioAgain, 0));
        assertNull(StandInApp.findText(audioAgain, "晨间新闻播报"));
    }
}
