/*
 * Stand-in for the Firebase Realtime Database's query (see FirebaseDatabase); not the real library.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String equalTo) {
        this.database = database;
        this.path = path;
        this.equalTo = equalTo;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /**
     * Children are always kept in the order of their keys.
     */
    public Query orderByKey() {
        return this;
    }

    /**
     * @return the query for the one child with this key
     */
    public Query equalTo(String key) {
        return new Query(database, path, key);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (equalTo != null)
            value = value instanceof Map && ((Map<?, ?>) value).containsKey(equalTo)
                    ? Collections.singletonMap(equalTo, ((Map<?, ?>) value).get(equalTo)) : null;
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value);
    }
}
