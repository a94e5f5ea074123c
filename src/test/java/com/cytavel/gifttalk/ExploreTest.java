/*
 * Robolectric tests of the category tab in MainActivity: a pager holds an article page (a banner
 * of topics over a list of channel groups) and a product page (a category list), switched by two
 * text toggles. setUp opens the activity on that tab and waits until both pager pages exist. The
 * helpers find each page through the "android:switcher:<pager id>:<position>" tag that
 * FragmentPagerAdapter gives its fragments, then read lists and the header from it. Tests that
 * change the backend's seeded JSON through swap put the old arrays back in finally blocks, so the
 * tests after them see the seeded data again.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytavel.gifttalk.fragment.CategoryFragment;
import com.cytavel.gifttalk.fragment.SpecialFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.R.id.text1;
import static android.R.id.text2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private MainActivity mActivity;
    private TabHost mTabs;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.bindServices();
        open();
    }

    private void open() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mTabs = (TabHost) mActivity.findViewById(android.R.id.tabhost);
        mTabs.setCurrentTabByTag(CategoryFragment.TAG);
        // The pager makes its page fragments only after the tab is shown, so both are waited for.
        Host.await(() -> page(0) != null && page(1) != null);
    }

    private View page(int position) {
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(CategoryFragment.TAG)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        // Null while the pager has not made that page yet, which the wait in open relies on.
        return f == null ? null : f.getView();
    }

    private ListView list(int position) {
        return (ListView) page(position).findViewById(R.id.list_view);
    }

    private ViewGroup header() {
        // Row 0 of the article list is the header; building it with getView reads the adapter's
        // current data each time.
        return (ViewGroup) list(0).getAdapter().getView(0, null, list(0));
    }

    private int banners() {
        ViewPager banners = (ViewPager) header().getChildAt(0);
        // Zero while the banner pager has no adapter, so waits can compare counts before data
        // arrives.
        return banners.getAdapter() == null ? 0 : banners.getAdapter().getCount();
    }

    private static JsonArray seed(String name) {
        return Host.backend().state().getAsJsonArray(name);
    }

    private static JsonArray swap(String name, JsonArray value) {
        JsonObject state = Host.backend().state();
        // The swap happens under the state lock and the old array is returned so the caller can
        // restore it.
        synchronized (state) {
            JsonArray old = state.getAsJsonArray(name);
            state.add(name, value);
            return old;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String field(JsonArray array, int index, String key) {
        return array.get(index).getAsJsonObject().get(key).getAsString();
    }

    /** Leaves the tab and comes back. */
    private void reopen() {
        mTabs.setCurrentTabByTag(SpecialFragment.TAG);
        mTabs.setCurrentTabByTag(CategoryFragment.TAG);
        // This waits out 500 ms of wall time instead of a condition, giving the re-entered tab
        // time to rebuild.
        long end = System.currentTimeMillis() + 500;
        Host.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void switchAndPagerStayInStep() {
        TextView articles = (TextView) mActivity.findViewById(R.id.article_switch);
        TextView products = (TextView) mActivity.findViewById(R.id.product_switch);
        // The selected toggle is drawn in accent and the other in white.
        int accent = mActivity.getColor(R.color.accent);
        int white = mActivity.getColor(R.color.white);
        products.performClick();
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, articles.getCurrentTextColor());

        // Moving the pager itself must recolor the toggles too, not only a toggle click.
        pager.setCurrentItem(0, true);
        assertEquals(white, products.getCurrentTextColor());

        pager.setCurrentItem(1);
        reopen();
        // The toggle is looked up again because reopening may rebuild views; the kept position 1
        // must still show products selected.
        products = (TextView) mActivity.findViewById(R.id.product_switch);
        assertEquals(accent, products.getCurrentTextColor());
    }

    @Test
    public void articlesShowTopicsAndGroupsAndKeepThem() {
        JsonArray groups = seed("channelGroups");
        // The banner shows at most 10 topics, so 14 seeded collections give 10 and 4 give 4.
        int topics = Math.min(10, seed("collections").size());
        // The list holds the header plus one row per channel group.
        Host.await(() -> banners() == topics && list(0).getCount() == 1 + groups.size());
        View row = list(0).getAdapter().getView(1, null, list(0));
        assertEquals(field(groups, 0, "name"), text(row, text1));
        // The second line joins a group's channel names with " · ", so splitting on it counts
        // them.
        assertEquals(groups.get(0).getAsJsonObject().getAsJsonArray("channels").size(),
                text(row, text2).split(" · ").length);

        // rebuilt from kept data, not the backend
        ListView before = list(0);
        // With the backend's groups emptied, a rebuilt list that still has 1 + groups.size() rows
        // shows it came from kept data.
        swap("channelGroups", new JsonArray());
        try {
            reopen();
            assertNotSame(before, list(0));
            assertEquals(1 + groups.size(), list(0).getCount());
        } finally {
            swap("channelGroups", groups);
        }
    }

    @Test
    public void failedRequestsShowTheErrorViewThatRetriesBoth() {
        JsonArray broken = new JsonArray();
        // Replacing the groups with [1] makes the groups request fail, which the wait for the
        // error view below checks.
        broken.add(new JsonPrimitive(1));
        JsonArray groups = swap("channelGroups", broken);
        JsonArray topics = seed("collections");
        try {
            open();
            View error = page(0).findViewById(R.id.container_error);
            Host.await(() -> error.getVisibility() == View.VISIBLE);

            swap("channelGroups", groups);
            swap("collections", broken);
            // One click retries both requests: the error view hides at once, then shows again
            // because collections now fail while the groups load.
            error.performClick();
            assertEquals(View.GONE, error.getVisibility());
            Host.await(() -> error.getVisibility() == View.VISIBLE && list(0).getCount() == 1 + groups.size());

            swap("collections", topics);
            error.performClick();
            // With both arrays restored the banner fills and the error view stays hidden.
            Host.await(() -> banners() > 0);
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            swap("channelGroups", groups);
            swap("collections", topics);
        }
    }

    @Test
    public void topicsOpenTheirPosts() {
        // Clicking the first banner page must open NewTopicArticleActivity for collection 0.
        Host.await(() -> banners() > 0);
        ((ViewPager) header().getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(".NewTopicArticleActivity", intent.getComponent().getShortClassName());
        NewTopicArticleActivity posts = Robolectric.buildActivity(NewTopicArticleActivity.class, intent).setup().get();
        ListView list = (ListView) posts.findViewById(R.id.list_view);
        String id = field(seed("collections"), 0, "id");
        // The post list must match the backend's collectionPosts entry under that collection's id.
        Host.await(() -> list.getCount() == Host.backend().state().getAsJsonObject("collectionPosts").getAsJsonArray(id).size());

        // more than a page of topics
        JsonArray all = new JsonArray();
        all.addAll(seed("collections"));
        // Pads the topics to 12 with ids "x" + i; with 4 seeded this adds x4 through x11.
        for (int i = all.size(); i < 12; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("id", "x" + i);
            topic.addProperty("title", "x" + i);
            all.add(topic);
        }
        JsonArray seeded = swap("collections", all);
        try {
            // Header child 1 opens the full topic list.
            header().getChildAt(1).performClick();
            TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
            ListView rows = (ListView) topics.findViewById(R.id.list_view);
            // The first page shows 10 rows; selecting the last one must load the next page,
            // bringing the count to 12.
            Host.await(() -> rows.getCount() == 10);
            rows.setSelection(9);
            Host.await(() -> rows.getCount() == 12);
            rows.performItemClick(null, 11, 0);
            // Position 11 is the last padded topic, so its id x11 must arrive in the "topicId"
            // extra.
            assertEquals("x11", shadowOf(topics).getNextStartedActivity().getStringExtra("topicId"));
        } finally {
            swap("collections", seeded);
        }
    }

    @Test
    public void productsShowTheCategoryTree() {
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(1);
        JsonArray categories = seed("categories");
        // The product list has one row per top-level category.
        Host.await(() -> list(1).getCount() == categories.size());
        View row = list(1).getAdapter().getView(0, null, list(1));
        assertEquals(field(categories, 0, "name"), text(row, text1));
        JsonArray subcategories = categories.get(0).getAsJsonObject().getAsJsonArray("subcategories");
        assertEquals(subcategories.size(), text(row, text2).split(" · ").length);
    }
}
