/*
 * Tests GpBillingHelper against the stub billing client, whose purchases stay in PlayStore across
 * activity launches within a test. buy() drives a paid flow and pulls the purchase token out of
 * the PurchesCallback script, so later steps can consume it or expect it to be reported. scripts()
 * drops vv.log lines, so the consume results are checked against game() instead.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GpBillingHelperTest extends LaunchedApp {

    /** Buys the product in a paid flow and gives the purchase token that the game receives. */
    private String buy(String sku) {
        PlayStore.setNextFlowState(Purchase.PurchaseState.PURCHASED);
        GpBillingHelper.launchPay(sku);
        idle();
        // Matches, for example, PurchesCallback("100zuanshi0.99,xx,1,<token>"); and the group
        // captures everything up to the closing quote.
        Matcher paid = Pattern.compile("PurchesCallback\\(\"" + Pattern.quote(sku) + ",xx,1,([^\"]+)\"\\);").matcher(game());
        assertTrue(paid.find());
        return paid.group(1);
    }

    @Test
    public void initReportsOwnedPurchases() {
        String token = buy("100zuanshi0.99");
        // A second activity starts the helper again; it queries owned purchases and reports the
        // earlier purchase with the same token.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        String game = game();
        assertTrue(game.contains("onGpBillingNativeCallback('{\"event\":\"init_ok\"}');"));
        assertTrue(game.contains("PurchesCallback(\"100zuanshi0.99,xx,1," + token + "\");"));
    }

    @Test
    public void queryProductListsTheListedProductsWithTheirPrices() {
        game();
        // The unknown SKU is left out, and the other two keep the order they were asked in, with
        // prices such as $0.99.
        GpBillingHelper.queryProduct(new String[] {"100zuanshi0.99", "no.such.sku", "550zuanshi4.99"});
        idle();
        assertEquals(List.of("onGpBillingNativeCallback('{\"event\":\"product_list\",\"data\":["
                + "{\"productId\":\"100zuanshi0.99\",\"price\":\"$0.99\"},"
                + "{\"productId\":\"550zuanshi4.99\",\"price\":\"$4.99\"}]}');"), scripts());
    }

    @Test
    public void launchPayReportsCancelPaidPendingAndErrors() {
        game();
        GpBillingHelper.launchPay("100zuanshi0.99");
        idle();
        assertEquals(List.of("onGpBillingNativeCallback('{\"event\":\"cancel\"}');"), scripts());

        buy("100zuanshi0.99");

        // A pending purchase is refused with "Cannot be purchased" and 0.
        PlayStore.setNextFlowState(Purchase.PurchaseState.PENDING);
        GpBillingHelper.launchPay("550zuanshi4.99");
        idle();
        assertEquals(List.of("PurchesCallback(\"550zuanshi4.99,Cannot be purchased,0\");"), scripts());

        // buy() left the product unconsumed, so the stub answers that the item is already owned.
        GpBillingHelper.launchPay("100zuanshi0.99");
        idle();
        assertEquals(List.of("onGpBillingNativeCallback('{\"event\":\"error\",\"msg\":\"Item already owned\"}');"), scripts());
    }

    @Test
    public void consumePurchaseConsumesOwnedTokensOnly() {
        String token = buy("100zuanshi0.99");
        GpBillingHelper.consumePurchase(token);
        idle();
        assertTrue(game().contains("vv.log( '{\"event\":\"consume_ok\",\"token\":\"" + token + "\"}');"));

        // The first consume removed the token from the stub store, so a second consume fails as
        // not owned.
        GpBillingHelper.consumePurchase(token);
        idle();
        assertTrue(game().contains("vv.log( '{\"event\":\"consume_fail\",\"msg\":\"Item not owned\"}');"));
    }
}
