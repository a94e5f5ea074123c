package com.cytavel.gifttalk.bean;

/**
 * The daily update times of posts and items, as "HH:mm".
 */
public class Schedules {
    private Times schedules;

    public Times getSchedules() {
        return schedules;
    }

    public static class Times {
        /**
         * Each entry is one "HH:mm" update time of the day.
         */
        private String[] post;
        private String[] item;

        public String[] getPost() {
            return post;
        }

        public String[] getItem() {
            return item;
        }
    }
}
