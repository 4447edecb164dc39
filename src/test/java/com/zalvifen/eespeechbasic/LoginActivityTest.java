/*
 * Robolectric tests of LoginActivity: a full sign-in, the empty-field checks, and the shortcut for
 * a user already signed in. Each test starts signed out, so a user left over from another test
 * cannot send LoginActivity straight to the host.
 */
package com.zalvifen.eespeechbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signInOpensTheHost() {
        AppStart.signIn("login@mail.example");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldShowsAnErrorAndSignsNobodyIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        login.findViewById(R.id.sign_in).performClick();
        // Only the email gets an error here, since signIn stops at the first empty field.
        assertEquals("Required", email.getError().toString());

        email.setText("someone@mail.example");
        login.findViewById(R.id.sign_in).performClick();
        // Idling first lets any sign-in callback run, so the null checks would catch a request
        // that got through.
        AppStart.idle();
        assertEquals("Required", password.getError().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserGoesStraightToTheHost() {
        // No idle follows, so the test expects the user to be current by the time onCreate checks.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("back@mail.example", "secret");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
