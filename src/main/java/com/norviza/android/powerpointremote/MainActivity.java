/*
 * Keeps the address chosen through ConnectFormActivity in ServerIP, shows it in txtServerIP, and
 * builds every server request and the mouse pad's "IP" extra from it. Slide navigation is a round
 * trip: slideNavigation fetches titles over HTTP on port 6800 for SlideNavigationActivity, and the
 * chosen index returns through onActivityResult as a GoTo request. The two request codes tell the
 * results apart.
 */
package com.norviza.android.powerpointremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The launcher. Connect takes the server address from ConnectFormActivity, Mouse opens the mouse
 * pad on it, and Slides lists the server's slide titles and sends GoTo for the one tapped.
 */
public class MainActivity extends Activity {

	TextView txtServerIP;
	/**
	 * Empty until the first OK connect result, so before that the mouse pad gets an empty "IP" and
	 * the URLs here have no host.
	 */
	String ServerIP = "";

	private static final int CONNECT_REQUEST = 1;
	private static final int SLIDES_REQUEST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		txtServerIP = (TextView) findViewById(R.id.txtServerIP);
	}

	public void connectForm(View v) {
		startActivityForResult(new Intent(this, ConnectFormActivity.class), CONNECT_REQUEST);
	}

	public void mouseControl(View v) {
		Intent intent = new Intent(this, MouseControlActivity.class);
		intent.putExtra("IP", ServerIP);
		startActivity(intent);
	}

	public void slideNavigation(View v) {
		// As in MouseControlActivity, the request runs on the calling thread. Without titles no
		// list opens.
		String Url = "http://" + ServerIP + ":6800/action?op=SlideNavigation&Act=GetTitles";
		try {
			HttpClient client = new DefaultHttpClient();
			String titles = EntityUtils.toString(client.execute(new HttpGet(Url)).getEntity(), "UTF-8");
			client.getConnectionManager().shutdown();
			Intent intent = new Intent(this, SlideNavigationActivity.class);
			// Splitting on "\r?\n" accepts either line ending, and String.split drops trailing
			// empty strings, so "A\r\nB\n" becomes the two titles A and B.
			intent.putExtra("titleArray", new ArrayList<String>(Arrays.asList(titles.split("\r?\n"))));
			startActivityForResult(intent, SLIDES_REQUEST);
		} catch(Exception ex) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that is not RESULT_OK, such as a cancelled form, leaves ServerIP unchanged
		// and sends no request.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CONNECT_REQUEST) {
			ServerIP = data.getStringExtra("RESULT_STRING");
			txtServerIP.setText(ServerIP);
		}
		if (requestCode == SLIDES_REQUEST) {
			// A result without "RESULT_INTEGER" falls back to index 0.
			String Url = "http://" + ServerIP + ":6800/action?op=SlideNavigation&Act=GoTo&Index="
					+ data.getIntExtra("RESULT_INTEGER", 0);
			try {
				HttpClient client = new DefaultHttpClient();
				client.execute(new HttpGet(Url));
				client.getConnectionManager().shutdown();
			} catch(Exception ex) {

			}
		}
	}
}
