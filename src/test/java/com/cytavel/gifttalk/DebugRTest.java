package com.cytavel.gifttalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugRTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        Host.backend();
        Host.bindServices();
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
                ProductActivity.createIntent(RuntimeEnvironment.getApplication(), "p1")).setup().get();
        try {
            Host.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        } catch (AssertionError e) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        }
    }
}
