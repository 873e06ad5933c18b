/* Stand-in for Firebase Storage (a server): files are kept in a local store, the folder named by the system
 * property firebase.storage.dir (default: firebase-storage in java.io.tmpdir, the app's cache folder on a device). */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** gs://bucket/path */
    public StorageReference getReferenceFromUrl(String url) {
        File dir = new File(System.getProperty("firebase.storage.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
        return new StorageReference(new File(dir, url.replaceFirst("^gs://", "")));
    }
}
