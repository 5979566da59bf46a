/*
 * Tests starter's purchase handling against the static fake store in BillingClientWrapper: the
 * tests fill its products and purchases or set its response codes before starting the app. Each
 * start installs the fonts and audio pack, so no downloads take place, then launches and runs 200
 * ms of looper time so that the queued restorepurchases completes. The assertions check toasts,
 * the prices copied into main, and that no purchase token is acknowledged.
 */
package com.garvotix.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.BillingClientWrapper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends AppTest {
    static Purchase purchase(String product, int state, String token) throws Exception {
        // Builds purchase JSON from product, state and token with a fixed signature string; in
        // Play Billing's purchase states 1 is purchased and 2 is pending.
        return new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}", "c2lnbmVkIGVsc2V3aGVyZQ==");
    }

    static void start() throws Exception {
        installed(true, true);
        Launcher.launch();
        // Runs the restorepurchases call queued at start, so its toast is already shown when the
        // test asserts.
        Launcher.advance(200);
    }

    @Test
    public void restoreFromTheStartTellsThatNoPurchaseIsThere() throws Exception {
        start();
        assertTrue(toasted("No purchase to restore"));
    }

    @Test
    public void pricesComeFromTheStoresProducts() throws Exception {
        BillingClientWrapper.products.add(new ProductDetails("com.garvotix.german.full", "All lessons", "Every exercise", "4,99 €"));
        BillingClientWrapper.products.add(new ProductDetails("com.garvotix.german.full_discount", "All lessons", "Every exercise", "2,49 €"));
        // A product of another app is offered too; only the two ids in main are expected to supply
        // prices.
        BillingClientWrapper.products.add(new ProductDetails("another.product", "Other", "Other", "1,00 €"));
        start();
        assertEquals("4,99 €", main._regularprice);
        assertEquals("2,49 €", main._discountprice);
    }

    @Test
    public void purchaseUpdatesStopAtTheStateTheProductAndTheSignature() throws Exception {
        start();
        ShadowToast.reset();
        // This app's product is purchased but unverified, the discount is still pending, and the
        // third belongs to another app; none is acknowledged and no toast appears.
        starter._billingclient.PurchasesUpdated(starter.processBA, purchase(main._currentproductid, 1, "unverified"), purchase(main._discountproductid, 2, "pending"), purchase("another.product", 1, "other"));
        idle();
        assertTrue(BillingClientWrapper.acknowledgedTokens.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void restoreCountsOnlyThisAppsProducts() throws Exception {
        // Another app's purchase alone still counts as no purchase, so the start toasts "No
        // purchase to restore".
        BillingClientWrapper.purchases.add(purchase("another.product", 1, "other"));
        start();
        assertTrue(toasted("No purchase to restore"));
        ShadowToast.reset();
        // Once this app's discount product is in the store, restoring no longer reports an empty
        // result, even though the unverified token is never acknowledged.
        BillingClientWrapper.purchases.add(purchase(main._discountproductid, 1, "unverified"));
        starter._restorepurchases();
        idle();
        assertFalse(toasted("No purchase to restore"));
        assertTrue(BillingClientWrapper.acknowledgedTokens.isEmpty());
    }

    @Test
    public void aFailedConnectionOrQueryCallsNeitherSub() throws Exception {
        // A failed connection at start shows no toast; a failed query on a later restore shows
        // none either.
        BillingClientWrapper.connectionResponse = 2;
        start();
        assertEquals(0, ShadowToast.shownToastCount());
        BillingClientWrapper.connectionResponse = 0;
        BillingClientWrapper.queryResponse = 6;
        starter._restorepurchases();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
