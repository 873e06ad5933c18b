/* Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): copies a file into the local store, reporting
 * progress and then success (or failure) to its listeners on the main thread. */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Firebase's UploadTask is a Task that also offers pause() and resume(); in this stub it is a
 * plain class with neither, and the local copy runs on its own thread.
 */
public class UploadTask {
    private final Uri source;
    private final File target;
    private final StorageMetadata metadata;
    private final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private volatile boolean canceled;

    UploadTask(Uri source, File target, StorageMetadata metadata) {
        this.source = source;
        this.target = target;
        this.metadata = metadata;
    }

    void run() {
        File from = new File(source.getPath());
        long total = from.length(), sent = 0;
        byte[] buffer = new byte[8192];
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (canceled) throw new IOException("The upload was canceled");
                out.write(buffer, 0, n);
                sent += n;
                TaskSnapshot s = new TaskSnapshot(sent, total, null);
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(s);
                });
            }
        } catch (IOException e) {
            target.delete();
            result.trySetException(e);
            return;
        }
        result.trySetResult(new TaskSnapshot(sent, total, new StorageMetadata(metadata.contentType, Uri.fromFile(target))));
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * The listener is dropped in this stub, since the copy never pauses; Firebase's UploadTask
     * calls it whenever an upload is paused.
     */
    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    /** Stops an upload still running; false once it has finished. */
    public boolean cancel() {
        canceled = true;
        return !result.getTask().isComplete();
    }

    public class TaskSnapshot {
        private final long bytesTransferred, totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
