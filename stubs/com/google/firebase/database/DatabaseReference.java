// Stand-in for Firebase Realtime Database: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Replaces the node with a copy of a map or a plain value; null removes it. */
    public void setValue(Object value) {
        database.set(path, value);
    }
}
