/*
 * Hosts a WebView that loads the page given as the launching intent's data URI and acts as a
 * bridge between that page and native features. Navigations to the custom scheme are caught by
 * interopWithUri, which can start a share, a sign-in, a reminder event or a native screen. Results
 * go back to the page by loading javascript: URLs that call a page function, error first, then
 * result. The names of those functions wait in fields until a cookie request or share finishes,
 * and each is cleared after its one reply. Other links are handed to external apps, downloads go
 * to the system DownloadManager, and the action bar offers back plus either a custom item or a
 * share button.
 */
package com.cytavel.gifttalk;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.WebLocation;
import com.cytavel.gifttalk.model.event.SignInReminderEvent;
import com.cytavel.gifttalk.net.misc.CookieRequest;
import com.cytavel.gifttalk.share.SimpleSharingPlatform;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.ExternalComponent;
import com.cytavel.gifttalk.util.Router;
import com.cytavel.gifttalk.view.ObservableWebView;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.tietie.foundation.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * Serves as the click listener for its own action-bar items and as the WebView's download
 * listener, so onClick and onDownloadStart both run on this instance.
 */
public final class BrowserActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    public static final String TAG = BrowserActivity.class.getSimpleName();
    /**
     * Boolean extra that decides whether the open-in-external-apps button is visible; the
     * createIntent overloads that take an exportable flag set it.
     */
    public static final String EXTRAS_EXPORTABLE = "com.cytavel.gifttalk.extras.Exportable";
    public static final String EXTRAS_TITLE = "com.cytavel.gifttalk.extras.Title";
    public static final String EXTRAS_RIGHT_ITEM_TITLE = "com.cytavel.gifttalk.extras.RightItemTitle";
    /**
     * Holds the name of a page JavaScript function to call when the custom right item is tapped;
     * none of the createIntent overloads here set this extra or the right item title, so callers
     * put them on the intent themselves.
     */
    public static final String EXTRAS_RIGHT_ITEM_CALLBACK = "com.cytavel.gifttalk.extras.RightItemCallback";
    private boolean mExportable = true;
    private String mTitle;
    /**
     * One agent is used by all three share paths: page sharing, app sharing and parameterised
     * sharing from a custom-scheme URL.
     */
    private NewSharingAgent mSharingAgent = NewSharingAgent.create();

    /**
     * Name of the page function waiting for the result of a /signin request; it is set to null
     * after one reply, so each request is answered at most once.
     */
    private String mCookieSyncCallback = null;
    private String mRightItemTitle = null;
    private String mRightItemCallback = null;

    /**
     * The data URI becomes the page loaded in onCreate; the other overloads build on this one and
     * only add extras.
     */
    public static Intent createIntent(Context context, Uri uri) {
        final Intent it = new Intent(context, BrowserActivity.class);
        it.setData(uri);
        return it;
    }

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, Uri.parse(url));
    }

    public static Intent createIntent(Context context, String url, boolean exportable) {
        final Intent it = createIntent(context, url);
        it.putExtra(EXTRAS_EXPORTABLE, exportable);
        return it;
    }

    public static Intent createIntent(Context context, String url, String title, boolean exportable) {
        final Intent it = createIntent(context, url, exportable);
        it.putExtra(EXTRAS_TITLE, title);
        return it;
    }

    //~ WebView initialize ---------------------------------------------------------------------------------------------

    private String mAnalyticName;
    private ObservableWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        // The sync manager must exist before onStart calls CookieSyncManager.getInstance(), and
        // onCreate always runs before onStart.
        CookieSyncManager.createInstance(getApplicationContext());

        final Intent intent = getIntent();
        final Bundle args = intent.getExtras();
        if (args != null) {
            // If the intent has some extras but not this one, getBoolean returns false and the
            // button is hidden; with no extras at all the field keeps its default of true.
            mExportable = args.getBoolean(EXTRAS_EXPORTABLE);
            mTitle = args.getString(EXTRAS_TITLE);
            mRightItemTitle = args.getString(EXTRAS_RIGHT_ITEM_TITLE);
            mRightItemCallback = args.getString(EXTRAS_RIGHT_ITEM_CALLBACK);
        }

        mWebView = (ObservableWebView) findViewById(R.id.web);
        // The inner WebViewClient and WebChromeClient classes below, not the framework base
        // classes, are installed here; they route navigations and keep the action-bar title in
        // step with the page.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setDownloadListener(this);

        final Uri uri = intent.getData();
        // Sets the screen name that getScreenName reports, based on the first path segment of the
        // start URI.
        setAnalyticName(uri);
        final WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(Constant.USER_AGENT_STRING);
        // JavaScript must stay enabled, because every reply to the page is delivered by loading a
        // javascript: URL that calls one of its functions.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        mWebView.loadUrl(uri.toString());

        // A title passed in the intent is fixed; when it is null, the page title set in
        // onPageFinished and onReceivedTitle is used instead.
        if (mTitle != null) {
            getYaActionBar().setTitle(mTitle);
        }
        invalidateYaActionBar();
    }

    /**
     * Example: "/qrcodes/42" splits into ["qrcodes", "42"], giving "scan_qr_code_view". A path
     * with no segments or any other first segment leaves mAnalyticName null.
     */
    private void setAnalyticName(Uri uri) {
        final List<String> params = uri.getPathSegments();
        if (params != null && params.size() > 0) {
            if ("qrcodes".equals(params.get(0))) {
                mAnalyticName = "scan_qr_code_view";
            } else if ("secret_barcodes".equals(params.get(0))) {
                mAnalyticName = "scan_bar_code_view";
            }
        }
    }

    private class WebViewClient extends android.webkit.WebViewClient {

        /**
         * Returning true stops the WebView from loading the URL itself. Custom-scheme URLs are
         * handled first, then links are resolved to an intent: a link that resolves back to this
         * activity loads in place, another target is started, and a link with no handler is
         * blocked with a toast.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final boolean deferred;
            // interopWithUri returns true for every URL with the custom scheme, so such URLs never
            // reach the external-app lookup below.
            if (interopWithUri(url)) return true;

            final Intent launch = ExternalComponent.createIntentWithAnyUri(BrowserActivity.this,
                    Uri.parse(url));
            if (launch != null) {
                final ComponentName launchComponent = launch.getComponent();
                // Comparing class names keeps a link that ExternalComponent maps to
                // BrowserActivity inside this WebView, instead of stacking a second browser on
                // top.
                if (launchComponent != null
                        && BrowserActivity.class.getName().equals(launchComponent.getClassName())) {
                    // let the web view load pages meant for this browser itself
                    deferred = false;
                } else {
                    startActivity(launch);
                    deferred = true;
                }
            } else {
                Toast.makeText(BrowserActivity.this, R.string.error_cannot_handle_url,
                        Toast.LENGTH_SHORT).show();
                deferred = true;
            }
            return deferred;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is set both here and in onReceivedTitle, so it updates even when only one
            // of the two callbacks fires for a page.
            if (mTitle == null) {
                getYaActionBar().setTitle(view.getTitle());
            }
        }
    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitle == null) {
                getYaActionBar().setTitle(title);
            }
        }

        @Override
        public boolean onConsoleMessage(@NonNull ConsoleMessage msg) {
            super.onConsoleMessage(msg);
            if (msg.message() != null) {
                switch (msg.messageLevel()) {
                    case TIP:
                        Log.v(TAG, msg.message());
                        break;
                    case LOG:
                        Log.i(TAG, msg.message());
                        break;
                    case DEBUG:
                        Log.d(TAG, msg.message());
                        break;
                    case WARNING:
                        Log.w(TAG, msg.message());
                        break;
                    case ERROR:
                        Log.e(TAG, msg.message());
                        break;
                }
            }

            return true;
        }
    }

    //~ ActionBar items ------------------------------------------------------------------------------------------------

    @Override
    public void onPopulateRightAreaItems(LinearLayout container) {
        // A right item title from the intent swaps in the menu_profile layout and reuses its
        // action_open_more button with that text. Otherwise menu_browser provides the
        // external-apps button, shown only when mExportable is true.
        super.onPopulateRightAreaItems(container);

        if (mRightItemTitle != null) {
            getLayoutInflater().inflate(R.layout.menu_profile, container);
            final TextView button = (TextView) container.findViewById(R.id.action_open_more);
            button.setText(mRightItemTitle);
            button.setOnClickListener(this);
        } else {
            getLayoutInflater().inflate(R.layout.menu_browser, container);
            final View externalAppView = container.findViewById(R.id.action_open_in_external_apps);
            externalAppView.setOnClickListener(this);

            if (mExportable) {
                externalAppView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the action-bar layout
                // does not shift.
                externalAppView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity comes to the front, it asks for the login cookie again;
        // mCookieSyncListener copies the result into the WebView's cookie store.
        getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Handles the cookie request results started both by onStart and by a /signin request. Either
     * way a success notifies the page.
     */
    private RequestListener<String> mCookieSyncListener = new RequestListener<String>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is reported only if a page is waiting through /signin; the failure of a
            // plain onStart request is not passed on.
            if (mCookieSyncCallback != null) {
                invokeErrorCallback(mCookieSyncCallback, "UnknownError", "Unknown error occurred during request execution.");
                mCookieSyncCallback = null;
            }
        }

        @Override
        public void onRequestSuccess(String response) {
            // A null response does nothing, so a pending /signin callback stays set until a later
            // request succeeds or fails.
            if (response != null) {
                final CookieManager manager = CookieManager.getInstance();
                // The cookie is stored under the value the helper finds for its domain property;
                // without one it is logged and not stored, but the page is still notified below.
                String url = Strings.findCookieProperty(response, "domain");
                if (url != null) {
                    manager.setCookie(url, response);
                } else {
                    CommonLog.e(TAG, "cookie url == null ");
                }
                // Forces the in-memory cookies out to storage now, so the next page load and
                // downloads see them.
                CookieSyncManager.getInstance().sync();
                if (mCookieSyncCallback != null) {
                    invokeSuccessCallback(mCookieSyncCallback, null);
                    mCookieSyncCallback = null;
                }
                // Every non-null cookie result calls the page's onAuthorizationStateChanged
                // function with (null, null), whether or not a /signin request is waiting.
                invokeSuccessCallback("onAuthorizationStateChanged", null);
            }
        }
    };

    @Override
    public void onPopulateLeftAreaItems(LinearLayout container) {
        super.onPopulateLeftAreaItems(container);
        getLayoutInflater().inflate(R.layout.menu_back, container)
                .findViewById(R.id.action_back)
                .setOnClickListener(this);
    }

    //~ Action trigger -------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // The back item walks the WebView history and only closes the activity when there is none
        // left, the same as the hardware back key.
        switch (view.getId()) {
            case R.id.action_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.action_open_in_external_apps:
                shareToFriends();
                break;
            case R.id.action_open_more:
                // Without a callback extra, the custom right item falls back to sharing the
                // current page.
                if (mRightItemCallback != null) {
                    invokeSuccessCallback(mRightItemCallback, null);
                } else {
                    shareToFriends();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers a platform picker and shares the current page's title and URL, with the app icon as
     * image. The result goes to mSharingEventCallbackName only when a /share-url request without a
     * target set it; a share from the action-bar button finds it null and reports nothing.
     */
    private void shareToFriends() {
        NewSharingPlatformPicker picker = NewSharingPlatformPicker.create(this,
                new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {

                    @Override
                    public boolean beforePlatformSelected() {
                        return false;
                    }

                    @Override
                    public void onPlatformSelected(NewSharingPlatform platform) {
                        final WebLocation target = new WebLocation();
                        target.setTitle(mWebView.getTitle());
                        target.setUrl(mWebView.getUrl());
                        target.setImageUri(getString(R.string.url_app_icon));

                        mSharingAgent.on(target).to(mSharingAgent.new ShareAdapter(platform) {
                            @Override public void onShareComplete(String platform) {
                                if (mSharingEventCallbackName != null) {
                                    invokeSuccessCallback(mSharingEventCallbackName, null);
                                    mSharingEventCallbackName = null;
                                }
                            }
                            @Override public void onShareFailure(String platform, Throwable error) {
                                if (mSharingEventCallbackName != null) {
                                    invokeErrorCallback(mSharingEventCallbackName, "UnknownError",
                                            "Unknown error occurred during request execution.");
                                    mSharingEventCallbackName = null;
                                }
                            }
                        }).share(BrowserActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        if (mSharingEventCallbackName != null) {
                            // Closing the picker is reported to a waiting page as a
                            // UserCancellationError.
                            invokeErrorCallback(mSharingEventCallbackName, "UserCancellationError", "Request cancelled.");
                            mSharingEventCallbackName = null;
                        }
                    }

                });
        picker.show();
    }

    /**
     * Shares App.INSTANCE through the chosen platform. Completion, failure and cancel are all
     * ignored, so a /share-app request gets no reply.
     */
    private void shareApp() {
        NewSharingPlatformPicker picker = NewSharingPlatformPicker.create(this,
                new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {

                    @Override
                    public boolean beforePlatformSelected() {
                        return false;
                    }

                    @Override
                    public void onPlatformSelected(NewSharingPlatform platform) {
                        mSharingAgent.on(App.INSTANCE).to(mSharingAgent.new ShareAdapter(platform) {
                            @Override
                            public void onShareComplete(String platform) {}
                            @Override
                            public void onShareFailure(String platform, Throwable error) {}
                        }).share(BrowserActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        picker.show();
    }

    //~ Misc -----------------------------------------------------------------------------------------------------------

    private boolean interopWithUri(String url) {
        boolean consumed = false;

        // Spaces are removed from the whole string before parsing, including spaces inside query
        // values; for example "a b" becomes "ab".
        url = url.replace(" " , "");
        final Uri uri = Uri.parse(url);
        if ("wuliaoribao".equals(uri.getScheme())) {
            consumed = true;
            if ("/share-url".equals(uri.getPath())) {
                // The callback name is stored before the share starts, because the share adapters
                // and shareToFriends read it from this field, not from the URI.
                mSharingEventCallbackName = uri.getQueryParameter("callback");
                final String target = uri.getQueryParameter("target");

                if (target != null) {
                    try {
                        final Platform.ShareParams params = new Platform.ShareParams();
                        // Every query parameter, including callback and target themselves, is
                        // copied into the share parameters under its own name.
                        for (String key : uri.getQueryParameterNames()) {
                            params.set(key, uri.getQueryParameter(key));
                        }

                        mSharingAgent.on(params).to(mSharingAgent.new ShareAdapter(new SimpleSharingPlatform(target)) {
                            @Override
                            public void onShareComplete(String platform) {
                                if (mSharingEventCallbackName != null) {
                                    invokeSuccessCallback(mSharingEventCallbackName, null);
                                    mSharingEventCallbackName = null;
                                }
                            }

                            @Override
                            public void onShareFailure(String platform, Throwable error) {
                                if (mSharingEventCallbackName != null) {
                                    // Cancellation is recognised either from the exception type or
                                    // from its cause, and is reported with a different error name
                                    // than other failures.
                                    if (error instanceof RequestCancelledException
                                            || error.getCause() instanceof CancelledByUserException) {
                                        invokeErrorCallback(mSharingEventCallbackName,
                                                "UserCancellationError", "Request cancelled.");
                                    } else {
                                        invokeErrorCallback(mSharingEventCallbackName, "UnknownError",
                                                "Unknown error occurred during request execution.");
                                    }
                                    mSharingEventCallbackName = null;
                                }
                            }
                        }).share(this);
                    } catch (Exception e) {
                        if (mSharingEventCallbackName != null) {
                            invokeErrorCallback(mSharingEventCallbackName, "MalformedRequestError",
                                    "Cannot handle a malformed request.");
                            mSharingEventCallbackName = null;
                        }
                    }
                } else {
                    shareToFriends();
                }
            } else if ("/signin".equals(uri.getPath())) {
                // With no stored user, the login screen opens and no cookie request starts here.
                // The stored callback is then answered by the request that onStart sends when this
                // activity comes back to the front.
                final User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (null == user) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
                }
                mCookieSyncCallback = uri.getQueryParameter("callback");
            } else {
                // For name=notifysignin, "on" defaults to "false" and "hour" to "9".
                // Boolean.valueOf is true only for "true" in any case, so on=yes means off. Any
                // other name falls through to the checks below.
                if ("/notify".equals(uri.getPath())) {
                    final String name = uri.getQueryParameter("name");
                    if (name != null && name.equals("notifysignin")) {
                        String on = uri.getQueryParameter("on");
                        if (on == null) {
                            on = "false";
                        }

                        String hour = uri.getQueryParameter("hour");
                        if (hour == null) {
                            hour = "9";
                        }
                        SignInReminderEvent event = new SignInReminderEvent(Boolean.valueOf(on), Integer.parseInt(hour));
                        EventBus.getDefault().post(event);
                        return true;
                    }
                }
                // If the router cannot launch a screen for the URI, the request falls through to
                // the update prompt below.
                if ("/page".equals(uri.getPath())) {
                    if (Router.launchActivity(this, uri)) {
                        return true;
                    }
                }
                // anything not handled above asks the user to update the app
                if ("/share-app".equals(uri.getPath())) {
                    shareApp();
                } else {
                    Toast.makeText(this, getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return consumed;
    }

    /**
     * Name of the page function waiting for a share result; shared by the /share-url adapter,
     * shareToFriends and its cancel path, and cleared after one reply.
     */
    private String mSharingEventCallbackName = null;

    /**
     * Builds "javascript: cb(null, <json>);" with the parameters serialised by the object mapper;
     * for example, null parameters give "cb(null, null);". If serialisation fails, the same
     * callback receives a ResultParsingError instead.
     */
    private void invokeSuccessCallback(String callback, Object parameters) {
        try {
            mWebView.loadUrl("javascript: " + callback +
                    "(null, " + getObjectMapper().writeValueAsString(parameters) + ");");
        } catch (IOException e) {
            invokeErrorCallback(callback, "ResultParsingError", "Cannot parsing result");
        }
    }

    /**
     * Takes key/value pairs: error_keys must hold an even count, because the loop steps by two and
     * stops only when i equals the length. For example, ("name", "UnknownError", "message", "m")
     * produces an Error with err.name = 'UnknownError' and err.message = 'm', passed as the only
     * argument.
     */
    private void invokeErrorCallback(String callback, String... error_keys) {
        String js = "javascript: " + callback + "((function () { var err = new Error(); ";
        for (int i = 0; i != error_keys.length; i += 2) {
            js += "err." + error_keys[i] + " = '" + error_keys[i + 1] + "'; "; // only support string type error props
        }
        js += "return err; })());";
        mWebView.loadUrl(js);
    }

    /**
     * Common form: names the error and gives its message as the "name" and "message" properties of
     * the JavaScript Error.
     */
    private void invokeErrorCallback(String callback, String error_name, String error_message) {
        invokeErrorCallback(callback, "name", error_name, "message", error_message);
    }

    /**
     * Resolves a string resource to the message text first.
     */
    private void invokeErrorCallback(String callback, String error_name, int error_message_id) {
        invokeErrorCallback(callback, error_name, getString(error_message_id));
    }

    @Override
    public void onDownloadStart(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimetype,
                                long contentLength) {
        // The saved file name comes from the URL, the Content-Disposition header and the MIME
        // type, and the file goes to the public Downloads directory.
        final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

        try {
            final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                final DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                req.setMimeType(mimetype);
                req.setDescription(url);
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The WebView's cookies, user agent and current page as Referer are passed on, so
                // the download request carries the same session as the page that started it.
                final String cookies = CookieManager.getInstance().getCookie(url);
                req.addRequestHeader("cookie", cookies);
                req.addRequestHeader("User-Agent", userAgent);
                req.addRequestHeader("Referer", mWebView.getUrl());
                dm.enqueue(req);
                Toast.makeText(this, R.string.toast_download_started, Toast.LENGTH_SHORT).show();
            } else {
                // Without a download service, the file URL is handed to an app that accepts its
                // MIME type; a toast is shown if none exists.
                final Intent intent = ExternalComponent.createIntentToType(this,
                        Uri.parse(url), mimetype);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while the download is set up, such as a URL the request rejects, ends
            // in a toast and a log entry, not a crash.
            Toast.makeText(this, R.string.error_cannot_download_binary, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to start download", e);
        }
    }

    @Override
    public String getScreenName() {
        return mAnalyticName;
    }
}
