package com.valdalin.sakaba_eng_free;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * BillingClientService's answers, each given on the main thread after the call that asked for it
 * has returned.
 */
interface BillingClientCallback {
	void onBillingClientSetupFinish(boolean success);

	void onBillingClientPurchaseHistory(List<PurchaseHistoryRecord> _purchaseHistoryRecordList);

	/** A purchased item whose signature verified; the answer says how to finish it. */
	PurchasedResultFlow onBillingClientPurchased(String sku, String purchaseToken);

	void onBillingClientFinishConsume(String _sku, boolean _success, String _purchaseToken);

	void onBillingClientFinishAcknowledge(String _sku, boolean _success, String _purchaseToken);

	void onBillingClientRestoreFinish(boolean _isItemsOwn);

	/** responseCode is one of BillingClient.BillingResponseCode. */
	void onBillingClientPurchaseFailed(int responseCode);
}
