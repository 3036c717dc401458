/*
 * Holds one page of bonus entries together with two page-level strings. The list starts empty and
 * is exposed live through its getter. Each entry is an inner class instance whose fields are all
 * Strings that no method parses.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedPacketData {

    /**
     * Stored as text, and nothing here checks it against the size of bonus_list.
     */
    private String page_count;

    private String page_count_note;

    /**
     * Starts empty, so getBonus_list is non-null until setBonus_list(null). The setter keeps the
     * caller's list by reference, and the getter returns that same live list.
     */
    private List<Data> bonus_list = new ArrayList<>();

    public String getPage_count() {
        return page_count;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public String getPage_count_note() {
        return page_count_note;
    }

    public void setPage_count_note(String page_count_note) {
        this.page_count_note = page_count_note;
    }


    public List<Data> getBonus_list() {
        return bonus_list;
    }

    public void setBonus_list(List<Data> bonus_list) {
        this.bonus_list = bonus_list;
    }

    /**
     * Inner class, so each entry is created as page.new Data() and keeps a hidden reference to its
     * page.
     */
    public class Data implements Serializable {
        private String bonus_id;

        private String bonus_name;

        private String bonus_way;

        private String bonus_time;

        /**
         * Total and line values are separate strings, and none is computed from another or from
         * the counts below. For example, changing bonus_total_num leaves bonus_total_price as it
         * was set.
         */
        private String bonus_total_price;

        private String bonus_line_price;

        private String bonus_total_num;

        private String bonus_line_num;

        private String description;

        public String getBonus_id() {
            return bonus_id;
        }

        public void setBonus_id(String bonus_id) {
            this.bonus_id = bonus_id;
        }

        public String getBonus_name() {
            return bonus_name;
        }

        public void setBonus_name(String bonus_name) {
            this.bonus_name = bonus_name;
        }

        public String getBonus_way() {
            return bonus_way;
        }

        public void setBonus_way(String bonus_way) {
            this.bonus_way = bonus_way;
        }

        public String getBonus_time() {
            return bonus_time;
        }

        public void setBonus_time(String bonus_time) {
            this.bonus_time = bonus_time;
        }

        public String getBonus_total_price() {
            return bonus_total_price;
        }

        public void setBonus_total_price(String bonus_total_price) {
            this.bonus_total_price = bonus_total_price;
        }

        public String getBonus_line_price() {
            return bonus_line_price;
        }

        public void setBonus_line_price(String bonus_line_price) {
            this.bonus_line_price = bonus_line_price;
        }

        public String getBonus_total_num() {
            return bonus_total_num;
        }

        public void setBonus_total_num(String bonus_total_num) {
            this.bonus_total_num = bonus_total_num;
        }

        public String getBonus_line_num() {
            return bonus_line_num;
        }

        public void setBonus_line_num(String bonus_line_num) {
            this.bonus_line_num = bonus_line_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }
}
