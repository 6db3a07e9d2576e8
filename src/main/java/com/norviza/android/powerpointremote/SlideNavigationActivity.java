/*
 * Shows the slide titles passed in the titleArray extra as a list, and returns the tapped row's
 * index as RESULT_INTEGER with RESULT_OK. cancelForm closes without setting a result, so the
 * caller sees RESULT_CANCELED.
 */
package com.norviza.android.powerpointremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SlideNavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_navigation);

		ListView mListView = (ListView) findViewById(R.id.listViewSlideNavigation);
		
		Intent i = getIntent();
		// The extra must be a serializable list of strings; the position returned later indexes
		// this same order.
		List<String> mListArray = (ArrayList<String>)i.getSerializableExtra("titleArray");
		
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mListArray));
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent i = new Intent();
				i.putExtra("RESULT_INTEGER", position);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_slide_navigation, menu);
		return true;
	}

	public void cancelForm(View v) {
		
		finish();
	}
}
