/*
 * Checks the vibration meter's reading, alarm, aspect button, messages and the switch from the
 * sound meter. Each test gets a fresh accelerometer in addAccelerometer, and start registers it
 * with the shadow SensorManager before the meter starts, so the meter finds it when it registers
 * its listener. shake feeds one second of alternating z readings, so the size of the swing sets
 * the reading.
 */
package kr.dradavan.sound;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VibrationMeterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = app.getSystemService(SensorManager.class);
	private Sensor accelerometer;

	@Before
	public void addAccelerometer() {
		// Only created here; a test that never calls start or addSensor runs with no
		// accelerometer.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	}

	private VibrationView start() {
		shadowOf(sensorManager).addSensor(accelerometer);
		return Meters.start(1).get().vibrationView;
	}

	/** Shakes along z by size, one reading every 50 ms, for a second. */
	private void shake(float size) {
		for (int i = 0; i < 20; i++) {
			// Alternates 0 and size, so every reading differs from the previous by size.
			float z = i % 2 == 0 ? 0 : size;
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {0, 0, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			Meters.idle(50);
		}
	}

	@Test
	public void readingMaxAndMeanFollowTheAccelerometer() {
		VibrationView view = start();
		shake(1);
		float small = view.currentValue;
		assertTrue(small > 0);
		shake(10);
		float large = view.currentValue;
		assertTrue(large > small);
		// The max is the largest reading seen, with no tolerance.
		assertEquals(large, view.maxValue, 0);
		shake(1);
		// Falls back to the small reading once the large shaking ends.
		assertEquals(small, view.currentValue, 0.01);
		assertEquals(large, view.maxValue, 0);
		assertTrue(view.meanValue > small && view.meanValue < large);
	}

	@Test
	public void alarmBeepsOnlyAtOrAboveTheAlarmLevel() {
		// Alarm on, at level 50.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alarm_vib", true).putString("beeplevel_vib", "50").commit();
		SmartSound activity;
		shadowOf(sensorManager).addSensor(accelerometer);
		activity = Meters.start(1).get();
		// Gives the new meter 200 ms on the test clock before the first shake.
		Meters.idle(200);
		SoundPool pool = activity.soundPlayer.pool;
		shake(1);
		assertTrue(activity.vibrationView.currentValue < 50);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep1));
		shake(10);
		assertTrue(activity.vibrationView.currentValue >= 50);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep1));
	}

	@Test
	public void aspectButtonCyclesAndStoresTheAspect() {
		VibrationView view = start();
		Meters.draw(view);
		float width = view.refreshWidth;
		// The chart's top edge, laid out the same way as the sound meter's.
		float buttonY = view.viewHeight - view.padding - view.bottomOffset * 1.4f - view.tableHeight;
		float x = view.viewWidth - (0.3f * view.scaleFactor + 1.8f) * width;
		float y = buttonY - width * (0.5f + 0.2f * view.scaleFactor);
		// The first tap gives 2, so the aspect starts at 1 and wraps from 3 back to 0.
		for (int expected : new int[] {2, 3, 0, 1}) {
			Meters.tap(view, x, y);
			assertEquals(expected, SmartSound.aspectVib);
			assertEquals(expected, PreferenceManager.getDefaultSharedPreferences(app).getInt("aspect_vib", -1));
			// The chart's top level follows the sixth value of the chosen aspect's row.
			assertEquals(view.aspectValues[expected][5], view.levelChart.maxLevel, 0);
		}
	}

	@Test
	public void deniedStorageShowsItsMessageOnTheVibrationMeter() {
		SmartSound activity = Meters.start(1).get();
		// With a rationale to show, the denial leads to the in-app message.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		Meters.idle(100);
		assertTrue(Meters.shows(activity.getWindow().getDecorView(), app.getString(R.string.permission_error) + " (storage)"));
	}

	@Test
	public void noAccelerometerShowsTheError() {
		// No sensor was added, so the meter finds no accelerometer.
		Meters.start(1);
		assertEquals(app.getString(R.string.accel_sensor_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headerSwitchesToTheOtherMeter() {
		ActivityController<SmartSound> controller = Meters.start(0);
		// The header's second layout picks meter kind "1".
		controller.get().navigationView.getHeaderView(0).findViewById(R.id.layout_1).performClick();
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("meterkind", "0"));
		// The new kind only takes effect when the activity is rebuilt.
		controller.recreate();
		assertNull(controller.get().soundView);
		assertNotNull(controller.get().vibrationView);
	}
}
