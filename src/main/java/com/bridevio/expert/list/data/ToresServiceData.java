/*
 * Holds one group of store services: a type name plus a list of services, each with a name, price,
 * content text and photo, all kept as strings. Nothing in this class sets the fields, so every
 * value stays null until something outside fills it.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.List;

/**
 * One service group of Stores_services_list; service_list stays null when the key is missing.
 */
public class ToresServiceData implements Serializable {

    private String service_type_name;

    /**
     * Check for null before iterating, as the class comment notes.
     */
    private List<Service_data> service_list;

    public String getService_type_name() {
        return service_type_name;
    }

    public List<Service_data> getService_list() {
        return service_list;
    }

    /**
     * Service_data is a non-static inner class, created as outer.new Service_data().
     */
    public class Service_data implements Serializable {
        private String service_name;

        /**
         * The price is kept as received text, so any arithmetic must parse it first.
         */
        private String service_price;

        private String service_content;

        private String service_photo;

        public String getService_name() {
            return service_name;
        }

        public String getService_price() {
            return service_price;
        }

        public String getService_content() {
            return service_content;
        }

        public String getService_photo() {
            return service_photo;
        }
    }
}
