/*
 * Checks the product tab, the product screen, buying, favourites, sharing, comments and the brand
 * page against the backend that Host starts, editing that backend's JSON state directly to set up
 * each case. state runs a read or an edit under the lock of the shared state object, and size
 * counts one of its arrays. open builds ProductActivity for an id and waits until its
 * ProductFragment is attached. Tests then click views, wait with Host.await for network results,
 * and check both the screen and what the backend recorded.
 */
package com.cytavel.gifttalk;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytavel.gifttalk.fragment.ChosenFragment;
import com.cytavel.gifttalk.fragment.ProductFragment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.cytavel.gifttalk.util.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.function.Function;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product tab, the product screen and the brand page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.bindServices();
        // Adds product p0 (empty image group, market link, market type 0), product pn (no image
        // group) and brand b0. The backend lives for the whole JVM, so the check for p0 in the
        // state's text stops each setUp from adding duplicates.
        state(s -> {
            if (!s.toString().contains("\"p0\"")) {
                s.getAsJsonArray("items").add(new JsonParser().parse("{id: p0, name: Card, imageGroup: [],"
                        + " source: {}, marketUri: 'giftshop://card', marketType: '0'}"));
                s.getAsJsonArray("items").add(new JsonParser().parse("{id: pn, name: Card, source: {}}"));
                s.getAsJsonArray("brands").add(new JsonParser().parse("{id: b0, name: Nobody}"));
            }
            return null;
        });
    }

    private static <T> T state(Function<JsonObject, T> read) {
        JsonObject state = Host.backend().state();
        synchronized (state) {
            // Holding the lock keeps this read or edit from interleaving with other code that
            // locks the same object; edit-only callers return null.
            return read.apply(state);
        }
    }

    private static int size(String array) {
        // Returns 0 when the state has no such key yet, so a count taken before the first entry
        // exists starts from 0.
        return state(s -> s.has(array) ? s.getAsJsonArray(array).size() : 0);
    }

    private ProductFragment open(String id) {
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
                ProductActivity.createIntent(mApp, id)).setup().get();
        // The activity attaches the fragment to fragment_container after setup, so the lookup is
        // polled; each call builds a new activity.
        Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return (ProductFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String started() {
        // Reads from the application's shadow, so it sees starts from any activity; each call
        // consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void productTabPagesAndOpensProduct() {
        state(s -> {
            // Pads the items to at least 12 so that more than one page exists; if the state holds
            // 8 items, x8 to x11 are added.
            for (int i = s.getAsJsonArray("items").size(); i < 12; i++) {
                s.getAsJsonArray("items").add(new JsonParser().parse("{id: x" + i + ", name: Extra}"));
            }
            return null;
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag(ChosenFragment.TAG) != null);
        GridView grid = (GridView) activity.getSupportFragmentManager().findFragmentByTag(ChosenFragment.TAG)
                .getView().findViewById(R.id.grid);
        // The first page shows 10 items; selecting position 9 reaches the end of the grid, which
        // should load the rest until the count matches the backend.
        Host.await(() -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        Host.await(() -> grid.getAdapter().getCount() == size("items"));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Wool scarf", text(cell.findViewById(R.id.name)));
        grid.performItemClick(cell, 0, 0);
        // The click must start the product screen with p1 under this extra key.
        assertEquals("p1", shadowOf(mApp).getNextStartedActivity().getStringExtra("com.cytavel.gifttalk.extras.ProductId"));
    }

    @Test
    public void productScreenShowsProduct() {
        ProductFragment fragment = open("p1");
        View view = fragment.getView();
        assertEquals("Wool scarf", text(view.findViewById(R.id.title)));
        assertEquals("¥ 129", text(view.findViewById(R.id.price)));
        assertEquals("Soft lambswool, long enough to wrap twice.", text(view.findViewById(R.id.description)));
        assertEquals("Buy on Taobao", text(view.findViewById(R.id.action_market)));
        // p1 has more than one image, so the banner indicator shows; for the single-image p2 below
        // it is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.banner_indicator).getVisibility());
        Host.await(() -> fragment.getPagerAdapter().getFragmentAt(0) != null);
        WebView web = (WebView) ((ViewGroup) fragment.getPagerAdapter().getFragmentAt(0).getView()).getChildAt(0);
        // The first detail page loads the description as HTML data into a WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("180 cm of lambswool"));
        assertEquals("Comments (2)", commentTab(fragment));

        View single = open("p2").getView();
        assertEquals(View.GONE, single.findViewById(R.id.banner_indicator).getVisibility());
        // A banner with a single image does not take touches, so onTouchEvent returns false.
        assertFalse(single.findViewById(R.id.banner).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // Both p0, with an empty image group, and pn, with none, hide the banner.
        assertEquals(View.GONE, open("p0").getView().findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, open("pn").getView().findViewById(R.id.banner).getVisibility());
    }

    private static String commentTab(ProductFragment fragment) {
        // The comment tab's title is the TextView at child 1 of its tab view.
        return text(((ViewGroup) fragment.getView().findViewById(R.id.tab_title_product_comment)).getChildAt(1));
    }

    @Test
    public void favouriteNeedsSignInThenTogglesCollection() throws Exception {
        // With no stored user, the favourite button sends the user to LoginActivity.
        open("p2").getView().findViewById(R.id.action_favourite).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        User user = Host.signIn();
        View favourite = open("p2").getView().findViewById(R.id.action_favourite);
        // The current state is read first so the test works however p2 was left by earlier runs;
        // one click toggles it.
        boolean before = favourite.isSelected();
        favourite.performClick();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The toggle goes through the first item of the dialog that the click opens.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.await(() -> favourite.isSelected() != before);
        assertEquals(before ? "Removed from favourites" : "Added to favourites", ShadowToast.getTextOfLatestToast());
        // The regex looks for an entry with this user's id followed by p2 inside the same object;
        // finding it must match the new selected state.
        assertEquals(!before, state(s -> s.getAsJsonArray("itemCollections").toString()
                .matches(".*\"userId\":\"" + user.getId() + "\",[^}]*\"p2\".*")));
    }

    @Test
    public void buyGoesThroughTradeOrMarket() throws Exception {
        open("p1").getView().findViewById(R.id.action_market).performClick();
        assertEquals(BrowserActivity.class.getName(), started());
        open("p0").getView().findViewById(R.id.action_market).performClick();
        // p0's market link cannot be handled, so the app shows the unsupported-action toast.
        assertEquals("This action is not supported", ShadowToast.getTextOfLatestToast());

        try (FileWriter out = new FileWriter(new File(mApp.getFilesDir(), "online_params.properties"))) {
            // The ShowBaichuan parameter switches the buy button to the trade path, which reports
            // its result to the backend's aliResults array.
            out.write("ShowBaichuan=true\n");
        }
        // Counting before the click lets the assert read only the entry this click adds, at index
        // reported.
        int reported = size("aliResults");
        open("p1").getView().findViewById(R.id.action_market).performClick();
        Host.await(() -> size("aliResults") > reported);
        assertEquals("{\"itemId\":\"4100001\",\"code\":\"10010\",\"msg\":\"not paid\"}",
                state(s -> s.getAsJsonArray("aliResults").get(reported).toString()));
    }

    @Test
    public void shareSendsProductAndCountsIt() {
        ProductFragment fragment = open("p3");
        // Platform.SHARED collects each share, so the size taken before the click points at this
        // test's entry.
        int shared = Platform.SHARED.size();
        fragment.getActivity().findViewById(R.id.action_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Platform.ShareParams params = Platform.SHARED.get(shared).getValue();
        assertEquals("Wool gloves", params.getTitle());
        assertTrue(params.getUrl().startsWith("http://gifts.example/items/p3"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        // The backend must count the share under the key items/p3 in its shares object.
        Host.await(() -> state(s -> s.has("shares") && s.getAsJsonObject("shares").has("items/p3")));
    }

    @Test
    public void commentsListAndPost() throws Exception {
        Host.signIn();
        ProductFragment fragment = open("p5");
        ((ViewPager) fragment.getView().findViewById(R.id.pager)).setCurrentItem(1);
        Host.await(() -> fragment.getPagerAdapter().getFragmentAt(1) != null);
        View comments = fragment.getPagerAdapter().getFragmentAt(1).getView();
        ListView list = (ListView) comments.findViewById(R.id.list);
        // The expected count comes from the backend's comments for p5, so the check does not
        // depend on the seed file.
        int count = state(s -> s.getAsJsonObject("comments").getAsJsonArray("p5").size());
        Host.await(() -> list.getAdapter().getCount() == count);

        comments.findViewById(R.id.action_write).performClick();
        Host.await(() -> editor(fragment) != null);
        ((TextView) editor(fragment).getView().findViewById(R.id.comment_content)).setText("Great gift");
        editor(fragment).getView().findViewById(R.id.action_send).performClick();
        // After sending, the list grows by one and the editor popup is removed; both must hold.
        Host.await(() -> list.getAdapter().getCount() == count + 1 && editor(fragment) == null);
        // The tab title must update to the new count, for example from Comments (2) to Comments
        // (3).
        Host.await(() -> commentTab(fragment).equals("Comments (" + (count + 1) + ")"));
        assertTrue(state(s -> s.getAsJsonObject("comments").toString().contains("Great gift")));

        comments.findViewById(R.id.action_write).performClick();
        Host.await(() -> editor(fragment) != null);
        // Cancel removes the popup without posting anything.
        editor(fragment).getView().findViewById(R.id.action_cancel).performClick();
        assertNull(editor(fragment));
    }

    private static Fragment editor(ProductFragment fragment) {
        // Looked up by tag in the product fragment's manager; returns null while the editor is not
        // shown.
        return fragment.getFragmentManager().findFragmentByTag(CommentEditorPopup.TAG);
    }

    @Test
    public void brandLinkOpensBrandPage() {
        BrandActivity empty = Robolectric.buildActivity(BrandActivity.class,
                BrandActivity.createIntent(mApp, "b0", "Nobody")).setup().get();
        Host.await(() -> ((GridView) empty.findViewById(R.id.grid)).getAdapter() != null);
        // Brand b0 has no products, so the empty container is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.container_empty).getVisibility());

        // Router turns the page URI into a BrandActivity intent for b1 and returns true when it
        // handles the link.
        assertTrue(Router.launchActivity(empty, "wuliaoribao:///page?type=brand&id=b1&name=Woolly"));
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        BrandActivity activity = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.container_empty).getVisibility());
        // Clicking a product in the brand grid opens ProductActivity.
        grid.performItemClick(null, 0, 0);
        assertEquals(ProductActivity.class.getName(), started());
    }
}
