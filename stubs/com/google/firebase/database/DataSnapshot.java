/*
 * Stand-in for the Firebase Realtime Database's snapshot of a node (see FirebaseDatabase); not
 * the real library.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(key, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public boolean hasChild(String key) {
        return child(key).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Object childKey : ((Map<?, ?>) value).keySet())
                children.add(child((String) childKey));
        return children;
    }

    /**
     * @return the value itself when it is of that class, else a new object of that class whose
     * fields are filled from the children with their names; null where there is no value
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value))
            return type.cast(value);
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object child = ((Map<?, ?>) value).get(field.getName());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert the value to " + type.getName(), e);
        }
    }
}
