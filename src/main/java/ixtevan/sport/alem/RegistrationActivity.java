/*
 * Registers a new user by phone number in two steps. The form is checked locally, then the server
 * is asked whether the phone and username are free. If they are, Firebase sends an SMS code and
 * the ViewFlipper moves to the code-entry view. A six-character code signs in with Firebase and
 * opens a confirmation dialog. Confirming calls the server's registration endpoint, saves the
 * returned user through SPManager and opens StartActivity.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.response.LoginResponse;
import ixtevan.sport.alem.response.StandartResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private ProgressDialog dialog;
    /**
     * Holds the verification id from onCodeSent. It stays empty until a code has been sent, and
     * the code watcher pairs it with the typed code to build a credential.
     */
    private String verification = "";
    /**
     * Its first child is the registration form; showNext moves it to the code-entry view once an
     * SMS is sent.
     */
    private ViewFlipper flipper;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mAuth = FirebaseAuth.getInstance();
        // Builds mCallbacks before any listener is attached, so it already exists when a button
        // click reaches sendCode.
        initCallback();
        init();
        // Sets the language Firebase uses for the verification SMS it sends.
        mAuth.setLanguageCode("ru");
    }

    private void init() {
        // This shared non-cancelable dialog is shown by usercheck and sendCode and dismissed by
        // their responses or by the Firebase callbacks.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.wait));
        flipper = findViewById(R.id.flipper);
        // valid shows a toast for each failing field before returning, so usercheck only runs when
        // both fields pass.
        findViewById(R.id.regist).setOnClickListener(view -> {
            if (!valid())
                return;
            usercheck();
        });
        AppCompatEditText codeEdit = findViewById(R.id.code_edit);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sign-in is attempted each time the text becomes exactly six characters long.
                // Typing "123456" fires once, and deleting one digit and retyping fires again. A
                // failed sign-in is only logged.
                if (charSequence.length() == 6) {
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verification, charSequence.toString());
                    mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
                        Log.e("SPORT/ALEM", String.valueOf(task.isSuccessful()));
                        if (task.isSuccessful()) {
                            showDialog();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showDialog() {
        // The message repeats the entered username and phone. The positive button runs
        // registration; the negative button just closes the dialog and leaves the code-entry view
        // showing.
        new AlertDialog.Builder(this).setMessage(String.format("Ваш номер подтвержден. Зарегистрировать номер %s - %s", getUsername(), getPhone())).setPositiveButton(getResources().getString(R.string.regist), (dialogInterface, i) -> registration()).setCancelable(false).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    private void usercheck() {
        dialog.show();
        // A server code of 0 means the phone and username are free, so an SMS is sent. Any other
        // code shows a "user already exists" toast. A null body or a non-2xx response counts as a
        // network error.
        Controller.getApi().usercheck("", getPhone(), getUsername()).enqueue(new Callback<StandartResponse>() {
            @Override
            public void onResponse(Call<StandartResponse> call, Response<StandartResponse> response) {
                dialog.dismiss();
                if (response.body() == null || !response.isSuccessful()) {
                    Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getCode() == 0) {
                    sendCode(getPhone());
                } else {
                    Toast.makeText(RegistrationActivity.this, "Такой пользователь уже есть", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StandartResponse> call, Throwable t) {
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
                Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendCode(String phone) {
        dialog.show();
        // Firebase may wait up to 120 seconds for automatic code retrieval, and the callbacks are
        // tied to this activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 120, TimeUnit.SECONDS, this, mCallbacks);
    }

    private void registration() {
        // Uses its own progress dialog, separate from the shared field, so it can run after the
        // shared one is gone.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.show();
        Controller.getApi().registration("", getPhone(), getUsername()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Only code 1 stores the user under "username", "phone" and "id" and moves on.
                    // Other codes are only logged and the screen stays open.
                    if (response.body().getCode() == 1) {
                        SPManager.getInstance(RegistrationActivity.this).setdata("username", response.body().getUser().getName());
                        SPManager.getInstance(RegistrationActivity.this).setdata("phone", response.body().getUser().getPhone());
                        SPManager.getInstance(RegistrationActivity.this).setIntdata("id", response.body().getUser().getId());
                        next();
                    }
                    Log.e("SPORT/ALEM", String.valueOf(response.body().getCode()));
                } else {
                    Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
                Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void next() {
        startActivity(new Intent(this, StartActivity.class));
        // Finishing removes this screen from the back stack, so Back from StartActivity does not
        // return here.
        finish();
    }

    private String getPhone() {
        // String.valueOf turns a null Editable into the text "null", not an exception.
        return String.valueOf(((TextInputEditText) findViewById(R.id.phone_edit)).getText());
    }

    private String getUsername() {
        return String.valueOf(((TextInputEditText) findViewById(R.id.username_edit)).getText());
    }

    private boolean valid() {
        boolean valid = true;
        TextInputEditText username = findViewById(R.id.username_edit);
        TextInputEditText phone = findViewById(R.id.phone_edit);
        // The phone must start with "+9936". For example, "+99361234567" passes and "+71234567890"
        // fails. Both checks always run, so both toasts can appear together.
        if (phone.getText() == null || phone.getText().length() < 4 || !phone.getText().toString().startsWith("+9936")) {
            valid = false;
            Toast.makeText(this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
        }
        // A username needs at least four characters: "abc" fails and "abcd" passes.
        if (username.getText() == null || username.getText().length() < 4) {
            valid = false;
            Toast.makeText(this, R.string.wrong_username, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private void initCallback() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification skips code entry and the confirmation dialog and
                // registers straight away.
                Log.e("SPORT/ALEM", "onVerificationCompleted");
                dialog.dismiss();
                registration();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("SPORT/ALEM", "onVerificationFailed", e);
                // Shows Firebase's own error message and leaves the form open for another try.
                Toast.makeText(RegistrationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                dialog.dismiss();
                // The id is stored before the view flips, so any code typed afterwards is paired
                // with it.
                verification = verificationId;
                flipper.showNext();
            }
        };
    }


}
