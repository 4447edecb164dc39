package com.zalvifen.eespeechbasic.common;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Gives a user the default speech items of a language.
 */
public class SpeechItemManager {

    /**
     * copySpeechItems - Reads defaultButtons/<languageCode> once and writes it under
     * eesButtons/<userId>/<languageCode>. A language with no defaults writes nothing.
     */
    public static void copySpeechItems(final String userId, final String languageCode) {
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.child("defaultButtons").child(languageCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                reference.child("eesButtons").child(userId).child(languageCode).setValue(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
