/*
 * Stand-in for Firebase Auth, a sign-in service that can't be had here; not the real library.
 * Accounts live in memory for the life of the process; a new password needs 6 characters, as the
 * real service asks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email))
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use."));
        if (password.length() < 6)
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password must be at least 6 characters."));
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        passwords.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    /**
     * Removes the user's account and signs it out.
     */
    Task<Void> delete(FirebaseUser user) {
        passwords.keySet().removeIf(email -> users.get(email) == user);
        users.values().remove(user);
        if (currentUser == user)
            currentUser = null;
        return Tasks.forResult(null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email))
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user with this email address."));
        if (!passwords.get(email).equals(password))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid."));
        currentUser = users.get(email);
        return Tasks.forResult(null);
    }
}
