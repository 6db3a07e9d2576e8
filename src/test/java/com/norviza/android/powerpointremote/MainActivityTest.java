/*
 * Runs MainActivity against a SlideShowServer on localhost. Setup resolves the app's launch
 * intent, so the cast to MainActivity also checks that it is the launcher. It fakes
 * ConnectFormActivity's answer with "localhost" instead of running that form. The tests check the
 * shown address and the mouse pad's "IP" extra, and that a chosen slide title reaches the server
 * while a cancelled list sends nothing.
 */
package com.norviza.android.powerpointremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.SlideShowServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	SlideShowServer server;
	MainActivity main;

	/** Starts the stand-in, opens the launcher intent and connects to the stand-in. */
	@Before
	public void launchAndConnect() throws Exception {
		// The titles file is read relative to the working directory; its lines are what GetTitles
		// serves and what the extra is compared with.
		server = new SlideShowServer(Files.readAllLines(Paths.get("stubs/titles.txt"), StandardCharsets.UTF_8));
		server.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		main.findViewById(R.id.btnConnect).performClick();
		Intent connect = shadowOf(main).getNextStartedActivity();
		assertEquals(ConnectFormActivity.class.getName(), connect.getComponent().getClassName());
		// Passing the intent that was started keeps its request code, so onActivityResult treats
		// this as the connect result.
		shadowOf(main).receiveResult(connect, Activity.RESULT_OK, new Intent().putExtra("RESULT_STRING", "localhost"));
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void chosenAddressShowsAndGoesToTheMousePad() {
		assertEquals("localhost", ((TextView) main.findViewById(R.id.txtServerIP)).getText().toString());
		main.findViewById(R.id.btnMouse).performClick();
		Intent mouse = shadowOf(main).getNextStartedActivity();
		assertEquals(MouseControlActivity.class.getName(), mouse.getComponent().getClassName());
		assertEquals("localhost", mouse.getStringExtra("IP"));
	}

	@Test
	public void slidesGoToTheChosenTitleAndCancelSendsNothing() {
		main.findViewById(R.id.btnSlides).performClick();
		Intent slides = shadowOf(main).getNextStartedActivity();
		// Equality needs the titles to survive the server's "\n" join and the app's split, which
		// holds while no title contains a line break and the last one is not empty.
		assertEquals(server.titles, slides.getSerializableExtra("titleArray"));
		SlideNavigationActivity list = Robolectric.buildActivity(SlideNavigationActivity.class, slides).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView view = (ListView) list.findViewById(R.id.listViewSlideNavigation);
		// Row 1 is tapped, so the expected index and server.slide are 1; receiveResult runs
		// onActivityResult, whose GoTo request completes before the assertion.
		view.performItemClick(view.getChildAt(1), 1, 1);
		shadowOf(main).receiveResult(slides, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(1, server.slide);

		main.findViewById(R.id.btnSlides).performClick();
		slides = shadowOf(main).getNextStartedActivity();
		list = Robolectric.buildActivity(SlideNavigationActivity.class, slides).setup().get();
		list.findViewById(R.id.btnCancel).performClick();
		shadowOf(main).receiveResult(slides, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(1, server.slide);
	}
}
