/*
 * Checks both exits of IPFormActivity. Started with an "IP" extra, the field shows it, and OK
 * returns the edited text under "RESULT_STRING" with RESULT_OK. Started with no extras, Cancel
 * finishes with RESULT_CANCELED.
 */
package com.norviza.android.powerpointremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IPFormActivityTest {

	@Test
	public void okReturnsTheFieldAndCancelReturnsNothing() {
		Intent edit = new Intent().putExtra("IP", "pc1.local");
		IPFormActivity form = Robolectric.buildActivity(IPFormActivity.class, edit).setup().get();
		EditText field = (EditText) form.findViewById(R.id.txtIPAddress);
		assertEquals("pc1.local", field.getText().toString());
		field.setText("pc2.local");
		form.findViewById(R.id.btnOK).performClick();
		// isFinishing is true once finish has run, confirming the button handler ended the form.
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("pc2.local", shadowOf(form).getResultIntent().getStringExtra("RESULT_STRING"));

		// This form gets no "IP" extra, so it also covers opening the form with nothing to
		// prefill.
		IPFormActivity cancelled = Robolectric.buildActivity(IPFormActivity.class).setup().get();
		cancelled.findViewById(R.id.btnCancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
