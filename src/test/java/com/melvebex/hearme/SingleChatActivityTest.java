/*
 * Robolectric tests of the one-to-one chat. Text typed on one side shows live on the other, with
 * the last time and a here or seen status, and a closed chat stops getting updates. Swiping down
 * clears one's own text for both sides, and the notification menu item posts to a MockWebServer
 * that stands in for FCM. chat() logs in and opens the other user from the main list, and leave()
 * presses the toolbar's image buttons and waits.
 */
package com.melvebex.hearme;

import static com.melvebex.hearme.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    /** Logs in and opens the chat with the other user from the main screen's list. */
    private static SingleChatActivity chat(String me, String other) {
        MainActivity main = next(login(me, "Secret1"), MainActivity.class);
        row(main, R.id.recyclerView_main_users, R.id.textView_user_name, other + " N").performClick();
        return next(main, SingleChatActivity.class);
    }

    /**
     * Clicks each ImageButton in the toolbar, which is how these tests leave a chat; the test then
     * expects the activity to be finishing.
     */
    private static void leave(SingleChatActivity chat) {
        Toolbar toolbar = chat.findViewById(R.id.toolbarSingleChat);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        idle();
    }

    @Test
    public void typedTextReachesTheOtherSideLive() {
        newUser("calice");
        newUser("cbob");
        SingleChatActivity bobChat = chat("cbob", "calice");
        type(bobChat, R.id.editText_singlechat_send, "hi");
        // Only the latest text is kept: after reopening, the box holds "hi there", not "hi".
        type(bobChat, R.id.editText_singlechat_send, "hi there");
        leave(bobChat);
        assertTrue(bobChat.isFinishing());

        bobChat = chat("cbob", "calice");
        EditText box = bobChat.findViewById(R.id.editText_singlechat_send);
        assertEquals("hi there", box.getText().toString());
        // The caret is moved to 0 so the next check can tell whether an incoming update resets it.
        box.setSelection(0);
        SingleChatActivity aliceChat = chat("calice", "cbob");
        // alice coming online changes her profile, and bob's cursor stays where it was
        assertEquals(0, box.getSelectionStart());
        assertEquals("cbob N", text(aliceChat, R.id.textView_singlechat_name));
        // alice sees bob's stored text and a non-empty last time, and "He is here" while bob's
        // chat is open.
        assertEquals("hi there", text(aliceChat, R.id.textView_singlechat_receiver));
        assertFalse(text(aliceChat, R.id.textView_singleChat_last).isEmpty());
        assertEquals("He is here", text(aliceChat, R.id.textView_singleChat_isSeen));

        leave(bobChat);
        // Once bob leaves, alice's view switches to "Text is seen", because she has his text open.
        assertEquals("Text is seen", text(aliceChat, R.id.textView_singleChat_isSeen));
        // alice has seen bob's text, and it stays seen when reopening restores it
        leave(aliceChat);
        assertEquals("Text is seen", text(chat("cbob", "calice"), R.id.textView_singleChat_isSeen));
    }

    @Test
    public void closedChatStopsListening() {
        newUser("dalice");
        MainActivity main = newUser("dbob");
        row(main, R.id.recyclerView_main_users, R.id.textView_user_name, "dalice N").performClick();
        // The activity is built through its controller so the test can drive it through pause,
        // stop and destroy.
        ActivityController<SingleChatActivity> bobChat = Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        bobChat.pause().stop().destroy();
        type(chat("dalice", "dbob"), R.id.editText_singlechat_send, "hey");
        idle();
        // After destroy, alice's "hey" must not reach bob's receiver view, which stays empty.
        assertEquals("", text(bobChat.get(), R.id.textView_singlechat_receiver));
    }

    @Test
    public void swipeDownClearsOwnText() throws Exception {
        newUser("salice");
        newUser("sbob");
        SingleChatActivity bobChat = chat("sbob", "salice");
        type(bobChat, R.id.editText_singlechat_send, "hello");
        SingleChatActivity aliceChat = chat("salice", "sbob");
        assertEquals("hello", text(aliceChat, R.id.textView_singlechat_receiver));

        // The listener the layout calls when it is pulled down
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field, so it is made accessible before being read and called
        // directly as if the layout were pulled.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(bobChat.findViewById(R.id.activitysingle_swipeToRefreshSingleSend))).onRefresh();
        idle();
        assertEquals("", text(bobChat, R.id.editText_singlechat_send));
        // Clearing bob's text reaches alice's screen as well.
        assertEquals("", text(aliceChat, R.id.textView_singlechat_receiver));
    }

    @Test
    public void notifySendsHeyYouToEachTokenOfTheOtherUser() throws Exception {
        MockWebServer server = new MockWebServer();
        // One reply is queued, for the single send this test expects.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        // Client.getRetrofit uses this property as the base URL in place of the one it is given,
        // so the send reaches the local server. It is cleared in finally so other tests don't
        // inherit it.
        System.setProperty("hearme.fcm.url", server.url("/").toString());
        try {
            newUser("palice");
            String alice = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // pdave's main screen is only taken from the started intent and never created, so the
            // token write in MainActivity.onCreate never runs for pdave.
            shadowOf(register("pdave", "Secret1", "Secret1", "pdave N")).getNextStartedActivity();
            newUser("pbob");
            String bob = FirebaseAuth.getInstance().getCurrentUser().getUid();

            shadowOf(chat("pbob", "palice")).clickMenuItem(R.id.menu_item_notification);
            idle();
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/fcm/send", request.getPath());
            String body = request.getBody().readUtf8();
            // The body carries the "Hey You" text, the sender's uid and name, the receiver's uid,
            // and the token alice stored, which is this same install's token.
            for (String part : new String[]{"\"Hey You\"", bob, "pbob N", alice, FirebaseInstanceId.getInstance().getToken()})
                assertTrue(body, body.contains(part));

            shadowOf(chat("pbob", "pdave")).clickMenuItem(R.id.menu_item_notification);
            idle();
            // With no token stored for pdave, no second request is sent and the count stays at
            // one.
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));
            assertEquals(1, server.getRequestCount());
        } finally {
            System.clearProperty("hearme.fcm.url");
            server.shutdown();
        }
    }
}
