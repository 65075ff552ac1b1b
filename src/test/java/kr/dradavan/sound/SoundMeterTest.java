/*
 * Checks the sound meter's reading, statistics, drawn controls, model defaults and permission
 * message. Microphone input comes from polls the tests push through Meters, and the asserts show
 * amplitudes 100, 1000 and 10000 read as 40, 60 and 80 dB. Touch targets are derived from the
 * SoundView's layout fields, so each test draws the view before tapping it; the chart buttons are
 * placed by the same arithmetic the view uses.
 */
package kr.dradavan.sound;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meters.Microphone.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SoundMeterTest {

	@Test
	public void readingFollowsTheMicrophone() {
		SoundView view = Meters.start(0).get().soundView;
		// A single reading of 60 dB.
		Meters.poll(1000, 1);
		// The first reading is the min as well as the max.
		assertEquals("60", view.minValue);
		Meters.poll(1000, 3);
		assertEquals("60", view.dbText);
		// Four readings each at 40, 80 and 60 dB, after one plus three at 60.
		Meters.poll(100, 4);
		Meters.poll(10000, 4);
		Meters.poll(1000, 4);
		assertEquals("60", view.dbText);
		assertEquals("80", view.maxValue);
		assertEquals("40", view.minValue);
		// An arithmetic mean of these dB values would be exactly (8 × 60 + 4 × 40 + 4 × 80) / 16 =
		// 60, so the strict bound below rules that out.
		float average = Float.parseFloat(view.avgValue);
		assertTrue(average > 60 && average < 80);
		// 1 + 3 + 4 + 4 + 4 = 16 readings counted.
		assertEquals(16, view.counter);
		// The reading is drawn in white_color over the meter art, its baseline meterHeight / 4.5 below the centre.
		Bitmap art = view.meterBitmap;
		// Samples the art 2 px above the reading's baseline, where the digits sit.
		float under = Color.luminance(art.getPixel(art.getWidth() / 2, (int) (art.getHeight() / 2 + art.getHeight() / 4.5f) - 2));
		// The contrast ratio (L1 + 0.05) / (L2 + 0.05) between the text colour and the art beneath
		// it must reach 3.
		assertTrue((Color.luminance(view.whiteColor) + 0.05f) / (under + 0.05f) >= 3);
	}

	@Test
	public void modelDefaultsApplyOnFirstStart() {
		// Set before the first start so the model's defaults are written.
		ShadowBuild.setModel("SM-A320F");
		SmartSound activity = Meters.start(0).get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("30", prefs.getString("sound0", ""));
		assertEquals("105.0", prefs.getString("devicewidth", ""));
		assertEquals("12", prefs.getString("vibcalibrate", ""));
		assertEquals("-21", prefs.getString("vibration0", ""));
		// The model's baseline 30 and gap -0.1 move 60 dB to 60 + (60 - 30) * -0.1 = 57 dB.
		Meters.poll(1000, 4);
		assertEquals("57", activity.soundView.dbText);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
	public void firstStartOnATabletHeldInLandscapeShowsTheMeterBelowApi35() {
		// Forces the SDK level below 35 for this landscape tablet configuration.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
		SmartSound activity = Meters.start(0).get();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("islandscape", false));
		assertNotNull(activity.soundView);
	}

	@Test
	public void refreshRestartsMinMaxAverageAndTheLogs() {
		SoundView view = Meters.start(0).get().soundView;
		// Pushes max to 80 dB, then returns the reading to 60.
		Meters.poll(10000, 4);
		Meters.poll(1000, 4);
		// Drawing fills in centerX and centerY, which the tap needs.
		Meters.draw(view);
		Meters.tap(view, view.centerX, view.centerY);
		// After the reset, 60 is the only reading left, so max, min and average all equal it.
		Meters.idle(1200);
		assertEquals("60", view.maxValue);
		assertEquals("60", view.minValue);
		assertEquals("60.0", view.avgValue);
		// lastIndex of -1 means the level log holds no entries.
		assertEquals(-1, SmartSound.levelLog.lastIndex);
		for (int count : SmartSound.histogram.counts)
			assertEquals(0, count);
	}

	@Test
	public void chartButtonFlipsAndStoresTheChart() {
		SmartSound activity = Meters.start(0).get();
		SoundView view = activity.soundView;
		Meters.draw(view);
		boolean before = SmartSound.soundChart;
		// The chart toggle sits at the bottom-right of the meter art, 0.8 button widths above its
		// lower edge.
		Meters.tap(view, view.centerX + view.meterWidth / 2f, view.centerY + view.meterHeight / 2f - view.refreshWidth * 0.8f);
		assertEquals(!before, SmartSound.soundChart);
		assertEquals(!before, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("issoundchart", before));
	}

	/** The middle of the pause and B/W buttons above the chart, in portrait. */
	private static float chartButtonsY(SoundView view) {
		// Mirrors the view's own layout: the chart's top edge, above the bottom margin, needle
		// offset and chart height.
		float buttonY = view.viewHeight - view.bottomMargin - view.needleOffset * 1.4f - view.chartOffset;
		return buttonY - (view.scale * 0.2f + 0.5f) * view.refreshWidth;
	}

	@Test
	public void pauseStopsTheReadingAndTheChartClock() {
		SmartSound activity = Meters.start(0).get();
		SoundView view = activity.soundView;
		Meters.poll(1000, 2);
		SmartSound.soundChart = true;
		Meters.draw(view);
		// The pause button is centred 0.5 button widths plus a scaled gap in from the right edge.
		float x = view.viewWidth - (view.scale * 0.3f + 0.5f) * view.refreshWidth;
		float y = chartButtonsY(view);
		Meters.tap(view, x, y);
		assertFalse(view.running);
		long chartStart = view.levelChart.startTime;
		// 25 loud readings while paused must leave the shown 60 unchanged.
		Meters.poll(10000, 25);
		assertEquals("60", view.dbText);
		Meters.tap(view, x, y);
		assertTrue(view.running);
		// Resuming moves the chart's start forward by 5000 instead of leaving it, so the paused
		// stretch is not plotted.
		assertEquals(chartStart + 5000, view.levelChart.startTime);
	}

	@Test
	public void bwButtonDimsThenRestoresALightMeter() {
		SmartSound activity = Meters.start(0).get();
		SoundView view = activity.soundView;
		SmartSound.soundChart = true;
		Meters.draw(view);
		// The B/W button sits 1.3 button widths left of the pause button.
		float x = view.viewWidth - (view.scale * 0.3f + 1.8f) * view.refreshWidth;
		float y = chartButtonsY(view);
		Meters.tap(view, x, y);
		assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		Meters.tap(view, x, y);
		// -1 is the window's "no override" brightness, handing brightness back to the system.
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.soundview_view).getBackground()).getColor());
	}

	@Test
	public void deniedMicrophoneShowsThePermissionMessage() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("meterkind", "0").commit();
		SmartSound activity = Robolectric.buildActivity(SmartSound.class).setup().get();
		// Request code 3 with RECORD_AUDIO denied.
		activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
		Meters.idle(500);
		assertTrue(Meters.shows(activity.getWindow().getDecorView(), activity.getString(R.string.permission_microphone)));
	}
}
