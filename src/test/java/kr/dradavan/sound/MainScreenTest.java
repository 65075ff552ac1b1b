/*
 * Robolectric tests of the main screen. Each test starts SmartSound as the sound meter, kind 0,
 * through Meters.start on a 360 by 640 dp screen. The tests cover its options menu items,
 * navigation drawer and back button. The capture test replaces MediaStore with MediaStoreProvider,
 * whose inserts all resolve to one temp file, so the written JPEG can be decoded afterwards. The
 * back tests store a launch count in the default preferences before the meter starts.
 */
package kr.dradavan.sound;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
	/**
	 * These are the default preferences of the test application that SmartSound reads, so values
	 * written here are seen by the meter.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The test's own MediaStore: each insert gets id 1, kept in one file. */
	public static final class MediaStoreProvider extends ContentProvider {
		/**
		 * The field is static so that a test can set it before Robolectric creates the provider.
		 * It must be set before any file is opened.
		 */
		static File file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert answers id 1, whatever the values, so all media opened afterwards maps
			// to the same file.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns a mode string such as "w" or "rw" into open flags. The uri is
			// ignored.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Every update reports one changed row.
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * Native graphics mode lets the capture encode real JPEG bytes, which decodeFile can then read
	 * back.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureSavesAJpegAndShowsItsPath() throws Exception {
		// Storage is reported as mounted so the app proceeds to save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.file = File.createTempFile("capture", ".jpg");
		// Registering under MediaStore.AUTHORITY sends the app's MediaStore calls to this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		SmartSound meter = Meters.start(0).get();
		shadowOf(meter).clickMenuItem(2);
		// The test waits in real time, up to 50 × 100 ms = 5 s, until the file has data.
		for (int i = 0; i < 50 && MediaStoreProvider.file.length() == 0; i++)
			Thread.sleep(100);
		// This runs main-looper work the capture posted, such as setting the path text.
		Meters.idle(100);
		assertNotNull(BitmapFactory.decodeFile(MediaStoreProvider.file.getPath()));
		String path = ((TextView) meter.findViewById(R.id.meter_capturepath)).getText().toString();
		// The path text is passed as the failure message, so a mismatch shows what was actually
		// displayed.
		assertTrue(path, path.matches(".*/smart-tools/sound_.*\\.jpg"));
	}

	@Test
	public void orientationItemFlipsAndStoresLandscape() {
		SmartSound meter = Meters.start(0).get();
		shadowOf(meter).clickMenuItem(3);
		assertTrue(prefs.getBoolean("islandscape", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meter.getRequestedOrientation());
		Menu menu = shadowOf(meter).getOptionsMenu();
		// onPrepareOptionsMenu is called by hand so the menu titles reflect the new orientation.
		// The third item should now offer portrait.
		meter.onPrepareOptionsMenu(menu);
		assertEquals(meter.getString(R.string.menu_portrait), menu.getItem(2).getTitle().toString());
		shadowOf(meter).clickMenuItem(3);
		assertFalse(prefs.getBoolean("islandscape", true));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, meter.getRequestedOrientation());
	}

	private static Intent drawerItem(SmartSound meter, int id) {
		// The item's handler runs as if it were tapped. Taking the next started intent removes it
		// from the queue, so each call sees only its own intent.
		meter.navigationView.getMenu().performIdentifierAction(id, 0);
		return shadowOf(meter).getNextStartedActivity();
	}

	@Test
	public void drawerItemsStartTheirIntents() {
		SmartSound meter = Meters.start(0).get();
		assertEquals(meter.getString(R.string.web_server1) + "youtube/sound_pro.html", drawerItem(meter, R.id.drawer_youtube).getDataString());
		assertEquals(meter.getString(R.string.my_homepage_sound), drawerItem(meter, R.id.drawer_blog).getDataString());
		assertTrue(drawerItem(meter, R.id.drawer_moreapps).getDataString().startsWith("market://search?q=pub:"));
		assertEquals(PrefActivity.class.getName(), drawerItem(meter, R.id.drawer_settings).getComponent().getClassName());
		Intent mail = drawerItem(meter, R.id.drawer_feedback);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(meter.getString(R.string.my_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[" + meter.getString(R.string.app_sound_ver) + "]"));
		Intent share = drawerItem(meter, R.id.drawer_share);
		// The share intent is wrapped in a chooser, and the real intent sits in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=kr.dradavan.sound"));
	}

	@Test
	public void backClosesAnOpenDrawerFirst() {
		SmartSound meter = Meters.start(0).get();
		DrawerLayout drawer = meter.findViewById(R.id.drawer_layout);
		// Passing false opens the drawer without animation, so it is open at once.
		drawer.openDrawer(GravityCompat.START, false);
		// The first back only closes the drawer: nothing finishes and no dialog appears.
		meter.getOnBackPressedDispatcher().onBackPressed();
		assertFalse(meter.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksForARatingOnTheSixthLaunch() {
		// With 5 stored before start, back shows the rating dialog instead of finishing, and a
		// second back finishes.
		prefs.edit().putInt("smartcount", 5).commit();
		SmartSound meter = Meters.start(0).get();
		meter.getOnBackPressedDispatcher().onBackPressed();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals(meter.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
		assertFalse(meter.isFinishing());
		meter.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(meter.isFinishing());
	}

	@Test
	public void backFinishesOnOtherLaunches() {
		// With 6 stored, back finishes straight away without any dialog.
		prefs.edit().putInt("smartcount", 6).commit();
		SmartSound meter = Meters.start(0).get();
		meter.getOnBackPressedDispatcher().onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(meter.isFinishing());
	}
}
