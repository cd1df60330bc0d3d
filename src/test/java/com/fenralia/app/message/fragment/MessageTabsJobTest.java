/*
 * Runs each message tab end to end against a StubServer on its default port, with a user signed
 * in. setUp starts the server, loads the app configuration, signs in and builds a bare host
 * activity. openTab turns a Navigate into its fragment through AppModuleUtils, attaches it, marks
 * it chosen and then waits while network answers arrive, and each test reads the views that
 * result. tearDown destroys the host before stopping the server and clearing the configured
 * services.
 */
package com.fenralia.app.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.message.MessageDetailActivity;
import com.fenralia.app.msg.MsgNotificationListActivity;
import com.fenralia.app.msg.MyImMsgFragment;
import com.fenralia.app.msg.MyMsgNoteFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.reslib.enums.Navigate;
import com.ralrevo.app.StandInApp;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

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
 * The message tabs, made as the home makes its tabs for a signed-in user: the replies to the user's comments (51), a
 * channel's messages (119, a message opening its detail), a channel's sub-channels (118) and the user's message classes
 * with their unread counts (50), each from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabsJobTest {
    private StubServer server;
    /**
     * Hosts every tab; each test reads the activities the tabs start from this host's shadow.
     */
    private ActivityController<AppCompatActivity> home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        home = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop().destroy();
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * The category decides which fragment class comes back, as the instanceof checks show: 51,
     * 119, 118 and 50 give four different classes. The id differs between tabs of the same
     * category, as 5000 and 5001 do.
     */
    private Fragment openTab(String id, String category) throws Exception {
        Navigate nav = new Navigate();
        nav.setId(id);
        nav.setName("消息");
        nav.setCategory(category);
        Fragment tab = AppModuleUtils.getNavigateFragment(nav, 1, home.get());
        // commitNow attaches the fragment synchronously, so its view exists before choosed runs
        // and before the test calls requireView.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed(); // as the home does for the tab it shows
        // Gives about two seconds in all, 100 rounds of a 20 ms sleep. Each sleep lets the HTTP
        // thread answer, and each StandInApp.idle lets the main thread handle what it posted back.
        for (int i = 0; i < 100; i++) { // off a device Retrofit answers on OkHttp's thread
            Thread.sleep(20);
            StandInApp.idle(2);
        }
        return tab;
    }

    @Test
    public void repliesTabListsTheRepliesToTheUsersComments() throws Exception {
        Fragment replies = openTab("5100", "51");
        assertTrue(String.valueOf(replies), replies instanceof MyMsgNoteFragment);
        assertNotNull("no reply to the user's comment", StandInApp.findText(replies.requireView(), "@读者小李: 同感。"));
    }

    @Test
    public void messagesTabListsTheChannelsMessages() throws Exception {
        Fragment messages = openTab("5390", "119");
        assertTrue(String.valueOf(messages), messages instanceof MessageNavFragment);
        View row = StandInApp.findText(messages.requireView(), "建议增设社区图书角");
        assertNotNull("no message of the channel", row);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // Robolectric only records the started intent, so the detail screen has to be built from
        // it by hand.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup();
        android.widget.TextView text = detail.get().findViewById(R.id.detailTv);
        // The detail body arrives asynchronously. This waits up to 300 idle rounds and stops as
        // soon as any text appears.
        for (int i = 0; i < 300 && text.getText().length() == 0; i++) StandInApp.idle(1);
        assertEquals("希望在社区活动室增设图书角，方便老人孩子看书。", text.getText().toString());
        assertEquals("建议增设社区图书角", ((android.widget.TextView) detail.get().findViewById(R.id.titleTv)).getText().toString());
        assertEquals("读者小李", ((android.widget.TextView) detail.get().findViewById(R.id.nameTv)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void channelsTabShowsTheSubChannelsAndTheirContent() throws Exception {
        Fragment channels = openTab("5380", "118");
        assertTrue(String.valueOf(channels), channels instanceof MessageFragmentX);
        View root = channels.requireView();
        assertNotNull("no sub-channel", StandInApp.findText(root, "社区通知"));
        assertNotNull("no notice of the sub-channel", StandInApp.findText(root, "社区本周停水通知"));
    }

    @Test
    public void channelsTabShowsEachSubChannelOnceAfterComingBackToIt() throws Exception {
        Fragment channels = openTab("5380", "118");
        // leaving the tab and coming back, as a pager does with a page it no longer keeps: the view is destroyed and made again
        home.get().getSupportFragmentManager().beginTransaction().detach(channels).commitNow();
        home.get().getSupportFragmentManager().beginTransaction().attach(channels).commitNow();
        ((INaviateState) channels).choosed();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            StandInApp.idle(2);
        }
        // the stand-in's channel 5380 has one sub-channel, 社区通知: one page and one tab
        View root = channels.requireView();
        assertEquals("pages", 1, ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertNotNull("no sub-channel", StandInApp.findText(root, "社区通知"));
        MagicIndicator tabs = root.findViewById(R.id.tabLayout);
        // The navigator's title container holds one child per tab, so one sub-channel means one
        // child.
        assertEquals("tabs", 1, ((CommonNavigator) tabs.getNavigator()).getTitleContainer().getChildCount());
    }

    @Test
    public void messageClassesTabCountsTheUnreadAndOpeningAClassReadsItAll() throws Exception {
        Fragment classes = openTab("5000", "50");
        assertTrue(String.valueOf(classes), classes instanceof MyImMsgFragment);
        // The parent of the class name's text is the row that holds both the unread count and the
        // clickable Const_reply area.
        View row = (View) StandInApp.findText(classes.requireView(), "评论回复").getParent();
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.tv_message_count)).getText().toString());
        row.findViewById(R.id.Const_reply).performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MsgNotificationListActivity.class.getName(), opened.getComponent().getClassName());
        // Building the notes screen is what opens the class. The await makes sure its notes have
        // loaded before the class list is read again.
        View notes = Robolectric.buildActivity(MsgNotificationListActivity.class, opened).setup().get().getWindow().getDecorView();
        StandInApp.await("the class's notes aren't listed", () -> StandInApp.findText(notes, "读者小张回复了你的评论") != null);

        // Opening another tab of category 50 loads the class list again. After the visit, this
        // class's count view must be hidden rather than show a number.
        View again = (View) StandInApp.findText(openTab("5001", "50").requireView(), "评论回复").getParent();
        assertEquals("the class's notes aren't all read", View.GONE, again.findViewById(R.id.tv_message_count).getVisibility());
    }
}
