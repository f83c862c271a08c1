// Stand-in for Firebase Storage, which the registry does not serve at the API the code calls:
// told, on the main thread, how far a transfer has got.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
