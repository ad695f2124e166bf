/*
 * Plain holder for one morning-prayer post: a title, its link and its date. Nothing is validated,
 * so each field stays null until its setter runs.
 */
package com.bravitra.peretanguy.hymnal.model;

/**
 * One blog post in the morning-prayer list.
 */
public class Content {
    private String title;
    private String newsLink;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
