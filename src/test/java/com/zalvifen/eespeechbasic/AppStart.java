package com.zalvifen.eespeechbasic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvifen.eespeechbasic.homeFragments.SpeechItemRecyclerViewAdapter;
import com.zalvifen.eespeechbasic.models.SpeechItem;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Starts the app at its launcher, as a user does. */
class AppStart {

    /** Signs in through LoginActivity as the user of that email and answers the host it opens. */
    static MainActivity signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.sign_in).performClick();
        idle();
        Intent host = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), host.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, host).setup().get();
    }

    /** The titles in the home list, in order. */
    static List<String> homeTitles(MainActivity host) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = host.findViewById(R.id.list);
        for (SpeechItem item : ((SpeechItemRecyclerViewAdapter) list.getAdapter()).speechItems) {
            titles.add(item.title);
        }
        return titles;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
