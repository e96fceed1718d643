package com.melvebex.hearme.Notifications;

/**
 * FCM's answer to a send request; the app reads nothing from it.
 */
public class Response {
}
