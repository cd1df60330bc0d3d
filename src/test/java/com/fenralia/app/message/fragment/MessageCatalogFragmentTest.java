/*
 * Checks MessageCatalogFragment's catalog filter with no server: four items fed straight into its
 * adapter must give the selected ids in list order, and clearing select-all must replace that
 * choice.
 */
package com.fenralia.app.message.fragment;

import static org.junit.Assert.assertEquals;

import com.fenralia.app.message.MessageCatalogItem;
import com.fenralia.app.model.AllChooseCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Catalog filter of the message list: the chosen ids go out comma-joined; clearing "all" falls back to entry 0. */
@RunWith(RobolectricTestRunner.class)
public class MessageCatalogFragmentTest {

    /**
     * Sets only the id, a name built from the id and the selected flag; every other constructor
     * argument is null.
     */
    private static MessageCatalogItem catalog(int id, boolean selected) {
        return new MessageCatalogItem(null, null, id, null, null, null, null, "栏目" + id, null, null, null, null, selected);
    }

    @Test
    public void selectedIdsAndClearingAll() {
        MessageCatalogFragment fragment = MessageCatalogFragment.Companion.getInstance(0);
        List<MessageCatalogItem> items = new ArrayList<>();
        items.add(catalog(0, false));
        items.add(catalog(3, true));
        items.add(catalog(7, false));
        items.add(catalog(12, true));
        // Of ids 0, 3, 7 and 12, only 3 and 12 are selected, so the expected string is "3,12".
        fragment.getCataLogAdapter().setNewData(items);
        assertEquals("3,12", fragment.getSelectedIds());

        fragment.notifySelectedAll(new AllChooseCatalog(false));
        assertEquals("0", fragment.getSelectedIds());
    }
}
