package com.cytavel.gifttalk.model;

import android.os.Parcel;

import java.util.Date;

/**
 * An android Parcelable that can also be read back into an existing instance.
 */
public interface Parcelable extends android.os.Parcelable {

    /**
     * This fills an existing instance, so a subclass can read its parent's fields first and then
     * its own.
     */
    void readFromParcel(Parcel in);

    class IO {
        /**
         * Long.MIN_VALUE stands for a null date. A Date at exactly that millisecond would read
         * back as null.
         */
        private static final long NO_DATE = Long.MIN_VALUE;

        public static void write(Parcel dest, Date date) {
            dest.writeLong(date != null ? date.getTime() : NO_DATE);
        }

        public static Date readDate(Parcel in) {
            long time = in.readLong();
            return time != NO_DATE ? new Date(time) : null;
        }
    }
}
