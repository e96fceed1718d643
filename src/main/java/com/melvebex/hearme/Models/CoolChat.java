package com.melvebex.hearme.Models;

/**
 * One user's side of a live chat, as stored under Cool Chats/&lt;chat key&gt;/&lt;uid&gt;.
 */
public class CoolChat {
    private String message;
    private String last_time;
    private boolean isSeen;
    private boolean isHere;

    public String getMessage() {
        return message;
    }

    public String getLast_time() {
        return last_time;
    }

    public boolean isIsSeen() {
        return isSeen;
    }

    public boolean isIsHere() {
        return isHere;
    }
}
