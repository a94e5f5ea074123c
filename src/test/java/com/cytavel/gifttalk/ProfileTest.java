/*
 * Robolectric tests that drive the sign-in screen, the profile tab of the main screen and the
 * settings screen, then check what landed in GlobPre, the hits kept by Tracker, toasts, dialogs
 * and the next started activity. Sign-in accounts come from JVM system properties named
 * stub.<platform>.*, which account sets and clearAccounts removes after every test, so no account
 * leaks into the next test. launch calls Host before building an activity, click follows each
 * click with Host.await, and main opens tab index 3 and waits until the ProfileFragment has a
 * view.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.cytavel.gifttalk.fragment.FavouriteArticleListFragment;
import com.cytavel.gifttalk.fragment.ProductCollectionListFragment;
import com.cytavel.gifttalk.fragment.ProfileFragment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.util.GlobPre;
import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab and sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @After
    public void clearAccounts() {
        // stringPropertyNames returns a set that is not backed by the properties, so clearing them
        // inside the stream does not disturb the iteration; this also clears
        // stub.wechat.installed.
        System.getProperties().stringPropertyNames().stream().filter(p -> p.startsWith("stub.")).forEach(System::clearProperty);
    }

    /**
     * The application's GlobPre instance; tests read the platform token saved under the platform
     * name, such as "weibo", and the user saved under USER_STORE_KEY.
     */
    private static GlobPre storage() {
        return GlobPre.getIns(RuntimeEnvironment.getApplication());
    }

    /**
     * Host.backend() and Host.bindServices() are called before the build, so they run ahead of the
     * create, start and resume that setup() drives. The intent may be null, as several tests pass.
     */
    private static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) throws Exception {
        Host.backend();
        Host.bindServices();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * After the click, Host.await gets a condition that is already true, so whatever await does
     * before it checks runs once after every click.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.await(() -> true);
    }

    /**
     * The token is derived from the uid, so account("weibo", "20001", ...) gives
     * weibo-token-20001, which the Weibo test expects in storage. The Platform class reads
     * stub.qq.* for QQ and stub.wechat.* for WeChat.
     */
    private static void account(String platform, String uid, String nickname) {
        System.setProperty("stub." + platform + ".uid", uid);
        System.setProperty("stub." + platform + ".token", platform + "-token-" + uid);
        System.setProperty("stub." + platform + ".nickname", nickname);
    }

    @Test
    public void weiboSignInStoresTheUserAndRoutesTheJumpUri() throws Exception {
        account("weibo", "20001", "Weibo Wang");
        LoginActivity activity = launch(LoginActivity.class, new Intent()
                .putExtra(LoginActivity.JUMP_URI, Uri.parse("wuliaoribao:///page?type=item&id=p1"))).get();
        click(activity, R.id.signin_weibo);
        // The assertions below run only once the activity is finishing, which is after sign-in has
        // stored its data.
        Host.await(activity::isFinishing);

        assertEquals("weibo-token-20001", storage().loadObjectFromStorage("weibo", String.class));
        User user = storage().loadObjectFromStorage("USER_STORE_KEY", User.class);
        assertEquals("Weibo Wang", user.getNickname(activity.getResources()));
        // The Tracker keeps every sent hit as a map, and &ea is the event action key set by
        // EventBuilder.setAction.
        assertTrue(Tracker.HITS.stream().anyMatch(hit -> "user_sign_in_weibo".equals(hit.get("&ea"))));
        // The jump URI has type=item, and the test expects it to lead to ProductActivity.
        assertEquals(ProductActivity.class.getName(), next(activity));
    }

    @Test
    public void weiboCancelOrInvalidSessionStoresNothing() throws Exception {
        // No stub.weibo properties are set here because clearAccounts ran after the last test, so
        // the first click is expected to end in the cancel toast.
        LoginActivity activity = launch(LoginActivity.class, null).get();
        click(activity, R.id.signin_weibo);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        // Only a uid is set, with no token or nickname; the test expects the failure toast and
        // nothing stored under either key.
        System.setProperty("stub.weibo.uid", "20002");
        click(activity, R.id.signin_weibo);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(storage().loadObjectFromStorage("weibo", String.class));
        assertNull(storage().loadObjectFromStorage("USER_STORE_KEY", User.class));
    }

    @Test
    public void qqAndWechatSignInThroughShareSdk() throws Exception {
        account("qq", "30001", "Qq Li");
        LoginActivity activity = launch(LoginActivity.class, null).get();
        click(activity, R.id.signin_qq);
        Host.await(activity::isFinishing);
        assertEquals("Qq Li", storage().loadObjectFromStorage("USER_STORE_KEY", User.class).getNickname(activity.getResources()));
        // The stored user is cleared so the WeChat steps start signed out and the final assertNull
        // reflects only what they did.
        storage().saveObjectToStorage("USER_STORE_KEY", null);

        // With this property false, the WeChat Platform calls onError with
        // WechatClientNotExistException instead of signing in.
        System.setProperty("stub.wechat.installed", "false");
        activity = launch(LoginActivity.class, null).get();
        click(activity, R.id.signin_wechat);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        // cancelling the progress dialog stops the authentication under way
        System.clearProperty("stub.wechat.installed");
        account("wechat", "40001", "Wx Zhao");
        click(activity, R.id.signin_weibo);
        // The Weibo click leaves a progress dialog showing; WeChat is clicked while it shows, and
        // then that dialog is cancelled through its own cancel listener. The test expects the
        // cancel toast and no stored user even though a WeChat account is set.
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.signin_wechat).performClick();
        shadowOf(dialog).getOnCancelListener().onCancel(dialog);
        Host.await(() -> true);
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(storage().loadObjectFromStorage("USER_STORE_KEY", User.class));
    }

    private static ActivityController<MainActivity> main() throws Exception {
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        MainActivity activity = controller.get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // profile is checked for null before getView because the fragment is not found by its tag
        // until the tab has added it.
        Host.await(() -> profile(activity) != null && profile(activity).getView() != null);
        return controller;
    }

    private static ProfileFragment profile(MainActivity activity) {
        return (ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
    }

    private static String nickname(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.nickname)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns from the queue, so each call takes the next start
     * and calls must follow the order in which activities were started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileTabShowsTheUserAndOpensItsEntries() throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity activity = controller.get();
        assertEquals("Not signed in", nickname(activity));
        click(activity, R.id.notification);
        assertEquals(LoginActivity.class.getName(), next(activity));
        TextView more = (TextView) activity.getYaActionBar().getRightArea().findViewById(R.id.action_open_more);
        // The more action in the action bar's right area is expected to use the white colour
        // resource.
        assertEquals(activity.getResources().getColor(R.color.white), more.getCurrentTextColor());
        more.performClick();
        assertEquals(MoreActivity.class.getName(), next(activity));

        // Host.signIn stores a user, and the test then cycles pause and resume before it expects
        // the nickname Tester.
        Host.signIn();
        controller.pause().resume();
        assertEquals("Tester", nickname(activity));
        click(activity, R.id.notification);
        assertEquals(NotificationActivity.class.getName(), next(activity));
    }

    @Test
    public void accountDialogOpensProfileCreditsAndSignsOut() throws Exception {
        User user = Host.signIn();
        storage().saveObjectToStorage("weibo", "weibo-token");
        ActivityController<MainActivity> controller = main();
        MainActivity activity = controller.get();
        click(activity, R.id.profile);
        // The account dialog items are, in order, the user page (0), credits in BrowserActivity
        // (1) and sign out (2).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(UserActivity.class.getName(), next(activity));
        click(activity, R.id.profile);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent credits = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), credits.getComponent().getClassName());
        assertTrue(credits.getDataString().startsWith("http://www.app-site.example/credit/gifts"));
        assertEquals("记录", credits.getStringExtra(BrowserActivity.EXTRAS_RIGHT_ITEM_TITLE));

        click(activity, R.id.profile);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Sign out is expected to remove the stored user, the saved Weibo token, and the user's
        // token from the "tokens" object of the backend state.
        Host.await(() -> storage().loadObjectFromStorage("USER_STORE_KEY", User.class) == null);
        assertEquals("Not signed in", nickname(activity));
        assertNull(storage().loadObjectFromStorage("weibo", String.class));
        // The state object's lock is held while its tokens are read.
        synchronized (Host.backend().state()) {
            assertFalse(Host.backend().state().getAsJsonObject("tokens").has(user.getToken()));
        }

        // signed out here too when the server refuses
        user.setToken("expired");
        // The stored user now carries the token "expired", and pause and resume load it before
        // sign out is tried again.
        storage().saveObjectToStorage("USER_STORE_KEY", user);
        controller.pause().resume();
        click(activity, R.id.profile);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.await(() -> "Not signed in".equals(nickname(activity)));
        assertNull(storage().loadObjectFromStorage("USER_STORE_KEY", User.class));
    }

    @Test
    public void favouritesListTheUsersCollectionsAndPosts() throws Exception {
        User user = new User();
        // The user has only a token from a direct backend sign-in, and the test expects that
        // account's data: one collection named My favourites and two posts.
        user.setToken(Host.backend().signIn("weibo", "10001", "Lin"));
        storage().saveObjectToStorage("USER_STORE_KEY", user);
        ProfileFragment profile = profile(main().get());
        // The wait is for index 1, the posts list, and index 0 is then taken to be the collections
        // list.
        Host.await(() -> profile.getPagerAdapter().getFragmentAt(1) != null);
        ProductCollectionListFragment collections = (ProductCollectionListFragment) profile.getPagerAdapter().getFragmentAt(0);
        FavouriteArticleListFragment posts = (FavouriteArticleListFragment) profile.getPagerAdapter().getFragmentAt(1);
        Host.await(() -> posts.getPaginationAdapter().getCount() == 2 && collections.getPaginationAdapter().getCount() == 1);
        assertEquals("My favourites", collections.getPaginationAdapter().getItem(0).getName());
        assertEquals("Ten gifts under 50", posts.getPaginationAdapter().getItem(0).getTitle());
    }

    @Test
    public void myOrdersOpensTheTradeOrderPage() throws Exception {
        click(main().get(), R.id.my_order);
        // Each trade page the AlibabaSDK service opens is added to OPENED, so the last entry is
        // the page this click opened.
        assertTrue(AlibabaSDK.OPENED.get(AlibabaSDK.OPENED.size() - 1).contains("olist.htm"));
    }

    @Test
    public void moreStoresIdentityAndShowsTheUpdate() throws Exception {
        GenderGenerationInfo.init(RuntimeEnvironment.getApplication(), 0, 0);  // unset, as on a fresh install
        MoreActivity activity = launch(MoreActivity.class, null).get();
        TextView identity = (TextView) activity.findViewById(R.id.identity);
        assertEquals(activity.getString(R.string.text_identity_unset), identity.getText().toString());
        click(activity, R.id.identity);
        // Item 1 of the first dialog and then COLLEGE_STUDENT in the second are expected to give a
        // female identity of that generation, the matching label and an identity_changed
        // broadcast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(GenderGenerationInfo.COLLEGE_STUDENT);
        GenderGenerationInfo info = GenderGenerationInfo.getInstance(activity);
        assertTrue(info.bFemale());
        assertEquals(GenderGenerationInfo.COLLEGE_STUDENT, info.getGeneration());
        assertEquals("Female, 大学生", identity.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cytavel.gifttalk.intent.identity_changed".equals(i.getAction())));

        click(activity, R.id.check_update);
        // The update dialog's title is waited for because the check answers after the click
        // returns.
        Host.await(() -> "Version 1.3.5".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Faster product pages.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
