/*
 * Read-only page of instruction entries, each with a title, a preformatted add time and its
 * content; data and every field stay null unless a parser fills them.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of the Instructions reply, parsed with Gson.
 */
public class InstructionsData {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private String title;

        private String addtime_formated;

        private String content;

        public String getTitle() {
            return title;
        }

        public String getAddtime_formated() {
            return addtime_formated;
        }

        public String getContent() {
            return content;
        }
    }
}
