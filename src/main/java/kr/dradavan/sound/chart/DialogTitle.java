/*
 * Shows the dialog_title layout and gives both buttons a TitleDialogClickListener, telling them
 * apart by the second argument: 0 for OK and 1 for cancel.
 */
package kr.dradavan.sound.chart;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.chart.TitleDialogClickListener;

import kr.dradavan.sound.R;

public class DialogTitle extends AppCompatActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_title);

		Button okButton = findViewById(R.id.button_ok);
		okButton.setOnClickListener(new TitleDialogClickListener(this, 0));

		Button cancelButton = findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new TitleDialogClickListener(this, 1));
	}
}
