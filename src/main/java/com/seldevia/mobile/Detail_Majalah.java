/*
 * Loads one web page into the webview layout and shows a progress dialog while each page loads.
 * onCreate builds the dialog before initview because the WebViewClient callbacks use it. initview
 * asks url() for the address and passes it through JSONParser.serverUrl. Subclasses override
 * url(), and some also override onOptionsItemSelected to change where Up leads.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.go.baznas.seldevia.R;

/**
 * Shows a magazine edition: the page named by the "url" extra, loaded in a WebView. The other web
 * screens extend it and name their own page in url().
 */
public class Detail_Majalah extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading. Please wait...");
		initview();
	}

	protected String url() {
		return getIntent().getStringExtra("url");
	}

	private void initview() {
		WebView web = (WebView) findViewById(R.id.webview);
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// onPageStarted can fire again, for example on a redirect, before the previous
				// load finishes, so this check keeps the dialog from being shown twice.
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
		});
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.loadUrl(JSONParser.serverUrl(url()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up only closes this screen and returns to whatever opened it.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
