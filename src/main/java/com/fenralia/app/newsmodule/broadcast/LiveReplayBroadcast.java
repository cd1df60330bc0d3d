/*
 * Dispatches the guide's broadcasts by action to three optional callbacks; any callback that is
 * null is skipped. registed is only a flag for the page and is not read here.
 */
package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.model.news.ProgramListItem;

import java.io.Serializable;

/**
 * Programme guide broadcasts of a live page: "PlayAction" (a programme picked, extra "data"),
 * "ToggleAction" (play/pause asked), and for the guide lists "UpdateState" / "UpdateChoose" (the
 * playing / chosen row, extra "index").
 */
public class LiveReplayBroadcast extends BroadcastReceiver {

    public interface LiveReplayHandle {
        void handleItem(ProgramListItem item);
    }

    public interface ToggleHandle {
        void toggle();
    }

    public interface UpdateListState {
        void updateListPlayState(int index);

        void updateChoosePlayIndex(int index);
    }

    /** Set by the page while the receiver is registered. */
    public boolean registed;
    public LiveReplayHandle liveReplayHandle;
    public UpdateListState updateListState;
    private ToggleHandle toggleHandle;

    public void setToggleHandle(ToggleHandle toggleHandle) {
        this.toggleHandle = toggleHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped before the switch, because switching on a null
        // String throws.
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "PlayAction":
                // The extra is checked with instanceof, so a missing or differently typed data
                // extra reaches no handler.
                Serializable data = intent.getSerializableExtra("data");
                if (liveReplayHandle != null && data instanceof ProgramListItem) {
                    liveReplayHandle.handleItem((ProgramListItem) data);
                }
                break;
            case "ToggleAction":
                if (toggleHandle != null) toggleHandle.toggle();
                break;
            case "UpdateState":
                // Without an index extra the callback receives -1, so handlers have to accept -1
                // as meaning no row.
                if (updateListState != null) updateListState.updateListPlayState(intent.getIntExtra("index", -1));
                break;
            case "UpdateChoose":
                // The same default applies here: a broadcast with index 3 passes 3 to
                // updateChoosePlayIndex, and one without an index passes -1.
                if (updateListState != null) updateListState.updateChoosePlayIndex(intent.getIntExtra("index", -1));
                break;
            default:
                break;
        }
    }
}
