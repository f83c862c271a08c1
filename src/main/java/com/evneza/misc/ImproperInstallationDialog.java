/*
 * Shows a single non-cancelable dialog that lets the user either exit or open the repair screen. A
 * flag in MyApplication records that the dialog is showing, so repeated calls do not stack copies.
 * The flag is set just before showing and cleared by either button. The context must be an
 * Activity, because it is cast to one and used to finish or start activities.
 */
package com.evneza.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.evneza.activity.MyApplication;
import com.evneza.activity.RepairInstallation;

import timber.log.Timber;

public class ImproperInstallationDialog {
    private final Context context;

    public ImproperInstallationDialog(Context context) {
        this.context = context;
    }

    public void displayMessage() {
        // The cast fails for a context that is not an Activity; a null context reaches the else
        // branch.
        Activity activity = (Activity) context;
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton("EXIT", ((dialog, which) -> {
                exitApp(activity);
            }));
            builder.setNegativeButton("Repair Installation", ((dialog, which) -> {
                goToRepairInstallation(activity);
            }));
            // Not cancelable, so the dialog closes only through one of its two buttons, and each
            // button clears the shared flag.
            builder.setCancelable(false);
            builder.setTitle("Ooops :(");
            builder.setMessage(MiscFunctions.getErrorTestMessage());
            Timber.i("This is the error message %s", MiscFunctions.getErrorTestMessage());

            // Skips showing while the activity is finishing or while another copy is already up.
            if (!activity.isFinishing() && !MyApplication.isImproperInstallationDialogShown()) {
                MyApplication.setImproperInstallationDialogShown(true);
                builder.show();
            }
        } else {
            Timber.e("Activity is null. ImproperInstallationDialog cannot be shown.");
        }
    }

    private void exitApp(Activity activity) {
        MyApplication.setImproperInstallationDialogShown(false);
        activity.finish();
    }

    private void goToRepairInstallation(Activity activity) {
        MyApplication.setImproperInstallationDialogShown(false);
        activity.startActivity(new Intent(activity,RepairInstallation.class));
    }
}
