/*
 * Hosts every screen's layout below a YaActionBar in a vertical LinearLayout, runs two RoboSpice
 * managers from onStart to onStop, and keeps the night mode flag and other values in GlobPre
 * storage. The night flag is read before super.onCreate, so the theme is in place before any view
 * is inflated. setContentView(int) creates the bar, and onPostCreate fills it through
 * invalidateYaActionBar. That method asks the activity's populate hooks first and the top-level
 * fragment's hooks second, so the fragment's views come after the activity's in each area. A
 * subclass returns a non-null getScreenName to send an analytics screen hit on each resume.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.fragment.base.BaseFragment;
import com.cytavel.gifttalk.net.base.ApiSpiceService;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.view.YaActionBar;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Base screen: the app's own action bar above the layout, the spice managers, storage and the
 * night mode flag.
 */
public abstract class BaseActivity extends FragmentActivity implements SpiceHub {
    /**
     * Key under which setNightMode stores a Boolean and isNightMode reads it back.
     */
    private static final String NIGHT_MODE_KEY = "night_mode";

    /**
     * The Jackson manager uses ApiSpiceService and is the one SpiceHub hands out; the other
     * manager uses the uncached service. Both are started in onStart and told to stop in onStop,
     * so requests go to them only between those two calls.
     */
    private final SpiceManager mJacksonSpiceManager = new SpiceManager(ApiSpiceService.class);
    private final SpiceManager mOpenPlatformSpiceManager = new SpiceManager(UncachedSpiceService.class);
    private final ObjectMapper mObjectMapper = new ObjectMapper();
    private YaActionBar mYaActionBar;
    private BaseFragment mTopLevelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it, so it must run before super.onCreate and
        // before any setContentView.
        if (isNightMode()) {
            setTheme(R.style.AppTheme_Night);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The bar exists only after setContentView(int) has run; without this check,
        // invalidateYaActionBar would dereference a null bar.
        if (mYaActionBar != null) {
            invalidateYaActionBar();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mYaActionBar = new YaActionBar(this);
        root.addView(mYaActionBar);
        // Passing root with attachToRoot false reads the layout without attaching it. addView then
        // gives it a height of 0 and a weight of 1, so it fills all the height left below the bar.
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started after super.onStart, so the managers can run requests for the whole time the
        // screen is started.
        mJacksonSpiceManager.start(this);
        mOpenPlatformSpiceManager.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getScreenName() != null) {
            AnalyticsManager.getInstance(this).putScreen(getScreenName());
        }
    }

    @Override
    protected void onStop() {
        // Both managers are stopped before super.onStop, mirroring the start order in onStart.
        mJacksonSpiceManager.shouldStop();
        mOpenPlatformSpiceManager.shouldStop();
        super.onStop();
    }

    public YaActionBar getYaActionBar() {
        return mYaActionBar;
    }

    /**
     * Sets the fragment whose items join the activity's own in the action bar.
     */
    public void setTopLevelFragment(BaseFragment fragment) {
        mTopLevelFragment = fragment;
    }

    /**
     * Empties the three areas of the bar and lets the activity, then the top-level fragment, fill
     * them again.
     */
    public void invalidateYaActionBar() {
        // Precondition: setContentView(int) must have run, since the three areas come from
        // mYaActionBar. Clearing the areas first means repeated calls rebuild the bar rather than
        // add duplicate views.
        LinearLayout left = mYaActionBar.getLeftArea();
        LinearLayout center = mYaActionBar.getCenterArea();
        LinearLayout right = mYaActionBar.getRightArea();
        left.removeAllViews();
        center.removeAllViews();
        right.removeAllViews();
        onPopulateLeftAreaItems(left);
        onPopulateCenterAreaItems(center);
        onPopulateRightAreaItems(right);
        // With no top-level fragment set, only the activity's own items fill the bar.
        if (mTopLevelFragment != null) {
            mTopLevelFragment.onPopulateLeftAreaItems(left);
            mTopLevelFragment.onPopulateCenterAreaItems(center);
            mTopLevelFragment.onPopulateRightAreaItems(right);
        }
    }

    /**
     * Empty hooks: a subclass overrides them to add its views to the given area.
     */
    public void onPopulateLeftAreaItems(LinearLayout root) {
    }

    public void onPopulateCenterAreaItems(LinearLayout root) {
    }

    public void onPopulateRightAreaItems(LinearLayout root) {
    }

    /**
     * The name sent as a screen hit on resume; null sends none.
     */
    public String getScreenName() {
        return null;
    }

    @Override
    public SpiceManager getJacksonSpiceManager() {
        return mJacksonSpiceManager;
    }

    public SpiceManager getOpenPlatformSpiceManager() {
        return mOpenPlatformSpiceManager;
    }

    /**
     * Both storage helpers go through GlobPre.getIns for this context.
     */
    public <T> T loadObjectFromStorage(String key, Class<T> type) {
        return getStorageUpstream().loadObjectFromStorage(key, type);
    }

    public void saveObjectToStorage(String key, Object value) {
        getStorageUpstream().saveObjectToStorage(key, value);
    }

    public GlobPre getStorageUpstream() {
        return GlobPre.getIns(this);
    }

    public ObjectMapper getObjectMapper() {
        return mObjectMapper;
    }

    public boolean isNightMode() {
        // Boolean.TRUE.equals gives false for a null or false result, so only a stored true turns
        // night mode on.
        return Boolean.TRUE.equals(loadObjectFromStorage(NIGHT_MODE_KEY, Boolean.class));
    }

    public void setNightMode(boolean nightMode) {
        // The new value only matters at the next onCreate, where the theme is chosen.
        saveObjectToStorage(NIGHT_MODE_KEY, nightMode);
    }
}
