package com.melvebex.hearme.Notifications;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Client {

    /**
     * @param url the push service's base URL; the system property "hearme.fcm.url", when set,
     *            takes its place (runs and tests point it at this machine)
     */
    public static Retrofit getRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("hearme.fcm.url", url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
