package com.melvebex.hearme.Models;

/**
 * A group as stored under Group Chats/&lt;groupid&gt;, with its members under members/&lt;uid&gt;.
 */
public class GroupChat {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
