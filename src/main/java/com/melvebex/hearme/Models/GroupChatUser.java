package com.melvebex.hearme.Models;

/**
 * A group member and the text they are typing in the group.
 */
public class GroupChatUser {
    private User user;
    private String message;

    public GroupChatUser(User user, String message) {
        this.user = user;
        this.message = message;
    }

    public User getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
