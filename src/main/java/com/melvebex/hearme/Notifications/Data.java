package com.melvebex.hearme.Notifications;

/**
 * The payload of a push message: who sends it, the text, the sender's name as title, the receiver
 * and the icon to show.
 */
public class Data {
    private String user;
    private String body;
    private String title;
    private String receiver;
    private int icon;

    public Data(String user, String body, String title, String receiver, int icon) {
        this.user = user;
        this.body = body;
        this.title = title;
        this.receiver = receiver;
        this.icon = icon;
    }
}
