/*
 * Tests the launcher activity LicenseCheck under Robolectric. At start it shows a loading progress
 * dialog and then a refusal dialog with three buttons. Each test presses one button and checks
 * which intent is started and that the activity finishes. launch() asserts that the manifest's
 * launcher is LicenseCheck before building it. refusal() takes the last shown dialog, which the
 * first test confirms is the refusal. The back key is checked to leave the refusal open.
 */
package kr.dradavan.sound;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

	private LicenseCheck launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo entry = app.getPackageManager().resolveActivity(launch, 0);
		// This fails the test as soon as the manifest's entry point is anything other than
		// LicenseCheck.
		assertEquals(LicenseCheck.class.getName(), entry.activityInfo.name);
		return Robolectric.buildActivity(LicenseCheck.class, launch).setup().get();
	}

	/**
	 * This assumes at least one dialog was shown and the last one is an AlertDialog; otherwise the
	 * index or the cast throws.
	 */
	private static AlertDialog refusal() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		return (AlertDialog) shown.get(shown.size() - 1);
	}

	@Test
	public void launcherShowsLoadingThenTheNotLicensedDialog() {
		LicenseCheck activity = launch();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The loading dialog comes first and the refusal second, and both are still showing.
		assertEquals(2, shown.size());
		ProgressDialog loading = (ProgressDialog) shown.get(0);
		assertTrue(loading.isShowing());
		assertEquals(activity.getString(R.string.loading), shadowOf(loading).getMessage().toString());

		AlertDialog dialog = refusal();
		assertTrue(dialog.isShowing());
		assertEquals("Sorry !!", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This app is not licensed."));
		assertEquals("Google Play", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("FAQ", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// errorCode holds 1 once the refusal is shown in this environment.
		assertEquals(1, LicenseCheck.errorCode);
		// Nothing is started until the user picks a button.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Down and up together make a full back press. The refusal stays open and the activity
		// keeps running, so back cannot cancel it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void googlePlayOpensTheStorePageAndFinishes() {
		LicenseCheck activity = launch();
		refusal().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the work already due on the main looper, so anything the click posted has
		// happened before the checks.
		Meters.idle(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=kr.dradavan.sound", started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void faqOpensTheHelpPageAndFinishes() {
		LicenseCheck activity = launch();
		refusal().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Meters.idle(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Only part of the page address is checked, so the host can change without breaking this
		// test.
		assertTrue(started.getDataString().contains("license-problem"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitOnlyFinishes() {
		LicenseCheck activity = launch();
		refusal().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Meters.idle(0);
		// Exit starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
