/*
 * Drives MainActivity under Robolectric against the local backend that Host starts. It checks the
 * bottom tabs, the channel pages of the home tab, the unread-message poll, session expiry, the
 * channel editor, back handling, the identity choice in MoreActivity, and the search and scanner
 * screens. Most tests call launch, which builds the activity and keeps the main looper running
 * until the pager has an adapter. They then click or read views and wait again with Host.await
 * wherever the app goes to the network. Channels, schedule times and the signed-in user live in
 * app storage through ChannelUtils and GlobPre, and tests read them back to confirm what the
 * screen shows.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.cytavel.gifttalk.bean.*;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.*;
import com.cytavel.gifttalk.view.*;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the home tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by each launch, so it always refers to the pager of the most recently launched
     * MainActivity.
     */
    private ViewPager mPager;

    @Before
    public void setUp() throws Exception {
        // Host.backend starts the backend only on its first call in the JVM; later tests reuse it
        // along with whatever state earlier tests left in it.
        Host.backend();
        // Binding the services lets the app's RoboSpice requests run inside the test.
        Host.bindServices();
        // Resets the identity to 0, 0 before every test so that a choice made by one test does not
        // leak into the next.
        GenderGenerationInfo.init(mApp, 0, 0);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, but the pager adapter is
        // only set later, hence the wait below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mPager = (ViewPager) activity.findViewById(R.id.pager);
        Host.await(() -> mPager.getAdapter() != null);
        return activity;
    }

    /**
     * Tests use index 0 for the home tab, 1 for the product tab and 3 for the profile tab.
     */
    private static View tab(MainActivity activity, int index) {
        return ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }

    private static String title(View tab) {
        // Assumes each tab view holds its icon ImageView at child 0 and its title TextView at
        // child 1.
        return ((TextView) ((ViewGroup) tab).getChildAt(1)).getText().toString();
    }

    private static int iconRes(View tab) {
        // Compares icons by the resource id Robolectric recorded when loading the drawable, not by
        // pixels.
        return shadowOf(((ImageView) ((ViewGroup) tab).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static String started(Activity activity) {
        // Each call consumes one started intent, so two calls in a row read two different starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs everything that falls due, which
        // fires delayed posts and repeating timers without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsFourTabsWithTitlesAndGenderIcon() throws Exception {
        // The online parameters file is written before launch; the assert below expects tab 0 to
        // take its title from this file rather than from resources.
        Files.write(new File(mApp.getFilesDir(), "online_params.properties").toPath(), "tab_one_title=Daily".getBytes());
        // Female identity, so the profile tab at index 3 should show the female icon.
        GenderGenerationInfo.init(mApp, GenderGenerationInfo.GENDER_FEMALE, 1);
        MainActivity activity = launch();
        assertEquals("Daily", title(tab(activity, 0)));
        assertEquals(activity.getString(R.string.tab_product), title(tab(activity, 1)));
        assertEquals(R.drawable.ic_tab_profile_female, iconRes(tab(activity, 3)));
    }

    @Test
    public void firstRunSortsAndSavesPresetChannelsThenLaterRunMergesServerChannels() throws Exception {
        MainActivity activity = launch();
        // With nothing stored, the first launch saves the preset channels; it should give four
        // pages, and the first stored channel should not be editable.
        assertEquals(4, mPager.getAdapter().getCount());
        assertFalse(ChannelUtils.getLocalChannelFromStream(mApp).getChannels().get(0).isEditable());
        assertEquals("For Her", title(((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)));

        // Simulates a later run. The stored list now puts Home (c4) before For Her (c2), and the
        // candidates are c3, c5 and gone.
        ChannelUtils.saveLocalChannelToStream(mApp, new Gson().fromJson("{channels:[{id:c1,name:Picks},"
                + "{id:c4,name:Home,editable:true},{id:c2,name:'For Her',editable:true}],candidates:["
                + "{id:c3,editable:true},{id:c5,editable:true},{id:gone,editable:true}]}", Channels.class));
        launch();
        // Home stays at page 1, so the stored order wins over the preset order.
        assertEquals("Home", mPager.getAdapter().getPageTitle(1));
        // The expected candidates show gone dropped and c6 added, which is the merge with the
        // server's channels; the expected entries carry only ids.
        assertEquals(Arrays.asList(new Gson().fromJson("[{id:c3},{id:c5},{id:c6}]", Channel[].class)),
                ChannelUtils.getLocalChannelFromStream(mApp).getCandidates());
    }

    @Test
    public void channelPageGroupsFeedByDayAndOpensPostsAndCollections() {
        // feed c1 falls on three UTC days: a1 t1, t2 a3, a5
        TimeZone zone = TimeZone.getDefault();
        // Fixing the default zone to UTC fixes the day boundaries, so the feed splits into exactly
        // three groups whatever the machine's zone is; the finally block restores the previous
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            MainActivity activity = launch();
            // The group header's time text comes from ScheduleUtil reading post_times, so that
            // value must be stored before the header is built.
            Host.await(() -> GlobPre.getIns(mApp).loadObjectFromStorage("post_times", String[].class) != null);
            // instantiateItem returns the fragment of page 0; the expandable list is the first
            // child of that fragment's root view.
            ExpandableListView list = (ExpandableListView) ((ViewGroup) ((Fragment) mPager.getAdapter()
                    .instantiateItem(mPager, 0)).getView()).getChildAt(0);
            ExpandableListAdapter feed = list.getExpandableListAdapter();
            // The feed loads asynchronously, so the group count is polled until it reaches three.
            Host.await(() -> feed.getGroupCount() == 3);
            View group = feed.getGroupView(0, true, null, list);
            assertEquals(ScheduleUtil.getNextUpdateTime(mApp, "post_times"),
                    ((TextView) group.findViewById(R.id.tv_time)).getText().toString());
            // feed c1: post a1, then collection t1 (flat positions 1 and 2, after the first group)
            assertTrue(feed.getChildView(0, 0, false, null, list) instanceof ArticleItemView_new);
            assertTrue(feed.getChildView(0, 1, false, null, list) instanceof TopicItemView_new);
            // The post must start BrowserActivity with the post URL as the intent data; both are
            // joined so that one assert checks the class and the URL together.
            list.performItemClick(null, 1, 0);
            Intent post = shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName() + "http://gifts.example/posts/a1",
                    post.getComponent().getClassName() + post.getDataString());
            // Flat position 2 is the collection t1, which opens NewTopicArticleActivity.
            list.performItemClick(null, 2, 0);
            assertEquals(NewTopicArticleActivity.class.getName(), started(activity));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void resumeStoresPostAndItemTimes() {
        launch();
        GlobPre pre = GlobPre.getIns(mApp);
        // Only item_times is awaited; the post_times check relies on that value being stored no
        // later.
        Host.await(() -> pre.loadObjectFromStorage("item_times", String[].class) != null);
        assertArrayEquals(new String[]{"08:00", "12:00", "20:00"}, pre.loadObjectFromStorage("post_times", String[].class));
        assertArrayEquals(new String[]{"10:00", "18:00"}, pre.loadObjectFromStorage("item_times", String[].class));
    }

    private static void notify(User user) {
        // The state is edited under its own lock, the same lock ProductTest.state takes, so the
        // edit does not interleave with other code holding it.
        JsonObject state = Host.backend().state();
        synchronized (state) {
            // System.nanoTime makes each id unique, so repeated calls add distinct notifications
            // for the same user.
            state.getAsJsonArray("notifications").add(new Gson().fromJson(
                    "{id:h" + System.nanoTime() + ",userId:" + user.getId() + "}", JsonObject.class));
        }
    }

    @Test
    public void unreadCountMarksProfileTabAndRepeatsEveryMinute() throws Exception {
        // Signing in first stores a user with a token, so the unread poll has a user to run for.
        User user = Host.signIn();
        notify(user);
        MainActivity activity = launch();
        Host.await(() -> activity.getUnreadMessageCount() > 0);
        // No captured log line may contain the user's token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(user.getToken())));
        // An unread count above zero should mark the profile tab as activated.
        assertTrue(tab(activity, 3).isActivated());
        int first = activity.getUnreadMessageCount();
        notify(user);
        // Moving the clock one minute forward triggers the next poll. That poll must pick up the
        // second notification, raising the count from first to exactly first + 1.
        idle(60000L);
        Host.await(() -> activity.getUnreadMessageCount() == first + 1);
    }

    @Test
    public void expiredSessionShowsToastAndClearsUser() {
        // A stored user whose token the backend rejects. After launch, the user should be removed
        // from storage and the session-expired toast shown.
        User user = new User();
        user.setToken("ended");
        GlobPre.getIns(mApp).saveObjectToStorage("USER_STORE_KEY", user);
        launch();
        Host.await(() -> GlobPre.getIns(mApp).loadObjectFromStorage("USER_STORE_KEY", User.class) == null);
        assertEquals(mApp.getString(R.string.error_session_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelEditorMovesEditableChannelAndRebuildsPagerOnFold() {
        MainActivity activity = launch();
        // The arrow opens the channel editor; the half-second idle runs the delayed work from the
        // click before visibility is checked.
        activity.findViewById(R.id.iv_arrow_index).performClick();
        idle(500L);
        View editor = activity.findViewById(R.id.channel_editor);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // Switches the editor into edit mode, where clicking a channel in the top grid moves it
        // out.
        activity.findViewById(R.id.action_edit_channels).performClick();
        GridView top = (GridView) activity.findViewById(R.id.channel_grid);
        top.performItemClick(null, 0, 0);  // the fixed channel stays
        // Moves the editable channel at position 1 out of the top grid, which leaves three of the
        // four channels.
        top.performItemClick(null, 1, 0);
        // While the editor is open, back folds it instead of finishing the activity; folding must
        // rebuild the pager to match the three stored channels.
        activity.onBackPressed();
        idle(500L);
        assertEquals(View.GONE, editor.getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(3, mPager.getAdapter().getCount());
        assertEquals(3, ChannelUtils.getLocalChannelFromStream(mApp).getChannels().size());
        assertPagesShowTheirChannels(mPager);
    }

    @Test
    public void backOnAnotherTabExitsOnSecondPress() {
        MainActivity activity = launch();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The first back press on a tab other than home only shows the exit hint; the second press
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_on_next_back_action), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Each page is titled with the stored channel at its place and loads that channel's feed. */
    private void assertPagesShowTheirChannels(ViewPager pager) {
        List<Channel> channels = ChannelUtils.getLocalChannelFromStream(mApp).getChannels();
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(channels.get(i).getName(), pager.getAdapter().getPageTitle(i));
            // Each page's fragment must carry its channel id in its arguments under channelId.
            assertEquals(channels.get(i).getId(), ((Fragment) pager.getAdapter().instantiateItem(pager, i))
                    .getArguments().getString("channelId"));
        }
    }

    @Test
    public void identityChosenInMoreRebuildsProfileTabAndHomeChannelPages() {
        // The controller is kept so that the main activity can be paused, stopped and restarted by
        // hand around MoreActivity, the way a real switch between screens goes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Runs once for female and once for male, checking the profile icon and the stored
        // channels after each choice.
        for (int gender : new int[]{GenderGenerationInfo.GENDER_FEMALE, GenderGenerationInfo.GENDER_MALE}) {
            tabs.setCurrentTab(3);
            // A condition that is already true simply drains the main looper once.
            Host.await(() -> true);
            activity.getYaActionBar().getRightArea().findViewById(R.id.action_open_more).performClick();
            main.pause();
            // MoreActivity is built from the intent the app started, so it gets the same extras
            // the app sent.
            ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            main.stop();
            more.get().findViewById(R.id.identity).performClick();
            // Picks the gender at position gender - 1 in the first dialog, treating the gender
            // constants as 1-based; the second dialog is clicked at the position given by the
            // college student constant.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender - 1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(GenderGenerationInfo.COLLEGE_STUDENT);
            // The channel each identity should add is c2 for female and c3 for male; the wait
            // holds until that channel is stored.
            Channel own = new Gson().fromJson(gender == GenderGenerationInfo.GENDER_FEMALE ? "{id:c2}" : "{id:c3}", Channel.class);
            Host.await(() -> ChannelUtils.getLocalChannelFromStream(mApp).getChannels().contains(own));
            more.get().onBackPressed();
            more.pause();
            // Main is restarted and resumed before MoreActivity is stopped and destroyed,
            // following the order Android uses when returning to the previous activity.
            main.restart().resume();
            more.stop().destroy();
            tabs.setCurrentTab(0);
            Host.await(() -> true);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertPagesShowTheirChannels(pager);
            assertEquals(gender == GenderGenerationInfo.GENDER_FEMALE ? R.drawable.ic_tab_profile_female
                    : R.drawable.ic_tab_profile, iconRes(tab(activity, 3)));
        }
    }

    @Test
    public void searchAndScannerOpenTheirScreens() {
        MainActivity activity = launch();
        activity.findViewById(R.id.action_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(activity));
        activity.findViewById(R.id.action_open_scanner).performClick();
        assertEquals(ZebraActivity.class.getName(), started(activity));

        // SearchActivity is built directly. Setting the query and sending the search IME action
        // should fill the grid from the backend, with Wool scarf first.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView query = (TextView) search.findViewById(R.id.query);
        GridView grid = (GridView) search.findViewById(R.id.grid);
        query.setText("scarf");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.await(() -> grid.getCount() > 0);
        assertEquals("Wool scarf", ((Items.Item) grid.getItemAtPosition(0)).getName());

        ZebraActivity zebra = Robolectric.buildActivity(ZebraActivity.class).setup().get();
        zebra.findViewById(R.id.help_qr_code).performClick();
        // Each help button starts an activity with a qr extra, true for QR and false for bar code.
        // Each lookup uses the opposite default, so a missing extra fails the assert.
        assertTrue(shadowOf(zebra).getNextStartedActivity().getBooleanExtra("qr", false));
        zebra.findViewById(R.id.help_bar_code).performClick();
        assertFalse(shadowOf(zebra).getNextStartedActivity().getBooleanExtra("qr", true));
    }
}
