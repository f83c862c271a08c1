/*
 * Intercepts preference dialog requests so that TimeDialogPreference entries open the custom time
 * picker fragment. Every other preference type is left to the base class. A fixed fragment tag
 * stops a second custom dialog from opening while one is still attached.
 */
package com.evneza.about_setting.new_settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

@SuppressWarnings("NullableProblems")
public abstract class ChronoPreferenceFragment extends PreferenceFragmentCompat {
    private static final String DIALOG_FRAGMENT_TAG = "ChronoPreferenceFragment.DIALOG";

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Returning early while a tagged dialog exists prevents duplicates, for example from a
        // quick double tap.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }
        ChronoPreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof TimeDialogPreference) {
            TimeDialogPreference timePref = (TimeDialogPreference) preference;
            dialogFragment = TimePreferenceDialogFragment
                    .newInstance(
                            timePref.getKey(),
                            timePref.isForce12HourPicker(),
                            timePref.isForce24HourPicker(),
                            timePref.getCustomFormat()
                    );

        }
        if (dialogFragment != null) {
            // The target fragment lets the dialog find its preference again by the key passed
            // above.
            dialogFragment.setTargetFragment(this, 0);
            // showNow commits synchronously, so the tag lookup above already sees this dialog on
            // the next call.
            dialogFragment.showNow(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
