/*
 * Holds a page of certification entries as plain mutable objects: an outer holder with one string
 * and a list of entries, where each entry carries a nested record of one user's application. Every
 * value is kept as a String exactly as set, and no method parses, validates or converts anything,
 * so callers do all number and date handling. The entry and application classes are inner
 * (non-static) classes, so each instance is tied to an instance of the class around it. All three
 * classes implement Serializable, and each field can be reached directly as well as through its
 * getter and setter.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so the whole holder, including its list of entries, can be written by
 * Java serialization. The nested classes also implement it; without that, writing a holder with a
 * non-empty list would throw NotSerializableException.
 */
public class CertificateCertificationData implements Serializable {

    /**
     * Public, so it can be changed directly or through setCoun. Nothing keeps it in step with the
     * data list, so the entry count itself comes from data.size().
     */
    public String coun;

    /**
     * Starts as an empty list, so getData on a fresh object never returns null; only setData(null)
     * can make it null.
     */
    public List<Data> data = new ArrayList<>();

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries through the result changes
     * this holder directly.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the given reference as is. Later changes the caller makes to that list show up here,
     * and passing null removes the empty-list default.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner, not static, so an entry is created as holder.new Data() and keeps a hidden reference
     * to its holder. Serializing one entry therefore also writes that holder and its whole list.
     */
    public class Data implements Serializable {
        /**
         * Every field is public and String-typed, including counts, fees and flags, and stays null
         * until set.
         */
        public String id;
        public String cer_name;
        public String cert_prefix;
        public String apply_time;
        public String apply_address;
        public String apply_time_end;
        public String train_time_start;
        public String train_time_end;
        public String learn_cycle;
        /**
         * Kept as text; any arithmetic on the fee needs parsing by the caller, and a null or
         * non-numeric value is not caught here.
         */
        public String apply_fee;
        public String cert_unit;
        /**
         * Stored as a string, and no method interprets it, so any yes/no meaning rests on how the
         * caller compares the text.
         */
        public String is_free_pay;
        public String status;
        public String apply_number;
        public String detail;
        /**
         * The _formated fields sit beside their raw counterparts but are independent. Setting
         * apply_time_end does not update apply_time_end_formated, so both must be set for them to
         * agree.
         */
        public String apply_time_end_formated;
        public String apply_time_formated;
        public String train_time_end_formated;
        public String train_time_start_formated;
        /**
         * Nothing initializes this nested application record, so it stays null until set, and code
         * reading through it must check for null first.
         */
        public UserIsApply user_is_apply;
        /**
         * These five counts are separate strings, and nothing checks any sum or ordering among
         * them. For example, setting pass_num to "3" and not_pass_num to "2" leaves apply_num at
         * whatever was last set, so derived figures must be parsed and computed by the caller.
         */
        public String apply_all_num;
        public String not_pass_num;
        public String apply_num;
        public String can_apply_num;
        public String pass_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCer_name() {
            return cer_name;
        }

        public void setCer_name(String cer_name) {
            this.cer_name = cer_name;
        }

        public String getCert_prefix() {
            return cert_prefix;
        }

        public void setCert_prefix(String cert_prefix) {
            this.cert_prefix = cert_prefix;
        }

