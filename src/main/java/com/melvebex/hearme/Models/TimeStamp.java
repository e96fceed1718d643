package com.melvebex.hearme.Models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The moment it was made, as the text shown to users.
 */
public class TimeStamp {
    private final Date date = new Date();

    public String getTime() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(date);
    }
}
