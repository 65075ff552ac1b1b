/*
 * Robolectric tests of the records screen, ChartActivity. The microphone is replaced by
 * Meters.Microphone, and each test sets its amplitude. openRecords starts the sound meter, feeds
 * it four readings and builds ChartActivity from the intent the meter starts. save and openList
 * build DialogTitle and SQLListActivity from the requests ChartActivity makes, then hand the
 * answers back with receiveResult. The tests check the share chart, a save, load and delete round
 * trip, a cancelled save, and the CSV export.
 */
package kr.dradavan.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.util.ChartUtils;
import kr.dradavan.sound.chart.ChartActivity;
import kr.dradavan.sound.chart.DialogTitle;
import kr.dradavan.sound.chart.SQLListActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meters.Microphone.class)
public class RecordsTest {

	/** Three readings of 60 dB and one of 70 dB, then the records screen from menu item 1. */
	private ChartActivity openRecords() {
		SmartSound meter = Meters.start(0).get();
		Meters.poll(1000, 3);
		Meters.poll(10000, 1);
		shadowOf(meter).clickMenuItem(1);
		// Menu item 1 starts ChartActivity, and the test builds it from that same intent.
		Intent started = shadowOf(meter).getNextStartedActivity();
		return Robolectric.buildActivity(ChartActivity.class, started).setup().get();
	}

	/** Menu item 1, DialogTitle answered with title (or cancelled when null), back to the chart. */
	private static void save(ChartActivity chart, String title) {
		shadowOf(chart).clickMenuItem(1);
		ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
		DialogTitle dialog = Robolectric.buildActivity(DialogTitle.class, request.intent).setup().get();
		if (title == null) {
			dialog.findViewById(R.id.button_cancel).performClick();
		} else {
			((EditText) dialog.findViewById(R.id.sql_title)).setText(title);
			dialog.findViewById(R.id.button_ok).performClick();
		}
		// A cancel gives a code other than RESULT_OK, so ChartActivity returns before opening the
		// database or saving.
		shadowOf(chart).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static SQLListActivity.LogListFragment openList(ChartActivity chart) {
		shadowOf(chart).clickMenuItem(2);
		Intent request = shadowOf(chart).getNextStartedActivityForResult().intent;
		SQLListActivity list = Robolectric.buildActivity(SQLListActivity.class, request).setup().get();
		// This lets the list's pending main-looper work run so its rows are loaded.
		Meters.idle(0);
		// The list fragment is looked up in the activity's content container,
		// android.R.id.content.
		return (SQLListActivity.LogListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void chartShowsEachLevelsShareInPercent() {
		ChartActivity chart = openRecords();
		float[] values = chart.chartView.values;
		// There is one bin per dB from 30 to 100 inclusive, which makes 71 bins.
		assertEquals(71, values.length);
		// Three of the four readings are 60 dB, which gives 75% at index 30; the one 70 dB reading
		// gives 25% at index 40.
		assertEquals(75f, values[60 - 30], 0.001);
		assertEquals(25f, values[70 - 30], 0.001);
		assertEquals("60", chart.chartView.chartData.labels[30]);
	}

	@Test
	public void savedRecordIsListedLoadedAndDeleted() {
		ChartActivity chart = openRecords();
		// The array is cloned because values is the histogram's shared samples array, which the
		// next ChartActivity rewrites.
		float[] saved = chart.chartView.values.clone();
		save(chart, "Concert");
		// The record is saved under meter kind 0 only.
		assertEquals(1, ChartUtils.queryCharts(0).getCount());
		assertEquals(0, ChartUtils.queryCharts(1).getCount());

		Meters.poll(100000, 8);
		chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
		// Eight more readings make twelve in all. The three at 60 dB now give 3 / 12 = 25% at
		// index 30.
		assertEquals(25f, chart.chartView.values[30], 0.001);

		SQLListActivity.LogListFragment list = openList(chart);
		ListAdapter rows = list.getListAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("Concert", ((Map<?, ?>) rows.getItem(0)).get("title"));
		list.getListView().performItemClick(null, 0, 0);
		Activity listActivity = list.getActivity();
		assertTrue(listActivity.isFinishing());
		Intent result = shadowOf(listActivity).getResultIntent();
		// The list's result is delivered by hand. Request code 2 makes ChartActivity load the
		// chosen record.
		shadowOf(chart).receiveResult(new Intent(chart, SQLListActivity.class), Activity.RESULT_OK, result);
		// The values survive the round trip through the comma-separated memo unchanged.
		assertArrayEquals(saved, chart.chartView.values, 0.001f);
		assertEquals("Concert", chart.chartTitle);

		list = openList(chart);
		list.onItemLongClick(list.getListView(), null, 0, 0);
		// Long-press menu item 1 deletes the row and reloads the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, list.getListAdapter().getCount());
		assertEquals(0, ChartUtils.queryCharts(0).getCount());
	}

	@Test
	public void cancelledTitleSavesNothing() {
		ChartActivity chart = openRecords();
		save(chart, null);
		// The database is opened here because a cancelled save returns before ChartActivity opens
		// it.
		ChartUtils.openDatabase(chart);
		assertEquals(0, ChartUtils.queryCharts(0).getCount());
	}

	@Test
	public void csvExportWritesThePerSecondLog() throws Exception {
		ChartActivity chart = openRecords();
		// Twenty polls of 200 ms give four seconds of per-second log entries.
		Meters.poll(1000, 20);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File csv = File.createTempFile("log", ".csv");
		// The test's first MediaStore insert gets id 1.
		shadowOf(chart.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), new FileOutputStream(csv));
		shadowOf(chart).clickMenuItem(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts the export.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Meters.idle(0);

		List<String> rows = Files.readAllLines(csv.toPath());
		assertEquals("[hh:mm:ss],dB", rows.get(0));
		int last = SmartSound.levelLog.lastIndex;
		assertTrue(last >= 2);
		// The file holds one header row and then one row for each index from 0 to lastIndex.
		assertEquals(last + 2, rows.size());
		for (int i = 0; i <= last; i++)
			assertTrue(rows.get(i + 1).endsWith("," + SmartSound.levelLog.samples[i] + "."));
		String path = ((TextView) chart.findViewById(R.id.meter_capturepath)).getText().toString();
		// The file name is built from the chart's title.
		assertTrue(path.endsWith("sound_" + chart.chartTitle + ".csv"));
	}
}
