/*
 * Read-only details of one order: flat string fields for type, status, times, buyer and goods,
 * plus two lists of GetYidInfo people. get_yid_info has no initializer and may be null, while
 * yid_info starts as an empty list. The selected flag is the only field with a setter, so entries
 * can be ticked in place.
 */
package com.bridevio.expert.list.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One order from GetorderDetails, with its co-worker candidates and its joined co-workers.
 */
public class StoresDataDetails {

    private String order_type;

    private String order_status;

    private String order_status_formated;

    private String status_formated;

    private String car_no;

    private String add_time;

    private String order_time;

    private String buyer_phone;

    private String buyer_portrait;

    private String goods_name;

    private String order_comment;

    private String opt_name;

    private List<GetYidInfo> get_yid_info;

    /**
     * Initialised empty, unlike get_yid_info above.
     */
    private List<GetYidInfo> yid_info = new ArrayList<>();

    public String getOrder_type() {
        return order_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_formated() {
        return order_status_formated;
    }

    public String getStatus_formated() {
        return status_formated;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getBuyer_phone() {
        return buyer_phone;
    }

    public String getBuyer_portrait() {
        return buyer_portrait;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_comment() {
        return order_comment;
    }

    public String getOpt_name() {
        return opt_name;
    }

    public List<GetYidInfo> getGet_yid_info() {
        return get_yid_info;
    }

    public List<GetYidInfo> getYid_info() {
        return yid_info;
    }

    /**
     * GetYidInfo is a non-static inner class, created as outer.new GetYidInfo().
     */
    public class GetYidInfo {
        private String user_id;

        private String real_name;

        private String user_name;

        /**
         * Primitive, so false until setSelected is called; the only mutable state in this class.
         */
        private boolean selected;

        public String getUser_id() {
            return user_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean getSelected() {
            return selected;
        }

        /**
         * Changes the object held in the list itself, so any adapter showing that list sees the
         * change when it next redraws.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
