package com.cytavel.gifttalk;

import android.content.Intent;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private MainActivity mActivity;
    private TabHost mTabs;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host.backend();
        Host.bindServices();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mTabs = (TabHost) mActivity.findViewById(android.R.id.tabhost);
        mTabs.setCurrentTabByTag(CategoryFragment.TAG);
        Host.await(() -> page(0) != null && page(1) != null);
    }

    private CategoryFragment category() {
        return (CategoryFragment) mActivity.getSupportFragmentManager().findFragmentByTag(CategoryFragment.TAG);
    }

    /** The view of the pager's page, null until it is made. */
    private View page(int position) {
        android.support.v4.app.Fragment f = category().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f == null ? null : f.getView();
    }

    private ListView list(int position) {
        View page = page(position);
        return (ListView) (page instanceof ListView ? page : page.findViewById(R.id.list_view));
    }

    private ViewPager header() {
        return (ViewPager) ((ViewGroup) list(0).getAdapter().getView(0, null, list(0))).getChildAt(0);
    }

    private static JsonArray seed(String name) {
        JsonObject state = Host.backend().state();
        synchronized (state) {
            return state.getAsJsonArray(name);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void switchAndPagerStayInStep() {
        ViewPager pager = (ViewPager) category().getView().findViewById(R.id.pager);
        TextView articles = (TextView) mActivity.findViewById(R.id.article_switch);
        TextView products = (TextView) mActivity.findViewById(R.id.product_switch);
        int accent = mActivity.getResources().getColor(R.color.accent);
        int white = mActivity.getResources().getColor(R.color.white);
        assertEquals(accent, articles.getCurrentTextColor());

        products.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(accent, products.getCurrentTextColor());
        assertEquals(white, articles.getCurrentTextColor());

        pager.setCurrentItem(0, true);
        assertEquals(accent, articles.getCurrentTextColor());
        assertEquals(white, products.getCurrentTextColor());
    }

    @Test
    public void articlesShowTopicsAndGroupsAndKeepThem() {
        JsonArray groups = seed("channelGroups");
        JsonObject group = groups.get(0).getAsJsonObject();
        String channel = group.getAsJsonArray("channels").get(0).getAsJsonObject().get("name").getAsString();
        Host.await(() -> header().getAdapter() != null && list(0).getCount() == 1 + groups.size());
        assertEquals(Math.min(10, seed("collections").size()), header().getAdapter().getCount());
        View row = list(0).getAdapter().getView(1, null, list(0));
        assertEquals(group.get("name").getAsString(), text(row, android.R.id.text1));
        assertTrue(text(row, android.R.id.text2).contains(channel));

        // the view is rebuilt from the kept data, with no second request
        JsonObject state = Host.backend().state();
        synchronized (state) {
            state.add("channelGroups", new JsonArray());
        }
        try {
            mTabs.setCurrentTabByTag(SpecialFragment.TAG);
            mTabs.setCurrentTabByTag(CategoryFragment.TAG);
            long end = System.currentTimeMillis() + 500;
            Host.await(() -> System.currentTimeMillis() > end);
            assertEquals(1 + groups.size(), list(0).getCount());
            assertEquals(Math.min(10, seed("collections").size()), header().getAdapter().getCount());
        } finally {
            synchronized (state) {
                state.add("channelGroups", groups);
            }
        }
    }

    @Test
    public void topicsOpenTheirPosts() {
        Host.await(() -> header().getAdapter() != null && header().getChildCount() > 0);
        View banner = header().getChildAt(0);
        banner.performClick();
        Intent intent = next();
        assertEquals(NewTopicArticleActivity.class.getName(), intent.getComponent().getClassName());
        String id = seed("collections").get(0).getAsJsonObject().get("id").getAsString();
        NewTopicArticleActivity topic = Robolectric.buildActivity(NewTopicArticleActivity.class, intent).setup().get();
        ListView posts = (ListView) topic.findViewById(R.id.list_view);
        JsonObject all = Host.backend().state().getAsJsonObject("collectionPosts");
        Host.await(() -> posts.getCount() == all.getAsJsonArray(id).size());
        posts.performItemClick(null, 0, 0);
        assertEquals(BrowserActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) list(0).getAdapter().getView(0, null, list(0))).getChildAt(1).performClick();
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, next()).setup().get();
        ListView rows = (ListView) topics.findViewById(R.id.list_view);
        int count = seed("collections").size();
        Host.await(() -> rows.getCount() == Math.min(10, count));
        rows.setSelection(rows.getCount() - 1);
        Host.await(() -> rows.getCount() == count);
        rows.performItemClick(null, count - 1, 0);
        Intent last = shadowOf(topics).getNextStartedActivity();
        assertEquals(NewTopicArticleActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(seed("collections").get(count - 1).getAsJsonObject().get("id").getAsString(),
                last.getStringExtra("topicId"));
    }

    @Test
    public void productsShowTheCategoryTree() {
        ((ViewPager) category().getView().findViewById(R.id.pager)).setCurrentItem(1);
        JsonArray categories = seed("categories");
        Host.await(() -> list(1).getCount() == categories.size());
        JsonObject first = categories.get(0).getAsJsonObject();
        View row = list(1).getAdapter().getView(0, null, list(1));
        assertEquals(first.get("name").getAsString(), text(row, android.R.id.text1));
        assertTrue(text(row, android.R.id.text2).contains(
                first.getAsJsonArray("subcategories").get(0).getAsJsonObject().get("name").getAsString()));
    }
}
