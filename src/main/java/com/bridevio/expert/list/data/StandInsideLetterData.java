/*
 * Read-only page of in-site messages, each with id, subject, raw and formatted dateline, content
 * and a had_read flag. had_read is a primitive boolean, so an unfilled entry reads as unread
 * (false) rather than null.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the NoticeList reply, parsed with Gson.
 */
public class StandInsideLetterData implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable along with its outer class, so serializing one message also carries the page it
     * belongs to.
     */
    public class Data implements Serializable {
        private String id;

        private String subject;

        private String dateline;

        private String dateline_format;

        private String content;

        private boolean had_read;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getDateline() {
            return dateline;
        }

        public String getDateline_format() {
            return dateline_format;
        }

        public String getContent() {
            return content;
        }

        public boolean getHad_read() {
            return had_read;
        }
    }
}
