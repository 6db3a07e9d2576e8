/*
 * Shows one editable address field, prefilled from the "IP" extra of the starting intent, and
 * finishes through one of two button handlers: okForm with RESULT_OK and the field's text under
 * "RESULT_STRING", or cancelForm with RESULT_CANCELED and no data.
 */
package com.norviza.android.powerpointremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * One text field for a server address, filled from the "IP" extra when given. OK returns its
 * text as "RESULT_STRING".
 */
public class IPFormActivity extends Activity {

	EditText txtIPAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipform);

		txtIPAddress = (EditText) findViewById(R.id.txtIPAddress);
		txtIPAddress.setText(getIntent().getStringExtra("IP"));
	}

	public void okForm(View v) {

		Intent i = new Intent();
		i.putExtra("RESULT_STRING", txtIPAddress.getText().toString());
		setResult(RESULT_OK, i);
		finish();
	}

	public void cancelForm(View v) {

		setResult(RESULT_CANCELED);
		finish();
	}
}
