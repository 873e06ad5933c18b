/* Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): a copy of a node at one moment. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Long, Double, Boolean, Map or (for nodes keyed 0, 1, 2...) List; null when there is nothing. */
    public Object getValue() {
        return Mapper.plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked") T t = (T) Mapper.convert(value, valueType);
        return t;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
