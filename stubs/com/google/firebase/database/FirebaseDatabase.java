// Stand-in for Firebase Realtime Database (not served by any registry): one tree kept in memory,
// started from firebase-data.json, with only the members that the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps a single tree in this process only, loaded once from a classpath resource instead of a
 * server, so writes are never saved or shared and every reference reads them at once.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<ChildListener> childListeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
                instance.root.putAll((Map<String, Object>) copy(
                        new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("firebase-data.json", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node at a path such as "a/b", or null where there is none. */
    Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void set(String path, Object value) {
        List<String> keys = keys(path);
        Map<String, Object> parent = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = parent.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>();
                parent.put(key, child);
            }
            parent = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.put(last, copy(value));
        }
        for (ChildListener listener : new ArrayList<>(childListeners)) {
            post(listener);
        }
    }

    void addChildListener(String path, ChildEventListener listener) {
        ChildListener childListener = new ChildListener(path, listener);
        childListeners.add(childListener);
        post(childListener);
    }

    void removeChildListener(ChildEventListener listener) {
        childListeners.removeIf(childListener -> childListener.listener == listener);
    }

    void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** A deep copy of a JSON object, map or plain value, with maps in key order. */
    static Object copy(Object value) {
        if (value instanceof JSONObject) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, copy(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey().toString(), copy(entry.getValue()));
            }
            return map;
        }
        // Numbers stay as org.json parsed them and arrays stay JSONArray, unlike Firebase, which
        // hands back whole numbers as Long and arrays as List.
        return value;
    }

    /** Tells a child listener of each child that it has not been told of yet, in key order. */
    private class ChildListener implements Runnable {
        final String path;
        final ChildEventListener listener;
        final Set<String> told = new HashSet<>();

        ChildListener(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            Object node = get(path);
            if (!childListeners.contains(this) || !(node instanceof Map)) {
                return;
            }
            String previous = null;
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                // A key stays in told after its child is removed, so a child removed and added
                // again is not reported, whereas Firebase fires onChildRemoved then onChildAdded.
                if (told.add(child.getKey())) {
                    listener.onChildAdded(new DataSnapshot(child.getKey(), copy(child.getValue())), previous);
                }
                previous = child.getKey();
            }
        }
    }
}
