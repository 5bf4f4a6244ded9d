/*
 * Collects a payment confirmation and sends it to the confirmation add endpoint. The picked date
 * is kept in sYear, sMonth and sDay: onCreate sets them to today, the date picker overwrites them,
 * updateDateDisplay shows them, and CreateConfirm reads them when it builds the request. The save
 * item starts CreateConfirm, which reads the session token "s" and every field, sends them through
 * JSONParser and, when status_code is 0, replaces this form with the Konfirmasi list. Up also goes
 * to Konfirmasi.
 */
package com.seldevia.mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Form for a new payment confirmation: type, bank, method, payment date, total and a note, sent
 * from the save item in the options menu. On success the Konfirmasi list opens.
 */
public class FormConfirm extends Activity {

	/**
	 * Each CreateConfirm creates a new dialog before it runs and dismisses it when it ends.
	 */
	private ProgressDialog pDialog;

	JSONParser jsonParser = new JSONParser();

	private static final String POST_URL = "https://api.example/apiv1a/confirmation/add.php";
	/**
	 * The answer's text for the toast is read from "status", and its outcome from "status_code",
	 * where 0 means saved.
	 */
	private static final String TAG_MESSAGE = "status";
	private static final String TAG_SUCCESS = "status_code";

	private EditText type, via, method, total, note;
	TextView dateForm;

	/**
	 * Id passed to showDialog. onCreateDialog builds the date picker only for this id and returns
	 * null for any other id.
	 */
	final int Date_Dialog_ID = 0;
	/**
	 * The picked payment date, today until the user picks one.
	 */
	int sYear, sMonth, sDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formconfirm);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		type = (EditText) findViewById(R.id.add_new_jenis);
		via = (EditText) findViewById(R.id.add_new_via);
		method = (EditText) findViewById(R.id.add_new_method);
		total = (EditText) findViewById(R.id.add_new_jumlah);
		note = (EditText) findViewById(R.id.add_new_ket);
		dateForm = (TextView) findViewById(R.id.add_new_dp);
		dateForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The managed-dialog call ends up in onCreateDialog with this id.
				showDialog(Date_Dialog_ID);
			}
		});

		Calendar cDate = Calendar.getInstance();
		sYear = cDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so sMonth holds 0 for January. Both the display and the
		// request add 1.
		sMonth = cDate.get(Calendar.MONTH);
		sDay = cDate.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Day/month/year with no zero padding. For example, sDay 5 and sMonth 2 show as "5/3/"
		// followed by the year.
		dateForm.setText(new StringBuilder().append(sDay).append("/")
				.append(sMonth + 1).append("/").append(sYear));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == Date_Dialog_ID) {
			// The picker opens on the current sYear, sMonth and sDay, and onDateSet writes the
			// user's choice back into them.
			return new DatePickerDialog(this, onDateSet, sYear, sMonth, sDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.form_seldevia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP returns to a Konfirmasi already in the back stack and drops this form,
			// instead of stacking a second list.
			Intent in = new Intent(getApplicationContext(), Konfirmasi.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		case R.id.option_menu_save:
			// The task sends the form exactly as it stands when the task runs.
			new CreateConfirm().execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class CreateConfirm extends AsyncTask<String, String, String> {

		/**
		 * Set to true only in the background, when status_code is 0. onPostExecute uses it to
		 * decide whether to leave the form.
		 */
		boolean added = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FormConfirm.this);
			pDialog.setMessage("Creating Konfirmasi...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			// Session token saved at login, or null when the key is absent.
			String sm = getSharedPreferences("mysession", Context.MODE_PRIVATE).getString("s", null);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type.getText().toString()));
			params.add(new BasicNameValuePair("via", via.getText().toString()));
			params.add(new BasicNameValuePair("method", method.getText().toString()));
			// sent as yyyy-MM-dd, the form in which the list reads it back
			params.add(new BasicNameValuePair("date",
					String.format(Locale.US, "%04d-%02d-%02d", sYear, sMonth + 1, sDay)));
			params.add(new BasicNameValuePair("total", total.getText().toString()));
			params.add(new BasicNameValuePair("note", note.getText().toString()));
			params.add(new BasicNameValuePair("s", sm));

			// The fields travel in the query string of a GET. A null answer (no connection, or a
			// body that is not JSON) throws on the next line and ends as a null result.
			JSONObject json = jsonParser.makeHttpRequest(POST_URL, "GET", params);
			try {
				// Only 0 counts as saved. Any other code still returns its "status" text, so the
				// server's reason is shown in the toast.
				if (json.getInt(TAG_SUCCESS) == 0) {
					Log.d("Confirmation Added!", json.toString());
					added = true;
				}
				return json.getString(TAG_MESSAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the request failed or the answer lacked "status_code" or "status".
			// onPostExecute then shows its generic message.
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				Toast.makeText(FormConfirm.this, result, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FormConfirm.this, "save data problem", Toast.LENGTH_LONG).show();
			}
			// Calling finish before startActivity removes the form, so Back from the list does not
			// return to it.
			if (added) {
				Intent in = new Intent(getApplicationContext(), Konfirmasi.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(in);
			}
		}
	}
}
