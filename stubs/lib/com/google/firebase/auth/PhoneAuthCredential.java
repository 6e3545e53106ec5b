// Stand-in for Firebase Auth (not served): the verification id and the code that the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
