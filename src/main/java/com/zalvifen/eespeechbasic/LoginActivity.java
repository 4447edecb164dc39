/*
 * Launcher screen that signs a user in with email and password through FirebaseAuth, then starts
 * MainActivity. If FirebaseAuth already has a current user, onCreate starts MainActivity before
 * building the form. The sign-in button calls signIn, which checks both fields on the device
 * first. Only then does it make the asynchronous Firebase call, whose completion listener either
 * opens the host or shows a toast.
 */
package com.zalvifen.eespeechbasic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher: signs in with email and password, then opens the host. A user signed in already
 * goes straight to the host.
 */
public class LoginActivity extends Activity {

    private FirebaseAuth mAuth;
    private EditText emailText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        // Starting the host does not return from onCreate, so the form below is still inflated and
        // wired.
        if (mAuth.getCurrentUser() != null) {
            openHost();
        }
        setContentView(R.layout.activity_login);
        emailText = findViewById(R.id.email);
        passwordText = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // Fields are checked in order and the first empty one ends the method, so with both empty
        // only the email shows the error and no request is made.
        if (email.isEmpty()) {
            emailText.setError(getString(R.string.required));
            return;
        }
        if (password.isEmpty()) {
            passwordText.setError(getString(R.string.required));
            return;
        }
        // The call returns at once and onComplete runs later with the outcome; a failure only
        // shows a toast and leaves the typed fields as they are.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    openHost();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openHost() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
