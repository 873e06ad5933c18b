/* Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): writes finish at once in
 * the in-memory tree and return completed Tasks of play-services-tasks. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, 0, false, null);
    }

    /**
     * Keys are not checked here; Firebase throws DatabaseException for keys holding '.', '#', '$',
     * '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String key : pathString.split("/")) if (!key.isEmpty()) p.add(key);
        return new DatabaseReference(db, p);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new key: 8 characters of the time in ms, then 12 random ones, so keys sort by creation. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (lastRandom) {
            long now = System.currentTimeMillis();
            if (now != lastPushTime) {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            }
            lastPushTime = now;
            for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        db.write(path, Collections.singletonMap(Collections.<String>emptyList(), Mapper.toTree(value, 0)));
        return Tasks.forResult(null);
    }

    /**
     * Overlapping paths are written one after another in map order here; Firebase throws when one
     * update path is an ancestor of another.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(Arrays.asList(e.getKey().replaceAll("^/+|/+$", "").split("/+")), Mapper.toTree(e.getValue(), 0));
        }
        db.write(path, values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
