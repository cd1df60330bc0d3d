/*
 * Hosts AudioNewsFragment in bare FragmentActivity instances to check two links between the editor
 * and its surroundings. First, an Audio posted on the default EventBus fills the editor's name and
 * duration views even after its view was rebuilt from the back stack. Second, a title typed in one
 * editor reaches only the ManuscriptViewModel scoped to its own activity. Each test removes its
 * editors at the end.
 */
package com.talberio.assistantwrite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.talberio.assistantwrite.R;
import com.talberio.assistantwrite.bean.Audio;
import com.talberio.assistantwrite.viewmodel.ManuscriptViewModel;
import com.talberio.repository.model.manuscript.Manuscript;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The audio editor of the writing module (created by no code: built with its own newInstance) shows an audio picked for it. */
@RunWith(RobolectricTestRunner.class)
public class AudioNewsFragmentJobTest {
    @Test
    public void anAudioPickedAfterComingBackFromTheBackStackIsShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = AudioNewsFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        // Replacing the editor with a blank fragment on the back stack destroys its view; popping
        // brings the same instance back with a new view, which must still receive events.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate(); // its view is made again; it is not created again
        Audio audio = new Audio();
        audio.setContentSourceId("301");
        audio.setTitle("晨间新闻播报");
        // A duration of "125" seconds is shown as 00:02:05, since 125 = 2 × 60 + 5.
        audio.setDurationTime("125");
        EventBus.getDefault().post(audio);
        // The views are read right after posting, with no looper idle, so the editor must have
        // handled the event before post returns.
        assertEquals("晨间新闻播报", ((TextView) editor.requireView().findViewById(R.id.audioNameView)).getText().toString());
        assertEquals("00:02:05", ((TextView) editor.requireView().findViewById(R.id.audioTimesView)).getText().toString());
        host.getSupportFragmentManager().beginTransaction().remove(editor).commitNow(); // leaves the event bus
    }

    @Test
    public void aTitleTypedInOneScreenGoesToThatScreensManuscript() {
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = AudioNewsFragment.Companion.newInstance();
        Fragment other = AudioNewsFragment.Companion.newInstance();
        first.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        second.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
        // ViewModelProviders.of(activity) scopes each ManuscriptViewModel to its host, so the two
        // editors hold separate manuscripts; each is given an empty Manuscript before any typing.
        ManuscriptViewModel firstDraft = ViewModelProviders.of(first).get(ManuscriptViewModel.class);
        ManuscriptViewModel secondDraft = ViewModelProviders.of(second).get(ManuscriptViewModel.class);
        firstDraft.setValue(new Manuscript());
        secondDraft.setValue(new Manuscript());
        ((EditText) editor.requireView().findViewById(R.id.linkTitleView)).setText("早间快讯");
        // Only the first host's manuscript gets the interim title, while the second's stays null.
        assertEquals("早间快讯", firstDraft.getValue().getInterimTitle());
        assertNull(secondDraft.getValue().getInterimTitle());
        first.getSupportFragmentManager().beginTransaction().remove(editor).commitNow(); // leave the event bus
        second.getSupportFragmentManager().beginTransaction().remove(other).commitNow();
    }
}
