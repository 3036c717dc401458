/*
 * Read-only pair of strings with no setters; both stay null unless a parser fills them.
 */
package com.bridevio.expert.list.data;

/**
 * The Reward answer: a title and an HTML content.
 */
public class RewardData {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
