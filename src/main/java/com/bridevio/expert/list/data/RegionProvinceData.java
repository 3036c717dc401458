/*
 * Read-only province-to-city tree: each province has a name and a list of cities with id and name.
 * Every level is Serializable, so the tree can be serialized whole, and each city holds references
 * up through its province to the root.
 */
package com.bridevio.expert.list.data;

import java.io.Serializable;
import java.util.List;

/**
 * Provinces and their cities from assets/area.json, parsed with Gson.
 */
public class RegionProvinceData implements Serializable {

    private List<province> data;

    public List<province> getData() {
        return data;
    }

    public class province implements Serializable {
        private String name;

        private List<City> cities;

        public String getName() {
            return name;
        }

        public List<City> getCities() {
            return cities;
        }

        public class City implements Serializable {
            private String id;

            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
