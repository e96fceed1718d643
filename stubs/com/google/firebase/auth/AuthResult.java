/*
 * Stand-in for Firebase Auth's result type (see FirebaseAuth); not the real library.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
