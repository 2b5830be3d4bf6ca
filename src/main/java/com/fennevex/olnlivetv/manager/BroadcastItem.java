/*
 * Holds one broadcast entry as plain fields and exposes the id, title, live flag, image, stream
 * and website links through getters; subid is stored but has no getter.
 */
package com.fennevex.olnlivetv.manager;

public class BroadcastItem {

    int id;
    String photo; // image url
    String title;
    String videolnk;
    boolean islive;
    String landingpg;
    String subid;

    public BroadcastItem(String id, String photo, String title, String videolnk, boolean islive, String landingpg, String subid) {
        // Integer.parseInt throws NumberFormatException when id is null, empty or not a decimal
        // integer, so construction fails on such input.
        this.id = Integer.parseInt(id);
        this.photo = photo;
        this.title = title;
        this.videolnk = videolnk;
        this.islive = islive;
        this.landingpg = landingpg;
        this.subid = subid;
    }

    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public boolean getIsLive(){ return this.islive; }
    public String getImageUrl() {
        return photo;
    }

    public String getStreamUrl() {
        return videolnk;
    }
    public String getWebsiteUrl() {
        return landingpg;
    }
}
