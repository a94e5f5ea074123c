/*
 * Base for the app's fragments, which reach the host's action bar, spice hub and object storage by
 * casting getActivity. These helpers therefore work only while the fragment is attached to a
 * BaseActivity, and getSpiceHub also needs that activity to be a SpiceHub. On each resume, a
 * fragment with no parent registers itself as the activity's top-level fragment and then has the
 * action bar redrawn. The three populate hooks are empty here for subclasses to fill, and
 * getScreenName decides whether a screen hit is sent.
 */
package com.cytavel.gifttalk.fragment.base;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.view.YaActionBar;

/**
 * A fragment of a BaseActivity. On resume a top-level one adds its items to the activity's
 * action bar, and a named one sends its screen hit.
 */
public class BaseFragment extends Fragment implements UseModel {

    @Override
    public void onResume() {
        super.onResume();
        if (getParentFragment() == null) {
            BaseActivity activity = (BaseActivity) getActivity();
            // The fragment is set as top-level before the invalidate, so the redrawn bar belongs
            // to it. Nested fragments skip this step and leave the bar to their parent.
            activity.setTopLevelFragment(this);
            activity.invalidateYaActionBar();
        }
        // The default null screen name sends no screen hit.
        if (getScreenName() != null) {
            AnalyticsManager.getInstance(getActivity()).putScreen(getScreenName());
        }
    }

    /**
     * Throws ClassCastException if the host activity does not implement SpiceHub.
     */
    public SpiceHub getSpiceHub() {
        return (SpiceHub) getActivity();
    }

    public YaActionBar getYaActionBar() {
        return ((BaseActivity) getActivity()).getYaActionBar();
    }

    public <T> T loadObjectFromStorage(String key, Class<T> type) {
        return ((BaseActivity) getActivity()).loadObjectFromStorage(key, type);
    }

    public void saveObjectToStorage(String key, Object value) {
        ((BaseActivity) getActivity()).saveObjectToStorage(key, value);
    }

    public void onPopulateLeftAreaItems(LinearLayout root) {
    }

    public void onPopulateCenterAreaItems(LinearLayout root) {
    }

    public void onPopulateRightAreaItems(LinearLayout root) {
    }

    /**
     * Subclasses return a non-null name to have onResume record the screen.
     */
    public String getScreenName() {
        return null;
    }
}
