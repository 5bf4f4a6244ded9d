/*
 * Lets a user ask the server to reset a password by entering an npwz value. A tap on submit checks
 * connectivity through ConnectionDetector, then runs LostPassword. That task shows a progress
 * dialog, sends the npwz value to the lost-password endpoint and parses the JSON reply on a
 * background thread. The reply's status text is shown as a toast, and a status_code of 0 sets the
 * task's sent flag so the screen returns to LoginFormActivity. The back key and the action-bar
 * home button also return to the login screen.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldevia.mobile.server.ConnectionDetector;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPass extends Activity{
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();

	/**
	 * Endpoint for the reset request, passed to makeHttpRequest together with the method string
	 * GET.
	 */
	private static final String URL  = "https://api.example/apiv1a/authentication/lostpassword.php";
	/**
	 * These are the JSON keys read from the reply: status_code holds the numeric result and status
	 * the message text shown to the user, while npwz is the request parameter name.
	 */
	private static final String TAG_status_code = "status_code";
	private static final String TAG_MESSAGE = "status";
	private static final String TAG_NPWZ = "npwz";
	// login information
	private EditText npwz;
	private Button submit;
	// flag for Internet connection status
	Boolean isInternetPresent = false;

	// Connection detector class
	ConnectionDetector cd;
	/**
	 * Written by the background task from the reply and read only inside doInBackground.
	 */
	int status_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass);
		// Enables the up arrow, whose android.R.id.home selection is handled in
		// onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		npwz = (EditText)findViewById(R.id.npwz);
		submit = (Button)findViewById(R.id.submit);

		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Connectivity is checked again on every tap, so once a connection returns the
				// next tap goes through without reopening the screen.
				cd = new ConnectionDetector(getApplicationContext());

				// get Internet status
				isInternetPresent = cd.isConnectingToInternet();

				// check for Internet status
				if (isInternetPresent) {
					// Internet Connection is Present
					// Resetting Password task will be executed			
					new LostPassword().execute();
				} else {
					// Internet connection is not present
					// Ask user to connect to Internet
					showAlertDialog(ForgetPass.this, "No Internet Connection",
							"You don't have internet connection.", false);
				}
			}
		});
	}

	/**
	 * Builds a non-cancelable warning dialog, so only the Close button dismisses it.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		builder.setTitle("No Internet Connection")
		.setMessage("You don't have internet connection")
		.setCancelable(false)
		.setNegativeButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.setIcon(android.R.drawable.stat_sys_warning);
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and goToMainActivity then starts the login
		// screen in its place.
		super.onBackPressed();
		goToMainActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goToMainActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void goToMainActivity() {
		Intent in = new Intent(getApplicationContext(),LoginFormActivity.class);
		// CLEAR_TOP removes the activities above an existing LoginFormActivity in the task instead
		// of stacking a second copy on top.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
	}

	/**
	 * Each tap creates a new instance, so sent starts as false for every request.
	 */
	class LostPassword extends AsyncTask<String, String, String> {

		boolean sent = false;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ForgetPass.this);
			pDialog.setMessage("Send Request...");
			pDialog.setIndeterminate(false);
			// Because the dialog is cancelable, back or a tap outside closes it, but the request
			// keeps running and onPostExecute still runs.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// The npwz text is read when the background work starts, so it reflects the field at
			// that moment.
			String Npwz = npwz.getText().toString();
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(TAG_NPWZ, Npwz));

				Log.d("request!", "starting");

				// Sending the request to the server
				JSONObject json = jsonParser.makeHttpRequest(
						URL, "GET", params);
				// A null reply skips to the final return null, which onPostExecute shows as
				// Request failed.
				if (json != null) {
					status_code = json.getInt(TAG_status_code);
					Log.d("status code", "status_code =" + status_code);
					// A status_code of 0 means success: onPostExecute then finishes this screen
					// and reopens the login screen. The server's status message is returned on
					// both paths.
					if (status_code == 0) {
						Log.d("Login successful!", json.toString());
						sent = true;
						return json.getString(TAG_MESSAGE);
					} else {
						return json.getString(TAG_MESSAGE);
					}
				}

			} catch (Exception e) {
				// A reply missing status_code or status, or with a non-numeric status_code, lands
				// here and the method returns null.
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			// dismiss the dialog once done
			pDialog.dismiss();
			// The input is cleared whatever the outcome, so after a failed request the value has
			// to be typed again.
			npwz.setText("");
			Toast.makeText(ForgetPass.this, result != null ? result : "Request failed",
					Toast.LENGTH_LONG).show();
			if (sent) {
				// Back to the login screen
				Intent i = new Intent(ForgetPass.this, LoginFormActivity.class);
				// Closing all previous activities
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Both calls only request the change from the system, so the login screen still
				// opens after finish.
				finish();
				startActivity(i);
			}
		}

	}
}
