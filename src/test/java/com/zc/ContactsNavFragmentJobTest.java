/*
 * Drives the contacts tab and the contact card against a fake contacts provider, a stub server and
 * Robolectric's shadows. Each test registers the provider under the contacts authority, grants the
 * permissions it needs and loads the app configuration before any screen is built. setUp starts
 * the server, and tearDown stops it and forgets the services built from its address, so each test
 * builds its own. The first test follows a contact from the tab to its card and the dial intent,
 * then pauses and resumes the host so the tab shows the frequent section. The second opens a card
 * directly for a contact with no name.
 */
package com.zc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.model.news.CatalogItem;
import com.ralrevo.app.StandInApp;
import com.zc.ccmode.ContactItem;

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

/**
 * The contacts tab (46, channel "通讯录" of the home's first navigate): the device's contacts; one opens its card,
 * whose phone row dials it, and the tab then lists it among the frequent contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsNavFragmentJobTest {
    /**
     * Started before each test and stopped after it, so no test talks to another test's server.
     */
    private StubServer server;

    /** The device's address book, as Android's contacts provider answers for phone numbers. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row is id, display name, number, and the numbers carry spaces; the field is
         * protected so NamelessBook can replace it.
         */
        protected String[][] book = {{"31", "李四", "139 0000 0002"}, {"30", "张三", "139 0000 0001"}};
        @Override public boolean onCreate() { return true; }
        /**
         * Selection, args and order are ignored, so a lookup meant for one contact still gets
         * every row in book order. Each asked column gets the name, the number or, for any other
         * column, the id: the projection {_id, display_name, data1} gives the first row as {31,
         * 李四, 139 0000 0002}.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (String[] c : book) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? c[1]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? c[2] : c[0];
                rows.addRow(row);
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes change nothing and report nothing done; the tests only read contacts.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An address book whose one contact was saved without a name; it answers nothing after 20 lookups. */
    public static class NamelessBook extends AddressBook {
        /**
         * Counted per provider instance, across all queries it answers.
         */
        private int lookups;
        { book = new String[][] {{"32", null, "139 0000 0003"}}; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The counter rises before the check, so queries 1 to 20 see the nameless contact and
            // the 21st is the first to empty the book; the book stays empty, and super then
            // answers with the asked columns and no rows.
            if (++lookups > 20) book = new String[0][];
            return super.query(uri, projection, selection, args, order);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The services keep this test's server address; forgetting them makes the next test build
        // them against its own server.
        AppConfig.forgetServices();
    }

    private static void waitForText(View root, String text) throws InterruptedException {
        StandInApp.awaitText(root, text);
    }

    @Test
    public void aContactCalledFromItsCardIsListedAmongTheFrequentOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The provider and the permissions are in place before the tab is created, so its first
        // load can read the contacts.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);

        // A bare FragmentActivity hosts only the fragment the factory returns; the controller is
        // kept so the host can be paused and resumed later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // The factory picks the fragment from this item, and the assertion below pins that catalog
        // type 46 gives ContactsNavFragment.
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2446");
        channel.setCatname("通讯录");
        channel.setCatalog_type("46");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment at once, so requireView has a view on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(ContactsNavFragment.class, tab.getClass());
        View root = tab.requireView();
        waitForText(root, "张三");
        // No contact has been called yet, so the frequent-contacts heading must be absent.
        assertNull(StandInApp.findText(root, "常用联系人"));

        ((View) StandInApp.findText(root, "张三").getParent()).performClick();
        // The row click starts the card through the host; the intent is taken from the host's
        // shadow and used to build the card.
        Intent card = shadowOf(host).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ZCContactDetailActivity.class, card).setup().get();
        // The provider stores 139 0000 0001, so waiting for 13900000001 expects the card to show
        // the number without its spaces.
        waitForText(detail.getWindow().getDecorView(), "13900000001");
        assertEquals("张三", ((android.widget.TextView) detail.findViewById(R.id.userName)).getText().toString());
        detail.findViewById(R.id.phoneView).performClick();
        StandInApp.idle(5);
        // The phone row must open the dialler with the number rather than place a call:
        // ACTION_DIAL with tel:13900000001.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // The heading is expected only after the host pauses and resumes, once the contact has
        // been dialled.
        controller.pause().resume();
        waitForText(root, "常用联系人");
    }

    @Test
    public void aNamelessContactsCardShowsItsPhoneRowOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Robolectric.setupContentProvider(NamelessBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactItem contact = new ContactItem();
        contact.id = "32";
        contact.phone = "13900000003";
        // The contact travels in the extra keyed by ACTION_ATTACH_DATA with only id and phone set;
        // the provider has no name for it either.
        Intent card = new Intent(app, ZCContactDetailActivity.class).putExtra(Intent.ACTION_ATTACH_DATA, contact);
        Activity detail = Robolectric.buildActivity(ZCContactDetailActivity.class, card).setup().get();
        waitForText(detail.getWindow().getDecorView(), "13900000003");
        // Further rounds let later lookups add rows before they are counted, so a repeated phone
        // row would be seen.
        StandInApp.idle(20);
        ViewGroup rows = detail.findViewById(R.id.userInfoList);
        int phoneRows = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.topTitle);
            // A row counts only when it has a topTitle view whose text is exactly 电话; rows without
            // one are skipped.
            if (title != null && "电话".contentEquals(title.getText())) phoneRows++;
        }
        // Exactly one phone row: neither missing nor repeated.
        assertEquals(1, phoneRows);
    }
}
