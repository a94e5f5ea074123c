package com.cytavel.gifttalk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.base.ApiSpiceService;
import com.cytavel.gifttalk.net.user.UserSignInRequest;
import com.cytavel.gifttalk.util.GlobPre;
import com.octo.android.robospice.SpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start: the backend stand-in with the proxy
 * setting that sends the app's plain-http traffic to it, the bound SpiceServices, and waiting for
 * the network.
 */
public final class Host {
    /**
     * Shared by every test in the JVM; backend() creates it under the class lock.
     */
    private static Backend sBackend;

    private Host() {
    }

    /** Starts the backend stand-in once per JVM on stubs/server/seed.json, or the file -Dseed names. */
    public static synchronized Backend backend() {
        if (sBackend == null) {
            try {
                // The seed file can be replaced with -Dseed=path; a start failure is rethrown
                // unchecked.
                sBackend = Backend.start(Paths.get(System.getProperty("seed", "stubs/server/seed.json")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set only after a successful start, so the port is known. These properties route
            // plain http through the JVM's proxy setting; https is not affected.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sBackend.port()));
        }
        return sBackend;
    }

    /**
     * Binds each SpiceService that the manifest declares, as Android does on bindService; as on
     * Android, unbinding does not call onServiceDisconnected.
     */
    public static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            // Manifest service names are fully qualified class names, so they load as they stand.
            Class<?> type = Class.forName(info.name);
            if (SpiceService.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                Class<? extends SpiceService> service = (Class<? extends SpiceService>) type;
                // Every bindService for this intent gets the binder of a service set up here. A
                // new service instance is created on each call, which means once per test.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                        new ComponentName(app, service), Robolectric.setupService(service).onBind(new Intent()));
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 10000L;
        while (true) {
            // Runs everything due on the main looper before checking. The sleep gives background
            // threads, such as network calls, time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a Weibo user in through the app's own request and stores the User as LoginActivity does. */
    public static User signIn() throws Exception {
        // Ensures the backend and proxy exist before the request goes out.
        backend();
        Account account = new Account();
        account.setPlatform("weibo");
        account.setId("1001");
        account.setAccessToken("weibo-token-1001");
        account.setNickname("Tester");
        account.setAvatarURL("http://img.gifts.example/avatar.png");
        UserSignInRequest request = new UserSignInRequest(account);
        // Uses the app's own RestTemplate configuration, then loads synchronously on the test
        // thread.
        request.setRestTemplate(Robolectric.setupService(ApiSpiceService.class).createRestTemplate());
        User user = request.loadDataFromNetwork();
        // Same key the app reads at launch, so later activities start signed in.
        GlobPre.getIns(RuntimeEnvironment.getApplication()).saveObjectToStorage("USER_STORE_KEY", user);
        return user;
    }
}
