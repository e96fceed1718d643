package com.melvebex.hearme.Notifications;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Firebase Cloud Messaging's send call.
 */
public interface APIService {
    // The project's FCM server key goes here; none is kept in the code.
    String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    @Headers({"Content-Type:application/json", "Authorization:key=" + SERVER_KEY})
    @POST("fcm/send")
    Call<Response> sendNotification(@Body Sender body);
}
