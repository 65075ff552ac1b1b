/*
 * Lists saved charts for the current meter kind and hands a chosen chart's first column back to
 * the caller as "LoadLog". onCreate sets the static instance, fixes orientation and installs
 * LogListFragment. The fragment opens the database and fills the list in onResume and closes the
 * database in onPause. A short tap returns the chart at once; a long tap offers Load or Delete
 * through LogOptionClickListener. The fragment and listener reach the activity only through
 * instance.
 */
package kr.dradavan.sound.chart;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.DisplayCutout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.ListFragment;

import app.util.ChartUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public class SQLListActivity extends AppCompatActivity 
{
	public boolean landscapeOnly = false;
	public static SQLListActivity instance;

	@Override
	public final void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		int apiVersion = android.os.Build.VERSION.SDK_INT;
		if (apiVersion < Build.VERSION_CODES.Q)
			return;

		WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
		DisplayCutout cutout = getWindowManager().getDefaultDisplay().getCutout();
		boolean portraitCutout = (insets != null) && ((insets.getDisplayCutout() != null || cutout!= null)
				&& getResources().getConfiguration().orientation % 2 == 1);
		if (!portraitCutout)
			return;

		if (apiVersion >= Build.VERSION_CODES.S) {
			Window window = getWindow();
			if (window == null || window.getInsetsController() == null)
				return;

			window.getInsetsController().show(WindowInsets.Type.statusBars());
			if (apiVersion >= 36) {
				WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
				controller.setAppearanceLightStatusBars(true);
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static class LogListFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
	{
		/**
		 * Maps cursor column 1 to the date view and column 2 to the title view, keeping cursor
		 * order so list positions match the row order the click handlers re-query.
		 */
		public final void loadLogs()
		{
			ArrayList<HashMap<String, String>> sqlList = new ArrayList<HashMap<String, String>>();
			Cursor sqlCursor = ChartUtils.queryCharts(SmartSound.meterKind);
				
			int sqlCount = sqlCursor.getCount();
			
			sqlCursor.moveToFirst();
			
			for (int cnt = 0; cnt < sqlCount; cnt++)
			{
				HashMap<String, String> logMap = new HashMap<String, String>();
				
				logMap.put("saveddate", sqlCursor.getString(1));
				logMap.put("title", sqlCursor.getString(2));
		           
				sqlList.add(logMap);
				sqlCursor.moveToNext();
			}
			
			SimpleAdapter sqlAdapter = new SimpleAdapter(instance, sqlList, R.layout.sql_row,
			new String[] {"saveddate", "title"}, new int[] {R.id.date_text, R.id.title_text});
			setListAdapter(sqlAdapter);
			
			sqlCursor.close();
		}
		
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try {
				Cursor logCursor = ChartUtils.queryCharts(SmartSound.meterKind);
				
				logCursor.moveToPosition((int)id);
				
				Intent result = new Intent();
				result.putExtra("LoadLog", logCursor.getString(0));

				instance.setResult(SQLListActivity.RESULT_OK, result);
				logCursor.close();
				
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}	
			
			instance.finish();
		}
		
		@Override
		public final boolean onItemLongClick(AdapterView<?> parent, View list, int position, long id)
		{
          	AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
            dialog.setTitle(getString(R.string.sql_option));
        	CharSequence[] option = {getString(R.string.sql_load), getString(R.string.sql_delete)};
            dialog.setItems(option, new LogOptionClickListener(this, id));
        	dialog.create().show();
        	
        	return true;
		}
				
		@Override
		public final void onPause()
		{
			// The database is closed here and reopened in onResume, so the list and the delete
			// path use it only while the fragment is resumed.
			super.onPause();

			if (ChartUtils.database != null)
				ChartUtils.database.close();
		}
		
		@Override
		public final void onResume()
		{
			super.onResume();

			ChartUtils.openDatabase(instance);
		
			loadLogs();

			getListView().setOnItemClickListener(this);
			getListView().setOnItemLongClickListener(this);

			getListView().setFitsSystemWindows(true);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		instance = this;

		SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(this);
		landscapeOnly = config.getBoolean("islandscape", false);

		Configuration orientation = getResources().getConfiguration();
		
		// Orientation 1 is portrait and 2 is landscape. A landscape-only setting turns a portrait
		// start to landscape; otherwise a landscape start, or an undefined orientation (0), is
		// requested as portrait.
		if (landscapeOnly)
		{
			if (orientation.orientation % 2 == 1) {
				//Landscape
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			landscapeOnly = true;
		}
		else
		{
			if (orientation.orientation % 2 == 0) {
				//Portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		String title = SmartSound.meterKind == 0 ? getString(R.string.tool_sound) : getString(R.string.tool_vibration);
		getSupportActionBar().setTitle(title + " (" + getString(R.string.menu_sql) + ")");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		LogListFragment listFragment = new LogListFragment();
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, listFragment).commit();
	}
		
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
	    // The home arrow finishes without setting a result.
	    if (item.getItemId() == android.R.id.home)
	    	finish();
	    
		return super.onOptionsItemSelected(item);
	}
}
