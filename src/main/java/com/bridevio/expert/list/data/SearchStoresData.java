/*
 * Read-only list of nearby stores, each with id, name, address, logo URL and a distance kept as a
 * display string rather than a number. Nothing here sorts or filters the stores.
 */
package com.bridevio.expert.list.data;

import java.util.List;

/**
 * NearbySstores answer; store_list stays null when the key is missing, which callers check.
 */
public class SearchStoresData {

    private List<StoreList> store_list;

    public List<StoreList> getStore_list() {
        return store_list;
    }

    /**
     * StoreList is a non-static inner class, created as outer.new StoreList().
     */
    public class StoreList {
        private String store_id;

        private String store_name;

        private String store_address;

        /**
         * A string, so ordering by distance needs parsing first.
         */
        private String store_distance;

        private String store_logo;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStore_address() {
            return store_address;
        }

        public String getStore_distance() {
            return store_distance;
        }

        public String getStore_logo() {
            return store_logo;
        }
    }
}
