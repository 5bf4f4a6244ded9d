/*
 * Shows the login screen for an NPWZ number and password, and sends them to the login service on a
 * background task. A tap on the login button or the login menu item checks connectivity through
 * ConnectionDetector and then starts AttemptLogin. Its onPreExecute shows a progress dialog;
 * doInBackground saves the typed NPWZ, posts the credentials through JSONParser and stores the
 * returned session string; onPostExecute clears the fields, toasts the server message and opens
 * HomeActivity only when the status code was zero. A text watcher moves focus to the password
 * field once the NPWZ reaches full length, and other controls open the password-recovery and
 * registration screens.
 */
package com.seldevia.mobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevia.mobile.server.ConnectionDetector;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick below can handle taps on the txt1 text view.
 */
public class LoginFormActivity extends Activity implements OnClickListener {

	private static final String	LOGIN_URL		= "https://zakat-portal.example/apiv1a/authentication/login.php";
	private static final String	TAG_SESSION		= "session";
	private static final String	TAG_STATUS		= "status";
	private static final String	TAG_NPWZ		= "npwz";
	private static final String	TAG_status_code	= "status_code";
	private static final String	TAG_MESSAGE		= "status";

	/**
	 * The NPWZ length that triggers the jump to the password field; it is static and not final, so
	 * it is shared by every instance.
	 */
	private static int			lenght			= 15;

	private static final String	url1			= "?npwz=";
	private static final String	url2			= "&password=";
	private static final String	url3			= "&token";

	private static final String	URLnpwz			= "";
	private static final String	URLpassword		= "";

	private Button				mSubmit;
	private Button				mRegister;
	private Button				btn_login;

	/**
	 * Both fields are read from the worker thread in AttemptLogin.doInBackground as well as on the
	 * UI thread.
	 */
	private EditText			user, pass;
	private ProgressDialog		pDialog;

	JSONParser					jsonParser		= new JSONParser();
	/**
	 * Holds the NPWZ captured when it reached full length; while it is non-empty, further edits
	 * that keep the length at 15 do not move focus again.
	 */
	StringBuilder				sb				= new StringBuilder();

