/*
 * Hosts the game: builds a GLSurfaceView around MainRenderer, shares the renderer's MAIN_STRUCT,
 * and drives it from a 30 FPS main-looper DrawHandler that requests one frame per tick. Each tick
 * also turns flags the game sets in MAIN_STRUCT into Android work: confirmation dialogs, browser
 * intents and a purchase state machine on MarketFlag. BillingClientService callbacks feed back
 * into that machine by writing MarketFlag, the private m_PurchaseFlag and saved option data, which
 * the next tick acts on. Product IDs come from text table 15, where entries 0 to 5 add jewels and
 * entry 6 unlocks the full game.
 */
package com.valdalin.sakaba_eng_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SakabaEngFreeActivity extends Activity {

	private static final String TAG = "Payment";

	// Billing Process
	private Handler mHandler = null;
	/**
	 * Cursor over all purchased rows, opened in onCreate and scanned again from its first row
	 * whenever the game sets OldBuyCheckFlag.
	 */
	private Cursor mOwnedItemsCursor = null;
	private PurchaseDatabase mPurchaseDatabase = null;
    /**
     * Created by PaymentCreate, then released and set to null by PaymentDestroy in onDestroy.
     */
    private BillingClientService mBillingClient = null;


	// Main
	MAIN_STRUCT m_MainStruct;
	MainRenderer m_Renderer;
	GLSurfaceView m_glSurfaceView;
	FrameLayout frameLayout;

	/**
	 * Becomes 1 once billing setup reports success; while it is 0, MarketFlag 1 shows the
	 * unsupported dialog instead of buying.
	 */
	private int m_SupportFlag = 0; 
	/**
	 * Purchase progress read by PaymentMessage: 1 while a request is in flight, and -1 or 3 make
	 * the next tick reset MarketFlag, after which it is parked at 6.
	 */
	private int m_PurchaseFlag = 0;
	/** The 30 FPS tick, stopped at destroy. */
	private DrawHandler mDrawHandler;

	 /**
	  * Order matters here: requestWindowFeature must run before setContentView or Android throws,
	  * and the GL view and billing client exist before the first tick, which renders and may call
	  * into the billing client.
	  */
	 @Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/***************************************************************************************************/


		/*  フルスクリーン */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/* タイトルを非表示 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* サウンドボリュームコントロールのストリームタイプを指定 */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		 // レイアウトファイルでの指定
		 setContentView(R.layout.main);
		 frameLayout = findViewById(R.id.frameLayout);

		 // Rendererの設定
		 m_Renderer = new MainRenderer(this);
		 // The activity keeps the renderer's own struct, so flags written by either side are seen
		 // by the other without copying.
		 m_MainStruct = m_Renderer.m_MainStruct;

		 m_glSurfaceView = new GLSurfaceView(this);
		 m_glSurfaceView.setRenderer(m_Renderer);
		 // With WHEN_DIRTY, frames are drawn only when requestRender is called, which DrawHandler
		 // does once per tick.
		 m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		 frameLayout.addView(m_glSurfaceView);

		/* In-App Billing */
        mHandler = new Handler(Looper.getMainLooper());
        mPurchaseDatabase = new PurchaseDatabase(this);
        mOwnedItemsCursor = mPurchaseDatabase.queryAllPurchasedItems();
        // startManagingCursor ties the cursor's deactivation and requery to the activity
        // lifecycle.
        startManagingCursor(mOwnedItemsCursor);

		// Billing Process
		PaymentCreate(false);


		// 描画ループ開始（30FPS）
        mDrawHandler = new DrawHandler (Looper.getMainLooper(), 30);
        // The first tick fires after one wait period, and each tick queues the next until
        // StopHandler is called.
        mDrawHandler.StartHandler();

        // no menubar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 the system bars are hidden and come back only briefly on a swipe.
			final WindowInsetsControllerCompat windowInsetsController =
					WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
			windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
		}
	 }

	 /***************************************************************************************************/

	 @Override
	 protected void onStart() {
		 // The purchase database is read on a worker thread every time the activity starts.
		 super.onStart();

		/* In-App Billing */
        // Check inventory for purchased items.
        initializeOwnedItems();
	 }

	 protected void onStop() {
		 super.onStop();

	 }

	 protected void onDestroy() {
		 super.onDestroy();

		 // Stopping the tick first means no later tick runs PaymentMessage against the billing
		 // client that PaymentDestroy releases.
		 mDrawHandler.StopHandler();
		 PaymentDestroy();
	 }

	 /**
	  * Replaces the normal finish with a confirmation; super.finish is never called, so Yes ends
	  * the app by closing the purchase database and killing the process, while No leaves
	  * everything running.
	  */
	 public void finish(){
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setMessage("Close App\nAre you sure?");
		 alertDialog.setPositiveButton("Yes",
				 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
		            // 後始末
					 mPurchaseDatabase.close();

		            // プロセス終了
		            android.os.Process.killProcess(android.os.Process.myPid());
		        }
		    });
		    alertDialog.setNegativeButton("No",
		            new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {

		        }
		    });
		    alertDialog.create().show();
	 }

	 
	/**********************************************************************************************/
	/* OpenGL・SurfaceView                                                                                                                                                                                  */
	/**********************************************************************************************/
	 // TouchEvent(onTouchEvent)
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 super.onTouchEvent(event);

		 // Touches are reported as consumed even before the renderer exists.
		 if(m_Renderer == null) return true;

		 m_Renderer.SetTouch(event);

		 return true;
	 }

	 /*
	  * スクリーンの向きが変わったときの処理。
	  */
	 public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig); 
	 }
	 
	 @Override
	 protected void onResume() {
	  super.onResume();
	  // The GL surface is resumed and paused together with the activity, and the renderer is then
	  // told to reload or pause its own state.
	  m_glSurfaceView.onResume();

	  if(m_Renderer != null) m_Renderer.RequestReLoad();

	 }

	 @Override
	 protected void onPause() {
	  super.onPause();
	  m_glSurfaceView.onPause();

	  if(m_Renderer != null) m_Renderer.RequestPause();
	 }


	/*
	 * キー動作のフック関数。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			;//これがないと、キーを離した動きにも反応してしまい。２回登録されてしまいます。
		//メニューボタンだけ記録
		else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// Only a Menu key press counts, and only while SeqNow is 11 and SeqNew is 0; every key
			// still goes on to the default dispatch.
			if(m_MainStruct.SeqNow == 11 && m_MainStruct.SeqNew == 0) m_Renderer.SeqMapTwn_GoMenu(m_MainStruct);

		} 
	
		return super.dispatchKeyEvent(event);
	}

	 /**********************************************************************************************/
	 /* Intent処理                                                                                                                                                                                              */
	 /**********************************************************************************************/
	public void sendIntent () {
    	try {
    		// Any exception from parsing the URL or starting the activity, such as no app able to
    		// handle it, is dropped so the game keeps running.
    		Uri uri = Uri.parse(m_Renderer.m_MainStruct.BrowserURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
	    }
	    catch(Exception e) {
	    	
	    }
	}

	/**********************************************************************************************/
	// onSaveInstanceStateメソッド
	/**********************************************************************************************/
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	 /**********************************************************************************************/
	 // スレッド
	 /**********************************************************************************************/
	 class DrawHandler extends Handler {
		 /**
		  * Delay between ticks in ms: 1000 / 30 gives 33 by integer division, and an FPS of 0
		  * would throw ArithmeticException.
		  */
		 private int m_nWaitTime = 0;
		 /**
		  * Set by StopHandler; a tick already queued still renders once but queues no follow-up
		  * and skips all flag handling.
		  */
		 private boolean m_bEndFlag = false;
		 // Constructor
		 public DrawHandler (Looper _looper, int _FPS) {
			 super(_looper);
			 m_nWaitTime = 1000 / _FPS;
			 m_bEndFlag = false;
		 }

		 //	空のメッセージの作成、viewが書き換えられるタイミングで次のメッセージを送る。
		 public void StartHandler() {
			 m_bEndFlag = false;
			 sendMessageDelayed(obtainMessage(0), m_nWaitTime);
		 }

		 //	操作的に抜ける際
		 public void StopHandler() {
			 m_bEndFlag = true;
		 }

		 /**
		  * Advances the MarketFlag purchase state machine by at most one step per tick. The dialog
		  * states move MarketFlag at once (2 and unsupported 1 to 6, 7 to 8, 9 to 10) so the next
		  * tick does not open the same dialog again, and the dialog buttons set it back later.
		  * After that step, m_PurchaseFlag and BuyCheckFlag decide whether a failed or finished
		  * purchase resets MarketFlag to 0.
		  */
		 public void PaymentMessage(MAIN_STRUCT _MainStruct, Message _msg) {
		     if(_MainStruct.MarketFlag == 2) {
					_MainStruct.MarketFlag = 6;
					AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", "Adventure Bar Story LITE ends here.\nPlease purchase the full version of\nAdventure Bar Story to play the\nrest of the game!");
					SakabaEngFreeActivity.this.setDialogPositiveButton(builder,"Unlock Full Game", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

							m_MainStruct.MarketFlag = 1;
							// Both buttons set SeqWork[318] to 1; only the unlock button moves
							// MarketFlag to 1, which starts the purchase on the next tick.
							m_MainStruct.Game.SeqWork[318]=1;	// メッセージ変更
						}
					});
					SakabaEngFreeActivity.this.setDialogNegativeButton(builder,"Return", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							m_MainStruct.MarketFlag = 0;
							m_MainStruct.Game.SeqWork[318]=1;	// メッセージ変更

						}
					});
					SakabaEngFreeActivity.this.showDialog(builder);
		         
	         } else if(_MainStruct.MarketFlag == 1) {
     			// 0 means setup never reported success, so no purchase is attempted.
     			if(m_SupportFlag == 0) {
     				_MainStruct.MarketFlag = 6;
     				AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("Outside of\ncorrespondence", "Since the version of an\nandroid market is old,\nfee collection is not made.");
     				SakabaEngFreeActivity.this.setDialogPositiveButton(builder, "ＯＫ", new MarketResetListener(SakabaEngFreeActivity.this));
     				SakabaEngFreeActivity.this.showDialog(builder);
     			} else {
					m_PurchaseFlag = 0;
       				_MainStruct.MarketFlag = 3;
					// Start time and tick count for the wait measured in state 3.
					_MainStruct.MarketTime = m_Renderer.rlSys_GetTime(m_MainStruct.System);
					_MainStruct.MarketCount = 0;
	         		PaymentBuy(_MainStruct.PaymentID);		
     			}
			} else if(_MainStruct.MarketFlag == 3) {
				// State 3 gives up only when both hold: more than 5000 renderer time units have
				// passed and more than 10 ticks have run in this state, so the count alone needs
				// at least 11 ticks, about 363 ms at 33 ms each.
				long sub = m_Renderer.rlSys_GetTime(m_MainStruct.System) - _MainStruct.MarketTime;
				_MainStruct.MarketCount++;
				if(sub > 5000 && _MainStruct.MarketCount > 10 ) _MainStruct.MarketFlag = 0;
			} else if(_MainStruct.MarketFlag == 4) {

	        	 // The history reply arrives in onBillingClientPurchaseHistory while MarketFlag
	        	 // waits at 5.
	        	 mBillingClient.RequestPurchaseHistory();

       			_MainStruct.MarketFlag = 5;
				m_PurchaseFlag = 1;
			} else if(_MainStruct.MarketFlag == 7) {
				_MainStruct.MarketFlag = 8;
					m_PurchaseFlag = 1;

     				AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", "Search for incomplete purchases and perform the restoration process.");
     				SakabaEngFreeActivity.this.setDialogPositiveButton(builder, "Restore", new DialogInterface.OnClickListener() {
     					@Override public void onClick(DialogInterface dialog, int which) {
     						dialog.cancel();
     						m_MainStruct.MarketTime = m_Renderer.rlSys_GetTime(m_MainStruct.System);
     						m_MainStruct.MarketCount = 0;

     						// Passes null here, whereas PaymentRestore passes the product ID from
     						// text table 15; onBillingClientRestoreFinish moves to state 9 when
     						// items are owned.
     						mBillingClient.RestorePurchase(null);
 						}
     				});
     				SakabaEngFreeActivity.this.showDialog(builder);
			} else if(_MainStruct.MarketFlag == 9) {
	 			_MainStruct.MarketFlag = 10;

				AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", "Restore completed.");
				SakabaEngFreeActivity.this.setDialogPositiveButton(builder, "ＯＫ", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							m_MainStruct.MarketFlag = 0;
					}
				});
				SakabaEngFreeActivity.this.showDialog(builder);
			}

			// 発生したエラーへの対処方
     		if(m_PurchaseFlag == 3) {
     			_MainStruct.MarketFlag = 0;
 	     		_MainStruct.BuyCheckFlag = 0;
     			m_PurchaseFlag = 6;
     		}
     		// -1 comes from failed purchases and from finished history handling, and ends the
     		// current market step.
     		if(m_PurchaseFlag == -1) {
     			_MainStruct.MarketFlag = 0;
       			m_PurchaseFlag = 6;
     		}

     		if(_MainStruct.BuyCheckFlag == 1) {
     			_MainStruct.BuyCheckFlag = 2;
     			m_PurchaseFlag = 3;
     		}
		 }

		 /**
		  * Each tick renders a frame and, unless stopped, queues the next tick and then services
		  * the game's request flags in turn: alert dialogs, purchases, the owned-item check and
		  * browser launches.
		  */
		 @Override
		 public void handleMessage(Message msg) {

			 long sendTime = System.currentTimeMillis();

			 //	描画的な動作。
			 m_glSurfaceView.requestRender();

			 //	次のメッセージの発行。
			 if(!m_bEndFlag) {
				 // メッセージ間待機時間の調整。
				 long process = System.currentTimeMillis() - sendTime;
				 // Subtracts the time spent since the tick began, so with 2 ms of work the next
				 // tick is queued 31 ms later.
				 sendMessageDelayed(obtainMessage(0), m_nWaitTime - process);

				//ダイアログの設定
				if(m_MainStruct.AlertFlag != 0) {
					// Only the low 16 bits of alertMode select the dialog, and AlertFlag is
					// cleared first so it opens only once.
					int timeMode = (int)(m_MainStruct.alertMode & 0xffff);
					m_MainStruct.AlertFlag = 0;
					AlertDialog.Builder alert = new AlertDialog.Builder(SakabaEngFreeActivity.this);

					switch(timeMode) {
					case 4 : {
						String Yes = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  34);
						String No = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  35);

						alert.setMessage(m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  247));
						alert.setPositiveButton(Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Index of the first of the 10 MenuItem slots holding 295, or -1;
								// for example MenuItem[3] == 295 with SeqNow 58 writes 3 to
								// SeqWork[201] and 1 to SeqWork[200].
								int jikan = -1;

								// メニュー項目295の位置を調べる（見つからなければ-1）
								for(int i = 0; i < 10; i++) {
									if(m_MainStruct.Game.MenuItem[i] == 295) {
										jikan = i;
										break;
									}
								}
								if(m_MainStruct.SeqNow == 58) {
									if(jikan >=0) m_MainStruct.Game.SeqWork[201]=jikan;
									m_MainStruct.Game.SeqWork[200]=1;
								}
								if(m_MainStruct.SeqNow == 59) {
									if(jikan >=0) m_MainStruct.Game.SeqWork[211]=jikan;
									m_MainStruct.Game.SeqWork[210]=1;
								}
							}
						});
						alert.setNegativeButton(No, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// No still sets SeqWork[200] or [210] for the current sequence but
								// leaves the index slot unchanged.
								if(m_MainStruct.SeqNow == 58) m_MainStruct.Game.SeqWork[200]=1;
								if(m_MainStruct.SeqNow == 59) m_MainStruct.Game.SeqWork[210]=1;
								dialog.cancel();
							}
						});
					} break;

					case 1 :
					{
						String Yes = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  34);
						String No = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  35);

						alert.setMessage(m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  235)+"\n"+m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  236));
						// Yes stores 3 and No stores 0 in SeqWork[154].
						alert.setPositiveButton(Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_MainStruct.Game.SeqWork[154]=3;
							}
						});
						alert.setNegativeButton(No, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_MainStruct.Game.SeqWork[154]=0;
							}
						});
					} break;
					}

					// Not cancelable, so the back key cannot close it; only its buttons can.
					alert.setCancelable(false);
					alert.create().show();
				}

				 //	課金処理。
				 PaymentMessage(m_MainStruct, msg);

				 // Searches the purchase database for the product ID at text table 15 entry 6; a
				 // match sets PaymentFlag to 2 through paymentLite, and if the second row holds
				 // that ID the loop stops there.
				 if(m_Renderer.m_MainStruct.OldBuyCheckFlag != 0) {
					m_Renderer.m_MainStruct.OldBuyCheckFlag=0;

					 String item = m_Renderer.rlTxt_GetText(m_MainStruct.System, 15,  6);
					 boolean unPurchased = false;

					 // Rewinds the shared cursor each time because an earlier scan may have moved
					 // it; an empty cursor skips the loop.
					 mOwnedItemsCursor.moveToFirst();
					 int ile = mOwnedItemsCursor.getCount();
					 for (int i = 0; i < ile; i++) {
						 if(item.equals(mOwnedItemsCursor.getString(0))) {
							 unPurchased = true;
							 break;
						 }
						 mOwnedItemsCursor.moveToNext();
					 }
					 if(unPurchased) paymentLite(m_MainStruct,2);
				 }

				 // The game asks for the browser through BrowserFlag and BrowserURL.
				 if(m_MainStruct.BrowserFlag != 0) {
					 // Cleared before launching so a failing intent is not retried on every tick.
					 m_MainStruct.BrowserFlag = 0;
					 sendIntent();
				 }
			 }
		 }
	 }



	 /**********************************************************************************************/
	 // 課金処理
	 /**********************************************************************************************/
	 public void PaymentCreate(boolean bReload) {
		 // Builds the key string from 50 resources, creates the billing client with it and
		 // registers callbacks that report back through MAIN_STRUCT fields, saved options,
		 // m_SupportFlag or m_PurchaseFlag for later ticks to act on.
		 Resources res = getResources();
		 String strJewel ="";
		 
			// 2組のリソース文字列を交互に連結してキーを組み立てる
			for(int i = 0; i < 50; i++) {
				// Alternates between two runs of 25 string IDs: even i takes offset i/2, odd i
				// takes 25 + i/2. For example, i = 0, 1, 2 map to 0, 25, 1, and i = 49 maps to 49,
				// so all 50 strings are appended. This assumes the IDs are consecutive from
				// mondai_data01.
				strJewel += res.getString(R.string.mondai_data01+((i&1)*25+(i>>1)));
			}


		 // Reset so no purchase starts until this client reports a successful setup.
		 m_SupportFlag = 0;
		 mBillingClient = new BillingClientService();
        mBillingClient.Setup(this, strJewel, new BillingClientCallback() {
            @Override
            public void onBillingClientSetupFinish(boolean success) {
                // A failed setup, or a callback arriving after PaymentDestroy has nulled the
                // client, leaves m_SupportFlag at 0.
                if(!success || mBillingClient == null) return;

					m_SupportFlag = 1;
            }

			// 過去に購入したものを再度読み込むための特殊な処理。
			 @Override
			 public void onBillingClientPurchaseHistory(List<PurchaseHistoryRecord> _purchaseHistoryRecordList) {
				 // Runs only when a saved token exists with its recorded size; the history record
				 // carrying that token has its products matched against entries 0 to 5, the jewels
				 // are granted without a message, and the saved token is cleared.
				 if(m_MainStruct.SaveData.Option.JewelToken != null && m_MainStruct.SaveData.Option.JewelTokenSize == m_MainStruct.SaveData.Option.JewelToken.length) {
					 String strToken = new String(m_MainStruct.SaveData.Option.JewelToken);

					 for (PurchaseHistoryRecord purchaseHistoryRecord : _purchaseHistoryRecordList) {

						 String strTokenTmp = purchaseHistoryRecord.getPurchaseToken();
						 if (strToken.equals(strTokenTmp) == false) continue;

						 String[] strPurchasesSkuArray = purchaseHistoryRecord.getProducts().toArray(new String[0]);
						 int nSize = strPurchasesSkuArray.length;
						 for (int n = 0; n < nSize; n++) {
							 String sku = strPurchasesSkuArray[n];
							// i stops at 5 because entry 6, the unlock product, is acknowledged
							// rather than consumed and its token is never saved.
							for(int i=0;i<=5;i++) {
								 if (sku.equals(m_Renderer.rlTxt_GetText(m_MainStruct.System, 15, i))) {
									 m_MainStruct.SaveData.Option.JewelToken=null;
									 m_MainStruct.SaveData.Option.JewelTokenSize=0;
									 paymentOK(m_MainStruct, i, false, false);
									 break;
								 }
							 }
						 }
                    }
					// Set only inside the token check, and it lets the next tick end the history
					// step.
					m_PurchaseFlag = -1;
                }
            }

			// 初回の検証
			 @Override
			 public PurchasedResultFlow onBillingClientPurchased(String sku, String purchaseToken) {
				 // The unlock product is acknowledged; any other product has its token saved to
				 // the options file before it is consumed, so onBillingClientPurchaseHistory can
				 // match it later.
				 if(m_Renderer.rlTxt_GetText(m_MainStruct.System, 15, 6).equals(sku)) return PurchasedResultFlow.ACKNOWLEDGE;
				 m_MainStruct.SaveData.Option.JewelToken = purchaseToken.getBytes();
				 m_MainStruct.SaveData.Option.JewelTokenSize = m_MainStruct.SaveData.Option.JewelToken.length;
				 m_Renderer.Save_SaveOption(m_MainStruct);
				 return PurchasedResultFlow.CONSUME;
			 }


			// コンジュームが完了したか。
			 @Override
			 public void onBillingClientFinishConsume(String _sku, boolean _success, String _purchaseToken) {
				 // The saved token is cleared only when it equals the consumed one. paymentOK gets
				 // _Message true and _Finish equal to _success, so a successful consume adds
				 // jewels without a dialog and a failed one adds them and shows the dialog.
				 for(int i=0;i<=5;i++) {
					 if (_sku.equals(m_Renderer.rlTxt_GetText(m_MainStruct.System, 15, i ))) {
						 if(_purchaseToken.equals(new String(m_MainStruct.SaveData.Option.JewelToken))) {
								m_MainStruct.SaveData.Option.JewelToken=null;
								m_MainStruct.SaveData.Option.JewelTokenSize=0;
						 }
						 paymentOK(m_MainStruct, i, true, _success);		// それら以外(石などのコンジューム対応)
					}
				 }
			 }


			// 第二の検証後にこちらが呼ばれる
			 @Override
			 public void onBillingClientFinishAcknowledge(String _sku, boolean _success, String _purchaseToken) {
				 // Only entry 6 is acknowledged, and paymentOK index 6 switches the game to the
				 // full version.
				 if (_sku.equals(m_Renderer.rlTxt_GetText(m_MainStruct.System, 15,  6))) {
					 paymentOK(m_MainStruct, 6, true, _success);
				 }
			 }

			 @Override
			 public void onBillingClientRestoreFinish(boolean _isItemsOwn) {
     				// A restore with nothing owned leaves MarketFlag unchanged.
     				if(_isItemsOwn) {
     					m_MainStruct.MarketFlag = 9;
     				}

			 }

			 @Override
			 public void onBillingClientPurchaseFailed(int responseCode) {
				 // An already-owned item restores the same PaymentID once the dialog is dismissed;
				 // FEATURE_NOT_SUPPORTED waits for OK before setting -1, and any other code sets
				 // -1 at once.
				 if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
					 AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", "Incomplete purchase found, the restoration process will be performed.");
					 SakabaEngFreeActivity.this.setDialogPositiveButton(builder, "Restore", new DialogInterface.OnClickListener() {
						 @Override public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
						 }
					 });
					 // The restore runs from the dismiss listener, which fires after the Restore
					 // button dismisses the dialog.
					 SakabaEngFreeActivity.this.setDialogDismiss(builder, new DialogInterface.OnDismissListener() {
						 @Override
						 public void onDismiss(DialogInterface dialogInterface) {
							 m_MainStruct.MarketTime = m_Renderer.rlSys_GetTime(m_MainStruct.System);
							 m_MainStruct.MarketCount = 0;
							 PaymentRestore(m_MainStruct.PaymentID);
						 }
					 });
					 SakabaEngFreeActivity.this.showDialog(builder);
				 } else if(responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
					 AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", "No valid network found, Operate in a location with a good network.");
					 SakabaEngFreeActivity.this.setDialogPositiveButton(builder, "OK", new DialogInterface.OnClickListener() {
						 @Override public void onClick(DialogInterface dialog, int which) {
							 dialog.cancel();
							 m_PurchaseFlag = -1;
						 }
					 });
					 SakabaEngFreeActivity.this.showDialog(builder);
				 } else {
					 m_PurchaseFlag = -1;
				 }
			 }
        });
	}

	public void PaymentDestroy() {
        // Setting the field to null makes a second call do nothing.
        if (mBillingClient != null) {
            mBillingClient.Dispose();
            mBillingClient = null;
        }
	}

	
	/**
	 * Indexes 0 to 5 add the jewel amount that Csv_GetData gives for row _nIndex, and 6 unlocks
	 * the full game. The grant is applied before the _Finish check, so _Finish true returns with
	 * no dialog and no MarketFlag change. Otherwise, when _Message is set, a grant that changed
	 * something shows a dialog holding MarketFlag at 6 until OK, and anything else sets MarketFlag
	 * to 0.
	 */
	void paymentOK(MAIN_STRUCT _MainStruct, int _nIndex, boolean _Message, boolean _Finish) {

			String strText = "";
			String strButton = "";
			boolean bFlag = false;


			switch(_nIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4: 
			case 5: {
				int sub = m_Renderer.Csv_GetData(_MainStruct, 0, _nIndex, 0);
				bFlag = paymentAddJewel(_MainStruct, sub);	// 石の追加
				if(_Finish) return;


				strText = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  244);
				strButton = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20, 34);
			} break;

			case 6: {
				// 軽量版フラグの変更
				_MainStruct.MenuResetFlag = 1;
				bFlag = paymentLite(_MainStruct,2);		// 軽量フラグの変更
				if(_Finish) return;

				// 購入ボタン側のフラグの変更
				_MainStruct.BuyCheckFlag = 0;
				_MainStruct.MenuTagChange = 1;


				strText = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20,  244);
				strButton = m_Renderer.rlTxt_GetText(m_MainStruct.System, 20, 34);
			} break;
			}

			if(_Message) {
				// bFlag is false when the unlock was already in place or the index is outside 0 to
				// 6.
				if(bFlag) {
					_MainStruct.MarketFlag = 6;

					AlertDialog.Builder builder = SakabaEngFreeActivity.this.createDialog("", strText);
					SakabaEngFreeActivity.this.setDialogPositiveButton(builder, strButton, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							m_MainStruct.MarketFlag = 0;
						}
					});
					SakabaEngFreeActivity.this.showDialog(builder);
				} else {
					_MainStruct.MarketFlag = 0;
				}
			}
	}

	boolean paymentAddJewel(MAIN_STRUCT _MainStruct, int _nAdd) {
		// Adds, caps the total at 10000 and saves: 9900 + 500 gives 10400, which is stored as
		// 10000. Returns true in every case.
		_MainStruct.SaveData.Option.JewelNum += _nAdd;
		if(_MainStruct.SaveData.Option.JewelNum > 10000) _MainStruct.SaveData.Option.JewelNum = 10000;
		m_Renderer.Save_SaveOption(_MainStruct);
		return true;
	}
	
	boolean paymentLite(MAIN_STRUCT _MainStruct, int _nAdd) {
		// Writes and saves only on change and reports whether it changed; with PaymentFlag already
		// 2, paymentLite(2) returns false and saves nothing.
		if(_MainStruct.SaveData.Option.PaymentFlag != _nAdd) {
			_MainStruct.SaveData.Option.PaymentFlag = (short)_nAdd;
			m_Renderer.Save_SaveOption(_MainStruct);
			return true;
		}
		return false;
	}

    public void PaymentBuy(int _nID) {

        String item = m_Renderer.rlTxt_GetText(m_MainStruct.System, 15,  _nID);
		// Marks a request in flight before asking the billing client to buy the product ID at text
		// table 15 entry _nID.
		m_PurchaseFlag = 1;
		mBillingClient.RequestPurchase(item);
    }

	public void PaymentRestore(int _nID) {

		// Same pattern as PaymentBuy, but asks for a restore of that product.
		String item = m_Renderer.rlTxt_GetText(m_MainStruct.System, 15,  _nID);
		m_PurchaseFlag = 1;
		mBillingClient.RestorePurchase(item);
	}

	 private AlertDialog.Builder createDialog(String title, String message) {
		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		 dialogBuilder.setTitle(title);
		 dialogBuilder.setMessage(message);
		 // Non-cancelable, so the back key cannot close a billing dialog and leave MarketFlag
		 // parked at 6, 8 or 10; only its buttons can move it on.
		 dialogBuilder.setCancelable(false);
		 return dialogBuilder;
	 }

	 private void setDialogPositiveButton(AlertDialog.Builder _dialog, String _message, DialogInterface.OnClickListener _listener) {
		 // Each of these helpers ignores a null builder.
		 if(_dialog != null) {
			 _dialog.setPositiveButton(_message, _listener);
		 }
	 }

	 private void setDialogNeutralButton(AlertDialog.Builder _dialog, String _message, DialogInterface.OnClickListener _listener) {
		 if(_dialog != null) {
			 _dialog.setNeutralButton(_message, _listener);
		 }
	 }

	 private void setDialogNegativeButton(AlertDialog.Builder _dialog, String _message, DialogInterface.OnClickListener _listener) {
		 if(_dialog != null) {
			 _dialog.setNegativeButton(_message, _listener);
		 }
	 }

	 private void setDialogDismiss(AlertDialog.Builder _dialog, DialogInterface.OnDismissListener _listener) {
		 if(_dialog != null) {
			 _dialog.setOnDismissListener(_listener);
		 }
	 }
	 private void showDialog(AlertDialog.Builder _dialog) {
		 if(_dialog != null) {
			 _dialog.create().show();
		 }
	 }

	/**********************************************************************************************/
	/* In-App Billing処理                                                                                                                                                                            */
	/**********************************************************************************************/

	 private void initializeOwnedItems() {
		 // A new thread is started on every onStart so the database read stays off the main
		 // thread.
		 Thread t = new Thread(new Runnable() {
			 public void run() {
				 doInitializeOwnedItems();
			 }
		 });
		 t.start();
	 }

	 /** Examine database to create list of items user owns */
	 private void doInitializeOwnedItems() {
		 Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		 if (cursor == null) {
			 return;
		 }

		 final Set<String> ownedItems = new HashSet<String>();
		 try {
			 // getColumnIndexOrThrow throws when there is no _id column, and the finally block
			 // still closes the cursor.
			 final int productIdCol = cursor.getColumnIndexOrThrow("_id");
			 while (cursor.moveToNext()) {
				 final String productId = cursor.getString(productIdCol);
				 ownedItems.add(productId);
			 }
		 } finally {
			 cursor.close();
		 }

		 mHandler.post(new Runnable() {
			 public void run() {
			 }
		 });
	 }
	 
	 
	 private void restoreDatabase() {

	 }

}
