/*
 * Handles the Load/Delete choice from the long-press dialog. It re-queries the charts for the
 * current meter kind and moves to the pressed row. Load returns the row's first column as
 * "LoadLog" and finishes SQLListActivity; Delete removes the row from chart_table and reloads the
 * list.
 */
package kr.dradavan.sound.chart;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import app.util.ChartUtils;

import kr.dradavan.sound.SmartSound;

public final class LogOptionClickListener implements DialogInterface.OnClickListener
{
    public final SQLListActivity.LogListFragment listFragment;
    public final long position;
    
    public LogOptionClickListener(SQLListActivity.LogListFragment listFragment, long position)
    {
        this.listFragment = listFragment;
    	this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	Cursor sqlCursor = ChartUtils.queryCharts(SmartSound.meterKind);
        
        // The position is the SimpleAdapter item id, which equals the list position; it matches
        // the cursor row because both lists come from the same query.
        sqlCursor.moveToPosition((int)position);

        switch (which)
        {
			case 0:
				Intent result = new Intent();
				result.putExtra("LoadLog", sqlCursor.getString(0));

				SQLListActivity.instance.setResult(SQLListActivity.RESULT_OK, result);
				SQLListActivity.instance.finish();
				break;
			case 1:
				String[] strPosition = {sqlCursor.getString(0)};
				ChartUtils.database.delete("chart_table", "_id = ?", strPosition);
				listFragment.loadLogs();
				break;
		}
        sqlCursor.close();
    }
}
