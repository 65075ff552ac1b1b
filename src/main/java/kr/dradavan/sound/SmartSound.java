/*
 * Runs the app's main screen, which shows either a microphone sound-level meter or an
 * accelerometer vibration meter, picked by meterKind (0 sound, 1 vibration) from the "meterkind"
 * preference. onCreate loads preferences, requests a fixed screen orientation, applies a per-model
 * calibration table, updates launch bookkeeping and builds the recorder and sensor holders.
 * onStart inflates the layout once, reloads settings into the static fields and starts the
 * microphone or the accelerometer, and onStop stops them again. While orientationPending is set,
 * onStart, onResume and onStop return at once, since such an instance may have left onCreate
 * before building anything. One SoundPlayer is shared by the activity, the meter views and the
 * sensor holder.
 */
package kr.dradavan.sound;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.screenshot.AmplitudeBuffer;
import app.screenshot.BackPressCallback;
import app.screenshot.ClearTextRunnable;
import app.screenshot.MicRecorder;
import app.meter.UiUtils;
import app.screenshot.ResetRunnable;
import app.screenshot.ScreenshotUtils;
import app.screenshot.SensorConfig;
import app.screenshot.SoundPlayer;
import app.screenshot.ViewActionClickListener;

import com.google.android.material.navigation.NavigationView;

import app.chart.CsvRecorder;
import app.chart.LevelHistogram;

import java.util.List;

import kr.dradavan.sound.chart.ChartActivity;

/**
 * Receives drawer item selections through onNavigationItemSelected, which setupDrawer registers on
 * the navigation view.
 */
