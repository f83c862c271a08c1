package com.evneza.mysqlabdroidsync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installation check that registration and repair run over user.db. */
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    @Test
    public void freshDatabaseHoldsTheLocalTablesButNoContent() {
        Context context = RuntimeEnvironment.getApplication();
        DBController controller = new DBController(context);

        assertTrue(controller.isTableExists("tests"));
        assertTrue(controller.isTableExists("resofprevsubtest"));
        // Until the content database is copied in, the check on its tables fails.
        assertFalse(controller.isTableExists("mcqs"));
        controller.close();
    }
}
