/*
 * Robolectric tests of the main screen: the users list leaves out the signed-in user and opens a
 * chat, the push token is stored, and the new-chat dialog opens a chat by username or shows a
 * toast.
 */
package com.melvebex.hearme;

import static com.melvebex.hearme.TestApp.*;
import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheOtherUsersAndOpensAChat() {
        newUser("malice");
        newUser("mcarol");
        // carol's uid is read while she is the signed-in user, just after her sign-up.
        String carol = FirebaseAuth.getInstance().getCurrentUser().getUid();
        MainActivity main = newUser("mbob");
        String bob = FirebaseAuth.getInstance().getCurrentUser().getUid();

        assertNotNull(row(main, R.id.recyclerView_main_users, R.id.textView_user_name, "malice N"));
        // bob, the signed-in user, has no row of his own.
        assertNull(row(main, R.id.recyclerView_main_users, R.id.textView_user_name, "mbob N"));
        row(main, R.id.recyclerView_main_users, R.id.textView_user_name, "mcarol N").performClick();
        SingleChatActivity chat = next(main, SingleChatActivity.class);
        assertEquals(carol, chat.getIntent().getStringExtra("userid"));
        assertEquals("mcarol N", text(chat, R.id.textView_singlechat_name));
        String second = text(((RecyclerView) main.findViewById(R.id.recyclerView_main_users)).getChildAt(1), R.id.textView_user_name);
        // A reused user row must show the name for the position it is bound to.
        assertEquals(second, text(rebind(main, R.id.recyclerView_main_users, 0, 1), R.id.textView_user_name));

        // MainActivity.onCreate stored this install's token under bob's uid.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), read("Tokens/" + bob).child("token").getValue(String.class));
    }

    /**
     * Opens the dialog by its "NewChatDialog" tag, enters the name and confirms. The idle calls
     * let the dialog appear and then let applyUsername's single read finish.
     */
    private static void newChat(MainActivity main, String userName) {
        main.findViewById(R.id.button_main_newchat).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NewChatDialog");
        ((TextView) dialog.getView().findViewById(R.id.textBox_dioalog_userName)).setText(userName);
        dialog.getView().findViewById(R.id.button_dioalog_confirm).performClick();
        idle();
    }

    @Test
    public void newChatByUserName() {
        newUser("nalice");
        String alice = FirebaseAuth.getInstance().getCurrentUser().getUid();
        MainActivity main = newUser("nbob");

        newChat(main, "nobody");
        newChat(main, "");
        // An unknown name and an empty name each give one toast, and neither opens a chat.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("User not found.", ShadowToast.getTextOfLatestToast());
        assertNull(next(main, SingleChatActivity.class));
        newChat(main, "nalice");
        // An exact username opens the chat with that user's uid.
        assertEquals(alice, next(main, SingleChatActivity.class).getIntent().getStringExtra("userid"));
    }
}
