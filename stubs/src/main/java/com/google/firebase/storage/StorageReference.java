/* Stand-in for Firebase Storage's StorageReference (see FirebaseStorage): a path in the local store. */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the bytes at uri (a file:// Uri) into the store, on a background thread. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask(uri, file, metadata);
        new Thread(task::run, "upload " + file.getName()).start();
        return task;
    }
}
