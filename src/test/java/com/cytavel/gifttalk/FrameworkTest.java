/*
 * Robolectric tests of app-wide pieces: analytics hits, the stored gender and generation identity,
 * channel list filtering and merging, Product parceling and equality, and LazyRunnable's
 * reposting. setUp nulls three singleton fields by reflection and empties Tracker.HITS, so each
 * test builds fresh singletons on its own application and reads only its own hits. Identity tests
 * write values through GlobPre and then null the identity singleton again, so the next getInstance
 * reads storage anew.
 */
package com.cytavel.gifttalk;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;
import android.text.format.DateUtils;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.GoogleAnalytics;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.util.ChannelUtils;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private Application mApp;
    private GlobPre mStorage;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mStorage = GlobPre.getIns(mApp);
        // the singletons keep the context of the test that made them
        reset(GoogleAnalytics.class, "mAnalytics");
        reset(AnalyticsManager.class, "sInstance");
        reset(GenderGenerationInfo.class, "genderGenerationInfo");
        // HITS is locked on every access here, lastHit included.
        synchronized (Tracker.HITS) {
            Tracker.HITS.clear();
        }
    }

    private static void reset(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because each reset field is static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test instead of leaving an old singleton in place.
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> lastHit() {
        synchronized (Tracker.HITS) {
            // The last map is the newest hit; its keys follow the Google Analytics Measurement
            // Protocol: &t hit type, &ec, &ea, &el and &ev event category, action, label and
            // value, &cd screen name and &cdN custom dimension N.
            return Tracker.HITS.get(Tracker.HITS.size() - 1);
        }
    }

    @Test
    public void eventsAndScreensReachTheTrackerWithTheDimensions() throws Exception {
        mStorage.saveObjectToStorage("USER_STORE_KEY", new User());
        // First launch three days and one second ago, that is 3 * 86400000 + 1000 ms, so dimension
        // &cd3 must read "3".
        mStorage.saveObjectToStorage("first_launch_at", System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS - 1000L);

        AnalyticsManager.getInstance(mApp).putEvent("user", "share", "weibo", 2);
        Map<String, String> hit = lastHit();
        assertEquals("event", hit.get("&t"));
        assertEquals("user", hit.get("&ec"));
        assertEquals("share", hit.get("&ea"));
        assertEquals("weibo", hit.get("&el"));
        assertEquals("2", hit.get("&ev"));
        assertEquals("android_release", hit.get("&cd1"));
        // A stored User gives "signed_in"; after it is cleared below the screen hit must carry
        // "anonymous".
        assertEquals("signed_in", hit.get("&cd2"));
        assertEquals("3", hit.get("&cd3"));

        mStorage.saveObjectToStorage("USER_STORE_KEY", null);
        Host.bindServices();
        // Launching the help screen must send a screenview hit with its screen name.
        Robolectric.buildActivity(ZebraGuideActivity.class, ZebraGuideActivity.createIntent(mApp, false)).setup();
        hit = lastHit();
        assertEquals("screenview", hit.get("&t"));
        assertEquals("scan_bar_code_help", hit.get("&cd"));
        assertEquals("anonymous", hit.get("&cd2"));
    }

    @Test
    public void identityIsStoredMigratedAndValidated() {
        // With nothing stored the gender is 0 and no identity parameters are sent.
        assertEquals(0, GenderGenerationInfo.getInstance(mApp).getGender());
        assertTrue(RetrofitBaseActivity.getParametersByIdentity(mApp).isEmpty());

        GenderGenerationInfo.init(mApp, GenderGenerationInfo.GENDER_FEMALE, 3);
        // Nulls the cached instance so the next getInstance reads from storage.
        restartIdentity();
        GenderGenerationInfo info = GenderGenerationInfo.getInstance(mApp);
        assertTrue(info.bFemale());
        assertEquals(3, info.getGeneration());
        // Female must be sent as gender "2" in the request parameters.
        assertEquals("2", RetrofitBaseActivity.getParametersByIdentity(mApp).get("gender"));
        assertEquals("3", RetrofitBaseActivity.getParametersByIdentity(mApp).get("generation"));

        mStorage.saveObjectToStorage(GenderGenerationInfo.UserGenderGenerationKey, null);
        // With no identity stored, an old "UserChannel" value is migrated: 105 must give female
        // with generation 2, and 101 below male with generation 1.
        mStorage.saveObjectToStorage("UserChannel", 105);
        restartIdentity();
        info = GenderGenerationInfo.getInstance(mApp);
        assertEquals(GenderGenerationInfo.GENDER_FEMALE, info.getGender());
        assertEquals(2, info.getGeneration());

        mStorage.saveObjectToStorage(GenderGenerationInfo.UserGenderGenerationKey, null);
        mStorage.saveObjectToStorage("UserChannel", 101);
        restartIdentity();
        info = GenderGenerationInfo.getInstance(mApp);
        assertEquals(GenderGenerationInfo.GENDER_MALE, info.getGender());
        assertEquals(1, info.getGeneration());

        // Values are checked as strings: ("2", "4") passes, while ("3", "0"), ("1", "5") and a
        // non-numeric gender fail.
        assertTrue(GenderGenerationInfo.isGenderGenerationValidate("2", "4"));
        assertFalse(GenderGenerationInfo.isGenderGenerationValidate("3", "0"));
        assertFalse(GenderGenerationInfo.isGenderGenerationValidate("1", "5"));
        assertFalse(GenderGenerationInfo.isGenderGenerationValidate("male", "1"));
        assertEquals("大学生", GenderGenerationInfo.getGenerationString(GenderGenerationInfo.COLLEGE_STUDENT));
        // A generation code with no name gives an empty string.
        assertEquals("", GenderGenerationInfo.getGenerationString(9));
    }

    private static void restartIdentity() {
        reset(GenderGenerationInfo.class, "genderGenerationInfo");
    }

    private static List<Channel> channels(String... ids) {
        List<Channel> list = new ArrayList<Channel>();
        for (String id : ids) {
            // Each Channel is parsed by Gson from JSON whose id and name are both the given
            // string.
            list.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + id + "\"}", Channel.class));
        }
        return list;
    }

    private static List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<String>();
        for (Channel channel : channels) {
            ids.add(channel.getId());
        }
        return ids;
    }

    @Test
    public void channelsAreFilteredAndMerged() {
        // filtNetChannels must drop candidates that are already channels: a is in both lists, so
        // only c stays a candidate.
        Channels net = ChannelUtils.filtNetChannels(new Channels(channels("a", "b"), channels("a", "c")));
        assertEquals(Arrays.asList("a", "b"), ids(net.getChannels()));
        assertEquals(Arrays.asList("c"), ids(net.getCandidates()));

        // the server's candidates are its full set: c is gone, d (a top channel) and e are new
        Channels merged = ChannelUtils.filtLocalChannels(mApp,
                new Channels(channels("a", "b"), channels("c")),
                new Channels(channels("a", "d"), channels("a", "b", "d", "e")));
        // Expected merge: channels a, d, b and candidates only e; getLocalChannelFromStream must
        // then return the same lists, so the merge is also stored.
        assertEquals(Arrays.asList("a", "d", "b"), ids(merged.getChannels()));
        assertEquals(Arrays.asList("e"), ids(merged.getCandidates()));
        Channels stored = ChannelUtils.getLocalChannelFromStream(mApp);
        assertEquals(Arrays.asList("a", "d", "b"), ids(stored.getChannels()));
        assertEquals(Arrays.asList("e"), ids(stored.getCandidates()));

        // every local channel is gone from the server
        merged = ChannelUtils.filtLocalChannels(mApp, new Channels(channels("a"), channels("c")),
                new Channels(channels("d"), channels("d", "e")));
        // When no local channel exists on the server any more, the result is the server's top
        // channel d.
        assertEquals(Arrays.asList("d"), ids(merged.getChannels()));
    }

    private static Product parcelled(Product product) {
        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        // The position is rewound to 0 so createFromParcel reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        Product copy = Product.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void metadataSurvivesAParcelAndEqualsById() {
        Product product = new Product();
        product.setId("p1");
        product.setCreatorId("u1");
        // The timestamp is seconds with a fraction: 1500000000.123 s must come back as
        // 1500000000123 ms.
        product.setCreatedAtTimestamp(1500000000.123);
        Product copy = parcelled(product);
        assertEquals("p1", copy.getId());
        assertEquals("u1", copy.getCreatorId());
        assertEquals(new Date(1500000000123L), copy.getCreatedAt());
        // Equality and hash code follow the id: the copy equals the original, and it no longer
        // does once its id changes.
        assertEquals(product, copy);
        assertEquals(product.hashCode(), copy.hashCode());

        product.setCreatedAt(null);
        assertNull(parcelled(product).getCreatedAt());
        copy.setId("p2");
        assertNotEquals(product, copy);
        // Two products with no id must not be equal.
        assertNotEquals(new Product(), new Product());
    }

    @Test
    public void lazyRunnableRepostsAtItsIntervalUntilCancelled() {
        final int[] runs = {0};
        // Each run counts and posts itself again, so the runnable repeats every 60000 ms until
        // cancelled.
        LazyRunnable polling = new LazyRunnable(60000L) {
            @Override
            public void run() {
                runs[0]++;
                post();
            }
        };
        polling.post();
        // After 59999 ms the first run is still 1 ms away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59999));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120001));
        // 180000 ms in all have now passed, giving runs at 60, 120 and 180 seconds: 3.
        assertEquals(3, runs[0]);
        // After cancelImmediate five more minutes pass with no further run.
        polling.cancelImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(3, runs[0]);
    }
}
