/* Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): ordering by key or by value, equalTo. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private static final int NONE = 0, BY_KEY = 1, BY_VALUE = 2;

    final FirebaseDatabase db;
    final List<String> path;
    private final int order;
    private final boolean filtered;
    private final Object equal;

    Query(FirebaseDatabase db, List<String> path, int order, boolean filtered, Object equal) {
        this.db = db;
        this.path = path;
        this.order = order;
        this.filtered = filtered;
        this.equal = equal;
    }

    /**
     * A second order call replaces the order and drops any equalTo here; Firebase throws when
     * orderBy methods are combined.
     */
    public Query orderByKey() {
        return new Query(db, path, BY_KEY, false, null);
    }

    public Query orderByValue() {
        return new Query(db, path, BY_VALUE, false, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, order, true, value);
    }

    public Query equalTo(boolean value) {
        return new Query(db, path, order, true, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(listener);
    }

    DataSnapshot snapshotOf(String key, Object value) {
        return new DataSnapshot(getRef().child(key), value);
    }

    /** The part of a node this query sees, children in query order. */
    Object filter(Object node) {
        if (order == NONE && !filtered) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked") Map.Entry<String, Object> c = (Map.Entry<String, Object>) e;
            // With no order method called, equalTo matches keys here; Firebase orders by priority
            // by default and compares priorities.
            if (!filtered || Objects.equals(order == BY_VALUE ? c.getValue() : c.getKey(), equal)) children.add(c);
        }
        if (order == BY_VALUE) children.sort((a, b) -> {
            int c = compare(a.getValue(), b.getValue());
            return c != 0 ? c : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> c : children) out.put(c.getKey(), c.getValue());
        return out.isEmpty() ? null : out;
    }

    // false < true < numbers < strings < objects
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
