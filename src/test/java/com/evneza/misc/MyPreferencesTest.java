/*
 * Writes one value of each type through MyPreferences and reads each back from the private
 * "com.evneza.mcq" SharedPreferences file. A second test checks what getString gives for a key
 * that was never written.
 */
package com.evneza.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyPreferences shares the "com.evneza.mcq" file with the classes that read it directly. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferencesTest {

    @Test
    public void valuesWrittenThroughMyPreferencesAreInTheSharedFile() {
        Context context = RuntimeEnvironment.getApplication();
        MyPreferences prefs = MyPreferences.getInstance(context);
        // Each setter is paired with the matching typed getter on the raw file, so a setter that
        // wrote another file or key would fail its own assert.
        prefs.setString("uid", "u-42");
        prefs.setInt("highscore", 17);
        prefs.setBoolean("registration", true);
        prefs.setLong("lastsync", 1234567890123L);

        SharedPreferences raw = context.getSharedPreferences("com.evneza.mcq", Context.MODE_PRIVATE);
        assertEquals("u-42", raw.getString("uid", null));
        assertEquals(17, raw.getInt("highscore", 0));
        assertTrue(raw.getBoolean("registration", false));
        assertEquals(1234567890123L, raw.getLong("lastsync", 0L));
    }

    @Test
    public void unsetStringIsEmpty() {
        // A missing key comes back as an empty string rather than null.
        assertEquals("", MyPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("never-set"));
    }
}
