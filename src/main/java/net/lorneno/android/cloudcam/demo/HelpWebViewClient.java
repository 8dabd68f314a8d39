/*
 * WebViewClient for the help pages. After a page finishes loading, it scrolls once to an anchor
 * given at construction. Clicks on certain help links open a new CloudCamHelpActivity with a
 * numeric resourceId instead of loading in place.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class keeps anchors active.
 */
class HelpWebViewClient extends WebViewClient {

	/**
	 * Null means there is no anchor. It is cleared after the first finished load, so later loads
	 * are not scrolled.
	 */
	String pendingAnchor = null;
	
	public HelpWebViewClient(String anchor) {
		this.pendingAnchor = anchor;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Jump to the pending anchor once the page has loaded
		if (this.pendingAnchor != null) {
			// For example, the anchor "setup" loads javascript:location.href="#setup".
			view.loadUrl("javascript:location.href=\"#" + this.pendingAnchor
					+ "\"");
			this.pendingAnchor = null;
		}
	}

	// Open links to the help pages in the help activity.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True stops the WebView from loading the URL itself; other URLs return false and load
		// normally.
		boolean retVal = false;
		if (url.indexOf("remotecontrol.html") != -1) {
			retVal = true;
			Intent intent = new Intent(view.getContext(),
					CloudCamHelpActivity.class);
			intent.putExtra("resourceId", 9);
			view.getContext().startActivity(intent);
		} else if (url.indexOf("mjpegintructions.html") != -1) {
			retVal = true;
			Intent intent = new Intent(view.getContext(),
					CloudCamHelpActivity.class);
			intent.putExtra("resourceId", 12);
			view.getContext().startActivity(intent);
		} else if (url.equals("http://localhost/")) {
			retVal = true;

			Intent intent = new Intent(view.getContext(),
					CloudCamHelpActivity.class);
			intent.putExtra("resourceId", 7);
			view.getContext().startActivity(intent);
		}
		return retVal;
	}
}
