/*
 * Exercises DownloadDB on a Robolectric application context. Three episodes are queued in the
 * in-progress table, then moved one by one into the completed table. The test then checks the
 * completed list, the per-drama group count and a group delete. The episode helper fills every
 * field of a row, and xjName carries the drama so the group calls can match on it.
 */
package com.fenralia.app.newsmodule.download;

import static org.junit.Assert.assertEquals;

import com.fenralia.app.newsmodule.model.DownLoad;
import com.fenralia.app.newsmodule.utils.DownloadDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline video cache: queued rows, the finished list (one row per drama) and deleting a drama. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDBTest {
    /**
     * Builds an episode whose id also forms its name and URL; the drama name goes into xjName and,
     * prefixed with "x", into xjID.
     */
    private static DownLoad episode(String id, String drama) {
        DownLoad d = new DownLoad();
        d.setId(id); d.setNames("ep" + id); d.setTypes("1"); d.setUrl("http://127.0.0.1/" + id + ".mp4");
        d.setTagId("-1"); d.setRate("0"); d.setIsXj("1"); d.setXjName(drama); d.setXjID("x" + drama);
        return d;
    }

    @Test
    public void finishedEpisodesListOncePerDramaAndGoAsAGroup() {
        DownloadDB db = new DownloadDB(RuntimeEnvironment.getApplication());
        db.saveData(episode("1", "A"), DownloadDB.ING_TABLE_NAME_);
        db.saveData(episode("2", "A"), DownloadDB.ING_TABLE_NAME_);
        db.saveData(episode("3", "B"), DownloadDB.ING_TABLE_NAME_);
        // Each row is deleted from the in-progress table before it is saved to the completed one,
        // which is why the in-progress count below is expected to fall to zero.
        for (DownLoad d : db.getDownLoadData(DownloadDB.ING_TABLE_NAME_)) {
            db.deleteData(d, DownloadDB.ING_TABLE_NAME_);
            db.saveData(d, DownloadDB.Complete_TABLE_NAME_);
        }
        assertEquals(0, db.getDownLoadData(DownloadDB.ING_TABLE_NAME_).size());
        // Three episodes were saved but two rows are expected, one per drama (A and B), while the
        // group count for A still sees both of its episodes.
        assertEquals(2, db.getDownLoadData(DownloadDB.Complete_TABLE_NAME_).size());
        assertEquals(2, db.getDownLoadGroupCount(DownloadDB.Complete_TABLE_NAME_, "A"));
        // Episode "9" was never saved, so the delete is expected to work by drama alone. It
        // removes both A rows and leaves drama B's episode "3" as the first completed row.
        db.deleteGroup(episode("9", "A"), DownloadDB.Complete_TABLE_NAME_);
        assertEquals(0, db.getDownLoadGroupData(DownloadDB.Complete_TABLE_NAME_, "A").size());
        assertEquals("3", db.getDownLoadData(DownloadDB.Complete_TABLE_NAME_).get(0).getId());
    }
}