        public String getApply_time() {
            return apply_time;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public String getApply_address() {
            return apply_address;
        }

        public void setApply_address(String apply_address) {
            this.apply_address = apply_address;
        }

        public String getApply_time_end() {
            return apply_time_end;
        }

        public void setApply_time_end(String apply_time_end) {
            this.apply_time_end = apply_time_end;
        }

        public String getTrain_time_start() {
            return train_time_start;
        }

        public void setTrain_time_start(String train_time_start) {
            this.train_time_start = train_time_start;
        }

        public String getTrain_time_end() {
            return train_time_end;
        }

        public void setTrain_time_end(String train_time_end) {
            this.train_time_end = train_time_end;
        }

        public String getLearn_cycle() {
            return learn_cycle;
        }

        public void setLearn_cycle(String learn_cycle) {
            this.learn_cycle = learn_cycle;
        }

        public String getApply_fee() {
            return apply_fee;
        }

        public void setApply_fee(String apply_fee) {
            this.apply_fee = apply_fee;
        }

        public String getCert_unit() {
            return cert_unit;
        }

        public void setCert_unit(String cert_unit) {
            this.cert_unit = cert_unit;
        }

        public String getIs_free_pay() {
            return is_free_pay;
        }

        public void setIs_free_pay(String is_free_pay) {
            this.is_free_pay = is_free_pay;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApply_number() {
            return apply_number;
        }

        public void setApply_number(String apply_number) {
            this.apply_number = apply_number;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getApply_time_formated() {
            return apply_time_formated;
        }

        public void setApply_time_formated(String apply_time_formated) {
            this.apply_time_formated = apply_time_formated;
        }

        public String getApply_time_end_formated() {
            return apply_time_end_formated;
        }

        public void setApply_time_end_formated(String apply_time_end_formated) {
            this.apply_time_end_formated = apply_time_end_formated;
        }

        public String getTrain_time_start_formated() {
            return train_time_start_formated;
        }

        public void setTrain_time_start_formated(String train_time_start_formated) {
            this.train_time_start_formated = train_time_start_formated;
        }

        public String getTrain_time_end_formated() {
            return train_time_end_formated;
        }

        public void setTrain_time_end_formated(String train_time_end_formated) {
            this.train_time_end_formated = train_time_end_formated;
        }

        public String getApply_all_num() {
            return apply_all_num;
        }

        public void setApply_all_num(String apply_all_num) {
            this.apply_all_num = apply_all_num;
        }

        public String getNot_pass_num() {
            return not_pass_num;
        }

        public void setNot_pass_num(String not_pass_num) {
            this.not_pass_num = not_pass_num;
        }

        public String getApply_num() {
            return apply_num;
        }

        public void setApply_num(String apply_num) {
            this.apply_num = apply_num;
        }

        public String getCan_apply_num() {
            return can_apply_num;
        }

        public void setCan_apply_num(String can_apply_num) {
            this.can_apply_num = can_apply_num;
        }

        public String getPass_num() {
            return pass_num;
        }

        public void setPass_num(String pass_num) {
            this.pass_num = pass_num;
        }

        /**
         * Returns the same nested object this entry holds, so changes made through it affect this
         * entry.
         */
        public UserIsApply getUser_is_apply() {
            return user_is_apply;
        }

        /**
         * The passed UserIsApply keeps its own hidden reference to whichever Data instance created
         * it, and that instance need not be this entry.
         */
        public void setUser_is_apply(UserIsApply user_is_apply) {
            this.user_is_apply = user_is_apply;
        }

        /**
         * Inner class of Data, so creating one needs an existing entry (entry.new UserIsApply()).
         * Serializing it also writes that entry and, through the entry, the outer holder.
         */
        public class UserIsApply implements Serializable {

            public String id;

            public String uid;

            /**
             * Separate from the entry's own status field; the two are stored independently, and no
             * code keeps them consistent.
             */
            public String status;

            public String remark;
            public String head_img;
            public String user_name;
            public String phone_mob;
            public String phone_tel;
            public String work_photo;
            public String train_time_formated;
            public String cert_time_formated;
            public String work_time_formated;
            /**
             * Spelled apple_time_formated, and its accessors use the same spelling, so anything
             * that matches fields or accessors by name must use exactly this form.
             */
            public String apple_time_formated;
            /**
             * status_formated and status_intro are stored apart from status, so changing status
             * leaves both untouched.
             */
            public String status_formated;
            public String status_intro;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getPhone_mob() {
                return phone_mob;
            }

            public void setPhone_mob(String phone_mob) {
                this.phone_mob = phone_mob;
            }

            public String getPhone_tel() {
                return phone_tel;
            }

            public void setPhone_tel(String phone_tel) {
                this.phone_tel = phone_tel;
            }

            public String getWork_photo() {
                return work_photo;
            }

            public void setWork_photo(String work_photo) {
                this.work_photo = work_photo;
            }

            public String getTrain_time_formated() {
                return train_time_formated;
            }

            public void setTrain_time_formated(String train_time_formated) {
                this.train_time_formated = train_time_formated;
            }

            public String getCert_time_formated() {
                return cert_time_formated;
            }

            public void setCert_time_formated(String cert_time_formated) {
                this.cert_time_formated = cert_time_formated;
            }

            public String getWork_time_formated() {
                return work_time_formated;
            }

            public void setWork_time_formated(String work_time_formated) {
                this.work_time_formated = work_time_formated;
            }

            public String getApple_time_formated() {
                return apple_time_formated;
            }

            public void setApple_time_formated(String apple_time_formated) {
                this.apple_time_formated = apple_time_formated;
            }

            public String getStatus_formated() {
                return status_formated;
            }

            public void setStatus_formated(String status_formated) {
                this.status_formated = status_formated;
            }

            public String getStatus_intro() {
                return status_intro;
            }

            public void setStatus_intro(String status_intro) {
                this.status_intro = status_intro;
            }
        }
    }


}
