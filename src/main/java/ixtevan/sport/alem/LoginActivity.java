/*
 * Signs a user in or registers them by phone. The login button validates the fields, then
 * usercheck asks the server which path applies, and its code is kept in mode. Firebase phone
 * verification then sends an SMS code, and the ViewFlipper moves on to the code page. A
 * six-character code, or automatic verification, signs in with Firebase and then calls login when
 * mode is 1, or registration otherwise. Both paths end in next, which stores the returned user in
 * SPManager and replaces this screen with StartActivity.
 */
package ixtevan.sport.alem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.models.User;
import ixtevan.sport.alem.response.LoginResponse;
import ixtevan.sport.alem.response.StandartResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private ProgressDialog dialog;

    private FirebaseAuth mAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks;

    /**
     * Set by onCodeSent. The code listener pairs it with the typed code to build the credential.
     */
    private String verification = "";

    private ViewFlipper flipper;

    /**
     * Server code from usercheck: 1 leads to login, any other stored value leads to registration.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Sets the language Firebase uses for its verification messages, before any phone check
        // can run.
        FirebaseAuth.getInstance().setLanguageCode("ru");

        mAuth = FirebaseAuth.getInstance();

        // Must run before the user can reach sendCode, which passes mCallbacks to
        // verifyPhoneNumber.
        initCallback();

        init();
    }

    private void init() {
        findViewById(R.id.login).setOnClickListener(v -> {
            if (!valid()) {
                return;
            }

            phonecheck();
        });

        flipper = findViewById(R.id.flipper);

        dialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it with back while a request or verification
        // is pending.
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.wait));

        AppCompatEditText editText = findViewById(R.id.code_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, and only a length of exactly 6 goes on to sign-in. Typing
                // "12345" does nothing, and the sixth digit starts it.
                if (s.length() != 6) {
                    return;
                }
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verification, s.toString());
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(task -> {
                            // A failed sign-in only logs the exception and leaves the user on the
                            // code page, where editing the code tries again.
                            if (task.isSuccessful()) {
                                // Sign in success, continue with login or registration
                                if (mode == 1) {
                                    login();
                                } else {
                                    registration();
                                }
                            }
                            if (task.getException() != null && task.getException().getMessage() != null){
                                Log.e("SPORT/ALEM", task.getException().getMessage());
                            }
                        });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void registration() {
        dialog.show();

        Controller.getApi()
                .registration("", getPhone(), getUsername())
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        dialog.dismiss();
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only code 1 goes on to next; any other code just dismisses the
                            // dialog and logs the value.
                            if (response.body().getCode() == 1) {
                                next(response.body().getUser());
                            }

                            Log.e("SPORT/ALEM", String.valueOf(response.body().getCode()));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        dialog.dismiss();
                        if (t.getMessage() != null) {
                            Log.e("SPORT/ALEM", t.getMessage());
                        }
                        Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private String getPhone() {
        // String.valueOf never returns null here. valid has checked this field before the first
        // call.
        return String.valueOf(((TextInputEditText) findViewById(R.id.phone_edit)).getText());
    }

    private String getUsername() {
        return String.valueOf(((TextInputEditText) findViewById(R.id.username_edit)).getText());
    }

    private void phonecheck() {
        dialog.show();

        Controller.getApi()
                .usercheck("", getPhone(), getUsername())
                .enqueue(new Callback<StandartResponse>() {

                    @Override
                    public void onResponse(Call<StandartResponse> call, Response<StandartResponse> response) {
                        dialog.dismiss();
                        Log.e("SPORT/ALEM", "code: " + response.code());
                        if (response.body() == null || !response.isSuccessful()) {
                            Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // Stored before branching, so the later verification callbacks know
                            // which server call to make.
                            mode = response.body().getCode();
                            // Codes 1 and 0 both start phone verification and differ only in the
                            // mode kept for afterwards. Any other code stops here with the
                            // has_user message.
                            if (response.body().getCode() == 1) {
                                sendCode(getPhone());
                            } else if (response.body().getCode() == 0) {
                                sendCode(getPhone());
                            } else {
                                Toast.makeText(LoginActivity.this, R.string.has_user, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<StandartResponse> call, Throwable t) {
                        dialog.dismiss();
                        if (t.getMessage() != null) {
                            Log.e("SPORT/ALEM", t.getMessage());
                        }
                        Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean valid() {

        TextInputEditText usernameEdit = findViewById(R.id.username_edit);
        TextInputEditText phoneEdit = findViewById(R.id.phone_edit);

        boolean isValid = true;

        // The phone must be non-null, at least 4 characters long and start with "+". For example,
        // "+99" fails on length, "9936" fails on the prefix and "+993" passes.
        if (phoneEdit.getText() == null || !(phoneEdit.getText().length() >= 4) || !phoneEdit.getText().toString().startsWith("+")) {
            Toast.makeText(LoginActivity.this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        // Both checks always run, so both toasts can appear for a single tap.
        if (usernameEdit.getText() == null || !(usernameEdit.getText().length() >= 4)) {
            Toast.makeText(LoginActivity.this, R.string.wrong_username, Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    private void sendCode(String phone) {
        dialog.show();

        Log.e("SPORT/ALEM", phone);

        // The timeout is 120 seconds. The outcome arrives through mCallbacks, which are bound to
        // this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                120,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks

    }

    private void login() {
        // Unlike registration, this does not show the dialog itself; its response handler still
        // dismisses it.
        Controller.getApi()
                .login("", getPhone(), getUsername())
                .enqueue(new Callback<LoginResponse>() {

                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        dialog.dismiss();
                        if (response.body() == null || !response.isSuccessful()) {
                            Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        } else {

                            // As in registration, only code 1 reaches next; other codes leave the
                            // user on the code page with no message.
                            if (response.body().getCode() == 1) {
                                next(response.body().getUser());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        dialog.dismiss();
                        if (t.getMessage() != null) {
                            Log.e("SPORT/ALEM", t.getMessage());
                        }
                        Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
        });
    }

    private void next(User user) {
        // The keys "phone", "username" and "id" are read back elsewhere; ChatActivity, for
        // example, reads "id" to fetch its chat.
        SPManager.getInstance(this).setdata("phone", user.getPhone());
        SPManager.getInstance(this).setdata("username", user.getName());
        SPManager.getInstance(this).setIntdata("id", user.getId());

        startActivity(new Intent(this, StartActivity.class));
        // finish removes the login screen, so back from StartActivity does not return here.
        finish();
    }

    private void initCallback() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                dialog.dismiss();
                Log.e("SPORT/ALEM", "mode: " + mode);
                if (mode == 1) {
                    login();
                } else {
                    registration();
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("SPORT/ALEM", "onVerificationFailed");
                if (e.getMessage() != null){
                    Log.e("SPORT/ALEM", e.getMessage());
                }
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // The flipper is not advanced, so the user stays on the phone page and can tap
                // login again to restart the check.
                dialog.dismiss();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                dialog.dismiss();
                // Moves from the phone page to the code page; the id is saved right after, within
                // the same callback.
                flipper.showNext();
                verification = verificationId;
            }
        };
    }
}
