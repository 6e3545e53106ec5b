// Stand-in for Firebase Auth's phone sign-in (a sign-in service, not served): it makes a
// verification id and a 6-digit code, writes the code to the log as the SMS would bring it, and
// keeps the pair for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    static final Map<String, String> CODES = new HashMap<>();
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * Ignores the timeout and never calls onVerificationCompleted or onVerificationFailed, unlike
     * Firebase, which can finish by auto-retrieval or fail on a bad number.
     */
    public void verifyPhoneNumber(String phone, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        CODES.put(verificationId, code);
        Log.i("SMS", phone + ": " + code);
        activity.runOnUiThread(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
