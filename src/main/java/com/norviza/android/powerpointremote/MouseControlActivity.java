/*
 * Sends mouse commands to the server at ServerIP, taken from the IP extra of the starting intent.
 * Each handler builds a GET URL on port 6800 with an op and Act query pair, sends it on a new
 * client, ignores the reply and shuts the client down. Failures are swallowed, so a dead server or
 * a missing address gives no feedback. The four arrow buttons share one touch listener that dims
 * them while pressed.
 */
package com.norviza.android.powerpointremote;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MouseControlActivity extends Activity {

	ImageButton btnMouseDown, btnMouseUp, btnMouseRight, btnMouseLeft;
	String ServerIP;
	
	/**
	 * Sets alpha to 150 on ACTION_DOWN and back to 255 on any other action, such as up, move or
	 * cancel. Returning false leaves the event to the button's normal handling, so clicks still
	 * fire.
	 */
	private View.OnTouchListener imgButtonTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageButton)v).getDrawable().setAlpha(150);
			}
			else {
				((ImageButton)v).getDrawable().setAlpha(255);
				((ImageButton)v).invalidate();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mouse_control);
		
		getIntent();
		
		Bundle extras = getIntent().getExtras();
		if(extras == null) {
			ServerIP = "";
		} else {
			ServerIP = extras.getString("IP");
		}
		
		btnMouseDown = (ImageButton) findViewById(R.id.btnMouseDown);
		btnMouseLeft = (ImageButton) findViewById(R.id.btnMouseLeft);
		btnMouseRight = (ImageButton) findViewById(R.id.btnMouseRight);
		btnMouseUp = (ImageButton) findViewById(R.id.btnMouseTop);
		
		btnMouseDown.setOnTouchListener(imgButtonTouch);
        btnMouseLeft.setOnTouchListener(imgButtonTouch);
        btnMouseRight.setOnTouchListener(imgButtonTouch);
        btnMouseUp.setOnTouchListener(imgButtonTouch);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_mouse_control, menu);
		return true;
	}

	/**
	 * MoveLeft, MoveRight, MoveUp and MoveDown use op=MouseMove; the two click handlers below use
	 * op=MouseControl.
	 */
	public void mouseLeft(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseMove&Act=MoveLeft";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			// Shutting down the connection manager frees the client's connections; it is skipped
			// when execute throws.
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}
	
	public void mouseRight(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseMove&Act=MoveRight";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}

	public void mouseUp(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseMove&Act=MoveUp";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}
	
	public void mouseDown(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseMove&Act=MoveDown";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}
	
	/**
	 * Same request pattern as the move handlers, with op=MouseControl and Act=LeftClick;
	 * mouseRightClick sends Act=RightClick.
	 */
	public void mouseLeftClick(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseControl&Act=LeftClick";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}
	
	public void mouseRightClick(View v) {
		String Url = "http://" + ServerIP + ":6800/action?op=MouseControl&Act=RightClick";
		try {
			HttpClient client = new DefaultHttpClient();  
			HttpGet get = new HttpGet(Url); // Create HTTP GET  
			client.execute(get);
			client.getConnectionManager().shutdown();
		} catch(Exception ex) {
			
		}
		
	}
}
