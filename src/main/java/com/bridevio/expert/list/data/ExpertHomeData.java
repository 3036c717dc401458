/*
 * Read-only page of home feed items plus the page count as text. Each item carries a title, an
 * image URL, a show_big_img flag string and a redirect type and URL saying where a tap leads; all
 * are strings, so callers compare or parse them themselves.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of Dynamic; data stays null when the key is missing, and page_count is a String.
 */
public class ExpertHomeData {

    private String page_count;

    private List<Data> data;

    public String getPage_count() {
        return page_count;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, created as outer.new Data().
     */
    public class Data {
        private String show_big_img;

        private String title;

        private String img_url;

        private String redirect_type;

        private String redirect_url;

        public String getShow_big_img() {
            return show_big_img;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getRedirect_type() {
            return redirect_type;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
