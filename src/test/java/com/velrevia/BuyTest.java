/*
 * Robolectric tests of BuyActivity against the backend server that HostTest starts. openAsFreeUser
 * opens MainActivity, runs the services it starts and waits for client info. It then opens the buy
 * screen and waits until the fourth plan button has a name, so that the plan list has arrived.
 */
package com.velrevia;

import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.velrevia.activity.MainActivity;
import com.velrevia.activity.buy.BuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 15: the buy screen's plans from the backend, its buttons, and a purchase report. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends HostTest {

    private BuyActivity openAsFreeUser() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();
        waitUntil(() -> app.getClientInfo() != null);
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // A name on the fourth button is taken as the sign that all plans have arrived.
        waitUntil(() -> ((TextView) buy.findViewById(R.id.BuyButton4).findViewById(R.id.ProductNameTextView)).length() > 0);
        return buy;
    }

    private static String text(View button, int id) {
        return ((TextView) button.findViewById(id)).getText().toString();
    }

    @Test
    public void plansComeFromTheBackendWithTheCurrentOneMarked() throws Exception {
        BuyActivity buy = openAsFreeUser();
        View free = buy.findViewById(R.id.BuyButton1);
        View monthly = buy.findViewById(R.id.BuyButton2);
        assertEquals("Free", text(free, R.id.ProductNameTextView));
        assertEquals("Monthly", text(monthly, R.id.ProductNameTextView));
        assertEquals("4.99 / 30 days", text(monthly, R.id.ProductPriceTextView));
        // The free plan is marked because this device's client info has product_key product_free,
        // as the purchase test confirms.
        assertEquals(View.VISIBLE, free.findViewById(R.id.SelectedTextView).getVisibility());
        assertEquals(View.GONE, monthly.findViewById(R.id.SelectedTextView).getVisibility());

        // Tapping the free plan is refused with cant_buy_free instead of starting a purchase.
        free.performClick();
        assertEquals(app.getString(R.string.cant_buy_free), toastText());
        // Robolectric has no billing service.
        monthly.performClick();
        assertEquals(app.getString(R.string.iap_not_found), toastText());
    }

    @Test
    public void anUnconfirmedPurchaseKeepsTheFreePlan() throws Exception {
        final BuyActivity buy = openAsFreeUser();
        // The purchase JSON names product_monthly and comes with an empty signature. The backend
        // does not confirm it, so the unknown_error toast appears, the screen stays open and
        // client info keeps product_free.
        String purchase = "{\"productId\":\"product_monthly\",\"purchaseToken\":\"token-1\",\"purchaseTime\":0}";
        buy.onProductPurchased("product_monthly", new TransactionDetails(new PurchaseInfo(purchase, "")));
        waitUntil(() -> app.getString(R.string.unknown_error).equals(toastText()));
        assertFalse(buy.isFinishing());
        assertEquals("product_free", app.getClientInfo().product_key);
    }
}
