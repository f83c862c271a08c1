// Stand-in for Android-Image-Cropper 2.x's crop screen (the library is not served by the
// registry), built in code with no layout. It asks the system picker for an image, copies it
// unchanged into a file under the app's cache ("cropped/"), and finishes with RESULT_OK and that
// file's Uri; there is no real cropping. Cancelling the picker cancels; a failed copy finishes
// with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST = 200;
    private static final String STATE_PICKING = "picking";

    private boolean picking;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText("Choose an image…");
        setContentView(status);

        picking = savedInstanceState != null && savedInstanceState.getBoolean(STATE_PICKING);
        if (!picking) {
            // Only a GET_CONTENT chooser is offered here, while the library's own picker chooser
            // also lists camera capture intents.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_IMAGE_REQUEST);
                picking = true;
            } catch (ActivityNotFoundException e) {
                finishWithError(e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKING, picking);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        picking = false;
        final Uri source = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        status.setText("Preparing the image…");
        new Thread(() -> {
            try {
                final Uri copy = copyToCache(source);
                runOnUiThread(() -> finishWithUri(copy));
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> finishWithError(e));
            }
        }, "stand-in-crop-copy").start();
    }

    /** Copies the picked image byte for byte into cache/cropped/ and gives the copy's file Uri. */
    private Uri copyToCache(Uri source) throws IOException {
        File dir = new File(getCacheDir(), "cropped");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String type = getContentResolver().getType(source);
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
        }
        if (extension == null || extension.isEmpty()) {
            extension = "jpg";
        }
        // The copy keeps the picked file's bytes and format, while the library writes the cropped
        // bitmap anew, compressed as JPEG by default.
        File target = File.createTempFile("cropped", "." + extension, dir);
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot read " + source);
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            throw e;
        }
        return Uri.fromFile(target);
    }

    private void finishWithUri(Uri uri) {
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, uri));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
