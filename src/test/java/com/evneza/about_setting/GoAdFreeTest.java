/*
 * Opens the subscription screen, waits for its product list to fill and clicks the first product.
 * After letting posted work run, it checks that the app is still not ad-free and that the server
 * received no subscription request, because the purchase is answered as unpaid.
 */
package com.evneza.about_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evneza.activity.MyApplication;
import com.evneza.activity.subscribe.PurchaseApp;
import com.evneza.mcq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subscriptions are listed; the store answers unpaid, so nothing turns ad-free. */
@RunWith(RobolectricTestRunner.class)
public class GoAdFreeTest extends AboutTestSupport {

    @Test
    public void listsProductsAndUnpaidPurchaseStaysWithAds() throws Exception {
        PurchaseApp activity = Robolectric.buildActivity(PurchaseApp.class).setup().get();
        RecyclerView products = activity.findViewById(R.id.products);
        // A child count above zero means at least one row is laid out, which findViewByPosition(0)
        // below needs in order to return a view.
        waitFor(() -> products.getAdapter() != null && products.getChildCount() > 0);

        assertEquals(3, products.getAdapter().getItemCount());
        View first = products.getLayoutManager().findViewByPosition(0);
        assertTrue(((TextView) first.findViewById(R.id.tv_product_name)).getText().length() > 0);
        first.findViewById(R.id.constrainLayout).performClick();
        // No visible change marks the end of the purchase flow, so settle just gives it about half
        // a second instead of waiting on a condition.
        settle();

        assertFalse(MyApplication.isAdFree());
        assertTrue(server.received("subscription").isEmpty());
    }
}
