/*
 * Binds search-history entries through the adapter's own view creation and binding steps under
 * Robolectric, checking the keyword text, the text's tag and the delete mark before and after
 * delete mode and a removal.
 */
package com.fenralia.app.appfactory.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Search history chips: the keyword shows trimmed and carries its entry; the delete mark shows only in delete mode. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    /**
     * Mirrors what a list does: getView creates the row under a throwaway FrameLayout parent, then
     * initView fills it. The item is read from getData, so it reflects any earlier removal.
     */
    private View bind(SearchHistoryAdapter adapter, int position) {
        SearchHistoryItem item = adapter.getData().get(position);
        View view = adapter.getView(new FrameLayout(RuntimeEnvironment.getApplication()), item, position);
        adapter.initView(view, item, position);
        return view;
    }

    @Test
    public void keywordTrimmedAndDeleteModeShowsMark() {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter();
        adapter.setNewData(Arrays.asList(new SearchHistoryItem(" 路灯 "), new SearchHistoryItem("公园")));

        View normal = bind(adapter, 0);
        TextView text = normal.findViewById(R.id.text_name);
        assertEquals("路灯", text.getText().toString());
        // assertSame requires the tag to be the very list entry, so code reading the tag reaches
        // the same object the adapter holds.
        assertSame(adapter.getData().get(0), text.getTag());
        assertEquals(View.GONE, normal.findViewById(R.id.iv_delete).getVisibility());

        adapter.setDeleteFlag(true);
        // Removing index 0 shifts the second entry to index 0. Binding position 0 again therefore
        // shows the second keyword, now with delete mode on.
        adapter.deleteData(0);
        View deleting = bind(adapter, 0);
        assertEquals("公园", ((TextView) deleting.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.VISIBLE, deleting.findViewById(R.id.iv_delete).getVisibility());
    }
}
