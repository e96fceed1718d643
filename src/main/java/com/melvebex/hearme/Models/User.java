package com.melvebex.hearme.Models;

/**
 * A user as stored under Users/&lt;uid&gt;; a user that never went online has no "online" value.
 */
public class User {
    private String id;
    private String name;
    private String username;
    private String imageURL;
    private boolean online;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean getOnline() {
        return online;
    }
}
