/*
 * Holder of a list of certificate entries, each with a record id, certificate id, name, skill
 * level and image. There are no setters or constructors, so instances are filled only by
 * reflection.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.List;

/**
 * Self-study certificates of the Certificate163 reply (type 1), parsed with Gson.
 */
public class CertificateAutobiographyData implements Serializable {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its outer object, which is
     * Serializable too, keeping the whole tree serializable.
     */
    public class Data implements Serializable {
        private String id;

        private String cert_id;

        private String cert_name;

        private String skill_level;

        private String cert_img;

        public String getId() {
            return id;
        }

        public String getCert_id() {
            return cert_id;
        }

        public String getCert_name() {
            return cert_name;
        }

        public String getSkill_level() {
            return skill_level;
        }

        public String getCert_img() {
            return cert_img;
        }
    }
}
