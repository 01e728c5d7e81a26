/*
 * Drives the remove-ads tab of a launched NavigationActivity against the API stub server. Each
 * test opens the tab through the drawer and waits until the price texts are filled. The first test
 * checks the shown prices, the three plan buttons for a FREE user, the terms link and the PRO
 * toast. The second calls the private price formatter by reflection. The stub server is stopped in
 * finally, so it is stopped even when an assertion fails.
 */
package com.valtavo.lib.removead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.R;

// The remove-ads screen from the drawer, with the plans' prices from the billing stand-in.
@RunWith(RobolectricTestRunner.class)
public class RemoveAdScreenTest {

    @Test
    public void removeAdsTabShowsPricesProCountAndStartsPurchases() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            NavigationActivity activity = AppTestSupport.startToDrawer().get();
            RemoveAdFragment screen = openRemoveAds(activity);
            // The prices arrive after the tab opens, so the test waits until both the PRO count
            // and the derived per-month text are non-empty before any assert; 20000 is the limit
            // handed to the polling helper.
            AppTestSupport.idleUntil(() -> screen.proCountText.getText().length() > 0
                    && screen.halfYearMonthlyText.getText().length() > 0, 20000);

            assertEquals("4.99 USD", screen.monthlyPriceText.getText().toString());
            assertEquals("19.99 USD", screen.halfYearPriceText.getText().toString());
            // the half-year price per month: 19.99 / 6
            assertEquals("(3.33 USD/month)", screen.halfYearMonthlyText.getText().toString());
            // Unlike the two plain price texts above, the lifetime text is a whole sentence built
            // around the price, so this checks its wording as well as the amount.
            assertEquals("Subscribe for 29.99 USD/month", screen.lifetimePriceText.getText().toString());
            // the stub list holds two PRO servers
            assertEquals("2 PRO servers", screen.proCountText.getText().toString());

            // unpaid: each plan button starts its flow, which the stand-in ends unpaid
            screen.monthlyButton.performClick();
            // The other two plans go the same way; none of the three flows may change the stored
            // status or raise a toast.
            screen.halfYearButton.performClick();
            screen.lifetimeButton.performClick();
            // Runs the callbacks posted by the three clicks before the status and toast are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Still FREE after all three flows, and no toast at all, so an unpaid result neither
            // grants PRO nor shows a message.
            assertEquals(Status.FREE, screen.repository.loadSubscriptionStatus());
            assertNull(ShadowToast.getTextOfLatestToast());

            // the link opens the terms page
            shadowOf(activity).clearNextStartedActivities();
            // The queue of started activities was emptied just before, so the next started one
            // must come from this click.
            screen.linkText.performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertNotNull(link);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // The link goes out as ACTION_VIEW with the terms URL from resources as its data.
            assertEquals(activity.getString(R.string.subscription_terms_url), link.getDataString());

            // already PRO: a plan button shows the toast instead
            screen.repository.saveSubscriptionStatus(Status.PRO);
            // PRO was written straight into the repository with no purchase, so the toast depends
            // only on the stored status read at click time.
            screen.monthlyButton.performClick();
            assertEquals(activity.getString(R.string.already_pro), ShadowToast.getTextOfLatestToast());
        } finally {
            stub.stop();
        }
    }

    // The half-year per-month text: amount before or after the currency, a comma decimal point,
    // and no text when no amount can be read.
    @Test
    public void halfYearPricePerMonthReadsAmountOnEitherSideOfCurrency() throws Exception {
        ApiStubServer stub = AppTestSupport.startServer();
        try {
            NavigationActivity activity = AppTestSupport.startToDrawer().get();
            RemoveAdFragment screen = openRemoveAds(activity);
            AppTestSupport.idleUntil(() -> screen.halfYearMonthlyText.getText().length() > 0, 20000);
            // The method is private, so it is reached by reflection; it takes a SKU and a price
            // string and fills that plan's texts, as the asserts below show.
            java.lang.reflect.Method price = RemoveAdFragment.class.getDeclaredMethod("monthlyPriceBeatified", String.class, String.class);
            price.setAccessible(true);
            // The half-year SKU from resources selects which plan's texts the call fills.
            String halfYear = activity.getString(R.string.sku_half_year);

            // 12,60 is read as 12.60 and divided by 6 to give 2.10; the currency written before
            // the amount moves after it, while the price text keeps the input as given.
            price.invoke(screen, halfYear, "EUR 12,60");
            assertEquals("EUR 12,60", screen.halfYearPriceText.getText().toString());
            assertEquals("(2.10 EUR/month)", screen.halfYearMonthlyText.getText().toString());

            // Here no amount is read, so the per-month text becomes empty rather than keeping the
            // 2.10 set by the call above.
            price.invoke(screen, halfYear, "$12.60");
            assertEquals("", screen.halfYearMonthlyText.getText().toString());
        } finally {
            stub.stop();
        }
    }

    // The drawer's remove-ads tab.
    private static RemoveAdFragment openRemoveAds(NavigationActivity activity) {
        // Idling the main looper lets the fragment transaction commit before the content container
        // is read.
        activity.findViewById(R.id.account_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RemoveAdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
