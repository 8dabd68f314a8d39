package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the recorded errors, newest last.
 */
public class DisplayError extends Activity {
	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Resources.getInstance().errors);
		list.setAdapter(adapter);
		setContentView(list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Errors recorded while the list was hidden are shown on return.
		runOnUiThread(new DisplayErrorRefresher(this));
	}
}
