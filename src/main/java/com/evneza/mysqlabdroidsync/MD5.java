/*
 * Verifies a downloaded file by computing its MD5 as 32 lowercase hex digits and comparing that
 * with an expected digest. checkMD5 guards its inputs and delegates to calculateMD5, which streams
 * the file through MessageDigest and reports failures to Timber and Crashlytics.
 */
package com.evneza.mysqlabdroidsync;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class MD5 {
    // Calculates the MD5 of the file and checks it against the provided digest
    public static boolean checkMD5(String md5, File updateFile) {
        // An empty or null digest string, or a null file, gives false before any file I/O.
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Timber.e("MD5 string empty or updateFile null");
            return false;
        }

        String calculatedDigest = calculateMD5(updateFile);
        if (calculatedDigest == null) {
            Timber.e("calculatedDigest null");
            return false;
        }
        Timber.i("Calculated digest: %s", calculatedDigest);
        Timber.i("Provided digest: %s", md5);

        // The comparison ignores case, so an expected digest written in uppercase hex still
        // matches.
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    /*
     * Calculates the MD5 of the given file.
     * Returns null on error.
     */

    private static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.e(e);
            return null;
        }
        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Timber.i(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.e(e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // Reads in 8 KB chunks until read returns -1 at end of file.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 makes the 16 bytes a positive number, so toString(16) gives no minus sign
            // but drops leading zero digits.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            Timber.e(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Setup failures above return null, but a read error is thrown, so checkMD5 can throw
            // instead of returning false.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }
}
