package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Help page (asset 7, or extra "resourceId") in a WebView, scrolled to extra "href".
 */
public class CloudCamHelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		// The anchor is reached through JavaScript once the page has loaded.
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new HelpWebViewClient(getIntent().getStringExtra("href")));
		setContentView(view);
		try {
			String page = Resources.getInstance().loadAssetResourceById(getIntent().getIntExtra("resourceId", 7)).toString("UTF-8");
			// Links of the pages resolve against http://localhost/, which HelpWebViewClient opens here.
			view.loadDataWithBaseURL("http://localhost/", page, "text/html", "UTF-8", null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
