/*
 * Downloads a donation report PDF for the date range in the Intent extras and hands it to an
 * installed PDF viewer. onCreate makes a centered TextView the whole screen and, when
 * ConnectionDetector reports a connection, starts downloadAndOpenPDF; otherwise it shows an alert.
 * The download runs on a plain background thread that builds the report URL from the stored
 * session value and the dates. It streams the response into lapdon.pdf in the public Downloads
 * folder and reports progress through setText and setTextError, which post to the UI thread. A
 * complete file is opened in a viewer and the activity finishes. LapdonAsync and initview load the
 * same report into a WebView that uses MyWebViewClient.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldevia.mobile.server.ConnectionDetector;

import id.go.baznas.seldevia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DetailLapdon extends Activity{
		

	/**
	 * Session token, read from preferences on the download thread.
	 */
	public String sm;
	
	// Progress Dialog
	private ProgressDialog progressDialog;

	
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	// donation report url
	private static final String URLlapdon = "https://donations.example/apiv1a/transaction/lapdon.php";

	// ids
	private static final String TAG_SUCCESS = "status_code";
	private static final String TAG_MESSAGE = "status";

	/**
	 * The activity itself, used to build the progress dialog.
	 */
	final Context context = this;
	/**
	 * File name inside the public Downloads folder; each download overwrites the previous report.
	 */
	String dest_file_path = "lapdon.pdf";
    /**
     * Bytes written so far; it starts at 0 when the activity is created and downloadFile adds to
     * it.
     */
    int downloadedSize = 0;
	/**
	 * Content-Length of the response, or -1 when the server does not send one.
	 */
	int totalsize;
    /**
     * Percentage of totalsize written, recomputed after each buffer.
     */
    float per = 0;
    /**
     * The only view on screen; all progress and error text goes here.
     */
    TextView tv_loading;

    // flag for Internet connection status
    Boolean isInternetPresent = false;

    // Connection detector class
    ConnectionDetector cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A plain TextView becomes the whole layout, so this screen shows only status text during
        // the download.
        tv_loading = new TextView(this);
        setContentView(tv_loading);
        tv_loading.setGravity(Gravity.CENTER);
        tv_loading.setTypeface(null, Typeface.BOLD);
        // Configured here, but shown only by the web view path.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");

        cd = new ConnectionDetector(this);

        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            downloadAndOpenPDF();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            showAlertDialog(DetailLapdon.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }


    }
    /**
     * Builds an alert that cannot be cancelled by back or outside taps; its Close button dismisses
     * it and leaves the empty status screen.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, android.R.style.Theme_Dialog));
        builder.setTitle("No Internet Connection")
                .setMessage("You don't have internet connection")
                .setCancelable(false)
                .setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.stat_sys_warning);
        alert.show();
    }


    /**
     * Keeps the network and file work off the main thread; UI updates from it go through
     * runOnUiThread in setText and setTextError.
     */
    void downloadAndOpenPDF() {
        new Thread(new Runnable() {

            public void run() {

                // Get PDF from https server and store in SDCARD download folder
                String date_awal = getIntent().getStringExtra("date_from");
                String date_akhir = getIntent().getStringExtra("date_to");



                // Reads the session token from mysession on this thread; a missing value appears
                // as "null" in the URL.
                SharedPreferences session = getSharedPreferences("mysession",Context.MODE_PRIVATE);
                sm = session.getString("s", null);


                // With s=abc and dates A and B this gives lapdon.php?s=abc&from=A&to=B.
                String url =URLlapdon+"?s="+sm+"&from="+ date_awal +"&to="+date_akhir;
                Log.d("url", "from="+ date_awal +"&to="+date_akhir);

                File pdfFile = downloadFile(url);
                // download failed; the error is already shown
                if (pdfFile == null) {
                    return;
                }
                Uri path = Uri.fromFile(pdfFile);

                try {
                    Intent objIntent = new Intent(Intent.ACTION_VIEW);
                    objIntent.setDataAndType(path, "application/pdf");
                    // After the viewer starts, finish closes this status screen.
                    objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(objIntent);

                    finish();

                } catch (ActivityNotFoundException ex) {
                    // The error text must be set on the UI thread, since this code runs on the
                    // download thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_loading.setError("PDF Reader application is not installed in your device");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Returns the file only when the whole download completed. On any error the error is shown
     * and null is returned, so a partial or empty file is never handed to the viewer.
     */
    File downloadFile(String dwnload_file_path) {
        // file stays null until the destination is created; each error path falls through to the
        // final return null.
        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        try {
            // The URL is passed through JSONParser.serverUrl before the connection is opened.
            URL url = new URL(JSONParser.serverUrl(dwnload_file_path));
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            // connect
            urlConnection.connect();
            // set the path where we want to save the file e.g:
            // /SDCARD/Download,
            // we will save it with name i.e the string saved in dest_file_path
            File SDCardRoot = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Saved in the shared Downloads directory rather than app storage, so a separate
            // viewer app is given its path.
            file = new File(SDCardRoot, dest_file_path);
            // create a new file
            fileOutput = new FileOutputStream(file);
            // Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();
            // this is the total size of the file which we are downloading
            totalsize = urlConnection.getContentLength();

            setText("Starting PDF download...");
            // create a buffer...
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;

            // read returns -1 at the end of the stream, and the loop also stops on a 0 return.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // For example, 512 KB of a 2048 KB file gives 25. When totalsize is -1 the message
                // falls back to the KB downloaded.
                per = ((float) downloadedSize / totalsize) * 100;
                if (totalsize > 0)
                    setText("Total PDF File size  : "
                            + (totalsize / 1024)
                            + " KB\n\nDownloading PDF " + (int) per
                            + "% complete");
                else
                    setText("Downloading PDF " + (downloadedSize / 1024) + " KB");
            }
            // close the streams when complete //
            inputStream.close();
            fileOutput.close();
            // Reached only when the stream ended without an exception.
            setText("Download Complete. Open PDF Application installed in the device.");
            return file;
        } catch (final MalformedURLException e) {
            setTextError("Some error occured. Press back and try again.",
                    Color.RED);
        } catch (final IOException e) {
            setTextError("Some error occured. Press back and try again.",
                    Color.RED);
        } catch (final Exception e) {
            // Any other exception shows a connection message instead.
            setTextError(
                    "Failed to download image. Please check your internet connection.",
                    Color.RED);
        } finally {
            // Closes the output again on every path; closing an already closed FileOutputStream
            // does nothing, and close errors are ignored.
            try {
                if (fileOutput != null)
                    fileOutput.close();
            } catch (IOException e) {
            }
            // Releases the connection whether or not the download succeeded.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }

    /**
     * Posts to the UI thread so it can be called from the download thread; the color stays on the
     * view for later text too.
     */
    void setTextError(final String message, final int color) {
        runOnUiThread(new Runnable() {

            public void run() {
                tv_loading.setTextColor(color);
                tv_loading.setText(message);
            }
        });

    }

    /**
     * Same UI-thread posting as setTextError, keeping the current text color.
     */
    void setText(final String txt) {
        runOnUiThread(new Runnable() {
            public void run() {
                tv_loading.setText(txt);
            }
        });
    }


	/**
	 * Loads the report in a WebView, using the session passed as the "s" extra rather than the
	 * stored preferences.
	 */
	private void initview() {
			
		String date_awal = getIntent().getStringExtra("date_from");
		String date_akhir = getIntent().getStringExtra("date_to");


		String session = getIntent().getStringExtra("s");
		String url =URLlapdon+"?s="+session+"&from="+ date_awal +"&to="+date_akhir;


        Log.d("Lapdon", "Lapdon from="+ date_awal +"&to="+date_akhir);

		WebView lapdonWeb = (WebView) findViewById(R.id.lapdon);
		// Overrides the page callbacks so the progress dialog shows while a page loads and closes
		// when it finishes; URL and SSL handling stay as in MyWebViewClient.
		lapdonWeb.setWebViewClient(new MyWebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
		});
		
		lapdonWeb.getSettings().setBuiltInZoomControls(false);
		lapdonWeb.getSettings().setSupportZoom(false);
		// JavaScript, DOM storage and file access are enabled for the report page.
		lapdonWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		lapdonWeb.getSettings().setJavaScriptEnabled(true);
		lapdonWeb.getSettings().setAllowFileAccess(true);
		lapdonWeb.getSettings().setDomStorageEnabled(true);
	    // Starts at 100 percent, with zoom turned off above.
	    lapdonWeb.setInitialScale(100);
		
		lapdonWeb.loadUrl(url);

	

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                goToMainActivity();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void goToMainActivity(){
        // Returns to the Lapdon screen, clearing the screens above it when it is already in the
        // task.
        Intent in = new Intent(getApplicationContext(), Lapdon.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
		 * Background Async Task that shows the donation report in a web view
		 * */
	private class LapdonAsync extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DetailLapdon.this);
			progressDialog.setMessage("Loading Laporan Donasi...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Reads the session and report dates in background thread
		 * */
		protected String doInBackground(String... args) {

            SharedPreferences session = getSharedPreferences("mysession",Context.MODE_PRIVATE);
            String sm = session.getString("s", null);
			String date_awal = getIntent().getStringExtra("date_from");
			String date_akhir = getIntent().getStringExtra("date_to");

		return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {
			progressDialog.dismiss();

			// initview runs here on the main thread, which WebView calls require, after the dialog
			// from onPreExecute is dismissed.
			initview();

		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http")) {
				progressDialog.show();
				view.loadUrl(url);
				// Returning true tells the WebView the load was already started by the loadUrl
				// call above.
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
			Log.e("Error VAGARO", error.toString());
			// Loading stops for a page whose certificate check fails, after the error is logged.
			handler.cancel();
		}
	}
}
