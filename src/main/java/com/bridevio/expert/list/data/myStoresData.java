/*
 * Read-only card for one store: id, name, logo, address, code and three ratings for environment,
 * attitude and technology. Every field is a string with only a getter, so all values come from
 * outside this class.
 */
package com.bridevio.expert.list.data;

/**
 * The store card from Stores_Info. A new myStoresData() has every value null.
 */
public class myStoresData {

    private String store_id;

    private String store_name;

    private String store_logo;

    private String store_address;

    private String store_code;

    /**
     * The three ratings are text; any numeric use must parse them and handle null.
     */
    private String stores_environment;

    private String stores_attitude;

    private String stores_technology;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getStore_code() {
        return store_code;
    }

    public String getStores_environment() {
        return stores_environment;
    }

    public String getStores_attitude() {
        return stores_attitude;
    }

    public String getStores_technology() {
        return stores_technology;
    }
}
