/*
 * Supplies the shared dialog shell for picker-based preferences. Subclasses provide only a picker
 * view. That view is appended to the inflated chrono_preference layout and shown in an AlertDialog
 * whose title and button labels come from the bound DialogPreference.
 */
package com.evneza.about_setting.new_settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evneza.mcq.R;

@SuppressWarnings("NullableProblems")
@SuppressLint("RestrictedApi")
abstract class ChronoPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    @SuppressWarnings("RestrictedApi")
    @Override
    protected View onCreateDialogView(Context context) {
        // Inflated with no parent so the caller can attach it. onCreateDialog casts the root to
        // LinearLayout, so the layout's root must be one.
        return View.inflate(context, R.layout.chrono_preference, null);
    }

    /**
     * Called once per onCreateDialog. The returned view must not already have a parent, or addView
     * throws.
     */
    abstract View getPickerView();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        LinearLayout dialogView = (LinearLayout) onCreateDialogView(activity);
        dialogView.addView(getPickerView());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogPreference preference = getPreference();
        // This fragment is the listener for both buttons, so PreferenceDialogFragmentCompat
        // records which button closed the dialog and passes that to onDialogClosed.
        builder.setTitle(preference.getDialogTitle())
                .setPositiveButton(preference.getPositiveButtonText(), this)
                .setNegativeButton(preference.getNegativeButtonText(), this)
                .setView(dialogView);
        return builder.create();
    }
}
