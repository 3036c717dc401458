/*
 * Read-only models for activities: the outer class is one list entry with id, begin time, title,
 * count and URL, and the inner DetailsData describes one activity in full, with start and end
 * time, total and joined counts, an attention text and a nested status code.
 */
package com.bridevio.expert.list.data;

/**
 * One activity of the EventIndex array, and in DetailsData the EventInfo reply, parsed with Gson.
 */
public class HuoDongData {

    private String id;

    private String b_time;

    private String title;

    private String cnt;

    private String url;

    public String getId() {
        return id;
    }

    public String getB_time() {
        return b_time;
    }

    public String getTitle() {
        return title;
    }

    public String getCnt() {
        return cnt;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing HuoDongData instance, though its
     * fields are separate from that instance's own.
     */
    public class DetailsData {
        private String title;

        private String url;

        private String start_time;

        private String end_time;

        private String all_count;

        private String join_count;

        private String event_attension;

        private Status status;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getAll_count() {
            return all_count;
        }

        public String getJoin_count() {
            return join_count;
        }

        public String getEvent_attension() {
            return event_attension;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * Wraps only a code string; its values aren't interpreted here.
         */
        public class Status {
            private String code;

            public String getCode() {
                return code;
            }
        }
    }
}
