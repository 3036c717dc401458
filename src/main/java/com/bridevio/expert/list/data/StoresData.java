/*
 * Read-only page of orders with three page-level strings and the order list. Each order nests
 * order_info, with id, raw and formatted status and time, and buyer_info, with plate, phone and
 * portrait. Every level is a non-static inner class, so each OrderInfo or BuyerInfo keeps a
 * reference to its OrderList, which keeps one to the page.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of Getorder. A new StoresData() has every value null, order_list included.
 */
public class StoresData {

    private String integration;

    /**
     * A count kept as text; parse it before comparing.
     */
    private String untreated_count;

    private String page_count_note;

    private List<OrderList> order_list;

    public String getIntegration() {
        return integration;
    }

    public String getUntreated_count() {
        return untreated_count;
    }

    public String getPage_count_note() {
        return page_count_note;
    }

    public List<OrderList> getOrder_list() {
        return order_list;
    }

    /**
     * OrderList is a non-static inner class, created as outer.new OrderList().
     */
    public class OrderList {
        private String goods_name;

        /**
         * Null unless filled; check it before reading order fields.
         */
        private OrderInfo order_info;

        private BuyerInfo buyer_info;

        public String getGoods_name() {
            return goods_name;
        }

        public OrderInfo getOrder_info() {
            return order_info;
        }

        public BuyerInfo getBuyer_info() {
            return buyer_info;
        }

        /**
         * The order_info object; order_time is in unix seconds.
         */
        public class OrderInfo {
            private String order_id;

            private String order_status;

            private String order_status_formated;

            /**
             * Unix seconds as text; multiply by 1000 before handing it to java.util.Date, so
             * 1500000000 becomes 1500000000000 ms.
             */
            private String order_time;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getOrder_status_formated() {
                return order_status_formated;
            }

            public String getOrder_time() {
                return order_time;
            }
        }

        /**
         * The buyer_info object.
         */
        public class BuyerInfo {
            private String car_no;

            private String buyer_phone;

            private String buyer_portrait;

            public String getCar_no() {
                return car_no;
            }

            public String getBuyer_phone() {
                return buyer_phone;
            }

            public String getBuyer_portrait() {
                return buyer_portrait;
            }
        }
    }
}
