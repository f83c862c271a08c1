// Stand-in for Firebase Storage, which the registry does not serve at the API the code calls: a
// path under the storage base URL (see FirebaseStorage), read over HTTP.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at pathString below this one ("a" then "b/c" gives "a/b/c"). */
    public StorageReference child(String pathString) {
        String tail = normalise(pathString);
        // An empty or all-slash path gives back this same reference in this stub, whereas
        // Firebase's child throws IllegalArgumentException for a null or empty name.
        if (tail.isEmpty()) {
            return this;
        }
        return new StorageReference(storage, path.isEmpty() ? tail : path + "/" + tail);
    }

    private static String normalise(String p) {
        StringBuilder sb = new StringBuilder();
        for (String segment : p.split("/")) {
            if (!segment.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segment);
            }
        }
        return sb.toString();
    }

    HttpUrl url() {
        HttpUrl base = HttpUrl.parse(storage.getBaseUrl());
        if (base == null) {
            throw new IllegalStateException("Bad storage base URL: " + storage.getBaseUrl());
        }
        return path.isEmpty() ? base : base.newBuilder().addPathSegments(path).build();
    }

    /** Asks the server for the object's headers (HEAD) and reports its Content-Length. */
    public Task<StorageMetadata> getMetadata() {
        final TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        storage.getExecutor().execute(() -> {
            try (Response response = storage.getClient()
                    .newCall(new Request.Builder().url(url()).head().build()).execute()) {
                checkResponse(response);
                String length = response.header("Content-Length");
                long size = -1;
                if (length != null) {
                    try {
                        size = Long.parseLong(length.trim());
                    } catch (NumberFormatException ignored) {
                        // Unknown size.
                    }
                }
                source.setResult(new StorageMetadata(size));
            } catch (IOException | RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Downloads the object into destinationFile, replacing what it held. */
    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(this, destinationFile);
        storage.getExecutor().execute(task::run);
        return task;
    }

    FirebaseStorage getStorage() {
        return storage;
    }

    void checkResponse(Response response) throws IOException {
        // Failures surface here as FileNotFoundException for a 404 and as IOException for other
        // statuses, unlike Firebase, which reports a StorageException carrying an error code such
        // as object-not-found.
        if (response.code() == 404) {
            throw new FileNotFoundException("Object does not exist at location: " + url());
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + url());
        }
    }

    @Override
    public String toString() {
        return url().toString();
    }
}
