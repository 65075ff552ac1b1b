package kr.dradavan.sound;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts SmartSound as the tests' host would after the licence check, and drives its screen. */
final class Meters {
	private Meters() {
	}

	/** Robolectric's MediaRecorder with the amplitude that a test gives it. */
	@Implements(MediaRecorder.class)
	public static final class Microphone extends ShadowMediaRecorder {
		static int amplitude;

		@Implementation
		protected int getMaxAmplitude() {
			return amplitude;
		}
	}

	static ActivityController<SmartSound> start(int meterKind) {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("meterkind", Integer.toString(meterKind)).commit();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		return Robolectric.buildActivity(SmartSound.class).setup();
	}

	/** Lets the 200 ms poll read the microphone count times at amplitude. */
	static void poll(int amplitude, int count) {
		Microphone.amplitude = amplitude;
		for (int i = 0; i < count; i++)
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Draws the view once, which lays out its meter, buttons and chart. */
	static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Whether a visible text under root contains text. */
	static boolean shows(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}
}
