/*
 * Two-level read-only structure: a list of date groups, each with its update date and the news
 * items of that date, each a title, image URL and link URL. With no setters, contents come only
 * from reflective parsing, and news can be null just like data.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of News, grouped by date; data stays null when the key is missing.
 */
public class ConsultingData {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, created as outer.new Data().
     */
    public class Data {
        private String upd_date;

        private List<ChildData> news;

        public String getUpd_date() {
            return upd_date;
        }

        public List<ChildData> getNews() {
            return news;
        }

        /**
         * ChildData is an inner class of Data, one news item of that date.
         */
        public class ChildData {
            private String title;

            private String img_url;

            private String url;

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
