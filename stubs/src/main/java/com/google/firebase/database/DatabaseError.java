/* Stand-in for Firebase Realtime Database's DatabaseError: the in-memory tree never refuses a read, so only the
 * shape the listeners take remains. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
