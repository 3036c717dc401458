/*
 * Read-only banner model: an image URL and a nested action. action has no initializer and stays
 * null unless filled, so callers check it before reading type or target.
 */
package com.bridevio.expert.list.data;

/**
 * One banner of Shuffling; action.type is "app" or "web" and action.target names the screen or URL.
 */
public class ShufflingData {

    private String img_url;

    private Action action;

    public String getImg_url() {
        return img_url;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Action is a non-static inner class, created as outer.new Action().
     */
    public class Action {
        private String type;

        private String target;

        public String getType() {
            return type;
        }

        public String getTarget() {
            return target;
        }
    }
}