public class SmartSound extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

	/**
	 * Null until setupDrawer runs in the first full onStart; onAttachedToWindow checks for null
	 * before widening it.
	 */
	public NavigationView navigationView;
	/**
	 * Meter view for meterKind 0, found after drawer_sound is inflated in onStart. It stays null
	 * in vibration mode, which is how onStop picks the recorder branch or the sensor branch.
	 */
	public SoundView soundView;
	/**
	 * Meter view for meterKind 1, found after drawer_vibration is inflated; null in sound mode.
	 */
	public VibrationView vibrationView;
	/**
	 * Default shared preferences, assigned in onCreate; every later preference read in this class
	 * goes through it.
	 */
	public static SharedPreferences prefs;
	/**
	 * One editor is reused for all writes. Each apply() commits whatever was queued since the last
	 * one, so values put before the early return in onCreate are already applied when that return
	 * happens.
	 */
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Microphone holder built in onCreate with an empty 4-slot AmplitudeBuffer and no
	 * MediaRecorder; onStart gives it the sound view and starts it, and onStop stops, releases and
	 * clears its MediaRecorder.
	 */
	public MicRecorder recorder;
	/**
	 * Accelerometer holder built in onCreate. Its sensorManager is non-null only while a listener
	 * is registered: onStart sets it, onStop clears it.
	 */
	public SensorConfig vibrationSensor;
	/**
	 * Main-thread handler that runs delayedTask 200 ms after recording starts; onStop removes the
	 * task so it cannot run after recording has stopped.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Handed to soundView, vibrationView and vibrationSensor so all of them play through one pool.
	 * onStart rebuilds the pool with beepKind, and onStop stops its sounds unless recreating is
	 * set.
	 */
	public final SoundPlayer soundPlayer = new SoundPlayer(this);
	/**
	 * Read from "beepkind_vib" in onStart and passed to SoundPlayer.initPool.
	 */
	public int beepKind = 0;
	/**
	 * Requested orientation, saved as "islandscape". onCreate turns it into a landscape or
	 * portrait request, menu item 3 flips and saves it, and a resolved pending orientation
	 * replaces it with the measured one.
	 */
	public boolean landscape = false;
	/**
	 * True while the current configuration does not match the orientation onCreate requested.
	 * Configuration.orientation is 1 for portrait and 2 for landscape, so a landscape request made
	 * from portrait (1 % 2 == 1) or a portrait request made from landscape (2 % 2 == 0) sets it.
	 */
	public boolean orientationPending = false;
	/**
	 * Cleared after the first onStart inflates the layout and builds the drawer; later starts only
	 * resume the timers.
	 */
	public boolean needsSetup = true;
	/**
	 * Posted on handler 200 ms after recording starts in onStart and removed in onStop.
	 */
	public final ResetRunnable delayedTask = new ResetRunnable(this, 0);
	public boolean pending = false;
	/**
	 * Set on the two drawer header rows, layout_0 and layout_1, which setupDrawer colours by
	 * meterKind.
	 */
	public final ViewActionClickListener drawerClickListener = new ViewActionClickListener(this, 1);
	/**
	 * True when the system accelerometer-rotation setting is 1. Cleared when onCreate resolves a
	 * pending orientation, so later menu toggles in that instance request only the plain
	 * orientations.
	 */
	public static boolean autoRotate = true;
	/**
	 * Set just before recreate() so that onStop of the outgoing instance skips
	 * SoundPlayer.stopSounds.
	 */
	public boolean recreating = false;
	/**
	 * Stored "isupsidedown" value as read in onCreate. With auto-rotate in sound mode it selects
	 * the reverse orientations, and onStart compares it with the current preference to decide on
	 * recreate().
	 */
	public static boolean isUpsideDown;
	/**
	 * Set in onStart: always false with auto-rotate on, otherwise the stored "isupsidedown"
	 * preference.
	 */
	public static boolean upsideDown;
	public static boolean effectSound = true;
	public static boolean soundLevel = false;
	public static boolean soundChart = false;
	public static boolean vibrationChart = false;
	public static int aspectVib = 1;
	public static int beepLevelVib = 0;
	public static boolean alarmVib = false;
	/**
	 * Matches the "duration_sound" default that onStart uses when the preference is missing, as
	 * 600 does for "duration_vib".
	 */
	public static int durationSound = 150;
	public static int durationVib = 600;
	/**
	 * Fresh launches counted in "smartcount". onCreate increments it only when there is no saved
	 * state, and a second time on launches ending in 1 when smartCheck is set.
	 */
	public static int launchCount = 0;
	/**
	 * Loaded from "smartcheck", set and stored once LicenseCheck.errorCode is 0, and cleared for
	 * the session in onStart when errorCode is 0 but armVerified is false.
	 */
	public static boolean smartCheck = false;
	/**
	 * 0 selects the sound meter (microphone, drawer_sound layout), 1 the vibration meter
	 * (accelerometer, drawer_vibration layout).
	 */
	public static int meterKind = 0;
	/**
	 * Reloaded from "soundcalibrate" in both onStart and onResume.
	 */
	public static int soundCalibrate = 0;
	/**
	 * Sound zero level from "sound0"; -1 when the model table gives no positive baseline or gives
	 * a zero gap.
	 */
	public static int soundBaseline = 0;
	/**
	 * Taken from the same table row as soundBaseline and stored as "sound0gap".
	 */
	public static float sound0Gap = 0.0f;
	/**
	 * Comes from the table on the run that applies it, then from "vibcalibrate" on every start and
	 * resume.
	 */
	public static int vibCalibrate = 0;
	public static int vibBaseline = 0;
	/**
	 * Screen width from the model table, stored as "devicewidth". A stored 0 means the table was
	 * never applied and makes onCreate apply it; -1 marks a model the table does not size.
	 */
	public static float deviceWidth = 0.0f;
	/**
	 * Created in the first onStart with 71 bins for sound or 101 for vibration, in parallel counts
	 * and samples arrays.
	 */
	public static LevelHistogram histogram;
	public static CsvRecorder levelLog;
	/**
	 * Set when the calibration dialog is opened while a meter view is idle, just before that view
	 * is asked to redraw.
	 */
	public static boolean invalidateNeeded = false;
	/**
	 * Shows only the meter, without buttons, labels or chart. Nothing sets it.
	 */
	public static boolean meterOnly = false;

	/**
	 * Needs the drawer layout to be inflated, so onStart calls it right after setContentView. It
	 * binds the toolbar as the action bar with a drawer toggle, makes this activity the navigation
	 * listener, then marks the active meter through the title and the header row colours.
	 */
	public final void setupDrawer()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		// The toggle draws the toolbar's drawer icon and, added as a drawer listener, keeps that
		// icon in step with opening and closing; syncState sets it for the drawer's current state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(toggle);
		toggle.syncState();

		navigationView = findViewById(R.id.drawer_view);
		navigationView.setNavigationItemSelectedListener(this);

		View headerView = navigationView.getHeaderView(0);
		if (headerView != null && drawerClickListener != null)
		{
			// Both header rows share one listener, which tells them apart by the clicked view.
			headerView.findViewById(R.id.layout_0).setOnClickListener(drawerClickListener);
			headerView.findViewById(R.id.layout_1).setOnClickListener(drawerClickListener);
		}

		// Two greys: background2 marks the active meter's header row, background1 the other, and
		// night mode swaps in its own pair. With meterKind 1, for example, layout_1 gets
		// background2 and layout_0 background1.
		int background1 = 0xffeeeeee;
		int background2 = 0xffbdbdbd;
		if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
		{
			background1 = 0xff8a8a8a;
			background2 = 0xffd0d0d0;
		}
		// The title names the active meter: tool_sound for 0, tool_vibration for anything else.
		getSupportActionBar().setTitle(meterKind == 0 ? R.string.tool_sound : R.string.tool_vibration);
		headerView.findViewById(R.id.layout_0).setBackgroundColor(meterKind == 0 ? background2 : background1);
		headerView.findViewById(R.id.layout_1).setBackgroundColor(meterKind == 1 ? background2 : background1);

		try
		{
			// The header text becomes the navigation_version string followed by the installed
			// versionName; a failed lookup is printed and leaves the text unchanged.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView textView = headerView.findViewById(R.id.drawer_text);
            if (textView != null && pi != null)
                textView.setText(getString(R.string.navigation_version).concat(pi.versionName));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// In night mode the navigation bar is also set to opaque black.
		if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
			getWindow().setNavigationBarColor(0xff000000);
	}

	/**
	 * Adjusts the system bars only on API 29 and above, and only for displays with a cutout
	 * reported by either the root insets or the default display. A settled portrait screen gets
	 * its status bar back, except the auto-rotated upside-down sound meter on API 31+, whose
	 * status bar is hidden; landscape is left as is apart from the drawer padding at the end.
	 */
	@Override public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < 29)
			return;

		WindowInsets rootInsets = getWindow().getDecorView().getRootWindowInsets();
		DisplayCutout cutout = getWindowManager().getDefaultDisplay().getCutout();
		// Root insets are null before the view is attached; without them, or with no cutout found
		// in either place, nothing is changed.
		if (rootInsets == null || (rootInsets.getDisplayCutout() == null && cutout == null))
			return;

		// Portrait, no pending rotation, and not the API 31+ upside-down sound case: the status
		// bar is shown through the insets controller on 31+, or by dropping FLAG_FULLSCREEN below
		// that.
		if (!landscape && !orientationPending && (meterKind != 0 || !isUpsideDown || !autoRotate || sdk < 31))
		{
			if (sdk >= 31)
			{
				WindowInsetsController controller = getWindow().getInsetsController();
				if (controller != null && (meterKind != 0 || !autoRotate || !isUpsideDown))
					controller.show(WindowInsets.Type.statusBars());
			}
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else if (meterKind == 0 && autoRotate && isUpsideDown && sdk >= 31 && !landscape)
		{
			// Reached in portrait when the upside-down auto-rotated sound meter runs on API 31+,
			// including while a rotation is still pending; the status bar is hidden.
			WindowInsetsController controller = getWindow().getInsetsController();
			if (controller != null)
				controller.hide(WindowInsets.Type.statusBars());
		}

		// keep the drawer clear of a navigation bar on the left side
		if (meterKind == 0 && sdk >= 35 && landscape && autoRotate && isUpsideDown)
		{
			// Example: a left navigation bar inset of 48 px on a drawer 300 px wide gives a width
			// of 348 with 48 px of left padding, so the drawer's own content keeps its 300 px.
			Insets insets = rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
			if (insets.left > 0 && navigationView != null)
			{
				ViewGroup.LayoutParams params = navigationView.getLayoutParams();
				params.width = insets.left + params.width;
				navigationView.setLayoutParams(params);
				navigationView.setPadding(insets.left, 0, 0, 0);
			}
		}
	}

	/**
	 * Order matters here: preferences are read before the orientation request, the calibration
	 * table is applied before the launch bookkeeping, and a pending orientation can end the method
	 * before the recorder, sensor holder, back callback and permission request exist.
	 */
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// landscape and isUpsideDown come from preferences, autoRotate from the system rotation
		// setting, which counts as off (0) when absent.
		landscape = prefs.getBoolean("islandscape", false);
		isUpsideDown = prefs.getBoolean("isupsidedown", false);
		autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
		// "meterkind" is stored as a string, so it is parsed; the default "0" selects the sound
		// meter.
		meterKind = Integer.parseInt(prefs.getString("meterkind", "0"));

		Configuration config = getResources().getConfiguration();
		// Requests the saved orientation, using the reverse variants only for the sound meter with
		// upside-down set and auto-rotate on. If the current configuration shows the other
		// orientation, orientationPending is set.
		if (landscape)
		{
			if (config.orientation % 2 == 1)
				orientationPending = true;
			setRequestedOrientation(meterKind == 0 && isUpsideDown && autoRotate ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		}
		else
		{
			if (config.orientation % 2 == 0)
				orientationPending = true;
			setRequestedOrientation(meterKind == 0 && isUpsideDown && autoRotate ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// per-model screen width and calibration defaults
        deviceWidth = Float.parseFloat(prefs.getString("devicewidth", "0"));
        // Both stored values are read before the table so the check after it can tell whether the
        // table still needs applying.
        soundBaseline = Integer.parseInt(prefs.getString("sound0", "0"));
		final String BUILD_MODEL = Build.MODEL;
        // Starting values; a row that sets only some variables keeps the rest. The first row sets
        // only width 314.5 and vibCal 4, so it keeps baseline 150, vibBase -9 and gap 0.1, and the
        // check below then stores sound0 as 150.
        int baseline = 150, vibCal = 4, vibBase = -9;
		float width = -1.0f, gap = 0.1f;
		// Rows compare Build.MODEL for exact, case-sensitive equality and are tried top to bottom;
		// the first match wins. Each row gives the screen width and the calibration values for its
		// models.
		if (BUILD_MODEL.equals("SM-X900") || BUILD_MODEL.equals("SM-X906"))
		{
			width = 314.5f; vibCal = 4;
        }
		else if (BUILD_MODEL.equals("SM-X620") || BUILD_MODEL.equals("SM-X626B"))
		{
			width = 282.0f; vibCal = 2; baseline = 90; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("SM-X800") || BUILD_MODEL.equals("SM-X806") || BUILD_MODEL.equals("SM-T970") || BUILD_MODEL.equals("SM-T976B") || BUILD_MODEL.equals("SM-T975")
			|| BUILD_MODEL.equals("SM-T733")   || BUILD_MODEL.equals("SM-T730")   || BUILD_MODEL.equals("SM-T736B"))
		{
			width = 266.0f; vibCal = 4;
		}
        else if (BUILD_MODEL.equals("SM-T870") || BUILD_MODEL.equals("SM-T875") || BUILD_MODEL.equals("SM-T876B") || BUILD_MODEL.equals("SM-X700") || BUILD_MODEL.equals("SM-X706"))
        {
            width = 237.0f; vibCal = 4;
        }
        else if (BUILD_MODEL.equals("SM-X216B") || BUILD_MODEL.equals("SM-X518U"))
		{
			// A row with baseline 0 and gap 0.0 makes the effective baseline -1, so soundBaseline
			// is stored as -1 for these models.
			width = 235.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("F-04H"))
		{
			width = 226.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-T720") || BUILD_MODEL.equals("SM-T725") || BUILD_MODEL.equals("SM-T860") || BUILD_MODEL.equals("SM-T865") || BUILD_MODEL.equals("SM-T837T")
			|| BUILD_MODEL.equals("SM-T590")   || BUILD_MODEL.equals("SM-T595") || BUILD_MODEL.equals("SM-T595N")
			|| BUILD_MODEL.equals("SM-X200")   || BUILD_MODEL.equals("SM-X205"))
		{
			width = 226.0f; vibCal = 4; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-T500") || BUILD_MODEL.equals("SM-T505")    || BUILD_MODEL.equals("SM-P610") || BUILD_MODEL.equals("SM-P615")
			  || BUILD_MODEL.equals("SM-P613") || BUILD_MODEL.equals("SM-P619"))
		{
			width = 225.3f; vibCal = 3; baseline = 100;
		}
		else if (BUILD_MODEL.equals("Nexus 10"))
		{
			width = 216.8f; gap = 0.35f; baseline = 100; vibBase = -15; vibCal = 8;
		}
		else if (BUILD_MODEL.equals("SM-T510")    || BUILD_MODEL.equals("SM-T515")   || BUILD_MODEL.equals("SM-T515N") || BUILD_MODEL.equals("SM-T580")
			  || BUILD_MODEL.equals("SM-T585")    || BUILD_MODEL.equals("SM-P585")  || BUILD_MODEL.equals("SM-P585N0"))
		{
			width = 217.5f; vibCal = 4; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("LM-T600"))
		{
			width = 217.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-T820")   || BUILD_MODEL.equals("SM-T825") || BUILD_MODEL.equals("SM-T825N0"))
		{
			width = 196.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-T220")   || BUILD_MODEL.equals("SM-T225"))
		{
			width = 189.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-T307U"))
		{
			width = 180.8f; vibCal = 5; baseline = 120; gap = 0.15f; vibBase = -15;
		}
		else if (BUILD_MODEL.equals("SM-P200") || BUILD_MODEL.equals("SM-P205"))
		{
			width = 172.2f; vibCal = 5; baseline = 120; gap = 0.15f; vibBase = -15;
		}
		else if (BUILD_MODEL.equals("SM-T395"))
		{
			width = 172.0f; vibCal = 8; baseline = 120; vibBase = -15; gap = 0.15f;
		}
        else if (BUILD_MODEL.equals("SM-T380")   || BUILD_MODEL.equals("SM-T290")   || BUILD_MODEL.equals("SM-T295")
			  || BUILD_MODEL.equals("SM-T375S")  || BUILD_MODEL.equals("SM-T377T")  || BUILD_MODEL.equals("SAMSUNG-SM-T377A"))
        {
            width = 172.0f; vibCal = 8; baseline = 120; vibBase = -15; gap = 0.15f;
		}
		else if (BUILD_MODEL.equals("SM-F926N") || BUILD_MODEL.equals("SM-F936U"))
		{
			// This row leaves width at -1 but sets baseline 120; with the starting gap 0.1 kept,
			// the effective baseline is 120.
			width = -1.0f; vibCal = 3; baseline = 120;
		}
		else if (BUILD_MODEL.equals("SM-F956U1") || BUILD_MODEL.equals("SM-F956B") || BUILD_MODEL.equals("SM-F956N"))
		{
			width = -1.0f; vibCal = 0; baseline = 90; gap = 0.15f; vibBase = -6;
		}
		else if (BUILD_MODEL.equals("SM-G988N") || BUILD_MODEL.equals("SM-G988B") || BUILD_MODEL.equals("SM-G988U") || BUILD_MODEL.equals("SM-G988U1") || BUILD_MODEL.equals("SM-G988W"))
		{
			width = 144.0f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-S938N") || BUILD_MODEL.equals("SM-S938B") || BUILD_MODEL.equals("SM-S938U") || BUILD_MODEL.equals("SM-S938U1") || BUILD_MODEL.equals("SM-S938W") || BUILD_MODEL.equals("SM-S948N") || BUILD_MODEL.equals("SM-S948B"))
		{
			width = 142.0f; vibCal = 1; baseline = 110; vibBase = -6; gap = 0.15f;
		}
		else if (BUILD_MODEL.equals("SM-N986N") || BUILD_MODEL.equals("SM-N986B") || BUILD_MODEL.equals("SM-N986U") || BUILD_MODEL.equals("SM-N986U1") || BUILD_MODEL.equals("SM-N986W") || BUILD_MODEL.equals("SM-N985F"))
		{
			width = 144.6f; vibCal = 0; baseline = 110; gap = 0.15f;
		}
		else if (BUILD_MODEL.equals("motorola razr plus 2023"))
		{
			width = 147.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G998N") || BUILD_MODEL.equals("SM-G998B") || BUILD_MODEL.equals("SM-G998U") || BUILD_MODEL.equals("SM-G998U1") || BUILD_MODEL.equals("SM-G998W"))
		{
			width = 143.9f; vibCal = 3; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-S928N") || BUILD_MODEL.equals("SM-S928B") || BUILD_MODEL.equals("SM-S928U") || BUILD_MODEL.equals("SM-S928U1") || BUILD_MODEL.equals("SM-S928W"))
		{
			width = 142.0f; vibCal = 0; baseline = 110; gap = 0.15f;
		}
        else if (BUILD_MODEL.equals("SM-S916N") || BUILD_MODEL.equals("SM-S916U") || BUILD_MODEL.equals("SM-S918N") || BUILD_MODEL.equals("SM-S918B") || BUILD_MODEL.equals("SM-S918U") || BUILD_MODEL.equals("SM-S918W"))
        {
            width = 142.5f; vibCal = 0; gap = 0.15f; baseline = 110;
        }
        else if (BUILD_MODEL.equals("SM-S908N") || BUILD_MODEL.equals("SM-S908B") || BUILD_MODEL.equals("SM-S908U") || BUILD_MODEL.equals("SM-S908U1") || BUILD_MODEL.equals("SM-S908W") || BUILD_MODEL.equals("SM-S908E"))
        {
            width = 142.5f; vibCal = 3; baseline = 110; gap = 0.15f; vibBase = -12;
        }
        else if (BUILD_MODEL.equals("SM-N976N") || BUILD_MODEL.equals("SM-N976U") || BUILD_MODEL.equals("SC-01M") || BUILD_MODEL.equals("SM-N976B")
			  || BUILD_MODEL.equals("SM-N975F") || BUILD_MODEL.equals("SM-N975U") || BUILD_MODEL.equals("SM-N975U1") || BUILD_MODEL.equals("SM-N975W")
			  || BUILD_MODEL.equals("SM-N975C") || BUILD_MODEL.equals("SM-N9750"))
		{
			width = 140.5f; vibCal = 1; baseline = 110; gap = 0.15f; vibBase = -12;
        }
		else if (BUILD_MODEL.equals("Pixel 9 Pro XL"))
		{
			width = 147.7f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("LM-G900N") || BUILD_MODEL.equals("LM-Q730") || BUILD_MODEL.equals("motorola edge 5G UW (2021)"))
		{
			width = 144.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G986N") || BUILD_MODEL.equals("SM-G986B") || BUILD_MODEL.equals("SM-G986U") || BUILD_MODEL.equals("SM-G986U1") || BUILD_MODEL.equals("SM-G986W") || BUILD_MODEL.equals("SM-G985F") || BUILD_MODEL.equals("SM-G985B"))
		{
			width = 141.0f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-S926N") || BUILD_MODEL.equals("SM-S926B") || BUILD_MODEL.equals("SM-S926U") || BUILD_MODEL.equals("SM-S926U1") || BUILD_MODEL.equals("SM-S926W"))
		{
			width = 141.0f; vibCal = 0; gap = 0.15f; baseline = 110;
		}
		else if (BUILD_MODEL.equals("Pixel 7 Pro") || BUILD_MODEL.equals("Pixel 8 Pro"))
		{
			width = 140.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G977N") || BUILD_MODEL.equals("SM-G977B") || BUILD_MODEL.equals("SM-G977U"))
		{
			width = 137.3f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-F700N") || BUILD_MODEL.equals("SM-F707N"))
		{
			// A negative gap still counts as non-zero in the check below, so baseline 40 with gap
			// -0.1 is stored as sound0 40.
			width = 135.3f; vibCal = 1; baseline = 40; gap = -0.1f;
		}
        else if (BUILD_MODEL.equals("SM-F711N") || BUILD_MODEL.equals("SM-F711B") || BUILD_MODEL.equals("SM-F721N") || BUILD_MODEL.equals("SM-F721B")
              || BUILD_MODEL.equals("SM-F731N") || BUILD_MODEL.equals("SM-F731B"))
        {
            width = 143.1f; vibCal = 3; baseline = 110; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("moto g(100)"))
		{
			width = 142.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G996N") || BUILD_MODEL.equals("SM-G996B") || BUILD_MODEL.equals("SM-G996U1") || BUILD_MODEL.equals("SM-G996W"))
		{
			width = 140.4f; vibCal = 3; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-N981N") || BUILD_MODEL.equals("SM-N981B") || BUILD_MODEL.equals("SM-N980F") || BUILD_MODEL.equals("SM-N770F"))
		{
			width = 139.9f; vibCal = 3; gap = 0.15f; baseline = 110; vibBase = -12;
		}
        else if (BUILD_MODEL.equals("SM-A705FN") || BUILD_MODEL.equals("SM-A705MN") || BUILD_MODEL.equals("SM-A715F") || BUILD_MODEL.equals("SM-A725F") || BUILD_MODEL.equals("SM-A736B")
			  || BUILD_MODEL.equals("SM-M515F")  || BUILD_MODEL.equals("SM-M546B")  || BUILD_MODEL.equals("SM-M625F")  || BUILD_MODEL.equals("SM-A805F")  || BUILD_MODEL.equals("SM-A908N")
			  || BUILD_MODEL.equals("SM-A055F")  || BUILD_MODEL.equals("SM-G770F"))
        {
            width = 139.4f; vibCal = 0; baseline = 110; gap = 0.15f;
        }
        else if (BUILD_MODEL.equals("SM-S721W"))
        {
            width = 140.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("moto g power (2021)") || BUILD_MODEL.equals("moto g82 5G"))
		{
			width = 138.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Redmi Note 9S") || BUILD_MODEL.equals("Redmi Note 9 Pro") || BUILD_MODEL.equals("Redmi Note 9 Pro Max"))
		{
			width = 139.3f; vibCal = 0; gap = 0.35f; baseline = 55;
        }
		else if (BUILD_MODEL.equals("Redmi Note 8 Pro"))
		{
			width = 135.0f; gap = 0.35f; baseline = 55; vibCal = 0;
		}
		else if (BUILD_MODEL.equals("SM-A135F") || BUILD_MODEL.equals("SM-A235F") || BUILD_MODEL.equals("SM-A236M") || BUILD_MODEL.equals("SM-A145F") || BUILD_MODEL.equals("SM-A137F"))
		{
			width = 138.0f; vibCal = 3; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-S906N") || BUILD_MODEL.equals("SM-S906U") || BUILD_MODEL.equals("SM-S906B") || BUILD_MODEL.equals("SM-S906W"))
		{
			width = 136.9f; vibCal = 1; gap = 0.15f; baseline = 110;
		}
		else if (BUILD_MODEL.equals("SM-A346N") || BUILD_MODEL.equals("SM-A346E") || BUILD_MODEL.equals("SM-A356E") || BUILD_MODEL.equals("SM-M356B"))
		{
			width = 137.5f; vibCal = 1; gap = 0.15f; vibBase = -12; baseline = 110;
		}
		else if (BUILD_MODEL.equals("SM-G781N") || BUILD_MODEL.equals("SM-G781B") || BUILD_MODEL.equals("SM-G781U") || BUILD_MODEL.equals("SM-G781V") || BUILD_MODEL.equals("SM-G781W") || BUILD_MODEL.equals("SM-G780F") || BUILD_MODEL.equals("SM-G780G") || BUILD_MODEL.equals("SM-G7810"))
		{
			width = 134.6f; vibCal = 0; baseline = 110; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("SM-A515F") || BUILD_MODEL.equals("SM-A515W") || BUILD_MODEL.equals("SM-A516N") || BUILD_MODEL.equals("SM-A516U") || BUILD_MODEL.equals("SM-M317F") || BUILD_MODEL.equals("SM-A525F")
			  || BUILD_MODEL.equals("SM-A526U") || BUILD_MODEL.equals("SM-A526W")   || BUILD_MODEL.equals("SM-A526B") || BUILD_MODEL.equals("SM-A528B") || BUILD_MODEL.equals("SM-A528N")
			  || BUILD_MODEL.equals("SM-A536E") || BUILD_MODEL.equals("SM-S536DL") || BUILD_MODEL.equals("SM-A536B"))
		{
			width = 135.4f; vibCal = 3; baseline = 110;
		}
        else if (BUILD_MODEL.equals("SM-A155F") || BUILD_MODEL.equals("SM-A156U") || BUILD_MODEL.equals("SM-A256N") || BUILD_MODEL.equals("SM-A256B"))
        {
            width = 137.5f; vibCal = 2; baseline = 110; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("LM-K410") || BUILD_MODEL.equals("LM-K510"))
		{
			width = 136.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A326B") || BUILD_MODEL.equals("SM-A326U") || BUILD_MODEL.equals("SM-A325F") || BUILD_MODEL.equals("SM-A325M") || BUILD_MODEL.equals("SM-A217N") || BUILD_MODEL.equals("SM-A217F")
			  || BUILD_MODEL.equals("SM-A217M")  || BUILD_MODEL.equals("SM-A215U") || BUILD_MODEL.equals("SM-A215U1") || BUILD_MODEL.equals("SM-A136B") || BUILD_MODEL.equals("SM-A125F")
			  || BUILD_MODEL.equals("SM-A125U")  || BUILD_MODEL.equals("SM-A125M") || BUILD_MODEL.equals("SM-A127F")  || BUILD_MODEL.equals("SM-A022F") || BUILD_MODEL.equals("SM-A025U1")
			  || BUILD_MODEL.equals("SM-A025G")  || BUILD_MODEL.equals("SM-A025F") || BUILD_MODEL.equals("SM-A025M") || BUILD_MODEL.equals("SM-A032F") || BUILD_MODEL.equals("SM-A035M")
			  || BUILD_MODEL.equals("SM-A037F")  || BUILD_MODEL.equals("SM-A037U") || BUILD_MODEL.equals("SM-A037M") || BUILD_MODEL.equals("SM-A045F") || BUILD_MODEL.equals("SM-A047F")
			  || BUILD_MODEL.equals("SM-A042F")  || BUILD_MODEL.equals("SM-F127G") || BUILD_MODEL.equals("SM-M127G") || BUILD_MODEL.equals("SM-M127F"))
		{
			width = 136.0f; vibCal = 2; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("moto g(30)") || BUILD_MODEL.equals("moto e32(s)") || BUILD_MODEL.equals("moto g pure") || BUILD_MODEL.equals("moto g 5G (2022)")
			  || BUILD_MODEL.equals("moto g play (XT2093DL)") || BUILD_MODEL.equals("moto e(7) plus"))
		{
			width = 135.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A207F") || BUILD_MODEL.equals("SM-A207M"))
		{
			width = 135.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LYA-L29"))
		{
			width = 135.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-V500N") || BUILD_MODEL.equals("LM-V500V") || BUILD_MODEL.equals("LM-V409V") || BUILD_MODEL.equals("LM-V405"))
		{
			width = 135.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G975N") || BUILD_MODEL.equals("SM-G975F") || BUILD_MODEL.equals("SM-G975U") || BUILD_MODEL.equals("SM-G975U1") || BUILD_MODEL.equals("SC-04L") || BUILD_MODEL.equals("SM-G975W"))
		{
			width = 132.8f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-N960N") || BUILD_MODEL.equals("SM-N960F") || BUILD_MODEL.equals("SM-N9600") || BUILD_MODEL.equals("SM-N960U") || BUILD_MODEL.equals("SM-N960U1") || BUILD_MODEL.equals("SM-N960W"))
		{
			width = 137.3f; vibCal = 2; gap = 0.2f; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-A315N") || BUILD_MODEL.equals("SM-A315F") || BUILD_MODEL.equals("SM-A315G") || BUILD_MODEL.equals("SM-A336M") || BUILD_MODEL.equals("SM-A336B") || BUILD_MODEL.equals("SM-G990E")
			  || BUILD_MODEL.equals("SM-G990U"))
		{
			width = 135.1f; vibCal = 2; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-A505F") || BUILD_MODEL.equals("SM-A505FM") || BUILD_MODEL.equals("SM-A505FN") || BUILD_MODEL.equals("SM-A505G") || BUILD_MODEL.equals("SM-A505GT") || BUILD_MODEL.equals("SM-A505U") || BUILD_MODEL.equals("SM-S506DL")
			  || BUILD_MODEL.equals("SM-A507FN") || BUILD_MODEL.equals("SM-A546U") || BUILD_MODEL.equals("SM-A546B") || BUILD_MODEL.equals("SM-A546E") || BUILD_MODEL.equals("SM-S711U")
			  || BUILD_MODEL.equals("SM-A305N")  || BUILD_MODEL.equals("SM-A305F") || BUILD_MODEL.equals("SM-A305G") || BUILD_MODEL.equals("SM-A305GT") || BUILD_MODEL.equals("SM-A305YN")
			  || BUILD_MODEL.equals("SM-M215F")  || BUILD_MODEL.equals("SM-M305F") || BUILD_MODEL.equals("SM-M307F")
			  || BUILD_MODEL.equals("SM-M315F")  || BUILD_MODEL.equals("SM-M107F") || BUILD_MODEL.equals("SM-M115F") || BUILD_MODEL.equals("SM-M115M")
			  || BUILD_MODEL.equals("SM-A115F")  || BUILD_MODEL.equals("SM-A115M") || BUILD_MODEL.equals("SM-A307G") || BUILD_MODEL.equals("SM-A307GN") || BUILD_MODEL.equals("SM-A307GT")
			  || BUILD_MODEL.equals("SM-A307FN") || BUILD_MODEL.equals("SC-02M")   || BUILD_MODEL.equals("SM-A205F") || BUILD_MODEL.equals("SM-A205G") || BUILD_MODEL.equals("SM-A205U")
			  || BUILD_MODEL.equals("SM-A205U1") || BUILD_MODEL.equals("SM-A205W") || BUILD_MODEL.equals("SM-A205YN")|| BUILD_MODEL.equals("SM-S205DL"))
		{
			width = 132.7f; vibCal = 3; gap = 0.2f; baseline = 110;
		}
		else if (BUILD_MODEL.equals("SM-A225F") || BUILD_MODEL.equals("SM-A225M"))
		{
			width = 133.5f; vibCal = 3; gap = 0.2f; baseline = 110;
		}
        else if (BUILD_MODEL.equals("moto z4") || BUILD_MODEL.equals("motorola one zoom") || BUILD_MODEL.equals("moto g power") || BUILD_MODEL.equals("moto g power (XT2041DL)") || BUILD_MODEL.equals("moto g stylus"))
        {
			width = 138.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("Pixel 4 XL"))
		{
			width = 136.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 10 Pro"))
		{
			width = 131.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 3 XL"))
		{
			width = 127.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("motorola one action"))
		{
			width = 132.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-N950N") || BUILD_MODEL.equals("SM-N950F") || BUILD_MODEL.equals("SC-01K") || BUILD_MODEL.equals("SM-N950U") || BUILD_MODEL.equals("SM-N950U1") || BUILD_MODEL.equals("SM-N950W") || BUILD_MODEL.equals("SM-N9500"))
		{
			width = 136.0f; vibCal = 2; gap = 0.15f; vibBase = -15; baseline = 120;
		}
		else if (BUILD_MODEL.equals("Redmi Note 7") || BUILD_MODEL.equals("Redmi Note 7S") || BUILD_MODEL.equals("Redmi Note 8") || BUILD_MODEL.equals("Redmi Note 8T"))
		{
			width = 130.0f; vibCal = 0; gap = 0.35f; baseline = 55;
		}
		else if (BUILD_MODEL.equals("SM-N971N") || BUILD_MODEL.equals("SM-N970F") || BUILD_MODEL.equals("SM-N970U1") || BUILD_MODEL.equals("SM-N970W"))
		{
			width = 132.0f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-M205F") || BUILD_MODEL.equals("SM-M205FN") || BUILD_MODEL.equals("SM-M205G") || BUILD_MODEL.equals("SM-G715FN"))
		{
			width = 137.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A920F") || BUILD_MODEL.equals("SM-G885S"))
		{
			width = 136.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("ONEPLUS A6003") || BUILD_MODEL.equals("ONEPLUS A6000"))
		{
			width = 132.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-X625N"))
		{
			width = 128.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Redmi 8") || BUILD_MODEL.equals("Redmi 8A") || BUILD_MODEL.equals("Redmi 8A Dual"))
		{
			width = 129.0f; vibCal = 0; gap = 0.35f; baseline = 55;
		}
		else if (BUILD_MODEL.equals("SM-G981N") || BUILD_MODEL.equals("SM-G980F") || BUILD_MODEL.equals("SM-G981B") || BUILD_MODEL.equals("SM-G981U1"))
		{
			width = 130.5f; vibCal = 2; gap = 0.15f; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-G965N") || BUILD_MODEL.equals("SC-03K") || BUILD_MODEL.equals("SM-G965F") || BUILD_MODEL.equals("SM-G965U") || BUILD_MODEL.equals("SM-G965U1") || BUILD_MODEL.equals("SM-G965W") || BUILD_MODEL.equals("SM-G9650"))
		{
			width = 133.8f; vibCal = 2; gap = 0.2f; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-G955N") || BUILD_MODEL.equals("SC-03J") || BUILD_MODEL.equals("SM-G955F") || BUILD_MODEL.equals("SM-G955U") || BUILD_MODEL.equals("SM-G955U1") || BUILD_MODEL.equals("SM-G955W") || BUILD_MODEL.equals("SM-G9550"))
		{
			width = 132.5f; vibCal = 2; gap = 0.2f; baseline = 100; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-G991N") || BUILD_MODEL.equals("SM-G991B") || BUILD_MODEL.equals("SM-G991U") || BUILD_MODEL.equals("SM-G991U1") || BUILD_MODEL.equals("SM-G991W"))
		{
			width = 131.0f; vibCal = 3; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("SM-S931U") || BUILD_MODEL.equals("SM-S931N") || BUILD_MODEL.equals("SM-S921U") || BUILD_MODEL.equals("SM-S921B") || BUILD_MODEL.equals("SM-S921W"))
		{
			width = 128.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 8"))
		{
			width = 129.0f; vibCal = 0; gap = 0.15f; baseline = 120; vibBase = -6;
		}
		else if (BUILD_MODEL.equals("Pixel 4a (5G)") || BUILD_MODEL.equals("Pixel 4a"))
		{
			width = 128.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-G810"))
		{
			width = 128.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-Q720") || BUILD_MODEL.equals("LGL722DL"))
		{
			width = 132.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("moto g(7) plus") || BUILD_MODEL.equals("moto g(7) power") || BUILD_MODEL.equals("moto e")
			  || BUILD_MODEL.equals("SM-A105FN")   || BUILD_MODEL.equals("SM-A105G")   || BUILD_MODEL.equals("SM-A105M")   || BUILD_MODEL.equals("SM-A107F") || BUILD_MODEL.equals("SM-A107M")
			  || BUILD_MODEL.equals("SM-M105G")    || BUILD_MODEL.equals("SM-M105F")   || BUILD_MODEL.equals("SM-M017F"))
		{
			width = 128.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("POCOPHONE F1"))
		{
			width = 126.9f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G973N") || BUILD_MODEL.equals("SM-G973C") || BUILD_MODEL.equals("SM-G973F") || BUILD_MODEL.equals("SM-G973U") || BUILD_MODEL.equals("SM-G973U1") || BUILD_MODEL.equals("SM-G973W"))
		{
			width = 125.5f; vibCal = 3; gap = 0.15f; baseline = 130;
		}
		else if (BUILD_MODEL.equals("SM-A415F") || BUILD_MODEL.equals("SCV48"))
		{
			width = 127.0f; vibCal = 3; baseline = 110; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("Pixel 8a"))
		{
			width = 127.0f; vibCal = 0; gap = 0.15f; baseline = 120; vibBase = -6;
		}
		else if (BUILD_MODEL.equals("SM-S911N") || BUILD_MODEL.equals("SM-S911U") || BUILD_MODEL.equals("SM-S901U") || BUILD_MODEL.equals("SM-S901U1") || BUILD_MODEL.equals("SM-S901B") || BUILD_MODEL.equals("SM-S901W"))
		{
			width = 128.5f; vibCal = 1; gap = 0.15f; baseline = 110;
		}
		else if (BUILD_MODEL.equals("LM-G710N"))
		{
			width = 132.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-G821V") || BUILD_MODEL.equals("LM-G820N") || BUILD_MODEL.equals("LM-Q925L"))
		{
			width = 126.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 6a"))
		{
			width = 127.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("moto e(6) plus"))
		{
			width = 125.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
        else if (BUILD_MODEL.equals("706SH") || BUILD_MODEL.equals("SH-03K"))
        {
            baseline = 0; vibBase = -12; vibCal = 5; width = 123.2f; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("LM-V350N") || BUILD_MODEL.equals("Pixel 2 XL") || BUILD_MODEL.equals("SO-01L"))
		{
			width = 130.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LGM-V300L") || BUILD_MODEL.equals("LGM-V300K") || BUILD_MODEL.equals("LGM-V300S")
			  || BUILD_MODEL.equals("LG-H930") || BUILD_MODEL.equals("VS996") || BUILD_MODEL.equals("LG-H932"))
		{
			gap = -0.2f; vibCal = 0; vibBase = -6; baseline = 40; width = 128.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 5"))
		{
			width = 124.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A730F") || BUILD_MODEL.equals("SM-A750F")   || BUILD_MODEL.equals("SM-A750FN")  || BUILD_MODEL.equals("SM-A750G")  || BUILD_MODEL.equals("SM-A750GN")
			  || BUILD_MODEL.equals("SM-A750N") || BUILD_MODEL.equals("SM-A605FN") || BUILD_MODEL.equals("SM-A605G") || BUILD_MODEL.equals("SM-A605GN"))
        {
            width = 130.1f; vibCal = 3; gap = 0.15f; baseline = 130;
        }
		else if (BUILD_MODEL.equals("moto z3") || BUILD_MODEL.equals("Pixel 3a XL"))
		{
			width = 136.8f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-J810Y")  || BUILD_MODEL.equals("SM-J810F")  || BUILD_MODEL.equals("SM-J810G")
		      || BUILD_MODEL.equals("SM-J610F")  || BUILD_MODEL.equals("SM-J610FN") || BUILD_MODEL.equals("SM-J610G")
			  || BUILD_MODEL.equals("SM-J410F")  || BUILD_MODEL.equals("SM-J410G") || BUILD_MODEL.equals("SM-J415F")
			  || BUILD_MODEL.equals("SM-J415G")  || BUILD_MODEL.equals("SM-J415N"))
        {
            baseline = 0; vibBase = -12; vibCal = 5; width = 124.0f; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("moto e5 plus"))
		{
			width = 128.5f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A405FN"))
		{
			width = 121.2f; vibCal = 2; gap = 0.15f; vibBase = -12; baseline = 110;
		}
		else if (BUILD_MODEL.equals("moto g(6) plus") || BUILD_MODEL.equals("motorola one"))
		{
			width = 119.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("RNE-L21"))
		{
			width = 127.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SO-04K"))
		{
			width = 120.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("ANE-LX1") || BUILD_MODEL.equals("ANE-LX2J") || BUILD_MODEL.equals("ANE-LX3"))
		{
			width = 119.5f; vibCal = 10; baseline = 65; gap = 0.35f; vibBase = -18;
		}
		else if (BUILD_MODEL.equals("SM-G970N") || BUILD_MODEL.equals("SM-G970F") || BUILD_MODEL.equals("SM-G970U") || BUILD_MODEL.equals("SM-G970U1") || BUILD_MODEL.equals("SM-G970X"))
		{
			width = 116.9f; vibCal = 2; baseline = 110; vibBase = -12; gap = 0.15f;
		}
		else if (BUILD_MODEL.equals("SM-G960N") || BUILD_MODEL.equals("SC-02K")   || BUILD_MODEL.equals("SM-G960F") || BUILD_MODEL.equals("SM-G960U") || BUILD_MODEL.equals("SM-G960U1") || BUILD_MODEL.equals("SM-G960W")   || BUILD_MODEL.equals("SM-G9600")
			  || BUILD_MODEL.equals("SM-G950N") || BUILD_MODEL.equals("SC-02J")   || BUILD_MODEL.equals("SCV36") || BUILD_MODEL.equals("SM-G950F") || BUILD_MODEL.equals("SM-G950U") || BUILD_MODEL.equals("SM-G950U1")
			  || BUILD_MODEL.equals("SM-G950W") || BUILD_MODEL.equals("SM-G892A") || BUILD_MODEL.equals("SM-G892U"))
		{
			vibBase = -12; baseline = 100; width = 123.2f; gap = 0.2f; vibCal = 2;
		}
		else if (BUILD_MODEL.equals("SM-A102U") || BUILD_MODEL.equals("SM-A202F"))
		{
			width = 120.0f; vibBase = -12; baseline = 0; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-N930S") || BUILD_MODEL.equals("SM-N930F") || BUILD_MODEL.equals("SM-N935S") || BUILD_MODEL.equals("SM-N935L"))
		{
			width = 125.5f; vibCal = 0; vibBase = -12; baseline = 100; gap = 0.2f;
		}
		else if (BUILD_MODEL.equals("SM-G928S")|| BUILD_MODEL.equals("SM-G928F") || BUILD_MODEL.equals("SAMSUNG-SM-G928A") || BUILD_MODEL.equals("SM-G928P") || BUILD_MODEL.equals("SM-G928V")
			  || BUILD_MODEL.equals("SM-G928C") || BUILD_MODEL.equals("SM-G928G") || BUILD_MODEL.equals("SM-G928T") || BUILD_MODEL.equals("SM-G9280") || BUILD_MODEL.equals("SM-G9287"))
		{
			width = 125.4f; vibCal = 3; baseline = 100; vibBase = -15; gap = 0.25f;
		}
		else if (BUILD_MODEL.equals("LGM-G600S")|| BUILD_MODEL.equals("LGM-G600L") || BUILD_MODEL.equals("LG-H870") || BUILD_MODEL.equals("LG-H870DS") || BUILD_MODEL.equals("LG-H871"))
		{
			width = 120.2f; vibCal = 2; baseline = 80; gap = 0.5f; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("LG-F800S") || BUILD_MODEL.equals("LG-F800K") || BUILD_MODEL.equals("LG-F800L") || BUILD_MODEL.equals("VS995") || BUILD_MODEL.equals("LG-LS997") || BUILD_MODEL.equals("LG-H990"))
		{
			width = 117.5f; vibCal = 3; baseline = 75; vibBase = -12; gap = -0.3f;
		}
        else if (BUILD_MODEL.equals("LM-X420"))
        {
            width = 121.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
        else if (BUILD_MODEL.equals("moto e5") || BUILD_MODEL.equals("moto g(6)") || BUILD_MODEL.equals("moto g(6) (XT1925DL)") || BUILD_MODEL.equals("moto g(6) play")
            || BUILD_MODEL.equals("moto g(7) play") || BUILD_MODEL.equals("SO-03K")  || BUILD_MODEL.equals("H8216"))
        {
            width = 118.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
        else if (BUILD_MODEL.equals("SM-A810S") || BUILD_MODEL.equals("SM-A720F")   || BUILD_MODEL.equals("SM-C7000") || BUILD_MODEL.equals("SM-G615F"))
		{
			width = 117.0f; vibCal = 2; baseline = 100; vibBase = -12; gap = 0.2f;
		}
        else if (BUILD_MODEL.equals("SM-A015F")   || BUILD_MODEL.equals("SM-A015G") || BUILD_MODEL.equals("SM-A015M") || BUILD_MODEL.equals("SM-A015T1") || BUILD_MODEL.equals("SM-S111DL"))
		{
			width = 116.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LM-K300"))
		{
			width = 116.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LGL84VL") || BUILD_MODEL.equals("LG-TP450")  || BUILD_MODEL.equals("LGMP450")  || BUILD_MODEL.equals("LG-M430")
			  || BUILD_MODEL.equals("LG-K535")  || BUILD_MODEL.equals("LG-K550")  || BUILD_MODEL.equals("LGMS550") || BUILD_MODEL.equals("LG-K520")
			  || BUILD_MODEL.equals("LG-LS777"))
		{
			width = 117.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 3a"))
		{
			width = 120.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-A530N") || BUILD_MODEL.equals("SM-A530F") || BUILD_MODEL.equals("SM-A600N") || BUILD_MODEL.equals("SM-A600F") || BUILD_MODEL.equals("SM-A600FN") || BUILD_MODEL.equals("SM-A600G")
			  || BUILD_MODEL.equals("SM-J600FN") || BUILD_MODEL.equals("SM-J600F") || BUILD_MODEL.equals("SM-J600G"))
		{
			width = 119.3f; vibCal = 2; gap = 0.2f; baseline = 100; vibBase = -12;
		}
        else if (BUILD_MODEL.equals("SM-G935S") || BUILD_MODEL.equals("SM-G935K") || BUILD_MODEL.equals("SM-G935L") || BUILD_MODEL.equals("SC-02H") || BUILD_MODEL.equals("SAMSUNG-SM-G935A")
			  || BUILD_MODEL.equals("SM-G935F") || BUILD_MODEL.equals("SM-G935P") || BUILD_MODEL.equals("SM-G935T") || BUILD_MODEL.equals("SM-G935U") || BUILD_MODEL.equals("SM-G935V")
			  || BUILD_MODEL.equals("SM-G935W8") || BUILD_MODEL.equals("SM-G9350"))
        {
            vibBase = -15; baseline = 110; gap = 0.2f; width = 121.5f; vibCal = 3;
        }
		else if (BUILD_MODEL.equals("LG-M700") || BUILD_MODEL.equals("LG-M703") || BUILD_MODEL.equals("LGM-X600S")|| BUILD_MODEL.equals("LGM-X600K")
			  || BUILD_MODEL.equals("L-03K")   || BUILD_MODEL.equals("LM-Q610(FGN)") || BUILD_MODEL.equals("SHV43") || BUILD_MODEL.equals("SH-01L"))
		{
			width = 117.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("Pixel XL"))
		{
			width = 113.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("Pixel 3"))
		{
			width = 117.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("XT1650"))
		{
			// This row sets no gap, so the starting 0.1 applies and baseline 50 is used as is.
			width = 120.0f; vibCal = 3; vibBase = -24; baseline = 50;
		}
		else if (BUILD_MODEL.equals("SM-A530W"))
		{
			width = 113.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G610S") || BUILD_MODEL.equals("SM-G610K") || BUILD_MODEL.equals("SM-G610L") || BUILD_MODEL.equals("SM-G610F") || BUILD_MODEL.equals("SM-G610M")
			  || BUILD_MODEL.equals("SM-G6100")  || BUILD_MODEL.equals("SM-G611F")  || BUILD_MODEL.equals("SM-G611MT"))
        {
            width = 121.3f; vibCal = 5; baseline = 120; vibBase = -12; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("Moto G (4)") || BUILD_MODEL.equals("Moto G (4) Plus") || BUILD_MODEL.equals("Moto G (5S) Plus"))
		{
			width = 112.0f; vibCal = 3; baseline = 50; vibBase = -24;
		}
        else if (BUILD_MODEL.equals("SO-04J")               || BUILD_MODEL.equals("HTC Desire 830 dual sim") || BUILD_MODEL.equals("F-01J"))
        {
            width = 112.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("SM-J701F")   || BUILD_MODEL.equals("SM-J701M")   || BUILD_MODEL.equals("SM-J710K") || BUILD_MODEL.equals("SM-J710F")  || BUILD_MODEL.equals("SM-J710FN")
			  || BUILD_MODEL.equals("SM-J710GN") || BUILD_MODEL.equals("SM-J710MN")  || BUILD_MODEL.equals("SM-J720F") || BUILD_MODEL.equals("SM-S727VL")
			  || BUILD_MODEL.equals("SM-J727S")  || BUILD_MODEL.equals("SM-J727T")   || BUILD_MODEL.equals("SM-J727T1") || BUILD_MODEL.equals("SAMSUNG-SM-J727A")
			  || BUILD_MODEL.equals("SM-J727U")  || BUILD_MODEL.equals("SM-J727V")   || BUILD_MODEL.equals("SM-J737P") || BUILD_MODEL.equals("SM-J737T") || BUILD_MODEL.equals("SM-J737T1")
			  || BUILD_MODEL.equals("SM-J737U")  || BUILD_MODEL.equals("SM-J737V")   || BUILD_MODEL.equals("SM-J737R4") || BUILD_MODEL.equals("SM-S767VL")
			  || BUILD_MODEL.equals("SM-J400F")  || BUILD_MODEL.equals("SM-J400M")   || BUILD_MODEL.equals("SM-J730F") || BUILD_MODEL.equals("SM-J730G")
			  || BUILD_MODEL.equals("SM-J730GM") || BUILD_MODEL.equals("SM-J730K")   || BUILD_MODEL.equals("SM-C710F") || BUILD_MODEL.equals("SM-C7108"))
		{
			width = 121.6f; vibCal = 3; gap = 0.2f; baseline = 100;
		}
		else if (BUILD_MODEL.equals("LG-K240") || BUILD_MODEL.equals("LG-M320") || BUILD_MODEL.equals("LG-M320G") || BUILD_MODEL.equals("LG-M327") || BUILD_MODEL.equals("LG-SP320")
			  || BUILD_MODEL.equals("LM-X510K") || BUILD_MODEL.equals("LM-X510L"))
        {
            width = 113.0f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("Moto E (4) Plus"))
		{
			width = 113.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("ASUS_X00ID"))
		{
			width = 121.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("605SH"))
		{
			width = 110.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LG-F700S") || BUILD_MODEL.equals("LG-F700K") || BUILD_MODEL.equals("LG-F700L") || BUILD_MODEL.equals("LG-H820") || BUILD_MODEL.equals("LG-H831")
			  || BUILD_MODEL.equals("LG-H840") || BUILD_MODEL.equals("LG-H850") || BUILD_MODEL.equals("LG-H860")|| BUILD_MODEL.equals("VS987") || BUILD_MODEL.equals("LGLS992") || BUILD_MODEL.equals("LGUS992"))
        {
            // This row sets neither baseline nor gap besides -0.15, so the starting baseline 150
            // is kept and stored, since the gap is non-zero.
            width = 109.2f; vibCal = 2; vibBase = -12; gap = -0.15f;
        }
		else if (BUILD_MODEL.equals("SH-03J") || BUILD_MODEL.equals("SH-04H"))
		{
			width = 109.2f; vibCal = 5; vibBase = -12; baseline = 0; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-G525F"))
		{
			width = 112.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("LG-M250") || BUILD_MODEL.equals("LGMP260") || BUILD_MODEL.equals("LG-TP260") || BUILD_MODEL.equals("LM-X320") || BUILD_MODEL.equals("LM-X410.FGN")
			  || BUILD_MODEL.equals("LM-X410L") || BUILD_MODEL.equals("LGM-X401S")|| BUILD_MODEL.equals("LG-F750K") || BUILD_MODEL.equals("LGLS755")
			  || BUILD_MODEL.equals("LG-K210")  || BUILD_MODEL.equals("LG-K220"))
        {
            width = 109.2f; baseline = 0; vibBase = -12; vibCal = 5; gap = 0.0f;
        }
		else if (BUILD_MODEL.equals("SM-A520S") || BUILD_MODEL.equals("SM-A520K") || BUILD_MODEL.equals("SM-A520L") || BUILD_MODEL.equals("SM-A520F") || BUILD_MODEL.equals("SM-A520W") || BUILD_MODEL.equals("SM-A520X")
			  || BUILD_MODEL.equals("SM-C5000") || BUILD_MODEL.equals("SM-C5010"))
		{
			width = 115.2f; vibCal = 2; baseline = 90; vibBase = -15; gap = 0.2f;
		}
		else if (BUILD_MODEL.equals("Nexus 5X"))
		{
			width = 107.7f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SO-01J") || BUILD_MODEL.equals("SOV34") || BUILD_MODEL.equals("F8332") || BUILD_MODEL.equals("SO-03J") || BUILD_MODEL.equals("SOV35")
			  || BUILD_MODEL.equals("SO-01K") || BUILD_MODEL.equals("H3113") || BUILD_MODEL.equals("H4113"))
        {
            vibCal = 3; width = 107.5f; baseline = 50; gap = 0.5f; vibBase = -12;
        }
		else if (BUILD_MODEL.equals("Moto G (5) Plus") || BUILD_MODEL.equals("Moto G (5S)") || BUILD_MODEL.equals("moto x4"))
		{
			width = 114.0f; vibCal = 3; gap = 0.4f; baseline = 100; vibBase = -18;
		}
		else if (BUILD_MODEL.equals("moto e5 play") || BUILD_MODEL.equals("moto e5 cruise"))
		{
			width = 106.4f; vibCal = 3; gap = 0.4f; baseline = 100; vibBase = -18;
		}
		else if (BUILD_MODEL.equals("701SH"))
		{
			width = 111.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-J510S") || BUILD_MODEL.equals("SM-J510L")  || BUILD_MODEL.equals("SM-J510F") || BUILD_MODEL.equals("SM-J510FN") || BUILD_MODEL.equals("SM-J510FQ")
			  || BUILD_MODEL.equals("SM-J510GN") || BUILD_MODEL.equals("SM-J510MN") || BUILD_MODEL.equals("SM-J5108") || BUILD_MODEL.equals("SM-J530L")   || BUILD_MODEL.equals("SM-J530F")
			  || BUILD_MODEL.equals("SM-J530FM") || BUILD_MODEL.equals("SM-J530G")  || BUILD_MODEL.equals("SM-J530S") || BUILD_MODEL.equals("SM-J530Y"))
		{
			width = 115.0f; vibCal = 6; baseline = 40; vibBase = -15; gap = -0.3f;
		}
		else if (BUILD_MODEL.equals("SM-G930S") || BUILD_MODEL.equals("SM-G930K") || BUILD_MODEL.equals("SM-G930L")    || BUILD_MODEL.equals("SAMSUNG-SM-G930A") || BUILD_MODEL.equals("SM-G930F")
			  || BUILD_MODEL.equals("SM-G930R4") || BUILD_MODEL.equals("SM-G930T") || BUILD_MODEL.equals("SM-G930T1") || BUILD_MODEL.equals("SM-G930U") || BUILD_MODEL.equals("SM-G930V") || BUILD_MODEL.equals("SM-G930VL")
			  || BUILD_MODEL.equals("SM-G930P")  || BUILD_MODEL.equals("SM-G930W8") || BUILD_MODEL.equals("SM-G9300") || BUILD_MODEL.equals("SAMSUNG-SM-G891A"))
        {
            width = 112.7f; vibBase = -15; vibCal = 3; baseline = 110; gap = 0.2f;
        }
		else if (BUILD_MODEL.equals("SM-G920S") || BUILD_MODEL.equals("SM-G920K") || BUILD_MODEL.equals("SM-G920L")    || BUILD_MODEL.equals("SM-G920") || BUILD_MODEL.equals("SC-05G")
		      || BUILD_MODEL.equals("SAMSUNG-SM-G920A") || BUILD_MODEL.equals("SM-G920F") || BUILD_MODEL.equals("SM-G920I") || BUILD_MODEL.equals("SM-G920R4") || BUILD_MODEL.equals("SM-G920T") || BUILD_MODEL.equals("SM-G920T1")
		      || BUILD_MODEL.equals("SM-G920V")  || BUILD_MODEL.equals("SM-G920P")  || BUILD_MODEL.equals("SM-G920W8") || BUILD_MODEL.equals("SM-G9200") || BUILD_MODEL.equals("SM-G9208")
			  || BUILD_MODEL.equals("SAMSUNG-SM-G890A") || BUILD_MODEL.equals("SM-S907VL") || BUILD_MODEL.equals("SM-G925S") || BUILD_MODEL.equals("SM-G925K")
			  || BUILD_MODEL.equals("SCV31") || BUILD_MODEL.equals("SAMSUNG-SM-G925A") || BUILD_MODEL.equals("SM-G925F") || BUILD_MODEL.equals("SM-G925I") || BUILD_MODEL.equals("SM-G925P") || BUILD_MODEL.equals("SM-G925T")
			  || BUILD_MODEL.equals("SM-G925W8") || BUILD_MODEL.equals("SM-G9250"))
        {
            vibBase = -15; baseline = 100; width = 112.7f; vibCal = 3; gap = 0.25f;
		}
		else if (BUILD_MODEL.equals("SM-G900S") || BUILD_MODEL.equals("SM-G900K")  || BUILD_MODEL.equals("SM-G900L")  || BUILD_MODEL.equals("SC-04F") || BUILD_MODEL.equals("SCL23")
			  || BUILD_MODEL.equals("SM-G900")   || BUILD_MODEL.equals("SAMSUNG-SM-G900A") || BUILD_MODEL.equals("SM-G900F") || BUILD_MODEL.equals("SM-G900FD") || BUILD_MODEL.equals("SM-G900FQ")
			  || BUILD_MODEL.equals("SM-G900H")  || BUILD_MODEL.equals("SM-G900I") || BUILD_MODEL.equals("SM-G900M") || BUILD_MODEL.equals("SM-G900MD") || BUILD_MODEL.equals("SM-G900P")
			  || BUILD_MODEL.equals("SM-G900R4") || BUILD_MODEL.equals("SM-G900R6") || BUILD_MODEL.equals("SM-G900V") || BUILD_MODEL.equals("SM-G900T") || BUILD_MODEL.equals("SM-G900T1")
			  || BUILD_MODEL.equals("SM-G900T3") || BUILD_MODEL.equals("SM-G900W8") || BUILD_MODEL.equals("SM-G900X") || BUILD_MODEL.equals("SM-G9008V") || BUILD_MODEL.equals("SM-G9009W")
			  || BUILD_MODEL.equals("SC-02G")    || BUILD_MODEL.equals("SAMSUNG-SM-G870A") || BUILD_MODEL.equals("SM-G870W") || BUILD_MODEL.equals("SM-G870F") || BUILD_MODEL.equals("SM-G860P")
			  || BUILD_MODEL.equals("SM-G901F")  || BUILD_MODEL.equals("SM-G903F") || BUILD_MODEL.equals("SM-G903M") || BUILD_MODEL.equals("SM-S903VL")
			  || BUILD_MODEL.equals("SM-G903W")  || BUILD_MODEL.equals("SM-G9006V"))
        {
            width = 112.9f; vibBase = -24; vibCal = 10; baseline = 120;
			// Within this row the gap depends on the exact model: the models named in this test
			// get 0.15, the rest 0.2.
			if (BUILD_MODEL.equals("SM-G901F") || BUILD_MODEL.equals("SM-G903F") || BUILD_MODEL.equals("SM-G903M") || BUILD_MODEL.equals("SM-S903VL")
				|| BUILD_MODEL.equals("SM-G903W") || BUILD_MODEL.equals("SM-G9006V"))
				gap = 0.15f;
			else
				gap = 0.2f;
		}
		else if (BUILD_MODEL.equals("Nexus 5"))
		{
			width = 102.4f; vibCal = 8; baseline = 35; gap = -0.25f; vibBase = -35;
		}
		else if (BUILD_MODEL.equals("Pixel") || BUILD_MODEL.equals("Pixel 2"))
		{
			width = 102.4f; vibCal = 5; baseline = 120; gap = 0.2f; vibBase = -12;
		}
		else if (BUILD_MODEL.equals("Moto G (5)"))
		{
			width = 110.5f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		else if (BUILD_MODEL.equals("SM-J210F")    || BUILD_MODEL.equals("SAMSUNG-SM-J327A") || BUILD_MODEL.equals("SM-J327P")  || BUILD_MODEL.equals("SM-J327T")  || BUILD_MODEL.equals("SM-J327T1")
			  || BUILD_MODEL.equals("SM-J327V")  || BUILD_MODEL.equals("SM-J327VPP")    || BUILD_MODEL.equals("SM-J327W") || BUILD_MODEL.equals("SAMSUNG-SM-J321AZ")
			  || BUILD_MODEL.equals("SM-G390F")  || BUILD_MODEL.equals("SM-S320VL")     || BUILD_MODEL.equals("SM-S337TL")|| BUILD_MODEL.equals("SM-S367VL")
			  || BUILD_MODEL.equals("SM-J330N")  || BUILD_MODEL.equals("SM-J330G")      || BUILD_MODEL.equals("SM-J330F") || BUILD_MODEL.equals("SM-J330FN")
			  || BUILD_MODEL.equals("SM-J337T")  || BUILD_MODEL.equals("SM-J337U")      || BUILD_MODEL.equals("SM-S327VL"))
		{
			width = 110.7f; vibBase = -3; vibCal = 8; baseline = 130; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("SM-G5510")  || BUILD_MODEL.equals("SM-G5528")     || BUILD_MODEL.equals("SM-G5520")  || BUILD_MODEL.equals("SM-G570F")
			  || BUILD_MODEL.equals("SM-G570M"))
        {
            width = 110.1f; vibBase = -3; vibCal = 8; baseline = 130; gap = 0.15f;
        }
		else if (BUILD_MODEL.equals("LG-K200")   || BUILD_MODEL.equals("LGK200F") || BUILD_MODEL.equals("LG-K350") || BUILD_MODEL.equals("LG-F740L")
			  || BUILD_MODEL.equals("LG-K500")   || BUILD_MODEL.equals("LG-K373") || BUILD_MODEL.equals("LGUS215")
			  || BUILD_MODEL.equals("LG-SP200")  || BUILD_MODEL.equals("LG-M200") || BUILD_MODEL.equals("LG-M210")
			  || BUILD_MODEL.equals("LGMS210")   || BUILD_MODEL.equals("LM-X210(G)")
			  || BUILD_MODEL.equals("LM-X210APM")|| BUILD_MODEL.equals("LM-X220PM"))
        {
            width = 102.6f; vibBase = -18; vibCal = 6; baseline = 110; gap = -0.1f;
        }
		else if (BUILD_MODEL.equals("MotoG3")        || BUILD_MODEL.equals("MotoG3-TE") || BUILD_MODEL.equals("Moto G Play")
			  || BUILD_MODEL.equals("XT1700")        || BUILD_MODEL.equals("XT1706")    || BUILD_MODEL.equals("Moto E (4)"))
		{
			width = 103.2f; vibCal = 3; gap = 0.4f; baseline = 100; vibBase = -18;
		}
		else if (BUILD_MODEL.equals("ALE-L21") || BUILD_MODEL.equals("ALE-L23"))
		{
			gap = 0.35f; vibBase = -18; width = 103.1f; baseline = 65; vibCal = 10;
		}
		else if (BUILD_MODEL.equals("SM-J250F")   || BUILD_MODEL.equals("SM-J250G")   || BUILD_MODEL.equals("SM-J260F") || BUILD_MODEL.equals("SM-J260G") || BUILD_MODEL.equals("SM-J260A")
			  || BUILD_MODEL.equals("SM-J260M")   || BUILD_MODEL.equals("SM-J260MU") || BUILD_MODEL.equals("SM-J260T1") || BUILD_MODEL.equals("SM-G532F")
			  || BUILD_MODEL.equals("SM-G532G")   || BUILD_MODEL.equals("SM-G532M")  || BUILD_MODEL.equals("SM-G532MT"))
		{
			width = 110.1f; vibBase = -15; baseline = 110; vibCal = 4;
		}
		else if (BUILD_MODEL.equals("SM-A260F") || BUILD_MODEL.equals("SM-A260G"))
		{
			width = 103.1f; vibCal = 5; vibBase = -12; baseline = 0; gap = 0.0f;
		}
        else if (BUILD_MODEL.equals("SM-A320FL")|| BUILD_MODEL.equals("SM-A320F") || BUILD_MODEL.equals("SM-A320Y") || BUILD_MODEL.equals("SC-04J"))
        {
            width = 105.0f; vibCal = 12; baseline = 30; vibBase = -21; gap = -0.1f;
		}
		else if (BUILD_MODEL.equals("SO-02J")    || BUILD_MODEL.equals("SO-02K"))
		{
			vibBase = -35; width = 94.6f; baseline = 50; gap = 0.0f; vibCal = 10;
		}
		else
		{
			// Models not listed get width -1 and baseline 0, so soundBaseline becomes -1; once
			// stored, the check below finds a non-zero width and a matching -1 and no longer
			// applies the table.
			width = -1.0f; vibCal = 5; baseline = 0; vibBase = -12; gap = 0.0f;
		}
		// Applies the table when no width was stored yet (stored "0") or when the stored sound0
		// differs from the table's effective baseline, which is the baseline when positive with a
		// non-zero gap and -1 otherwise. For a row with baseline 110 and gap 0.15, a stored sound0
		// of 95 is replaced by 110 on the next create.
		if (deviceWidth == 0.0f || soundBaseline != (baseline > 0 && gap != 0.0f ? baseline : -1) ) // smart calibration
        {
			// Same rule as the check above, so after storing, the next create finds the two equal.
			soundBaseline = baseline <= 0 || gap == 0.0f ? -1 : baseline;
			sound0Gap = gap;
			vibCalibrate = vibCal;
			vibBaseline = vibBase;
			deviceWidth = width;
			// When the table values are applied, a landscape preference forces landscape. On API
			// 35 and above the activity is also recreated. recreate() only schedules that, so the
			// preference writes below still run first. Below 35 the request restarts the activity
			// only from portrait (orientation 1), so only then is this instance left pending.
			if (UiUtils.prefersLandscape(this))
			{
				landscape = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationPending = getResources().getConfiguration().orientation % 2 == 1;
				if (Build.VERSION.SDK_INT >= 35)
				{
					recreating = true;
					recreate();
				}
            }
            // All table values are written as strings, devicewidth for example as "-1.0", to match
            // the string parsing used when they are read back; "smarttime" records when the table
            // was applied.
            prefsEditor.putLong("smarttime", System.currentTimeMillis());
            prefsEditor.putString("devicewidth", "" + deviceWidth);
            prefsEditor.putString("sound0", Integer.toString(soundBaseline));
            prefsEditor.putString("sound0gap", Float.toString(sound0Gap));
            prefsEditor.putString("vibcalibrate", Integer.toString(vibCalibrate));
            prefsEditor.putString("vibration0", Integer.toString(vibBaseline));
			prefsEditor.putBoolean("islandscape", landscape);
            prefsEditor.apply();
		}

		// smartCheck is loaded from its preference. With LicenseCheck.errorCode 0 and no stored
		// flag, it is set and queued, and the write goes out with the launch count below.
		smartCheck = prefs.getBoolean("smartcheck", false);
		if (LicenseCheck.errorCode == 0 && !smartCheck)
        {
            prefsEditor.putBoolean("smartcheck", true);
			smartCheck = true;
        }

		// Runs before launchCount is reloaded, so it logs the static value left by an earlier
		// instance in the same process, or 0.
		Log.i("PowerManager", "Ulight " + launchCount + " : " + LicenseCheck.armVerified + ", " + LicenseCheck.errorCode + "->" + smartCheck);

        // Only a fresh start without saved state counts as a launch; a recreation after rotation
        // or recreate() keeps the stored count.
        launchCount = prefs.getInt("smartcount", 0);
		if (savedInstanceState == null)
			prefsEditor.putInt("smartcount", ++launchCount);
		prefsEditor.apply();

		// An open foldable (API 30+ with a hinge-angle sensor) keeps its current posture instead
		// of waiting: landscape is flipped to match the current orientation and auto-rotate is
		// treated as off.
		if (orientationPending)
		{
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE))
					? UiUtils.isFoldableOpen(this) : false)  // foldable device check
			{
				orientationPending = false;
				landscape = !landscape;
				autoRotate = false;
			}
            else
			{
				// Below API 35 outside multi-window mode, or below API 24 where that mode does not
				// exist, onCreate ends here with no views, recorder or sensor holder, and
				// orientationPending stays true so onStart, onResume and onStop skip too.
				if (Build.VERSION.SDK_INT < 35
						&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode()))
					return;
                orientationPending = false;

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // On API 35+ or in multi-window mode the orientation is measured instead: a 1080 x
                // 2400 display gives landscape false.
                landscape = dm.widthPixels > dm.heightPixels;
                autoRotate = false;
            }
		}

		// Runs on launch counts 1, 11, 21 and so on. If the app_sound_ver string contains the
		// given text, the activity finishes and System.exit ends the process.
		if (launchCount % 10 == 1) // 10n + 1 times
		{
            if (getString(R.string.app_sound_ver).contains("声级"))
            {
				finish();
                System.exit(0);
            }

			if (smartCheck)
			{
				// This file name is the one the platform gives the default preferences, the
				// package name plus "_preferences", so userError reads the same store as prefs.
				SharedPreferences userError = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
				SharedPreferences.Editor userMailer = userError.edit();
				TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getNetworkCountryIso gives a lowercase country code, or an empty string when
				// none is known.
				String iso = telMgr.getNetworkCountryIso();
				String country = userError.getString("smartcountry", "");

				String model = Build.MODEL;
				// Models and serials shorter than 2 characters get fallback values so that
				// substring always has two characters to take.
				if (model == null || model.length() < 2)
					model = "AA";
				String serial = Build.SERIAL;
				if (serial == null || serial.length() < 2)
					serial = "abcdef";
				// The tag is the last two characters of the model followed by the last two of the
				// serial: a model ending in "X5" with the fallback serial "abcdef" gives "X5ef".
				userMailer.putString("smartconnect", model.substring(model.length() - 2, model.length()).concat(serial.substring(serial.length() - 2, serial.length())));
				// The country is written once; a stored non-empty value is kept.
				if (country.isEmpty())
					userMailer.putString("smartcountry", iso);
				userMailer.apply();

				// A second increment, so such a launch counts twice: launch 11 is stored as 12 and
				// the next fresh start becomes 13.
				prefsEditor.putInt("smartcount", ++launchCount);
			}
			else
				prefsEditor.putInt("sdkversion", Build.VERSION.SDK_INT);

		}
		prefsEditor.apply();

		Context context = getApplicationContext();
		// The recorder starts with no MediaRecorder, a 4-sample amplitude buffer at index 0 and a
		// quiet count of 0, and keeps the application context rather than this activity.
		MicRecorder micRecorder = new MicRecorder();
		micRecorder.recorder = null;
		AmplitudeBuffer buffer = new AmplitudeBuffer();
		buffer.samples = new float[4];
		buffer.index = 0;
		micRecorder.buffer = buffer;
		micRecorder.quietCount = 0;
		micRecorder.context = context;
		recorder = micRecorder;

		context = getApplicationContext();
		// The sensor holder also takes the application context; onStart reads it back to look up
		// the SensorManager and to show its toast.
		vibrationSensor = new SensorConfig(context);
		// The sensor gets the same SoundPlayer that the views use.
		vibrationSensor.soundPlayer = soundPlayer;

        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telMgr.getNetworkCountryIso();
        // Applies only when the network country code equals the cn string resource, compared
        // without regard to case.
        if (iso.equalsIgnoreCase(getString(R.string.cn)))
        {
            SharedPreferences userError = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
            String country = userError.getString("smartcountry", "");
            // An empty stored country counts the same as "cn". Only past the fixed offset from
            // UiUtils.calendar does the activity close.
            if ((country.isEmpty() || country.equals("cn"))
					&& System.currentTimeMillis() > UiUtils.calendar.getTimeInMillis() + 7884000000L)
            {
                Toast.makeText(this, getString(R.string.cn_error), Toast.LENGTH_LONG).show();
                // finish() does not end onCreate; the remaining steps below still run.
                finish();
            }
        }

		// On fresh launches 3, 6 and 9, each of the two named packages that has a launch intent
		// gets an uninstall request, which opens the platform's uninstall confirmation; a toast
		// follows when at least one request was made.
		if (launchCount <= 10 && launchCount % 3 == 0 && savedInstanceState == null)
		{
			boolean deleted = false;

			PackageManager pm = getPackageManager();
			// getLaunchIntentForPackage returns null when that package is not installed or has no
			// launcher entry, which skips it.
			Intent app = pm.getLaunchIntentForPackage("kr.sira.vibration");
			if (app != null)
			{
				Uri packageURI = Uri.fromParts("package", "kr.sira.vibration", null);
				Intent uninstaller = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
				startActivity(uninstaller);
				deleted = true;
			}
			app = pm.getLaunchIntentForPackage("kr.sira.sound");
			if (app != null)
			{
				Uri packageURI = Uri.fromParts("package", "kr.sira.sound", null);
				Intent uninstaller = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
				startActivity(uninstaller);
				deleted = true;
			}

			if (deleted)
				Toast.makeText(this, getString(R.string.remove_free), Toast.LENGTH_LONG).show();
		}

		// Registered with this activity as lifecycle owner, so the dispatcher drops the callback
		// when the activity is destroyed.
		BackPressCallback onBack = new BackPressCallback(this, this);
		getOnBackPressedDispatcher().addCallback(this, onBack);

		// Volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Asks for the microphone only in sound mode; request code 3 comes back to
		// onRequestPermissionsResult, which starts recording on a grant.
		if (meterKind == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
	}

	/**
	 * Adds three items by id: 1 chart, 2 capture, 3 orientation. onOptionsItemSelected switches on
	 * these ids and onPrepareOptionsMenu reaches item 3 by position 2, so the order of the adds
	 * must stay. When app_name contains the given text, returning false shows no menu at all.
	 */
	@Override public final boolean onCreateOptionsMenu(Menu menu) {
		if (getString(R.string.app_name).contains("分贝计"))
			return false;

		MenuItemCompat.setShowAsAction(menu.add(0, 1, 0, R.string.menu_sql).setIcon(R.drawable.action_statistic),
				MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The capture icon reflects whether external storage was mounted when the menu was
		// created.
		int iconCapture = ScreenshotUtils.isExternalStorageMounted() ? R.drawable.action_capture: R.drawable.action_capture_off_dark;
		MenuItemCompat.setShowAsAction(menu.add(0, 2, 0, R.string.menu_capture).setIcon(iconCapture),
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// Added without a show-as-action flag, so it sits in the overflow menu;
		// onPrepareOptionsMenu switches its title.
		MenuItem orientationItem = menu.add(0, 3, 0, R.string.menu_landscape);
		orientationItem.setIcon(R.drawable.drawer_mode);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each drawer item starts another screen or an outside intent. Any exception from starting one
	 * is printed, and in every case the drawer is closed and true is returned, marking the item as
	 * handled.
	 */
	@Override public final boolean onNavigationItemSelected(MenuItem item) {
		try
        {
			final int id = item.getItemId();
			if (id == R.id.drawer_youtube)
            {
                // Opens the video whose address is the my_youtube_sound string, through UiUtils.
                UiUtils.openYoutubeVideo(this, getString(R.string.my_youtube_sound));
            }
            else if (id == R.id.drawer_blog)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.my_homepage_sound)));
                startActivity(intent);
            }
            else if (id == R.id.drawer_calibrate)
            {
				Intent intent;
                // The calibration screen matches the active meter: DialogSound for 0,
                // DialogVibration otherwise.
                if (meterKind == 0)
                {
                    intent = new Intent(this, DialogSound.class);
                    startActivity(intent);
                }
				else
                {
					intent = new Intent(this, DialogVibration.class);
                    startActivity(intent);
                }

                // Only a meter view that is not running is flagged through invalidateNeeded and
                // asked to redraw; a running view is left as is.
                if (soundView != null && !soundView.running)
				{
					invalidateNeeded = true;
					soundView.postInvalidate();
				}
                if (vibrationView != null && !vibrationView.isRunning)
				{
					invalidateNeeded = true;
					vibrationView.postInvalidate();
				}
            }
            else if (id == R.id.drawer_moreapps)
            {
                UiUtils.openDeveloperPage(this);
            }
            else if (id == R.id.drawer_settings)
            {
                Intent intent = new Intent(this, PrefActivity.class);
        		startActivity(intent);
            }
			else if (id == R.id.drawer_feedback)
			{
                // The mail subject is "[", the app version string, "] ", the model, a separator
                // and the network country code. The separator is a space with smartCheck,
                // otherwise ", " on devices with a compass and ". " without; so without smartCheck
                // and with a compass, model M in country kr gives "[ver] M, kr".
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
				String iso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

    	        emailIntent.setType("text/plain");
    	        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.my_email)});
    	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_sound_ver) + "] " + Build.MODEL
    	        		+ (smartCheck ? " " : (
                        getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS) ? ", " : ". ")) + iso);
    	        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(emailIntent);
			}
			else if (id == R.id.drawer_share)
			{
                // Shares the share_msg text followed by a store link built from this package's
                // name, through a chooser titled menu_sharevia.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
				startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_sharevia)));
			}
		}
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

        // Close the drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Runs after every item, including ones whose screen failed to start.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

	/**
	 * Handles the three ids added in onCreateOptionsMenu; any other id goes to the superclass.
	 */
	@Override public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
			case 1:
				// Effect sounds play only with effectSound on: 0 for the chart, 3 for a capture, 1
				// for the orientation toggle.
				if (effectSound && soundPlayer!=null)
					soundPlayer.playSound(0);

				Intent intent = new Intent(this, ChartActivity.class);
		        startActivity(intent);
				return true;

			case 2:
				// The storage request is made first, and the capture happens here only when write
				// permission is already held; otherwise nothing is captured on this tap.
				UiUtils.requestStoragePermission(this);
				if (ScreenshotUtils.hasWritePermission(this))
				{
					// Effect 3 plays only when storage is mounted. The screenshot is of the active
					// meter view, named with "sound" or "vib".
					if (ScreenshotUtils.isExternalStorageMounted() && effectSound && soundPlayer!=null)
						soundPlayer.playSound(3);
					if (meterKind == 0)
						ScreenshotUtils.saveScreenshot(this, soundView, "sound", false);
					else
						ScreenshotUtils.saveScreenshot(this, vibrationView, "vib", false);

					// Shows ScreenshotUtils.lastSavedPath under the meter and clears it through
					// ClearTextRunnable after 8000 ms.
					TextView captionText = findViewById(R.id.meter_capturepath);
					captionText.setText(ScreenshotUtils.lastSavedPath);
					new Handler(Looper.getMainLooper()).postDelayed(new ClearTextRunnable(captionText, 0), 8000);
				}
				return true;

			case 3:
                if (effectSound && soundPlayer!=null)
					soundPlayer.playSound(1);
                // Flips landscape, saves it at once and requests the matching orientation, picking
                // the reverse variants by the same rule as onCreate; orientationPending is not
                // touched here.
                landscape = !landscape;
                
                prefsEditor.putBoolean("islandscape", landscape);
                prefsEditor.apply();
				
				int orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				if (meterKind == 0 && isUpsideDown && autoRotate)
					orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				setRequestedOrientation(orientation);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override public final boolean onPrepareOptionsMenu(Menu menu) {
		// Position 2 is the third item added, id 3; its title offers the orientation the screen is
		// not currently in.
		menu.getItem(2).setTitle(landscape ? R.string.menu_portrait: R.string.menu_landscape);
		return true;
	}

	/**
	 * Code 2 answers a storage request and code 3 the microphone request from onCreate. An empty
	 * grantResults, which the platform delivers when a request is interrupted, counts as a denial.
	 */
	@Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 2: {
				// A granted storage request captures the active meter view, passing true where the
				// menu path passes false.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ScreenshotUtils.isExternalStorageMounted() && effectSound && soundPlayer!=null)
						soundPlayer.playSound(3);
					
					if (meterKind == 0)
						ScreenshotUtils.saveScreenshot(this, soundView, "sound", true);
					else
						ScreenshotUtils.saveScreenshot(this, vibrationView, "vib", true);
				} else {
					// When the platform says a rationale should be shown, a plain snackbar reports
					// the error; otherwise showActionSnackbar is used with the permission_storage
					// text. Either way effect 5 plays, even with effectSound off.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						UiUtils.showSnackbar(meterKind == 0 ? soundView : vibrationView, getString(R.string.permission_error) + " (storage)");
					else
					{
						View view = meterKind == 0 ? soundView : vibrationView;
						UiUtils.showActionSnackbar(this, view, getString(R.string.permission_storage), false);
					}
					if (soundPlayer!=null)
						soundPlayer.playSound(5);
				}
				break;
			}

			case 3: {
				// On a grant recording is started again here, on the recorder built in onCreate.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (recorder != null)
						recorder.startRecording();
				} else {
					// Same split as for storage: a plain error snackbar when a rationale should be
					// shown, otherwise the action snackbar with permission_microphone, then effect
					// 5.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
						UiUtils.showSnackbar(soundView, getString(R.string.permission_error) + " (microphone)");
					else
						UiUtils.showActionSnackbar(this, soundView, getString(R.string.permission_microphone), true);
					if (soundPlayer!=null)
						soundPlayer.playSound(5);
				}
				break;
			}
		}
	}

	/**
	 * Skipped while orientationPending. Reloads both calibration offsets and redraws only the
	 * active meter's view, and only when that view is not running.
	 */
	@Override public final void onResume() {
		super.onResume();
		if (orientationPending)
			return;
		soundCalibrate = Integer.parseInt(prefs.getString("soundcalibrate", "0"));
		vibCalibrate = Integer.parseInt(prefs.getString("vibcalibrate", "0"));
		if (meterKind==0 && soundView!=null && !soundView.running)
			soundView.postInvalidate();
		
		if (meterKind==1 && vibrationView!=null && !vibrationView.isRunning)
			vibrationView.postInvalidate();
	}

	/**
	 * Skipped while orientationPending. Reloads all settings, recreates the activity if the
	 * upside-down preference changed under auto-rotate, builds the layout on the first run or
	 * resumes the timers on later ones, then starts the microphone or accelerometer and rebuilds
	 * the sound pool. A NullPointerException in the settings and layout part is printed and the
	 * start carries on.
	 */
	@Override public final void onStart() {
        super.onStart();
		if (orientationPending)
			return;
		try
        {
            soundCalibrate = Integer.parseInt(prefs.getString("soundcalibrate", "0"));
            soundBaseline  = Integer.parseInt(prefs.getString("sound0", "0"));
            sound0Gap = Float.parseFloat(prefs.getString("sound0gap", "0"));
            durationSound = Integer.parseInt(prefs.getString("duration_sound", "150"));
            durationVib = Integer.parseInt(prefs.getString("duration_vib", "600"));
            aspectVib = prefs.getInt("aspect_vib", 1);
            // Under auto-rotate the stored upside-down value drives the orientation request in
            // onCreate, so a change needs a new instance: recreate() runs with recreating set, and
            // this start stops here.
            if (autoRotate)
            {
                if (isUpsideDown != prefs.getBoolean("isupsidedown", false))
                {
                    recreating = true;
                    recreate();
                    return;
                }
                // With auto-rotate on, upsideDown is always false; upside-down then acts only
                // through the reverse orientations chosen in onCreate for the sound meter.
                upsideDown = false;
            }
            else
                upsideDown = prefs.getBoolean("isupsidedown", false);
            effectSound = prefs.getBoolean("iseffectsound", true);
            soundLevel = prefs.getBoolean("issoundlevel", false);
            if (meterKind == 0 && soundView != null)
                soundView.setBackgroundColor(getResources().getColor(R.color.meter_background));

            soundChart = prefs.getBoolean("issoundchart", false);
            vibrationChart = prefs.getBoolean("isvibrationchart", true);
            vibCalibrate = Integer.parseInt(prefs.getString("vibcalibrate", "0"));
            vibBaseline  = Integer.parseInt(prefs.getString("vibration0", "0"));
            alarmVib = prefs.getBoolean("alarm_vib", false);
            beepLevelVib = Integer.parseInt(prefs.getString("beeplevel_vib", "20"));
            // A stored "0" is replaced: the value is 2 for this start and "20" is written, so the
            // next start reads 20.
            if (beepLevelVib == 0)
            {
                beepLevelVib = 2;
                prefsEditor.putString("beeplevel_vib", "20");
                prefsEditor.apply();
            }
            beepKind = Integer.parseInt(prefs.getString("beepkind_vib", "0"));

            // setContentView must come before findViewById and setupDrawer, which both look up
            // views in the inflated layout.
            if (needsSetup)
            {
                if (meterKind == 0)
                {
                    setContentView(R.layout.drawer_sound);
                    soundView = findViewById(R.id.soundview_view);
                    // The view gets the activity's SoundPlayer, the same one the sensor holder
                    // received in onCreate.
                    soundView.soundPlayer = soundPlayer;
                }
                else
                {
                    setContentView(R.layout.drawer_vibration);
                    vibrationView = findViewById(R.id.vibview_view);
                    vibrationView.soundPlayer = soundPlayer;
                }

                LevelHistogram table = new LevelHistogram();
                // 71 bins for sound, 101 for vibration; counts and samples share one length.
                int length = meterKind == 0 ? 71 : 101;
                table.counts = new int[length];
                table.samples = new float[length];
                histogram = table;
                levelLog = new CsvRecorder(this);
                needsSetup = false;

                setupDrawer();
            }
            else if (meterKind == 0)
            {
                // shift the timer by the time spent stopped
                if (soundView != null)
                {
                    // In this branch onStop stores the stop time in soundView.pauseStart. The timer
                    // start is moved forward by the time spent stopped. Stopped at 10 000 ms and
                    // restarted at 15 000 ms gives pausedTime 5000 and a timer start 5000 ms
                    // later.
                    soundView.levelChart.pausedTime = System.currentTimeMillis() - soundView.pauseStart;
                    soundView.levelChart.startTime += soundView.levelChart.pausedTime;
                }
            }
            else
                vibrationView.pauseTimer(false);
		}
        catch (NullPointerException e)
        {
			e.printStackTrace();
		}

		if (meterKind == 0)
        {
			// The recorder gets the view before it starts, then delayedTask is posted for 200 ms
			// later and the view is redrawn.
			if (recorder != null && soundView != null)
			{
				recorder.view = soundView;
				recorder.startRecording();
				if (handler != null && delayedTask != null)
					handler.postDelayed(delayedTask, 200);
				soundView.postInvalidate();
			}
		}
		else if (vibrationSensor != null && vibrationView != null)
		{
			vibrationSensor.vibrationView = vibrationView;
			Context context = vibrationSensor.context;
			// Registers only when no manager is held, that is on the first start and after onStop
			// cleared it, so repeated starts do not add a second listener.
			if (vibrationSensor.sensorManager == null)
			{
				vibrationSensor.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensorList = vibrationSensor.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				// The first accelerometer in the list is used at SENSOR_DELAY_GAME. With none, the
				// manager is cleared again and a toast appears, so each later start retries and
				// shows it again.
				if (sensorList.size() > 0)
				{
					Sensor sensor = sensorList.get(0);
					vibrationSensor.sensorManager.registerListener(vibrationSensor.sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
				}
				else
				{
					vibrationSensor.sensorManager = null;
					Toast.makeText(context, context.getString(R.string.accel_sensor_error), Toast.LENGTH_LONG).show();
				}
			}
		}

        // Clears smartCheck for this session only; the stored "smartcheck" flag is left as it is.
        if (LicenseCheck.errorCode == 0 && !LicenseCheck.armVerified)
        {
            smartCheck = false;
        }

		// The pool is rebuilt on every start with the beep kind just read.
		if (soundPlayer != null)
			soundPlayer.initPool(beepKind);
	}

	/**
	 * Skipped while orientationPending. Stops whichever input onStart started, then the sounds;
	 * the branch is chosen by which view exists rather than by meterKind.
	 */
	@Override public final void onStop() {
		super.onStop();
		if (orientationPending)
			return;
		if (recorder!=null && soundView!=null)
        {
            // The delayed task is removed before the recorder is torn down.
            if (handler != null && delayedTask != null)
    	        handler.removeCallbacks(delayedTask);
            MediaRecorder mediaRecorder = recorder.recorder;
            if (mediaRecorder != null)
            {
                // MediaRecorder.stop() throws when called before any data was recorded; the
                // recorder is released and cleared in both paths, so recorder.recorder is null
                // after every stop.
                try
                {
                    mediaRecorder.stop();
                    recorder.recorder.release();
                    recorder.recorder = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mediaRecorder.release();
                    recorder.recorder = null;
                }
            }
            // Stop time kept for onStart, which shifts the sound chart's timer by the time spent
            // stopped.
            soundView.pauseStart = System.currentTimeMillis();
		}
		else if (vibrationSensor != null && vibrationView != null)
		{
			SensorManager sensorManager = vibrationSensor.sensorManager;
			if (sensorManager != null)
			{
				// Unregistering and clearing the manager lets the next onStart register the
				// listener again.
				sensorManager.unregisterListener(vibrationSensor.sensorListener);
				vibrationSensor.sensorManager = null;
			}
			vibrationView.pauseTimer(true);
		}

		// stopSounds is skipped while recreate() is under way.
		if (soundPlayer != null && !recreating)
			soundPlayer.stopSounds();
	}
}
