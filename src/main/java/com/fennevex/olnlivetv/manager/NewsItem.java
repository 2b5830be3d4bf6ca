/*
 * Holds one news entry, made of a numeric id, a title, an image link and a website link, all read
 * back through getters.
 */
package com.fennevex.olnlivetv.manager;

/**
 * News list items
 */
public class NewsItem {

    int id;
    String photo; // image url
    String title;
    String landingpg;

    /**
     * The arguments come in the order id, title, website link, image link, which differs from the
     * field order, and a null or non-numeric id makes Integer.parseInt throw.
     */
    public NewsItem(String id, String title, String landingpg, String photo) {
        this.id = Integer.parseInt(id);
        this.photo = photo;
        this.title = title;
        this.landingpg = landingpg;
    }

    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getImageUrl() {
        return photo;
    }
    public String getWebsiteUrl() {
        return landingpg;
    }
}
