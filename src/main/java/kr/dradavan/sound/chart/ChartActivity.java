package kr.dradavan.sound.chart;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.chart.ChartDialogClickListener;
import app.chart.ChartRecord;
import app.chart.LevelHistogram;
import app.meter.UiUtils;
import app.screenshot.SoundPlayer;
import app.util.ChartUtils;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

/**
 * Records of the current meter: the chart of each level's share of the levels measured so far,
 * saving it as a record, loading a saved record, and exporting the per-second log as CSV.
 */
public class ChartActivity extends AppCompatActivity
{
	public final SoundPlayer soundPlayer = new SoundPlayer(this);
	public ChartView chartView;
	/**
	 * Shown above the chart and used in the CSV file name.
	 */
	public String chartTitle;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_activity);
		getSupportActionBar().setTitle(getString(SmartSound.meterKind == 0 ? R.string.tool_sound : R.string.tool_vibration) + " (" + getString(R.string.menu_sql) + ")");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		chartView = findViewById(R.id.chart_view);
		chartTitle = UiUtils.getTimeText(this);
		showChart(levelShares(), chartTitle);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		soundPlayer.initPool(0);
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		soundPlayer.stopSounds();
	}

	/**
	 * Each level's share of all levels measured, in percent, written into the histogram's samples.
	 */
	private float[] levelShares()
	{
		LevelHistogram histogram = SmartSound.histogram;
		int total = 0;
		for (int count : histogram.counts)
			total += count;
		for (int i = 0; i < histogram.counts.length; i++)
			histogram.samples[i] = total == 0 ? 0 : 100f * histogram.counts[i] / total;
		return histogram.samples;
	}

	/**
	 * Sound bins are 30 to 100 dB; vibration bins are tenths of MMI from 0.0 to 10.0.
	 */
	private void showChart(float[] values, String title)
	{
		ChartRecord data = new ChartRecord();
		data.labels = new String[values.length];
		for (int i = 0; i < values.length; i++)
			data.labels[i] = SmartSound.meterKind == 0 ? Integer.toString(30 + i) : UiUtils.decimalFormat.format(i / 10f);
		data.title = title;
		data.xAxisTitle = SmartSound.meterKind == 0 ? getString(R.string.db) : "MMI";
		data.yAxisTitle = "%";
		chartView.chartData = data;
		chartView.values = values;
		chartView.invalidate();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 0, R.string.sql_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 2, 0, R.string.sql_load).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 3, 0, R.string.csv_export);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			case 1:
				startActivityForResult(new Intent(this, DialogTitle.class), 1);
				return true;
			case 2:
				startActivityForResult(new Intent(this, SQLListActivity.class), 2);
				return true;
			case 3:
				new AlertDialog.Builder(this).setTitle(R.string.csv_export).setMessage(R.string.csv_msg)
						.setPositiveButton(R.string.ok, new ChartDialogClickListener(this, 1))
						.setNegativeButton(R.string.cancel, new ChartDialogClickListener(this, 0)).show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request 1 saves the chart under the title DialogTitle returns, with the CSV when asked.
	 * Request 2 loads the record SQLListActivity returns. A record keeps its chart values in memo,
	 * separated by commas.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		// The list screen closes the database when it pauses.
		ChartUtils.openDatabase(this);
		if (requestCode == 1)
		{
			chartTitle = data.getStringExtra("SaveLog");
			StringBuilder memo = new StringBuilder();
			for (float value : chartView.values)
				memo.append(memo.length() == 0 ? "" : ",").append(value);
			ChartUtils.insertChart(UiUtils.getTimeText(this), chartTitle, memo.toString(), SmartSound.meterKind);
			chartView.chartData.title = chartTitle;
			chartView.invalidate();
			if (data.getBooleanExtra("WithCSV", false))
				new ChartDialogClickListener(this, 1).onClick(null, 0);
		}
		else
		{
			Cursor cursor = ChartUtils.database.query("chart_table", new String[] {"title", "memo"}, "_id = ?",
					new String[] {data.getStringExtra("LoadLog")}, null, null, null);
			if (cursor.moveToFirst())
			{
				String[] memo = cursor.getString(1).split(",");
				float[] values = new float[memo.length];
				for (int i = 0; i < memo.length; i++)
					values[i] = Float.parseFloat(memo[i]);
				chartTitle = cursor.getString(0);
				showChart(values, chartTitle);
			}
			cursor.close();
		}
	}
}
