package com.evneza.study;

import static com.evneza.newforum.CommunityScreens.findText;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.evneza.newforum.CommunityTestApp;
import com.evneza.ibqs.FullscreenImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J13: an avatar from a discussion opens full screen with the user's name and points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class FullscreenImageActivityTest {
    @Test
    public void showsNameAndPoints() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenImageActivity.class)
                .putExtra("USER_IMAGE_URL", "https://dummyimage.com/100x100/000/fff&text=D")
                .putExtra("IMAGE_NAME", "demouser")
                .putExtra("USER_POINTS", "42");
        FullscreenImageActivity activity = Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "demouser"));
        assertNotNull(findText(root, "42 points"));
    }
}
