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
	public final DialogTitle dT;
	
	public TitleDialogClickListener (DialogTitle dT, int action) {
		this.action = action;
		this.dT = dT;
	}

	@Override
	public final void onClick(View view) {
		// Action 0 sends the title text and the CSV switch back to the caller as "SaveLog" and
		// "WithCSV" with RESULT_OK. Other actions finish without setting a result.
		switch (action) {
			case 0:
				EditText store = (EditText) dT.findViewById(R.id.sql_title);
				String mSaveLog = store.getText().toString();
				
				Switch myCSV = (Switch) dT.findViewById(R.id.with_csv);
				boolean isCSV = myCSV.isChecked();
				
				Intent returnedIntent = new Intent();
				returnedIntent.putExtra("SaveLog", mSaveLog);
				returnedIntent.putExtra("WithCSV", isCSV);
				dT.setResult(Activity.RESULT_OK,returnedIntent);				
				dT.finish();
				break;
			default:
				dT.finish();
		}
	}
}
