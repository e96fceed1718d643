/*
 * Stand-in for Firebase Auth's exception of the same name (see FirebaseAuth); not the real library.
 * Thrown when the password is wrong.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
