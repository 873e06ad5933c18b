/*
 * Stand-in for ASimpleCache (org.afinal.simplecache.ACache), not served: a string cache kept as files in the
 * app's cache folder, so what is put survives a new ACache.get and a restart of the app.
 */
package org.afinal.simplecache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ACache {
    private static final Object LOCK = new Object();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        File file = file(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        synchronized (LOCK) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(value.getBytes("UTF-8"));
            } catch (IOException e) {
                Log.w("ACache", "put " + key, e);
                tmp.delete();
                return;
            }
            // rename replaces the old value at once, so a reader never sees half a file
            if (!tmp.renameTo(file)) tmp.delete();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        synchronized (LOCK) {
            if (!file.exists()) return null;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            } catch (IOException e) {
                Log.w("ACache", "get " + key, e);
                return null;
            }
        }
    }
}
