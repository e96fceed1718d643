/*
 * Stand-in for Firebase Auth's exception of the same name (see FirebaseAuth); not the real library.
 * Thrown when no account has the e-mail address.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
