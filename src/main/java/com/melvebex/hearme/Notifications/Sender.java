package com.melvebex.hearme.Notifications;

/**
 * The body of an FCM send request: the payload and the push token it goes to.
 */
public class Sender {
    private Data data;
    private String to;

    public Sender(Data data, String to) {
        this.data = data;
        this.to = to;
    }
}
