// Stand-in for Google Play services sign-in (no Play services here); written from this project's callers.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
