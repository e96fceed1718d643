package com.melvebex.hearme.Notifications;

/**
 * A device's push token, as stored under Tokens/&lt;uid&gt;.
 */
public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
