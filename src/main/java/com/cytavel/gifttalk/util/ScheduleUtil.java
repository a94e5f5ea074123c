package com.cytavel.gifttalk.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the stored update times ("HH:mm", saved from the schedules request).
 */
public class ScheduleUtil {

    /**
     * The next stored time after now, else the first one (tomorrow's); "" when none is stored.
     */
    public static CharSequence getNextUpdateTime(Context context, String key) {
        String[] times = GlobPre.getIns(context).loadObjectFromStorage(key, String[].class);
        if (times == null || times.length == 0) {
            return "";
        }
        // Zero-padded "HH:mm" strings sort in clock order, for example "09:30" before "18:00".
        Arrays.sort(times);
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        for (String time : times) {
            // Strictly later, so at exactly 18:00 the 18:00 entry is skipped. Past the day's last
            // time, the earliest is returned.
            if (time.compareTo(now) > 0) {
                return time;
            }
        }
        return times[0];
    }
}
