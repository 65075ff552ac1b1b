/*
 * Re-queries the saved charts of the current meter kind, moves to the long-pressed row and acts on
 * its first column, which serves as the record's id: either handing it back to the list's caller
 * or deleting that record and rebuilding the list.
 */
package kr.dradavan.sound.chart;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import app.util.ChartUtils;
import kr.dradavan.sound.SmartSound;

/**
 * Handles SQLListActivity32's long-press menu. Choice 0 returns the record and choice 1 deletes it.
 */
public final class ItemActionListener implements DialogInterface.OnClickListener
{
	public final SQLListActivity32 activity;
	public final long position;

	public ItemActionListener(SQLListActivity32 activity, long position)
	{
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Cursor cursor = ChartUtils.queryCharts(SmartSound.meterKind);
		// The position is cast to int and used as a row index into this fresh query.
		cursor.moveToPosition((int) position);
		switch (which)
		{
			case 0:
				Intent result = new Intent();
				result.putExtra("ResultText1", cursor.getString(0));
				activity.setResult(SQLListActivity32.RESULT_OK, result);
				activity.finish();
				break;
			case 1:
				// Deleting by that id, then reloading, keeps later positions matching the rows.
				ChartUtils.database.delete("chart_table", "_id = ?", new String[] {cursor.getString(0)});
				activity.loadSavedList();
				break;
		}
		// Any other choice changes nothing but still closes the cursor.
		cursor.close();
	}
}
