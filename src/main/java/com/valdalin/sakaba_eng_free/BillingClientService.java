/*
 * Wraps Play's BillingClient for in-app products. Setup builds the client and stores the activity,
 * key and callback that every later call reads, so it has to run first. Each request starts an
 * asynchronous library call whose result is posted to mHandler before the callback sees it.
 * Purchases arriving through onPurchasesUpdated or RestorePurchase all pass through
 * handlePurchase. handlePurchase drops any purchase not yet PURCHASED or whose signature fails
 * verify, then consumes or acknowledges each product as onBillingClientPurchased answers. A non-OK
 * response code from a purchase, restore or history query goes to onBillingClientPurchaseFailed
 * instead.
 */
package com.valdalin.sakaba_eng_free;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * The in-app purchases of SakabaEngFreeActivity over Play's BillingClient. Every answer reaches
 * the BillingClientCallback through the main looper, after the call that asked for it returned.
 */
class BillingClientService implements PurchasesUpdatedListener {
	private static final String TAG = "BillingClientService";

	/**
	 * Bound to the main looper, so the callbacks and handlePurchase run there rather than inside
	 * the library's listener.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Activity mActivity;
	private BillingClient mBillingClient;
	private BillingClientCallback mCallback;
	/** The app's public key, base64 of its X.509 encoding, that each purchase's signature must verify against. */
	private String mPublicKey;

	/**
	 * Registers this object as the PurchasesUpdatedListener, so finished purchase flows come back
	 * through onPurchasesUpdated; the set-up result counts as success only for response code OK.
	 */
	void Setup(Activity activity, String key, BillingClientCallback callback) {
		mActivity = activity;
		mPublicKey = key;
		mCallback = callback;
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				final boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
				mHandler.post(() -> mCallback.onBillingClientSetupFinish(ok));
			}

			// A lost connection is not re-established here.
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	/**
	 * Reports a failure here at most once, from either the details query or the flow launch; a
	 * successful purchase is reported later, through onPurchasesUpdated.
	 */
	void RequestPurchase(String productId) {
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
				QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())).build();
		mBillingClient.queryProductDetailsAsync(params, (result, details) -> mHandler.post(() -> {
			int code = result.getResponseCode();
			// OK with an empty list means the product id matched nothing; turning it into
			// ITEM_UNAVAILABLE keeps details.get(0) below from running on an empty list.
			if (code == BillingClient.BillingResponseCode.OK && details.isEmpty()) code = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
			if (code == BillingClient.BillingResponseCode.OK) {
				BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build();
				code = mBillingClient.launchBillingFlow(mActivity, flow).getResponseCode();
			}
			// An OK launch is not reported here; its outcome arrives in onPurchasesUpdated.
			if (code != BillingClient.BillingResponseCode.OK) mCallback.onBillingClientPurchaseFailed(code);
		}));
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Read before posting so the runnable captures a plain int.
		final int code = result.getResponseCode();
		mHandler.post(() -> {
			if (code != BillingClient.BillingResponseCode.OK) {
				mCallback.onBillingClientPurchaseFailed(code);
				return;
			}
			// An OK result can come with no list, which is simply ignored.
			if (purchases == null) return;
			for (Purchase purchase : purchases) handlePurchase(purchase);
		});
	}

	/** RestorePurchase(null) restores every owned in-app item. */
	void RestorePurchase(final String productId) {
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
		mBillingClient.queryPurchasesAsync(params, (result, purchases) -> mHandler.post(() -> {
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
				mCallback.onBillingClientPurchaseFailed(result.getResponseCode());
				return;
			}
			// Becomes true when any owned purchase matches productId, even if handlePurchase then
			// drops it for its state or signature; e.g. productId "a" with owned products ["b"]
			// gives false.
			boolean found = false;
			for (Purchase purchase : purchases) {
				if (productId != null && !purchase.getProducts().contains(productId)) continue;
				found = true;
				handlePurchase(purchase);
			}
			// Sent after every matching purchase has been handed on, whether or not anything
			// matched.
			mCallback.onBillingClientRestoreFinish(found);
		}));
	}

	void RequestPurchaseHistory() {
		QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
		mBillingClient.queryPurchaseHistoryAsync(params, (result, records) -> mHandler.post(() -> {
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
				mCallback.onBillingClientPurchaseFailed(result.getResponseCode());
				return;
			}
			// A null record list becomes an empty one, so the callback never receives null.
			mCallback.onBillingClientPurchaseHistory(records == null ? Collections.emptyList() : records);
		}));
	}

	void Dispose() {
		mBillingClient.endConnection();
	}

	/** A purchased item whose signature verifies goes to the callback, then is consumed or acknowledged as it answers. */
	private void handlePurchase(final Purchase purchase) {
		// Pending or unspecified purchases are skipped with no callback at all.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
		if (!verify(purchase.getOriginalJson(), purchase.getSignature())) {
			Log.w(TAG, "signature does not verify: " + purchase.getOrderId());
			return;
		}
		final String token = purchase.getPurchaseToken();
		// Every product of the purchase is offered to the callback with the same token.
		for (final String product : purchase.getProducts()) {
			if (mCallback.onBillingClientPurchased(product, token) == PurchasedResultFlow.CONSUME) {
				mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, consumed) -> mHandler.post(() ->
						mCallback.onBillingClientFinishConsume(product, result.getResponseCode() == BillingClient.BillingResponseCode.OK, token)));
			} else if (purchase.isAcknowledged()) {
				mCallback.onBillingClientFinishAcknowledge(product, true, token);
			} else {
				mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), result -> mHandler.post(() ->
						mCallback.onBillingClientFinishAcknowledge(product, result.getResponseCode() == BillingClient.BillingResponseCode.OK, token)));
			}
		}
	}

	/** SHA1withRSA over the purchase's original JSON, against the app's public key. */
	private boolean verify(String json, String signature) {
		try {
			// The key is parsed on every call; a bad key or bad base64 throws, which is caught
			// below and makes every purchase fail to verify.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}
}
