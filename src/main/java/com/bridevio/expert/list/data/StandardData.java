/*
 * Read-only page of entries, each a title, image URL and link URL; the list and every field start
 * null, so callers check before reading.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of Standard; data stays null when the key is missing.
 */
public class StandardData {

    private List<ChildData> data;

    public List<ChildData> getData() {
        return data;
    }

    /**
     * ChildData is a non-static inner class, created as outer.new ChildData().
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
