/*
 * Read-only page of study content: items with title, image URL, link URL and a show_big_img flag,
 * plus the column and category lists used as filter choices. columns and categories are
 * initialised to empty lists, unlike data.
 */
package com.bridevio.expert.list.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of School or StudySearch, with the category and column filter choices.
 */
public class SchoolData {

    /**
     * No initializer, so null until filled; callers check it before use.
     */
    private List<Data> data;

    /**
     * Starts empty rather than null, as does categories below.
     */
    private List<Columns> columns = new ArrayList<>();

    private List<Categories> categories = new ArrayList<>();

    public List<Data> getData() {
        return data;
    }

    public List<Columns> getColumns() {
        return columns;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    /**
     * Data is a non-static inner class, created as outer.new Data().
     */
    public class Data {
        private String show_big_img;

        private String title;

        private String img_url;

        private String url;

        public String getShow_big_img() {
            return show_big_img;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Columns is a non-static inner class, created as outer.new Columns().
     */
    public class Columns {
        private String id;

        private String column_name;

        public String getId() {
            return id;
        }

        public String getColumn_name() {
            return column_name;
        }
    }

    /**
     * Categories is a non-static inner class, created as outer.new Categories().
     */
    public class Categories {
        private String id;

        private String cate_name;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }
    }
}
