/*
 * Stand-in for Firebase Auth's exception of the same name (see FirebaseAuth); not the real library.
 * Thrown when an account with the e-mail address exists already.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
