// Stand-in for Firebase Storage, which the registry does not serve at the API the code calls:
// what is known about a stored object (here its size, from the HTTP Content-Length).
package com.google.firebase.storage;

public final class StorageMetadata {
    private final long sizeBytes;

    StorageMetadata(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** The object's size in bytes, or -1 when the server did not say. */
    public long getSizeBytes() {
        return sizeBytes;
    }
}
