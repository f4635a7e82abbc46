/*
 * Resolves the package's launcher activity through the package manager, drives it through create,
 * start and resume, then advances the main looper three seconds so posted ticks run. It prints the
 * decor view tree and the latest alert dialog's message, and asserts nothing.
 */
package com.valdalin.sakaba_eng_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches the manifest's launcher activity as Android does (create, start, resume),
 * lets the 30 FPS tick run for a few seconds and prints what the app shows.
 * Run alone with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.valdalin.sakaba_eng_free");
		// get(0) throws when no launcher activity matches, and takes the first when several match.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		// An explicit component makes the intent match the class that buildActivity instantiates.
		intent.setClassName(info.packageName, info.name);
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).create().start().resume();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		// Runs the looper tasks that fall due as the clock advances three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		print(activity.getWindow().getDecorView(), "");
		// Null when no AlertDialog was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(dialog == null ? "no dialog" : "dialog: " + shadowOf(dialog).getMessage());
	}

	private static void print(View view, String indent) {
		// An id with no resource entry makes getResourceEntryName throw.
		System.out.println(indent + view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId())));
		if (view instanceof ViewGroup) {
			// Depth-first, indenting two spaces per level.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
