/*
 * Drives a combined login and registration screen backed by Firebase Authentication and the
 * Realtime Database. Button presses and the Enter key both go through login() or register(): the
 * first press into a mode only reveals that mode's fields, and a repeat press validates them
 * locally and then submits them online. Login signs in with the username turned into an email
 * address; registration creates the auth account, then stores a user record with a salted PBKDF2
 * hash of the password under Users/<uid>, and deletes the account if that write fails. Success in
 * either path opens MainActivity and closes this screen, while failures stack messages in the info
 * text and flash the offending fields. The focusedLogin and firstClick flags record which form is
 * shown and whether any form has been opened yet.
 */
package com.melvebex.hearme;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melvebex.hearme.Models.Password;
import com.melvebex.hearme.Models.TimeStamp;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class RegisterActivity extends Activity implements View.OnClickListener {

    //Firebase
    private FirebaseAuth auth;
    /**
     * Assigned only in insertDatabase, when a new user record is written.
     */
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    //UI
    private TextView textViewLogRegTitle, textViewLogRegInfo;
    private EditText editTextUserName, editTextPassword, editTextPassword2, editTextName;
    private Button buttonRegister, buttonLogin;
    private ProgressBar progressBar;
    private LinearLayout linearLayoutContent;

    //Logic
    private Boolean firstClick, focusedLogin = firstClick = true;
    /**
     * Shared by the branches of the login completion callback. It is reset to true before each
     * sign-in, and any failure leaves it false.
     */
    boolean check = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setVisibilityGone, because the latter uses the view fields that
        // init looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        setVisibilityGone();
    }

    private void init() {
        auth = FirebaseAuth.getInstance();
        progressBar = findViewById(R.id.progressBar_reg_load);
        linearLayoutContent = findViewById(R.id.linearLayout_reg_content);
        textViewLogRegTitle = findViewById(R.id.textView_log_reg_titel);
        textViewLogRegInfo = findViewById(R.id.textView_log_reg_info);
        editTextUserName = findViewById(R.id.textBox_reg_userName);
        editTextPassword = findViewById(R.id.textBox_reg_password);
        editTextPassword2 = findViewById(R.id.textBox_reg_password2);
        editTextName = findViewById(R.id.textBox_reg_name);
        buttonRegister = findViewById(R.id.button_reg_register);
        buttonLogin = findViewById(R.id.button_reg_login);
        //Login and register buttons
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        //Clicking a field clears the error info
        editTextUserName.setOnClickListener(this);
        editTextPassword.setOnClickListener(this);
        editTextPassword2.setOnClickListener(this);
        editTextName.setOnClickListener(this);
        // Each field gets the same Enter handling, so pressing Enter in any visible field submits
        // whichever form is showing.
        enterListener(editTextUserName);
        enterListener(editTextPassword);
        enterListener(editTextPassword2);
        enterListener(editTextName);
    }

    private void enterListener(final EditText editText) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down event acts, so one Enter press triggers one submit rather than
                // one for down and one for up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter behaves like pressing the already highlighted button again. Because
                    // the mode does not change, login() or register() takes its
                    // validate-and-submit branch.
                    if (focusedLogin)
                        login();
                    else
                        register();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Function set the UI visibility
     */
    private void setVisibilityGone() {
        // The progress bar and info text use INVISIBLE, so they keep their space, while the title
        // and fields use GONE. At start only the two buttons take up room.
        progressBar.setVisibility(View.INVISIBLE);
        textViewLogRegTitle.setVisibility(View.GONE);
        textViewLogRegInfo.setVisibility(View.INVISIBLE);
        editTextUserName.setVisibility(View.GONE);
        editTextPassword.setVisibility(View.GONE);
        editTextPassword2.setVisibility(View.GONE);
        editTextName.setVisibility(View.GONE);
        // The content area shrinks to wrap the buttons. login() and register() stretch it to
        // MATCH_PARENT when they reveal a form.
        linearLayoutContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * If Login pressed
     */
    private void login() {
        //Clean Error text
        setErrorText(null);
        //Buttons and fields design and focus
        boolean wasRegister = focusedLogin == false; //previous view Register
        // Trace from start, where focusedLogin and firstClick are both true. The first Login press
        // takes the else branch and reveals the form. A second Login press has firstClick false
        // and wasRegister false, so it validates and submits. Coming from Register also takes the
        // else branch, which only switches the form.
        focusedLogin = true;
        editTextPassword2.setVisibility(View.GONE);
        editTextName.setVisibility(View.GONE);
        editTextPassword.setVisibility(View.VISIBLE);
        editTextPassword.setHint("Password");
        textViewLogRegTitle.setText("Login");
        buttonLogin.setBackgroundResource(R.drawable.bright_button);
        buttonRegister.setBackgroundResource(R.drawable.dark_button);
        // Online checks run only when local validation passes, so Firebase is never called with
        // fields already known to be bad.
        if (!firstClick && !wasRegister) {
            if (isFieldsOfflineCorrect())
                isFieldsOnlineCorrect();
        } else {
            linearLayoutContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            editTextUserName.setVisibility(View.VISIBLE);
            textViewLogRegTitle.setVisibility(View.VISIBLE);
            // Switching to Login wipes every field. The register() path does not, so text typed
            // for login carries over into the register form.
            clearEditTexts();
            firstClick = false;
        }
    }

    /**
     * If Register pressed
     */
    private void register() {
        //Clean Error text
        setErrorText(null);
        //Buttons and fields design and focus
        boolean wasLogin = focusedLogin == true; //previous view Login
        // Mirrors login(): entering Register from Login or from the start only shows the extra
        // fields, and a repeat press while on Register validates and submits.
        focusedLogin = false;
        textViewLogRegTitle.setText("Register");
        editTextPassword.setHint("New Password");
        editTextPassword.setVisibility(View.VISIBLE);
        editTextPassword2.setVisibility(View.VISIBLE);
        editTextName.setVisibility(View.VISIBLE);
        buttonLogin.setBackgroundResource(R.drawable.dark_button);
        buttonRegister.setBackgroundResource(R.drawable.bright_button);
        if (!firstClick && !wasLogin) {
            if (isFieldsOfflineCorrect())
                isFieldsOnlineCorrect();
        } else {
            linearLayoutContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            editTextUserName.setVisibility(View.VISIBLE);
            textViewLogRegTitle.setVisibility(View.VISIBLE);
            firstClick = false;
        }
    }

    /**
     * Check if the given user name exist by try to login or register
     *
     * @return return all fields correct
     */
    private boolean isFieldsOnlineCorrect() {
        progressBar.setVisibility(View.VISIBLE);
        // Controls stay disabled until a callback ends the attempt. Known errors re-enable them
        // through blinkError after about a second, other errors call setAllEnabled(true), and
        // success does it in successfullyConnected.
        setAllEnabled(false);//To avoid press twice on button

        // The username is trimmed and joined to the dummyMail string resource to form the email
        // address Firebase Auth works with. Login and register build it the same way, so both
        // refer to the same account.
        final String userName = editTextUserName.getText().toString().trim();
        final String name = editTextName.getText().toString().trim();
        final Password password = new Password(editTextPassword.getText().toString().trim(), editTextPassword2.getText().toString().trim());

        if (focusedLogin) {
            //Login
            check = true;
            // The result arrives asynchronously on the listener below. The method returns check at
            // once, before this callback has run.
            auth.signInWithEmailAndPassword(userName + getString(R.string.dummyMail), password.getPass())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (task.isSuccessful())
                                successfullyConnected();//Connected Successfully
                            else {
                                try {
                                    // The task's exception is rethrown so the catch clauses can
                                    // sort the failure by its Firebase exception type.
                                    throw task.getException();
                                } catch (FirebaseAuthInvalidUserException e) {
                                    check = false;
                                    setErrorText("Incorrect username address");
                                    blinkError(editTextUserName);
                                } catch (FirebaseAuthInvalidCredentialsException e) {
                                    // An unknown-user failure has already shown its own message by
                                    // the time check is false. Within one sign-in, check is true
                                    // here, so a wrong password is reported.
                                    if (check) {
                                        setErrorText("Invalid password");
                                        blinkError(editTextPassword);
                                        if(!focusedLogin)
                                            blinkError(editTextPassword2);
                                    }
                                } catch (Exception e) {
                                    Log.d("TAGGG", "onComplete: " + e.getMessage());
                                    setErrorText(e.getMessage());
                                    setAllEnabled(true);
                                }
                                check = false;
                            }
                        }
                    });
        } else {
            //Register
            auth.createUserWithEmailAndPassword(userName + getString(R.string.dummyMail), password.getPass())
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (task.isSuccessful())
                                insertDatabase(name, userName, password.getPass());//Created Successfully
                            else
                                try {
                                    throw task.getException();
                                } catch (FirebaseAuthUserCollisionException e) {
                                    setErrorText("Username exist.");
                                    blinkError(editTextUserName);
                                } catch (Exception e) {
                                    Log.d("TAGGG", "onComplete: " + e.getMessage());
                                    setErrorText(e.getMessage());
                                    setAllEnabled(true);
                                }
                        }
                    });
        }
        return check;
    }

    /**
     * Save user data in firebase.
     *
     * @param name     user name
     * @param userName user username
     * @param password user password, stored only as a salted hash
     */
    private void insertDatabase(String name, String userName, String password) {
        progressBar.setVisibility(View.VISIBLE);
        TimeStamp timeStamp = new TimeStamp();
        // The auth uid is both the database key and the stored id field, linking the auth account
        // to its record.
        String userId = auth.getCurrentUser().getUid();
        //DataBase
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        //Save Db
        databaseReference = databaseReference.child("Users").child(userId);

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("id", userId);
        userMap.put("name", name);
        userMap.put("username", userName);
        userMap.put("password", hashPassword(password));
        // A new user has no picture, so the literal "default" fills imageURL.
        userMap.put("imageURL", "default");
        userMap.put("registerDate", timeStamp.getTime());
        databaseReference.setValue(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                progressBar.setVisibility(View.INVISIBLE);
                if (task.isSuccessful())
                    successfullyConnected();
                else {
                    //No account without its user record
                    auth.getCurrentUser().delete();
                    Toast.makeText(RegisterActivity.this, "Error On Register", Toast.LENGTH_LONG).show();
                    setAllEnabled(true);
                }
            }
        });
    }

    /**
     * @return "salt:hash", both Base64: PBKDF2 of the password with a new random salt
     */
    private static String hashPassword(String password) {
        // Every call draws a fresh 16-byte salt, so the same password gives a different stored
        // string each time. Verifying a password means splitting on ':', decoding the salt and
        // rerunning the same derivation.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // The derivation uses 10000 iterations and a 256-bit key, which gives 32 bytes of
            // hash.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps both parts on one line. 16 salt bytes encode to 24 characters and 32
            // hash bytes to 44, so the result is always 69 characters including the colon.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped as unchecked. The algorithm name is fixed, so the
            // only failure left is the platform lacking it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Connected Successfully user can go on
     */
    public void successfullyConnected() {
        //succeed Auth
        setAllEnabled(true);
        // finish() closes this screen after MainActivity starts, so Back from there does not
        // return to the login form.
        Intent loginIntent = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(loginIntent);
        finish();
    }


    /**
     * Check if user data meet requirements
     *
     * @return return all fields correct
     */
    private boolean isFieldsOfflineCorrect() {
        // Every rule runs without returning early, so one press collects all the messages. For
        // example, a 2-character username and an empty password give "* User name must min 3
        // chars.\n* No empty password." and both fields shake.
        boolean check = true;
        String userName = editTextUserName.getText().toString().trim();
        String name = editTextName.getText().toString().trim();
        Password password = new Password(editTextPassword.getText().toString().trim(), editTextPassword2.getText().toString().trim());

        // A trimmed username of 0, 1 or 2 characters fails. The isEmpty test is already covered by
        // the length test.
        if (userName.isEmpty() || userName.length() < 3) {
            check = false;
            setErrorText("User name must min 3 chars.");
            blinkError(editTextUserName);
        }
        if (!password.isValid()) {
            check = false;
            // The Password model decides both validity and emptiness. This only picks which of two
            // messages to show.
            if (password.isEmpty())
                setErrorText("No empty password.");
            else
                setErrorText("There must one upper case one lower case and one digit inside.");
            blinkError(editTextPassword);
        }
        // The name and the password match are checked only in the register form, because the login
        // form hides those fields.
        if (!focusedLogin) {
            if (name.isEmpty() || name.length() < 3) {
                check = false;
                setErrorText("Name must min 3 chars.");
                blinkError(editTextName);
            }
        }
        if (!focusedLogin) {
            if (!password.isSame()) {
                check = false;
                setErrorText("Password isn't same.");
                blinkError(editTextPassword2);
            }
        }
        return check;
    }

    /**
     * Function Set error text at the UI and make it visible
     *
     * @param errorText error text
     */
    public void setErrorText(String errorText) {
        if (errorText != null) {
            // A message is appended rather than replacing the text. The first message gets "* "
            // and each later one starts a new line with "* ", so a validation pass lists every
            // failure. Passing null is the only way to clear the list.
            boolean isEmpety = textViewLogRegInfo.getText().toString().isEmpty();
            textViewLogRegInfo.setText(textViewLogRegInfo.getText() + (isEmpety ? "* " : "\n* ") + errorText);
            textViewLogRegInfo.setVisibility(View.VISIBLE);
        } else {
            textViewLogRegInfo.setText("");
            textViewLogRegInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tapping any of the four fields clears the error list. The buttons switch or submit a form.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_reg_register:
                register();
                break;
            case R.id.button_reg_login:
                login();
                break;
            case R.id.textBox_reg_userName:
            case R.id.textBox_reg_password:
            case R.id.textBox_reg_password2:
            case R.id.textBox_reg_name:
                setErrorText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Set all UI components status
     *
     * @param enable set this status for all components
     */
    public void setAllEnabled(boolean enable) {
        // Includes fields that are hidden in the current mode. Toggling them is harmless and keeps
        // a single on/off switch for the whole form.
        buttonLogin.setEnabled(enable);
        buttonRegister.setEnabled(enable);
        editTextName.setEnabled(enable);
        editTextUserName.setEnabled(enable);
        editTextPassword.setEnabled(enable);
        editTextPassword2.setEnabled(enable);
    }

    /**
     * clear all user entered data from all fields
     */
    public void clearEditTexts() {
        // The info text is emptied here but not hidden. Callers reach this after
        // setErrorText(null) has already hidden it.
        textViewLogRegInfo.setText("");
        editTextName.setText("");
        editTextUserName.setText("");
        editTextPassword.setText("");
        editTextPassword2.setText("");
    }

    /**
     * Error animators, shake the edit text and turn it to the error color for 1 second.
     * Then turn back to his origin.
     *
     * @param editText edit text to shake!
     */
    public void blinkError(final EditText editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        // The one-second wait runs on a new background thread so the UI thread is not blocked.
        // Both color changes go through runOnUiThread, because views may only be touched on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setHintTextColor(getResources().getColor(R.color.colorTextError));
                        editText.setTextColor(getResources().getColor(R.color.colorTextError));
                        // Disabling everything while a field is red blocks new submits during the
                        // flash. The second runnable enables the controls again, which is also how
                        // controls come back after a known online error.
                        setAllEnabled(false);
                    }
                });

                try {
                    // An interrupted sleep is ignored, and the field is restored straight away.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setHintTextColor(getResources().getColor(R.color.colorWhiteHint));
                        editText.setTextColor(getResources().getColor(R.color.colorWhite));
                        setAllEnabled(true);
                    }
                });

            }
        }).start();

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26 (O). Older devices use the millisecond overload,
        // and both paths buzz for 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(200);
        }
    }
}
