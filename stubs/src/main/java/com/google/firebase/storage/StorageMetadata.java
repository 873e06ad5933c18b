/* Stand-in for Firebase Storage's StorageMetadata (see FirebaseStorage): the download Uri points at the stored copy. */
package com.google.firebase.storage;

import android.net.Uri;

public class StorageMetadata {
    final String contentType;
    final Uri downloadUrl;

    StorageMetadata(String contentType, Uri downloadUrl) {
        this.contentType = contentType;
        this.downloadUrl = downloadUrl;
    }

    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType, null);
        }
    }
}
