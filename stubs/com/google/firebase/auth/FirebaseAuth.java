// Stand-in for Firebase Authentication (not served by any registry): signs in any non-empty email
// and password, as a user whose uid is made from the email, and keeps that user until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty"));
        }
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
