// Stand-in for Firebase Realtime Database: listeners on a path of the in-memory tree, called on the
// main thread.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.post(new Runnable() {
            @Override
            public void run() {
                // At the root the key here is an empty string, where Firebase gives null.
                listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1),
                        FirebaseDatabase.copy(database.get(path))));
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(listener);
    }
}
