/*
 * Stand-in for the Firebase Realtime Database, a server that can't be had here; not the real
 * library. One in-memory tree for the life of the process. A listener gets the value at its path
 * on the main thread, posted as the real client does: at once when added, then after every write
 * that changes something at, under or above that path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new TreeMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * @param path "" for the root, else "/" before each key
     * @return a copy of the value there, or null
     */
    Object read(String path) {
        Object node = root;
        for (String key : keys(path))
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return copy(node);
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.substring(1).split("/");
    }

    /**
     * Writes each value at its path (null removes it), then tells the listeners that it concerns.
     */
    @SuppressWarnings("unchecked")
    void write(Map<String, Object> values) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = copy(entry.getValue());
            if (Objects.equals(read(entry.getKey()), value))
                continue;
            String[] keys = keys(entry.getKey());
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map))
                    node.put(keys[i], new TreeMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (value == null)
                node.remove(keys[keys.length - 1]);
            else
                node.put(keys[keys.length - 1], value);
            changed.add(entry.getKey() + "/");
        }
        for (Map.Entry<ValueEventListener, Query> listener : listeners.entrySet()) {
            String at = listener.getValue().path + "/";
            for (String path : changed) {
                if (at.startsWith(path) || path.startsWith(at)) {
                    deliver(listener.getValue(), listener.getKey());
                    break;
                }
            }
        }
    }

    void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        deliver(query, listener);
    }

    void unlisten(Query query, ValueEventListener listener) {
        if (listeners.containsKey(listener) && listeners.get(listener).path.equals(query.path))
            listeners.remove(listener);
    }

    void deliver(final Query query, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    /**
     * A deep copy in which maps are sorted by key and hold no empty node, as the server keeps them.
     */
    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null)
                copy.put(String.valueOf(entry.getKey()), child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
