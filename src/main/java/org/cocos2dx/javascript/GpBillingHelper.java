/*
 * Connects the game script to Google Play Billing for one-time products. `init` stores the
 * activity and builds a `BillingClient`. `queryProduct` and `launchPay` look up product details.
 * Every purchase, whether reported by `purchasesUpdatedListener` or found by
 * `queryUnprocessedPurchase`, goes through `handlePurchase`, which evaluates a `PurchesCallback`
 * script call. Status events go to `onGpBillingNativeCallback` as JSON text, and diagnostics go to
 * `vv.log`, both on the GL thread. All state is static, so `init` must run first with an
 * `AppActivity`: `runJsCode` and `log` dereference `app`, and billing calls need `mBillingClient`.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GpBillingHelper {
	/**
	 * The one client shared by every method. It stays null until `initBilling` runs, and
	 * `queryProduct`, `consumePurchase` and `launchPay` return early while it is null.
	 */
	private static BillingClient mBillingClient;

	public static AppActivity app;
	public static Context context;

	//参数 见onGpBillingNativeCallback
	public static void runJsCode(String callbackName, String jsonData){
		// keep the data a valid single-quoted script literal
		String escaped = String.valueOf(jsonData).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
		// added later are not doubled again. For example, callback `cb` with `{"event":"cancel"}`
		// evaluates `cb('{"event":"cancel"}');`, and a null `jsonData` becomes the text `null`.
		app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(callbackName + "('" + escaped + "');"));
	}

	/**
	 * Must be called before any other method. The cast requires the context to be an
	 * `AppActivity`, or a `ClassCastException` stops initialization before billing starts.
	 */
	public static void init(Context context) {
		GpBillingHelper.context = context;
		GpBillingHelper.app = (AppActivity)context;

		initBilling();
	}

	/**
	 * Builds the client with pending one-time purchases allowed and automatic service
	 * reconnection, then starts connecting. The outcome arrives later in `onBillingSetupFinished`,
	 * not on return.
	 */
	public static void initBilling() {
		log("initBilling");

		PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams
				.newBuilder()
				.enableOneTimeProducts()
				.build();

		mBillingClient = BillingClient
				.newBuilder(app)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases(pendingPurchasesParams)
				.enableAutoServiceReconnection()
				.build();

		mBillingClient.startConnection(new BillingClientStateListener() {

			// Reconnection was enabled on the builder, so nothing is done here.
			@Override
			public void onBillingServiceDisconnected() {
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// Purchases the account already holds are replayed through `handlePurchase`.
					// That query is asynchronous, so its `PurchesCallback` calls may reach the
					// script after `init_ok`.
					queryUnprocessedPurchase();
					runJsCode("onGpBillingNativeCallback", "{\"event\":\"init_ok\"}");
				}else{
					runJsCode("onGpBillingNativeCallback", "{\"event\":\"init_fail\"}");
				}
			}

		});
	}

	/**
	 * Requests details for every id as an INAPP product and answers with a single `product_list`
	 * event. A non-OK response sends nothing, so the script then gets no reply at all.
	 */
	public static void queryProduct(String [] prodList) {
		if(mBillingClient==null){
			return;
		}
		log("queryProduct"+prodList.toString() );

		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for(String prod : prodList){
			QueryProductDetailsParams.Product pp = QueryProductDetailsParams.Product.newBuilder()
					.setProductId(prod)
					.setProductType(BillingClient.ProductType.INAPP)
					.build();
			productList.add(pp);
		}

		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(productList)
						.build();
		mBillingClient.queryProductDetailsAsync(
				queryProductDetailsParams,
				new ProductDetailsResponseListener() {
					public void onProductDetailsResponse(BillingResult billingResult,
														 QueryProductDetailsResult queryProductDetailsResult) {
						// check billingResult
						// process returned productDetailsList
						if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
							return;
						}

						List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
						
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("{\"event\":\"product_list\",\"data\":[");
						
						// Builds the JSON by hand with a comma before every entry but the first.
						// For example, ids `a` and `b` priced `$1.00` and `$2.00` give
						// `{"event":"product_list","data":[{"productId":"a","price":"$1.00"},{"productId":"b","price":"$2.00"}]}`.
						for(int nn=0;nn<productDetailsList.size();nn++){
							ProductDetails pp = productDetailsList.get(nn);
							if(nn>0){
								stringBuilder.append(",");
							}
							String price = pp.getOneTimePurchaseOfferDetails().getFormattedPrice();

							stringBuilder.append("{\"productId\":\"");
							stringBuilder.append(pp.getProductId());
							stringBuilder.append("\",");
							stringBuilder.append("\"price\":\"");
							stringBuilder.append(price);
							stringBuilder.append("\"}");
						}

						stringBuilder.append("]}");

						String info = stringBuilder.toString();

						runJsCode("onGpBillingNativeCallback", info);
					}
				}
		);
	}//queryProduct

	/**
	 * Consumes the purchase with this token. The result only reaches `vv.log`;
	 * `onGpBillingNativeCallback` is never told whether consumption worked.
	 */
	public static void consumePurchase(String purchaseToken) {
		if(mBillingClient==null){
			return;
		}

		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

		mBillingClient.consumeAsync(consumeParams,  new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					log(String.format("{\"event\":\"consume_ok\",\"token\":\"%s\"}", purchaseToken));
				}else {
					log(String.format("{\"event\":\"consume_fail\",\"msg\":\"%s\"}",billingResult.getDebugMessage()));
				}
			}
		});
	}

	/**
	 * Lists INAPP purchases the account already owns and sends each through the same
	 * `handlePurchase` path as a fresh purchase. It uses `mBillingClient` without a null check, so
	 * it must only run after setup succeeds, as in `onBillingSetupFinished`.
	 */
	public static void queryUnprocessedPurchase() {
		log( "queryUnprocessedPurchase");

		QueryPurchasesParams queryPurchasesParams =
				QueryPurchasesParams.newBuilder()
						.setProductType(BillingClient.ProductType.INAPP)
						.build();

		mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
				return;
			}

			if(purchases == null){
				return;
			}

			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		});
	}

	/**
	 * `mCurSku` is set before the null check, so even an attempt that fails early replaces it.
	 * Failures before the purchase screen opens (no client, non-OK query, empty list) return
	 * without any script event. The purchase result arrives at `purchasesUpdatedListener`, not
	 * here.
	 */
	public static void launchPay(String sku) {
		mCurSku = sku;
		log("launchPay1"+sku);
		if (mBillingClient == null) {
			return;
		}
		log("launchPay2");
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

		QueryProductDetailsParams.Product pp = QueryProductDetailsParams.Product.newBuilder()
				.setProductId(sku)
				.setProductType(BillingClient.ProductType.INAPP)
				.build();
		productList.add(pp);

		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(productList)
						.build();
		mBillingClient.queryProductDetailsAsync(
				queryProductDetailsParams,
				new ProductDetailsResponseListener() {
					public void onProductDetailsResponse(BillingResult billingResult,
														 QueryProductDetailsResult queryProductDetailsResult) {

						log("launchPay3");
						// check billingResult
						// process returned productDetailsList

						if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
							return;
						}

						List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

						if(productDetailsList==null){
							return;
						}
						if(productDetailsList.isEmpty()){
							return;
						}

						// Only one product was requested, so the first entry is that product.
						ProductDetails productDetails = productDetailsList.get(0);

						List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
						productDetailsParamsList.add(
								BillingFlowParams.ProductDetailsParams.newBuilder()
										// retrieve a value for "productDetails" by calling queryProductDetailsAsync()
										.setProductDetails(productDetails)
										.build()
						);

						BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(productDetailsParamsList)
								.build();

						// Launch the billing flow
						mBillingClient.launchBillingFlow(app, billingFlowParams);

						log("launchPay4");
					}
				}
		);

	}

	/**
	 * The last sku passed to `launchPay`, read by `handlePurchase` when reporting a purchase that
	 * is not complete. Before any `launchPay` it concatenates as `null`.
	 */
	private static String mCurSku = null;

	/**
	 * Receives purchase results. OK with a list sends each purchase to `handlePurchase`.
	 * `USER_CANCELED` sends a `cancel` event. Any other case, including OK with a null list, sends
	 * an `error` event carrying the debug message.
	 */
	public static final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
				&& purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Handle an error caused by a user cancelling the purchase flow.
			runJsCode("onGpBillingNativeCallback", "{\"event\":\"cancel\"}");
		} else {
			runJsCode("onGpBillingNativeCallback", String.format("{\"event\":\"error\",\"msg\":\"%s\"}", billingResult.getDebugMessage()));
		}
	};

	/**
	 * Uses the same escaping as `runJsCode` before evaluating `vv.log` on the GL thread. Because
	 * `app` is dereferenced, logging before `init` throws a `NullPointerException`.
	 */
	private static void log(String text) {
		// keep the text a valid single-quoted script literal
		String escaped = String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("vv.log( '" + escaped + "');"));
	}

	public static void handlePurchase(Purchase purchase) {
		log("handlePurchase" + purchase.getPurchaseState() + " " + Purchase.PurchaseState.PURCHASED);
		// A purchase in any state other than `PURCHASED`, such as pending, is reported with
		// success flag 0. The message names `mCurSku` rather than the purchase's own product, e.g.
		// `gem1,Cannot be purchased,0`.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			final String jsCall = String.format("PurchesCallback(\"%s\");", mCurSku + ",Cannot be purchased,0");
			log(jsCall);
			Cocos2dxHelper.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString(jsCall);
				}
			});
			return;
		}

		// Only the first product id is reported. For example, id `gem1` with token `T` evaluates
		// `PurchesCallback("gem1,xx,1,T");`.
		String productId = purchase.getProducts().get(0);
		String purchaseToken = purchase.getPurchaseToken();

		// product id, message, success flag and token, consumed later by the script side
		final String jsCall = String.format("PurchesCallback(\"%s\");", productId + ",xx,1," + purchaseToken);
		log(jsCall);
		Cocos2dxHelper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(jsCall);
			}
		});
	}
}