	/**
	 * Replaced with a new ConnectionDetector before each connectivity check.
	 */
	ConnectionDetector			cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.title);

		setContentView(R.layout.main);
		String fontPath = "fonts/OleoScriptSwashCaps-Regular.ttf";

		Typeface.createFromAsset(getAssets(), fontPath);

		Button lupa = (Button) findViewById(R.id.lupa);

		lupa.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent forgot = new Intent(
						LoginFormActivity.this,
						ForgetPass.class);

				// Together with finish(), this removes the login screen, so pressing back on the
				// recovery screen does not return here.
				forgot.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(forgot);
				finish();

			}

		});

		Button reg = (Button) findViewById(R.id.reg);

		reg.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent Reg = new Intent(
						LoginFormActivity.this,
						RegistrasiOnline.class);

				Reg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Reg);
				finish();

			}

		});

		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);

		user.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count) {

				// move to the password field once the full NPWZ has been typed
				if (user.length() < lenght) {
					// For example, at the 15th character sb is empty and the length is 15, so
					// focus jumps and sb keeps the text; deleting one character empties sb, and
					// retyping it jumps again. Pasting 16 characters never matches the length and
					// never jumps.
					sb.setLength(0);
				}
				// The single & evaluates both operands, but since both are plain booleans the
				// result is the same as with &&.
				boolean flag = (sb.length() == 0) & (user.length() == lenght);

				if (flag) {
					sb.append(s);
					user.clearFocus();
					pass.requestFocus();
					user.setCursorVisible(true);

				}
			}

			@Override
			public void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after) {
				// DO Nothing
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		TextView RO = (TextView) findViewById(R.id.txt1);
		RO.setOnClickListener(this);

		cd = new ConnectionDetector(getApplicationContext());

		btn_login = (Button) findViewById(R.id.login);

		btn_login.setOnClickListener(LoginOnClickListener);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu_login:
			cd = new ConnectionDetector(getApplicationContext());
			// Runs the same connectivity check as LoginOnClickListener before starting a login.
			isInternetPresent = cd.isConnectingToInternet();
			// check for Internet status
			if (isInternetPresent) {
				// Internet Connection is Present
				// make HTTP requests
				new AttemptLogin().execute();
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				showAlertDialog(
						LoginFormActivity.this,
						"No Internet Connection",
						"You don't have internet connection.",
						false);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the result of the most recent connectivity check; it is only read right after being
	 * set.
	 */
	Boolean	isInternetPresent	= false;

	/**
	 * Always shows the fixed no-connection title and message with a Close button, whatever
	 * arguments are passed in.
	 */
	public void showAlertDialog(
			Context context,
			String title,
			String message,
			Boolean status) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(
						this,
						android.R.style.Theme_Dialog));
		alertDialogBuilder.setTitle("No Internet Connection")
				.setMessage("You don't have internet connection")
				.setCancelable(false)
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.setIcon(android.R.drawable.stat_sys_warning);
		alert.show();
	}

	/**
	 * Background Async Task to Login User
	 * */

	class AttemptLogin extends AsyncTask<String, String, String> {

		/**
		 * Starts true and is cleared only when the status code is 0, so a missing response, a
		 * network error or a parse exception all keep the user on this screen.
		 */
		boolean	failure	= true;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginFormActivity.this);
			pDialog.setMessage("Attempting login...");
			pDialog.setIndeterminate(false);
			// Backing out closes the dialog, but the task keeps running and onPostExecute still
			// fires.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Logging the user in
		 * */

		@Override
		protected String doInBackground(String... args) {

			// cek koneksi

			cd = new ConnectionDetector(getApplicationContext());

			// Connectivity is checked again on the worker thread; the dialog must go through
			// runOnUiThread because views cannot be touched here, and returning null means no
			// toast appears.
			if (!cd.isConnectingToInternet()) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(
								LoginFormActivity.this,
								"No Internet Connection",
								"You don't have internet connection.",
								false);
					}
				});
				return null;

			}

			String username = user.getText().toString();
			String password = pass.getText().toString();
			Log.d(
					"Edittext values",
					"username = " + username);

			try {

				// The NPWZ is saved under "npwz" in "myData" before the request, so it is stored
				// even when the login fails.
				SharedPreferences prefs = getSharedPreferences(
						"myData",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putString("npwz", username);
				// commit() writes synchronously, which is acceptable because this runs off the UI
				// thread.
				mEditor.commit();

				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("npwz", username));
				params.add(new BasicNameValuePair("password", password));

				Log.d("request!", "starting");

				// login request is sent via POST, the password in the form body
				String URL = LOGIN_URL + url1 + username;
				JSONObject json = jsonParser.makeHttpRequest(
						LOGIN_URL,
						"POST",
						params);

				Log.d("alah", "Url" + URL);

				// A null response skips to the final return null, leaving failure set and showing
				// no toast.
				if (json != null) {

					/**
					 * saving session
					 * */

					String sm = json.getString(TAG_SESSION);

					// getString throws if "session" is absent, which sends control to the catch
					// block; the session is stored under "s" in "mysession" before the status code
					// is checked, so a rejected login also overwrites it.
					Log.d("session ancur", "session saved");

					SharedPreferences session = getSharedPreferences(
							"mysession",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor sEditor = session.edit();
					sEditor.putString("s", sm);
					sEditor.commit();

					Log.d("parameters", "params" + params.get(0));
					Log.d("Login attempt", "nyoba");
					Log.d("status_code values", "status_codestatus_code");
					// json success element
					int status_code = json.getInt(TAG_status_code);

					Log.d(
							"status_code values",
							"status_code" + status_code);

					// For example, {"status_code":0,"status":"OK"} clears failure, toasts "OK" and
					// opens HomeActivity; any other code toasts the message and stays here.
					// TAG_MESSAGE reads the same "status" key as TAG_STATUS.
					if (status_code == 0) {
						Log.d(
								"Login successful!",
								json.getString(TAG_MESSAGE));
						failure = false;
						return json.getString(TAG_MESSAGE);
					} else {
						Log.d(
								"Login Failure!",
								json.getString(TAG_MESSAGE));
						return json.getString(TAG_MESSAGE);

					}
				}
			} catch (Exception e) {
				// The exception is only printed; the method then returns null, so the user sees no
				// toast.
				e.printStackTrace();

			}

			return null;

		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog
			pDialog.dismiss();
			// The fields are cleared on every outcome, so the user retypes both after a failure.
			user.setText("");
			pass.setText("");
			user.requestFocus();
			if (result != null) {
				Toast.makeText(
						LoginFormActivity.this,
						result,
						Toast.LENGTH_LONG).show();
			}
			// a successful login opens the home screen once the dialog is gone
			if (!failure) {
				Intent i = new Intent(
						LoginFormActivity.this,
						HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// finish() only marks the activity to close, so startActivity can still be called
				// from it afterwards.
				finish();
				startActivity(i);
			}

		}

	}

	/**
	 * Attached to the login button in onCreate; it starts AttemptLogin only when a connection is
	 * present.
	 */
	private final OnClickListener	LoginOnClickListener	= new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	cd = new ConnectionDetector(
																			getApplicationContext());
																	isInternetPresent = cd.isConnectingToInternet();
																	// check for Internet status
																	if (isInternetPresent) {
																		// Internet Connection is Present
																		// make HTTP requests
																		new AttemptLogin().execute();
																	} else {
																		// Internet connection is not present
																		// Ask user to connect to Internet
																		showAlertDialog(
																				LoginFormActivity.this,
																				"No Internet Connection",
																				"You don't have internet connection.",
																				false);
																	}

																}

															};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Opens registration like the reg button does, but without finish(), so back returns to
		// this screen.
		case R.id.txt1:
			Intent i = new Intent(LoginFormActivity.this,
					RegistrasiOnline.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;

		default:
			break;
		}
	}
}
