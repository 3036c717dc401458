/*
 * Carries a ratings summary plus a list of individual evaluations, each with a nested score
 * record. The summary figures are stored as given and never computed from the list, so they match
 * the list only if whoever fills the object keeps them in step. The entry and score classes are
 * inner classes, so each score is tied to an entry and each entry to a summary. All values are
 * Strings that no method parses.
 */
package com.bridevio.expert.list.data;

import java.util.ArrayList;
import java.util.List;

public class EvaluationRecordData {

    /**
     * The average and the three comment figures are independent strings. For example, three
     * entries in data do not make count equal "3" unless it is set that way.
     */
    private String average;

    private String good_comment;

    private String general_comment;

    private String bad_comment;

    private String count;

    /**
     * Package-private, unlike the other fields, so classes in this package can reach the list
     * directly. It starts empty, so getData returns non-null until setData(null) is called.
     */
    List<Data> data = new ArrayList<>();

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getGood_comment() {
        return good_comment;
    }

    public void setGood_comment(String good_comment) {
        this.good_comment = good_comment;
    }

    public String getGeneral_comment() {
        return general_comment;
    }

    public void setGeneral_comment(String general_comment) {
        this.general_comment = general_comment;
    }

    public String getBad_comment() {
        return bad_comment;
    }

    public void setBad_comment(String bad_comment) {
        this.bad_comment = bad_comment;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the live list rather than a copy, and setData below stores the caller's list by
     * reference.
     */
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner class, created as summary.new Data(); each entry holds a hidden reference to its
     * summary.
     */
    public class Data {
        private String id;

        private String buyer_name;

        private String car_no;

        private String goods_name;

        private String buyer_phone;

        private String order_time;

        private String order_comment;

        private String buyer_portrait;

        /**
         * Stays null until setScore is called, so callers reading sub-scores must check for null
         * first.
         */
        private Score score;

        public Score getScore() {
            return score;
        }

        public void setScore(Score score) {
            this.score = score;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBuyer_name() {
            return buyer_name;
        }

        public void setBuyer_name(String buyer_name) {
            this.buyer_name = buyer_name;
        }

        public String getCar_no() {
            return car_no;
        }

        public void setCar_no(String car_no) {
            this.car_no = car_no;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getBuyer_phone() {
            return buyer_phone;
        }

        public void setBuyer_phone(String buyer_phone) {
            this.buyer_phone = buyer_phone;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getOrder_comment() {
            return order_comment;
        }

        public void setOrder_comment(String order_comment) {
            this.order_comment = order_comment;
        }

        public String getBuyer_portrait() {
            return buyer_portrait;
        }

        public void setBuyer_portrait(String buyer_portrait) {
            this.buyer_portrait = buyer_portrait;
        }

        /**
         * Inner class of Data, so a Score is made with entry.new Score(). It can be attached to
         * another entry through setScore while still referencing the entry that created it.
         */
        public class Score {
            /**
             * Stored, not derived: it is not computed from the three sub-scores below and is
             * separate from the summary's average.
             */
            private String average;

            private String service_attitude;

            private String store_environment;

            private String technical_level;

            public String getStore_environment() {
                return store_environment;
            }

            public void setStore_environment(String store_environment) {
                this.store_environment = store_environment;
            }

            public String getService_attitude() {
                return service_attitude;
            }

            public void setService_attitude(String service_attitude) {
                this.service_attitude = service_attitude;
            }

            public String getTechnical_level() {
                return technical_level;
            }

            public void setTechnical_level(String technical_level) {
                this.technical_level = technical_level;
            }

            public String getAverage() {
                return average;
            }

            public void setAverage(String average) {
                this.average = average;
            }
        }
    }
}
