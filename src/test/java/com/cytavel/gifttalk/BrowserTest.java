package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.model.event.SignInReminderEvent;
import com.cytavel.gifttalk.net.stat.ShareArticleStatRequest;
import com.cytavel.gifttalk.popup.DropdownMenuPopup;
import com.cytavel.gifttalk.share.*;
import com.cytavel.gifttalk.update.ApplicationUpdateInformation;
import com.cytavel.gifttalk.update.ApplicationUpdateRequest;
import com.cytavel.gifttalk.util.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Every default launch opens this URL; share checks expect it with a scene parameter added,
     * such as PAGE + "?scene=qq".
     */
    private static final String PAGE = "http://gifts.example/posts/p1";
    /**
     * Set by onEvent while this test is registered on the EventBus and read back in
     * handlesInAppLinks.
     */
    private SignInReminderEvent mEvent;

    @Before
    public void setUp() throws Exception {
        // Both Host calls run before every test; later tests read Host.backend().state() as the
        // backend's JSON data.
        Host.backend();
        Host.bindServices();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static BrowserActivity launch(Intent intent) {
        // setup() moves the activity through create, start and resume, so its views and web
        // clients exist when it returns.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static BrowserActivity launch() {
        return launch(BrowserActivity.createIntent(app(), PAGE));
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    private static String title(BaseActivity activity) {
        // Reads the title by position: index 1 is the TextView YaActionBar adds right after its
        // left area.
        return ((TextView) activity.getYaActionBar().getChildAt(1)).getText().toString();
    }

    private static void open(Activity activity, String url) {
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.web),
                "wuliaoribao:///" + url));
    }

    private static String lastUrl(Activity activity) {
        return web(activity).getLastLoadedUrl();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loadsThePageAndGoesBack() {
        BrowserActivity browser = launch();
        WebView view = browser.findViewById(R.id.web);
        // createIntent(app(), PAGE) must make PAGE the first URL loaded.
        assertEquals(PAGE, lastUrl(browser));
        assertEquals(Constant.USER_AGENT_STRING, view.getSettings().getUserAgentString());
        web(browser).getWebChromeClient().onReceivedTitle(view, "Post one");
        assertEquals("Post one", title(browser));
        // Two history entries let the first back click step back to PAGE; the second click, with
        // nothing earlier, is expected to finish the activity.
        web(browser).pushEntryToHistory(PAGE);
        web(browser).pushEntryToHistory("http://gifts.example/posts/p2");
        browser.findViewById(R.id.action_back).performClick();
        assertEquals(PAGE, view.getOriginalUrl());
        browser.findViewById(R.id.action_back).performClick();
        assertTrue(browser.isFinishing());

        // With the four-argument intent the given title "Scan" must stay even after the page
        // reports its own title, and the screen name switches to the scan one.
        BrowserActivity scan = launch(BrowserActivity.createIntent(app(), "http://gifts.example/qrcodes/1", "Scan", true));
        web(scan).getWebChromeClient().onReceivedTitle(view, "Other");
        assertEquals("Scan", title(scan));
        assertEquals("scan_qr_code_view", scan.getScreenName());
    }

    @Test
    public void syncsTheSessionCookie() throws Exception {
        Host.signIn();
        BrowserActivity browser = launch();
        // String.valueOf turns a still-null last URL into "null", so the condition can be checked
        // before anything has loaded.
        Host.await(() -> String.valueOf(lastUrl(browser)).contains("onAuthorizationStateChanged(null, null)"));
        assertTrue(CookieManager.getInstance().getCookie("http://gifts.example/").startsWith("session="));
    }

    /**
     * EventBus finds this handler by its onEvent name once the test registers the instance; it
     * only keeps the event.
     */
    public void onEvent(SignInReminderEvent event) {
        mEvent = event;
    }

    @Test
    public void handlesInAppLinks() {
        BrowserActivity browser = launch();
        // A command's reply is loaded as "javascript: <callback>(error, result);", and a plain
        // success gives null for both.
        open(browser, "share-url?target=QQ&title=Hi&url=http://gifts.example/x&callback=done");
        assertEquals("javascript: done(null, null);", lastUrl(browser));
        assertEquals("Hi", lastShared().getTitle());
        // An unknown target must reply with a MalformedRequestError, while no target at all opens
        // a chooser whose cancel replies with a UserCancellationError.
        open(browser, "share-url?target=Nowhere&callback=done");
        assertTrue(lastUrl(browser).contains("err.name = 'MalformedRequestError'"));
        open(browser, "share-url?callback=picked");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The parenthesis after picked is escaped so the regex matches it literally.
        Host.await(() -> lastUrl(browser).matches("javascript: picked\\(.*err.name = 'UserCancellationError'.*"));

        open(browser, "signin?callback=in");
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // Registered only around the notify link, so no other event can land in mEvent.
        EventBus.getDefault().register(this);
        open(browser, "notify?name=notifysignin");
        EventBus.getDefault().unregister(this);
        // Joining both values in one string checks that the notifysignin event is off with hour 9
        // in a single assert.
        assertEquals("false 9", mEvent.isOn() + " " + mEvent.getHour());
        // The url parameter arrives percent-encoded and has to be decoded before it becomes the
        // data of the started activity.
        open(browser, "page?type=url&url=http%3A%2F%2Fgifts.example%2Fposts%2Fp2");
        assertEquals("http://gifts.example/posts/p2", shadowOf(browser).getNextStartedActivity().getDataString());

        open(browser, "share-app");
        // Picking item 1 of the share-app chooser must share the app download URL tagged with
        // "?scene=qq".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(browser.getString(R.string.url_app_download) + "?scene=qq", lastShared().getUrl());
        // A command the activity does not know ends in the update prompt toast.
        open(browser, "unknown");
        assertEquals(browser.getString(R.string.alert_to_update), toast());
    }

    @Test
    public void rightItemSharesOrCallsThePage() {
        BrowserActivity browser = launch(BrowserActivity.createIntent(app(), PAGE, false));
        // The three-argument intent with false hides the share action; INVISIBLE, unlike GONE,
        // keeps its place in the layout.
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.action_open_in_external_apps).getVisibility());

        // The two extras give the more item a new label and make a click call a page function
        // instead.
        BrowserActivity custom = launch(BrowserActivity.createIntent(app(), PAGE)
                .putExtra(BrowserActivity.EXTRAS_RIGHT_ITEM_TITLE, "Rules")
                .putExtra(BrowserActivity.EXTRAS_RIGHT_ITEM_CALLBACK, "onRules"));
        TextView item = custom.findViewById(R.id.action_open_more);
        assertEquals("Rules", item.getText().toString());
        item.performClick();
        assertEquals("javascript: onRules(null, null);", lastUrl(custom));
    }

    @Test
    public void downloadsThroughTheDownloadManager() {
        BrowserActivity browser = launch();
        String file = "http://gifts.example/files/guide.pdf";
        CookieManager.getInstance().setCookie(file, "session=abc");
        // The arguments are URL, user agent, content disposition, MIME type and content length.
        browser.onDownloadStart(file, "Agent/1", "attachment; filename=guide.pdf", "application/pdf", 10L);
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued request must carry, in this order, the cookie stored for the file URL, the
        // user agent passed in, and the current page as referer.
        assertEquals("[Pair{cookie session=abc}, Pair{User-Agent Agent/1}, Pair{Referer " + PAGE + "}]",
                shadowOf(shadowOf(dm).getRequest(0L)).getRequestHeaders().toString());
        assertEquals(browser.getString(R.string.toast_download_started), toast());
    }

    private static Platform.ShareParams lastShared() {
        // Each SHARED entry pairs a platform name (the key) with the share parameters sent to it
        // (the value); the last one is the newest share.
        return Platform.SHARED.get(Platform.SHARED.size() - 1).getValue();
    }

    private static String share(Activity browser, NewSharingPlatforms platform) {
        browser.findViewById(R.id.action_open_in_external_apps).performClick();
        // The chooser rows follow the enum order, so the ordinal clicks the row of that platform.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform.ordinal());
        return Platform.SHARED.get(Platform.SHARED.size() - 1).getKey() + " " + lastShared().getUrl();
    }

    /** Picasso hands its image on after a delay, so the clock must move. */
    private static void awaitImage(BooleanSupplier condition) {
        Host.await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void sharesToEachPlatform() {
        BrowserActivity browser = launch();
        // Each platform gets the page URL tagged with its own scene value, for example
        // "?scene=wechat_session" for WeChat.
        assertEquals("QQ " + PAGE + "?scene=qq", share(browser, NewSharingPlatforms.QQ));
        assertEquals(browser.getString(R.string.toast_share_success), toast());
        assertEquals(Constants.PLATFORM_CONFIG_CLIENT_SHARE, ShareSDK.DEV_INFO.get("QQ"));
        assertEquals("Wechat " + PAGE + "?scene=wechat_session", share(browser, NewSharingPlatforms.WECHAT));
        // While this property is "false" the WeChat share must fail with the error toast; clearing
        // it at once keeps later shares in this test unaffected.
        System.setProperty("stub.wechat.installed", "false");
        share(browser, NewSharingPlatforms.WECHAT);
        System.clearProperty("stub.wechat.installed");
        assertEquals(browser.getString(R.string.error_share_failed), toast());

        share(browser, NewSharingPlatforms.CLIPBOARD);
        // The clipboard toast shows up only later, so the test waits for it before reading the
        // clip.
        Host.await(() -> browser.getString(R.string.toast_share_success_clipboard).equals(toast()));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(browser, NewSharingPlatforms.WEIBO);
        // With no Weibo token stored the first Weibo share ends in the cancel toast.
        awaitImage(() -> browser.getString(R.string.share_canceled).equals(toast()));
        // Storing a token under "weibo" lets the next share get through; counting SENT first makes
        // index sent the new message.
        GlobPre.getIns(browser).saveObjectToStorage("weibo", "weibo-token");
        int sent = WeiboShareSDK.SENT.size();
        share(browser, NewSharingPlatforms.WEIBO);
        awaitImage(() -> WeiboShareSDK.SENT.size() > sent);
        // The Weibo text is the page URL followed by the signature string formatted with the
        // "?scene=weibo" URL.
        assertEquals(PAGE + browser.getString(R.string.share_message_weibo_signature, PAGE + "?scene=weibo"),
                WeiboShareSDK.SENT.get(sent).multiMessage.textObject.text);
        // A platform name with no matching platform must throw before anything is sent.
        assertThrows(InvalidPlatformException.class,
                () -> new SimpleSharingPlatform("Nowhere").send(browser, new Platform.ShareParams(), null));
    }

    @Test
    public void postsALog() {
        // The newest entry of the backend's "logs" array must hold the posted content and class
        // name.
        HttpHelper.post(app(), "http://logs.gifts.example/1.1/classes/Log", "打开 opened", "BrowserActivity", "open");
        JsonObject state = Host.backend().state();
        // Reads of the shared backend state are done under its own lock, as every other read and
        // swap of it in these tests is.
        synchronized (state) {
            JsonArray logs = state.getAsJsonArray("logs");
            JsonObject log = logs.get(logs.size() - 1).getAsJsonObject();
            assertEquals("打开 opened BrowserActivity", log.get("content").getAsString() + " " + log.get("log_class").getAsString());
        }
    }

    @Test
    public void runsTheUpdateAndShareCountRequests() {
        BrowserActivity browser = launch();
        // A one-element array lets the anonymous listener hand its result out of the callback.
        ApplicationUpdateInformation[] update = new ApplicationUpdateInformation[1];
        browser.getJacksonSpiceManager().execute(new ApplicationUpdateRequest(),
                new NoopRequestListener<ApplicationUpdateInformation>() {
                    @Override public void onRequestSuccess(ApplicationUpdateInformation result) {
                        update[0] = result;
                    }
                });
        Host.await(() -> update[0] != null);
        // The version name the backend data is expected to report.
        assertEquals("1.3.5", update[0].getVersionName());

        browser.getJacksonSpiceManager().execute(new ShareArticleStatRequest("p2"), new NoopRequestListener<>());
        JsonObject state = Host.backend().state();
        Host.await(() -> {
            synchronized (state) {
                // String.valueOf turns a missing "shares" entry into "null", so the condition
                // stays false instead of throwing until the count arrives.
                return String.valueOf(state.get("shares")).contains("\"posts/p2\"");
            }
        });
    }

    @Test
    public void dropdownShowsUnderItsAnchorAndClosesOnOutsideTouch() {
        BrowserActivity browser = launch();
        // The popup content is inflated from the browser menu layout and shown anchored to the
        // back button.
        DropdownMenuPopup popup = DropdownMenuPopup.create(browser, R.layout.menu_browser);
        popup.show(browser.findViewById(R.id.action_back));
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.action_open_in_external_apps));
        // A touch at (-5, -5) lies outside the popup's content, which must close it.
        popup.getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, -5F, -5F, 0));
        assertFalse(popup.isShowing());
    }
}
