/*
 * Read-only page of account detail entries. Each entry has a dateline, an account_type and a
 * nested DatelineData with remark, order number, total bonus, per, order count and amount, all
 * strings, so any arithmetic needs parsing first.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * One page of the AccountDetail reply, parsed with Gson.
 */
public class SettlementDetailData {

    /**
     * The page's only list; null until filled.
     */
    private List<Data> account_detail_list;

    public List<Data> getAccount_detail_list() {
        return account_detail_list;
    }

    public class Data {
        private String dateline;

        private String account_type;

        private DatelineData dateline_data;

        public String getDateline() {
            return dateline;
        }

        public String getAccount_type() {
            return account_type;
        }

        public DatelineData getDateline_data() {
            return dateline_data;
        }

        /**
         * Inner class of Data, created as data.new DatelineData(), so it keeps a reference to its
         * entry.
         */
        public class DatelineData {
            private String remark;

            private String order_num;

            private String total_bonus;

            private String per;

            private String order_count;

            private String amount;

            public String getRemark() {
                return remark;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getTotal_bonus() {
                return total_bonus;
            }

            public String getPer() {
                return per;
            }

            public String getOrder_count() {
                return order_count;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
