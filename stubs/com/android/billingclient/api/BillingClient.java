// Stand-in for Google Play Billing (stubs/): the client, answering from the in-process PlayStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored.
        return new Builder();
    }

    // Only the listener matters; the other options are accepted and ignored.
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            // Builds even with no listener set, where the real library throws
            // IllegalArgumentException.
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds and onBillingServiceDisconnected is never called, unlike the real
        // service.
        post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    // Answers OK at once; the outcome goes to the PurchasesUpdatedListener (canceled unless a test set it).
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.skuDetails != null
                ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        BillingResult result;
        List<Purchase> purchases = null;
        if (PlayStore.ownedByProduct(productId) != null) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
        } else {
            // The outcome is decided at once from PlayStore.nextFlowState, which is reset so it
            // covers one flow only; the real flow waits for the user.
            int state = PlayStore.nextFlowState;
            PlayStore.nextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;
            if (state == Purchase.PurchaseState.PURCHASED || state == Purchase.PurchaseState.PENDING) {
                String type = PlayStore.LISTING.get(productId).type;
                // The new purchase is unacknowledged, has a random token and stays in
                // PlayStore.OWNED until it is consumed.
                Purchase purchase = new Purchase(productId, type, UUID.randomUUID().toString(), state, false);
                PlayStore.OWNED.add(purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                result = ok();
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            }
        }
        List<Purchase> outcome = purchases;
        post(() -> listener.onPurchasesUpdated(result, outcome));
        return ok();
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase p : PlayStore.OWNED) {
            if (p.productType.equals(skuType)) {
                purchases.add(p);
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(ok(), purchases));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    // Listed SKUs among those asked for, of the asked type.
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            PlayStore.Item item = PlayStore.LISTING.get(sku);
            if (item != null && item.type.equals(params.type)) {
                details.add(new SkuDetails(item));
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    // Listed products among those asked for, of the asked type.
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            PlayStore.Item item = PlayStore.LISTING.get(product.productId);
            if (item != null && item.type.equals(product.productType)) {
                details.add(new ProductDetails(item));
            }
        }
        QueryProductDetailsResult result = new QueryProductDetailsResult(details);
        post(() -> responseListener.onProductDetailsResponse(ok(), result));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        Purchase p = PlayStore.ownedByToken(params.purchaseToken);
        if (p != null) {
            Purchase acknowledged = new Purchase(p.productId, p.productType, p.getPurchaseToken(),
                    p.getPurchaseState(), true);
            PlayStore.OWNED.set(PlayStore.OWNED.indexOf(p), acknowledged);
        }
        BillingResult result = p != null ? ok() : notOwned();
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase p = PlayStore.ownedByToken(params.purchaseToken);
        if (p != null) {
            PlayStore.OWNED.remove(p);
        }
        BillingResult result = p != null ? ok() : notOwned();
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    // Results reach listeners on the main thread, as with the real library.
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
