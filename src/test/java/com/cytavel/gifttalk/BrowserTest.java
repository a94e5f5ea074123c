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

import com.cytavel.gifttalk.model.WebLocation;
import com.cytavel.gifttalk.model.event.SignInReminderEvent;
import com.cytavel.gifttalk.net.stat.ShareArticleStatRequest;
import com.cytavel.gifttalk.popup.DropdownMenuPopup;
import com.cytavel.gifttalk.share.Constants;
import com.cytavel.gifttalk.share.InvalidPlatformException;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.SimpleSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.update.ApplicationUpdateInformation;
import com.cytavel.gifttalk.update.ApplicationUpdateRequest;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.HttpHelper;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE = "http://gifts.example/posts/p1";
    private SignInReminderEvent mEvent;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.bindServices();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static BrowserActivity launch(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static BrowserActivity launch() {
        return launch(BrowserActivity.createIntent(app(), PAGE));
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    private static String title(BaseActivity activity) {
        return ((TextView) activity.getYaActionBar().getChildAt(1)).getText().toString();
    }

    private static void open(Activity activity, String url) {
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.web), url));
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
        assertEquals(PAGE, lastUrl(browser));
        assertEquals(Constant.USER_AGENT_STRING, view.getSettings().getUserAgentString());
        web(browser).getWebChromeClient().onReceivedTitle(view, "Post one");
        assertEquals("Post one", title(browser));
        assertNull(browser.getScreenName());
        web(browser).pushEntryToHistory(PAGE);
        web(browser).pushEntryToHistory("http://gifts.example/posts/p2");
        browser.findViewById(R.id.action_back).performClick();
        assertEquals(PAGE, view.getOriginalUrl());
        browser.findViewById(R.id.action_back).performClick();
        assertTrue(browser.isFinishing());

        BrowserActivity scan = launch(BrowserActivity.createIntent(app(), "http://gifts.example/qrcodes/1", "Scan", true));
        web(scan).getWebChromeClient().onReceivedTitle(view, "Other");
        assertEquals("Scan", title(scan));
        assertEquals("scan_qr_code_view", scan.getScreenName());
    }

    @Test
    public void syncsTheSessionCookie() throws Exception {
        Host.signIn();
        BrowserActivity browser = launch();
        Host.await(() -> String.valueOf(lastUrl(browser)).contains("onAuthorizationStateChanged(null, null)"));
        assertTrue(CookieManager.getInstance().getCookie("http://gifts.example/").startsWith("session="));
    }

    public void onEvent(SignInReminderEvent event) {
        mEvent = event;
    }

    @Test
    public void handlesInAppLinks() {
        BrowserActivity browser = launch();
        open(browser, "wuliaoribao:///share-url?target=QQ&title=Hi&url=http://gifts.example/x&callback=done");
        assertEquals("javascript: done(null, null);", lastUrl(browser));
        assertEquals("Hi", lastShared().getTitle());
        open(browser, "wuliaoribao:///share-url?target=Nowhere&callback=done");
        assertTrue(lastUrl(browser).contains("err.name = 'MalformedRequestError'"));
        open(browser, "wuliaoribao:///share-url?callback=picked");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertTrue(lastUrl(browser).startsWith("javascript: picked((function () { var err = new Error(); "
                + "err.name = 'UserCancellationError'"));

        open(browser, "wuliaoribao:///signin?callback=in");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().register(this);
        open(browser, "wuliaoribao:///notify?name=notifysignin");
        EventBus.getDefault().unregister(this);
        assertFalse(mEvent.isOn());
        assertEquals(9, mEvent.getHour());
        open(browser, "wuliaoribao:///page?type=url&url=http%3A%2F%2Fgifts.example%2Fposts%2Fp2");
        assertEquals("http://gifts.example/posts/p2", shadowOf(browser).getNextStartedActivity().getDataString());

        open(browser, "wuliaoribao:///share-app");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(app().getString(R.string.url_app_download) + "?scene=qq", lastShared().getUrl());
        open(browser, "wuliaoribao:///unknown");
        assertEquals(browser.getString(R.string.alert_to_update), toast());
    }

    @Test
    public void rightItemSharesOrCallsThePage() {
        BrowserActivity browser = launch(BrowserActivity.createIntent(app(), PAGE, false));
        View external = browser.findViewById(R.id.action_open_in_external_apps);
        assertEquals(View.INVISIBLE, external.getVisibility());
        external.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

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
        web(browser).pushEntryToHistory(PAGE);
        String file = "http://gifts.example/files/guide.pdf";
        CookieManager.getInstance().setCookie(file, "session=abc");
        browser.onDownloadStart(file, "Agent/1", "attachment; filename=guide.pdf", "application/pdf", 10L);
        DownloadManager dm = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("[Pair{cookie session=abc}, Pair{User-Agent Agent/1}, Pair{Referer " + PAGE + "}]",
                shadowOf(shadowOf(dm).getRequest(0L)).getRequestHeaders().toString());
        assertEquals(browser.getString(R.string.toast_download_started), toast());
    }

    private static Platform.ShareParams lastShared() {
        return Platform.SHARED.get(Platform.SHARED.size() - 1).getValue();
    }

    private static String share(Activity activity, NewSharingPlatforms platform) {
        WebLocation page = new WebLocation();
        page.setTitle("Guide");
        page.setUrl(PAGE);
        page.setImageUri("http://img.gifts.example/app_icon.png");
        NewSharingAgent agent = NewSharingAgent.create();
        agent.on(page).to(agent.new ShareAdapter(platform) {
            @Override public void onShareComplete(String platformId) {}
            @Override public void onShareFailure(String platformId, Throwable throwable) {}
        }).share(activity);
        return Platform.SHARED.get(Platform.SHARED.size() - 1).getKey() + " " + lastShared().getUrl();
    }

    @Test
    public void sharesToEachPlatform() {
        BrowserActivity browser = launch();
        assertEquals("QQ " + PAGE + "?scene=qq", share(browser, NewSharingPlatforms.QQ));
        assertEquals(browser.getString(R.string.toast_share_success), toast());
        assertEquals("QZone " + PAGE + "?scene=qzone", share(browser, NewSharingPlatforms.QZONE));
        assertEquals(Constants.PLATFORM_CONFIG_CLIENT_SHARE, ShareSDK.DEV_INFO.get("QZone"));
        assertEquals("Wechat " + PAGE + "?scene=wechat_session", share(browser, NewSharingPlatforms.WECHAT));
        assertEquals("WechatMoments " + PAGE + "?scene=wechat_timeline",
                share(browser, NewSharingPlatforms.WECHAT_TIMELINE));
        System.setProperty("stub.wechat.installed", "false");
        share(browser, NewSharingPlatforms.WECHAT);
        System.clearProperty("stub.wechat.installed");
        assertEquals(browser.getString(R.string.error_share_failed), toast());

        share(browser, NewSharingPlatforms.CLIPBOARD);
        Host.await(() -> browser.getString(R.string.toast_share_success_clipboard).equals(toast()));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(browser, NewSharingPlatforms.WEIBO);
        Host.await(() -> browser.getString(R.string.share_canceled).equals(toast()));
        GlobPre.getIns(browser).saveObjectToStorage("weibo", "weibo-token");
        share(browser, NewSharingPlatforms.WEIBO);
        Host.await(() -> !WeiboShareSDK.SENT.isEmpty());
        assertEquals("Guide" + browser.getString(R.string.share_message_weibo_signature, PAGE + "?scene=weibo"),
                WeiboShareSDK.SENT.get(0).multiMessage.textObject.text);
        assertThrows(InvalidPlatformException.class,
                () -> new SimpleSharingPlatform("Nowhere").send(browser, new Platform.ShareParams(), null));
    }

    @Test
    public void postsALog() {
        HttpHelper.post(app(), "http://logs.gifts.example/1.1/classes/Log", "opened", "BrowserActivity", "open");
        JsonObject state = Host.backend().state();
        synchronized (state) {
            JsonObject log = state.getAsJsonArray("logs").get(0).getAsJsonObject();
            assertEquals("opened", log.get("content").getAsString());
            assertEquals("BrowserActivity", log.get("log_class").getAsString());
            assertEquals("1.3.4", log.get("app_version").getAsString());
        }
    }

    @Test
    public void runsTheUpdateAndShareCountRequests() {
        BrowserActivity browser = launch();
        AtomicReference<ApplicationUpdateInformation> update = new AtomicReference<>();
        browser.getJacksonSpiceManager().execute(new ApplicationUpdateRequest(),
                new NoopRequestListener<ApplicationUpdateInformation>() {
                    @Override public void onRequestSuccess(ApplicationUpdateInformation result) {
                        update.set(result);
                    }
                    @Override public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException e) {
                        e.printStackTrace();
                    }
                });
        Host.await(() -> update.get() != null);
        assertEquals("1.3.5", update.get().getVersionName());

        browser.getJacksonSpiceManager().execute(new ShareArticleStatRequest("p2"), new NoopRequestListener<>());
        JsonObject state = Host.backend().state();
        Host.await(() -> {
            synchronized (state) {
                return state.has("shares") && state.getAsJsonObject("shares").has("posts/p2");
            }
        });
    }

    @Test
    public void dropdownShowsUnderItsAnchorAndClosesOnOutsideTouch() {
        BrowserActivity browser = launch();
        DropdownMenuPopup popup = DropdownMenuPopup.create(browser, R.layout.menu_browser);
        popup.show(browser.findViewById(R.id.action_back));
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.action_open_in_external_apps) != null);
        popup.getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, -5F, -5F, 0));
        assertFalse(popup.isShowing());
    }
}
