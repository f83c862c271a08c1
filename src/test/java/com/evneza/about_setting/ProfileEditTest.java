/*
 * Builds AboutActivity twice with the same profile-form intent. The first instance checks that
 * name and handle are filled from preferences, and that the location field is filled from the
 * server's location answer, whose query is also checked. The second changes the handle, waits for
 * the availability message and the location, picks male and submits. Once it finishes, the
 * preferences must hold the handle with its space turned into an underscore, and the gender.
 */
package com.evneza.about_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import com.evneza.mcq.R;
import com.evneza.misc.MyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile form is filled from the stored profile, the handle is checked, the location looked up, the profile saved. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AboutTestSupport {

    @Test
    public void fillsFormChecksHandleFindsLocationAndSaves() throws Exception {
        // Stored before the activity is built, so the form can read it when it fills.
        MyPreferences.getInstance(context).setString("handle", "demouser");
        Intent intent = new Intent(context, AboutActivity.class).putExtra("whereareufrom", 48642671);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        EditText location = activity.findViewById(R.id.input_location);
        // Waits for both the text and the recorded request, so that get(0) on the location
        // requests below has an entry to read.
        waitFor(() -> location.getText().toString().contains("India") && !server.received("location").isEmpty());

        assertEquals("Demo User", ((EditText) activity.findViewById(R.id.input_name)).getText().toString());
        assertEquals("demouser", ((EditText) activity.findViewById(R.id.input_handle)).getText().toString());
        assertEquals("Bengaluru, Karnataka, India", location.getText().toString());
        // s is the query parameter of the location request; it must name the city that ends up in
        // the field.
        assertTrue(server.received("location").get(0).get("s").contains("Bengaluru"));
        assertTrue(((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.changeAvatar).isVisible());

        // Saved: the handle as it was checked, spaces made "_".
        MyPreferences prefs = MyPreferences.getInstance(context);
        // Stored before the second build, so the second form starts from a profile that also holds
        // a contact number, birth date and qualification.
        prefs.setString("contactNumber", "9000000000");
        prefs.setString("dob", "1/1/2000");
        prefs.setString("qualification", "BDS Student");
        AboutActivity form = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        EditText handle = form.findViewById(R.id.input_handle);
        handle.setText("bars demo");
        // Appending "" turns a null error into the text "null", so contentEquals never receives
        // null. Waiting on the location too keeps the form from being submitted before both
        // lookups are done.
        waitFor(() -> "Username is available".contentEquals(((TextInputLayout) form.findViewById(R.id.input_layout_handle)).getError() + "")
                && ((EditText) form.findViewById(R.id.input_location)).getText().length() > 0);
        form.findViewById(R.id.maleImageButton).performClick();
        form.findViewById(R.id.updateButton).performClick();
        // isFinishing becomes true once the activity calls finish, which is taken here as the end
        // of the save.
        waitFor(() -> form.isFinishing());
        assertEquals("bars_demo", prefs.getString("handle"));
        assertEquals("MALE", prefs.getString("gender"));
    }
}
