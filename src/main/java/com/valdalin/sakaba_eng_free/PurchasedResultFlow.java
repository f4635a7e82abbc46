package com.valdalin.sakaba_eng_free;

/**
 * What BillingClientService does with a purchase that onBillingClientPurchased accepted.
 */
enum PurchasedResultFlow {
	/** Consumed, so that it can be bought again (the jewel packs). */
	CONSUME,
	/** Acknowledged and kept (the full game). */
	ACKNOWLEDGE
}
