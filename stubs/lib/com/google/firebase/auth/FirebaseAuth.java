// Stand-in for Firebase Auth (a sign-in service, not served): signing in succeeds only with the
// code that PhoneAuthProvider sent for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Empty in this stub; Firebase sets the language of its SMS and emails.
     */
    public void setLanguageCode(String code) {
    }

    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        String code = PhoneAuthProvider.CODES.get(credential.verificationId);
        if (code == null || !code.equals(credential.code)) {
            return Tasks.forException(new FirebaseException("The SMS code is not valid"));
        }
        return Tasks.forResult(null);
    }
}
