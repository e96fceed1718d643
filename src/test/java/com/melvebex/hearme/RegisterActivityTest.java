/*
 * Robolectric tests of RegisterActivity, the launcher screen. Registering stores the user under
 * Users/<uid> and opens main, each form rule shows its own message in the info view, and login
 * reports a wrong username or password until both are right.
 */
package com.melvebex.hearme;

import static com.melvebex.hearme.TestApp.*;
import static org.junit.Assert.*;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static String info(RegisterActivity activity) {
        return text(activity, R.id.textView_log_reg_info);
    }

    @Test
    public void launcherShowsLoginAndRegister() {
        // The launcher intent resolves to RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), launcher().getComponent().getClassName());
        RegisterActivity activity = start();
        assertTrue(activity.findViewById(R.id.button_reg_login).isShown());
        assertTrue(activity.findViewById(R.id.button_reg_register).isShown());
    }

    @Test
    public void registerStoresTheUserAndOpensMain() {
        RegisterActivity activity = register("alice", "Secret1", "Secret1", "Alice");
        assertNotNull(next(activity, MainActivity.class));
        DataSnapshot user = read("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("alice", user.child("username").getValue(String.class));
        assertEquals("Alice", user.child("name").getValue(String.class));
        assertEquals("default", user.child("imageURL").getValue(String.class));
        // The stored password field is not the typed password.
        assertNotEquals("Secret1", user.child("password").getValue(String.class));

        // Registering the same username again is refused with a message, and main is not opened.
        activity = register("alice", "Secret1", "Secret1", "Alice");
        assertEquals("* Username exist.", info(activity));
        assertNull(next(activity, MainActivity.class));
    }

    @Test
    public void registerChecksEachField() {
        // Each call breaks one rule. With "" as the password the message is the empty-password
        // one, not the character rule that "" also fails, so emptiness is checked first.
        assertEquals("* User name must min 3 chars.", info(register("al", "Secret1", "Secret1", "Alice")));
        assertEquals("* There must one upper case one lower case and one digit inside.",
                info(register("alfred", "Secret", "Secret", "Alfred")));
        assertEquals("* No empty password.", info(register("alfred", "", "", "Alfred")));
        assertEquals("* Name must min 3 chars.", info(register("alfred", "Secret1", "Secret1", "Al")));
        RegisterActivity activity = register("alfred", "Secret1", "Secret2", "Alfred");
        assertEquals("* Password isn't same.", info(activity));
        assertNull(next(activity, MainActivity.class));
        // Tapping the second password box clears the message.
        activity.findViewById(R.id.textBox_reg_password2).performClick();
        assertEquals("", info(activity));
        // Too short for the sign-in service: its refusal shows, and the form can be used again
        activity = register("alfred", "Ab1", "Ab1", "Alfred");
        // Any non-empty text passes here, since the message comes from the sign-in service; "Ab1"
        // passes the local rules.
        assertFalse(info(activity).isEmpty());
        assertTrue(activity.findViewById(R.id.button_reg_register).isEnabled());
    }

    @Test
    public void loginSaysWhatIsWrongEveryTimeThenOpensMain() {
        newUser("linda");
        // "lindaa" is an unknown username. The two wrong passwords after it check that the same
        // message shows on every failed try, not only the first.
        RegisterActivity activity = login("lindaa", "Secret1");
        assertEquals("* Incorrect username address", info(activity));
        loginAgain(activity, "linda", "Wrong1");
        assertEquals("* Invalid password", info(activity));
        loginAgain(activity, "linda", "Wrong2");
        assertEquals("* Invalid password", info(activity));
        assertNull(next(activity, MainActivity.class));
        loginAgain(activity, "linda", "Secret1");
        assertNotNull(next(activity, MainActivity.class));
    }
}
