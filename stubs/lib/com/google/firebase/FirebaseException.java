// Stand-in for Firebase's exception type (the sign-in service is not served): a plain Exception.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
