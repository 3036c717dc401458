/*
 * Holds a list of certificate records, each a flat set of String fields covering the certificate,
 * its scores and the holder's contact details, inside an outer object that also carries one extra
 * string. The holder owns a list that starts empty, and each record is an inner class instance
 * tied to one holder. No method does more than read or write a single field, so parsing of times
 * and scores is left to callers. Neither class implements Serializable, unlike the certification
 * classes in the same package.
 */
package com.bridevio.expert.list.data;

import java.util.ArrayList;
import java.util.List;

public class CertificateMaplecarData {
    /**
     * Public like every field here, so it can be changed directly as well as through setCoun.
     * Nothing ties it to the size of data.
     */
    public String coun;

    /**
     * Initialized to an empty list, so a fresh holder never yields null from getData; only
     * setData(null) makes it null.
     */
    public List<Data> data = new ArrayList<>();

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    /**
     * Returns the live list rather than a copy, so edits made through it change this holder.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Keeps the caller's list by reference without copying it, so the caller and this holder share
     * one list afterward.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner, not static, so each record is created as holder.new Data(). It keeps a hidden
     * reference to that holder, which stays reachable as long as the record is.
     */
    public class Data {
        /**
         * All fields start null, and none is derived from another, so the caller must set each
         * field it needs.
         */
        public String id;
        public String uid;
        public String apply_id;
        public String cert_type;
        public String status;
        /**
         * Kept as text, and no method turns it into a boolean, so any check on it is a string
         * comparison by the caller.
         */
        public String is_read;
        /**
         * Raw times and their _formated forms are stored separately, so setting train_time leaves
         * train_time_formated unchanged.
         */
        public String train_time;
        public String work_time;
        public String cert_name;
        public String cert_id;
        public String cert_content;
        public String cert_time;
        public String cert_unit;
        /**
         * The three scores are separate strings, and avg_score is not computed from the other two.
         * For example, setting tech_score to "4" and attitude_score to "5" leaves avg_score at
         * whatever was last set, so the caller must update it.
         */
        public String avg_score;
        public String tech_score;
        public String attitude_score;
        public String head_img;
        public String remark;
        public String skill_level;
        public String user_name;
        public String phone_mob;
        public String phone_tel;
        public String work_photo;
        public String train_time_formated;
        public String cert_time_formated;
        public String work_time_formated;
        /**
         * Spelled apple_time_formated, and the accessors use the same spelling.
         */
        public String apple_time_formated;
        /**
         * status_formated and status_intro are kept apart from status and are not refreshed when
         * status changes.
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

        public String getApply_id() {
            return apply_id;
        }

        public void setApply_id(String apply_id) {
            this.apply_id = apply_id;
        }

        public String getCert_type() {
            return cert_type;
        }

        public void setCert_type(String cert_type) {
            this.cert_type = cert_type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getTrain_time() {
            return train_time;
        }

        public void setTrain_time(String train_time) {
            this.train_time = train_time;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public String getCert_name() {
            return cert_name;
        }

        public void setCert_name(String cert_name) {
            this.cert_name = cert_name;
        }

        public String getCert_id() {
            return cert_id;
        }

        public void setCert_id(String cert_id) {
            this.cert_id = cert_id;
        }

        public String getCert_content() {
            return cert_content;
        }

        public void setCert_content(String cert_content) {
            this.cert_content = cert_content;
        }

        public String getCert_time() {
            return cert_time;
        }

        public void setCert_time(String cert_time) {
            this.cert_time = cert_time;
        }

        public String getCert_unit() {
            return cert_unit;
        }

        public void setCert_unit(String cert_unit) {
            this.cert_unit = cert_unit;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public void setAvg_score(String avg_score) {
            this.avg_score = avg_score;
        }

        public String getTech_score() {
            return tech_score;
        }

        public void setTech_score(String tech_score) {
            this.tech_score = tech_score;
        }

        public String getAttitude_score() {
            return attitude_score;
        }

        public void setAttitude_score(String attitude_score) {
            this.attitude_score = attitude_score;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSkill_level() {
            return skill_level;
        }

        public void setSkill_level(String skill_level) {
            this.skill_level = skill_level;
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
