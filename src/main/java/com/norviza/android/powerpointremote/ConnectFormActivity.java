/*
 * Lets the user pick, add, edit or delete server addresses, and hands the chosen one back to the
 * activity that started it. The list lv_arr is loaded from a private file at creation and shown
 * through adp. It is written back after a row delete, after every form result and on pause. The
 * single field editState decides whether the next row tap connects, deletes or edits, and the edit
 * and delete buttons toggle it. A Bonjour scan through JmDNS appends discovered host addresses to
 * the same list on the main thread, and onPause closes the scan and releases its multicast lock.
 */
package com.norviza.android.powerpointremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class ConnectFormActivity extends Activity{

	/**
	 * Service type browsed by setUp; only announcements of this type reach the listener.
	 */
	private String type = "_pptsr._tcp.local.";
    private JmDNS jmdns = null;
    private ServiceListener listener = null;
    /**
     * Backing list for adp and the list saveData writes; each change needs notifyDataSetChanged so
     * the ListView redraws.
     */
    List<String> lv_arr;
    ArrayAdapter<String> adp;
    WifiManager.MulticastLock lock;
    Button btnAddIPAddress, btnEditIPAddress, btnDeleteIPAddress;
    /**
     * Holds one of the mode constants below; the edit and delete buttons set it, and the next row
     * tap resets it to NORMAL_MODE.
     */
    int editState;
    /**
     * Row last tapped, kept so onActivityResult knows which entry an edit replaces.
     */
    int currentPosition = 0;
    
    private static final int NORMAL_MODE = 0;
	protected static final int DELETE_MODE = 1;
	/**
	 * EDIT_MODE and ADD_MODE double as request codes for IPFormActivity, so onActivityResult tells
	 * the two results apart by them.
	 */
	protected static final int EDIT_MODE = 2;
	private static final int ADD_MODE = 3;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_form);

		ListView mListView = (ListView) findViewById(R.id.listViewConnect);
		btnAddIPAddress = (Button)findViewById(R.id.btnAddIPAddress);
		btnEditIPAddress = (Button)findViewById(R.id.btnEditIPAddress);
		btnDeleteIPAddress = (Button)findViewById(R.id.btnDeleteIPAddress);
		
		editState = NORMAL_MODE;
		
        lv_arr = new ArrayList<String>();
        // Fills lv_arr before the adapter is built, so saved addresses appear at first draw.
        readData("iplist.txt");
        
        adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lv_arr);
		mListView.setAdapter(adp);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				currentPosition = position;
				
				switch (editState) {
				case NORMAL_MODE:
					String sIP = ((TextView) view).getText().toString();
					
					// Blocks for up to 0.5 s while probing port 6800. Only a reachable host closes
					// the form with the address as RESULT_STRING; otherwise an error dialog shows
					// and the list stays open.
					if (checkHostAvailable(sIP, 6800)) {
						Intent intent = new Intent();
						intent.putExtra("RESULT_STRING", sIP);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case DELETE_MODE:
					// position indexes lv_arr directly because the adapter shows the list
					// unfiltered and in order.
					lv_arr.remove(position);
					adp.notifyDataSetChanged();
					saveData("iplist.txt");
					editState = NORMAL_MODE;
					btnDeleteIPAddress.setPressed(false);
					break;
				case EDIT_MODE:
					// Only starts the form; the row is replaced later in onActivityResult using
					// currentPosition.
					EditIPAddress(view);
					editState = NORMAL_MODE;
					btnEditIPAddress.setPressed(false);
					break;
				}
			}
		});
		
		btnEditIPAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsumed = false;
				
				// Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP
				// here, and returning true for both means no click listener on the button runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isConsumed = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					if (editState == NORMAL_MODE) {
						// The pressed state is held as the visible sign that the next row tap
						// edits; a second tap on the button cancels the mode.
						v.setPressed(true);
						editState = EDIT_MODE;
					} else {
						v.setPressed(false);
						editState = NORMAL_MODE;
					}
					isConsumed = true;
				}
				return isConsumed;
			}
		});
		
		btnDeleteIPAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsumed = false;
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isConsumed = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same toggle as the edit button; from any mode other than NORMAL_MODE a tap
					// turns the mode off rather than switching to delete.
					if (editState == NORMAL_MODE) {
						v.setPressed(true);
						editState = DELETE_MODE;
					} else {
						v.setPressed(false);
						editState = NORMAL_MODE;
					}
					isConsumed = true;
				}
				return isConsumed;
			}
		});
	}
	
	private void setUp() {
		// Repeated scans reuse the running JmDNS instance instead of opening another and acquiring
		// a second lock.
		if (jmdns != null) {
			return;
		}
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Android Wi-Fi drops multicast packets unless a multicast lock is held, and mDNS
		// discovery relies on them.
		lock = wifi.createMulticastLock("mylockthereturn");
		lock.acquire();

		try {
			jmdns = JmDNS.create();
			listener = new ServiceListener() {
				
				public void serviceResolved(ServiceEvent ev) {
					notifyUser(ev.getInfo().getHostAddress());
				}

				public void serviceRemoved(ServiceEvent ev) {
					notifyUser("Service removed: " + ev.getName());
				}

				public void serviceAdded(ServiceEvent event) {
					// Added events carry no address yet; requesting the info makes JmDNS resolve
					// the service and later call serviceResolved.
					jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
				}
			};
			jmdns.addServiceListener(type, listener);

		} catch (IOException e) {
			// On failure jmdns stays null, so the lock is released here; onPause releases it only
			// when jmdns is set.
			lock.release();
			e.printStackTrace();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so posted work runs there.
	 */
	Handler handler = new Handler();
	/**
	 * JmDNS calls back on its own threads, so the list and adapter are touched only from the
	 * Runnable posted to the main thread. A message already in lv_arr is skipped, so a host
	 * resolved twice appears once; new entries are written to the file by the next saveData.
	 */
	private void notifyUser(final String msg) {
		handler.postDelayed(new Runnable() {

			public void run() {
				
				boolean isExist = false;
				
				for (String line : lv_arr) {
					if (line.equals(msg)) {
						isExist = true;
						break;
					}
						
				}
				
				if (!isExist) {
					lv_arr.add(msg);
					adp.notifyDataSetChanged();
				}
			}
		}, 1l);
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	boolean checkHostAvailable(String ip, int port) {
		boolean isRunning = false;
		
        try
        {
            SocketAddress sockaddr = new InetSocketAddress(ip, port);
            // Connects and closes at once, so success only shows that something accepts TCP on
            // that port; any failure, a timeout included, lands in the catch below.
            Socket sock = new Socket();
            int timeoutMS = 500;   // 0.5 seconds
            sock.connect(sockaddr, timeoutMS);
            sock.close();
            isRunning = true;
        }
        catch(Exception e)
        {
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Network Error");
			dialog.setMessage("Can't connect to Server. Please start up the server and check your network settings, e.g., firewall!");
			dialog.setCancelable(false);

			dialog.setPositiveButton("OK",
					 new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// DO Nothing
				}
			});
			dialog.show();
        }
		
		return isRunning;
	}
	
	void saveData(String filename) {
		FileOutputStream output;
		try {
			output = openFileOutput(filename, Context.MODE_WORLD_READABLE);
			DataOutputStream dout = new DataOutputStream(output);
			dout.writeInt(lv_arr.size());  // Save line count 
			for(String line : lv_arr) {
				dout.writeUTF(line);
			}
			dout.flush();  // Flush stream ...
			dout.close();  // ... and close.
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Any error, including a missing file on first run, is swallowed, leaving lv_arr with the
	 * entries read before it failed.
	 */
	void readData(String filename) {
		try {
			FileInputStream input = openFileInput(filename);
			DataInputStream din = new DataInputStream(input);
			int size = din.readInt();  // Read line count
			for (int i=0; i<size; i++) {
				String line = din.readUTF();
				this.lv_arr.add(line);
			}
			din.close();  // Close stream
			} catch (Exception e) {}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// EDIT_MODE comes from EditIPAddress and replaces the row at currentPosition. ADD_MODE
		// comes from AddIPAddress and appends.
		if (requestCode == EDIT_MODE) {
			if (resultCode == RESULT_OK) {
				
				String sIP = data.getStringExtra("RESULT_STRING");
				lv_arr.set(currentPosition, sIP);
				adp.notifyDataSetChanged();
			}
		}
		
		if (requestCode == ADD_MODE) {
			if (resultCode == RESULT_OK) {
				
				String sIP = data.getStringExtra("RESULT_STRING");
				lv_arr.add(sIP);
				adp.notifyDataSetChanged();
			}
		}
		
		// Runs for every result, canceled ones too, so the file matches the list after the form
		// closes.
		saveData("iplist.txt");
	}
	
	protected void onPause() {
		saveData("iplist.txt");
		
		// Tearing down and nulling jmdns lets a later BonjourScan build a fresh instance through
		// setUp.
		if (jmdns != null) {
			if (listener != null) {
				jmdns.removeServiceListener(type, listener);
				listener = null;
			}
			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			jmdns = null;
			// Balances the acquire in setUp; this point is reached only when setUp got as far as
			// creating jmdns.
			lock.release();
		}
		
		super.onPause();
	}

	public void EditIPAddress(View view) {
		
		Intent intent = new Intent(this, IPFormActivity.class);
		String s = ((TextView) view).getText().toString();
		intent.putExtra("IP", s);
		// Request code EDIT_MODE routes the result to the replace branch of onActivityResult.
		startActivityForResult(intent, EDIT_MODE);
	} 	
	
	public void AddIPAddress(View view) {
		
		Intent intent = new Intent(this, IPFormActivity.class);
		startActivityForResult(intent, ADD_MODE);
	}
	
	public void BonjourScan (View view) {
		setUp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_connect_form, menu);
		return true;
	}

}
