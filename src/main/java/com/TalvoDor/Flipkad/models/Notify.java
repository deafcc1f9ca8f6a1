/*
 * Plain mutable record of one notification, with setters so local code can build it. The tests
 * store one through DatabaseHandler.addNode with an id and seen_status "N" and expect it counted
 * as unseen until CouponActivity, given that id as note_id, marks it seen.
 */
package com.TalvoDor.Flipkad.models;

public class Notify {

    private String id;
    private String message;
    private String cat_id;
    private String date;
    private String seen_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSeen_status() {
        return seen_status;
    }

    public void setSeen_status(String seen_status) {
        this.seen_status = seen_status;
    }
}
