/*
 * Exercises ConnectFormActivity under Robolectric, answering each IPFormActivity it starts by
 * hand. The tests check that the saved list gains, changes and loses entries and that a new
 * activity reads it back. They check that a repeated mDNS scan finds a running SlideShowServer
 * once and gives up its multicast lock on pause. They also check that a tapped address is returned
 * only once something listens on its port. The static helpers replay a form result, click a
 * laid-out row, and send a bare touch down and up.
 */
package com.norviza.android.powerpointremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pcserver.SlideShowServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectFormActivityTest {

	@Test
	public void serverListAddsEditsDeletesAndIsReadBack() {
		ConnectFormActivity a = Robolectric.buildActivity(ConnectFormActivity.class).setup().get();
		a.findViewById(R.id.btnAddIPAddress).performClick();
		answerForm(a, "pc1.local");
		a.findViewById(R.id.btnAddIPAddress).performClick();
		answerForm(a, "pc2.local");

		// After the edit button is pressed, tapping a row opens the form prefilled with that row,
		// and the answer replaces it in place.
		press(a.findViewById(R.id.btnEditIPAddress));
		tapRow(a, 0);
		// peek leaves the form intent queued, so answerForm on the next line still takes it.
		assertEquals("pc1.local", shadowOf(a).peekNextStartedActivity().getStringExtra("IP"));
		answerForm(a, "pc3.local");
		assertEquals(Arrays.asList("pc3.local", "pc2.local"), a.lv_arr);

		press(a.findViewById(R.id.btnDeleteIPAddress));
		tapRow(a, 1);
		assertEquals(Arrays.asList("pc3.local"), a.lv_arr);

		ConnectFormActivity next = Robolectric.buildActivity(ConnectFormActivity.class).setup().get();
		assertEquals(Arrays.asList("pc3.local"), next.lv_arr);
	}

	@Test
	public void scanListsTheStandInOnce() throws Exception {
		SlideShowServer server = new SlideShowServer(Collections.<String>emptyList());
		server.start();
		ActivityController<ConnectFormActivity> c = Robolectric.buildActivity(ConnectFormActivity.class).setup();
		c.get().findViewById(R.id.btnScan).performClick();
		WifiManager.MulticastLock first = c.get().lock;
		try {
			c.get().findViewById(R.id.btnScan).performClick();
			// Polls for up to 500 rounds of a 10 ms sleep plus 10 ms of looper time, leaving early
			// only if a second entry appears, so a duplicate from the two scans would reach the
			// assertion.
			for (int i = 0; i < 500 && c.get().lv_arr.size() < 2; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			}
			assertEquals(Arrays.asList(System.getProperty("net.mdns.interface")), c.get().lv_arr);
		} finally {
			c.pause();
			server.stop();
		}
		assertFalse(first.isHeld());
	}

	@Test
	public void tappedAddressReturnsOnlyWhenThePortIsOpen() throws Exception {
		ConnectFormActivity a = Robolectric.buildActivity(ConnectFormActivity.class).setup().get();
		a.findViewById(R.id.btnAddIPAddress).performClick();
		answerForm(a, "localhost");

		// With no server running the tap shows a "Network Error" dialog and keeps the activity
		// open with its list unchanged.
		tapRow(a, 0);
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(a.isFinishing());
		assertEquals(Arrays.asList("localhost"), a.lv_arr);

		SlideShowServer server = new SlideShowServer(Collections.<String>emptyList());
		server.start();
		try {
			tapRow(a, 0);
		} finally {
			server.stop();
		}
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("localhost", shadowOf(a).getResultIntent().getStringExtra("RESULT_STRING"));
	}

	/** Fills the address form the activity just started, presses OK and hands the result back. */
	static void answerForm(ConnectFormActivity a, String ip) {
		// getNextStartedActivity removes the intent from the queue, so each call answers exactly
		// one started form, and handing the same intent to receiveResult lets the activity match
		// its request code.
		Intent request = shadowOf(a).getNextStartedActivity();
		IPFormActivity form = Robolectric.buildActivity(IPFormActivity.class, request).setup().get();
		((EditText) form.findViewById(R.id.txtIPAddress)).setText(ip);
		form.findViewById(R.id.btnOK).performClick();
		shadowOf(a).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	static void tapRow(ConnectFormActivity a, int position) {
		// Idling the main looper first lets the list lay out its rows, so getChildAt finds the row
		// view to click.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.listViewConnect);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
