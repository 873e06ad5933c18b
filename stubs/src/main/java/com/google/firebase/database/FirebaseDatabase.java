/*
 * Stand-in for the Firebase Realtime Database (a server): one in-memory JSON tree per process. Nodes are sorted
 * maps (integer-like keys first, then the rest in string order) holding String, Long, Double and Boolean leaves;
 * null and empty nodes do not exist. Listeners are called on the main thread, at once with the data there and
 * again after every write that changes what they watch.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Comparator<String> KEYS = (a, b) -> {
        Long x = index(a), y = index(b);
        if (x != null && y != null) return Long.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private final TreeMap<String, Object> root = new TreeMap<>(KEYS);
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Needs no FirebaseApp here; Firebase's getInstance throws IllegalStateException when the
     * default app was never initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    static Long index(String key) {
        try {
            long n = Long.parseLong(key);
            return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE && String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    // ---- tree ----

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new TreeMap<String, Object>(KEYS);
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(path.get(i));
        }
    }

    /** Deep copy, so snapshots keep the data as it was; maps keep their order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    private Object view(Query query) {
        return copy(query.filter(get(query.path)));
    }

    /** Writes tree values (already mapped) at paths below one reference, then tells the listeners. */
    synchronized void write(List<String> base, Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(e.getKey());
            put(path, e.getValue());
        }
        for (Registration r : registrations) {
            boolean touched = false;
            for (List<String> p : values.keySet()) {
                List<String> path = new ArrayList<>(base);
                path.addAll(p);
                touched |= related(path, r.query.path);
            }
            if (touched) changed(r);
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /**
     * Child listeners get only added, changed and removed events here: onChildMoved is never
     * called, though Firebase calls it when a child's place in an ordered query changes, and
     * onCancelled is never called either.
     */
    @SuppressWarnings("unchecked")
    private void changed(Registration r) {
        Object now = view(r.query);
        if (r.listener instanceof ValueEventListener) {
            if (!Objects.equals(now, r.last)) deliverValue(r, now);
            r.last = now;
            return;
        }
        Map<String, Object> before = r.last == null ? new LinkedHashMap<>() : (Map<String, Object>) r.last;
        Map<String, Object> after = now == null ? new LinkedHashMap<>() : (Map<String, Object>) now;
        ChildEventListener l = (ChildEventListener) r.listener;
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) post(r, () -> l.onChildRemoved(r.query.snapshotOf(e.getKey(), e.getValue())));
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            String prev = previous;
            DataSnapshot s = r.query.snapshotOf(e.getKey(), e.getValue());
            if (!before.containsKey(e.getKey())) post(r, () -> l.onChildAdded(s, prev));
            else if (!Objects.equals(before.get(e.getKey()), e.getValue())) post(r, () -> l.onChildChanged(s, prev));
            previous = e.getKey();
        }
        r.last = now;
    }

    private void deliverValue(Registration r, Object value) {
        DataSnapshot s = new DataSnapshot(r.query.getRef(), value);
        post(r, () -> ((ValueEventListener) r.listener).onDataChange(s));
    }

    private static void post(Registration r, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) call.run();
        });
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener);
        if (once) {
            deliverValue(r, view(query));
            return;
        }
        registrations.add(r);
        changed(r);
        if (listener instanceof ValueEventListener && r.last == null) deliverValue(r, null);
    }

    synchronized void remove(Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.get(i).active = false;
                registrations.remove(i);
            }
        }
    }
}
