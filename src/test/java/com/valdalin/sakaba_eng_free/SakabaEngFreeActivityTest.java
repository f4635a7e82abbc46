/*
 * Robolectric tests of SakabaEngFreeActivity's behaviour: window and view set-up, the frame loop,
 * touch and menu keys, pausing, closing, the browser request, dialog modes and the option save.
 * Each test launches the activity and reads the shared MAIN_STRUCT, often driving the renderer's
 * onDrawFrame directly with a recording GL10. The static tick, click and message helpers are also
 * imported by BillingTest.
 */
package com.valdalin.sakaba_eng_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SakabaEngFreeActivityTest {
	private ActivityController<SakabaEngFreeActivity> controller;
	private SakabaEngFreeActivity activity;
	private MAIN_STRUCT ms;
	private final GlRecorder rec = new GlRecorder();

	@SuppressWarnings("unchecked")
	@Before
	public void launch() throws Exception {
		controller = (ActivityController<SakabaEngFreeActivity>) StartApp.launch();
		activity = controller.get();
		ms = activity.m_MainStruct;
	}

	/**
	 * Advances the main looper's clock, running every post that falls due within ms.
	 */
	static void tick(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Idles afterwards so anything the button's handler posted has run before the test reads
	 * state.
	 */
	static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startsFullscreenWithTheRendererInFrameLayout() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity.m_glSurfaceView, activity.frameLayout.getChildAt(0));
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, activity.m_glSurfaceView.getRenderMode());
		assertEquals(android.media.AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertSame(activity.m_Renderer.m_MainStruct, ms);
		assertEquals(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, activity.getWindow().getInsetsController().getSystemBarsBehavior());
	}

	@Test
	public void tickRequestsFramesAndAFrameDrawsTheQueuedBatch() {
		int[] renders = new int[1];
		// Replaces the view with one that only counts render requests; 1000 ms yielding at least
		// 25 means the activity requests frames at least every 40 ms.
		activity.m_glSurfaceView = new GLSurfaceView(activity) {
			@Override public void requestRender() { renders[0]++; }
		};
		tick(1000);
		assertTrue(renders[0] >= 25);
		MySprite sprite = activity.m_Renderer.m_Sprite;
		sprite.setSpriteSize(10, 10);
		sprite.RequestSprite(rec.gl);
		activity.m_Renderer.onDrawFrame(rec.gl);
		// The one queued quad is drawn as 6 GL_TRIANGLES vertices.
		assertTrue(rec.calls.contains("glDrawArrays[4, 0, 6]"));
	}

	@Test
	public void touchReachesTheRenderer() {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		assertEquals(12f, activity.m_Renderer.m_fTouchX, 0);
		assertEquals(34f, activity.m_Renderer.m_fTouchY, 0);
		assertTrue(activity.m_Renderer.m_bTouch);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 34, 0));
		assertFalse(activity.m_Renderer.m_bTouch);
	}

	private void menuKey() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The menu key only sets SeqNew; this frame moves it into SeqNow.
		activity.m_Renderer.onDrawFrame(rec.gl);
	}

	@Test
	public void menuKeyInTheTownMapOpensTheMenuAtTheNextFrame() {
		ms.SeqNow = 11;
		menuKey();
		assertEquals(MainRenderer.SEQ_MAP_TWN_MENU, ms.SeqNow);
		assertEquals(0, ms.SeqNew);
		ms.SeqNow = 10;
		menuKey();
		assertEquals(10, ms.SeqNow);
		ms.SeqNow = 11;
		// A change already pending is not overwritten by the menu key.
		ms.SeqNew = 5;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(5, ms.SeqNew);
	}

	@Test
	public void pauseStopsTheFramesAndResumeRestartsThem() {
		controller.pause();
		// While paused the frame returns before any GL call, even glClear.
		activity.m_Renderer.onDrawFrame(rec.gl);
		assertTrue(rec.calls.isEmpty());
		controller.resume();
		activity.m_Renderer.onDrawFrame(rec.gl);
		assertTrue(rec.calls.contains("glClear[16384]"));
	}

	@Test
	public void finishAsksBeforeClosing() {
		activity.finish();
		assertEquals("Close App\nAre you sure?", message());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Captured before closing, since the positive answer closes the cursor's database and
		// kills the process.
		SQLiteDatabase db = ((SQLiteCursor) ReflectionHelpers.getField(activity, "mOwnedItemsCursor")).getDatabase();
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(db.isOpen());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void browserFlagOpensTheUrlAndABadOneIsIgnored() {
		ms.BrowserURL = "https://example.com/page";
		ms.BrowserFlag = 1;
		tick(100);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/page", started.getDataString());
		// The flag is cleared whether the URL opened or, for null, was ignored.
		assertEquals(0, ms.BrowserFlag);
		ms.BrowserURL = null;
		ms.BrowserFlag = 1;
		tick(100);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, ms.BrowserFlag);
	}

	@Test
	public void dialogModesWriteSeqWork() {
		ms.AlertFlag = 1;
		// This mode's Yes writes 3 and its No 0 into SeqWork[154].
		ms.alertMode = 0x10001;
		tick(100);
		assertEquals("Do you want to go on?\nChoose Yes or No.", message());
		assertEquals("Yes", click(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(3, ms.Game.SeqWork[154]);
		ms.AlertFlag = 1;
		tick(100);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, ms.Game.SeqWork[154]);

		ms.SeqNow = 58;
		ms.Game.MenuItem[3] = 295;
		ms.AlertFlag = 1;
		// Mode 4's answer lands in SeqWork[200] and [201] when SeqNow is 58, and in [210] and
		// [211] when it is 59.
		ms.alertMode = 4;
		tick(100);
		assertEquals("Use this item now?", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { 1, 3 }, new int[] { ms.Game.SeqWork[200], ms.Game.SeqWork[201] });
		ms.SeqNow = 59;
		ms.AlertFlag = 1;
		tick(100);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertArrayEquals(new int[] { 1, 0 }, new int[] { ms.Game.SeqWork[210], ms.Game.SeqWork[211] });
	}

	@Test
	public void savedOptionComesBackInANewRenderer() {
		SAVE_OPTION option = ms.SaveData.Option;
		option.JewelNum = 1234;
		option.PaymentFlag = 2;
		option.JewelToken = "token-1".getBytes();
		option.JewelTokenSize = 7;
		activity.m_Renderer.Save_SaveOption(ms);
		// A fresh MainRenderer loads option.sav in its constructor, so every field here comes back
		// from the file.
		SAVE_OPTION read = new MainRenderer(activity).m_MainStruct.SaveData.Option;
		assertEquals(1234, read.JewelNum);
		assertEquals(2, read.PaymentFlag);
		assertEquals("token-1", new String(read.JewelToken));
		assertEquals(7, read.JewelTokenSize);
	}
}
