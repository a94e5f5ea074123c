package com.cytavel.gifttalk;

import com.octo.android.robospice.SpiceManager;

/**
 * What a screen hands to its fragments and adapters for running RoboSpice requests.
 */
public interface SpiceHub {
    /**
     * BaseActivity starts and stops this manager with the screen's onStart and onStop.
     */
    SpiceManager getJacksonSpiceManager();
}
