/*
 * Opens MouseControlActivity for localhost with a SlideShowServer running and checks that an arrow
 * dims to alpha 150 while held and returns to 255 on release. It then replays arrows and clicks
 * and compares the server's pointer and click tally, each step moving the pointer by 10.
 */
package com.norviza.android.powerpointremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pcserver.SlideShowServer;

@RunWith(RobolectricTestRunner.class)
public class MouseControlActivityTest {

	@Test
	public void arrowsAndClicksMoveAndClickTheStandInsPointer() throws Exception {
		SlideShowServer server = new SlideShowServer(Collections.<String>emptyList());
		server.start();
		try {
			Intent intent = new Intent().putExtra("IP", "localhost");
			MouseControlActivity a = Robolectric.buildActivity(MouseControlActivity.class, intent).setup().get();
			ImageButton up = (ImageButton) a.findViewById(R.id.btnMouseTop);
			up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals(150, up.getDrawable().getAlpha());
			up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(255, up.getDrawable().getAlpha());
			// The release queues a click on the main looper; idling runs it, so MoveUp reaches the
			// server first and y starts at -10.
			shadowOf(Looper.getMainLooper()).idle();

			a.findViewById(R.id.btnMouseRight).performClick();
			a.findViewById(R.id.btnLeftClick).performClick();
			a.findViewById(R.id.btnMouseDown).performClick();
			a.findViewById(R.id.btnMouseLeft).performClick();
			a.findViewById(R.id.btnMouseLeft).performClick();
			a.findViewById(R.id.btnRightClick).performClick();

			// Trace: up gives 0,-10, right 10,-10 where the left click lands, down 10,0, and two
			// lefts -10,0 where the right click lands.
			assertEquals(-10, server.x);
			assertEquals(0, server.y);
			Map<String, Integer> clicks = new HashMap<String, Integer>();
			clicks.put("LeftClick at 10,-10", 1);
			clicks.put("RightClick at -10,0", 1);
			assertEquals(clicks, server.clicks);
		} finally {
			server.stop();
		}
	}
}
