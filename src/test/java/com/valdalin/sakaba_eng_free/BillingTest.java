/*
 * Robolectric tests of the market flow. Each test starts the app and fetches the
 * BillingClientService and its callback by reflection. Tests then drive MAIN_STRUCT's MarketFlag
 * through main-looper ticks and dialog clicks, checking the flags, SeqWork entries and saved
 * option values that follow. Callback methods are called directly as though the library had
 * answered, while the service's own requests go to a library that is not connected here. Results
 * are read back either from ms or from a fresh MainRenderer, which reloads the saved option file.
 */
package com.valdalin.sakaba_eng_free;

import static com.valdalin.sakaba_eng_free.SakabaEngFreeActivityTest.click;
import static com.valdalin.sakaba_eng_free.SakabaEngFreeActivityTest.message;
import static com.valdalin.sakaba_eng_free.SakabaEngFreeActivityTest.tick;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private SakabaEngFreeActivity activity;
	private MAIN_STRUCT ms;
	private BillingClientService service;
	private BillingClientCallback callback;

	@Before
	public void launch() throws Exception {
		activity = (SakabaEngFreeActivity) StartApp.launch().get();
		ms = activity.m_MainStruct;
		service = ReflectionHelpers.getField(activity, "mBillingClient");
		callback = ReflectionHelpers.getField(service, "mCallback");
		// Runs what launch posted to the main looper, such as the set-up answer, before each test
		// body starts.
		tick(100);
	}

	/**
	 * Product ids come from text group 15, so the tests use the ids that the text tables hold
	 * rather than literals.
	 */
	private String product(int no) {
		return activity.m_Renderer.rlTxt_GetText(ms.System, 15, no);
	}

	private static String purchaseJson(String product, String token) {
		// A minimal purchase JSON whose purchaseState is 0, enough for the Purchase and
		// PurchaseHistoryRecord constructors used below.
		return "{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
	}

	@Test
	public void endOfTheLiteGameUnlocksOrReturns() {
		// MarketFlag 2 opens the end-of-lite dialog; Yes records SeqWork[318] = 1 and, with
		// billing unavailable, moves to flag 6 and its message, which a click returns to 0.
		ms.MarketFlag = 2;
		tick(100);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ms.Game.SeqWork[318]);
		tick(100);
		// Play answered "billing unavailable" at set-up.
		assertTrue(message().startsWith("Since the version"));
		assertEquals(6, ms.MarketFlag);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ms.MarketFlag);

		ms.MarketFlag = 2;
		ms.Game.SeqWork[318] = 0;
		tick(100);
		// No also ends idle and still sets SeqWork[318] to 1.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, ms.MarketFlag);
		assertEquals(1, ms.Game.SeqWork[318]);
	}

	@Test
	public void purchaseRequestWaitsThenGoesIdleOnTheLibrarysAnswer() {
		// Set-up is reported as successful first, so that flag 1 goes on to a purchase request.
		callback.onBillingClientSetupFinish(true);
		ms.PaymentID = 6;
		ms.MarketFlag = 1;
		while (ms.MarketFlag == 1) tick(1);
		assertEquals(3, ms.MarketFlag);
		tick(100);
		assertEquals(0, ms.MarketFlag);
	}

	@Test
	public void purchaseWaitEndsAfterFiveSecondsAndTenTicks() {
		ms.MarketFlag = 3;
		ms.MarketCount = 0;
		ms.MarketTime = activity.m_Renderer.rlSys_GetTime(ms.System);
		// Time alone ends the wait: still 3 at 4900 ms, idle by 5100 ms.
		tick(4900);
		assertEquals(3, ms.MarketFlag);
		tick(200);
		assertEquals(0, ms.MarketFlag);

		ms.MarketFlag = 3;
		ms.MarketCount = 0;
		// With MarketTime already a minute old, the flag still stays 3 for the first 300 ms, so
		// the tick count has to be reached as well; after 400 ms in all it is.
		ms.MarketTime -= 60000;
		// At most 10 ticks of 33 ms fit in 300 ms.
		tick(300);
		assertEquals(3, ms.MarketFlag);
		tick(100);
		assertEquals(0, ms.MarketFlag);
	}

	@Test
	public void historyAndRestoreGoIdleWhenTheLibraryIsDisconnected() {
		// Flag 4, the history request, ends idle after one tick; flag 7, the restore, shows a
		// dialog as flag 8 and ends idle once it is dismissed.
		ms.MarketFlag = 4;
		tick(100);
		assertEquals(0, ms.MarketFlag);
		ms.MarketFlag = 7;
		tick(100);
		assertEquals(8, ms.MarketFlag);
		click(DialogInterface.BUTTON_POSITIVE);
		tick(100);
		assertEquals(0, ms.MarketFlag);
	}

	@Test
	public void restoreThatFoundItemsSaysSo() {
		// A restore that found items shows its own message.
		callback.onBillingClientRestoreFinish(true);
		tick(100);
		assertEquals("Restore completed.", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ms.MarketFlag);
	}

	@Test
	public void purchaseFailures() {
		ms.MarketFlag = 3;
		// ITEM_ALREADY_OWNED asks to restore; Yes starts a restore, whose error answer returns the
		// flag to 0.
		callback.onBillingClientPurchaseFailed(BillingResponseCode.ITEM_ALREADY_OWNED);
		assertTrue(message().startsWith("Incomplete purchase found"));
		// Its restore asks the disconnected library, whose answer ends idle.
		click(DialogInterface.BUTTON_POSITIVE);
		tick(100);
		assertEquals(0, ms.MarketFlag);

		ms.MarketFlag = 3;
		// FEATURE_NOT_SUPPORTED keeps the flag at 3 until its network dialog is dismissed.
		callback.onBillingClientPurchaseFailed(BillingResponseCode.FEATURE_NOT_SUPPORTED);
		assertTrue(message().startsWith("No valid network"));
		tick(100);
		assertEquals(3, ms.MarketFlag);
		click(DialogInterface.BUTTON_POSITIVE);
		tick(100);
		assertEquals(0, ms.MarketFlag);

		ms.MarketFlag = 3;
		// USER_CANCELED shows no dialog and just goes idle.
		callback.onBillingClientPurchaseFailed(BillingResponseCode.USER_CANCELED);
		tick(100);
		assertEquals(0, ms.MarketFlag);
	}

	@Test
	public void purchasedItemsAreConsumedOrAcknowledgedAndCredited() {
		assertEquals(PurchasedResultFlow.CONSUME, callback.onBillingClientPurchased(product(1), "tok-1"));
		// The token is already in the saved file as soon as the purchase is accepted, before the
		// consume finishes.
		assertEquals("tok-1", new String(new MainRenderer(activity).m_MainStruct.SaveData.Option.JewelToken));
		assertEquals(PurchasedResultFlow.ACKNOWLEDGE, callback.onBillingClientPurchased(product(6), "tok-6"));

		callback.onBillingClientFinishConsume(product(1), true, "tok-1");
		// The finished consume credits product 1's 300 jewels and clears the token.
		assertEquals(300, ms.SaveData.Option.JewelNum);
		assertNull(ms.SaveData.Option.JewelToken);
		ms.SaveData.Option.JewelNum = 9950;
		callback.onBillingClientPurchased(product(0), "tok-0");
		callback.onBillingClientFinishConsume(product(0), true, "tok-0");
		// 9950 plus product 0's jewels reads back as 10000 from the file, so the finish also saved
		// the total.
		assertEquals(10000, new MainRenderer(activity).m_MainStruct.SaveData.Option.JewelNum);

		callback.onBillingClientFinishAcknowledge(product(6), true, "tok-6");
		// The acknowledged full game is saved as PaymentFlag 2.
		assertEquals(2, new MainRenderer(activity).m_MainStruct.SaveData.Option.PaymentFlag);
	}

	@Test
	public void historyCreditsOnlyTheSavedToken() throws Exception {
		ms.SaveData.Option.JewelToken = "tok-2".getBytes();
		ms.SaveData.Option.JewelTokenSize = 5;
		// Only the record whose token equals the saved tok-2 is credited: product 2 adds 600
		// jewels, while the tok-0 record adds nothing.
		callback.onBillingClientPurchaseHistory(Arrays.asList(
				new PurchaseHistoryRecord(purchaseJson(product(0), "tok-0"), "sig"),
				new PurchaseHistoryRecord(purchaseJson(product(2), "tok-2"), "sig")));
		assertEquals(600, ms.SaveData.Option.JewelNum);
		assertNull(ms.SaveData.Option.JewelToken);
	}

	@Test
	public void purchaseWithABadSignatureIsNotHandedOn() throws Exception {
		// A signature of 256 zero bytes cannot verify against the app key, so handlePurchase stops
		// before the callback and nothing is saved or credited.
		service.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
				Arrays.asList(new Purchase(purchaseJson(product(0), "tok-0"), Base64.encodeToString(new byte[256], Base64.NO_WRAP))));
		tick(100);
		assertNull(ms.SaveData.Option.JewelToken);
		assertEquals(0, ms.SaveData.Option.JewelNum);
	}

	@Test
	public void oldPurchaseOfTheFullGameUnlocksIt() {
		// The first check finds no rows in the database, so PaymentFlag stays 0.
		ms.OldBuyCheckFlag = 1;
		tick(100);
		assertEquals(0, ms.SaveData.Option.PaymentFlag);
		try (SQLiteDatabase db = activity.openOrCreateDatabase(PurchaseDatabase.DATABASE_NAME, 0, null)) {
			db.execSQL("INSERT INTO purchased (_id) VALUES (?)", new Object[] { product(6) });
		}
		// The activity's cursor was queried before the insert; requery makes it see the new row.
		ReflectionHelpers.<android.database.Cursor>getField(activity, "mOwnedItemsCursor").requery();
		ms.OldBuyCheckFlag = 1;
		tick(100);
		assertEquals(2, ms.SaveData.Option.PaymentFlag);
	}

	@Test
	public void setupKeyIsAllFiftyPiecesAsAnRsaPublicKey() throws Exception {
		// The key kept by the service must parse as an X.509 RSA public key with a 2048-bit
		// modulus.
		String key = ReflectionHelpers.getField(service, "mPublicKey");
		RSAPublicKey parsed = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		assertEquals(2048, parsed.getModulus().bitLength());
	}
}
