/*
 * Handles a dialog button press according to the action number fixed at construction. Action 0
 * plays a sound effect and dismisses the dialog. Action 1 plays a sound, saves the recorded levels
 * as CSV and briefly shows the saved path. Any other value finishes the activity.
 */
package app.chart;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.meter.ClearTextTask;
import app.screenshot.SoundPlayer;

import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.chart.ChartActivity;
import kr.dradavan.sound.chart.ChartView;

public final class ChartDialogClickListener implements DialogInterface.OnClickListener {
	public final int action;
	public final AppCompatActivity activity;
	
	public ChartDialogClickListener (AppCompatActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		switch (action) {
			case 0:
				if (SmartSound.effectSound) {
					// Actions 0 and 1 need activity to be a ChartActivity.
					SoundPlayer player = ((ChartActivity) activity).soundPlayer;
					if (player != null) {
						player.playSound(5);
					}
				}
				dialogInterface.dismiss();
				break;
			case 1:
				ChartActivity chartActivity = (ChartActivity) activity;
				if (SmartSound.effectSound && chartActivity.soundPlayer != null) {
					chartActivity.soundPlayer.playSound(2);
				}
				ChartView chartView = chartActivity.chartView;
				// The file subject is "sound" when meterKind is 0 and "vib" for every other kind,
				// while saveCsv picks the CSV header from meterKind itself.
				if (chartView != null && SmartSound.levelLog != null)
					SmartSound.levelLog.saveCsv(chartView, (SmartSound.meterKind==0) ? "sound" : "vib", chartActivity.chartTitle);
							
				TextView pathText = chartActivity.findViewById(R.id.meter_capturepath);
				// lastPath changes only on a successful save, so this may show an earlier path or
				// "". Without a recorder there is no path to show.
				if (SmartSound.levelLog != null)
					pathText.setText(SmartSound.levelLog.lastPath);
				// The handler on the main looper runs ClearTextTask on the UI thread 8000 ms after
				// the save, whether or not a path was set.
				new Handler(Looper.getMainLooper()).postDelayed(new ClearTextTask(pathText, 3), 8000L); // after 8 seconds
				break;
			default:
				// This is the only branch that works with any AppCompatActivity, since it needs no
				// ChartActivity fields.
				activity.finish();
		}
	}
}
