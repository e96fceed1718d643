/*
 * Stand-in for the Firebase Realtime Database's reference to a node (see FirebaseDatabase); not
 * the real library.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    public Task<Void> setValue(Object value) {
        // Unlike the real client, which turns an object into a map of its fields, this stub stores
        // any non-map value unchanged.
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet())
            values.put(path + "/" + child.getKey(), child.getValue());
        database.write(values);
        return Tasks.forResult(null);
    }
}
