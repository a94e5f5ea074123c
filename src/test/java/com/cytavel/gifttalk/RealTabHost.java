package com.cytavel.gifttalk;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows, registered in robolectric.properties, so that the framework's own TabHost runs
 * instead of Robolectric's fake one.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * TabSpec gets an empty shadow too, so real tab specs are built.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
