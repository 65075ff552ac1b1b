/*
 * Handles the title dialog's buttons. Action 0 returns the typed title and the CSV switch state as
 * the SaveLog and WithCSV extras with RESULT_OK, then closes the dialog. Any other action closes
 * it without a result.
 */
package app.chart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import kr.dradavan.sound.R;
import kr.dradavan.sound.chart.DialogTitle;

public final class TitleDialogClickListener implements View.OnClickListener {
	public final int action;
	public final DialogTitle dialog;
	
	public TitleDialogClickListener (DialogTitle dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				EditText titleText = dialog.findViewById(R.id.sql_title);
				String title = titleText.getText().toString();
				
				Switch csvSwitch = dialog.findViewById(R.id.with_csv);
				boolean withCsv = csvSwitch.isChecked();
				
				Intent returnedIntent = new Intent();
				returnedIntent.putExtra("SaveLog", title);
				returnedIntent.putExtra("WithCSV", withCsv);
				// The result has to be set before finish for the caller to receive it.
				dialog.setResult(Activity.RESULT_OK,returnedIntent);				
				dialog.finish();
				break;
			default:
				dialog.finish();
		}
	}
}
