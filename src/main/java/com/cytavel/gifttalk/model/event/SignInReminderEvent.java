package com.cytavel.gifttalk.model.event;

/**
 * Posted on EventBus when a page turns the daily sign-in reminder on or off.
 */
public class SignInReminderEvent {
    private final boolean mOn;
    /**
     * The fields are final, so an event cannot change after it is posted.
     */
    private final int mHour;

    public SignInReminderEvent(boolean on, int hour) {
        mOn = on;
        mHour = hour;
    }

    public boolean isOn() {
        return mOn;
    }

    public int getHour() {
        return mHour;
    }
}
