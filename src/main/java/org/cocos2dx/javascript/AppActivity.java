/*
 * Hosts the Cocos2d-x game activity and ties it to Google Play Billing, IronSource ads, Google UMP
 * consent and some Play Store and link intents. Static methods such as pay, GetPriceById,
 * showRewardVideo and gameInited reach the live activity through sContext. onCreate sets sContext
 * before anything else runs, and the static methods move their work onto the UI thread. Billing
 * starts in BillingInit: the SKU lists are filled and the client connects, with backoff retries.
 * After a good connection, product details fill skuDetailsLiveDataMap, and owned purchases are
 * verified and then consumed or acknowledged in processPurchaseList. Results go back to the game
 * as JavaScript calls such as PurchesCallback, evaluated on the GL thread, and lifecycle events
 * are forwarded to SDKWrapper.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    /**
     * The one live activity, assigned first thing in onCreate. Every static method and several
     * listeners dereference it, so none of them may run before onCreate.
     */
    private static AppActivity sContext;
    private static final String TAG = "MainActivity";

    public static final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * 1000 × 60 × 60 × 4 = 14,400,000 ms. Its negation is both the starting value and the failure
     * value of skuDetailsResponseTime.
     */
    private static final long SKU_DETAILS_REQUERY_TIME = 1000 * 60 * 60 * 4; // 4小时
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L; // 1秒
    /**
     * 900,000 ms cap for the reconnect delay. The delay doubles from 1 s (1, 2, 4 … 512 s), so the
     * eleventh retry and every later one wait 900 s, because 1,024,000 exceeds the cap.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15分钟
    /**
     * The SKU from the last pay call that found details. The cancel, code 5 and already-owned
     * callbacks report this value, and it stays null until such a call.
     */
    private static String mCurSku;

    /**
     * States stored per SKU in skuStateMap. isPurchased treats only
     * SKU_STATE_PURCHASED_AND_ACKNOWLEDGED as owned.
     */
    private enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    // 商品列表
    private static String[] mSku = {"100zuanshi0.99","550zuanshi4.99","1250zuanshi9.99","2400zuanshi16.99","4200zuanshi24.99",
            "10000zuanshi49.99","cooking.privilegepass.2019","com.happycooking.vip","surprisegift2.99","super_vip_cooking","happy_new_year_cooking",
            "7daysvip9.99","9.99christmasgift"};

    /**
     * Splash view laid over the GL view in onCreate. gameInited removes it and clears the field.
     */
    private View logoView = null;

    private BillingClient billingClient;
    /**
     * Becomes true when setup returns OK and false again when the service disconnects.
     */
    private boolean billingSetupComplete = false;
    /**
     * Filled from mSku by updateSKUS. It is the inapp detail query list and the reset list when
     * inapp purchases are refreshed.
     */
    private List<String> knownInappSKUs = new ArrayList<String>();
    private List<String> knownSubscriptionSKUs = new ArrayList<String>();
    /**
     * SKUs whose purchases are consumed instead of acknowledged. updateSKUS copies every known
     * inapp SKU into it.
     */
    private Set<String> knownAutoConsumeSKUs = new HashSet<>();
    /**
     * Per-SKU state. A SKU missing from this map is logged as unknown and is left out of
     * processPurchaseList's purchased set.
     */
    private Map<String, SkuState> skuStateMap = new HashMap<String, SkuState>();
    /**
     * SkuDetails by SKU, written by querySkuDetailsAsync. pay, the price getters and the title and
     * description getters treat a missing SKU as unavailable: they return an empty string or start
     * no flow.
     */
    private Map<String, SkuDetails> skuDetailsLiveDataMap = new HashMap<String, SkuDetails>();

    /**
     * Purchases whose consume request has not answered yet, so that consumePurchase does not send
     * a second request for them.
     */
    private Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();
    /**
     * pay sets this true after launchBillingFlow returns OK. purchasesUpdatedListener and
     * initializeLiveData set it back to false.
     */
    private Boolean billingFlowInProcess = false;
    /**
     * Delay for the next reconnect attempt. retryBillingServiceConnectionWithExponentialBackoff
     * doubles it after each schedule, and a successful setup resets it.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Time of the last OK detail response, from SystemClock.elapsedRealtime. A failed response
     * puts it back to the start value of minus four hours.
     */
    private long skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;

    /**
     * Main-looper handler, so delayed reconnect attempts run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * verify checks purchase signatures with RSA over a SHA-1 digest.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    // Reports the result of a purchase flow back to the game
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Receives the outcome of a billing flow. OK with a list hands the purchases to
        // processPurchaseList with no known-SKU list, so no SKU is reset. Cancel, code 5 and
        // already-owned each send a flag-0 callback, for example
        // PurchesCallback("100zuanshi0.99,User canceled the purchase,0"). Any other code is only
        // logged.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK: {
                    if (list != null) {
                        processPurchaseList(list, null);
                        return;
                    }
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                    break;
                }
                case BillingClient.BillingResponseCode.USER_CANCELED: {
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    // The callback text is fixed before the runnable is posted, so the GL thread
                    // evaluates exactly this string.
                    String callback = String.format("PurchesCallback(\"%s\");", mCurSku + ",User canceled the purchase,0");
                    AppActivity.this.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(callback);
                        }
                    });
                    break;
                }
                // Code 5 is matched as a literal number, and the log text treats it as a
                // configuration error.
                case 5: {
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                    String callback = String.format("PurchesCallback(\"%s\");", mCurSku + ",Developer error means that Google Play,0");
                    AppActivity.this.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(callback);
                        }
                    });
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                    // The message part starts with a space after the comma, so the game receives
                    // "sku, The user already owns this item,0".
                    String callback = String.format("PurchesCallback(\"%s\");", mCurSku + ", The user already owns this item,0");
                    AppActivity.this.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(callback);
                        }
                    });
                    break;
                }
                default: {
                    Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                    break;
                }
            }
            // Every branch reaches this reset except OK with a non-null list, which returns early.
            billingFlowInProcess = false;
        }
    };

    /**
     * Base64 text of an X.509 RSA public key. generatePublicKey decodes it on every verifyPurchase
     * call.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Kept as a field because the consent-form callback in setupIronSourceSdk reads it after
     * requestConsentInfoUpdate returns.
     */
    private ConsentInformation consentInformation;

    // 内购初始化
    private void BillingInit() {

        // The SKU lists must be filled before any setup callback, because that callback queries
        // details and purchases for them.
        updateSKUS();

        // The billing client needs enablePendingPurchases before build. Pending purchases then
        // arrive with state 2, and processPurchaseList neither consumes nor acknowledges them.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            // On OK the backoff resets, then details and owned purchases are fetched. Any other
            // code schedules a retry with the current delay.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    billingSetupComplete = true;
                    querySkuDetailsAsync();
                    refreshPurchasesAsync();
                } else {
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect clears the ready flag and schedules a reconnect through the same
                // backoff as a failed setup.
                billingSetupComplete = false;
                retryBillingServiceConnectionWithExponentialBackoff();
            }
        });

        // BillingInit runs on the main thread in onCreate, and billing callbacks are delivered
        // there, so skuStateMap holds every known SKU before the setup callback can process
        // purchases.
        initializeLiveData();

    }

    private void initializeLiveData() {
        addSkuLiveData(knownInappSKUs);
        addSkuLiveData(knownSubscriptionSKUs);
        billingFlowInProcess = false;
    }

    /**
     * Puts SKU_STATE_UNPURCHASED for each SKU and overwrites any earlier state. A duplicate SKU
     * keeps a single entry.
     */
    private void addSkuLiveData(List<String> skuList) {
        for (String sku : skuList) {
            skuStateMap.put(sku, SkuState.SKU_STATE_UNPURCHASED);
        }
    }

    /**
     * Returns 1 if the package is installed now, or if a 1 was ever recorded for it in the "pkg"
     * preferences; otherwise 0. For example, a package installed once and later removed still
     * returns 1, because the scan misses it but shp.contains finds the stored key.
     */
    private static int isInstallGame(String pkg) {
        List<PackageInfo> packages = sContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals(pkg)) {
                SharedPreferences shp = sContext.getSharedPreferences("pkg",
                        Activity.MODE_PRIVATE);
                // commit writes synchronously, so the flag is on disk before the method returns.
                shp.edit().putInt(pkg, 1).commit();
                return 1;
            }
        }
        SharedPreferences shp = sContext.getSharedPreferences("pkg",
                Activity.MODE_PRIVATE);
        if (shp.contains(pkg)) {
            return 1;
        }
        return 0;
    }

    /**
     * Removes the splash view on the UI thread. When isInstallGame finds the fixed package, it
     * also tells the game with InstalledCooking2("1") on the GL thread. Nothing is sent when the
     * result is 0.
     */
    public static void gameInited() {
        AppActivity.sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sContext.mFrameLayout.removeView(sContext.logoView);
                sContext.logoView = null;
            }
        });
        if (isInstallGame("com.cooking.fever.summer.journey") == 1) {
            String callback = String.format("InstalledCooking2(\"%s\");", "1");
            sContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(callback);
                }
            });
        }
    }

    /**
     * Any empty input returns false before key parsing. A key that cannot be built from its spec
     * also returns false; otherwise verify decides.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = null;
        try {
            key = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY);
        } catch (IOException e) {
            Log.e(TAG, "Error generating PublicKey from encoded key: " + e.getMessage());
            return false;
        }
        return verify(key, signedData, signature);
    }

    /**
     * Base64-decodes the text into X.509 bytes for an RSA KeyFactory. A missing RSA algorithm
     * becomes an unchecked RuntimeException, and a bad key spec is logged and rethrown as
     * IOException, which verifyPurchase turns into false.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Returns the currency code plus the price, or "" when no details are stored yet. Example:
     * 4,990,000 micros in USD gives 4,990,000 / 10,000 = 499 (integer division), then 499 / 100.0
     * = 4.99, so the result is "USD 4.99".
     */
    public static String GetPriceById(String sku) {
        SkuDetails skuDetails = sContext.skuDetailsLiveDataMap.get(sku);
        if (skuDetails != null) {
            // The integer step drops anything below a cent: 1,234,567 micros becomes 123, so the
            // price shown is 1.23.
            double price = skuDetails.getPriceAmountMicros() / 10000L / 100.0;
            String description = skuDetails.getPriceCurrencyCode() + " " + price;
            Log.d(TAG, sku + " GetPriceById -" + description + " - " + skuDetails.toString());
            return description;
        } else {
            return "";
        }
    }

    /**
     * Same two-step cent calculation as GetPriceById but without the currency code. 990,000 micros
     * gives "0.99", and an unknown SKU gives "".
     */
    public static String GetPriceBySku(String sku) {
        SkuDetails skuDetails = sContext.skuDetailsLiveDataMap.get(sku);
        if (skuDetails != null) {
            return "" + skuDetails.getPriceAmountMicros() / 10000L / 100.0;
        } else {
            return "";
        }
    }

    /**
     * Sends one consume request per purchase token. On OK, each SKU in the purchase is delivered
     * to the game as "sku,xx,1". On failure the error is only logged and no callback is sent.
     */
    private void consumePurchase(Purchase purchase) {
        // weak check to make sure we're not already consuming the sku
        if (purchaseConsumptionInProcess.contains(purchase)) {
            // already consuming
            return;
        }

        purchaseConsumptionInProcess.add(purchase);
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (billingResult, purchaseToken) -> {
            // The entry is removed before the result is checked, so a failed consume can be tried
            // again on the next refresh.
            purchaseConsumptionInProcess.remove(purchase);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful. Delivering entitlement.");
                for (String sku : purchase.getSkus()) {
                    String callback = String.format("PurchesCallback(\"%s\");", sku + ",xx,1");
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(callback);
                        }
                    });
                    Log.d(TAG, "Consumption successful. Delivering entitlement.2222222");
                    // Since we've consumed the purchase
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            } else {
                // Handle error responses.
                Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
            }
            Log.d(TAG, "End consumption flow.");
        });
    }

    /**
     * Looks up cached details and starts the Play purchase flow on the UI thread, as
     * launchBillingFlow requires. If details are missing, for example before the first detail
     * query has answered, it only logs and the game gets no callback. The result of the flow
     * arrives later in purchasesUpdatedListener.
     */
    public static void pay(final String sku, final String name, float price, int count) {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkuDetails skuDetails = sContext.skuDetailsLiveDataMap.get(sku);
                if (skuDetails != null) {
                    // Stored before the launch so that failure callbacks from this flow can name
                    // the SKU.
                    mCurSku = sku;
                    BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                    purchaseParams.setSkuDetails(skuDetails);
                    BillingResult billingResult = sContext.billingClient.launchBillingFlow(sContext, purchaseParams.build());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        sContext.billingFlowInProcess = true;
                    } else {
                        Log.e(TAG, "Billing failed: + " + billingResult.getDebugMessage());
                    }
                } else {
                    Log.e(TAG, "SkuDetails not found for: " + sku);
                }
            }
        });

    }

    // 商店
    private static void openByAppStroe(String appPk) {
        // The argument is parsed as a URI and sent to the Play Store app only. If the activity
        // cannot start, for example because the store is absent, the exception is printed and
        // nothing else happens.
        AppActivity.sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(appPk);
                intent.setData(uri);
                intent.setPackage("com.android.vending");
                try {
                    sContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Query Google Play Billing for existing in-app purchases and subscriptions.
     */
    public void refreshPurchasesAsync() {
        // The inapp and subs queries run independently. Each passes its own known list, so known
        // SKUs missing from that result are reset. The log line below runs before either answer
        // arrives.
        billingClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
            } else {
                processPurchaseList(purchases, knownInappSKUs);
            }
        });

        billingClient.queryPurchasesAsync("subs", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
            } else {
                processPurchaseList(purchases, knownSubscriptionSKUs);
            }
        });
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * Only purchased-state items with a valid signature lead to consume or acknowledge. Other
     * states just update SKU state. knownSkus may be null, as from purchasesUpdatedListener, and
     * then no SKU is reset.
     */
    private void processPurchaseList(List<Purchase> purchases, List<String> knownSkus) {
        Set<String> purchasedSkus = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    SkuState skuState = skuStateMap.get(sku);
                    if (skuState == null) {
                        Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
                    } else {
                        // SKUs are collected before the signature and state checks, so a pending
                        // or badly signed purchase still keeps its SKUs out of the reset loop.
                        purchasedSkus.add(sku);
                    }
                }
                // Global check to make sure all purchases are signed correctly.
                int purchaseState = purchase.getPurchaseState();
                // 1 is the Billing library's PURCHASED state. 2 (PENDING) and 0 (UNSPECIFIED) go
                // to the else branch.
                if (purchaseState == 1) {
                    if (!isSignatureValid(purchase)) {
                        Log.e(TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                        continue;
                    }

                    setSkuStateFromPurchase(purchase);
                    // A purchase is consumable while its leading SKUs are auto-consume SKUs. Once
                    // a non-auto-consume SKU follows, the mix is logged and the loop ends as not
                    // consumable. Example: ["100zuanshi0.99"] → true, so it is consumed. With the
                    // list from updateSKUS, every purchase made only of mSku entries is consumed.
                    boolean isConsumable = false;
                    for (String sku : purchase.getSkus()) {
                        if (knownAutoConsumeSKUs.contains(sku)) {
                            isConsumable = true;
                        } else {
                            if (isConsumable) {
                                Log.e(TAG, "Purchase cannot contain a mixture of consumableand non-consumable items: " + purchase.getSkus().toString());
                                isConsumable = false;
                                break;
                            }
                        }
                    }
                    if (isConsumable) {
                        consumePurchase(purchase);
                    } else {
                        // Acknowledging happens only when isAcknowledged() is false. The game gets "sku,xx,1"
                        // only after a successful acknowledge, and acknowledge errors are not
                        // logged.
                        if (!purchase.isAcknowledged()) {
                            // acknowledge everything else.
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (String sku : purchase.getSkus()) {
                                        String callback = String.format("PurchesCallback(\"%s\");", sku + ",xx,1");
                                        sContext.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxJavascriptJavaBridge.evalString(callback);
                                            }
                                        });
                                        Log.d(TAG, "Consumption successful. Delivering entitlement.333333");

                                        setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Purchases that are not in purchased state are neither consumed nor
                    // acknowledged, so no entitlement reaches the game until a later refresh sees
                    // them as purchased.
                    setSkuStateFromPurchase(purchase);
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
        // Loop through the list of known SKUs and update their states.
        if (knownSkus != null) {
            // Known SKUs that appear in no purchase of this result are reset, so an item bought
            // elsewhere and then refunded drops back to unpurchased on refresh.
            for (String sku : knownSkus) {
                if (!purchasedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * Looks up the SKU and logs an error when skuStateMap has no entry for it.
     */
    private void setSkuState(String sku, SkuState skuState) {
        SkuState oldSkuState = skuStateMap.get(sku);
        if (oldSkuState == null) {
            Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
        }
    }

    /**
     * Maps each known SKU by purchase state. State 0 → UNPURCHASED. State 1 →
     * PURCHASED_AND_ACKNOWLEDGED only if already acknowledged, otherwise UNPURCHASED. State 2 →
     * UNPURCHASED. Any other value is logged.
     */
    private void setSkuStateFromPurchase(Purchase purchase) {
        for (String purchaseSku : purchase.getSkus()) {
            SkuState skuState = skuStateMap.get(purchaseSku);
            if (skuState == null) {
                Log.e(TAG, "Unknown SKU " + purchaseSku + ". Check to make sure SKU matches SKUS in the Play developer console.");
            } else {
                int purchaseState = purchase.getPurchaseState();
                if (purchaseState == 0) {
                    setSkuState(purchaseSku, SkuState.SKU_STATE_UNPURCHASED);
                } else if (purchaseState == 1) {
                    if (purchase.isAcknowledged()) {
                        setSkuState(purchaseSku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    } else {
                        setSkuState(purchaseSku, SkuState.SKU_STATE_UNPURCHASED);
                    }
                } else if (purchaseState == 2) {
                    setSkuState(purchaseSku, SkuState.SKU_STATE_UNPURCHASED);
                } else {
                    Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
                }
            }
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean isSignatureValid(Purchase purchase) {
        // getOriginalJson is the exact text Play signed. Building the text again from parsed
        // fields could change bytes and make verification fail.
        return verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    // Crypto, data encoding, etc.
    private static Boolean verify(PublicKey publicKey, String signedData, String signature) {
        // A signature that is not valid Base64 returns false before any crypto work.
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // JSON bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // Treated as unrecoverable: the caller receives an unchecked exception instead of
            // false.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
            return false;
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
            return false;
        }
    }

    /**
     * Sends one detail query per non-empty SKU list, and both answer asynchronously into
     * skuDetailsLiveDataMap. pay and the price getters return nothing useful for a SKU until its
     * answer has arrived.
     */
    private void querySkuDetailsAsync() {
        if (knownInappSKUs != null && !knownInappSKUs.isEmpty()) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(knownInappSKUs).build(), (billingResult, list) -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        if (list == null || list.isEmpty()) {
                            Log.e(TAG, "onSkuDetailsResponse: " + "Found null or empty SkuDetails. " + "Check to see if the SKUs you requested are correctly published " + "in the Google Play Console.");
                        } else {
                            for (SkuDetails skuDetails : list) {
                                String sku = skuDetails.getSku();
                                Log.e(TAG, "skuDetails sku: " + skuDetails.toString());
                                SkuDetails oldSkuDetails = skuDetailsLiveDataMap.get(sku);
                                // Only SKUs without an entry are stored. An entry already present
                                // is kept as it is, even if a later response carries different
                                // details.
                                if (null == oldSkuDetails) {
                                    skuDetailsLiveDataMap.put(sku, skuDetails);
                                }
                            }
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    // Codes -1 and 2 to 6 are logged as errors. A code outside OK, cancel and this
                    // group goes to Log.wtf.
                    case -1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

                // Only an OK response records a time. Any other code restores the minus-four-hours
                // start value.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    skuDetailsResponseTime = SystemClock.elapsedRealtime();
                } else {
                    skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;
                }
            });
        }

        if (knownSubscriptionSKUs != null && !knownSubscriptionSKUs.isEmpty()) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("subs").setSkusList(knownSubscriptionSKUs).build(), (billingResult, list) -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        if (list == null || list.isEmpty()) {
                            Log.e(TAG, "onSkuDetailsResponse: " + "Found null or empty SkuDetails. " + "Check to see if the SKUs you requested are correctly published " + "in the Google Play Console.");
                        } else {
                            for (SkuDetails skuDetails : list) {
                                String sku = skuDetails.getSku();
                                SkuDetails oldSkuDetails = skuDetailsLiveDataMap.get(sku);
                                if (null == oldSkuDetails) {
                                    // In this branch the log line fires for every newly stored
                                    // subscription SKU.
                                    Log.e(TAG, "Unknown sku: " + sku);
                                    skuDetailsLiveDataMap.put(sku, skuDetails);
                                }
                            }
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    case -1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    skuDetailsResponseTime = SystemClock.elapsedRealtime();
                } else {
                    skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;
                }
            });
        }
    }

    /**
     * Posts one new connection attempt after the current delay, then doubles the delay for the
     * next failure. Example: failures at 1 s, 2 s, 4 s … 512 s, then 900 s each time. A later
     * successful setup resets the delay to 1 s.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed(() -> billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    billingSetupComplete = true;
                    querySkuDetailsAsync();
                    refreshPurchasesAsync();
                } else {
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingSetupComplete = false;
                retryBillingServiceConnectionWithExponentialBackoff();
            }
        }), reconnectMilliseconds);
        // Doubled after posting, so the attempt just scheduled uses the old value.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Copies mSku into the inapp list and makes every one of them auto-consume. It runs once per
     * onCreate through BillingInit, and a new activity starts with empty lists.
     */
    private void updateSKUS() {
        for (int i = 0; i < mSku.length; i++) {
            knownInappSKUs.add(mSku[i]);
        }
        knownAutoConsumeSKUs.addAll(knownInappSKUs);
    }

    public Boolean getBillingFlowInProcess() {
        return billingFlowInProcess;
    }

    /**
     * Product title from cached details, or "" before details for that SKU have arrived.
     */
    public final String getSkuTitle(String sku) {
        SkuDetails skuDetails = skuDetailsLiveDataMap.get(sku);
        if (skuDetails != null) {
            return skuDetails.getTitle();
        }
        return "";
    }

    public final String getSkuDescription(String sku) {
        SkuDetails skuDetails = skuDetailsLiveDataMap.get(sku);
        if (skuDetails != null) {
            return skuDetails.getDescription();
        }
        return "";
    }

    /**
     * Opens this app's own Play Store page, built from getPackageName(). If no store can handle
     * the intent, the exception is only printed.
     */
    private static void Rate() {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String url = "https://play.google.com/store/apps/details?id=" + sContext.getPackageName();
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setPackage("com.android.vending");
                try {
                    sContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the interstitial when one is ready. Otherwise it only starts a load, so this call
     * shows nothing and a later call can.
     */
    private static void showInterstitial() {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    IronSource.loadInterstitial();
                }
            }
        });
    }

    /**
     * Same pattern for rewarded video: show when available, else load. The reward reaches the game
     * through onAdRewarded, not through this call.
     */
    private static void showRewardVideo() {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                } else {
                    IronSource.loadRewardedVideo();
                }
            }
        });
    }

    /**
     * Opens any URI with whatever app the system picks, since no package is set. A failed start is
     * only printed.
     */
    private static void toWebView(final String msg) {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(msg);
                intent.setData(uri);
                try {
                    sContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only for SKU_STATE_PURCHASED_AND_ACKNOWLEDGED. An unknown SKU gives false.
     */
    public Boolean isPurchased(String sku) {
        SkuState skuState = skuStateMap.get(sku);
        if (skuState != null) {
            return skuState == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 判断这个activity页面是不是本task的根activity
        if (this.isTaskRoot()) {
            SDKWrapper.getInstance().onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before the activity handles it.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sContext is assigned before ad and billing setup, because their callbacks and the static
        // entry points read it.
        super.onCreate(savedInstanceState);

        sContext = this;
        setupIronSourceSdk();

        BillingInit();

        SDKWrapper.getInstance().init(this);

        // The layout is looked up by name. If "bglayout" did not exist, getIdentifier would return
        // 0 and inflate would throw.
        logoView = LayoutInflater.from(this).inflate(getResources().getIdentifier("bglayout", "layout",
                getPackageName()), null);
        logoView.setBackgroundColor(Color.WHITE);
        // bringToFront keeps the splash above the GL view until gameInited removes it.
        mFrameLayout.addView(logoView);
        logoView.bringToFront();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onStart() {
        // SDKWrapper gets onStart before the activity's own onStart, while onStop below runs after
        // it.
        SDKWrapper.getInstance().onStart();
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results, new intents and restarts are passed to SDKWrapper after the base class
        // has handled them.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        // IronSource is told about pause and resume together with SDKWrapper.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // SDKWrapper restores and saves its state before the base class does.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The listeners are registered before IronSource.init, so load and reward events from the
     * first loads already reach them.
     */
    private void setupIronSourceSdk() { // IronSource 广告
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
            }

            @Override
            public void onAdUnavailable() {
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                // A failed show starts a new load, so that a later showRewardVideo call can
                // succeed.
                IronSource.loadRewardedVideo();
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // The game receives videoAdsCallback("admob") for every reward, whatever network
                // supplied the ad.
                String callback = String.format("videoAdsCallback(\"%s\");", "admob");
                sContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(callback);
                    }
                });
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                IronSource.loadRewardedVideo();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
            }
        });


        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {

            @Override
            public void onAdReady(AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告已准备好，可以显示。
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                // A failed load starts another load at once, with no delay.
                IronSource.loadInterstitial();
            }

            @Override
            public void onAdOpened(AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告已打开。
            }

            @Override
            public void onAdShowSucceeded(AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告已成功显示。
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告未显示。
            }

            @Override
            public void onAdClicked(AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告已点击。
            }

            @Override
            public void onAdClosed(AdInfo info) {
                // 在此事件处理程序方法中，LevelPlayInterstitialListener 表示插页式广告已关闭。
                IronSource.loadInterstitial();
            }
        });

        // Marks the consent request as coming from a user under the age of consent.
        final ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. When it succeeds, the form is shown if required and
        // consent is applied again after the form closes. When it fails, only the error is logged.
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> {
                    // The consent information state was updated.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(AppActivity.this, (FormError formError) -> {
                        if (formError != null) {
                            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        }
                        // setConsent is called only when ads can be requested, and only with that
                        // true value. Otherwise IronSource is left without a consent call here.
                        if (consentInformation.canRequestAds()) {
                            IronSource.setConsent(consentInformation.canRequestAds()); // we check if the user consent
                            IronSource.setMetaData("do_not_sell", "true");
                            IronSource.setMetaData("is_deviceid_optout", "true");
                            IronSource.setMetaData("is_child_directed", "false");
                        }
                    });
                },
                (FormError formError) -> {
                    Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                });
        // This check runs right away on the consent state already stored on the device, so
        // returning users are applied before init while the update is still pending.
        if (consentInformation.canRequestAds()) {
            IronSource.setConsent(consentInformation.canRequestAds()); // we check if the user consent
            IronSource.setMetaData("do_not_sell", "true");
            IronSource.setMetaData("is_deviceid_optout", "true");
            IronSource.setMetaData("is_child_directed", "false");
        }

        // Once initialization completes, one rewarded video and one interstitial are loaded, so
        // the first show calls can find an ad ready.
        IronSource.init(this, APP_KEY, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                IronSource.loadRewardedVideo();
                IronSource.loadInterstitial();
            }
        });
    }
}
