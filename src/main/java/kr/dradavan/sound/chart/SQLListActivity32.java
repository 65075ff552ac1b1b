/*
 * Shows the saved charts for the current meter kind as a date/title list and hands the chosen
 * chart back to the caller. A tap returns that row's column 0 as the "ResultText1" extra, and a
 * long press opens a load/delete dialog. onResume opens the shared ChartUtils database and
 * rebuilds the list, and onPause closes it again, so every query here runs between those two
 * calls.
 */
package kr.dradavan.sound.chart;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ChartUtils;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public class SQLListActivity32 extends SherlockListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	// Load list
	final void loadSavedList() {
    	// Copies each cursor row into a map, with column 1 as the date and column 2 as the title,
    	// so the cursor can be closed once the adapter is set.
    	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> item;
		Cursor cursor = ChartUtils.queryCharts(SmartSound.meterKind);
		int total;
		total = cursor.getCount();
		// On an empty result total is 0 and the loop never reads the cursor, which leaves an empty
		// list.
		cursor.moveToFirst();
    	for (int i=0; i<total; i++) {
        	item = new HashMap<String, String>();
        	item.put("saveddate", cursor.getString(1));
			item.put("title", cursor.getString(2));
    		data.add(item);
    		cursor.moveToNext();
    	}
		// Keys and view ids pair up by position: saveddate goes to date_text and title goes to
		// title_text in sql_row.
		SimpleAdapter simple = new SimpleAdapter(this, data, R.layout.sql_row, new String[]{"saveddate", "title"},
				new int[]{R.id.date_text, R.id.title_text});
    	setListAdapter(simple);
		cursor.close();
    }

	// Launch activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sql_list);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
		// A meterKind of 0 selects the sound title and icon, and any other value selects
		// vibration, with the menu_sql text appended in parentheses.
		getSupportActionBar().setTitle((SmartSound.meterKind == 0? getString(R.string.menu_sound) : getString(R.string.menu_vibration)) +
				" (" + getString(R.string.menu_sql) + ")");
		getSupportActionBar().setIcon((SmartSound.meterKind == 0? R.drawable.menu_sound : R.drawable.menu_vibration));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Return selected data
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	// This re-runs the same query rather than reading the adapter, because column 0 is not
    	// kept in the list maps.
    	Cursor cursor = ChartUtils.queryCharts(SmartSound.meterKind);
    	// SimpleAdapter's item id equals the row position, and the list was built from the same
    	// queryCharts query in the same order, so the id is also the cursor row.
    	int num = (int)id;
    	cursor.moveToPosition(num);
    	Intent myIntent = new Intent();
		myIntent.putExtra("ResultText1", cursor.getString(0));
		setResult(RESULT_OK, myIntent);
		cursor.close();
    	finish();
    }

	// Show load/delete options for the selected data
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		CharSequence[] items = { getString(R.string.sql_load), getString(R.string.sql_delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sql_option));
		// The row id is passed on so the dialog choice acts on the same cursor position that
		// onItemClick would use.
		builder.setItems(items, new ItemActionListener(this, id));
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so onItemClick does not also fire and finish the
		// activity.
		return true;
	}

    // Select Options Menu
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation just closes the list without setting a result.
				finish();
				break;
        }
        return super.onOptionsItemSelected(item);
    }

    // DB Connection
    @Override
	protected void onPause() {
		super.onPause();
    	// The null check covers a pause before any database has been opened.
    	if (ChartUtils.database != null) ChartUtils.database.close();
    }
    @Override
	protected void onResume() {
		super.onResume();
    	ChartUtils.openDatabase(this);
    	// The list is loaded only after the database is opened, since the query needs it.
    	loadSavedList();
		// Landscape is used only when enabled and deviceWidth is above 150 or below 0; any other
		// case forces portrait.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("islandscape", false) && (SmartSound.deviceWidth > 150.0f || SmartSound.deviceWidth < 0.0f)) {
			// The orientation is requested only when it differs, so an already matching
			// orientation is left untouched.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    }
}
